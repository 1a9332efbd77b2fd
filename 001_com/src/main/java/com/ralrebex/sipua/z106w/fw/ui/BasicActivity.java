/*
 * Routes every hardware and input-method key event for the device's screens and keeps a title
 * indicator in step with the current input method. dispatchKeyEvent decides, for each event,
 * whether it is remapped and re-injected, passed straight on as an injected event, or sent through
 * interceptKeyEvent. interceptKeyEvent plays a tone, calls the named key hooks while the screen is
 * on, and always runs the PTT and emergency path, which sends intents to IntentHandleService.
 * Static listeners are registered once per process and forward to the screen whose simple class
 * name is in sCurrentTag. That tag is set in onResume, and each instance adds its own map entries
 * in onCreate and removes them in onDestroy only if they are still its own.
 */
package com.ralrebex.sipua.z106w.fw.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.adaptation.Adapter;
import com.ralrebex.sipua.adapter.ButtonBroadcastConfig;
import com.ralrebex.sipua.adapter.KeyEventToKeventAdapter;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.common.service.client.ClientServiceFactory;
import com.ralrebex.sipua.common.service.client.StatusBarService;
import com.ralrebex.sipua.common.ui.activity.ExtBasicTerminalActivity;
import com.ralrebex.sipua.common.ui.view.BasicEditText;
import com.ralrebex.sipua.common.ui.view.BasicViewRoot;
import com.ralrebex.sipua.gqt_inspect_remote_service.InspectManager;
import com.ralrebex.sipua.keyevent.InputManagerWarpper;
import com.ralrebex.sipua.keyevent.Key09EventProcessor;
import com.ralrebex.sipua.keyevent.KeyEvent09Intercept;
import com.ralrebex.sipua.keyevent.KeyEventIntercept;
import com.ralrebex.sipua.keyevent.KeyEventValidator;
import com.ralrebex.sipua.message.MessageStateSave;
import com.ralrebex.sipua.resource_manager.DeviceConfiguration;
import com.ralrebex.sipua.service.CalledByLauncherService;
import com.ralrebex.sipua.systemcall.SystemCall;
import com.ralrebex.sipua.systemcall.SystemCallManager;
import com.ralrebex.sipua.systemcall.SystemCallWindow;
import com.ralrebex.sipua.ui.Debug;
import com.ralrebex.sipua.ui.IntentHandleService;
import com.ralrebex.sipua.z106w.fw.util.PttManagerService;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventListener;
import com.ralrebex.sipua.z106w.fw.event.EventType;
import com.ralrebex.sipua.z106w.fw.system.SystemService;
import com.ralrebex.sipua.z106w.fw.util.FwUtil;
import com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil;
import com.ralrebex.sipua.z106w.fw.util.TipToneUtil;
import com.ralrebex.sipua.z106w.service.InputMethodPopupWindow;
import com.ralrebex.sipua.z106w.service.KeyEventReceiver;
import com.ralrebex.sipua.z106w.service.RecordReceiver;
import com.ralrebex.sipua.z106w.ui.Z106WLockScreenActivity;
import com.ralrebex.sipua.z106w.ui.Z106WMainActivity;
import com.ralrebex.utils.LogUtil;
import com.ralrebex.utils.Zed3Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses get the named key hooks (onStarDown, onPttDown, onKeyCode09Click and so on) and the
 * input method title handling. onActivityCreate is called at the very end of onCreate, after all
 * listeners and receivers are in place.
 */
public abstract class BasicActivity extends ExtBasicTerminalActivity implements EventListener, View.OnFocusChangeListener
{

	private static final String TAG = "BasicActivity";

	/**
	 * The input method last shown in the title; new BasicEditTexts start with it.
	 */
	public static String tmpWordType = SipUAApp.getResString(R.string.z106w_input_method_abc);

	public static final String EXTRA_TITLE = "com.ralrebex.extra.BASIC_TITLE";

	/**
	 * Action that inputtypeReceiver listens for; its "inputtype" extra carries either a short code
	 * or a label for the input method to show.
	 */
	public static final String FORNT_INPUTTYPE_ACTION = "com.ralrebex.action.FORNTINPUTTYPE";

	/**
	 * Pound-down receiver shared by the whole process. It is created and registered on the
	 * application context the first time a screen with a BasicEditText is created, and every later
	 * screen reuses it.
	 */
	private static KeyEventReceiver eventReceiver;

	/**
	 * 当前界面的监听器集合
	 */
	private static HashMap<String, KeyEvent09Intercept.KeyEventClickListener> listens = new HashMap<String, KeyEvent09Intercept.KeyEventClickListener>();

	/**
	 * 监听器注册标记
	 */
	private static boolean ISREGISTER = false;

	/**
	 * 当前的界面
	 */
	private static String sCurrentTag = "";

	/**
	 * 按键事件处理器
	 */
	private static final Key09EventProcessor key09EventProcessor = new Key09EventProcessor();

	/**
	 * 监听器
	 */
	private static final KeyEvent09Intercept.KeyEventClickListener sListener = new KeyEvent09Intercept.KeyEventClickListener()
	{

		// Forwards the long press to the listener of the resumed screen. Digit keys
		// (KEYCODE_0..KEYCODE_9 are 7..16) also go to the shared Key09EventProcessor, but only
		// while the display is off. For example, a long press on 5 (code 12) with the screen dark
		// reaches both.
		@Override
		public void onLongClick(int keyCode)
		{
			Log.i(TAG, "sListener onLongClick");
			// The tag stays empty until the first onResume, so no screen is called before then.
			if (TextUtils.isEmpty(sCurrentTag))
			{
				return;
			}
			KeyEvent09Intercept.KeyEventClickListener listen = listens.get(sCurrentTag);
			Log.i(TAG, "sListener onLongClick sCurrentTag " + sCurrentTag);
			if (listen != null)
			{
				listen.onLongClick(keyCode);
			}

			// While the screen is on, digits reach only the screen's listener, which avoids
			// handling them twice.
			if (7 <= keyCode && keyCode <= 16)
			{
				boolean screenOn = SystemService.isScreenOn();
				Logger.debug(TAG, "sListener onLongClick  currentscreenOn is " + screenOn);
				if (screenOn)
				{
					Logger.debug(TAG, "sListener onLongClick ignore");
				} else
				{
					Log.i(TAG, "key09EventProcessor onLongClick sCurrentTag " + sCurrentTag);
					key09EventProcessor.onKeyCode09LongClick(keyCode);
				}
			}

		}

		// Same routing as onLongClick, applied to short presses.
		@Override
		public void onClick(int keyCode)
		{
			Log.i(TAG, "sListener onClick");

			if (TextUtils.isEmpty(sCurrentTag))
			{
				return;
			}

			KeyEvent09Intercept.KeyEventClickListener listen = listens.get(sCurrentTag);
			Log.i(TAG, "sListener onClick sCurrentTag " + sCurrentTag);
			if (listen != null)
			{
				listen.onClick(keyCode);
			}

			if (7 <= keyCode && keyCode <= 16)
			{
				// 屏幕亮着时不交给09按键事件处理器
				boolean screenOn = SystemService.isScreenOn();
				Logger.debug(TAG, "sListener onClick currentscreenOn is " + screenOn);
				if (screenOn)
				{
					Logger.debug(TAG, "sListener onClick ignore");
				} else
				{
					Log.i(TAG, "key09EventProcessor onClick sCurrentTag " + sCurrentTag);
					key09EventProcessor.onKeyCode09Click(keyCode);
				}

			}

		}
	};

	/**
	 * Registered once with KeyEventIntercept. It returns the resumed screen's result, and returns
	 * false when no screen has resumed yet or the resumed screen has no entry.
	 */
	private static final Handler.Callback sKeyEventListener = new Handler.Callback()
	{

		@Override
		public boolean handleMessage(Message msg)
		{
			boolean consume = false;
			Log.i(TAG, "sKeyEventListener handleMessage");
			if (TextUtils.isEmpty(sCurrentTag))
			{
				return consume;
			}
			Handler.Callback listen = sKeyEventListeners.get(sCurrentTag);
			Log.i(TAG, "sKeyEventListener handleMessage sCurrentTag " + sCurrentTag);
			if (listen != null)
			{
				consume = listen.handleMessage(msg);
			}
			return consume;
		}
	};

	/**
	 * key listener集合
	 */
	private static HashMap<String, Handler.Callback> sKeyEventListeners = new HashMap<String, Handler.Callback>();

	/**
	 * Window-focus state of each screen at its last change, keyed by simple class name. Entries
	 * are added or overwritten here, and nothing in this class removes them.
	 */
	private static HashMap<String, Boolean> sWindowFoucsMap = new HashMap<String, Boolean>();

