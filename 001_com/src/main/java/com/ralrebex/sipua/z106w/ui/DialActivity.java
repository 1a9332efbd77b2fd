/*
 * Runs the dial-pad tab. The tab framework calls createTabParams first, which stores the context
 * and names the layout. onContentLayoutCreate then fills the DTMF tone map and binds the number
 * field, keypad and call buttons, with this class as the click handler. Each key press goes
 * through onClick: downKey or delete edits the number field, then playTone sounds a local DTMF
 * tone, while the call buttons read the trimmed field text and place the call.
 * onContentLayoutResume loads a pending number, reads the system DTMF setting and creates the
 * ToneGenerator, which onContentLayoutDestory releases; onMenuDown offers a system or video call.
 */
package com.ralrebex.sipua.z106w.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ralrebex.location.MemoryMg;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.common.ui.activity.DefaultTabLayoutLifecycleHandler;
import com.ralrebex.sipua.common.ui.activity.TabContentLayout;
import com.ralrebex.sipua.common.ui.activity.TabTitleLayout;
import com.ralrebex.sipua.common.ui.menu.MenuBoxBuilder;
import com.ralrebex.sipua.common.ui.view.BasicEditText;
import com.ralrebex.sipua.systemcall.SystemCall;
import com.ralrebex.sipua.systemcall.SystemCallManager;
import com.ralrebex.sipua.ui.StdMenuBoxActivity;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.welcome.DeviceInfo;

import java.util.HashMap;

