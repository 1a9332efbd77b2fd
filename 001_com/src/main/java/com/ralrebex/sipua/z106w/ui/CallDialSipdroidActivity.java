/*
 * Runs one dial-pad tab page. On-screen keypad taps and hardware digit keys insert characters into
 * the number field at the cursor and play DTMF feedback tones. Every text change is checked for a
 * *#keyword#* service code, which KeyHandleManager passes to the shared key handler. The call,
 * menu and PTT keys first normalize the typed number: text containing '*' is expanded by
 * parserNum, and plain digits go through an alias lookup. The number then leads to a voice, video
 * or temporary group call, or to a contact or message composer. The tab framework must call
 * createTabParams first, because it stores the context that everything else uses.
 * onContentLayoutCreate then binds the views, resume creates the tone generator, and destroy
 * releases it.
 */
package com.ralrebex.sipua.z106w.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.location.MemoryMg;
import com.ralrebex.log.Logger;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.common.ui.menu.MenuBoxBuilder;
import com.ralrebex.sipua.systemcall.SystemCall;
import com.ralrebex.sipua.systemcall.SystemCallManager;
import com.ralrebex.sipua.ui.CheckNetStatusActivity;
import com.ralrebex.sipua.ui.DebugModeActivity;
import com.ralrebex.sipua.ui.LogcatActivity;
import com.ralrebex.sipua.ui.PackageInfoActivity;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.StdMenuBoxActivity;
import com.ralrebex.sipua.ui.StdMessageBoxActivity;
import com.ralrebex.sipua.ui.contact.ContactUtil;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.ui.lowsdk.TempGroupCallUtil;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.bean.IntercomMessageInfoBean;
import com.ralrebex.sipua.z106w.bean.MessageInfoBean;
import com.ralrebex.sipua.z106w.fw.ui.DefaultTabLayoutLifecycleHandler;
import com.ralrebex.sipua.z106w.fw.ui.TabContentLayout;
import com.ralrebex.sipua.z106w.fw.util.FinishAtyUtil;
import com.ralrebex.sipua.z106w.fw.util.TipToneUtil;
import com.ralrebex.sipua.z106w.service.IntercomMessageManger;
import com.ralrebex.sipua.z106w.service.PttUserServiceManager;
import com.ralrebex.sipua.z106w.service.SystemMessageManager;
import com.ralrebex.toast.MyToast;
import com.ralrebex.utils.LogUtil;
import com.ralrebex.utils.Zed3Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as a page inside a host activity and as the click and long-click listener for every
 * keypad button; hardware keys reach it through the on...Down and on...Up overrides of the
 * lifecycle handler base class.
 */
public class CallDialSipdroidActivity extends DefaultTabLayoutLifecycleHandler implements View.OnClickListener, View.OnLongClickListener {
	private static final String TAG = CallDialSipdroidActivity.class.getSimpleName();;
	private EditText numTxt = null;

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
	 * Holds the "keyNum" extra read by setFirstNumber; it is null when the host intent carries no
	 * such extra.
	 */
	private String buttonNum = "";

	private ImageButton btndialy = null;
	private ImageButton btndel = null;
	private String CurGrpID = "";
	public static final boolean market = false;
	public static final boolean release = true;
	public static final String NULLSTR = "--";
	/** 灰色 */
	public static final String COLOR_LIGHT = "#FFBDBDBD";// #FFBDBDBD
	private static PopupWindow popupWindow;
	private ImageButton saveNumber, videoCall;
	protected String numberViewText;
	private String numberString;
	private LinearLayout popup_video;
	public String mClickedItemNumber;

	protected String mClickedItemName;
	protected String mNumber;
	ImageButton back_btn;

	/**
	 * Duration passed to ToneGenerator.startTone for every keypad tone.
	 */
	private static final int TONE_LENGTH_MS = 150;
	/**
	 * Static, so all instances share it; InitCallScreen puts the same entries again on every
	 * layout creation, which only overwrites them. Keys are the characters given to playTone, with
	 * 'd' standing for the delete button.
	 */
	public static final HashMap<Character, Integer> mToneMap = new HashMap<Character, Integer>();
	/**
	 * Built lazily on resume and released on destroy; while it is null, playTone logs and plays
	 * nothing.
	 */
	private ToneGenerator mToneGenerator;

	/**
	 * Serializes creation of mToneGenerator in onContentLayoutResume with the startTone call in
	 * playTone.
	 */
	private Object mToneGeneratorLock = new Object();

	protected boolean isResumed;
	protected boolean isWaitingForNewData;
	/**
	 * Assigned only in createTabParams; every method that touches resources, services or the host
	 * depends on that call having happened first.
	 */
	private Context mContext;
	private Cursor mCursor;

	private View mContentView;
	private View mRootView;
	/** 是否启动DTMF */
	private boolean mDTMFToneEnabled;

	private boolean isUserShowKeyboard;
	private boolean isUserHideKeyboard;
	private boolean isKeyBoardHided;
	private ScaleAnimation keyBoardShowSA;

	private ScaleAnimation keyBoardHideSA;

	private DataBaseService dbService;

	private View callHistoryView;
	private View callHistoryOverView;

	private boolean isEditMode;

	private boolean needShowKeyBoardOnResume;
	private ListView callHistoryListView;

	protected int mPosition;
	private View keyboardView;
	private View currentClickedView;

	protected int scrollCount = 0;

	/**
	 * Filled by makeCall or makeMenu just before makePhoneCall hands it to the menu box.
	 */
	String[] menuItems;
	private String tag = "SipdroidActivity";

	/**
	 * Mirrors the number field's focus; while it is true, downHardKey and downHardKeyPound insert
	 * nothing.
	 */
	protected boolean numTxtfocus = true;
	private static PopupWindow menuPopupWindow = null;
	boolean isKeyboard = false;