	private int mChildLayoutResId = -1;

	/**
	 * Bound to the thread that constructs the activity. It is used to apply input method changes
	 * and to delay the selection popup.
	 */
	final Handler mHandler = new Handler();

	/**
	 * Becomes true once a scan of the layout meets any BasicEditText. It gates the pound listener,
	 * the pound handling in mEventListener, and the input method tip set up in onCreate.
	 */
	private boolean mExistEditText = false;

	boolean mRequestThemeTranslucent = false;

	/**
	 * First BasicEditText met in depth-first order of the layout tree; the scans set it once and
	 * do not replace it.
	 */
	private BasicEditText mFirstBasicEditText;

	/**
	 * Focused BasicEditText found by the most recent scan. A scan that finds no focused field
	 * leaves the previous value in place.
	 */
	private BasicEditText mCurrentFoucsEditText;

	/**
	 * Key into the static maps. Two instances of the same class share one key, and the instance
	 * created last owns the entry.
	 */
	private String mTag = getClass().getSimpleName();

	// 该监听器用于09按键事件监听
	private KeyEvent09Intercept.KeyEventClickListener mListener = new KeyEvent09Intercept.KeyEventClickListener()
	{

		// Reached through sListener only while this screen's tag equals sCurrentTag.
		@Override
		public void onLongClick(int keyCode)
		{
			Log.i(TAG, "mListener onLongClick ,clsName = " + getSimpleName());
			handleKeyLongClick(keyCode);
		}

		@Override
		public void onClick(int keyCode)
		{
			Log.i(TAG, "mListener onClick ,clsName = " + getSimpleName());
			handleKeyClick(keyCode);
		}
	};

	/**
	 * Holds the flag toggled by F2. F2 up stores true, and the next F2 down clears it only if it
	 * is still true.
	 */
	MessageStateSave acm = new MessageStateSave(SipUAApp.mContext);
	private boolean flag;

	// 硬件按键消息：what 为 0 表示按下，1 表示抬起，obj 为按键码
	private Handler.Callback mKeyEventListener = new Handler.Callback()
	{

		// Returns true for every message, including a what that is neither 0 nor 1, so the message
		// always counts as consumed.
		@Override
		public boolean handleMessage(Message msg)
		{
			// msg.obj must be an Integer; if it is null, unboxing throws.
			int code = (Integer) msg.obj;
			int action = msg.what;
			if (action == 1)
			{
				handleKeyEventUp(code);
			} else if (action == 0)
			{
				handleKeyEventDown(code);
			}
			return true;
		}
	};

	/**
	 * Swallows MENU, F1, soft-left, F2, F3 and CALL so that the default Activity handling never
	 * sees them. All other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		flag = acm.getFlag();
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			Log.e("gengjibin", "KEYCODE_MENU");
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_F1)
		{
			Log.e("gengjibin", "KEYCODE_BACK");
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_SOFT_LEFT)
		{
			Log.e("gengjibin", "KEYCODE_SOFT_LEFT");
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_F2)
		{
			// Only the first F2 down after an F2 up changes the stored flag; repeated downs leave
			// it false.
			if (flag)
			{
				acm.putFlag(false);
				Log.e("gengjibin", "KEYCODE_F2");
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_F3)
		{
			Log.e("gengjibin", "KEYCODE_F3");
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_CALL)
		{
			Log.e("gengjibin", "KEYCODE_CALL");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * F3 and F2 ups are consumed. F2 up sets the stored flag back to true, which pairs with the
	 * reset in onKeyDown.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_F3)
		{
			Log.e("gengjibin", "KEYCODE_F3_up");
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_F2)
		{
			Log.e("gengjibin", "KEYCODE_F2_up");
			acm.putFlag(true);
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Each call resets the configuration to Configuration defaults (font scale 1 and so on) before
	 * returning the resources. As a result, user display settings do not change lookups, and every
	 * string or color lookup also pays for updateConfiguration.
	 */
	@Override
	public android.content.res.Resources getResources()
	{
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	/**
	 * 用于处理硬件按下事件的处理
	 * 
	 * @param keyCode
	 */
	private void handleKeyEventDown(int keyCode)
	{
		// The PTT code configured in onCreate is folded into KEYCODE_MUHENKAN, so both keys reach
		// the same branch. With the default of -1 nothing is folded, because key codes are never
		// negative.
		if (keyCode == KeyEventIntercept.KEYCODE_VT36_PTT)
		{
			keyCode = KeyEvent.KEYCODE_MUHENKAN;
		}
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_MUHENKAN:
			// PTT presses are ignored while RecordReceiver reports that recording is in progress.
			if (!RecordReceiver.isRecorder)
			{
				// With the screen on, the overridable onPttDown runs. With the screen off, the
				// PTT_DOWN intent is sent directly, so subclass overrides are skipped.
				if (SystemService.isScreenOn())
				{
					onPttDown(keyCode);
				} else
				{
					LogUtil.makeLog("Test", "handleKeyEventDown#keyCode = " + keyCode);
					String stackTrace = Log.getStackTraceString(new Throwable());
					LogUtil.makeLog("Test", "handleKeyEventDown#keyCode stackTrace = " + stackTrace);
					IntentHandleService.getService().onHandleIntent(SipUAApp.getAppContext(), new Intent(Zed3Intent.ACTION_PTT_DOWN));
				}
			}

			break;
		// The emergency key sends its intent whatever the screen state.
		case KeyEvent.KEYCODE_HENKAN:
			IntentHandleService.getService().onHandleIntent(SipUAApp.getAppContext(), new Intent(Zed3Intent.ACTION_ALARM_EMERGENCY_DOWN));
			break;
		}
	}

	/**
	 * 用于处理硬件抬起事件的处理
	 * 
	 * @param keyCode
	 */
	private void handleKeyEventUp(int keyCode)
	{
		// Mirrors handleKeyEventDown for releases, using the same folding of the configured PTT
		// code.
		if (keyCode == KeyEventIntercept.KEYCODE_VT36_PTT)
		{
			keyCode = KeyEvent.KEYCODE_MUHENKAN;
		}
		switch (keyCode)
		{

		case KeyEvent.KEYCODE_MUHENKAN:
			Log.e("sunbolin", "KEYCODE_MUHENKAN, onReceive");
			if (!RecordReceiver.isRecorder)
			{
				if (SystemService.isScreenOn())
				{
					Log.e("sunbolin", "2222222");
					// The base onPttUp sends PTT_UP and sets mCalled. The extra intent below is
					// sent only when an override left mCalled false, so a release always yields at
					// least one PTT_UP.
					onPttUp(keyCode);

					if (!mCalled)
					{
						Log.e("sunbolin", "333333");
						IntentHandleService.getService().onHandleIntent(SipUAApp.getAppContext(), new Intent(Zed3Intent.ACTION_PTT_UP));
					}

					// Reset so that the next release is judged on its own.
					mCalled = false;
				} else
				{
					Log.e("sunbolin", "44444");
					IntentHandleService.getService().onHandleIntent(SipUAApp.getAppContext(), new Intent(Zed3Intent.ACTION_PTT_UP));
				}
			}
			break;
		case KeyEvent.KEYCODE_HENKAN:
			IntentHandleService.getService().onHandleIntent(SipUAApp.getAppContext(), new Intent(Zed3Intent.ACTION_ALARM_EMERGENCY_UP));
			break;
		}
	}

	private void goneInputMethodTip()
	{
		mBasicParent.findViewById(R.id.commonui_basic_inputmethod).setVisibility(View.GONE);
	}

	private void visibleInputMethodTip()
	{
		mBasicParent.findViewById(R.id.commonui_basic_inputmethod).setVisibility(View.VISIBLE);
	}

	@Override
	protected boolean isControlOnActivityCreate()
	{
		return true;
	}

	@Override
	public boolean isSupportPlaceHolder()
	{
		return Adapter.getAdapter().isSupportPlacHolder();
	}

	/**
	 * findViewById below relies on the content set by super.onCreate. The PTT key code is read
	 * before the key listeners are registered. onActivityCreate runs last so that subclasses find
	 * everything wired.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		/**
		 * 第一步，屏蔽头标签和底标签的长按操作
		 */
		super.onCreate(savedInstanceState);

		// 底部控件长按的时候吃按键事件
		View footer = findViewById(R.id.commonui_neutral_left);
		// Both branches install a listener that returns true, so a long press on this footer view
		// is consumed and does nothing.
		if (footer instanceof Button)
		{
			footer.setOnLongClickListener(new View.OnLongClickListener()
			{

				@Override
				public boolean onLongClick(View v)
				{
					return true;
				}
			});
		} else
		{
			footer.setOnLongClickListener(new View.OnLongClickListener()
			{

				@Override
				public boolean onLongClick(View v)
				{
					return true;
				}
			});
		}

