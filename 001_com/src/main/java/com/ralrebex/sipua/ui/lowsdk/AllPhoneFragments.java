/*
 * A dial-pad screen that lists the device call log and lets the user key in a number on an
 * on-screen pad, with DTMF tones, cursor-aware insertion and deletion, and a few fixed codes that
 * open system or test screens. Pressing the call button normalises the typed text: star-form
 * numbers go through parserNum, 5-digit numbers get the company id prefixed, and 11-digit or
 * prefixed numbers are checked against the company directory. The result then goes to judgeNumber
 * or companyNumber, which choose between a temporary group call, an in-app audio call or the
 * system dialer based on DeviceInfo flags. The tone generator is created in onResume and released
 * in onPause under one lock, and playTone reads it under that lock. The broadcast receiver
 * registered in onCreateView is unregistered in onDestroyView, and the static activity reference
 * is cleared there too.
 */
package com.ralrebex.sipua.ui.lowsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralrebex.addressbook.CallLogInfo;
import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.addressbook.Member;
import com.ralrebex.addressbook.WhiterecordListAdapter;
import com.ralrebex.location.MemoryMg;
import com.ralrebex.login.trylogin.PermissionDialog;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.AppJumpSettingUtils;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.dratevan.tools.MyLog;

/**
 * Acts as its own click and long-click listener for all pad keys, call buttons and overlays, and
 * as a dialog dismiss listener that reloads the screen.
 */
