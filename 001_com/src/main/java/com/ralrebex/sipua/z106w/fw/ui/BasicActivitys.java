/*
 * Base activity for terminal screens that sets up shared UI before handing control to the subclass
 * through onActivityCreate. onCreate consumes long-presses on the three footer views, stores the
 * configured PTT key code and tints the status bar. When the layout holds a BasicEditText and the
 * title is supported, it also shows the input method label and subscribes to INPUT_METHOD_CHANGED.
 * onResume records the activity's simple class name in a static tag and reapplies the numeric
 * input mode. onDestroy unsubscribes and releases the tone generator. The static maps are shared
 * by every instance of every subclass.
 */
package com.ralrebex.sipua.z106w.fw.ui;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.adaptation.Adapter;
import com.ralrebex.sipua.adapter.ButtonBroadcastConfig;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.common.service.client.ClientServiceFactory;
import com.ralrebex.sipua.common.service.client.StatusBarService;
import com.ralrebex.sipua.common.ui.activity.ExtBasicTerminalActivity;
import com.ralrebex.sipua.common.ui.view.BasicEditText;
import com.ralrebex.sipua.keyevent.KeyEvent09Intercept;
import com.ralrebex.sipua.keyevent.KeyEventIntercept;
import com.ralrebex.sipua.resource_manager.DeviceConfiguration;
import com.ralrebex.sipua.z106w.fw.util.PttManagerService;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventListener;
import com.ralrebex.sipua.z106w.fw.event.EventType;
import com.ralrebex.sipua.z106w.fw.system.SystemService;
import com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil;
import com.ralrebex.sipua.z106w.fw.util.TipToneUtil;
import com.ralrebex.sipua.z106w.service.InputMethodPopupWindow;
import com.ralrebex.sipua.z106w.service.KeyEventReceiver;

import java.util.HashMap;