		// Same treatment for the right footer view.
		footer = findViewById(R.id.commonui_neutral_right);
		if (footer instanceof Button)
		{
			footer.setOnLongClickListener(new View.OnLongClickListener()
			{

				@Override
				public boolean onLongClick(View v)
				{
					return true;
				}
			});
		} else
		{
			footer.setOnLongClickListener(new View.OnLongClickListener()
			{

				@Override
				public boolean onLongClick(View v)
				{
					return true;
				}
			});
		}

		// Same treatment for the center footer view.
		footer = findViewById(R.id.commonui_neutral_center);
		if (footer instanceof Button)
		{
			footer.setOnLongClickListener(new View.OnLongClickListener()
			{

				@Override
				public boolean onLongClick(View v)
				{
					return true;
				}
			});
		} else
		{
			footer.setOnLongClickListener(new View.OnLongClickListener()
			{

				@Override
				public boolean onLongClick(View v)
				{
					return true;
				}
			});
		}

		// An empty or unparsable "pttKeyCode" leaves -1. For example, "abc" throws
		// NumberFormatException, which is caught, and the value stays -1.
		String pttKeyCodeString = DeviceConfiguration.getString("pttKeyCode");
		int pttKeyCode = -1;
		if (!TextUtils.isEmpty(pttKeyCodeString))
		{
			try
			{
				pttKeyCode = Integer.parseInt(pttKeyCodeString);
			} catch (Exception e)
			{
			}
		}

		// This value is static for the whole process, and every screen creation rewrites it from
		// the same configuration value.
		KeyEventIntercept.KEYCODE_VT36_PTT = pttKeyCode;

		Log.i("basicKeyTrace", "KeyEventIntercept.KEYCODE_VT36_PTT = " + KeyEventIntercept.KEYCODE_VT36_PTT);

		// 状态栏颜色跟随标题栏，白色时改用浅灰
		int statusBarPlaceColor = getResources().getColor(R.color.commonui_header_bg);
		if (statusBarPlaceColor == Color.WHITE)
		{
			statusBarPlaceColor = Color.LTGRAY;
		}

		// The status bar is colored only when the device configuration exists and asks for it.
		if (ButtonBroadcastConfig.getDeviceConfiguration() != null)
		{
			boolean isSetStatusBar = ButtonBroadcastConfig.getDeviceConfiguration().isSetStatusBar();
			Logger.info("sunbolin", "isSetStatusBar = %s",isSetStatusBar);
			if(isSetStatusBar){
				Log.e("sunbolin", "setStatusBarColor");
				StatusBarCompat.setStatusBarColor(this, statusBarPlaceColor);
			}
		}
		Adapter.getAdapter().setSoftkeyboardShowMode(getWindow());

		// The static dispatchers are registered only once. They forward by sCurrentTag, so later
		// screens only add their own map entries below.
		if (!ISREGISTER)
		{
			KeyEvent09Intercept.getInstance().addListener(sListener);
			KeyEventIntercept.getInstance().setListenter(sKeyEventListener);
			ISREGISTER = true;
		}
		// The input method tip, pound receiver, change listener and initial mode are set up only
		// for a titled screen that contains at least one BasicEditText. Otherwise the tip is
		// hidden.
		if (isSupportTitle())
		{
			/**
			 * 寻找页面中的BasicEditText文本编辑框的默认焦点
			 */
			findBasicEditText(mBasicParent);
			if (mExistEditText)
			{
				visibleInputMethodTip();
				addInputMethodClickEvent();
				addInputMethodChangedEvent();
				registerPoundDownListener();
				setFirstEditTextInputMethodType();
			} else
			{
				unregisterPoundDownListener();
				goneInputMethodTip();
			}
		}

		Adapter.getAdapter().hideInputTypeText(mBasicParent);
		// 向监听器集合中添加监听器
		String clsName = getClass().getName();
		Log.i(TAG, "cls name = " + clsName);
		// Replaces an entry left by another instance of the same class, so the newest instance
		// receives the digit keys.
		if (listens.get(mTag) != mListener)
		{
			listens.put(mTag, mListener);
		}

		if (sKeyEventListeners.get(mTag) != mKeyEventListener)
		{
			sKeyEventListeners.put(mTag, mKeyEventListener);
		}

		// inputtypeReceiver stays registered for the activity's whole life and is unregistered in
		// onDestroy.
		registerBroadcastReceiver();

		registerRepairKeyEventReceiver();