public class AllPhoneFragments extends Fragment implements
        DialogInterface.OnDismissListener, OnClickListener, OnLongClickListener {
    public static final boolean market = false;
    public static final boolean release = true;

    String pid = "";
    private View root;
    /**
     * Set to the host activity in onCreateView and shared through a static field; onDestroyView
     * clears it only while it still points at this fragment's activity, so a newer instance's
     * value is not wiped.
     */
    private static Activity mContext;
    private static PopupWindow popupWindow;

    /**
     * Caps the number field both through its LengthFilter and in downKey, which refuses to insert
     * once the selection index reaches 999.
     */
    private final static int maxInputNum = 1000;

    private ToneGenerator mToneGenerator;
    /**
     * Guards mToneGenerator, which onResume creates, onPause releases and playTone uses; all three
     * touch it only inside this lock.
     */
    private Object mToneGeneratorLock = new Object();
    private static final int TONE_LENGTH_MS = 150;
    public static final String NULLSTR = "--";
    /**
     * Static and refilled by InitCallScreen on every onCreateView; put overwrites the same keys,
     * so repeated fills leave the same 13 entries.
     */
    public static final HashMap<Character, Integer> mToneMap = new HashMap<Character, Integer>();
    /**
     * Read from the system "DTMF tone when dialing" setting on each resume; playTone returns at
     * once when it is false.
     */
    private boolean mDTMFToneEnabled;

    private IntentFilter mFilter;
    private ImageButton btndialy = null;
    private ImageButton btndel = null;
    private String num;

    private String callNum;
    private View keyboardView; // 拨号键盘
    private View callHistoryOverView;// 通话记录上面的透明盖板
    Context context;
    private WhiterecordListAdapter adapter;

    private ImageView keyboard_img;
    private ListView listView;
    private ImageButton videoCall;
    private EditText numTxt = null;

    private TextView btnone = null;
    private TextView btntwo = null;
    private TextView btnthree = null;
    private TextView btnfour = null;
    private TextView btnfive = null;
    private TextView btnsix = null;
    private TextView btnseven = null;
    private TextView btnenight = null;
    private TextView btnnine = null;
    private TextView btn0 = null;
    private TextView btnmi = null;
    private TextView btnjing = null;
    private String numberString;
    private String audio;
    private String type;
    private Member mem;
    private ImageButton pdcha;
    /**
     * Scratch list for temporary group calls: filled with callee and own user name, passed on,
     * then cleared so the next call starts empty.
     */
    private ArrayList<String> tempGrpList = new ArrayList<String>();
    private static PopupWindow menuPopupWindow = null;
    /**
     * Used only by hideKeyboard to skip re-hiding an already hidden pad; it is separate from
     * isKeyboard, which the toggle image and broadcasts use.
     */
    private boolean isKeyBoardHided;
    private ScaleAnimation keyBoardHideSA;
    private ScaleAnimation keyBoardShowSA;

    /**
     * Tracks whether the pad was last shown by the toggle image or the "keyboardpopup" broadcast;
     * each of those flips it together with the pad visibility.
     */
    boolean isKeyboard = false;

    DataBaseService dbService;
    /**
     * When true, keys are inserted and deleted at the selection position instead of at the end; it
     * becomes true on a field tap or any key press and false once delete empties the field.
     */
    protected boolean numTxtCursor;

    String mname;
    /**
     * Maps each pad character to its DTMF tone; the delete key uses 'd', which plays DTMF A.
     */
    private void InitCallScreen() {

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

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the framework attaches the returned root to the container
        // itself.
        root = inflater.inflate(R.layout.fragment_bumpeopless, null);
        mContext = getActivity();
        listView = root.findViewById(R.id.companymember_listview);
        // Skin type 0 gets the light divider and 1 the dark one, both 1 px high; any other value
        // keeps the layout's default divider.
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            listView.setDivider(getResources().getDrawable(R.color.light_view_line));
            listView.setDividerHeight(1);
        } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
            listView.setDivider(getResources().getDrawable(R.color.dark_view_line));
            listView.setDividerHeight(1);
        }
        keyboard_img = root.findViewById(R.id.keyboard_img);
        // The toggle image starts hidden, so its touch and click listeners only act once something
        // makes it visible.
        keyboard_img.setVisibility(View.GONE);
        pdcha = root.findViewById(R.id.pdcha);
        InitCallScreen();
        initKeyBoard();
        initMenuViews();
        // The two custom actions are handled by keyboardReceiver; registration here is paired with
        // unregisterReceiver in onDestroyView, so they must stay in these two callbacks.
        mFilter = new IntentFilter();
        mFilter.addAction("keyboardpopup");
        mFilter.addAction("keyboardpopupss");
        getActivity().registerReceiver(keyboardReceiver, mFilter);
        pdcha.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only hides the pad; isKeyboard and the toggle image are left unchanged.
                keyboardView.setVisibility(View.INVISIBLE);

            }
        });
        keyboard_img.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView keyboard_img = (ImageView) root.findViewById(R.id.keyboard_img);;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (isKeyboard) {
                            keyboard_img.setImageResource(R.drawable.blueinclud);
                        } else {
                            keyboard_img.setImageResource(R.drawable.blueinclud);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (isKeyboard) {
                            keyboard_img.setImageResource(R.drawable.blueinclud);
                        } else {
                            keyboard_img.setImageResource(R.drawable.blueinclud);
                        }
                        break;
                }
                // Returning false leaves the touch unconsumed, so the click listener below still
                // receives the tap.
                return false;
            }

        });
        keyboard_img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView data = (ImageView) v;
                // Flips isKeyboard and the pad visibility together so they stay matched.
                if (isKeyboard) {
                    isKeyboard = false;
                    data.setImageResource(R.drawable.blueinclud);
                    keyboardView.setVisibility(View.INVISIBLE);
                } else {
                    isKeyboard = true;
                    data.setImageResource(R.drawable.blueinclud);
                    keyboardView.setVisibility(View.VISIBLE);
                }
            }
        });

        return root;
    }

    private void initMenuViews() {
        btndialy = root.findViewById(R.id.pphone);
        btndialy.setOnClickListener(this);
        videoCall = root.findViewById(R.id.video_call);
        videoCall.setOnClickListener(this);

        btndel = root.findViewById(R.id.pdel);
        btndel.setOnClickListener(this);
        btndel.setOnLongClickListener(this);
        root.findViewById(R.id.framelay);
        keyboardView = root.findViewById(R.id.call_keyboard);
        keyboardView.setOnClickListener(this);
        // The pad and the transparent cover over the call history both start invisible;
        // hideKeyboard keeps their visibility in step.
        keyboardView.setVisibility(View.INVISIBLE);
        callHistoryOverView = root.findViewById(R.id.call_history_coverview);
        callHistoryOverView.setVisibility(View.INVISIBLE);
        callHistoryOverView.setOnClickListener(this);
    }

    private void initKeyBoard() {
        numTxt = (EditText) root.findViewById(R.id.p_digits);

        // The field starts empty, disabled and with no input type, so no soft keyboard opens;
        // digits arrive only through downKey from the on-screen pad.
        numTxt.setText("");
        numTxt.setEnabled(false);
        numTxt.setInputType(InputType.TYPE_NULL);// 设置输入类型
        numTxt.setCursorVisible(false);
        numTxtCursor = false;
        numTxt.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Switching to a number type while hiding the soft keyboard shows a cursor the
                // user can place without opening an IME; setting numTxtCursor makes later keys
                // insert at that cursor.
                numTxt.setInputType(InputType.TYPE_CLASS_NUMBER);
                InputMethodManager imm = (InputMethodManager)getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(numTxt.getWindowToken(), 0);
                numTxt.setCursorVisible(true);
                numTxtCursor = true;
            }

        });
        // Same limit that downKey checks before inserting.
        numTxt.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(maxInputNum)
        });
        numTxt.setDrawingCacheEnabled(true);
        numTxt.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The whole field is compared after every change, so a code fires only when the
                // text equals it exactly; typing further characters does not fire it again.
                if(("*#*#0624#*#*").equals(s.toString())){
                    AppJumpSettingUtils.jumpSystemActivity(getActivity(),Settings.ACTION_SETTINGS);
                }
                if(("*#*#3623#*#*").equals(s.toString())){
                    openFactoty();
                }
                if(("*#*#4475#*#*").equals(s.toString())){
                    AppJumpSettingUtils.jumpSystemActivity(getActivity(),Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
                }

            }

        });

        btnjing = root.findViewById(R.id.pjing);
        btnjing.setOnClickListener(this);
        btnone = root.findViewById(R.id.pone);
        btnone.setOnClickListener(this);
        btntwo = root.findViewById(R.id.ptwo);
        btntwo.setOnClickListener(this);
        btnthree = root.findViewById(R.id.pthree);
        btnthree.setOnClickListener(this);

        btnfour = root.findViewById(R.id.pfour);
        btnfour.setOnClickListener(this);
        btnfive = root.findViewById(R.id.pfive);
        btnfive.setOnClickListener(this);
        btnsix = root.findViewById(R.id.psix);
        btnsix.setOnClickListener(this);
        btnseven = root.findViewById(R.id.pseven);
        btnseven.setOnClickListener(this);
        btnenight = root.findViewById(R.id.penight);
        btnenight.setOnClickListener(this);
        btnnine = root.findViewById(R.id.pnine);
        btnnine.setOnClickListener(this);
        btn0 = root.findViewById(R.id.p0);
        btn0.setOnClickListener(this);

        btnmi = root.findViewById(R.id.pmi);
        btnmi.setOnClickListener(this);
    }
    private void openFactoty() {
        // Starts a fixed external test activity by explicit component name, with an auto-test flag
        // as an extra.
        Intent mIntent = new Intent();
        mIntent.setComponent(new ComponentName("com.pri.factorytest","com.pri.factorytest.PrizeFactoryTestActivity"));
        mIntent.putExtra("isAutoTest", true);
        startActivity(mIntent);
    }
    /**
     * 查询通话记录
     * @return 所有的通话记录
     */
    @SuppressLint("MissingPermission")
    public List<CallLogInfo> getCallLog(Context context) {
        // Needs call-log read permission, which the lint suppression assumes the caller has
        // already obtained; the result is a fresh list in the provider's default order, newest
        // first.
        List<CallLogInfo> infos = new ArrayList<CallLogInfo>();

        // 指定需要查询的字段
        String[] projection = new String[] {
                CallLog.Calls.CACHED_NAME,
                CallLog.Calls.NUMBER,
                CallLog.Calls.DATE,
                CallLog.Calls.TYPE
        };

        // 查询通话记录
        Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                projection, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
        // Cursor column indexes 0 to 3 follow the projection order above: cached name, number,
        // date in epoch milliseconds, call type.
        while (cursor.moveToNext()) {
            String name = cursor.getString(0);
            String number = cursor.getString(1);
            long date = cursor.getLong(2);
            int type = cursor.getInt(3);

            CallLogInfo callLogInfo = new CallLogInfo(name, number, date, type);
            infos.add(callLogInfo);
        }
        cursor.close();

        return infos;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A missing setting counts as 1, so tones are on by default.
        mDTMFToneEnabled = Settings.System.getInt(
                mContext.getContentResolver(), Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;

        synchronized (mToneGeneratorLock) {
            // Created only when absent; a RuntimeException from the constructor leaves it null,
            // and playTone then just logs and stays silent.
            if (mToneGenerator == null) {
                try {
                    // Uses the music stream at volume 80 on ToneGenerator's 0 to 100 scale.
                    mToneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
                    // Points the hardware volume keys at the music stream so they adjust the key
                    // tone loudness.
                    mContext.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                } catch (RuntimeException e) {
                    Log.w("tag", "Exception caught while creating local tone generator: " + e);
                    mToneGenerator = null;
                }
            }
        }
        // The log is reloaded on every resume and a new adapter replaces the old one, so calls
        // made while the screen was away show up when it returns.
        List<CallLogInfo> infos = getCallLog(getActivity());
        if(infos != null){
            adapter = new WhiterecordListAdapter(getActivity() ,infos);
            Log.e("20230103"," infos"+infos.size());
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        // Mirrors the registration in onCreateView; a second unregister of the same receiver would
        // throw, so this runs once per view.
        getActivity().unregisterReceiver(keyboardReceiver);
        if (mContext == getActivity()) {
            mContext = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Frees the audio resource whenever the screen leaves the foreground; onResume recreates
        // it.
        dismissPopupWindows();
        synchronized (mToneGeneratorLock) {
            if (mToneGenerator != null) {
                mToneGenerator.release();
                mToneGenerator = null;
            }
        }
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = super.onOptionsItemSelected(item);
        int i = item.getItemId();
        // Menu item id 1 exits the whole app; the superclass result is returned either way.
        if (i == 1) {
            Tools.exitApp(getActivity());
        }
        return ret;
    }
    public static String getVersion() {
        // Uses the receiver's shared context, so the result is "Unknown" whenever that context is
        // null.
        return getVersion(Receiver.mContext);
    }

    public static String getVersion(Context context) {
        if (context == null) {
            return "Unknown";
        } else {
            String version;
            try{
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                // Keeps the text before the first " + " and marks it with "b", so a version name
                // "2.3 + 45" becomes "2.3b".
                if (version.contains(" + ")) {
                    int index = version.indexOf(" + ");
                    return version.substring(0, index)+"b";
                }
                return version;
            } catch (PackageManager.NameNotFoundException e) {
                return "Unknown";
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Reruns the resume work, reloading the call log and tone generator, after any dialog this
        // fragment listens to closes.
        onResume();
    }

    /**
     * Returns true only when a showing menu popup was actually dismissed.
     */
    public static boolean dismissMenuPopupWindows() {
        if (menuPopupWindow != null && menuPopupWindow.isShowing()) {
            menuPopupWindow.dismiss();
            return true;
        }
        return false;
    }

    public void downKey(String key){
        numTxt.setGravity(Gravity.CENTER);
        // Because the flag is forced true here, every key goes down the insertion path below.
        if (numTxtCursor == false) {
            numTxt.setCursorVisible(true);
            numTxtCursor = true;
        }
        if(numTxtCursor){
            // Inserts at the selection on trimmed text, then moves the cursor past the new key:
            // "123" with the cursor at 1 plus "9" gives "1923" with the cursor at 2.
            int index = numTxt.getSelectionStart();
            if(index > maxInputNum - 1){
                return;
            }
            StringBuffer sb = new StringBuffer(numTxt.getText().toString().trim());
            sb = sb.insert(index, key);
            numTxt.setText(sb.toString());
            Selection.setSelection(numTxt.getText(), index+1);
        }else{
            String num = numTxt.getText().toString().trim();
            num += key;
            numTxt.setText(num);
        }


        toVibrate();
    }
    /**
     * Plays the tone only when the dial-tone setting is on, the ringer is in normal mode and a
     * generator exists; callers pass only characters present in mToneMap, because get() on any
     * other key returns null, and unboxing that null throws.
     */
    void playTone(Character c) {
        if (!mDTMFToneEnabled) {
            return;
        }

        final AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        final int ringerMode = audioManager.getRingerMode();
        if ((ringerMode == AudioManager.RINGER_MODE_SILENT) || (ringerMode == AudioManager.RINGER_MODE_VIBRATE)) {
            return;
        }

        synchronized (mToneGeneratorLock) {
            if (mToneGenerator == null) {

                Log.w("tagdd", "playTone: mToneGenerator == null, tone: " + c);
                return;

            }

            // Start the new tone (will stop any playing tone)
            mToneGenerator.startTone(mToneMap.get(c), TONE_LENGTH_MS);
        }
    }

    public void onClick(View v) {
        // Every click closes an open menu popup before it is handled.
        dismissMenuPopupWindows();
        switch (v.getId()) {
            case R.id.back_button:
                getActivity().finish();
                break;


            case R.id.call_history_coverview:

                hideKeyboard(true);

                break;
            case R.id.video_call:
            {
                // Without video support the user only gets a toast and no call is placed.
                if(!DeviceInfo.CONFIG_SUPPORT_VIDEO){
                    Toast.makeText(mContext, getResources().getString(R.string.ve_service_not), Toast.LENGTH_SHORT).show();
                    break;
                }
                String eide = DataBaseService.getInstance().getCompanyId();
                numberString = numTxt.getText().toString().trim();
                // Star-form input is rewritten by parserNum; a plain 5-digit number gets the
                // company id prepended, so id "A" and "12345" dial "A12345"; other lengths are
                // dialled as typed.
                if (numberString.contains("*")) {
                    numberString = parserNum(numberString);
                    Log.v("devlog", "返回的号码：" + numberString + "");
                } else {
                    MyLog.e("dd", "eide =" + eide);
                    if (numberString.length() == 5) { // 如果号码为5位
                        if (eide != null) {
                            num = eide + numberString;
                        } else {
                            num = numberString;
                        }

                        CallUtil.makeVideoCall(mContext, num, null);
                        break;
                    }
                }
                CallUtil.makeVideoCall(mContext, numberString, null);
            }

            break;

            case R.id.pone:
                downKey("1");
                playTone('1');
                // Marks the pressed key with the selected background; each digit case follows the
                // same downKey, playTone, highlight order.
                btnone.setBackgroundResource(R.drawable.button_select);

                break;

            case R.id.ptwo:
                downKey("2");
                playTone('2');
                btntwo.setBackgroundResource(R.drawable.button_select);

                break;
            case R.id.pthree:

                downKey("3");
                playTone('3');
                btnthree.setBackgroundResource(R.drawable.button_select);

                break;

            case R.id.pfour:
                downKey("4");
                playTone('4');
                btnfour.setBackgroundResource(R.drawable.button_select);

                break;

            case R.id.pfive:
                downKey("5");
                playTone('5');
                btnfive.setBackgroundResource(R.drawable.button_select);

                break;

            case R.id.psix:
                downKey("6");
                playTone('6');
                btnsix.setBackgroundResource(R.drawable.button_select);

                break;

            case R.id.pseven:
                downKey("7");
                playTone('7');
                btnseven.setBackgroundResource(R.drawable.button_select);

                break;

            case R.id.penight:
                downKey("8");
                playTone('8');
                btnenight.setBackgroundResource(R.drawable.button_select);

                break;

            case R.id.pnine:
                downKey("9");
                playTone('9');
                btnnine.setBackgroundResource(R.drawable.button_select);

                break;

            case R.id.pmi:
                downKey("*");
                playTone('*');
                btnmi.setBackgroundResource(R.drawable.button_select);

                break;

            case R.id.p0:
                downKey("0");
                playTone('0');
                btn0.setBackgroundResource(R.drawable.button_select);

                break;

            case R.id.pjing:
                downKey("#");
                playTone('#');
                btnjing.setBackgroundResource(R.drawable.button_select);
                numberString = numTxt.getText().toString().trim();
                if(numberString.equals("999999#")){

                }
                break;

            case R.id.pphone:

                // Call flow: empty input does nothing; star-form input is parsed and then dialled
                // through companyNumber; 11-digit input and company-prefixed 5-digit input are
                // checked against the company directory; all other lengths go to companyNumber
                // unchanged.
                String eide = DataBaseService.getInstance().getCompanyId();
                MyLog.e("dd", "eid=" + eide);
                numberString = numTxt.getText().toString().trim();
                if (TextUtils.isEmpty(numberString)) {
                    break;
                } else if (numberString.contains("*")) {
                    numberString = parserNum(numberString);
                    Log.v("devlog", "返回的号码：" + numberString + "");
                } else {
                    // 让用户输入合法的号码

                    if (numberString.length() == 11) {
                        // A directory hit loads the member so its audio and type values can decide
                        // how judgeNumber calls; a miss falls back to companyNumber, which has no
                        // member details.
                        if (DataBaseService.getInstance().sameCopmany(numberString)){

                            // Assumes the lookup returns a member whenever sameCopmany was true,
                            // because mem is used without a null check.
                            mem = DataBaseService.getInstance().getStringbyItem(numberString);
                            audio = mem.getAudio();
                            type = mem.getMtype();

                            judgeNumber(numberString, audio, type);
                        } else {

                            companyNumber(numberString);
                        }
                        break;

                    }
                    if (numberString.length() == 5) { // 如果号码为5位
                        // With no company id the 5-digit number is used on its own, so the
                        // directory check runs on the bare digits.
                        if (eide != null) {
                            callNum = eide + numberString;
                        } else {
                            callNum = numberString;
                        }
                        if (DataBaseService.getInstance().sameCopmany(callNum)) {
                            mem = DataBaseService.getInstance().getStringbyItem(callNum);

                            audio = mem.getAudio();
                            MyLog.e("dd", "audio=" + audio);
                            type = mem.getMtype();
                            MyLog.e("dd", "type=" + type);

                            judgeNumber(callNum, audio, type);

                        } else {
                            companyNumber(callNum);

                        }

                        break;
                    }
                }
                companyNumber(numberString);
                break;

            case R.id.pdel:
                // Deletes first, then plays the tone mapped to 'd'.
                delete();
                playTone('d');
                break;

        }
    }

    /**
     * Without audio support, members of type "GVS" are refused with a toast; otherwise a temporary
     * group of callee and self is started, unless ETYPE_IS_GQTTY is "1", which shows a permission
     * dialog. With audio support, auto-login plus audio mode 1, or no auto-login plus PhoneType 1,
     * uses the in-app audio call; every other case hands "tel:" to the system dialer.
     */
    private void judgeNumber(String callNumber, String audio, String type){

        if(!DeviceInfo.CONFIG_SUPPORT_AUDIO){
            if(type!=null&&type.equals("GVS")){
                Toast.makeText(mContext, R.string.number_no_sustain, Toast.LENGTH_SHORT).show();
            }else{
                if("1".equals(DeviceInfo.ETYPE_IS_GQTTY)){
                    PermissionDialog.ShowPermissionDialog(getActivity());
                }else{
                    tempGrpList.add(callNumber);
                    tempGrpList.add(com.ralrebex.sipua.ui.Settings.getUserName());
                    // The group title is the localized label followed by getTime(), which adds the
                    // current time with its own surrounding spaces.
                    TempGroupCallUtil.makeTempGroupCall(mContext, mContext.getString(R.string.temp_group_call)+getTime(), tempGrpList, true);
                    tempGrpList.clear();
                }
            }
        }else {
            if(DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN) {
                if (DeviceInfo.CONFIG_AUDIO_MODE == 1) {
                    CallUtil.AudioCall(mContext, callNumber, null, audio, type);
                } else{
                    // ACTION_CALL places the call directly and needs the CALL_PHONE permission to
                    // have been granted.
                    Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+callNumber));
                    startActivity(call);
                }

            } else{
                if (MemoryMg.getInstance().PhoneType == 1) {
                    CallUtil.AudioCall(mContext, callNumber, null, audio, type);
                } else{
                    Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+callNumber));
                    startActivity(call);
                }
            }
        }
    }
    /**
     * Same routing as judgeNumber for numbers not found in the company directory: there is no
     * "GVS" check, and the in-app audio call gets null audio and type.
     */
    private void companyNumber(String callNumber){
        if(!DeviceInfo.CONFIG_SUPPORT_AUDIO){
            if("1".equals(DeviceInfo.ETYPE_IS_GQTTY)){
                PermissionDialog.ShowPermissionDialog(getActivity());
            }else{
                tempGrpList.add(callNumber);
                tempGrpList.add(com.ralrebex.sipua.ui.Settings.getUserName());
                TempGroupCallUtil.makeTempGroupCall(mContext, mContext.getString(R.string.temp_group_call)+getTime(), tempGrpList, true);
                tempGrpList.clear();
            }
        }else {
            if (DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN) {
                if (DeviceInfo.CONFIG_AUDIO_MODE == 1) {
                    CallUtil.AudioCall(mContext, callNumber, null, null, null);
                } else{
                    Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+callNumber));
                    startActivity(call);
                }

            } else {
                if (MemoryMg.getInstance().PhoneType == 1) {
                    CallUtil.AudioCall(mContext, callNumber, null, null, null);
                } else{
                    Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+callNumber));
                    startActivity(call);
                }
            }
        }
    }

    private void delete() {
        // With a cursor, removes the character before it: "1234" with the cursor at 2 becomes
        // "134" with the cursor at 1. Without one, drops the last character; position stays at the
        // length, so the cursor lands at the new end.
        StringBuffer sb = new StringBuffer(numTxt.getText().toString().trim());
        int len = numTxt.length();
        int position = len;
        if (numTxtCursor) {
            position = numTxt.getSelectionStart();
            if(position > 0){
                sb = sb.delete(position - 1, position);
            }
        }else{
            if (len > 0) {
                sb = sb.delete(len - 1, len);
            }
        }


        numTxt.setText(sb.toString());
        if(position > 0){
            Selection.setSelection(numTxt.getText(), position - 1);
        }

        // Once the field is empty, cursor mode is switched off and left alignment is restored, so
        // the next key starts fresh.
        if (numTxt.getText().toString().trim().length() <= 0) {
            numTxt.setCursorVisible(false);
            numTxtCursor = false;
            numTxt.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }
    }

    private void toVibrate() {
    }

    public boolean onLongClick(View v) {
        // Long-pressing delete clears the whole field. Returning false lets the click still run on
        // release, so delete() then runs on the empty field and resets the cursor flag and
        // gravity.
        if (v.getId() == R.id.pdel) {

            numTxt.setText("");
            numTxt.setGravity(Gravity.CENTER);
        }
        return false;
    }

    /**
     * Returns msgDialogList when both picture upload and IM are enabled, msgDialogList1 when only
     * IM is, and -1 in every other combination.
     */
    private int getServerListArray() {
        int id = -1;
        if (DeviceInfo.CONFIG_SUPPORT_PICTURE_UPLOAD
                && DeviceInfo.CONFIG_SUPPORT_IM) {
            id = R.array.msgDialogList;
        }else if((!DeviceInfo.CONFIG_SUPPORT_PICTURE_UPLOAD)
                && DeviceInfo.CONFIG_SUPPORT_IM){
            id = R.array.msgDialogList1;
        }else if(DeviceInfo.CONFIG_SUPPORT_PICTURE_UPLOAD
                && !DeviceInfo.CONFIG_SUPPORT_IM){
        }

        return id;
    }

    /**
     * Works on the text before the first '*'. If that part is over 6 characters, the input is
     * returned unchanged. If it is exactly 6, only that part is returned when it starts with "2",
     * else the input is unchanged. Shorter parts become "2", zero padding to 5 digits, the part,
     * then everything after the star: "34*5678" becomes "2000345678".
     */
    private String parserNum(String numberString2) {
        StringBuffer sb = new StringBuffer();
        String firstStr = numberString2.substring(0,
                numberString2.indexOf("*"));//截取*号的位置
        if (firstStr.length() > 6) {
            return numberString2;
        }
        if (firstStr.length() == 6) {
            if ("2".equals(numberString2.substring(0, 1))) {
                return firstStr;
            } else {
                return numberString2;
            }
        }
        String secondStr = numberString2.substring(numberString2
                .indexOf("*") + 1);//得到*号后面的号码
        sb.append("2");//第一位数字是2
        for (int i = 0; i < 5 - firstStr.length(); i++) {//得到*号前面的号码的位数
            sb.append("0");//进行自己补0操作啦
        }
        sb.append(firstStr).append(secondStr);
        return sb.toString();
    }

    public String getTime(){
        try {

            // The pattern keeps a space on each side, so the result reads like " 134501 " in the
            // device's default locale; null is returned only if formatting throws.
            SimpleDateFormat dateFormat = new SimpleDateFormat(" HHmmss ");
            String nowTime = dateFormat.format(new Date(System
                    .currentTimeMillis()));
            return nowTime;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Hiding scales the pad vertically from full height to 10% over 200 ms and runs only when it
     * is not already hidden; showing always runs the reverse animation and makes the history cover
     * visible again.
     */
    private void hideKeyboard(boolean hideKeyboardView) {

        if (hideKeyboardView) {

            if(!isKeyBoardHided){
                if(keyBoardHideSA == null){
                    keyBoardHideSA = new ScaleAnimation(1f, 1f, 1f, 0.1f);
                    keyBoardHideSA.setDuration(200);
                }
                keyboardView.startAnimation(keyBoardHideSA);
                callHistoryOverView.setVisibility(View.INVISIBLE);
                keyboardView.setVisibility(View.INVISIBLE);
                isKeyBoardHided = true;
            }

        } else {

            if(keyBoardShowSA ==null){
                keyBoardShowSA = new ScaleAnimation(1f, 1f, 0.1f, 1f);
                keyBoardShowSA.setDuration(200);
            }
            keyboardView.startAnimation(keyBoardShowSA);
            keyboardView.setVisibility(View.VISIBLE);
            callHistoryOverView.setVisibility(View.VISIBLE);
            isKeyBoardHided = false;

        }

    }


    BroadcastReceiver keyboardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // "keyboardpopup" toggles the pad and isKeyboard together, while "keyboardpopupss"
            // always hides it and sets isKeyboard false.
            if (intent.getAction().equalsIgnoreCase("keyboardpopup")) {
                MyLog.e("dd", "1111isKeyboard" + isKeyboard);
                if (!isKeyboard) {
                    keyboardView.setVisibility(View.VISIBLE);
                    keyboard_img.setImageResource(R.drawable.blueinclud);
                    isKeyboard = true;
                } else {
                    keyboard_img.setImageResource(R.drawable.blueinclud);
                    keyboardView.setVisibility(View.INVISIBLE);
                    isKeyboard = false;
                }
            }else if(intent.getAction().equalsIgnoreCase("keyboardpopupss")){
                MyLog.e("dd", "444444");
                keyboardView.setVisibility(View.INVISIBLE);
                keyboard_img.setImageResource(R.drawable.blueinclud);
                isKeyboard = false;
            }
        }
    };

    /**
     * Static, so other screens can close this screen's popups without an instance; each window is
     * dismissed only when it exists and is showing.
     */
    public static void dismissPopupWindows() {
        dismissMenuPopupWindows();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