public class DialActivity extends DefaultTabLayoutLifecycleHandler implements
		View.OnClickListener, View.OnLongClickListener {
	private static final String TAG = "DialActivity";
	private TabTitleLayout mTabTitleLayout;
	private TabContentLayout mTabLayout;
	/**
	 * Set to true once the cursor is shown on the number field; from then on downKey and delete
	 * work at the selection position, and delete resets it to false when the field becomes empty.
	 */
	protected boolean numTxtCursor;
	private Context mContext;
	private View contentView;
	/**
	 * mToneMap
	 */
	public final static HashMap<Character, Integer> mToneMap = new HashMap<Character, Integer>();

	/**
	 * mToneGenerator
	 */
	private ToneGenerator mToneGenerator;
	/**
	 * Refreshed on every resume from the system DTMF_TONE_WHEN_DIALING setting, which counts as on
	 * when unset; playTone does nothing while this is false.
	 */
	private boolean mDTMFToneEnabled;
	/**
	 * Duration of each key tone passed to startTone, so one press sounds for 150 ms.
	 */
	private static final int TONE_LENGTH_MS = 150;
	/**
	 * mToneGeneratorLock
	 */
	private Object mToneGeneratorLock = new Object();
	private View mRootView;
	public final static String NULLSTR = "--";

	/**
	 * Keeps the title layout so onRightDown can check whether the title bar holds focus, then
	 * gives the title focus.
	 */
	@Override
	public void onTabTitleCreated(TabTitleLayout tabTitle) {
		Logger.debug(TAG, "onTabTitleCreated()");
		super.onTabTitleCreated(tabTitle);
		mTabTitleLayout = tabTitle;
		mTabTitleLayout.requestTitileFocus();
	}

	/**
	 * The field, keypad and call buttons are looked up from contentView and mRootView, so both are
	 * assigned before the init calls; a null layout skips all setup.
	 */
	@Override
	public void onContentLayoutCreate(TabContentLayout tabLayout) {
		Logger.debug(TAG, "onContentLayoutCreate()");
		if (tabLayout != null) {
			mTabLayout = tabLayout;
			contentView = tabLayout.getContentView();
			// Keypad and call buttons are found under this call_keyboard view, while the number
			// field is looked up from the whole content view.
			mRootView = contentView.findViewById(R.id.call_keyboard);
			InitCallScreen();
			initKeyBoard();
			initMenuViews();
		}
	}

	private ImageButton btnone = null, btntwo = null, btnthree = null,
			btnfour = null;
	private ImageButton btnfive = null, btnsix = null, btnseven = null,
			btnenight = null;
	private ImageButton btnnine = null, btn0 = null;

	private ImageButton btnmi = null, // *
			btnjing = null, // #
			btndialy = null,// 电话图标
			btndel = null;// 删除按钮
			
	private BasicEditText numTxt = null; // 输入电话号码框

	private View keyboardView;

	@Override
	public boolean onLeftDown() {
		Logger.debug(TAG, "onLeftDown()");
		// Consumes the left key without doing anything.
		return true;
	}

	@Override
	public boolean onRightDown() {
		Logger.debug(TAG, "onRightDown()");
		// Moves to the next tab only while the title bar has focus; the key is consumed either
		// way.
		if (mTabTitleLayout.hasFocus()) {
			if (mTabLayout != null) {
				mTabLayout.moveRightTab();
			}
		}
		return true;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Logger.debug(TAG, "onFocusChange()");
	}

	/**
	 * A long press on delete clears the whole field. Returning false lets Android also deliver the
	 * normal click on release, so delete() then finds the field empty, hides the cursor and
	 * left-aligns the text.
	 */
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.pdel: // 删除按钮
			numTxt.setText("");
			break;
		default:
			break;
		}
		return false;
	};

	/**
	 * Each digit, '*' and '#' key inserts its character through downKey and then plays the
	 * matching DTMF tone; delete plays the tone stored under 'd'.
	 */
	@Override
	public void onClick(View v) {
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
		case R.id.pmi:// *
			downKey("*");
			playTone('*');
			break;
		case R.id.p0:// 0
			downKey("0");
			playTone('0');
			break;
		case R.id.pjing:// #
			downKey("#");
			playTone('#');
			numberString = numTxt.getText().toString().trim();
			if(numberString.equals("999999#")){
			}
			break;
		case R.id.pphone:// 拨号
			// An audio call is refused with a toast when the device config has no audio support.
			if (!DeviceInfo.CONFIG_SUPPORT_AUDIO){
				Toast.makeText(mContext, mContext.getResources().getString(R.string.vc_service_not), Toast.LENGTH_SHORT).show();
				return ;
			}
			numberString = numTxt.getText().toString().trim();
			// The route depends on PhoneType. With -1, CONFIG_AUDIO_MODE picks it: 1 gives an app
			// call through CallUtil, and any other value gives a SystemCall. PhoneType 1 always
			// gives an app call, and any other value, such as 0, gives a SystemCall.
			if (MemoryMg.getInstance().PhoneType == -1) {
				if (DeviceInfo.CONFIG_AUDIO_MODE == 1) {
					CallUtil.makeAudioCall(mContext, numberString, null);
				} else {
					// The same trimmed number is passed as both constructor arguments.
					SystemCall call = new SystemCall(numberString, numberString);
					com.ralrebex.sipua.systemcall.SystemCallManager.getInstance()
							.call(call, SipUAApp.getAppContext());
				}
			} else if (MemoryMg.getInstance().PhoneType == 1) {
				CallUtil.makeAudioCall(mContext, numberString, null);
			} else {
				SystemCall call = new SystemCall(numberString, numberString);
				com.ralrebex.sipua.systemcall.SystemCallManager.getInstance().call(
						call, SipUAApp.getAppContext());
			}
			break;
		case R.id.video_call:
			// A video call needs CONFIG_SUPPORT_VIDEO; the number is passed on even when it is
			// empty.
			if (!DeviceInfo.CONFIG_SUPPORT_VIDEO){
				Toast.makeText(mContext, mContext.getResources().getString(R.string.ve_service_not), Toast.LENGTH_SHORT).show();
				return ;
			}
			numberString = numTxt.getText().toString().trim();
			CallUtil.makeVideoCall(mContext, numberString, null);
			break;
		default:
			break;
		}

	}

	/**
	 * The caller must pass a character that InitCallScreen put into mToneMap. The tone is skipped
	 * when tones are off or the ringer is silent or on vibrate; otherwise the mapped tone starts
	 * for TONE_LENGTH_MS.
	 */
	void playTone(Character tone) {
		{
			if (mDTMFToneEnabled) {
				AudioManager audioManager = (AudioManager) mContext
						.getSystemService(Context.AUDIO_SERVICE);
				int ringerMode = audioManager.getRingerMode();
				if ((ringerMode == AudioManager.RINGER_MODE_SILENT)
						|| (ringerMode == AudioManager.RINGER_MODE_VIBRATE)) {
					return;
				}

				// onContentLayoutResume creates the generator under the same lock, so this check
				// sees a finished generator or none.
				synchronized (mToneGeneratorLock) {
					if (mToneGenerator == null) {
						Log.w("tagdd", "playTone: mToneGenerator == null, tone: " + tone);
						return;
					}

					// Start the new tone (will stop any playing tone)
					mToneGenerator.startTone(mToneMap.get(tone).intValue(),
							TONE_LENGTH_MS);
				}
			}
		}

	}
	
	
	/**
     * Release this dialer's {@link ToneGenerator}.
     */
    private void releaseToneGenerator() {
        // A failing release is printed and ignored. The finally block still clears the field, so
        // playTone returns early until the next resume builds a new generator.
        if (mToneGenerator != null) {
            try {
				mToneGenerator.release();
			} catch (Exception e) {
				if (e != null) {
					e.printStackTrace();
				}
			}finally{
				mToneGenerator = null;
			}
        }
    }


	/**
	 * Fills the shared static map on every content-layout creation; repeated puts only overwrite
	 * the same values. '#' maps to TONE_DTMF_P, '*' to TONE_DTMF_S, and 'd' (delete) to
	 * TONE_DTMF_A.
	 */
	private void InitCallScreen() {// 初始化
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
		// add for del
		mToneMap.put('d', ToneGenerator.TONE_DTMF_A);

	}

	/**
	 * 初始化键盘
	 */
	private void initKeyBoard() {
		numTxt = (BasicEditText) contentView.findViewById(R.id.p_digits);
		numTxt.setText("");
		// With TYPE_NULL and a hidden cursor, the field starts without a soft keyboard, so digits
		// come from the on-screen keypad.
		numTxt.setInputType(InputType.TYPE_NULL);
		numTxt.setCursorVisible(false);
		numTxtCursor = false;

		// Tapping the field switches it to number input but hides the IME again, and shows the
		// cursor so later keys insert at the tapped position.
		numTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				numTxt.setInputType(InputType.TYPE_CLASS_NUMBER);
				InputMethodManager   imm = (InputMethodManager)mContext.getSystemService(Context.  INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(numTxt.getWindowToken(), 0);
	
				numTxt.setCursorVisible(true);
				numTxtCursor = true;
			}
		});
		// Does the same as the tap handler on any focus change, whether focus is gained or lost.
		numTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {	
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				numTxt.setInputType(InputType.TYPE_CLASS_NUMBER);
				InputMethodManager   imm = (InputMethodManager)mContext.getSystemService(Context.  INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(numTxt.getWindowToken(), 0);
	
				numTxt.setCursorVisible(true);
				numTxtCursor = true;
			}
		});

		// 限制输入号码长度
		numTxt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				1000) });
		numTxt.setDrawingCacheEnabled(true);

		// 键盘
		btnjing = (ImageButton) mRootView.findViewById(R.id.pjing);
		// Only the digit, '*' and '#' keys are wired here; call, video and delete buttons are
		// wired in initMenuViews.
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

	private ImageButton saveNumber;
	private ImageButton videoCall;
	/**
	 * Holds the trimmed field text last read by a call button or menu item; each read overwrites
	 * it.
	 */
	private String numberString;

	private void initMenuViews() {
		// 拨号图标
		btndialy = (ImageButton) mRootView.findViewById(R.id.pphone);
		btndialy.setOnClickListener(this);
		videoCall = (ImageButton) mRootView.findViewById(R.id.video_call);
		videoCall.setOnClickListener(this);
		// 保存号码
		saveNumber = (ImageButton) mRootView.findViewById(R.id.num_save);
		saveNumber.setOnClickListener(this);

		// 删除图标
		btndel = (ImageButton) mRootView.findViewById(R.id.pdel);
		btndel.setOnClickListener(this);
		// Delete gets two handlers: a click removes one character, and a long click clears
		// everything.
		btndel.setOnLongClickListener(this);

		// This is the same id as mRootView, and findViewById matches the view itself first, so
		// this yields mRootView.
		keyboardView = mRootView.findViewById(R.id.call_keyboard);
		keyboardView.setOnClickListener(this);
	}

	/**
	 * 指定键;
	 */
	public void downKey(String key) {
		// Inserts the key at the caret of the trimmed text and moves the caret one step right. For
		// example, "123" with the caret at 1 plus key "9" gives "1923" with the caret at 2. The
		// first key shows the cursor, so the insert branch is the one that runs.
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
	 * 删除;
	 */
	private void delete() {
		// Removes the character before the caret in cursor mode, and the last character otherwise.
		// For example, "1923" with the caret at 2 becomes "123" with the caret at 1.
		StringBuffer sb = new StringBuffer(numTxt.getText().toString().trim());
		int index;
		if (numTxtCursor) {
			index = numTxt.getSelectionStart();
			if (index > 0) {
				sb = sb.delete(index - 1, index);
			}
		} else {
			index = numTxt.length();
			if (index > 0) {
				sb = sb.delete(index - 1, index);
			}
		}
		numTxt.setText(sb.toString());
		if (index > 0) {
			Selection.setSelection(numTxt.getText(), index - 1);
		}
		// When the field empties, the cursor is hidden and the text is left-aligned again; the
		// next downKey centers it.
		if (numTxt.getText().toString().trim().length() <= 0) {
			numTxt.setCursorVisible(false);
			numTxtCursor = false;
			numTxt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}
	}

	@Override
	public void onContentLayoutResume(TabContentLayout tabLayout) {
		Logger.debug(TAG, "onContentLayoutResume()");
		super.onContentLayoutResume(tabLayout);
		// A number left in MemoryMg.CallNum is shown once, and the slot is then emptied so a later
		// resume does not reload it.
		if(MemoryMg.getInstance().CallNum != ""){
			numTxt.setText(MemoryMg.getInstance().CallNum);
			MemoryMg.getInstance().CallNum = "";
		}
		mDTMFToneEnabled = Settings.System.getInt(
				mContext.getContentResolver(),
				Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;
		// if mToneGenerator creation fails, just continue without it. It is a
		// local audio signal, and is not as important
		synchronized (mToneGeneratorLock) {
			// The generator is created only if none exists, on the music stream at volume 80. If
			// creation fails, the field stays null and playTone just skips tones.
			if (mToneGenerator == null) {
				try {
					mToneGenerator = new ToneGenerator(
							AudioManager.STREAM_MUSIC, 80);
				} catch (RuntimeException e) {
					Log.w("tag",
							"Exception caught while creating local tone generator: "
									+ e);
					mToneGenerator = null;
				}
			}
		}
	}

	@Override
	public void onContentLayoutDestory(TabContentLayout tabLayout) {
		Logger.debug(TAG, "onContentLayoutDestory()");
		super.onContentLayoutDestory(tabLayout);
		// Frees the tone generator when the tab's content is destroyed.
		releaseToneGenerator();
	}
	
	
	@Override
	public TabContentLayout.TabParams createTabParams(Context context) {
		Logger.debug(TAG, "createTabParams()");
		// mContext is set only here; playTone, the toasts, the IME calls and the menu all depend
		// on it.
		mContext = context;
		TabContentLayout.TabParams params = new TabContentLayout.TabParams();
		params.setContentViewId(R.layout.z106w_dial);
		params.setTitle(context.getResources().getString(R.string.z106w_dial));
		params.setTitleIcon(context.getResources().getDrawable(
				R.drawable.z106w_dial_selector));
		return params;
	}

	@Override
	public void onMenuDown() {
		Logger.debug(TAG, "onMenuDown()");
		super.onMenuDown();
		// Builds a two-item menu, and the listener tells the items apart by comparing their text
		// with the string resources.
		MenuBoxBuilder builder = new MenuBoxBuilder(mContext);
		// 语音呼叫、视频呼叫
		builder.setMenuItems(new String[] {
				mContext.getResources().getString(R.string.vc_type_1),
				mContext.getResources().getString(R.string.vc_type_2)
		});

		builder.addOnMenuItemSelectedListener(new MenuBoxBuilder.OnMenuItemSelectedListener() {
			@SuppressLint({ "MissingPermission", "WrongConstant" })
			@Override
			public void onSelected(int index, String itemText) {
				if (itemText.equals(mContext.getResources().getString(
						R.string.vc_type_1))) {
					numberString = numTxt.getText().toString().trim();
					// A non-empty number goes to the system dialer as an ACTION_CALL tel: intent;
					// an empty one gets a toast.
					if (numberString.length() > 0){
						Intent i = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + numberString));
						mContext.startActivity(i);
					} else {
						Toast.makeText(SipUAApp.getAppContext(),
								"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
					}
	
				} else {
					numberString = numTxt.getText().toString().trim();
					// When KeyHandleManager.containsAny matches the key string, no call is placed.
					// The keyword is parsed as an int only when the input is exactly one character
					// longer than the 8-character key string, that is, 9 characters.
					if (KeyHandleManager
							.containsAny(numberString, "*#*##*##")) {
						int length = "*#*##*##".length();
						if (numberString.length() == length + 1) {
							Integer.parseInt(KeyHandleManager
									.getKeyWord(numberString));
						}
					} else {
						// Numbers without the key string go out as an app video call with no
						// emptiness check.
						if (!DeviceInfo.CONFIG_SUPPORT_VIDEO){
							Toast.makeText(mContext, mContext.getResources().getString(R.string.ve_service_not), Toast.LENGTH_SHORT).show();
							return ;
						}
						CallUtil.makeVideoCall(mContext, numberString, null);
					}
				}
			}
		});
		// Shows the finished menu through StdMenuBoxActivity.
		builder.build()
		.show(StdMenuBoxActivity.class);
	}
}