		// 回调子类的创建方法
		onActivityCreate(savedInstanceState);

	}

	private void registerRepairKeyEventReceiver()
	{
		try
		{
			// Failures to register are swallowed, and the matching unregister swallows failures as
			// well.
			registerReceiver(mRepairUpKeyEventReceiver, new IntentFilter("com.ralrebex.action.REPAIR_UP_KEY_EVENT"));
		} catch (Exception e)
		{
		}
	}

	private void unregisterRepairKeyEventReceiver()
	{
		try
		{
			unregisterReceiver(mRepairUpKeyEventReceiver);
		} catch (Exception e)
		{
		}
	}

	protected void setTitleVisibility(boolean visibility)
	{
		if (visibility)
		{
			mTitleParent.setVisibility(View.VISIBLE);
		} else
		{
			mTitleParent.setVisibility(View.GONE);
		}
	}

	/**
	 * The first field's tag decides the mode. If the tag equals the numeric label, the title shows
	 * it and the field is told mode 2. Otherwise the stored IME type is used for both. For
	 * example, a null tag with a stored type of 3 shows the ABC label and notifies 3.
	 */
	private void setFirstEditTextInputMethodType()
	{
		if (mFirstBasicEditText != null)
		{
			String inputMethodType = (String) mFirstBasicEditText.getTag();
			if (!TextUtils.isEmpty(inputMethodType) && inputMethodType.equals(getString(R.string.z106w_input_method_123)))
			{
				setInputMethod(inputMethodType);
				mFirstBasicEditText.notifyInputMethod(2);
			} else
			{
				int type = SharedPreferencesUtil.getIME_Type();
				setInputMethod(type);
				mFirstBasicEditText.notifyInputMethod(type);
			}
		}
	}

	/**
	 * 当页面不需要显示输入法的时候
	 */
	protected void hideInputMethodType()
	{
		TextView textView = (TextView) mBasicParent.findViewById(R.id.commonui_basic_inputmethod);
		textView.setVisibility(View.GONE);
	}

	/**
	 * 用来处理输入法点击事件
	 */
	private void addInputMethodClickEvent()
	{
		TextView textView = (TextView) mBasicParent.findViewById(R.id.commonui_basic_inputmethod);
		textView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Rescans the layout so the field focused now is used, rather than the one found
				// in onCreate.
				setCurrentFoucsEditText(mBasicParent);
				if (mCurrentFoucsEditText != null)
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					if (imm != null)
					{
						// When hiding the soft keyboard succeeds, isHide becomes true and the
						// popup waits 350 ms; otherwise the popup shows at once.
						if (imm.isActive())
						{
							isHide = imm.hideSoftInputFromWindow(mCurrentFoucsEditText.getWindowToken(), 0);// 强制隐藏键盘
						}
						showInputMethodSelectDialog();
					}
				}

			}
		});
	}

	private void registerPoundDownListener()
	{
		try
		{
			// The static guard means only the first call in the process registers a receiver.
			if (eventReceiver == null)
			{
				eventReceiver = new KeyEventReceiver();
				getApplicationContext().registerReceiver(eventReceiver, new IntentFilter("com.ralrebex.action.POUND_DOWN"));
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void unregisterPoundDownListener()
	{
	}

	private void addInputMethodChangedEvent()
	{
		// After this, handle() receives INPUT_METHOD_CHANGED and updates the title text.
		EventDispatcher.getDefault().addEventListener(EventType.INPUT_METHOD_CHANGED, this);
	}

	public void removeInputMethdoChangedEvent()
	{
		EventDispatcher.getDefault().deleteEventListener(EventType.INPUT_METHOD_CHANGED, this);
	}

	/**
	 * The focus listener is detached before focus is cleared, so this clearing does not call
	 * onFocusChange.
	 */
	private void clearCurrentFoucsEditText()
	{
		if (mCurrentFoucsEditText != null)
		{
			mCurrentFoucsEditText.setOnFocusChangeListener(null);
			mCurrentFoucsEditText.clearFocus();
			mCurrentFoucsEditText = null;
		}
	}

	/**
	 * Maps IME type codes 1 to 9 to label strings; any other code leaves the literal "abc". The
	 * label also becomes tmpWordType for new fields. For example, 2 shows the numeric label and 9
	 * shows the str label.
	 */
	private void setInputMethod(int inputMethod)
	{
		String inputMethodString = "abc";
		switch (inputMethod)
		{
		case 1:
			inputMethodString = getString(R.string.z106w_input_method_abc);
			break;
		case 2:
			inputMethodString = getString(R.string.z106w_input_method_123);
			break;
		case 3:
			inputMethodString = getString(R.string.z106w_input_method_ABC);
			break;
		case 4:
			inputMethodString = getString(R.string.commonui_input_method_zh);
			break;
		case 5:
			inputMethodString = getString(R.string.commonui_input_method_cj);
			break;
		case 6:
			inputMethodString = getString(R.string.commonui_input_method_zy);
			break;
		case 7:
			inputMethodString = getString(R.string.commonui_input_method_fr);
			break;
		case 8:
			inputMethodString = getString(R.string.commonui_input_method_es);
			break;
		case 9:
			inputMethodString = getString(R.string.z106w_input_method_str);
			break;
		}
		// mBasicParent must contain the input method TextView, otherwise the cast target is null.
		TextView textView = (TextView) mBasicParent.findViewById(R.id.commonui_basic_inputmethod);
		textView.setText(inputMethodString);
		tmpWordType = inputMethodString;
		Log.i(TAG, "title input method = " + inputMethodString);
	}

	/**
	 * A null or empty label is ignored, leaving both the title and tmpWordType unchanged.
	 */
	private void setInputMethod(String inputMethodString)
	{
		if (!TextUtils.isEmpty(inputMethodString))
		{
			TextView textView = (TextView) mBasicParent.findViewById(R.id.commonui_basic_inputmethod);
			textView.setText(inputMethodString);
			tmpWordType = inputMethodString;
			Log.i(TAG, "title input method = " + inputMethodString);
		}
	}

	private void goneRemoteStatusBar()
	{
		// The status bar service is asked to hide the bar for this window's attributes only when
		// system services are supported.
		if (PttManagerService.getDefault().isSupportSysService())
		{
			StatusBarService service = (StatusBarService) ClientServiceFactory.getFactory(getApplicationContext()).getService("statusbar");
			WindowManager.LayoutParams params = getWindow().getAttributes();
			service.requestNoStatusbar(params);
		}
	}

	@Override
	protected void onDestroy()
	{
		// Undoes the registrations made in onCreate and onResume. Map entries are removed only if
		// they still point at this instance, so a newer instance of the same class keeps its own
		// entry.
		Log.i(TAG, getSimpleName() + " onDestroy ");
		clearCurrentFoucsEditText();
		unregisterPoundDownListener();
		removeInputMethdoChangedEvent();
		removeEventListeners();
		TipToneUtil.releaseToneGenerator(this);
		unregisterReceiver(inputtypeReceiver);
		unregisterRepairKeyEventReceiver();
		if (listens.get(mTag) == mListener)
		{
			listens.remove(mTag);
		}
		if (sKeyEventListeners.get(mTag) == mKeyEventListener)
		{
			sKeyEventListeners.remove(mTag);
		}
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		// Empties the pending long-click runnables as the screen leaves the foreground.
		keyCode09LongClickRunnableMap.clear();
		super.onPause();
	}

	/**
	 * 当Activity的焦点发生改变的时候
	 * 
	 * @param hasFocus
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// hasFoucsActivity and onHandleKeyEventFromIME read this map to learn whether any screen,
		// or this screen, has focus.
		sWindowFoucsMap.put(getSimpleName(), hasFocus);
		if (!hasFocus)
		{
			// 当窗口失去焦点的时候，关闭系统dialog
			SystemService.closeSystemDialogs();
		}
		ComponentName topCN = SystemService.getTopActivityComponentName();
		Log.e(TAG, "onWindowFocusChanged hasFocus = " + hasFocus + " , this class simple name = " + getClass().getSimpleName() + " , top activity = "
				+ (topCN != null ? topCN.getShortClassName() : "none"));

		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// From this point the static dispatchers forward to this screen. Nothing in this class
		// resets the tag on pause, so it stays until another screen resumes.
		sCurrentTag = mTag;
		// Replaces every BINDER_CLIENT_CALLBACK listener with this screen's, so key events from
		// the input method go only to the most recently resumed screen.
		addEventListeners();

		if (isSupportControlStatusBarTimeView())
		{
			// The main screen hides the status bar time view and every other screen shows it.
			if (isMainActivity())
			{
				SystemService.goneStatusBarTimeView();
			} else
			{
				SystemService.visibleStatusBarTimeView();
			}
		}

		// 恢复数字输入法的输入状态
		if (mFirstBasicEditText != null && mFirstBasicEditText.isEnabled())
		{

			// Restores numeric mode. The focused field's tag is preferred, and the first field's
			// tag is the fallback. Only the numeric label is reapplied; any other tag leaves the
			// title as it is.
			Object tag = null;
			if (mCurrentFoucsEditText != null)
			{
				tag = mCurrentFoucsEditText.getTag();
			} else
			{
				tag = mFirstBasicEditText.getTag();
			}

			if (tag != null && tag.toString().equals(getString(R.string.z106w_input_method_123)))
			{
				String type = tag.toString();
				mFirstBasicEditText.notifyInputMethod(2);
				setInputMethod(type);
			}
		}

	}

	@Override
	protected void onStop()
	{
		// The pound and login-success listeners are dropped when the screen stops. The pound
		// listener is added back in onResume through addEventListeners.
		removePoundEventListener();
		removeLoginSuccessListener();
		super.onStop();
	}

	/**
	 * Prints a stack trace on every call, then hands the event to the superclass's
	 * superDispatchKeyEvent rather than back into this class's dispatchKeyEvent.
	 */
	public boolean callActivityDispatchKeyEvent(KeyEvent event)
	{
		Exception e = new Exception("callActivityDispatchKeyEvent");
		e.printStackTrace();
		return super.superDispatchKeyEvent(event);
	}

	/**
	 * 回调到Activity
	 * 
	 * @param keyEvent
	 */
	protected void onKeyCode09Up(KeyEvent keyEvent)
	{
		Logger.debug(TAG, "BasicActivity#onKeyCode09Up() keycode=" + keyEvent.getKeyCode());

	}

	/**
	 * Hook for digit downs, called only while the screen is on; the base version only logs.
	 */
	protected void onKeyCode09Down(KeyEvent keyEvent)
	{
		Logger.debug(TAG, "BasicActivity#onKeyCode09Down() keycode=" + keyEvent.getKeyCode());

	}

	/**
	 * Set when onEndCallDown acted, and cleared by the next onEndCallUp.
	 */
	boolean mEndCallDownCalled = false;

	@Override
	protected boolean onEndCallDown()
	{
		// With a system call window showing, nothing happens here; HandleKeyEventFromIMERunnable
		// routes the key to handleSystemCall instead.
		if (!SystemCallManager.getInstance().existSystemCallWindow())
		{
			if (SystemService.isScreenOn())
			{
				// Returns false immediately while an inspection is running, leaving
				// mEndCallDownCalled unset.
				if (InspectManager.getInstance().isInspectStart())
				{
					return false;
				}
				// On the main screen or the lock screen the display turns off; any other screen
				// opens the main screen instead.
				if (getClass().getName().equals(Z106WMainActivity.class.getName()) || SystemService.isLockScreen())
				{

					SystemService.setScreenOff();

				} else
				{
					Intent intent = new Intent();
					intent.setClass(this, Z106WMainActivity.class);
					startActivity(intent);

				}
			} else
			{
				// 屏幕熄灭时先唤醒屏幕
				SystemService.setScreenOn();
			}
			mEndCallDownCalled = true;
		}
		return false;
	}

	/**
	 * Always ends with mEndCallDownCalled false and returns false.
	 */
	protected boolean onEndCallUp()
	{
		if (mEndCallDownCalled)
		{
			mEndCallDownCalled = false;
		} else
		{
			if (!SystemCallManager.getInstance().existSystemCallWindow())
			{
				mEndCallDownCalled = false;
			}
		}
		return false;
	}

	/**
	 * Central key router; it returns true in every case. Repeats and events the activity validator
	 * rejects are consumed without action. Each first down or up then goes to KeyEvent09Intercept.
	 * A down also plays a tone. The named hooks run only with the screen on, while handleDown and
	 * handleUp run either way so that PTT works with the display dark.
	 */
	@Override
	public boolean interceptKeyEvent(KeyEvent event)
	{
		Debug.printLog("keyTrace", "interceptKeyEvent", 12);

		boolean down = event.getAction() == KeyEvent.ACTION_DOWN;
		int keyCode = event.getKeyCode();
		Logger.info(TAG, "interceptKeyEvent event = " + (event == null ? "null" : event.toString()));

		// 只处理首次按下/抬起且通过校验的事件
		if (event.getRepeatCount() != 0 || !KeyEventValidator.ACTIVITY_KEYEVENT_VALIDATOR.validate(event))
		{
			return true;
		}

		// Passes the event to KeyEvent09Intercept, whose registered listeners include sListener.
		KeyEvent09Intercept.getInstance().dispatchKeyEvent(event);
		if (down)
		{
			interceptKeyCode2Tip(keyCode); // 映射成按键音
			if (SystemService.isScreenOn())
			{
				if (KeyEvent.KEYCODE_STAR == keyCode)
				{
					onStarDown();
				} else if (KeyEvent.KEYCODE_DPAD_CENTER == keyCode)
				{
					onConfrimDown();
				} else if (KeyEvent.KEYCODE_MENU == keyCode)
				{
					Logger.debug(TAG, "BasicActivity#interceptKeyEvent() enter on menu down");
					// When the left soft key shows the OK label, MENU acts as a confirm press.
					if (isMenuConfrimDown())
					{
						onMenuConfrimDown();
					} else
					{
						onMenuDown();
					}
				} else if (KeyEvent.KEYCODE_BACK == keyCode)
				{
					onBackDown();
				} else if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode)
				{
					onLeftDown();
				} else if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode)
				{
					onRightDown();
				} else if (KeyEvent.KEYCODE_POUND == keyCode)
				{
					onPoundDown();
				} else if (KeyEvent.KEYCODE_DPAD_UP == keyCode)
				{
					onDpadUp();
				} else if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode)
				{
					onDpadDown();
				} else if (KeyEvent.KEYCODE_CALL == keyCode)
				{
					onCallDown();
				} else if (KeyEvent.KEYCODE_DEL == keyCode)
				{
					onDelDown();
				} else if (7 <= keyCode && keyCode <= 16)
				{
					onKeyCode09Down(event);
				}
			}
			handleDown(event);

		} else
		{

			if (SystemService.isScreenOn())
			{
				if (KeyEvent.KEYCODE_STAR == keyCode)
				{
					onStarUp();
				} else if (7 <= keyCode && keyCode <= 16)
				{
					onKeyCode09Up(event);
				} else if (KeyEvent.KEYCODE_POUND == keyCode)
				{
					onPoundUp();
				} else if (KeyEvent.KEYCODE_DPAD_CENTER == keyCode)
				{
					onConfrimUp();
				}
			}
			handleUp(event);

		}
		// the end key reaches the screen as it does from the input method (onHandleKeyEventFromIME)
		if (KeyEvent.KEYCODE_ENDCALL == keyCode)
		{
			// End call is handled regardless of screen state, after the other down or up handling.
			if (down)
			{
				onEndCallDown();
			} else
			{
				onEndCallUp();
			}
		}

		return true;
	}

	private boolean isMenuConfrimDown()
	{
		// The left footer view must be a TextView; its text is compared with the commonui_ok
		// string.
		View left = findViewById(R.id.commonui_neutral_left);
		if (left != null && left.getVisibility() == View.VISIBLE)
		{
			TextView leftTextView = (TextView) left;
			String text = leftTextView.getText().toString();
			if (text.equals(getResources().getString(R.string.commonui_ok)))
			{
				return true;
			}
		}
		return false;
	}

	private void handleDown(KeyEvent keyEvent)
	{
		Log.i(TAG, "handleDown keyEvent = " + keyEvent);
		// KeyEventIntercept gets the first chance. The PTT and emergency switch runs only when it
		// reports that the event was not handled.
		if (!KeyEventIntercept.getInstance().dispatchKeyEvent(keyEvent))
		{
			handleKeyEventDown(keyEvent.getKeyCode());
		}

	}

	private void handleUp(KeyEvent keyEvent)
	{
		Log.i(TAG, "handleUp keyEvent = " + keyEvent);
		if (!KeyEventIntercept.getInstance().dispatchKeyEvent(keyEvent))
		{
			handleKeyEventUp(keyEvent.getKeyCode());
		}
	}

	/**
	 * Called by handleKeyEventDown only with the screen on; subclasses may override it.
	 */
	protected void onPttDown(int keyCode)
	{
		Log.d(TAG, "onPttDown");

		LogUtil.makeLog("Test", "onPttDown222#keyCode = " + keyCode);
		String stackTrace = Log.getStackTraceString(new Throwable());
		LogUtil.makeLog("Test", "onPttDown222#keyCode stackTrace = " + stackTrace);

		IntentHandleService.getService().onHandleIntent(SipUAApp.getAppContext(), new Intent(Zed3Intent.ACTION_PTT_DOWN));
	}

	/**
	 * The headset's PTT button while this screen is on top: the same as the PTT key.
	 */
	public void onHeadsetPttDown()
	{
		onPttDown(KeyEvent.KEYCODE_HEADSETHOOK);
	}

	/**
	 * Headset PTT release behaves like the PTT key release, including setting mCalled through
	 * onPttUp.
	 */
	public void onHeadsetPttUp()
	{
		onPttUp(KeyEvent.KEYCODE_HEADSETHOOK);
	}

	protected void onPttUp(int keyCode)
	{
		Log.d(TAG, "onPttUp");
		IntentHandleService.getService().onHandleIntent(SipUAApp.getAppContext(), new Intent(Zed3Intent.ACTION_PTT_UP));
		// Tells handleKeyEventUp that PTT_UP was already sent for this release.
		mCalled = true;
	}

	private void lockScreen()
	{
		// Rescans the layout. The lock screen opens only when no focused BasicEditText is
		// recorded.
		findBasicEditText(mBasicParent);
		if (mCurrentFoucsEditText == null)
		{
			Intent intent = new Intent(this, Z106WLockScreenActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Entry point for every key event. Group-switch keys send SWITCH_GROUP intents first. Injected
	 * events go straight to onHandleEvent and the superclass dispatch. Keys that need remapping
	 * are re-injected with the target code and consumed. Other events reach interceptKeyEvent
	 * unless BasicViewRoot already intercepted them, though keys in NOT_INTERCEPT_KEY_EVENT always
	 * reach it.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		int keyCode = event.getKeyCode();
		try
		{
			Log.i("keyTrace", "[dispatchKeyEvent] action = " + event.getAction() + ", keyCode = " + keyCode);
			// For STD_SWITCH keys, a down sends SWITCH_GROUP_DOWN and any other action sends the
			// UP intent. The event is not consumed here and continues below.
			if (event.getRepeatCount() == 0 && KeyEventToKeventAdapter.getInstance().getTargetKeyMapForStd().containsKey(keyCode))
			{
				String testTip = KeyEventToKeventAdapter.getInstance().getTargetKeyMapForStd().get(keyCode);
				if ("STD_SWITCH".equals(testTip))
				{
					if (event.getAction() == KeyEvent.ACTION_DOWN)
					{
						IntentHandleService.getService().onHandleIntent(SipUAApp.getAppContext(), new Intent("com.ralrebex.action.SWITCH_GROUP_DOWN"));
					} else
					{
						IntentHandleService.getService().onHandleIntent(SipUAApp.getAppContext(), new Intent("com.ralrebex.action.SWITCH_GROUP_UP"));
					}
				}
			}

			if (event.getRepeatCount() == 0)
			{
				Log.i("keyTrace", "BasicActivity&dispatchKeyEvent BasicViewRoot.mIsIntercept = " + BasicViewRoot.sIsIntercepted + "\nkeyEvent = "
						+ event.toString());

			}

			boolean isInjectEvent = KeyEventValidator.isInjectKeyevent(event);
			Log.i("keyTrace", "isInjectEvent = " + isInjectEvent);
			// The interception flag is not checked on this path; the finally block still clears
			// it.
			if (isInjectEvent)
			{
				// 注入的事件直接交给子类和Activity处理，不做拦截
				onHandleEvent(event);
				boolean result = callActivityDispatchKeyEvent(event);
				Log.i("keyTrace", "BasicActivity&dispatchKeyEvent callActivityDispatchKeyEvent = " + event + " , has no modifier = "
						+ event.hasNoModifiers() + " , result = " + result + " , isctrlpressed = " + event.isCtrlPressed() + " , keyCode = " + keyCode);
				return result;
			}

			KeyEventToKeventAdapter.ResourceKeyEvent resKeyevent = KeyEventToKeventAdapter.getInstance().needWrapKeyEvent(event);
			if (resKeyevent == null)
			{
				// Keys in this list reach interceptKeyEvent even when BasicViewRoot has set
				// sIsIntercepted.
				if (FwUtil.contains(keyCode, BasicViewRoot.NOT_INTERCEPT_KEY_EVENT))
				{
					Log.i("keyTrace", "BasicActivity&dispatchKeyEvent FwUtil.contains = true");
					interceptKeyEvent(event);
				} else
				{
					Logger.info("keyTrace", "BasicViewRoot.sIsIntercepted = " + BasicViewRoot.sIsIntercepted);
					if (!BasicViewRoot.sIsIntercepted)
					{
						interceptKeyEvent(event);
					}
				}
			} else
			{
				// 需要映射的按键以目标按键码重新注入，原事件视为已消费
				try
				{
					// The original event is consumed whether the injection succeeds or fails.
					KeyEvent keyEvent = InputManagerWarpper.obtain(event, resKeyevent.getTargetKeyCode());
					Log.i("keyTrace", "BasicActivity&dispatchKeyEvent injectInputEvent = " + event);
					InputManagerWarpper.getDefault().injectInputEvent(keyEvent);
				} catch (RemoteException e)
				{
					e.printStackTrace();
				} catch (Throwable e)
				{
					// 注入失败时同样视为已消费
				}
				return true;
			}
		} finally
		{
			// Cleared after every path, including the early returns, so each event starts with the
			// flag unset.
			BasicViewRoot.sIsIntercepted = false;
			Logger.info("keyTrace", "BasicViewRoot.sIsIntercepted = false");
		}
		// With the screen off, the event is consumed here and never reaches the views.
		boolean result = true;
		if (SystemService.isScreenOn())
		{
			result = callActivityDispatchKeyEvent(event);
		}
		return result;
	}

	/**
	 * handle key event in subclass of {@link BasicActivity}
	 * 
	 * @param event
	 */
	public void onHandleEvent(KeyEvent event)
	{
	}

	/**
	 * Lets subclasses reach the superclass dispatch without going through this class's routing.
	 */
	protected boolean dispatchKeyEvent2(KeyEvent event)
	{
		return super.dispatchKeyEvent(event);
	}

	private boolean mCalled = false;

	/**
	 * Hook for MONITOR_EVENT events arriving through mEventListener; empty by default.
	 */
	protected void handleMonitorEvent(Event event)
	{

	}

	/**
	 * With the screen on, state 1 rejects the call and 3 ends it. State 2 ends it at once if the
	 * window has shown for 5 s; otherwise status_3 is shown and the call ends after the rest. For
	 * example, a window shown 1200 ms ago ends 3800 ms later. With the screen off, the device is
	 * unlocked and woken instead.
	 */
	protected void handleSystemCall()
	{
		// The current call must be non-null; the only caller here checks existSystemCallWindow
		// first.
		SystemCall mSystemCall = SystemCallManager.getInstance().getCurrentCall();
		if (SystemService.isScreenOn())
		{
			final SystemCallManager callManager = SystemCallManager.getInstance();
			if (mSystemCall.getState() == 1)
			{
				callManager.rejectCall(mSystemCall, SipUAApp.getAppContext());
			} else if (mSystemCall.getState() == 3)
			{
				callManager.endCall(mSystemCall, SipUAApp.getAppContext());
			} else if (mSystemCall.getState() == 2)
			{
				final SystemCallWindow callWindow = callManager.getCurrentSystemCallWindow();
				long showTime = callWindow.getShowTime();
				if (System.currentTimeMillis() - showTime >= 5000)
				{
					callManager.endCall(mSystemCall, SipUAApp.getAppContext());
				} else
				{
					long offset = System.currentTimeMillis() - showTime;
					Log.i("systemCallTrace", "incomming delay reject time = " + (5000 - offset));
					callWindow.updateProgressText(getString(R.string.status_3));
					SipUAApp.getMainThreadHandler().postDelayed(new Runnable()
					{

						@Override
						public void run()
						{
							callManager.endCall(mSystemCall, SipUAApp.getAppContext());
						}
					}, 5000 - offset);
				}

			}
		} else
		{
			SystemService.unLockScreen();
			SystemService.setScreenOn();
		}
	}

	protected void onHandleKeyEventFromIME(KeyEvent imKeyEvent)
	{
		int keyaction = imKeyEvent.getAction();
		int keycode = imKeyEvent.getKeyCode();

		boolean flag = false;
		Boolean b = sWindowFoucsMap.get(getSimpleName());
		if (b != null)
		{
			flag = b;
		}

		// PTT and emergency keys from the input method are handled only when this screen's window
		// lacks focus, or when no focus was ever recorded. With focus, only the end-call handling
		// below runs here.
		if (sWindowFoucsMap.size() == 0 || !flag)
		{
			Log.i("keyEventTrace", "receive inputmethod hanlde ptt");
			if (keyaction == KeyEvent.ACTION_DOWN)
			{
				handleDown(imKeyEvent);
			} else if (keyaction == KeyEvent.ACTION_UP)
			{
				handleUp(imKeyEvent);
			}
		}

		// End call is handled whatever the focus state.
		if (keyaction == KeyEvent.ACTION_DOWN && keycode == KeyEvent.KEYCODE_ENDCALL)
		{
			onEndCallDown();
		} else if (keyaction == KeyEvent.ACTION_UP && keycode == KeyEvent.KEYCODE_ENDCALL)
		{
			onEndCallUp();
		}
	}

	protected void onLoginSuccess()
	{

	}

	protected void onLoginFail(String string)
	{

	}

	protected void addPoundEventListener()
	{

		// Only screens with a BasicEditText listen for pound, which opens the input method popup.
		if (mExistEditText)
		{
			EventDispatcher.getDefault().addEventListener(EventType.POUND_DOWN_EVENT, mEventListener);
		}

	}

	protected void removePoundEventListener()
	{

		if (mExistEditText)
		{
			EventDispatcher.getDefault().deleteEventListener(EventType.POUND_DOWN_EVENT, mEventListener);
		}

	}

	private void addEventListeners()
	{
		// Added on every resume, paired with the removal in onDestroy.
		EventDispatcher.getDefault().addEventListener(EventType.GPS_STATE_CHANGED_EVENT, mEventListener);
		// Clearing first leaves this screen's listener as the only one for input method key
		// callbacks.
		EventDispatcher.getDefault().deleteEventListeners(EventType.BINDER_CLIENT_CALLBACK);
		EventDispatcher.getDefault().addEventListener(EventType.BINDER_CLIENT_CALLBACK, mEventListener);

		addPoundEventListener();

	}

	private void removeEventListeners()
	{
		// Removal is by listener identity, so other screens' registrations are untouched.
		EventDispatcher.getDefault().deleteEventListener(EventType.GPS_STATE_CHANGED_EVENT, mEventListener);
		EventDispatcher.getDefault().deleteEventListener(EventType.NETWORK_STATE_CHANGED_EVENT, mEventListener);
		EventDispatcher.getDefault().deleteEventListener(EventType.POUND_DOWN_EVENT, mEventListener);
		EventDispatcher.getDefault().deleteEventListener(EventType.GQT_REGISTER_FAIL, mEventListener);

		removePoundEventListener();
	}

	private void addLoginSuccessListener()
	{
		// Clears every GQT_REGISTER_SUCCESS listener first, so only this screen's remains.
		EventDispatcher.getDefault().deleteEventListeners(EventType.GQT_REGISTER_SUCCESS);
		EventDispatcher.getDefault().addEventListener(EventType.GQT_REGISTER_SUCCESS, mEventListener);
	}

	private void removeLoginSuccessListener()
	{
		EventDispatcher.getDefault().deleteEventListener(EventType.GQT_REGISTER_SUCCESS, mEventListener);
	}

	/**
	 * Left empty: the superclass implementation is not called.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
	}

	/**
	 * Left empty as well, so the superclass does not save any state here.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{

	}

	/**
	 * Depth-first walk of the layout. It records that a BasicEditText exists and keeps the first
	 * one met. For a focused field it also shows the field's input method, attaches this activity
	 * as focus listener if the field has none, and remembers the field as current. It only sets
	 * fields and never clears them.
	 */
	private void findBasicEditText(ViewGroup viewGroup)
	{

		int count = viewGroup.getChildCount();
		for (int i = 0; i < count; i++)
		{

			View view = viewGroup.getChildAt(i);
			if (view instanceof BasicEditText)
			{
				mExistEditText = true;
				BasicEditText basicEditText = ((BasicEditText) view);
				if (mFirstBasicEditText == null)
				{
					mFirstBasicEditText = basicEditText;
				}
				if (basicEditText.isFocusable() && basicEditText.isFocused())
				{
					setInputMethod(basicEditText.getInputMethodType());
					if (basicEditText.getOnFocusChangeListener() == null)
					{
						basicEditText.setOnFocusChangeListener(this);
					}
					if (basicEditText.hasFocus())
					{
						mCurrentFoucsEditText = basicEditText;
					}
				} else
				{
					if (mFirstBasicEditText == null)
					{
						mFirstBasicEditText = basicEditText;
					}
				}

			} else if (view instanceof ViewGroup)
			{
				findBasicEditText((ViewGroup) view);
			}
		}

	}

	/**
	 * Same walk as findBasicEditText, but it leaves the title text untouched; it is used right
	 * before the popup is shown.
	 */
	private void setCurrentFoucsEditText(ViewGroup viewGroup)
	{

		int count = viewGroup.getChildCount();
		for (int i = 0; i < count; i++)
		{

			View view = viewGroup.getChildAt(i);
			if (view instanceof BasicEditText)
			{
				mExistEditText = true;
				BasicEditText basicEditText = ((BasicEditText) view);
				if (mFirstBasicEditText == null)
				{
					mFirstBasicEditText = basicEditText;
				}
				if (basicEditText.isFocusable() && basicEditText.isFocused())
				{

					if (basicEditText.getOnFocusChangeListener() == null)
					{
						basicEditText.setOnFocusChangeListener(this);
					}
					if (basicEditText.hasFocus())
					{
						mCurrentFoucsEditText = basicEditText;
					}
				} else
				{
					if (mFirstBasicEditText == null)
					{
						mFirstBasicEditText = basicEditText;
					}
				}
			} else if (view instanceof ViewGroup)
			{
				setCurrentFoucsEditText((ViewGroup) view);
			}
		}

	}

	@Override
	public boolean handle(Event event)
	{
		// The change may arrive on any thread, so the code is posted to mHandler and the TextView
		// is updated on the handler's thread. The method always returns false.
		EventType eventType = event.getEventType();
		if (eventType == EventType.INPUT_METHOD_CHANGED)
		{
			// 输入法切换事件
			final int inputMethodString = event.getCode();
			mHandler.post(new Runnable()
			{

				@Override
				public void run()
				{
					setInputMethod(inputMethodString);
				}
			});
		}
		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{

	}

	/**
	 * True right after the keyboard was hidden. It adds a 350 ms delay to the next popup and is
	 * reset when the popup shows.
	 */
	boolean isHide = false;

	/**
	 * show input method select dialog
	 */
	protected void showInputMethodSelectDialog()
	{
		int Delayed;
		// 350 ms after the keyboard was hidden, and at once otherwise.
		if (isHide)
		{
			Delayed = 350;
		} else
		{
			Delayed = 0;
		}
		mHandler.postDelayed(new Runnable()
		{

			@Override
			public void run()
			{

				TextView textView = (TextView) mBasicParent.findViewById(R.id.commonui_basic_inputmethod);
				Logger.debug("bas  icTrace", "showInputMethodSelectDialog enter");
				// The popup is anchored to the title's input method view.
				InputMethodPopupWindow.showDropDownPopupWindow(BasicActivity.this, textView);
				isHide = false;

			}
		}, Delayed);
	}

	/**
	 * Removes every '#' and puts the cursor at the end; empty text is left untouched. For example,
	 * "12#3#" becomes "123" with the cursor at position 3.
	 */
	protected void removePound(BasicEditText eidtText)
	{
		String text = eidtText.getText().toString();
		if (!TextUtils.isEmpty(text))
		{
			text = text.replaceAll("#", "");
			eidtText.setText(text);
			eidtText.setSelection(eidtText.getText().length());
		}
	}

	protected void interceptKeyCode2Tip(int keyCode)
	{
		int type;
		// Codes 7 to 22 (the digits, star, pound and the four D-pad directions) pass their own
		// code as the tone type. For example, KEYCODE_5 (12) plays type 12.
		if (7 <= keyCode && keyCode <= 22)
		{
			type = keyCode;
		} else if (KeyEvent.KEYCODE_BACK == keyCode || KeyEvent.KEYCODE_CALL == keyCode || KeyEvent.KEYCODE_ENDCALL == keyCode
				|| KeyEvent.KEYCODE_MENU == keyCode || KeyEvent.KEYCODE_DPAD_CENTER == keyCode)
		{
			// 功能键统一使用同一种按键音
			type = 6;
		} else
		{
			return;
		}
		// Keys outside both groups returned above and play no tone.
		TipToneUtil.palyTipTone(this, type);
	}

	/**
	 * Turns the short codes zh, zy, cj, fr and es into labels and uses any other value as it is.
	 * It then updates the title and broadcasts the matching mode.
	 */
	BroadcastReceiver inputtypeReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context mContext, Intent intent)
		{
			String frontType = intent.getStringExtra("inputtype");
			Log.i("mInputType", "BasicActivity---fronttype---" + frontType);
			if (frontType.equals("zh"))
			{
				frontType = getString(R.string.commonui_input_method_zh);
			} else if (frontType.equals("zy"))
			{
				frontType = getString(R.string.commonui_input_method_zy);
			} else if (frontType.equals("cj"))
			{
				frontType = getString(R.string.commonui_input_method_cj);
			} else if (frontType.equals("fr"))
			{
				frontType = getString(R.string.commonui_input_method_fr);
			} else if (frontType.equals("es"))
			{
				frontType = getString(R.string.commonui_input_method_es);
			}
			setInputMethod(frontType);
			notifyInputMethod(frontType);

		}
	};

	/**
	 * Sends one action for each known label. Any other label, including the str label, sends
	 * SYMBOL_WORD.
	 */
	public void notifyInputMethod(String inputMethodType)
	{
		Log.i("mInputType", "inputMethodType--" + inputMethodType);
		if (inputMethodType.equals(getString(R.string.z106w_input_method_ABC)))
		{
			sendBroadcast(new Intent("com.ralrebex.action.UPPER_WORD"));
		} else if (inputMethodType.equals(getString(R.string.z106w_input_method_abc)))
		{
			sendBroadcast(new Intent("com.ralrebex.action.LOWER_WORD"));
		} else if (inputMethodType.equals(getString(R.string.z106w_input_method_123)))
		{
			sendBroadcast(new Intent("com.ralrebex.action.NUMBER"));
		} else if (inputMethodType.equals(getString(R.string.commonui_input_method_zh)))
		{
			sendBroadcast(new Intent("com.ralrebex.action.CHINESE"));
		} else if (inputMethodType.equals(getString(R.string.commonui_input_method_zy)))
		{
			sendBroadcast(new Intent("com.ralrebex.action.ZHUYIN"));
		} else if (inputMethodType.equals(getString(R.string.commonui_input_method_cj)))
		{
			sendBroadcast(new Intent("com.ralrebex.action.CANGJIE"));
		} else if (inputMethodType.equals(getString(R.string.commonui_input_method_fr)))
		{
			sendBroadcast(new Intent("com.ralrebex.action.FR"));
		} else if (inputMethodType.equals(getString(R.string.commonui_input_method_es)))
		{
			sendBroadcast(new Intent("com.ralrebex.action.ES"));
		} else
		{
			sendBroadcast(new Intent("com.ralrebex.action.SYMBOL_WORD"));
		}
	}

	private void registerBroadcastReceiver()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction(FORNT_INPUTTYPE_ACTION);
		registerReceiver(inputtypeReceiver, filter);
	}

	/**
	 * Replays a corrected up event only if the last up event saved from the input method path was
	 * canceled. With no saved up event, or one that was not canceled, the broadcast is ignored.
	 */
	BroadcastReceiver mRepairUpKeyEventReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			KeyEvent repair = intent.getParcelableExtra("com.ralrebex.extra.REPAIR_UP_KEY_EVENT");
			Log.e("keyEventTrace", "onReceiver repair up event = " + repair + " , savedLastUpEvent = " + mSavedLastUpEvent);

			if (mSavedLastUpEvent == null)
			{
				return;
			}

			if (mSavedLastUpEvent.isCanceled())
			{
				Log.e("keyEventTrace", "repair up event success");
				handleUp(repair);
			} else
			{
				return;
			}

		}
	};

	/**
	 * True if any recorded screen window had focus at its last change.
	 */
	private boolean hasFoucsActivity()
	{
		boolean result = false;
		for (Map.Entry<String, Boolean> value : sWindowFoucsMap.entrySet())
		{
			if (value.getValue() == true)
			{
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Runs onKeyCode09LongClick once while alive and then marks itself dead, so a runnable that
	 * was never armed or has already fired does nothing.
	 */
	private class KeyCode09LongClickRunnable implements Runnable
	{

		int keyCode = 0;
		public static final int UPEVENT_AVAILABEL_COUNT = 2;
		int upCount = 0;
		boolean isAlive = false;

		public KeyCode09LongClickRunnable(int keyCode)
		{
			super();
			this.keyCode = keyCode;
		}

		@Override
		public void run()
		{

			if (isAlive())
			{
				onKeyCode09LongClick(keyCode);
				setIsAlive(false);
			}
		}

		public void setIsAlive(boolean isAlive)
		{
			this.isAlive = isAlive;
		}

		public boolean isAlive()
		{

			return isAlive;
		}

		public void setUpCount(int upCount)
		{
			this.upCount = upCount;
		}

		public int getUpCount()
		{
			return upCount;
		}

	}

	/**
	 * Pending long-click runnable for each key code; onPause clears it.
	 */
	HashMap<Integer, KeyCode09LongClickRunnable> keyCode09LongClickRunnableMap = new HashMap<Integer, KeyCode09LongClickRunnable>();

	/**
	 * After the superclass handling, the pre-IME event is wrapped and reaches interceptKeyEvent
	 * through mEventListener's DISPATCH_KEY_EVENT_PRE_IME case.
	 */
	@Override
	public void handleKeyEventFromPreIME(KeyEvent event)
	{
		super.handleKeyEventFromPreIME(event);
		mEventListener.handle(Event.obtain(event, EventType.DISPATCH_KEY_EVENT_PRE_IME));
	}

	/**
	 * Last up event seen by HandleKeyEventFromIMERunnable; it is set to null when a later event is
	 * not an up.
	 */
	private KeyEvent mSavedLastUpEvent = null;

	/**
	 * Posted to the main thread handler once for each BINDER_CLIENT_CALLBACK event, whose data
	 * must be a KeyEvent.
	 */
	private final class HandleKeyEventFromIMERunnable implements Runnable
	{
		Event event;

		HandleKeyEventFromIMERunnable(Event event)
		{
			this.event = event;
		}

		@Override
		public void run()
		{
			Log.e("keyEventTrace", "has linked launcher = " + CalledByLauncherService.hasLauncherLinked());

			Log.i("keyEventTrace", "receive inputmethod send keyevent , thread id = " + Thread.currentThread().getId());

			Object obj = event.getData();
			KeyEvent imKeyEvent = (KeyEvent) obj;
			// While a system call window shows, only an end-call down (through handleSystemCall)
			// and the emergency key are acted on. An emergency down carries the SYSTEM_CALL caller
			// extra, and an emergency up goes through handleUp.
			if (SystemCallManager.getInstance().existSystemCallWindow())
			{
				Log.i("keyEventTrace", "exist system call window break");
				if (imKeyEvent.getRepeatCount() == 0 && imKeyEvent.getAction() == KeyEvent.ACTION_DOWN && imKeyEvent.getKeyCode() == KeyEvent.KEYCODE_ENDCALL)
				{
					handleSystemCall();
				} else if (imKeyEvent.getRepeatCount() == 0 && imKeyEvent.getKeyCode() == KeyEvent.KEYCODE_HENKAN)
				{
					if (imKeyEvent.getAction() == KeyEvent.ACTION_DOWN)
					{
						Intent intent = new Intent(Zed3Intent.ACTION_ALARM_EMERGENCY_DOWN);
						intent.putExtra("com.ralrebex.extra.ALARM_EMERGENCY_CALLER", com.ralrebex.sipua.z106w.fw.util.PttManagerService.AlarmEmergencyCaller.SYSTEM_CALL.name());
						IntentHandleService.getService().onHandleIntent(SipUAApp.getAppContext(), intent);
					} else
					{
						handleUp(imKeyEvent);
					}
				}
			} else
			{

				// With the lock screen setting off, an end-call release while the display is dark
				// and no screen window has focus only wakes the display.
				if (!SharedPreferencesUtil.getLockScreen() && imKeyEvent.getRepeatCount() == 0 && imKeyEvent.getAction() == KeyEvent.ACTION_UP
						&& imKeyEvent.getKeyCode() == KeyEvent.KEYCODE_ENDCALL && !SystemService.isScreenOn() && !hasFoucsActivity())
				{
					SystemService.setScreenOn();
				} else
				{

					mSavedLastUpEvent = imKeyEvent.getAction() == KeyEvent.ACTION_UP ? imKeyEvent : null;

					// Events the IME validator rejects are saved as an up event when they are one,
					// but are not otherwise handled.
					if (KeyEventValidator.IME_KEYEVENT_VALIDATOR.validate(imKeyEvent))
					{
						onHandleKeyEventFromIME(imKeyEvent);
					}
				}
			}
		}
	}

	public void handleKeyClick(int keyCode)
	{
		Log.i(TAG, "handleKeyClick keyCode= " + keyCode);
		// Only digit codes reach onKeyCode09Click; any other code is dropped.
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_0:
		case KeyEvent.KEYCODE_1:
		case KeyEvent.KEYCODE_2:
		case KeyEvent.KEYCODE_3:
		case KeyEvent.KEYCODE_4:
		case KeyEvent.KEYCODE_5:
		case KeyEvent.KEYCODE_6:
		case KeyEvent.KEYCODE_7:
		case KeyEvent.KEYCODE_8:
		case KeyEvent.KEYCODE_9:
			onKeyCode09Click(keyCode);
			break;
		}
	}

	public void handleKeyLongClick(int keyCode)
	{
		Log.i(TAG, "handleKeyLongClick keyCode= " + keyCode);
		// Same filter for long presses, which go to onKeyCode09LongClick.
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_0:
		case KeyEvent.KEYCODE_1:
		case KeyEvent.KEYCODE_2:
		case KeyEvent.KEYCODE_3:
		case KeyEvent.KEYCODE_4:
		case KeyEvent.KEYCODE_5:
		case KeyEvent.KEYCODE_6:
		case KeyEvent.KEYCODE_7:
		case KeyEvent.KEYCODE_8:
		case KeyEvent.KEYCODE_9:
			onKeyCode09LongClick(keyCode);
			break;
		}
	}

	@Override
	protected boolean onBackDown()
	{
		// A back press closes the screen, and returning true marks it as handled.
		finish();
		return true;
	}

	/**
	 * One listener object is shared by all dispatcher registrations of this screen, so each delete
	 * matches its add. It always returns false.
	 */
	final EventListener mEventListener = new EventListener()
	{

		@Override
		public boolean handle(Event event)
		{
			Logger.debug(TAG, "BasicActivity#handle event = " + event);
			if (event != null)
			{
				EventType eventType = event.getEventType();
				event.getCode();

				if (eventType != null)
				{
					switch (eventType)
					{
					case SCREEN_OFF_EVENT:

						// When the screen turns off, the lock screen opens unless a field has
						// focus.
						lockScreen();
						break;

					case BINDER_CLIENT_CALLBACK:
						// Handling is posted to the application's main thread handler.
						SipUAApp.getMainThreadHandler().post(new HandleKeyEventFromIMERunnable(event));

						break;

					case MONITOR_EVENT:
					{
						handleMonitorEvent(event);
					}
						break;

					case POUND_DOWN_EVENT:
					{
						if (mExistEditText)
						{
							setCurrentFoucsEditText(mBasicParent);
							if (mCurrentFoucsEditText != null)
							{

								String type = (String) mCurrentFoucsEditText.getTag();
								// With the numeric label on the focused field, pound does nothing
								// here. Any other mode hides the keyboard and opens the input
								// method popup.
								if (!TextUtils.isEmpty(type) && type.equals(getString(R.string.z106w_input_method_123)))
								{
								} else
								{
									InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
									if (imm != null)
									{
										if (imm.isActive())
										{
											isHide = imm.hideSoftInputFromWindow(mCurrentFoucsEditText.getWindowToken(), 0);// 强制隐藏键盘
										}

										showInputMethodSelectDialog();
									}
								}
							}
						}
					}

						break;
					case DISPATCH_KEY_EVENT_PRE_IME:
					{
						Log.i("keyEventTrace", "pre ime handle key event , tid = " + Thread.currentThread().getId());
						KeyEvent keyEvent = (KeyEvent) event.getData();
						// Pre-IME events go through the same router as dispatched events.
						interceptKeyEvent(keyEvent);
					}
						break;
					default:
						break;
					}
				}
			}
			return false;
		}
	};
}