public abstract class BasicActivitys extends ExtBasicTerminalActivity implements EventListener,
        View.OnFocusChangeListener {
    private static final String TAG = "BasicActivity";
    public static final String EXTRA_TITLE = "com.ralrebex.extra.BASIC_TITLE";
    public static final String FORNT_INPUTTYPE_ACTION = "com.ralrebex.action.FORNTINPUTTYPE";
    private static KeyEventReceiver eventReceiver;
    /**
     * Shared by all subclasses and keyed by activity simple name; onDestroy removes this
     * activity's entry.
     */
    private static HashMap<String, KeyEvent09Intercept.KeyEventClickListener> listens = new HashMap<String, KeyEvent09Intercept.KeyEventClickListener>();
    private static boolean ISREGISTER = false;
    /**
     * Static, so it holds the simple name of whichever activity resumed most recently; written in
     * onResume.
     */
    private static String sCurrentTag = "";
    private static HashMap<String, Boolean> sWindowFoucsMap = new HashMap<String, Boolean>();
    private int mChildLayoutResId = -1;
    /**
     * When set, its tag takes precedence over the first edit text's tag in onResume; cleared in
     * onDestroy.
     */
    private BasicEditText mCurrentFoucsEditText;
    /**
     * First BasicEditText found depth-first in mBasicParent during onCreate, or null when the
     * layout has none.
     */
    private BasicEditText mFirstBasicEditText;

    /**
     * Each call applies a Configuration reset by setToDefaults, so fields such as the font scale
     * go back to their default values before the resources are returned.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();

        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    protected boolean isControlOnActivityCreate() {
        return true;
    }

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the activity; used to delay the input method popup.
     */
    final Handler mHandler = new Handler();
    /**
     * 只隐藏输入法标题栏上的输入法title
     */
    private void goneInputMethodTip() {
        mBasicParent.findViewById(R.id.commonui_basic_inputmethod).setVisibility(View.GONE);
    }


    /**
     * 显示输入法title
     */
    private void visibleInputMethodTip() {
        mBasicParent.findViewById(R.id.commonui_basic_inputmethod).setVisibility(View.VISIBLE);
    }

    /**
     * 标题栏显示的输入法类型
     *
     * @param inputMethod
     */
    private void setInputMethod(int inputMethod) {
        // This literal label stays for codes outside 1 to 9, e.g. 0 or 10; within that range, for
        // example, 2 gives the z106w_input_method_123 string.
        String type = "abc";
        switch (inputMethod) {
            case 1:
                type = getString(R.string.z106w_input_method_abc);
                break;
            case 2:
                type = getString(R.string.z106w_input_method_123);
                break;
            case 3:
                type = getString(R.string.z106w_input_method_ABC);
                break;
            case 4:
                type = getString(R.string.commonui_input_method_zh);
                break;
            case 5:
                type = getString(R.string.commonui_input_method_cj);
                break;
            case 6:
                type = getString(R.string.commonui_input_method_zy);
                break;
            case 7:
                type = getString(R.string.commonui_input_method_fr);
                break;
            case 8:
                type = getString(R.string.commonui_input_method_es);
                break;
            case 9:
                type = getString(R.string.z106w_input_method_str);
                break;
            default:
                break;
        }
        TextView textView = (TextView) mBasicParent.findViewById(R.id.commonui_basic_inputmethod);
        textView.setText(type);
        Log.i(TAG, "title input method = " + type);
    }

    /**
     * A null or empty label is ignored and the current title text stays unchanged; used when the
     * label comes from an edit text's tag.
     */
    private void setInputMethod(String inputMethodString) {
        if (!TextUtils.isEmpty(inputMethodString)) {
            TextView textView = (TextView) mBasicParent.findViewById(R.id.commonui_basic_inputmethod);
            textView.setText(inputMethodString);
            Log.i(TAG, "title input method = " + inputMethodString);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each footer long-press is consumed by returning true, so no further long-click handling
        // runs for these views; both branches of the Button check attach the same kind of
        // listener.
        View leftFooter = findViewById(R.id.commonui_neutral_left);

        if (leftFooter instanceof Button) {
            leftFooter.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });
        } else {
            leftFooter.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });
        }
        View rightFooter = findViewById(R.id.commonui_neutral_right);
        if (rightFooter instanceof Button) {
            rightFooter.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });
        } else {
            rightFooter.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });
        }
        View centerFooter = findViewById(R.id.commonui_neutral_center);
        if (centerFooter instanceof Button) {
            centerFooter.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });
        } else {
            centerFooter.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });
        }
        // A missing or non-numeric entry keeps the default of -1 and that value is written into
        // the shared KeyEventIntercept field, e.g. "abc" gives -1 and "142" gives 142.
        String pttKeyCodeString = DeviceConfiguration.getString("pttKeyCode");

        int pttKeyCode = -1;

        if (!TextUtils.isEmpty(pttKeyCodeString)) {
            try {
                pttKeyCode = Integer.parseInt(pttKeyCodeString);
            } catch (Exception e) {

            }
        }

        KeyEventIntercept.KEYCODE_VT36_PTT = pttKeyCode;


        Log.i("basicKeyTrace", "KeyEventIntercept.KEYCODE_VT36_PTT = " + KeyEventIntercept.KEYCODE_VT36_PTT);

        int statusBarPlaceColor = getResources().getColor(R.color.commonui_header_bg);

        // A white header colour is replaced with light gray before it is used for the status bar.
        if (statusBarPlaceColor == Color.WHITE) {
            statusBarPlaceColor = Color.LTGRAY;
        }

        // The status bar is tinted only when a device configuration exists and requests it.
        if (ButtonBroadcastConfig.getDeviceConfiguration() != null) {
            boolean isSetStatusBar = ButtonBroadcastConfig.getDeviceConfiguration().isSetStatusBar();

            Logger.info("sunbolin", "isSetStatusBar = %s", isSetStatusBar);

            if (isSetStatusBar) {
                Log.e("sunbolin", "setStatusBarColor");
                StatusBarCompat.setStatusBarColor(BasicActivitys.this, statusBarPlaceColor);
            }
        }


        Adapter.getAdapter().setSoftkeyboardShowMode(getWindow());

        // The scan runs before onActivityCreate, so the input method label depends on the views
        // present at this point.
        mFirstBasicEditText = findFirstBasicEditText(mBasicParent);
        mExistEditText = mFirstBasicEditText != null;

        if (isSupportTitle()) {
            if (mExistEditText) {
                visibleInputMethodTip();
                addInputMethodChangedEvent();
                setFirstEditTextInputMethodType();
            } else {
                goneInputMethodTip();
            }
        }

        Adapter.getAdapter().hideInputTypeText(mBasicParent);

        String clsName = getClass().getName();
        Log.i(TAG, "cls name = " + clsName);

        // Called last, so subclass setup runs after the footer, key code, status bar and input
        // method preparation above.
        onActivityCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, getSimpleName() + " onDestroy ");
        clearCurrentFoucsEditText();
        removeInputMethdoChangedEvent();
        TipToneUtil.releaseToneGenerator(this);
        listens.remove(mTag);
        super.onDestroy();
    }

    /**
     * Asks the "statusbar" client service to hide the status bar for this window's layout params,
     * but only when the PTT manager reports system service support.
     */
    private void goneRemoteStatusBar() {
        if (PttManagerService.getDefault().isSupportSysService()) {
            ClientServiceFactory f = ClientServiceFactory.getFactory(getApplicationContext());
            StatusBarService statusBarService = (StatusBarService) f.getService("statusbar");

            WindowManager.LayoutParams params = getWindow().getAttributes();
            statusBarService.requestNoStatusbar(params);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * When true, showInputMethodSelectDialog waits 350 ms before showing the popup; the flag is
     * reset once the popup has been shown.
     */
    boolean isHide = false;

    @Override
    protected void onResume() {
        super.onResume();
        sCurrentTag = mTag;


        // Only when the subclass opts in, the status bar clock is hidden on the main activity and
        // shown on every other one.
        if (isSupportControlStatusBarTimeView()) {
            if (isMainActivity()) {
                SystemService.goneStatusBarTimeView();
            } else {
                SystemService.visibleStatusBarTimeView();
            }
        }

        if (mFirstBasicEditText != null && mFirstBasicEditText.isEnabled()) {
            // The focused edit text's tag wins over the first edit text's tag. When that tag
            // equals the "123" label, numeric mode 2 is pushed to the first edit text and the
            // label is shown in the title.
            Object tag = mCurrentFoucsEditText != null ? mCurrentFoucsEditText.getTag() : mFirstBasicEditText.getTag();
            if (tag != null && tag.toString().equals(getString(R.string.z106w_input_method_123))) {
                String type = tag.toString();
                mFirstBasicEditText.notifyInputMethod(2);
                setInputMethod(type);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * getClass returns the runtime class, so the tag is the concrete subclass's simple name, not
     * BasicActivitys.
     */
    private String mTag = getClass().getSimpleName();
    /**
     * Set in onCreate to whether any BasicEditText was found.
     */
    private boolean mExistEditText = false;

    /**
     * The first edit text's tag must be a String or null because of the cast. A tag equal to the
     * "123" label forces mode 2; otherwise the IME type stored in SharedPreferencesUtil drives
     * both the title and the edit text, e.g. a stored 4 shows the commonui_input_method_zh label.
     */
    private void setFirstEditTextInputMethodType() {
        if (mFirstBasicEditText != null) {
            String type = (String) mFirstBasicEditText.getTag();
            if (!TextUtils.isEmpty(type) && type.equals(getString(R.string.z106w_input_method_123))) {
                setInputMethod(type);
                mFirstBasicEditText.notifyInputMethod(2);
            } else {
                int inputMethodType = SharedPreferencesUtil.getIME_Type();
                setInputMethod(inputMethodType);
                mFirstBasicEditText.notifyInputMethod(inputMethodType);
            }
        }
    }

    /**
     * Depth-first, pre-order search: a BasicEditText is returned as is, otherwise children are
     * visited in index order and the first match wins; when nothing matches, the result is null.
     */
    private BasicEditText findFirstBasicEditText(View view) {
        if (view instanceof BasicEditText) {
            return (BasicEditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                BasicEditText found = findFirstBasicEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void addInputMethodChangedEvent() {
        EventDispatcher.getDefault().addEventListener(EventType.INPUT_METHOD_CHANGED, BasicActivitys.this);
    }

    public void removeInputMethdoChangedEvent() {
        EventDispatcher.getDefault().deleteEventListener(EventType.INPUT_METHOD_CHANGED, BasicActivitys.this);
    }

    /**
     * The listener is removed before clearFocus so the loss of focus is not delivered back to
     * onFocusChange.
     */
    private void clearCurrentFoucsEditText() {
        if (mCurrentFoucsEditText != null) {
            mCurrentFoucsEditText.setOnFocusChangeListener(null);
            mCurrentFoucsEditText.clearFocus();
            mCurrentFoucsEditText = null;
        }
    }

    /**
     * Empty and without a super call, so the framework neither saves nor restores view state for
     * these activities.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    protected void showInputMethodSelectDialog() {


        // The delay is 0 ms when isHide is false and 350 ms when it is true.
        long Delayed = isHide ? 350 : 0;

        // The popup is anchored to the input method label in the title.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TextView textView = (TextView) mBasicParent.findViewById(R.id.commonui_basic_inputmethod);
                Logger.debug("bas  icTrace", "showInputMethodSelectDialog enter");
                InputMethodPopupWindow.showDropDownPopupWindow(BasicActivitys.this, textView);

                isHide = false;
            }
        }, Delayed);

    }

    @Override
    protected boolean onBackDown() {
        finish();
        return true;
    }

    @Override
    public boolean isSupportPlaceHolder() {
        return Adapter.getAdapter().isSupportPlacHolder();
    }
}
