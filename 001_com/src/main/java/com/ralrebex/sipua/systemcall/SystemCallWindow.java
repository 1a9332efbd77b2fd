/*
 * Shows a call-control panel for a telephony call in a lock-screen window through
 * LockScreenWindowManager, and drives that panel from SYSTEM_CALL_STATE_CHANGED_EVENT events.
 * init() inflates the views, wires the listeners, adds the window, registers a screen-off and
 * SECRET_SHOOT receiver, and then subscribes to events; exit() undoes this through finish() and
 * unsubscribes. handle() stores the SystemCall carried by each event and switches the layout
 * between the incoming, outgoing, accepted and ended states. After acceptance, horizontal swipes
 * on the root view move between a compact view, an expanded audio-control view and a DTMF keypad
 * whose presses go to SystemCallManager. A 15-second main-thread runnable returns the expanded
 * views to the compact one, and the ended states close the window after 2.5 seconds.
 */
package com.ralrebex.sipua.systemcall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrebex.audio.AudioUtil;
import com.ralrebex.sipua.CallManager;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.adaptation.Adapter;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.common.ui.view.BasicEditText;
import com.ralrebex.sipua.ui.IntentHandleService;
import com.ralrebex.sipua.ui.StdMessageBoxActivity;
import com.ralrebex.sipua.z106w.fw.util.PttManagerService;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventListener;
import com.ralrebex.sipua.z106w.fw.event.EventType;
import com.ralrebex.sipua.z106w.fw.system.SystemService;
import com.ralrebex.sipua.z106w.fw.util.AnimUtil;
import com.ralrebex.utils.Zed3Intent;
import com.ralrebex.utils.Zed3Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements four listener interfaces so one instance handles control-button clicks, call-state
 * events, checkbox changes and swipe touches on the root view.
 */