	// Handles the secret codes entered as *#<code>#* on the dial pad
	KeyHandler handler = new KeyHandler() {
		private String TAG = "BasicActivity";

		@Override
		public void onKeyHandle(int key) {
			switch (key) {
				case 0: {
					Log.i(TAG, key + "\ufffd\ufffd\ufffd\uec7b\u0461\ufffd\ufffd\ufffd\ufffd");
					Intent intent = new Intent("com.ralrebex.action.START_SYSTEM_DIAL");
					// FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast also reach receivers in
					// applications that are in the stopped state.
					intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
					mContext.sendBroadcast(intent);
					break;
				}
				case 1:
					Log.i(TAG, key + "\ufffd\ufffd\ufffd\uec7b\u0461\ufffd\ufffd\ufffd\ufffd");
					mContext.startActivity(new Intent(mContext, PackageInfoActivity.class));
					getMyFatherAty().finish();
					break;
				case 2:
					Log.i(TAG, key + "\ufffd\ufffd\ufffd\uec7b\u0461\ufffd\ufffd\ufffd\ufffd");
					mContext.sendBroadcast(new Intent("com.ralrebex.action.REBOOT_JQT"));
					// System.exit ends the whole process right after the broadcast is sent, so the
					// break below is never reached.
					System.exit(0);
					break;
				case 3:
					Log.i(TAG, key + "\ufffd\ufffd\ufffd\uec7b\u0461\ufffd\ufffd\ufffd\ufffd");
					mContext.startActivity(new Intent(mContext, DebugModeActivity.class));
					getMyFatherAty().finish();
					break;
				case 4:
					Log.i(TAG, key + "\ufffd\ufffd\ufffd\uec7b\u0461\ufffd\ufffd\ufffd\ufffd");
					mContext.startActivity(new Intent(mContext, CheckNetStatusActivity.class));
					getMyFatherAty().finish();
					break;
				case 5:
					mContext.startActivity(new Intent(mContext, LogcatActivity.class));
					getMyFatherAty().finish();
					Log.i(TAG, key + "\ufffd\ufffd\ufffd\uec7b\u0461\ufffd\ufffd\ufffd\ufffd");
					break;
				case 6:
					Log.i(TAG, key + "\ufffd\ufffd\ufffd\uec7b\u0461\ufffd\ufffd\ufffd\ufffd");
					try {
						// Starts an activity of another package by explicit component name in a
						// new task; if it cannot be started, the exception is only printed and the
						// host stays open.
						Intent intent = new Intent();
						intent.putExtra("extra_mode", 0);
						intent.setClassName("com.uusafe.emm.android", "com.uusafe.emm.android.activity.WelcomeActivity");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
						getMyFatherAty().finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 7:
					// Keys 7 to 9 are registered but only log.
					Log.i(TAG, key + "\ufffd\ufffd\ufffd\uec7b\u0461\ufffd\ufffd\ufffd\ufffd");
					break;
				case 8:
					Log.i(TAG, key + "\ufffd\ufffd\ufffd\uec7b\u0461\ufffd\ufffd\ufffd\ufffd");
					break;
				case 9:
					Log.i(TAG, key + "\ufffd\ufffd\ufffd\uec7b\u0461\ufffd\ufffd\ufffd\ufffd");
					break;
				case 10:
					Log.i(TAG, key + "\ufffd\ufffd\ufffd\uec7b\u0461\ufffd\ufffd\ufffd\ufffd");
					// Both static flags are set before the settings screen is started, so they are
					// already in place when it opens.
					GQTSettingsActivity.isSleepMode = true;
					GQTSettingsActivity.isShowlocation = true;
					mContext.startActivity(new Intent(mContext, GQTSettingsActivity.class));
					getMyFatherAty().finish();
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onContentLayoutCreate(TabContentLayout tabLayout) {
		// The order matters: view lookups need mContentView and mRootView, setFirstNumber needs
		// numTxt from initKeyBoard, and dbService is fetched last, so short-number lookups work
		// only after this method has returned.
		mContentView = tabLayout.getContentView();
		mRootView = mContentView.findViewById(R.id.call_keyboard);
		InitCallScreen();
		initKeyBoard();
		initMenuViews();
		setFirstNumber();

		registerKeyHandler();

		dbService = DataBaseService.getInstance();
	}

	private void registerKeyHandler() {
		// The same handler object is registered under each key from 0 to 10, and onKeyHandle
		// branches on the key it receives.
		KeyHandleManager.getDefault().registerKeyHandler(0, handler);
		KeyHandleManager.getDefault().registerKeyHandler(1, handler);
		KeyHandleManager.getDefault().registerKeyHandler(2, handler);
		KeyHandleManager.getDefault().registerKeyHandler(3, handler);
		KeyHandleManager.getDefault().registerKeyHandler(4, handler);
		KeyHandleManager.getDefault().registerKeyHandler(5, handler);
		KeyHandleManager.getDefault().registerKeyHandler(6, handler);
		KeyHandleManager.getDefault().registerKeyHandler(7, handler);
		KeyHandleManager.getDefault().registerKeyHandler(8, handler);
		KeyHandleManager.getDefault().registerKeyHandler(9, handler);
		KeyHandleManager.getDefault().registerKeyHandler(10, handler);
	}

	private void setFirstNumber() {
		// If the host was started with a non-empty "keyNum" extra, it seeds the field and the
		// cursor goes after the first character; for "5" the field shows "5" with the cursor at 1.
		buttonNum = getMyFatherAty().getIntent().getStringExtra("keyNum");
		if (!TextUtils.isEmpty(buttonNum)) {
			numTxt.setText(buttonNum);
			numTxt.setSelection(1);
		}

	}

	private void InitCallScreen() {
		// Maps each dial character to a ToneGenerator DTMF constant: '#' and '*' get the pound and
		// star tones, and 'd' gets DTMF A, which onClick plays for the delete button.
		mToneMap.put('1', ToneGenerator.TONE_DTMF_1);
		mToneMap.put('2', ToneGenerator.TONE_DTMF_2);
		mToneMap.put('3', ToneGenerator.TONE_DTMF_3);
		mToneMap.put('4', ToneGenerator.TONE_DTMF_4);
		mToneMap.put('5', ToneGenerator.TONE_DTMF_5);
		mToneMap.put('6', ToneGenerator.TONE_DTMF_6);
		mToneMap.put('7', ToneGenerator.TONE_DTMF_7);
		mToneMap.put('8', ToneGenerator.TONE_DTMF_8);
		mToneMap.put('9', ToneGenerator.TONE_DTMF_9);
		mToneMap.put('0', ToneGenerator.TONE_DTMF_0);
		mToneMap.put('#', ToneGenerator.TONE_DTMF_P);
		mToneMap.put('*', ToneGenerator.TONE_DTMF_S);
		mToneMap.put('d', ToneGenerator.TONE_DTMF_A);
	}

	@SuppressLint("WrongViewCast")
	private void initKeyBoard() {
		numTxt = (EditText) mContentView.findViewById(R.id.p_digits);
		numTxt.setCursorVisible(false);
		// The cursor starts hidden with numTxtCursor false; touching the field, gaining focus or
		// the first key press turns both on.
		numTxtCursor = false;
		numTxt.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the field shows the cursor but hides the soft keyboard, so digits come
				// only from the keypad and the hardware keys.
				InputMethodManager imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(numTxt.getWindowToken(), 0);
				numTxt.setCursorVisible(true);
				numTxtCursor = true;
			}

		});

		numTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				InputMethodManager imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(numTxt.getWindowToken(), 0);
				numTxt.setCursorVisible(true);
				numTxtCursor = true;
				// Records the focus state that downHardKey checks before inserting.
				numTxtfocus = hasFocus;
			}
		});
		// The field starts without focus until it is given it, so hardware digits go in through downHardKey.
		numTxtfocus = numTxt.hasFocus();
		numTxt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every change, including the setText calls made by this class, is scanned for a
				// service code.
				testKeyword(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Limits the field to 1000 characters.
		numTxt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(1000) });
		numTxt.setDrawingCacheEnabled(true);
		numTxt.setLongClickable(false);
		// An input method never switches to a full-screen extract view.
		numTxt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		numTxt
				.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

					@Override
					public boolean onPrepareActionMode(ActionMode arg0,
							Menu arg1) {
						return false;
					}

					@Override
					public void onDestroyActionMode(ActionMode arg0) {

					}

					@Override
					public boolean onCreateActionMode(ActionMode arg0,
							Menu arg1) {
						return false;
					}

					@Override
					public boolean onActionItemClicked(ActionMode arg0,
							MenuItem arg1) {
						return false;
					}
				});
		// Every keypad button reports to onClick on this instance, which dispatches on the view
		// id.
		btnjing = (ImageButton) mRootView.findViewById(R.id.pjing);
		btnjing.setOnClickListener(this);

		btnone = (ImageButton) mRootView.findViewById(R.id.pone);
		btnone.setOnClickListener(this);

		btntwo = (ImageButton) mRootView.findViewById(R.id.ptwo);
		btntwo.setOnClickListener(this);

		btnthree = (ImageButton) mRootView.findViewById(R.id.pthree);
		btnthree.setOnClickListener(this);

		btnfour = (ImageButton) mRootView.findViewById(R.id.pfour);
		btnfour.setOnClickListener(this);

		btnfive = (ImageButton) mRootView.findViewById(R.id.pfive);
		btnfive.setOnClickListener(this);

		btnsix = (ImageButton) mRootView.findViewById(R.id.psix);
		btnsix.setOnClickListener(this);

		btnseven = (ImageButton) mRootView.findViewById(R.id.pseven);
		btnseven.setOnClickListener(this);

		btnenight = (ImageButton) mRootView.findViewById(R.id.penight);
		btnenight.setOnClickListener(this);

		btnnine = (ImageButton) mRootView.findViewById(R.id.pnine);
		btnnine.setOnClickListener(this);

		btn0 = (ImageButton) mRootView.findViewById(R.id.p0);
		btn0.setOnClickListener(this);

		btnmi = (ImageButton) mRootView.findViewById(R.id.pmi);
		btnmi.setOnClickListener(this);

	}

	protected void testKeyword(String s) {
		// Only text that starts with "*#", ends with "#*" and has at least six characters passes,
		// so the keyword has at least two characters: "*#10#*" yields "10", while the
		// five-character "*#5#*" is ignored. When KeyHandleManager reports the keyword as handled,
		// the host activity is finished.
		Log.i(tag, "testKeyword enter s " + s);

		if (TextUtils.isEmpty(s) || s.length() < 6 || !s.startsWith("*#")
				|| !s.endsWith("#*")) {
			return;
		}

		String keyword = s.substring(2, s.length() - 2);
		Log.i(tag, "key sub " + keyword);
		if (KeyHandleManager.getDefault().notifyHandler(keyword)) {
			getMyFatherAty().finish();
		}
		return;
	}

	public Activity getMyFatherAty() {
		// Casts the context stored by createTabParams, so that context must be an Activity.
		return (Activity) mContext;
	}

	private void initMenuViews() {
		btndialy = (ImageButton) mRootView.findViewById(R.id.pphone);
		btndialy.setOnClickListener(this);

		videoCall = (ImageButton) mRootView.findViewById(R.id.video_call);
		videoCall.setOnClickListener(this);

		saveNumber = (ImageButton) mRootView.findViewById(R.id.num_save);
		saveNumber.setOnClickListener(this);

		// The delete button gets both listeners: a click removes one character and a long press
		// clears the field.
		btndel = (ImageButton) mRootView.findViewById(R.id.pdel);
		btndel.setOnClickListener(this);
		btndel.setOnLongClickListener(this);
		keyboardView = mRootView.findViewById(R.id.call_keyboard);
		keyboardView.setOnClickListener(this);
	}

	@Override
	protected void onKeyCode09Up(KeyEvent keyEvent) {
		handleKeycodeup(keyEvent.getKeyCode());
	}

	public void handleKeycodeup(int keycode) {
		// Undoes the pressed look that handeKeycode09down set once the matching hardware key is
		// released; all other key codes are ignored.
		switch (keycode) {

			case KeyEvent.KEYCODE_0:
				btn0.setPressed(false);
				break;
			case KeyEvent.KEYCODE_1:
				btnone.setPressed(false);
				break;
			case KeyEvent.KEYCODE_2:
				btntwo.setPressed(false);
				break;
			case KeyEvent.KEYCODE_3:
				btnthree.setPressed(false);
				break;
			case KeyEvent.KEYCODE_4:
				btnfour.setPressed(false);
				break;
			case KeyEvent.KEYCODE_5:
				btnfive.setPressed(false);
				break;
			case KeyEvent.KEYCODE_6:
				btnsix.setPressed(false);
				break;
			case KeyEvent.KEYCODE_7:
				btnseven.setPressed(false);
				break;
			case KeyEvent.KEYCODE_8:
				btnenight.setPressed(false);
				break;
			case KeyEvent.KEYCODE_9:
				btnnine.setPressed(false);
				break;
			case KeyEvent.KEYCODE_STAR:
				btnmi.setPressed(false);
				break;
			case KeyEvent.KEYCODE_POUND:
				btnjing.setPressed(false);
				break;

			default:
				break;
		}
	}

	@Override
	public void onKeyCode09Down(KeyEvent keyEvent) {

		handeKeycode09down(keyEvent.getKeyCode());

	}

	@Override
	protected boolean onPoundDown() {
		// Pound and star arrive through their own callbacks but share the digit path, and the base
		// class still decides the return value.
		handeKeycode09down(KeyEvent.KEYCODE_POUND);
		return super.onPoundDown();
	}

	@Override
	protected boolean onPoundUp() {
		btnjing.setPressed(false);
		return super.onPoundUp();
	}

	@Override
	protected boolean onStarDown() {
		handeKeycode09down(KeyEvent.KEYCODE_STAR);
		return super.onStarDown();
	}

	@Override
	protected boolean onStarUp() {

		btnmi.setPressed(false);
		return super.onStarUp();
	}

	public void handeKeycode09down(int keyCode) {
		// Clears focus and pressed state on every key first, so only the key just pressed looks
		// pressed. It then mirrors the press on the matching on-screen button, inserts the
		// character through downHardKey and plays its tone. Key codes other than 0-9, * and # do
		// nothing.
		restorePressed();
		switch (keyCode) {

			case KeyEvent.KEYCODE_0:
				btn0.setPressed(true);
				downHardKey("0");
				playTone('0');
				break;
			case KeyEvent.KEYCODE_1:
				btnone.setPressed(true);
				downHardKey("1");
				playTone('1');
				break;
			case KeyEvent.KEYCODE_2:
				btntwo.setPressed(true);
				downHardKey("2");
				playTone('2');
				break;
			case KeyEvent.KEYCODE_3:
				btnthree.setPressed(true);
				downHardKey("3");
				playTone('3');
				break;
			case KeyEvent.KEYCODE_4:
				btnfour.setPressed(true);
				downHardKey("4");
				playTone('4');
				break;
			case KeyEvent.KEYCODE_5:
				btnfive.setPressed(true);
				downHardKey("5");
				playTone('5');
				break;
			case KeyEvent.KEYCODE_6:
				btnsix.setPressed(true);
				downHardKey("6");
				playTone('6');
				break;
			case KeyEvent.KEYCODE_7:
				btnseven.setPressed(true);
				downHardKey("7");
				playTone('7');
				break;
			case KeyEvent.KEYCODE_8:
				btnenight.setPressed(true);
				downHardKey("8");
				playTone('8');
				break;
			case KeyEvent.KEYCODE_9:
				btnnine.setPressed(true);
				downHardKey("9");
				playTone('9');
				break;
			case KeyEvent.KEYCODE_STAR:
				btnmi.setPressed(true);
				downHardKey("*");
				playTone('*');
				break;
			case KeyEvent.KEYCODE_POUND:
				btnjing.setPressed(true);
				downHardKey("#");
				playTone('#');
				break;

			default:
				break;
		}
	}

	private void restorePressed() {
		btnone.clearFocus();
		btntwo.clearFocus();
		btnthree.clearFocus();
		btnfour.clearFocus();
		btnfive.clearFocus();
		btnsix.clearFocus();
		btnseven.clearFocus();
		btnenight.clearFocus();
		btnnine.clearFocus();
		btn0.clearFocus();
		btnmi.clearFocus();
		btnjing.clearFocus();
		// The delete button only loses focus here; its pressed state is left alone.
		btndel.clearFocus();

		btnone.setPressed(false);
		btntwo.setPressed(false);
		btnthree.setPressed(false);
		btnfour.setPressed(false);
		btnfive.setPressed(false);
		btnsix.setPressed(false);
		btnseven.setPressed(false);
		btnenight.setPressed(false);
		btnnine.setPressed(false);
		btn0.setPressed(false);
		btnmi.setPressed(false);
		btnjing.setPressed(false);
	}

	ImageView keyboard_img;
	private void releaseToneGenerator() {
		if (mToneGenerator != null) {
			try {
				// The field is nulled in finally even when release throws, so the next resume
				// builds a fresh generator.
				mToneGenerator.release();
			} catch (Exception e) {
				if (e != null) e.printStackTrace();
			} finally {
				mToneGenerator = null;
			}
		}
	}

	@Override
	public TabContentLayout.TabParams createTabParams(Context context) {
		LogUtil.makeLog(TAG, " createTabParams()");
		// This is the only place mContext is set, and it runs before onContentLayoutCreate; the
		// returned params name the page layout, the title and the title icon.
		mContext = context;
		TabContentLayout.TabParams params = new TabContentLayout.TabParams();
		params.setContentViewId(R.layout.z106w_sipdroid_lowsdk);
		params.setTitle(context.getResources().getString(R.string.z106w_dial));
		params.setTitleIcon(context.getResources().getDrawable(R.drawable.z106w_dial_selector));
		return params;
	}

	@Override
	public void destroyTabParams(TabContentLayout tabLayout) {
		// Looks the field up in the given layout and hides its cursor when the page params are
		// torn down.
		EditText et = (EditText) tabLayout.getContentView().findViewById(R.id.p_digits);
		et.setCursorVisible(false);
	}

	@Override
	public void onContentLayoutResume(TabContentLayout tabLayout) {
		super.onContentLayoutResume(tabLayout);
		mContext.sendBroadcast(new Intent("com.ralrebex.action.NUMBER"));
		// A number left pending in MemoryMg.CallNum is copied into the field once and then
		// cleared, so later resumes do not load it again.
		if (MemoryMg.getInstance().CallNum != "") {
			numTxt.setText(MemoryMg.getInstance().CallNum);
			MemoryMg.getInstance().CallNum = "";
		}
		// The tip-tone setting is read again on every resume, so a change made elsewhere takes
		// effect when the page returns.
		mDTMFToneEnabled = TipToneUtil.isTipTone();
		synchronized (mToneGeneratorLock) {
			if (mToneGenerator == null) {
				try {
					// Plays at volume 80 on STREAM_MUSIC, and the host's volume keys are pointed
					// at the same stream. If the constructor throws, the generator stays null and
					// playTone only logs.
					mToneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
					getMyFatherAty().setVolumeControlStream(AudioManager.STREAM_MUSIC);
				} catch (RuntimeException e) {
					android.util.Log.w("tag", "Exception caught while creating local tone generator: " + e);
					mToneGenerator = null;
				}
			}
		}
		// Gives focus to the keypad container rather than to the number field, so hardware digits
		// go through downHardKey.
		mRootView.requestFocus();
	}

	@Override
	public void onContentLayoutDestory(TabContentLayout tabLayout) {
		super.onContentLayoutDestory(tabLayout);
		// Releases the generator after the base class has handled the destroy.
		releaseToneGenerator();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}

	@Override
	public boolean onLongClick(View v) {
		// Returning false leaves the long press unconsumed, so Android also performs the click on
		// release; delete() then runs on the now-empty field and hides the cursor.
		switch (v.getId()) {
			case R.id.pdel:
				numTxt.setText("");
				break;
		}
		return false;
	}

	/**
	 * True once the cursor is shown; delete() resets it to false when the field becomes empty, and
	 * delete then removes from the end of the text instead of at the selection.
	 */
	protected boolean numTxtCursor;

	public void downKey(String key) {
		// Turns the cursor on first, so the insert always happens at the selection start.
		if (numTxtCursor == false) {
			numTxt.setCursorVisible(true);
			numTxtCursor = true;
		}

		if (numTxtCursor == true) {
			// Inserts into the trimmed text at the old selection start and places the cursor right
			// after the new character: for "123" with the cursor at 1, key "9" gives "1923" with
			// the cursor at 2.
			int index = numTxt.getSelectionStart();// position
			StringBuffer sb = new StringBuffer(numTxt.getText().toString().trim());
			sb = sb.insert(index, key);
			numTxt.setText(sb.toString());
			numTxt.requestFocus();
			Selection.setSelection(numTxt.getText(), index + 1);
		} else {
			numTxt.setText(numTxt.getText().toString().trim() + key);
			numTxt.requestFocus();
		}
		toVibrate();
	}

	/**
	 * 物理按键
	 * 
	 * @param key
	 */
	public void downHardKey(String key) {
		// Skips the insert while the field has focus; it then fills the field the same way downKey
		// does, without requesting focus.
		if (numTxtfocus) {
			return;
		}
		if (numTxtCursor == false) {
			numTxt.setCursorVisible(true);
			numTxtCursor = true;
		}

		if (numTxtCursor == true) {
			int index = numTxt.getSelectionStart();// position
			StringBuffer sb = new StringBuffer(numTxt.getText().toString().trim());
			sb = sb.insert(index, key);
			numTxt.setText(sb.toString());
			Selection.setSelection(numTxt.getText(), index + 1);
		} else {
			numTxt.setText(numTxt.getText().toString().trim() + key);
		}
		toVibrate();

	}

	/**
	 * 拨号盘中拨下#
	 */
	public void downHardKeyPound() {
		// Uses the same insert-at-cursor step as downHardKey for a single '#', but does not touch
		// the cursor flag.
		if (numTxtfocus) {
			Logger.e("DialPad", "numTxtfocus = " + numTxtfocus + ", downHardKeyPound return");
			return;
		}
		int index = numTxt.getSelectionStart();
		String onlyOnePound = "#";
		StringBuffer sb = new StringBuffer(numTxt.getText().toString().trim());
		sb = sb.insert(index, onlyOnePound);
		numTxt.setText(sb.toString());
		Selection.setSelection(numTxt.getText(), index + 1);
	}

	private void toVibrate() {
	}

	/**
	 * Set to true when onPttDown does not consume a press; onPttUp reads it to answer for the
	 * matching release.
	 */
	private boolean mHasPttDown = false;

	/**
	 * Set by the confirm key; the next playTone consumes it and stays silent once.
	 */
	boolean isConfrimDown = false;

	@Override
	public void onConfrimDown() {
		super.onConfrimDown();
		isConfrimDown = true;
	}

	@Override
	public void onCallDown() {
		// Builds the short call menu of voice, video and temporary group entries, then shows it.
		super.onCallDown();
		makeCall();
		makePhoneCall();
	}

	@Override
	public void onMenuDown() {
		// Builds the longer menu that adds the add-contact and message entries, then shows it.
		super.onMenuDown();
		makeMenu();
		makePhoneCall();

	}

	@Override
	public boolean onPttDown() {
		// With non-empty text and no menu box showing, the press is consumed. Text containing '*'
		// is expanded by parserNum and must then be all digits; for example, "12*5" becomes
		// "2000125". Plain digits may be replaced by the full number stored for an alias. Any
		// other text shows a send-error toast.
		numberString = numTxt.getText().toString().trim();
		if (!TextUtils.isEmpty(numberString) && !MenuBoxBuilder.isShow) {
			mHasPttDown = false;
			if (numberString.contains("*")) {// 拨打短号
				numberString = parserNum(numberString);
				if (!numberString.matches("\\d+")) {
					MessageBoxBuilder.showToast(mContext.getApplicationContext(), R.string.msgSendError);
					return true;
				}
			} else {// 正常的
				if (!numberString.matches("\\d+")) {
					MessageBoxBuilder.showToast(mContext.getApplicationContext(), R.string.msgSendError);
					return true;
				}
				String num = findNumberByShortNum(numberString);
				if (!TextUtils.isEmpty(num)) {
					numberString = num;
				}
			}
			// Dialing one's own account name only shows a notice; any other number starts a
			// single-member temporary group call and finishes the host.
			if (Settings.getUserName().equals(numberString)) {
				MyToast.showToast(true, mContext, R.string.call_notify);
			} else {
				TempGroupCallUtil.makeSingleTempGroupCall(mContext, numberString, true);
				getMyFatherAty().finish();
			}
			return true;
		} else {
			// An empty field or an open menu box leaves the press unconsumed and marks it for
			// onPttUp.
			mHasPttDown = true;
			return false;
		}
	}

	@Override
	public boolean onPttUp() {

		// Returns true, consuming the release, when the matching press was consumed by onPttDown;
		// otherwise it returns false.
		if (!mHasPttDown) {
			mHasPttDown = false;
			return true;
		} else {
			return false;
		}

	}

	private void makeCall() {
		// Entries depend on the device's audio and video support flags. When registration has not
		// succeeded, the result is an empty array, not null.
		menuItems = null;
		boolean isRegSuccess = PttUserServiceManager.getDefault().isRegisterSuccessed();

		List<String> menu = new ArrayList<String>();
		if (isRegSuccess) {
			if (DeviceInfo.CONFIG_SUPPORT_AUDIO) {
				menu.add(mContext.getResources().getString(R.string.custom_voice_call));
			}
			if (DeviceInfo.CONFIG_SUPPORT_VIDEO) {
				menu.add(mContext.getResources().getString(R.string.video_call));
			}
			menu.add(mContext.getResources().getString(R.string.temp_group_call));
		}

		menuItems = menu.toArray(new String[menu.size()]);

	}

	private void makeMenu() {
		// Unlike makeCall, menuItems stays null when registration has not succeeded, because the
		// array is built only inside the registered branch.
		menuItems = null;
		List<String> menu = new ArrayList<String>();
		boolean isRegSuccess = PttUserServiceManager.getDefault().isRegisterSuccessed();
		if (isRegSuccess) {
			menu.add(mContext.getResources().getString(R.string.add_contact));
			if (DeviceInfo.CONFIG_SUPPORT_AUDIO) {
				menu.add(mContext.getResources().getString(R.string.custom_voice_call));
			}
			if (DeviceInfo.CONFIG_SUPPORT_VIDEO) {
				menu.add(mContext.getResources().getString(R.string.video_call));
			}
			menu.add(mContext.getResources().getString(R.string.temp_group_call));
			if (DeviceInfo.CONFIG_SUPPORT_IM) {
				if ("release".equals("vt")) {
					menu.add(mContext.getResources().getString(R.string.intercomMessage_vt));
				} else if ("release".equals("ltx")) {
					menu.add(mContext.getResources().getString(R.string.intercomMessage_gqt));
				} else {
					menu.add(mContext.getResources().getString(R.string.intercomMessage_htx));
				}
			}

			menuItems = menu.toArray(new String[menu.size()]);
		}
	}

	private void makePhoneCall() {
		// The selection handler reads the field again when an item is picked, so it acts on the
		// text as it stands at that moment and matches the chosen item by its resource string.
		MenuBoxBuilder builder = new MenuBoxBuilder(mContext);
		builder.setMenuItems(menuItems);
		builder.addOnMenuItemSelectedListener(new MenuBoxBuilder.OnMenuItemSelectedListener() {

			@Override
			public void onSelected(int index, String itemText) {
				numberString = numTxt.getText().toString().trim();
				if (!TextUtils.isEmpty(numberString)) {
					// When KeyHandleManager.containsAny matches the text against the service-code
					// pattern, the selection ends without placing any call.
					if (KeyHandleManager.containsAny(numberString, "*#*##*##")) {
						if (numberString.length() == "*#*##*##".length() + 1) {
							String key = KeyHandleManager.getKeyWord(numberString);
							Integer.parseInt(key);
						}
						return;
					}
					// The display name is looked up from the text as typed, before short-number
					// expansion; an empty result makes the call fall back to the number itself.
					String userName = ContactUtil.getUserName(numberString);
					if (itemText.equals(mContext.getResources().getString(R.string.custom_voice_call))) {
						// Each branch applies the same normalization as onPttDown before acting:
						// parserNum for text containing '*', or the alias lookup for plain digits,
						// with a send-error toast for anything that is not all digits afterwards.
						if (numberString.contains("*")) {// 拨打短号
							numberString = parserNum(numberString);
							if (!numberString.matches("\\d+")) {
								MessageBoxBuilder.showToast(mContext.getApplicationContext(), R.string.msgSendError);
								return;
							}
						} else {// 正常的
							if (!numberString.matches("\\d+")) {
								MessageBoxBuilder.showToast(mContext.getApplicationContext(), R.string.msgSendError);
								return;
							}
							String num = findNumberByShortNum(numberString);
							if (!TextUtils.isEmpty(num)) {
								numberString = num;
							}
						}
						CallUtil.makeAudioCall(mContext, numberString, TextUtils.isEmpty(userName) ? numberString : userName);
						FinishAtyUtil.finishActivity(getMyFatherAty());
					} else if (itemText.equals(mContext.getResources().getString(R.string.video_call))) {
						if (numberString.contains("*")) {// 拨打短号
							numberString = parserNum(numberString);
							if (!numberString.matches("\\d+")) {
								MessageBoxBuilder.showToast(mContext.getApplicationContext(), R.string.msgSendError);
								return;
							}
						} else {// 正常的
							if (!numberString.matches("\\d+")) {
								MessageBoxBuilder.showToast(mContext.getApplicationContext(), R.string.msgSendError);
								return;
							}
							String num = findNumberByShortNum(numberString);
							if (!TextUtils.isEmpty(num)) {
								numberString = num;
							}
						}
						CallUtil.makeVideoCall(mContext, numberString, TextUtils.isEmpty(userName) ? numberString : userName, 1);
						FinishAtyUtil.finishActivity(getMyFatherAty());
					} else if (itemText.equals(mContext.getResources().getString(R.string.temp_group_call))) {
						if (numberString.contains("*")) {// 拨打短号
							numberString = parserNum(numberString);
							if (!numberString.matches("\\d+")) {
								MessageBoxBuilder.showToast(mContext.getApplicationContext(), R.string.msgSendError);
								return;
							}
						} else {// 正常的
							if (!numberString.matches("\\d+")) {
								MessageBoxBuilder.showToast(mContext.getApplicationContext(), R.string.msgSendError);
								return;
							}
							String num = findNumberByShortNum(numberString);
							if (!TextUtils.isEmpty(num)) {
								numberString = num;
							}
						}
						// Same own-number check as in onPttDown before the temporary group call is
						// started.
						if (Settings.getUserName().equals(numberString)) {
							MyToast.showToast(true, mContext, R.string.call_notify);
						} else {
							TempGroupCallUtil.makeSingleTempGroupCall(mContext, numberString, true);
							FinishAtyUtil.finishActivity(getMyFatherAty());
						}
					} else if (itemText.equals(mContext.getResources().getString(R.string.add_contact))) {
						if (numberString.contains("*")) {// 拨打短号
							numberString = parserNum(numberString);
							if (!numberString.matches("\\d+")) {
								MessageBoxBuilder.showToast(mContext.getApplicationContext(), R.string.msgSendError);
								return;
							}
						} else {// 正常的
							if (!numberString.matches("\\d+")) {
								MessageBoxBuilder.showToast(mContext.getApplicationContext(), R.string.msgSendError);
								return;
							}
							String num = findNumberByShortNum(numberString);
							if (!TextUtils.isEmpty(num)) {
								numberString = num;
							}
						}
						// Opens the contact editor in add mode with the normalized number
						// prefilled; unlike the call branches, the dial pad is not finished.
						Intent intent = new Intent(mContext, EditSystemContactActivity.class);
						intent.putExtra("com.ralrebex.extra.EDIT_TYPE", EditSystemContactActivity.EditType.ADD.toString());
						intent.putExtra("com.ralrebex.extra.BASIC_TITLE", mContext.getString(R.string.new_contact));
						intent.putExtra("com.ralrebex.extra.EDIT_USER_PHONENUMBER", numberString);
						mContext.startActivity(intent);
					} else if (itemText.equals(mContext.getResources().getString(R.string.message))) {

						if (numberString.contains("*")) {// 拨打短号
							numberString = parserNum(numberString);
							if (!numberString.matches("\\d+")) {
								MessageBoxBuilder.showToast(mContext.getApplicationContext(), R.string.msgSendError);
								return;
							}
						} else {// 正常的
							if (!numberString.matches("\\d+")) {
								MessageBoxBuilder.showToast(mContext.getApplicationContext(), R.string.msgSendError);
								return;
							}
							String num = findNumberByShortNum(numberString);
							if (!TextUtils.isEmpty(num)) {
								numberString = num;
							}
						}
						MessageInfoBean messageInfoBean = new MessageInfoBean();
						messageInfoBean.setAddress(numberString);
						SystemMessageManager.startWriteNewSystemMsg(mContext, messageInfoBean, 1);

					} else if (itemText.equals(mContext.getResources().getString(R.string.intercomMessage_gqt)) || itemText.equals(mContext.getResources().getString(R.string.intercomMessage_vt)) || itemText.equals(mContext.getResources().getString(R.string.intercomMessage_htx))) {
						if (numberString.contains("*")) {// 拨打短号
							numberString = parserNum(numberString);
							if (!numberString.matches("\\d+")) {
								MessageBoxBuilder.showToast(mContext.getApplicationContext(), R.string.msgSendError);
								return;
							}
						} else {// 正常的
							if (!numberString.matches("\\d+")) {
								MessageBoxBuilder.showToast(mContext.getApplicationContext(), R.string.msgSendError);
								return;
							}
							String num = findNumberByShortNum(numberString);
							if (!TextUtils.isEmpty(num)) {
								numberString = num;
							}
						}
						// Opens the intercom message composer with the normalized number as its
						// address.
						IntercomMessageInfoBean bean = new IntercomMessageInfoBean();
						bean.setAddress(numberString);
						IntercomMessageManger.startWriteNewMsg(mContext, 1, bean);
					}
				}
			}

			private void askUserToMakeVoipCall(String userNumber, String userName) {
				Resources resources = mContext.getResources();
				MessageBoxBuilder boxBuilder = new MessageBoxBuilder(mContext);
				boxBuilder.setLevel(MessageBoxBuilder.Level.INFO).setTextContent("(" + userName + "," + userNumber + ")\r\n" + resources.getString(R.string.tip_change_to_voip_call)).setTitle(resources.getString(R.string.information)).setShowCancelBtn(true).setShowConfirmBtn(true).addOnMBButtonClickListener(new MessageBoxBuilder.OnMBButtonClickListener() {

					@Override
					public void onPerform(View view) {
						CallUtil.makeAudioCall(mContext, userNumber, TextUtils.isEmpty(userName) ? null : userName);
					}

					@Override
					public void onCancel(View view) {
						SystemCall call = new SystemCall(userNumber, userNumber);
						SystemCallManager.getInstance().call(call, SipUAApp.getAppContext());
					}
				});
				boxBuilder.build().show(StdMessageBoxActivity.class);
			}
		});
		builder.build().show(StdMenuBoxActivity.class);
	}

	public static String parserNum(String num) {// 解析短号，拿到*前面的串，补0补2
		// Expands a short number written as prefix*suffix. A prefix shorter than six digits is
		// padded to "2" plus five digits and the suffix is appended: "12*5" gives "2" + "000" +
		// "12" + "5" = "2000125", and "*5" gives "2000005". A six-digit prefix starting with '2'
		// replaces the whole text ("212345*9" becomes "212345"). Any other prefix leaves the text
		// unchanged, so it keeps its '*' and fails the callers' digit check. The caller must
		// ensure the text contains '*'.
		StringBuffer sbuffer = new StringBuffer();

		String ss = num.substring(0, num.indexOf("*"));
		if (ss.length() <= 6) {

			if (ss.length() == 6) {

				String fs = num.substring(0, 1);

				if ("2".equals(fs)) {
					num = ss;
				}
			} else {

				String ll = num.substring(num.indexOf("*") + 1);
				sbuffer.append("2");
				for (int i = 0; i < 5 - ss.length(); i++) {
					sbuffer.append("0");
				}
				sbuffer.append(ss);
				sbuffer.append(ll);
				num = sbuffer.toString();
			}

		}

		return num;
	}

	protected String findNumberByShortNum(String shortNum) {
		// Returns the full number stored for the alias, or the input itself when the lookup finds
		// nothing; it needs dbService from onContentLayoutCreate.
		Zed3Log.i(tag, "findNumberByShortNum(" + shortNum + ")");
		String number = dbService.queryNumberByAliasNumber(shortNum);
		if (TextUtils.isEmpty(number)) {
			number = shortNum;
		}
		return number;
	}

	/**
	 * 播放拨号盘声音
	 * 
	 * @param tone
	 */
	void playTone(Character tone) {
		// Checks run in order: the tone setting, the one-shot confirm-key flag, silent or vibrate
		// ringer mode, and then a missing generator; any of them ends the call without a tone.
		if (mDTMFToneEnabled) {
			if (isConfrimDown) {
				isConfrimDown = false;
				return;
			}
			AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			int ringerMode = audioManager.getRingerMode();
			if ((ringerMode == AudioManager.RINGER_MODE_SILENT) || (ringerMode == AudioManager.RINGER_MODE_VIBRATE)) {
				return;
			}
			synchronized (mToneGeneratorLock) {
				if (mToneGenerator == null) {
					Log.w("tagdd", "playTone: mToneGenerator == null, tone: " + tone);
					return;
				}
				// Looks up the DTMF constant for the character in mToneMap and plays it for
				// TONE_LENGTH_MS.
				mToneGenerator.startTone(mToneMap.get(tone), TONE_LENGTH_MS);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Resets every key's pressed look, then dispatches on the view id. Keypad digits go
		// through downKey, which always inserts at the cursor, and each plays its tone.
		restorePressed();
		switch (v.getId()) {
			case R.id.pdel:
				delete();
				playTone('d');
				break;
			case R.id.pone:
				downKey("1");
				playTone('1');
				break;
			case R.id.ptwo:
				downKey("2");
				playTone('2');
				break;
			case R.id.pthree:
				downKey("3");
				playTone('3');
				break;
			case R.id.pfour:
				downKey("4");
				playTone('4');
				break;
			case R.id.pfive:
				downKey("5");
				playTone('5');
				break;
			case R.id.psix:
				downKey("6");
				playTone('6');
				break;
			case R.id.pseven:
				downKey("7");
				playTone('7');
				break;
			case R.id.penight:
				downKey("8");
				playTone('8');
				break;
			case R.id.pnine:
				downKey("9");
				playTone('9');
				break;
			case R.id.pmi:
				downKey("*");
				playTone('*');
				break;
			case R.id.p0:
				downKey("0");
				playTone('0');

				break;
			case R.id.pjing:
				downKey("#");
				playTone('#');
				numberString = numTxt.getText().toString().trim();
				if (numberString.equals("999999#")) {

				}
				break;
			case R.id.pphone:
				if (!DeviceInfo.CONFIG_SUPPORT_AUDIO) {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.vc_service_not), Toast.LENGTH_SHORT).show();
					break;
				}
				// Uses the text as typed, without short-number expansion. PhoneType -1 defers to
				// CONFIG_AUDIO_MODE: mode 1 places a VoIP audio call and any other mode places a
				// system call. PhoneType 1 always places a VoIP call, and any other type places a
				// system call.
				numberString = numTxt.getText().toString().trim();
				if (MemoryMg.getInstance().PhoneType == -1) {
					if (DeviceInfo.CONFIG_AUDIO_MODE == 1) {
						CallUtil.makeAudioCall(mContext, numberString, null);
					} else {
						SystemCall call = new SystemCall(numberString, numberString);
						SystemCallManager.getInstance().call(call, SipUAApp.getAppContext());
					}
				} else if (MemoryMg.getInstance().PhoneType == 1) {
					CallUtil.makeAudioCall(mContext, numberString, null);

				} else {
					SystemCall call = new SystemCall(numberString, numberString);
					SystemCallManager.getInstance().call(call, SipUAApp.getAppContext());
				}
				break;
			case R.id.video_call:
				if (!DeviceInfo.CONFIG_SUPPORT_VIDEO) {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.ve_service_not), Toast.LENGTH_SHORT).show();
					break;
				}
				// Uses the typed text directly for the video call, without normalization.
				numberString = numTxt.getText().toString().trim();
				CallUtil.makeVideoCall(mContext, numberString, null);
				break;
		}
	}

	@Override
	public boolean onLeftDown() {
		// Returns false whenever the number field or one of the keys 1, 4, 7 or * holds focus, and
		// true otherwise.
		return !numTxt.isFocused() && !btnone.isFocused() && !btnfour.isFocused() && !btnseven.isFocused() && !btnmi.isFocused();
	}

	private void delete() {
		// Removes the character before the cursor, or the last character when no cursor is shown,
		// and moves the cursor back by one: "1923" with the cursor at 2 becomes "123" with the
		// cursor at 1. At index 0 nothing is removed.
		StringBuffer sb = new StringBuffer(numTxt.getText().toString().trim());
		int index;
		if (!numTxtCursor) {

			index = numTxt.length();
			if (index > 0) {
				sb = sb.delete(index - 1, index);
			}

		} else {
			index = numTxt.getSelectionStart();// position
			if (index > 0) {
				sb = sb.delete(index - 1, index);
			}
		}

		numTxt.setText(sb.toString());
		if (index > 0) {
			Selection.setSelection(numTxt.getText(), index - 1);
		}

		// Once the field is empty, the cursor is hidden and numTxtCursor is reset, so the next
		// delete works from the end again and the next key press turns the cursor back on.
		if (numTxt.getText().toString().trim().length() <= 0) {
			numTxt.setCursorVisible(false);
			numTxtCursor = false;
			numTxt.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		}
	}

}