public class SystemCallWindow implements View.OnClickListener,
        EventListener, CompoundButton.OnCheckedChangeListener, View.OnTouchListener {
    private static final String TAG = SystemCallWindow.class.getSimpleName();

    /**
     * Set by a DPAD_CENTER key-down in the root key listener and consumed by the keypad click
     * listener. A touch-generated click finds it false and sends nothing, because onTouch has
     * already sent that digit.
     */
    protected boolean mDpadCenterDown;

    Cursor contactCursor;
    
    private Context mContext;
    /**
     * Wall-clock time of the last show(), or 0 until the window has been shown once; read through
     * getShowTime().
     */
    private long mShowTime = 0;
    private View mRootView;
    private LinearLayout mCallControlRoot;
    private ImageButton mExitIB;

    private LinearLayout loudspeakerLayout, muteLayout;
    private LinearLayout mAudioCtrLayout;
    private CheckBox mSpeakerPhoneOnTV;
    private CheckBox mMuteTV;
    private CheckBox mBluetoothTV;

    private LinearLayout mIncallCtrLayout;
    private View mIncomeingControlView;
    private TextView mAcceptCallTV;
    private TextView mRejectCallTV;
    private TextView mEndCallTV;
    private TextView mShowKeyboardTV;
    private LinearLayout mKeyboardLayout;
    private TextView mContent_caller_name;
    private TextView mContent_caller_number;
    private LinearLayout mCallStateRoot;
    private ImageView call_activity_left;
    private ImageView call_activity_right;
    private ImageView mUserPhoteIV;
    private ImageView mContentUserPhoteIV;
    private TextView mConnectStateTV;
    private TextView mUserNumberTV;
    private TextView mUserNameTV;
    private Chronometer callTime;
    /**
     * Receives the chronometer's text on every tick (see initTimer), so the elapsed time can be
     * shown by this second view while callTime keeps counting.
     */
    private TextView callTime2;

    /**
     * Call taken from the most recent handled event, and null until the first one arrives; the
     * buttons, the key handler and the receiver pass it to SystemCallManager.
     */
    private SystemCall mSystemCall;
    /**
     * Digit display for the keypad; initKeyBoard makes it non-editable, so only downKey changes
     * its text.
     */
    private BasicEditText numTxt;

    /**
     * Stores the context and fetches the telephony manager, but builds no views, so the view-based
     * methods depend on init() having run first.
     */
    public SystemCallWindow(Context context) {
        mContext = context;
        mTelephonyManager = (TelephonyManager) SipUAApp.getAppContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Pairs init() with exit(): a second init() without an exit() is ignored, and exit() before
     * init() does nothing.
     */
    private boolean mInited;

    /**
     * The order matters: findViews() must inflate before setListeners() touches the views, show()
     * then adds the inflated root, and the event listener is registered last so handle() only runs
     * once the views exist.
     */
    public void init() {
        if (!mInited) {
            mInited = true;
            Zed3Log.debugE(TAG, "init()");
            findViews();
            setListeners();
            show();
            EventDispatcher.getDefault().addEventListener(
                    EventType.SYSTEM_CALL_STATE_CHANGED_EVENT, this);
        } else {
            Zed3Log.debugE(TAG, "init() mInited is true ignore");
        }
    }

    /**
     * Adds the root to the lock-screen window and registers the receiver on the application
     * context for screen-off and SECRET_SHOOT broadcasts; finish() unregisters it only while
     * mRootView is still set.
     */
    private void show() {
        mShowTime = System.currentTimeMillis();
        LockScreenWindowManager.addView(SipUAApp.getAppContext(), mRootView);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction("com.ralrebex.action.SECRET_SHOOT");
        SipUAApp.getAppContext().registerReceiver(receiver, filter);
    }

    public long getShowTime() {
        return mShowTime;
    }

    /**
     * Clears mInited first, so any later exit(), such as the one posted by finishDelay after a
     * manual exit, is ignored. finish() removes the window before the event listener is dropped.
     */
    public void exit() {
        if (mInited) {
            mInited = false;
            Zed3Log.debugE(TAG, "exit()");
            finish();
            EventDispatcher.getDefault().deleteEventListener(
                    EventType.SYSTEM_CALL_STATE_CHANGED_EVENT, this);
        } else {
            Zed3Log.debugE(TAG, "exit() mInited is false ignore");
        }
    }

    /**
     * Inflates with no parent because the root is placed directly in a window. The side images,
     * the back button and the compact caller labels start hidden. The chronometer starts here
     * through initTimer, and handle() restarts it on each state event.
     */
    public void findViews() {
        mRootView = (LinearLayout) LayoutInflater.from(
                SipUAApp.getAppContext()).inflate(R.layout.call_out_ui_sys,
                null);
        mCallControlRoot = (LinearLayout) mRootView
                .findViewById(R.id.call_control_root);

        mIncomeingControlView = mRootView.findViewById(R.id.income_control_layout);
        mIncallCtrLayout = (LinearLayout) mRootView
                .findViewById(R.id.incall_control_layout);
        mAcceptCallTV = (TextView) mRootView.findViewById(R.id.accept_call);
        mRejectCallTV = (TextView) mRootView.findViewById(R.id.reject_call);
        mEndCallTV = (TextView) mRootView.findViewById(R.id.end_call);

        mAudioCtrLayout = (LinearLayout) mRootView
                .findViewById(R.id.audio_control_layout);
        mSpeakerPhoneOnTV = (CheckBox) mRootView.findViewById(R.id.loudspeaker);
        mMuteTV = (CheckBox) mRootView.findViewById(R.id.mute);
        mBluetoothTV = (CheckBox) mRootView.findViewById(R.id.bluetooth);
        loudspeakerLayout = (LinearLayout) mRootView.findViewById(R.id.loudspeaker_layout);
        muteLayout = (LinearLayout) mRootView.findViewById(R.id.mute_layout);

        call_activity_right = (ImageView) mRootView.findViewById(R.id.call_activity_right);
        call_activity_left = (ImageView) mRootView.findViewById(R.id.call_activity_left);
        // The side images stay hidden until onCalledGone shows them and starts their cycling
        // animations after the call is accepted.
        call_activity_right.setVisibility(View.GONE);
        call_activity_left.setVisibility(View.GONE);

        mExitIB = (ImageButton) mRootView
                .findViewById(R.id.ib_back_to_system);
        // The back button is hidden, although onClick still routes its id to exit().
        mExitIB.setVisibility(View.GONE);

        mKeyboardLayout = (LinearLayout) mRootView.findViewById(R.id.call_keyboard);
        mShowKeyboardTV = (TextView) mRootView.findViewById(R.id.show_keyboard);
        mContent_caller_name = (TextView) mRootView.findViewById(R.id.content_caller_name);
        mContent_caller_number = (TextView) mRootView.findViewById(R.id.content_caller_number);
        mContent_caller_name.setVisibility(View.GONE);
        mContent_caller_number.setVisibility(View.GONE);
        mCallStateRoot = (LinearLayout) mRootView.findViewById(R.id.calling_state);
        mUserPhoteIV = (ImageView) mRootView.findViewById(R.id.user_photo);
        mContentUserPhoteIV = (ImageView) mRootView.findViewById(R.id.content_user_photo);
        mConnectStateTV = (TextView) mRootView.findViewById(R.id.connect_state);
        mUserNameTV = (TextView) mRootView.findViewById(R.id.user_name);
        mUserNumberTV = (TextView) mRootView.findViewById(R.id.user_number);
        callTime = (Chronometer) mRootView.findViewById(R.id.call_time);
        callTime2 = (TextView) mRootView.findViewById(R.id.call_time2);

        initTimer();
    }

    /**
     * Stops any running animation first, so two animations never drive mConnectStateTV at once;
     * the text is set before the new animation starts, with a 300 ms step delay.
     */
    public void startAnim(int resid) {
        stopAnim();
        mLoadingAnimation = new LoadingAnimation();
        mLoadingAnimation.setDELAY_TIME(300L);
        mConnectStateTV.setText(resid);
        mLoadingAnimation.startAnimation(mConnectStateTV);
    }

    /**
     * Sets the final text only after the running animation reports that it has stopped, so the
     * animation cannot overwrite it. Does nothing if there is no animation; the field is cleared
     * at once so a later stopAnim() does not stop it again.
     */
    public void updateProgressText(final String text) {
        if (mConnectStateTV == null || mLoadingAnimation == null) {
            return;
        }
        mLoadingAnimation
                .stopAnimation(new LoadingAnimation.OnLoadAnimationCompleted() {
                    @Override
                    public void onCompleted() {
                        mConnectStateTV.setText(text);
                    }
                });
        mLoadingAnimation = null;
    }

    /**
     * Safe to call repeatedly; only a running animation is stopped, and the field is then cleared.
     */
    public void stopAnim() {
        if (mLoadingAnimation != null) {
            mLoadingAnimation.stopAnimation();
            mLoadingAnimation = null;
        }
    }

    /**
     * Animation currently running on mConnectStateTV, or null when there is none.
     */
    private LoadingAnimation mLoadingAnimation;
    private TelephonyManager mTelephonyManager;

    /**
     * Call buttons and layout rows go to onClick, the checkboxes go to onCheckedChanged, and
     * initKeyBoard then attaches the keypad, swipe and hardware-key listeners.
     */
    public void setListeners() {
        mAcceptCallTV.setOnClickListener(this);
        mRejectCallTV.setOnClickListener(this);
        mEndCallTV.setOnClickListener(this);
        mShowKeyboardTV.setOnClickListener(this);
        mSpeakerPhoneOnTV.setOnCheckedChangeListener(this);
        mMuteTV.setOnCheckedChangeListener(this);
        mBluetoothTV.setOnCheckedChangeListener(this);
        loudspeakerLayout.setOnClickListener(this);
        muteLayout.setOnClickListener(this);
        mExitIB.setOnClickListener(this);
        initKeyBoard(mRootView, SipUAApp.getAppContext());
    }

    /**
     * The mRootView parameter hides the field and is given the same root by setListeners; context
     * is the application context that the touch and click paths pass to SystemCallManager.
     */
    private void initKeyBoard(View mRootView, final Context context) {
        // The delete button is hidden, and the digit field takes no input type and is disabled, so
        // it cannot be typed into or focused and only downKey changes it.
        mRootView.findViewById(R.id.pdel).setVisibility(View.GONE);
        numTxt = (BasicEditText) mRootView.findViewById(R.id.p_digits);
        numTxt.setText("");
        numTxt.setInputType(InputType.TYPE_NULL);
        numTxt.setEnabled(false);

        btnone = (ImageButton) mRootView.findViewById(R.id.pone);
        btntwo = (ImageButton) mRootView.findViewById(R.id.ptwo);
        btnthree = (ImageButton) mRootView.findViewById(R.id.pthree);
        btnfour = (ImageButton) mRootView.findViewById(R.id.pfour);
        btnfive = (ImageButton) mRootView.findViewById(R.id.pfive);
        btnsix = (ImageButton) mRootView.findViewById(R.id.psix);
        btnseven = (ImageButton) mRootView.findViewById(R.id.pseven);
        btnenight = (ImageButton) mRootView.findViewById(R.id.penight);
        btnnine = (ImageButton) mRootView.findViewById(R.id.pnine);
        btn0 = (ImageButton) mRootView.findViewById(R.id.p0);
        btnjing = (ImageButton) mRootView.findViewById(R.id.pjing);
        btnmi = (ImageButton) mRootView.findViewById(R.id.pmi);

        // On ACTION_DOWN the digit is appended and the key is started in SystemCallManager; on
        // ACTION_UP the key is released; ACTION_CANCEL is only logged. Returning false lets the
        // view go on to its own click handling, which reaches the click listener below.
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The view id is looked up in the static map; ids that are not in the map are
                // logged and ignored.
                SystemCallKey key = mDisplayMap4View.get(v.getId());
                if (key != null) {
                    String value = key.getKeyValue();
                    switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Zed3Log.debug(TAG, "onTouch() ACTION_DOWN " + value);
                        downKey(value);
                        SystemCallManager.getInstance().downKey(key, context);
                        break;
                    case MotionEvent.ACTION_UP:
                        Zed3Log.debug(TAG, "onTouch() ACTION_UP " + value);
                        SystemCallManager.getInstance().upKey(key, context);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        Zed3Log.debug(TAG, "onTouch() ACTION_CANCEL " + value);
                        break;
                    }
                } else {
                    Zed3Log.debugE(TAG, "onTouch() view id not in mDisplayMap, ignore");
                }
                return false;
            }
        };
        // Serves the D-pad: a center-key press sets mDpadCenterDown, and the click that follows
        // sends a full down-and-up pair at once, since no touch events arrive to split them.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDpadCenterDown) {
                    // The flag is cleared before the lookup, so one center-key press yields at
                    // most one digit.
                    mDpadCenterDown = false;
                    SystemCallKey key = mDisplayMap4View.get(v.getId());
                    if (key != null) {
                        String value = key.getKeyValue();
                        Zed3Log.debug(TAG, "onClick() KeyValue " + value);
                        downKey(value);
                        SystemCallManager.getInstance().downKey(key, context);
                        SystemCallManager.getInstance().upKey(key, context);
                    } else {
                        Zed3Log.debugE(TAG, "onClick() view id not in mDisplayMap, ignore");
                    }
                }
            }
        };
        mRootView.findViewById(R.id.pone).setOnTouchListener(onTouchListener);
        mRootView.findViewById(R.id.ptwo).setOnTouchListener(onTouchListener);
        mRootView.findViewById(R.id.pthree).setOnTouchListener(onTouchListener);
        mRootView.findViewById(R.id.pfour).setOnTouchListener(onTouchListener);
        mRootView.findViewById(R.id.pfive).setOnTouchListener(onTouchListener);
        mRootView.findViewById(R.id.psix).setOnTouchListener(onTouchListener);
        mRootView.findViewById(R.id.pseven).setOnTouchListener(onTouchListener);
        mRootView.findViewById(R.id.penight).setOnTouchListener(onTouchListener);
        mRootView.findViewById(R.id.pnine).setOnTouchListener(onTouchListener);
        mRootView.findViewById(R.id.p0).setOnTouchListener(onTouchListener);
        mRootView.findViewById(R.id.pjing).setOnTouchListener(onTouchListener);
        mRootView.findViewById(R.id.pmi).setOnTouchListener(onTouchListener);

        mRootView.findViewById(R.id.pone).setOnClickListener(onClickListener);
        mRootView.findViewById(R.id.ptwo).setOnClickListener(onClickListener);
        mRootView.findViewById(R.id.pthree).setOnClickListener(onClickListener);
        mRootView.findViewById(R.id.pfour).setOnClickListener(onClickListener);
        mRootView.findViewById(R.id.pfive).setOnClickListener(onClickListener);
        mRootView.findViewById(R.id.psix).setOnClickListener(onClickListener);
        mRootView.findViewById(R.id.pseven).setOnClickListener(onClickListener);
        mRootView.findViewById(R.id.penight).setOnClickListener(onClickListener);
        mRootView.findViewById(R.id.pnine).setOnClickListener(onClickListener);
        mRootView.findViewById(R.id.p0).setOnClickListener(onClickListener);
        mRootView.findViewById(R.id.pjing).setOnClickListener(onClickListener);
        mRootView.findViewById(R.id.pmi).setOnClickListener(onClickListener);
        // Swipes on the root go to this class's onTouch, which only reacts once the call is
        // accepted.
        mRootView.setOnTouchListener(this);
        // First handles the call key, the center key and the emergency key while a call is known,
        // then routes digit keys to the keypad if it is visible. It always returns true, so the
        // root consumes every key event it receives.
        mRootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Zed3Log.debug(TAG, "onKey() " + keyCode + "," + event.getAction() + ",");
                if (event.getAction() == KeyEvent.ACTION_DOWN && mSystemCall != null) {
                    // The call key answers only while the stored call is in CALL_STATE_INCOMING;
                    // returning true skips the keypad routing below.
                    if (keyCode == KeyEvent.KEYCODE_CALL) {
                        if (mSystemCall.getState() == SystemCall.CALL_STATE_INCOMING) {
                            SystemCallManager.getInstance().answerCall(mSystemCall, mContext);
                            return true;
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_ENDCALL) {

                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                        mDpadCenterDown = true;
                    } else if (keyCode == KeyEvent.KEYCODE_HENKAN
                            && event.getRepeatCount() == 0) {
                        // emergency alarm key pressed
                        Intent intent = new Intent(
                                Zed3Intent.ACTION_ALARM_EMERGENCY_DOWN);
                        intent.putExtra("com.ralrebex.extra.ALARM_EMERGENCY_CALLER",
                                PttManagerService.AlarmEmergencyCaller.SYSTEM_CALL.name());
                        IntentHandleService.getService().onHandleIntent(
                                SipUAApp.getAppContext(), intent);
                    }
                } else if (event.getAction() == KeyEvent.ACTION_UP && mSystemCall != null) {
                    // Releasing the emergency key sends the matching ACTION_ALARM_EMERGENCY_UP
                    // intent with the same caller tag.
                    if (keyCode == KeyEvent.KEYCODE_HENKAN
                            && event.getRepeatCount() == 0) {
                        // emergency alarm key released
                        Intent intent = new Intent(
                                Zed3Intent.ACTION_ALARM_EMERGENCY_UP);
                        intent.putExtra("com.ralrebex.extra.ALARM_EMERGENCY_CALLER",
                                PttManagerService.AlarmEmergencyCaller.SYSTEM_CALL.name());
                        IntentHandleService.getService().onHandleIntent(
                                SipUAApp.getAppContext(), intent);
                    }
                }
                
                // Digit keys reach the keypad only while it is visible; otherwise they are logged
                // and still consumed by the return true below.
                if (mKeyboardLayout.getVisibility() != View.VISIBLE) {
                    Zed3Log.debug(TAG, "onKey() " + keyCode + "," + event.getAction() + ", keyboard is not showing,ignore");
                } else {
                    // A hardware key code maps to the same SystemCallKey as the matching on-screen
                    // button, and that button's background is switched to follow the press.
                    SystemCallKey key = mDisplayMap4Code.get(keyCode);
                    if (key != null) {
                        updateKeyBackground(keyCode, event);
                        String value = key.getKeyValue();
                        switch (event.getAction()) {
                        case KeyEvent.ACTION_DOWN:
                            Zed3Log.debug(TAG, "onKey() ACTION_DOWN " + value);
                            downKey(value);
                            SystemCallManager.getInstance().downKey(key, SipUAApp.getAppContext());
                            break;
                        case KeyEvent.ACTION_UP:
                            Zed3Log.debug(TAG, "onKey() ACTION_UP " + value);
                            SystemCallManager.getInstance().upKey(key, SipUAApp.getAppContext());
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            Zed3Log.debug(TAG, "onKey() ACTION_CANCEL " + value);
                            break;
                        }
                    } else {
                        Zed3Log.debugE(TAG, "onKey() view id not in mDisplayMap, ignore");
                    }
                }
                return true;
            }
            
            // On key-down the matching button gets its pressed (_wht_) drawable, and on key-up it
            // returns to its normal drawable. Key codes outside the twelve keypad keys leave every
            // background unchanged.
            private void updateKeyBackground(int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                    case KeyEvent.KEYCODE_0:
                        btn0.setBackground(mContext.getResources().getDrawable(R.drawable.dial_num_0_wht_));
                        break;
                    case KeyEvent.KEYCODE_1:
                        btnone.setBackground(mContext.getResources().getDrawable(R.drawable.dial_num_1_wht_));
                        break;
                    case KeyEvent.KEYCODE_2:
                        btntwo.setBackground(mContext.getResources().getDrawable(R.drawable.dial_num_2_wht_));
                        break;
                    case KeyEvent.KEYCODE_3:
                        btnthree.setBackground(mContext.getResources().getDrawable(R.drawable.dial_num_3_wht_));
                        break;
                    case KeyEvent.KEYCODE_4:
                        btnfour.setBackground(mContext.getResources().getDrawable(R.drawable.dial_num_4_wht_));
                        break;
                    case KeyEvent.KEYCODE_5:
                        btnfive.setBackground(mContext.getResources().getDrawable(R.drawable.dial_num_5_wht_));
                        break;
                    case KeyEvent.KEYCODE_6:
                        btnsix.setBackground(mContext.getResources().getDrawable(R.drawable.dial_num_6_wht_));
                        break;
                    case KeyEvent.KEYCODE_7:
                        btnseven.setBackground(mContext.getResources().getDrawable(R.drawable.dial_num_7_wht_));
                        break;
                    case KeyEvent.KEYCODE_8:
                        btnenight.setBackground(mContext.getResources().getDrawable(R.drawable.dial_num_8_wht_));
                        break;
                    case KeyEvent.KEYCODE_9:
                        btnnine.setBackground(mContext.getResources().getDrawable(R.drawable.dial_num_9_wht_));
                        break;
                    case KeyEvent.KEYCODE_STAR:
                        btnmi.setBackground(mContext.getResources().getDrawable(R.drawable.dial_num_star_wht_));
                        break;
                    case KeyEvent.KEYCODE_POUND:
                        btnjing.setBackground(mContext.getResources().getDrawable(R.drawable.dial_num_pound_wht_));
                        break;
                    default:
                        break;
                    }
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    switch (keyCode) {
                    case KeyEvent.KEYCODE_0:
                        btn0.setBackground(mContext.getResources().getDrawable(R.drawable.dial_num_0_wht));
                        btn0.setBackground(mContext.getResources().getDrawable(R.drawable.dial_num_0));
                        break;
                    case KeyEvent.KEYCODE_1:
                        btnone.setBackground(mContext.getResources().getDrawable(R.drawable.dial_num_1_wht));
                        btnone.setBackground(mContext.getResources().getDrawable(R.drawable.dial_num_1));
                        break;
                    case KeyEvent.KEYCODE_2:
                        btntwo.setBackground(mContext.getResources().getDrawable(R.drawable.dial_num_2_wht));
                        btntwo.setBackground(mContext.getResources().getDrawable(R.drawable.dial_num_2));
                        break;
                    case KeyEvent.KEYCODE_3:
                        btnthree.setBackground(mContext.getResources().getDrawable(R.drawable.dial_num_3_wht));
                        btnthree.setBackground(mContext.getResources().getDrawable(R.drawable.dial_num_3));
                        break;
                    case KeyEvent.KEYCODE_4:
                        btnfour.setBackground(mContext.getResources().getDrawable(R.drawable.dial_num_4_wht));
                        btnfour.setBackground(mContext.getResources().getDrawable(R.drawable.dial_num_4));
                        break;
                    case KeyEvent.KEYCODE_5:
                        btnfive.setBackground(mContext.getResources().getDrawable(R.drawable.dial_num_5_wht));
                        btnfive.setBackground(mContext.getResources().getDrawable(R.drawable.dial_num_5));
                        break;
                    case KeyEvent.KEYCODE_6:
                        btnsix.setBackground(mContext.getResources().getDrawable(R.drawable.dial_num_6_wht));
                        btnsix.setBackground(mContext.getResources().getDrawable(R.drawable.dial_num_6));
                        break;
                    case KeyEvent.KEYCODE_7:
                        btnseven.setBackground(mContext.getResources().getDrawable(R.drawable.dial_num_7_wht));
                        btnseven.setBackground(mContext.getResources().getDrawable(R.drawable.dial_num_7));
                        break;
                    case KeyEvent.KEYCODE_8:
                        btnenight.setBackground(mContext.getResources().getDrawable(R.drawable.dial_num_8_wht));
                        btnenight.setBackground(mContext.getResources().getDrawable(R.drawable.dial_num_8));
                        break;
                    case KeyEvent.KEYCODE_9:
                        btnnine.setBackground(mContext.getResources().getDrawable(R.drawable.dial_num_9_wht));
                        btnnine.setBackground(mContext.getResources().getDrawable(R.drawable.dial_num_9));
                        break;
                    case KeyEvent.KEYCODE_STAR:
                        btnmi.setBackground(mContext.getResources().getDrawable(R.drawable.dial_num_star_wht));
                        btnmi.setBackground(mContext.getResources().getDrawable(R.drawable.dial_num_star));
                        break;
                    case KeyEvent.KEYCODE_POUND:
                        btnjing.setBackground(mContext.getResources().getDrawable(R.drawable.dial_num_pound_wht));
                        btnjing.setBackground(mContext.getResources().getDrawable(R.drawable.dial_num_pound));
                        break;
                    default:
                        break;
                    }
                }
            }
        });
    }

    /**
     * Becomes true on the first downKey and stays true for the life of this instance.
     */
    private boolean numTxtCursor = false;

    /**
     * Inserts the digit at the current selection start and moves the selection one past it. For
     * example, with text "12" and the selection at 2, key "3" gives "123" with the selection at 3.
     * The text is trimmed before the insert, and the gravity is set to center on every key.
     */
    public void downKey(String key) {
        numTxt.setGravity(Gravity.CENTER);
        if (!numTxtCursor) {
            numTxt.setCursorVisible(true);
            numTxtCursor = true;
        }

        if (numTxtCursor) {
            int index = numTxt.getSelectionStart();
            StringBuffer sb = new StringBuffer(numTxt.getText().toString()
                    .trim());
            sb = sb.insert(index, key);
            numTxt.setText(sb.toString());

            Selection.setSelection(numTxt.getText(), index + 1);
        } else {
            numTxt.setText(numTxt.getText().toString().trim() + key);
        }
    }

    /**
     * Adds the root to the lock-screen window only when LockScreenWindowManager reports nothing
     * shown, and returns the root in either case.
     */
    public LinearLayout addIncomingView() {
        if (!LockScreenWindowManager.isShown) {
            LockScreenWindowManager.addView(SipUAApp
                    .getAppContext(), mRootView);
        }
        return (LinearLayout) mRootView;
    }

    /**
     * Sets the outgoing layout (keypad hidden, calling text, in-call controls instead of
     * answer/reject) and then adds the root window. Unlike addIncomingView, it does not check
     * whether a window is already shown.
     */
    public LinearLayout addCallOutView() {
        mKeyboardLayout.setVisibility(View.GONE);
        mConnectStateTV.setText(R.string.calling_out_sys);
        mCallStateRoot.setVisibility(View.VISIBLE);
        mIncomeingControlView.setVisibility(View.GONE);
        mIncallCtrLayout.setVisibility(View.VISIBLE);
        LockScreenWindowManager.addView(SipUAApp
                .getAppContext(), mRootView);
        return (LinearLayout) mRootView;
    }

    /**
     * End, accept and reject disable their own button before calling SystemCallManager, so a
     * double tap sends one request; the ended states keep all three disabled. Taps on the speaker
     * and mute rows only flip the checkbox, and onCheckedChanged applies the audio change. The
     * keyboard button collapses to the compact view only after acceptance.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.end_call:
            v.setClickable(false);
            SystemCallManager.getInstance().endCall(mSystemCall, mContext);
            break;
        case R.id.accept_call:
            v.setClickable(false);
            SystemCallManager.getInstance().answerCall(mSystemCall, mContext);
            break;
        case R.id.ib_back_to_system:
            exit();
            break;
        case R.id.loudspeaker_layout:
            if (mSpeakerPhoneOnTV.isChecked()) {
                mSpeakerPhoneOnTV.setChecked(false);
            } else {
                mSpeakerPhoneOnTV.setChecked(true);
            }
            break;
        case R.id.mute_layout:
            if (mMuteTV.isChecked()) {
                mMuteTV.setChecked(false);
            } else {
                mMuteTV.setChecked(true);
            }
            break;
        case R.id.show_keyboard:
            if (isCallAccepted) {
                onCalledGone();
            }
            break;
        case R.id.reject_call:
            v.setClickable(false);
            SystemCallManager.getInstance().rejectCall(mSystemCall, mContext);
            break;
        default:
            break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The speaker box switches AudioUtil's speakerphone and the mute box switches
        // SystemService mute, and each copies its checked state into its row's selected state. The
        // bluetooth box is also registered here but falls to the default case.
        switch (buttonView.getId()) {
        case R.id.loudspeaker:
            Zed3Log.debug(TAG, "setSpeakerphoneOn(" + isChecked + ")");
            if (isChecked) {
                AudioUtil.getInstance().setSpeakerphoneOn(true);
            } else {
                AudioUtil.getInstance().setSpeakerphoneOn(false);
            }
            loudspeakerLayout.setSelected(isChecked);
            break;
        case R.id.mute:
            Zed3Log.debug(TAG, "setMicrophoneMute(" + isChecked + ")");
            if (isChecked) {
                SystemService.muteOn();
            } else {
                SystemService.muteOff();
            }
            muteLayout.setSelected(isChecked);
            break;
        default:
            break;
        }
    }

    /**
     * Reads every phone row from the contacts provider, ordered by sort_key. Columns 0 and 1
     * follow the projection order (display name, sort_key). Rows with a null name are skipped. Any
     * exception, including a null cursor failing at moveToFirst, is printed, and the list built so
     * far is returned, possibly empty.
     */
    private ArrayList<ContactInfo> getContact(Context context) {
        ArrayList<ContactInfo> listMembers = new ArrayList<ContactInfo>();
        try {

            Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            Cursor cursor = context.getContentResolver()
                    .query(uri, new String[] {
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            "sort_key",
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                            ContactsContract.CommonDataKinds.Phone.DATA1 },
                            null, null, "sort_key");

            if (cursor.moveToFirst()) {
                do {
                    ContactInfo contact = new ContactInfo();
                    String contact_phone = cursor
                            .getString(cursor
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                    String name = cursor
                            .getString(
                                    0);
                    // Reduces the raw sort key to one index letter; see getSortKey.
                    String sortKey = getSortKey(cursor
                            .getString(
                                    1));
                    int contact_id = cursor
                            .getInt(cursor
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    contact.contact_name = name;
                    contact.sortKey = sortKey;
                    contact.contact_phone = contact_phone;
                    contact.setContact_id(contact_id);
                    if (name != null)
                        listMembers.add(contact);
                } while (cursor.moveToNext());

                contactCursor = cursor;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listMembers;
    }

    /**
     * Upper-cases the first character and keeps it if it is A to Z, otherwise returns "#". For
     * example, "zhang" gives "Z" and "3abc" gives "#". An empty or null string throws, and inside
     * getContact that lands in the catch and ends the scan.
     */
    private String getSortKey(String sortKeyString) {
        String key = sortKeyString.substring(0, 1).toUpperCase();
        if (key.matches("[A-Z]")) {
            return key;
        } else {
            return "#";
        }
    }

    /**
     * Re-queries all contacts on each call and returns the name of the first contact whose phone
     * string equals num exactly, with no number normalisation, or null if none matches.
     */
    private String getNameFromContact(String num) {
        List<ContactInfo> contactList = getContact(SipUAApp
                .getAppContext());
        if (contactList.size() > 0) {
            for (int i = 0; i < contactList.size(); i++) {
                if (contactList.get(i).contact_phone.equals(num)) {
                    Zed3Log.debug("SystemIncomingManager",
                            contactList.get(i).contact_name);
                    return contactList.get(i).contact_name;
                }
            }
        }
        return null;
    }

    /**
     * Installs a tick listener that copies the chronometer text into callTime2, starts the
     * chronometer, and resets its base to the current elapsed-realtime so the shown time counts
     * again from zero.
     */
    private void initTimer() {
        if (callTime.isActivated()) {
            callTime.stop();
        }
        callTime.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                callTime2.setText(callTime.getText());
            }
        });
        callTime.start();
        callTime.setBase(SystemClock.elapsedRealtime() - 0);
    }

    /**
     * Run on each handled state, so the shown time measures the latest phase: after
     * CALL_STATE_ACCEPTED it counts talk time, not ringing time.
     */
    private void reInitTimer() {
        stopTime();
        initTimer();
    }

    private void stopTime() {
        callTime.stop();
    }

    /**
     * Clears the microphone mute, removes the window and unregisters the receiver. It does this
     * only if mRootView is still set and then nulls it, so a second finish() skips that part. It
     * also drops any pending auto-collapse and clears SystemCallManager.lastShowDialPad.
     */
    public void finish() {
        Zed3Log.debug(TAG, "finish()");
        AudioUtil.getInstance().setMicrophoneMute(false);
        if (mRootView != null) {
            LockScreenWindowManager.removeView(mRootView);
            mRootView = null;
            mContext.unregisterReceiver(receiver);
        }
        SipUAApp.getMainThreadHandler().removeCallbacks(runnable);
        SystemCallManager.lastShowDialPad = false;
    }

    /**
     * Shows an info message box with the reason, or "no reason" when it is empty; confirm and
     * cancel both call exit(), and the box is shown through StdMessageBoxActivity.
     */
    public void onCallExceptionally(String reason) {
        Zed3Log.debug(TAG, "onCallExceptionally() reason " + reason);
        MessageBoxBuilder mbb = new MessageBoxBuilder(mContext);
        mbb.setLevel(MessageBoxBuilder.Level.INFO)
                .setTextContent(
                        TextUtils.isEmpty(reason) ? "no reason" : reason)
                .setTitle(mContext.getResources().getString(R.string.information))
                .setShowCancelBtn(true).setShowConfirmBtn(true)
                .addOnMBButtonClickListener(new MessageBoxBuilder.OnMBButtonClickListener() {

                    @Override
                    public void onPerform(View v) {
                        exit();
                    }

                    @Override
                    public void onCancel(View v) {
                        exit();
                    }
                });
        // Overrides the earlier setShowCancelBtn(true), so only the confirm button is shown.
        mbb.setShowCancelBtn(false);
        mbb.build().show(StdMessageBoxActivity.class);
    }

    @Override
    public boolean handle(Event e) {
        boolean isHandled = false;
        Object data = e.getData();
        if (data == null) {
            Zed3Log.debugE(TAG, "handle() data == null ignore");
        } else if (!(data instanceof SystemCall)) {
            Zed3Log.debugE(TAG,
                    "handle() data instanceof SystemCall is false ignore");
        } else {
            SystemCall systemCall = (SystemCall) data;
            mSystemCall = systemCall;
            systemCall.getState();
            // The layout follows the event's code rather than systemCall.getState().
            int code = e.getCode();
            Adapter.getAdapter().setAudioConnectMode(15);
            Zed3Log.debug(TAG, "handle() state " + systemCall.getStateStr(code));
            switch (code) {
            case SystemCall.CALL_STATE_INCOMING:
                reInitTimer();
                mUserNumberTV.setText(systemCall.getNumber());
                mUserNameTV.setText(systemCall.getName());
                // The name replaces the number only when it is non-empty and differs from the
                // number; otherwise the name view is hidden. The number view is not made visible
                // here, so it keeps whatever visibility it had.
                if (!TextUtils.isEmpty(systemCall.getName())
                        && !systemCall.getName().equals(
                                systemCall.getNumber())) {
                    mUserNumberTV.setVisibility(View.GONE);
                    mUserNameTV.setVisibility(View.VISIBLE);
                } else {
                    mUserNameTV.setVisibility(View.GONE);
                }

                // For the compact labels, the name falls back to the number when it is empty, and
                // the number is cut to 24 characters; a 30-character number shows only its first
                // 24.
                String inComingNumber = systemCall.getNumber();
                if (TextUtils
                        .isEmpty(systemCall.getName())) {
                    mContent_caller_name.setText(inComingNumber);
                } else {
                    mContent_caller_name.setText(systemCall.getName());
                }

                if (inComingNumber.length() <= 24) {
                    mContent_caller_number.setText(inComingNumber);
                } else {
                    mContent_caller_number.setText(inComingNumber.substring(0,
                            24));
                }
                mAudioCtrLayout.setVisibility(View.GONE);
                mCallStateRoot.setVisibility(View.VISIBLE);
                mConnectStateTV.setVisibility(View.VISIBLE);
                mConnectStateTV.setText(R.string.audio_calling_sys);
                startAnim(R.string.audio_calling_sys);
                mKeyboardLayout.setVisibility(View.GONE);
                mIncallCtrLayout.setVisibility(View.GONE);
                mIncomeingControlView.setVisibility(View.VISIBLE);

                isHandled = true;
                break;
            // Same labels as the incoming case, but the end-call controls replace answer/reject
            // and the show-keyboard button is hidden until acceptance.
            case SystemCall.CALL_STATE_OUTGOING:
                reInitTimer();
                mUserNumberTV.setText(systemCall.getNumber());
                mUserNameTV.setText(systemCall.getName());
                if (!TextUtils.isEmpty(systemCall.getName())
                        && !systemCall.getName().equals(
                                systemCall.getNumber())) {
                    mUserNumberTV.setVisibility(View.GONE);
                    mUserNameTV.setVisibility(View.VISIBLE);
                } else {
                    mUserNameTV.setVisibility(View.GONE);
                }

                String outGoingNumber = systemCall.getNumber();

                if (TextUtils
                        .isEmpty(systemCall.getName())) {
                    mContent_caller_name.setText(outGoingNumber);
                } else {
                    mContent_caller_name.setText(systemCall.getName());
                }

                if (outGoingNumber.length() <= 24) {
                    mContent_caller_number.setText(outGoingNumber);
                } else {
                    mContent_caller_number.setText(outGoingNumber.substring(0,
                            24));
                }
                mAudioCtrLayout.setVisibility(View.GONE);
                mConnectStateTV.setVisibility(View.VISIBLE);
                mConnectStateTV.setText(R.string.calling_out_sys);
                startAnim(R.string.calling_out_sys);
                mKeyboardLayout.setVisibility(View.GONE);
                mIncomeingControlView.setVisibility(View.GONE);
                mIncallCtrLayout.setVisibility(View.VISIBLE);
                mShowKeyboardTV.setVisibility(View.GONE);
                isHandled = true;
                break;
            // Restarts the timer so it shows talk time and syncs the audio checkboxes from
            // AudioManager. isCallAccepted is set before onCalledGone, which enables swipes, the
            // screen-off collapse and the keyboard button.
            case SystemCall.CALL_STATE_ACCEPTED:
                reInitTimer();
                stopAnim();
                mConnectStateTV.setVisibility(View.GONE);
                mUserPhoteIV.setVisibility(View.GONE);
                // setChecked fires onCheckedChanged when the value changes, so syncing the speaker
                // box also re-applies the speakerphone setting through AudioUtil.
                updateAudioStates();
                mAudioCtrLayout.setVisibility(View.VISIBLE);
                mIncomeingControlView.setVisibility(View.GONE);
                mIncallCtrLayout.setVisibility(View.VISIBLE);
                mShowKeyboardTV.setVisibility(View.VISIBLE);
                isCallAccepted = true;
                onCalledGone();
                isHandled = true;
                break;
            // Disables all call buttons, hides the controls and side animations and shows the
            // ended text; the text is hidden after 2 s and the window exits after 2.5 s. The
            // screen is locked only when CallManager reports no other call.
            case SystemCall.CALL_STATE_COMPLETED:
                isCallAccepted = false;
                stopTime();
                mEndCallTV.setClickable(false);
                mRejectCallTV.setClickable(false);
                mAcceptCallTV.setClickable(false);
                mCallControlRoot.setVisibility(View.INVISIBLE);
                mAudioCtrLayout.setVisibility(View.GONE);
                mKeyboardLayout.setVisibility(View.GONE);
                stopAnim();
                mUserPhoteIV.setVisibility(View.VISIBLE);
                mConnectStateTV.setVisibility(View.VISIBLE);
                mConnectStateTV.setText(SipUAApp.getAppContext().getResources()
                        .getString(R.string.called_over_sys));
                AnimUtil.cancelAnim(call_activity_right);
                AnimUtil.cancelAnim(call_activity_left);
                call_activity_left.setVisibility(View.GONE);
                call_activity_right.setVisibility(View.GONE);
                mContentUserPhoteIV.setVisibility(View.GONE);
                hideStateView(2000);
                finishDelay(2500);
                AudioUtil.getInstance().setMicrophoneMute(false);
                if (!CallManager.getManager().checkExistOtherCall(1)) {
                    SystemService.lockScreen();
                } else {
                    Zed3Log.i("lockscreentrace",
                            "SystemCallWindow.handle(CALL_STATE_COMPLETED) "
                            + "ExistOtherCall need not lock screen");
                }
                isHandled = true;
                break;
            // Same teardown as CALL_STATE_COMPLETED but without the screen-lock step, plus a
            // message box with the call's exception reason. The box buttons and finishDelay both
            // call exit(), and the mInited guard makes the later call do nothing.
            case SystemCall.CALL_STATE_EXCEPTIONALLY:
                isCallAccepted = false;
                stopTime();
                mEndCallTV.setClickable(false);
                mRejectCallTV.setClickable(false);
                mAcceptCallTV.setClickable(false);
                mCallControlRoot.setVisibility(View.INVISIBLE);
                mAudioCtrLayout.setVisibility(View.GONE);
                mKeyboardLayout.setVisibility(View.GONE);
                stopAnim();
                mUserPhoteIV.setVisibility(View.VISIBLE);
                mConnectStateTV.setVisibility(View.VISIBLE);
                mConnectStateTV.setText(SipUAApp.getAppContext().getResources()
                        .getString(R.string.called_over_sys));
                AnimUtil.cancelAnim(call_activity_right);
                AnimUtil.cancelAnim(call_activity_left);
                call_activity_left.setVisibility(View.GONE);
                call_activity_right.setVisibility(View.GONE);
                mContentUserPhoteIV.setVisibility(View.GONE);
                hideStateView(2000);
                finishDelay(2500);
                AudioUtil.getInstance().setMicrophoneMute(false);

                onCallExceptionally(systemCall.getExceptionReason());
                isHandled = true;
                break;
            default:
                break;
            }
        }
        return isHandled;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one; exit() then runs on that thread after the delay.
     */
    private void finishDelay(int dalay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                exit();
            }
        }, dalay);
    }

    /**
     * Hides only the state text after the delay; the view stays referenced, so this runs even if
     * the window has already been removed.
     */
    private void hideStateView(int dalay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mConnectStateTV.setVisibility(View.GONE);
            }
        }, dalay);
    }

    /**
     * Copies the current speakerphone and Bluetooth SCO states into the checkboxes; any change
     * fires onCheckedChanged.
     */
    private void updateAudioStates() {
        AudioManager am = (AudioManager) mContext
                .getSystemService(Context.AUDIO_SERVICE);
        mSpeakerPhoneOnTV.setChecked(am.isSpeakerphoneOn());
        mBluetoothTV.setChecked(am.isBluetoothScoOn());
    }

    private ImageButton btnone = null;
    private ImageButton btntwo = null;
    private ImageButton btnthree = null;
    private ImageButton btnfour = null;
    private ImageButton btnfive = null;
    private ImageButton btnsix = null;
    private ImageButton btnseven = null;
    private ImageButton btnenight = null;
    private ImageButton btnnine = null;
    private ImageButton btn0 = null;
    private ImageButton btnmi = null;
    private ImageButton btnjing = null;

    /**
     * Static lookup tables shared by all instances: on-screen button id to key for the touch and
     * click paths, and hardware key code to key for the key listener. pjing is the pound key and
     * pmi is the star key.
     */
    private static final HashMap<Integer, SystemCallKey> mDisplayMap4View = new HashMap<Integer, SystemCallKey>();
    private static final HashMap<Integer, SystemCallKey> mDisplayMap4Code = new HashMap<Integer, SystemCallKey>();
    static {
        mDisplayMap4View.put(R.id.pone, SystemCallKey.KEY_ONE);
        mDisplayMap4View.put(R.id.ptwo, SystemCallKey.KEY_TWO);
        mDisplayMap4View.put(R.id.pthree, SystemCallKey.KEY_THREE);
        mDisplayMap4View.put(R.id.pfour, SystemCallKey.KEY_FOUR);
        mDisplayMap4View.put(R.id.pfive, SystemCallKey.KEY_FIVE);
        mDisplayMap4View.put(R.id.psix, SystemCallKey.KEY_SIX);
        mDisplayMap4View.put(R.id.pseven, SystemCallKey.KEY_SEVEN);
        mDisplayMap4View.put(R.id.penight, SystemCallKey.KEY_EIGHT);
        mDisplayMap4View.put(R.id.pnine, SystemCallKey.KEY_NINE);
        mDisplayMap4View.put(R.id.p0, SystemCallKey.KEY_ZERO);
        mDisplayMap4View.put(R.id.pjing, SystemCallKey.KEY_POUND);
        mDisplayMap4View.put(R.id.pmi, SystemCallKey.KEY_STAR);
        mDisplayMap4Code.put(KeyEvent.KEYCODE_0, SystemCallKey.KEY_ZERO);
        mDisplayMap4Code.put(KeyEvent.KEYCODE_1, SystemCallKey.KEY_ONE);
        mDisplayMap4Code.put(KeyEvent.KEYCODE_2, SystemCallKey.KEY_TWO);
        mDisplayMap4Code.put(KeyEvent.KEYCODE_3, SystemCallKey.KEY_THREE);
        mDisplayMap4Code.put(KeyEvent.KEYCODE_4, SystemCallKey.KEY_FOUR);
        mDisplayMap4Code.put(KeyEvent.KEYCODE_5, SystemCallKey.KEY_FIVE);
        mDisplayMap4Code.put(KeyEvent.KEYCODE_6, SystemCallKey.KEY_SIX);
        mDisplayMap4Code.put(KeyEvent.KEYCODE_7, SystemCallKey.KEY_SEVEN);
        mDisplayMap4Code.put(KeyEvent.KEYCODE_8, SystemCallKey.KEY_EIGHT);
        mDisplayMap4Code.put(KeyEvent.KEYCODE_9, SystemCallKey.KEY_NINE);
        mDisplayMap4Code.put(KeyEvent.KEYCODE_STAR, SystemCallKey.KEY_STAR);
        mDisplayMap4Code.put(KeyEvent.KEYCODE_POUND, SystemCallKey.KEY_POUND);
    }

    /**
     * Start X position and start time of the current swipe, recorded on ACTION_DOWN and compared
     * on ACTION_UP.
     */
    float mX = 0;
    long mTimer = 0;
    boolean isCallAccepted = false;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (isCallAccepted) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mX = event.getRawX();
                mTimer = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                if (mX - event.getRawX() > AnimUtil.getWindowWidth(mContext) / 3
                        && System.currentTimeMillis() - mTimer < 300) {
                    onCalledShow();
                } else if (event.getRawX() - mX > AnimUtil.getWindowWidth(mContext) / 3
                        && System.currentTimeMillis() - mTimer < 300) {
                    onCalledShowKeyboard();
                }
                break;
            default:
                break;
            }
        }
        return true;
    }

    /**
     * Auto-collapse posted 15 s after onCalledShow or onCalledShowKeyboard; it returns to the
     * compact view and is removed by onCalledGone, the show methods and finish().
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            onCalledGone();
        }
    };

    /**
     * Screen-off collapses an accepted call to the compact view. A SECRET_SHOOT broadcast whose
     * state extra is 1 (default 0) ends the known call: it rejects the call when the call's state
     * is 1 and ends it otherwise.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                if (isCallAccepted) {
                    onCalledGone();
                }
            } else if (intent.getAction().equalsIgnoreCase(
                    "com.ralrebex.action.SECRET_SHOOT")) {
                int state = intent.getIntExtra("com.ralrebex.extra.SECRET_SHOOT_STATE",
                        0);
                if (state == 1) {
                    Log.d("SecretShootManager",
                            "Secret shoot start,SystemCallWindow finish");
                    // no call state has been received yet
                    if (mSystemCall == null) {
                        return;
                    }
                    int mState = mSystemCall.getState();
                    if (mState == 1) {
                        SystemCallManager.getInstance().rejectCall(mSystemCall,
                                mContext);
                    } else {
                        SystemCallManager.getInstance().endCall(mSystemCall,
                                mContext);
                    }
                }
            }
        }
    };

    /**
     * Compact view: cancels any pending collapse, hides the controls and keypad, tells
     * SystemCallManager the dial pad is hidden, and shows the timer and photo. The side cycling
     * animations start only if none is already attached, so repeated calls do not restart them.
     */
    public void onCalledGone() {
        SipUAApp.getMainThreadHandler().removeCallbacks(runnable);
        loudspeakerLayout.setVisibility(View.GONE);
        muteLayout.setVisibility(View.GONE);
        mEndCallTV.setVisibility(View.GONE);
        mShowKeyboardTV.setVisibility(View.GONE);
        SystemCallManager.getInstance().showDialPad(false, mContext);
        mKeyboardLayout.setVisibility(View.GONE);
        mContent_caller_name.setVisibility(View.GONE);
        mContent_caller_number.setVisibility(View.GONE);
        callTime2.setVisibility(View.VISIBLE);
        mContentUserPhoteIV.setVisibility(View.VISIBLE);
        call_activity_right.setVisibility(View.VISIBLE);
        if (call_activity_right.getAnimation() == null) {
            AnimUtil.startCycleRightAnim(mContext, call_activity_right);
        }

        call_activity_left.setVisibility(View.VISIBLE);
        if (call_activity_left.getAnimation() == null) {
            AnimUtil.startCycleLeftAnim(mContext, call_activity_left);
        }
    }

    /**
     * Acts only when the end button is not shown, which holds in the compact view alone, so from
     * the keypad view a swipe does nothing until it collapses. Replaces any pending collapse with
     * a new one 15 s (15 * 1000 ms) away, slides in the speaker, mute, end and keyboard controls,
     * and stops the side animations.
     */
    public void onCalledShow() {
        if (mEndCallTV.isShown() == false) {
            SipUAApp.getMainThreadHandler().removeCallbacks(runnable);
            SipUAApp.getMainThreadHandler().postDelayed(runnable, 15 * 1000);
            loudspeakerLayout.setVisibility(View.VISIBLE);
            muteLayout.setVisibility(View.VISIBLE);
            mEndCallTV.setVisibility(View.VISIBLE);
            mShowKeyboardTV.setVisibility(View.VISIBLE);
            mContent_caller_name.setVisibility(View.GONE);
            mContent_caller_number.setVisibility(View.GONE);
            callTime2.setVisibility(View.VISIBLE);
            mContentUserPhoteIV.setVisibility(View.GONE);
            
            AnimUtil.startRightAnimation(mContext, loudspeakerLayout);
            AnimUtil.startRightAnimation(mContext, muteLayout);
            AnimUtil.startRightAnimation(mContext, mEndCallTV);
            AnimUtil.startRightAnimation(mContext, mShowKeyboardTV);
            AnimUtil.cancelAnim(call_activity_right);
            AnimUtil.cancelAnim(call_activity_left);
        }
    }

    /**
     * Has the same compact-only guard. Shows the keypad and the end and keyboard buttons with a
     * left slide, tells SystemCallManager the dial pad is shown, and hides the timer. Key presses
     * do not reschedule the 15 s collapse, so the keypad closes 15 s after opening.
     */
    public void onCalledShowKeyboard() {
        if (mEndCallTV.isShown() == false) {
            SipUAApp.getMainThreadHandler().removeCallbacks(runnable);
            SipUAApp.getMainThreadHandler().postDelayed(runnable, 15 * 1000);
            mKeyboardLayout.setVisibility(View.VISIBLE);
            AnimUtil.startLeftAnimation(mContext, mKeyboardLayout);
            AnimUtil.cancelAnim(call_activity_right);
            AnimUtil.cancelAnim(call_activity_left);
            mEndCallTV.setVisibility(View.VISIBLE);
            SystemCallManager.getInstance().showDialPad(true, mContext);
            mShowKeyboardTV.setVisibility(View.VISIBLE);
            mContent_caller_name.setVisibility(View.GONE);
            mContent_caller_number.setVisibility(View.GONE);
            callTime2.setVisibility(View.GONE);
            mContentUserPhoteIV.setVisibility(View.GONE);
            
            AnimUtil.startLeftAnimation(mContext, mEndCallTV);
            AnimUtil.startLeftAnimation(mContext, mShowKeyboardTV);
        }
    }
}
