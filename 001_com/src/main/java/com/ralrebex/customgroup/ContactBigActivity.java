/*
 * Hosts a contacts screen with two tabs, a contact list fragment and a call log fragment, sharing
 * one container, plus a dial keypad that is shown or hidden by a button or by broadcasts. Skin
 * choice is read from preferences in onCreate and drives the colours of every view and popup built
 * afterwards. Keypad buttons route through onClick, which picks a call path from the shape of
 * numberString: a "*" form is rewritten by parserNum, and 11-digit and 5-digit numbers are checked
 * against the company directory before judgeNumber or companyNumber places the call. Those two
 * methods choose between a temporary group call, an in-app audio call and the system dialer based
 * on DeviceInfo flags. The clear-log popup does not touch the log itself; it posts a "clearlist"
 * event on the default EventBus.
 */
package com.ralrebex.customgroup;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.addressbook.Member;
import com.ralrebex.location.MemoryMg;
import com.ralrebex.login.trylogin.PermissionDialog;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.MainActivity;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.ui.lowsdk.TempGroupCallUtil;
import com.ralrebex.sipua.welcome.DeviceInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.dratevan.tools.MyLog;

public class ContactBigActivity extends AppCompatActivity implements DialogInterface.OnDismissListener, View.OnClickListener, View.OnLongClickListener {

    /**
     * Gate checked first by playTone; while false, no key tone is played.
     */
    private boolean mDTMFToneEnabled;
    /**
     * Static, so shared by every instance; InitCallScreen fills it with the keypad characters,
     * plus 'd' for the delete key, mapped to ToneGenerator DTMF constants.
     */
    public static final HashMap<Character,Integer> mToneMap = new HashMap<Character, Integer>();
    private ToneGenerator mToneGenerator;
    /**
     * Guards reads of mToneGenerator in playTone so that the null check and startTone happen as
     * one step.
     */
    private Object mToneGeneratorLock = new Object();
    /**
     * Duration passed to startTone for each key press, in milliseconds.
     */
    private static final int TONE_LENGTH_MS = 150;

    private View keyboardView;
    ImageView imageView;
    private ScaleAnimation keyBoardHideSA;
    private ScaleAnimation keyBoardShowSA;
    /**
     * Static, so dismissMenuPopupWindows can close it without an instance; onClick calls that
     * before handling any button.
     */
    private static PopupWindow menuPopupWindow;
    /**
     * Used only by hideKeyboard, so a second hide request does not replay the collapse animation;
     * it is separate from isKeyboard.
     */
    private boolean isKeyBoardHided;
    private Member mem;
    private String audio;
    private String type;
    protected boolean numTxtCursor;
    FragmentTransaction fragmentTransaction;
    PhonePeopleFragment phonePeopleFragment;
    PhoneBookFragment phoneBookFragment;
   private String num;
   private String callNum;
   private ExpandableListView expandableListView;
private  TextView people;
    private  TextView phone;
    ImageView blueadd;
    Context context;
    private TextView clearlist;
    /**
     * The dialed digits that the voice and video buttons act on; parserNum may overwrite it in
     * place when it contains "*".
     */
    private String numberString;
    private LinearLayout bottomLayout;
    private LinearLayout bottomlayouttwo;
    private TextView bigtext;
    private boolean isUserHideKeyboard;
    private int currentLayout = 0;
    private View callHistoryOverView;
    private View callHistoryView;
    /**
     * Tracks whether the keypad is currently visible; the broadcast receiver and the keyboard
     * image click both flip it, so all toggles stay in step.
     */
    boolean isKeyboard=false;

    // 根据广播切换键盘的显示状态
    BroadcastReceiver keyboardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Action names are compared ignoring case: "keyboardpopup" toggles the keypad between
            // visible and invisible, while "keyboardpopupss" always forces it invisible and resets
            // the flag.
            if (intent.getAction().equalsIgnoreCase("keyboardpopup")) {
                MyLog.e("dd", "1111isKeyboard" + isKeyboard);
                if (!isKeyboard) {
                    keyboardView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.jianp);
                    isKeyboard = true;
                } else {
                    imageView.setImageResource(R.drawable.jianp);
                    keyboardView.setVisibility(View.INVISIBLE);
                    isKeyboard = false;
                }
            } else if (intent.getAction().equalsIgnoreCase("keyboardpopupss")) {
                MyLog.e("dd", "444444");
                keyboardView.setVisibility(View.INVISIBLE);
                imageView.setImageResource(R.drawable.jianp);
                isKeyboard = false;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_contact_big);
        YCAppBar.translucentStatusBar(this, true);

        // The skin id must be read before any view is styled, because the status bar mode and
        // every colour branch below test DeviceInfo.CONFIG_SKIN_TYPE; storing it in that static
        // field also exposes it to other screens. Values other than 0 or 1 leave the layout's
        // default colours.
        SharedPreferences sp = getSharedPreferences("com.ralrebex.sipua_preferences", MODE_PRIVATE);
        DeviceInfo.CONFIG_SKIN_TYPE = sp.getInt("skinId", 0);
        YCAppBar.translucentStatusBar(this, true);

        // Skin 0 has a light background, so the status bar is switched to light mode to keep its
        // icons readable.
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            StatusBarUtils.StatusBarLightMode(this);
        }
        final RelativeLayout layout = (RelativeLayout) findViewById(R.id.content_bg);
        clearlist = (TextView) findViewById(R.id.big_clearlist);
        // Builds a fresh confirmation popup on every tap, styles it for the current skin and
        // centres it over the tapped view.
        clearlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                View contentView = LayoutInflater.from(ContactBigActivity.this).inflate(R.layout.xqpopwindow, null);

                final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                TextView cancel = contentView.findViewById(R.id.xq_no);
                LinearLayout layout = contentView.findViewById(R.id.pop_bg);
                TextView yes_sure = contentView.findViewById(R.id.xq_yes);
                TextView biaoti = contentView.findViewById(R.id.xq_biao);
                View view1 = contentView.findViewById(R.id.view_1);
                View view2 = contentView.findViewById(R.id.view_2);
                TextView edtInput = contentView.findViewById(R.id.xq_edtInput);

                if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                    layout.setBackgroundResource(R.drawable.yuanj);
                    edtInput.setTextColor(getResources().getColor(R.color.black));
                    biaoti.setTextColor(getResources().getColor(R.color.black));
                    view1.setBackgroundResource(R.color.line_default_color);
                    view2.setBackgroundResource(R.color.line_default_color);
                    yes_sure.setTextColor(getResources().getColor(R.color.action_sheet_blue));
                } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                    layout.setBackgroundResource(R.drawable.dialog_bg_s);
                    edtInput.setTextColor(getResources().getColor(R.color.white));
                    biaoti.setTextColor(getResources().getColor(R.color.white));
                    view1.setBackgroundResource(R.color.pop_color);
                    view2.setBackgroundResource(R.color.pop_color);
                    yes_sure.setTextColor(getResources().getColor(R.color.action_dialog_blue));
                }
                popupWindow.setFocusable(true);  //设置PopupWindow可获得焦点
                // Giving the popup a background drawable is what lets the outside-touchable
                // setting dismiss it when the user taps outside.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setTouchable(true);   //设置PopupWindow可触摸
                popupWindow.setOutsideTouchable(true);
                // Dims the window to half opacity while the popup is up; the dismiss listener
                // below restores it to 1, so every way of closing the popup undoes the dimming.
                setBackgroundAlpha(ContactBigActivity.this,0.5f);
                popupWindow.setAnimationStyle(R.style.PicturePop);
                biaoti.setText(R.string.Clear_call_log);
                edtInput.setText(R.string.cleartext);
                yes_sure.setText(R.string.Confirm_clear);
                cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        popupWindow.dismiss();
                    }
                });
                yes_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Clearing happens in whichever subscriber handles the "clearlist" event;
                        // this screen only posts it, closes the popup and shows a centred custom
                        // toast.
                        EventBus.getDefault().post(new FristEvent("clearlist"));
                        popupWindow.dismiss();

                        Toast toast = new Toast(ContactBigActivity.this);
                        View view = LayoutInflater.from(ContactBigActivity.this).inflate(R.layout.blacktoasttwo, null);
                        TextView textView = (TextView) view.findViewById(R.id.tv_toast);
                        textView.setText(R.string.ClearToast);
                        toast.setView(view);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, -2, -2);
                        toast.show();

                    }
                });
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        setBackgroundAlpha(ContactBigActivity.this,1f);
                    }
                });
                popupWindow.showAtLocation(arg0, Gravity.CENTER, -1, -2);

            }
        });

        bigtext = (TextView) this.findViewById(R.id.big_text);
        this.bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
        imageView = (ImageView) this.findViewById(R.id.keyboard_img);
        keyboardView = this.findViewById(R.id.call_keyboard);
        // Returning false leaves the touch unconsumed, so the click listener registered next still
        // receives the tap.
        imageView.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent motionEvent) {
                        final ImageView newMessage = (ImageView) findViewById(R.id.keyboard_img);
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                if (isKeyboard) {
                                    newMessage.setImageResource(R.drawable.jianp);
                                } else {
                                    newMessage.setImageResource(R.drawable.jianp);
                                }
                                break;
                            }
                            case MotionEvent.ACTION_UP: {
                                if (isKeyboard) {
                                    newMessage.setImageResource(R.drawable.jianp);
                                } else {
                                    newMessage.setImageResource(R.drawable.jianp
                                    );
                                }
                                break;
                            }
                            default:
                                break;
                        }
                        return false;
                    }
                });
        // Flips isKeyboard and the keypad visibility together, keeping them consistent with the
        // broadcast receiver's toggle.
        imageView.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        ImageView newMessage = (ImageView) v;
                        if (isKeyboard) {
                            isKeyboard = false;
                            newMessage.setImageResource(R.drawable.jianp);
                            keyboardView.setVisibility(View.INVISIBLE);

                        } else {
                            isKeyboard = true;
                            newMessage.setImageResource(R.drawable.jianp);
                            keyboardView.setVisibility(View.VISIBLE);

                        }

                    }
                });

        people = (TextView) this.findViewById(R.id.big_people);
        phone = (TextView) this.findViewById(R.id.big_phone);
        LinearLayout linearLayout=findViewById(R.id.linearla);
        // Skin 0 styles the contact tab as selected with light colours; skin 1 uses the blue
        // drawables and white text.
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            layout.setBackgroundResource(R.color.white);
            people.setBackgroundResource(R.drawable.yuanj);
            phone.setTextColor(this.getResources().getColor(R.color.peopletext));
            people.setTextColor(this.getResources().getColor(R.color.people));
            clearlist.setTextColor(this.getResources().getColor(R.color.red_color));
            bottomLayout.setBackgroundResource(R.color.light_bg);
            linearLayout.setBackground(this.getResources().getDrawable(R.drawable.huiyuanj));

        }
        else if (DeviceInfo.CONFIG_SKIN_TYPE == 1){
            layout.setBackgroundResource(R.drawable.bg_blue);
            people.setBackgroundResource(R.drawable.universal_blue_btn);
            people.setTextColor(getResources().getColor(R.color.white));
            phone.setTextColor(getResources().getColor(R.color.white));
            clearlist.setTextColor(this.getResources().getColor(R.color.dark_red));
            linearLayout.setBackground(this.getResources().getDrawable(R.drawable.universal_btn));

        }


        // Both fragments are added once into bottomLayout, with the call log hidden, so tab
        // switches only show or hide them and each keeps its state.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        phonePeopleFragment = new PhonePeopleFragment();
        phoneBookFragment = new PhoneBookFragment();
        fragmentTransaction.add(R.id.bottomLayout, phonePeopleFragment).show(phonePeopleFragment);
        fragmentTransaction.add(R.id.bottomLayout, phoneBookFragment).hide(phoneBookFragment);
        fragmentTransaction.commit();

        // 切换到联系人页
        people.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Contact tab: shows the contact fragment and hides the keyboard image and clear
                // button, then restyles both tab labels for the current skin.
                setTabSelection(0);
                imageView.setVisibility(View.GONE);
                clearlist.setVisibility(View.GONE);

                if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                    people.setTextColor(getResources().getColor(R.color.people));

                    people.setBackgroundResource(R.drawable.yuanj);
                    phone.setBackgroundResource(R.drawable.huiyuanj);
                    phone.setTextColor(getResources().getColor(R.color.peopletext));
                }
                else if (DeviceInfo.CONFIG_SKIN_TYPE == 1){
                    people.setTextColor(getResources().getColor(R.color.white));
                    phone.setTextColor(getResources().getColor(R.color.white));
                    people.setBackgroundResource(R.drawable.universal_blue_btn);
                    phone.setBackgroundResource(R.drawable.universal_btn);

                }
            }
        });
        // 切换到通话记录页
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Call log tab: shows the log fragment and the clear button, since clearing
                // applies only to this tab.
                setTabSelection(1);
                clearlist.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                    phone.setBackgroundResource(R.drawable.yuanj);
                    phone.setTextColor(getResources().getColor(R.color.people));
                    people.setBackgroundResource(R.drawable.huiyuanj);
                    people.setTextColor(getResources().getColor(R.color.peopletext));
                }
                else if (DeviceInfo.CONFIG_SKIN_TYPE == 1){
                    people.setTextColor(getResources().getColor(R.color.white));
                    phone.setTextColor(getResources().getColor(R.color.white));
                    phone.setBackgroundResource(R.drawable.universal_blue_btn);
                    people.setBackgroundResource(R.drawable.universal_btn);

                }
            }
        });


        // Key tones are mapped before initMenuViews, which sets the keypad's click listener, so
        // the map is ready before any key press can reach playTone.
        initView();

        // 初始化按键音
        InitCallScreen();

        initKeyBoard();

        // 初始化MenuView信息
        initMenuViews();
    }
    /**
     * Changes the window of the instance returned by MainActivity.getInstance(), so that instance
     * must exist. Setting the alpha to 0.5 makes that window half transparent, and FLAG_DIM_BEHIND
     * is added before the attributes are applied.
     */
    public static  void setBackgroundAlpha(Activity activity,float bgAlpha)
    {
        WindowManager.LayoutParams lp = MainActivity.getInstance().getWindow().getAttributes();
        lp.alpha = bgAlpha;
       MainActivity.getInstance().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        MainActivity.getInstance().getWindow().setAttributes(lp);
    }

    /**
     * Routes keypad clicks to this activity's onClick and starts the keypad invisible, matching
     * isKeyboard's initial false.
     */
    private void initMenuViews() {
        this.findViewById(R.id.framelay);
        keyboardView = this.findViewById(R.id.call_keyboard);

        keyboardView.setOnClickListener(this);
        keyboardView.setVisibility(View.INVISIBLE);
        // On devices whose model reports "Z501", the keypad height is forced to 360 pixels.
        if (Build.MODEL.equalsIgnoreCase("Z501")) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) keyboardView.getLayoutParams();
            params.height = 360;
            keyboardView.setLayoutParams(params);
        }
    }

    private void initKeyBoard() {
    }

    /**
     * Map puts overwrite existing keys, so refilling the static map on every onCreate leaves it
     * with the same 13 entries.
     */
    private void InitCallScreen() {
        // 初始化按键所对应的声音信息
        mToneMap.put('1', Integer.valueOf(ToneGenerator.TONE_DTMF_1));
        mToneMap.put('2', Integer.valueOf(ToneGenerator.TONE_DTMF_2));
        mToneMap.put('3', Integer.valueOf(ToneGenerator.TONE_DTMF_3));
        mToneMap.put('4', Integer.valueOf(ToneGenerator.TONE_DTMF_4));
        mToneMap.put('5', Integer.valueOf(ToneGenerator.TONE_DTMF_5));
        mToneMap.put('6', Integer.valueOf(ToneGenerator.TONE_DTMF_6));
        mToneMap.put('7', Integer.valueOf(ToneGenerator.TONE_DTMF_7));
        mToneMap.put('8', Integer.valueOf(ToneGenerator.TONE_DTMF_8));
        mToneMap.put('9', Integer.valueOf(ToneGenerator.TONE_DTMF_9));
        mToneMap.put('0', Integer.valueOf(ToneGenerator.TONE_DTMF_0));
        // '#' maps to the pound tone and '*' to the star tone.
        mToneMap.put('#', Integer.valueOf(ToneGenerator.TONE_DTMF_P));
        mToneMap.put('*', Integer.valueOf(ToneGenerator.TONE_DTMF_S));
        mToneMap.put('d', Integer.valueOf(ToneGenerator.TONE_DTMF_A)); // 删除键对应的声音信息

    }

    private void initView() {

    }


    /**
     * Starts a new transaction on each call and commits it at the end: index 0 shows the contact
     * fragment and hides the log, 1 does the reverse, and any other index commits an empty
     * transaction. A null fragment is recreated and added instead of shown.
     */
    private void setTabSelection(int index) {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        switch (index) {
            case 0:
                if (phonePeopleFragment == null) {
                    // 如果为空，则创建一个并添加到界面上
                    phonePeopleFragment = new PhonePeopleFragment();
                    fragmentTransaction.add(R.id.bottomLayout, phonePeopleFragment);
                    fragmentTransaction.hide(phoneBookFragment);
                } else {
                    fragmentTransaction.show(phonePeopleFragment);
                    fragmentTransaction.hide(phoneBookFragment);
                }

                break;
            case 1:
                if (phoneBookFragment == null) {
                    // 如果为空，则创建一个并添加到界面上
                    phoneBookFragment = new PhoneBookFragment();
                    fragmentTransaction.add(R.id.bottomLayout, phoneBookFragment);
                    fragmentTransaction.hide(phonePeopleFragment);
                } else {
                    fragmentTransaction.show(phoneBookFragment);
                    fragmentTransaction.hide(phonePeopleFragment);
                }

                break;

            default:
                break;
        }
        fragmentTransaction.commit();

    }

    /**
     * Hides whichever of the two fragments exist, using the transaction held in the
     * fragmentTransaction field.
     */
    private void hideFragment(FragmentTransaction fragmentTransaction1) {
        if (phonePeopleFragment != null) {
            fragmentTransaction.hide(phonePeopleFragment);
        }
        if (phoneBookFragment != null) {
            fragmentTransaction.hide(phoneBookFragment);
        }
    }

    @Override
    public void onClick(View v) {
        // Any open menu popup is closed first, whatever button was pressed.
        dismissMenuPopupWindows();
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.call_history_coverview:
                // Records that the user hid the keypad, then hides it through the animated path.
                isUserHideKeyboard = true;
                hideKeyboard(true);
                break;
            // Each digit key sends its character to downKey and plays the matching tone from
            // mToneMap.
            case R.id.pone: // 1
                downKey("1");
                playTone('1');
                break;
            case R.id.ptwo: // 2
                downKey("2");
                playTone('2');
                break;
            case R.id.pthree: // 3
                downKey("3");
                playTone('3');
                break;
            case R.id.pfour: // 4
                downKey("4");
                playTone('4');
                break;
            case R.id.pfive: // 5
                downKey("5");
                playTone('5');
                break;
            case R.id.psix: // 6
                downKey("6");
                playTone('6');
                break;
            case R.id.pseven: // 7
                downKey("7");
                playTone('7');
                break;
            case R.id.penight: // 8
                downKey("8");
                playTone('8');
                break;
            case R.id.pnine: // 9
                downKey("9");
                playTone('9');
                break;
            case R.id.pdel: // 返回
                // The delete key plays the tone stored under 'd'.
                delete();
                playTone('d');
                break;
            case R.id.p0: // 0
                downKey("0");
                playTone('0');
                break;
            case R.id.pjing: // #


                downKey("#");

                playTone('#');

                if (numberString.equals("999999#")) {
                    return;
                }
                break;
            case R.id.pmi: // *
                downKey("*");
                playTone('*');
                break;
            // Dispatch by number shape: empty does nothing; a "*" form is rewritten by parserNum
            // and then falls through to companyNumber; 11 and 5 digit numbers return after their
            // own handling; any other length goes to companyNumber.
            case R.id.pphone: // 语音通话按键  注意此是拨打的语音电话 非视频电话

                String eid = DataBaseService.getInstance().getCompanyId();// 公司ID
                MyLog.e("dd", "eid=" + eid);
                if (TextUtils.isEmpty(numberString)) {
                    return;
                } else if (numberString.contains("*")) {
                    // 返回的号码
                    numberString = parserNum(numberString);
                    Log.v("numparser", "返回的号码：" + numberString);
                } else if (numberString.length() == 11) {
                    // 用11位号码撥打的语音电话；
                    boolean sameCompany = DataBaseService.getInstance().sameCopmany(numberString);
                    if (sameCompany == true) {
                        mem = DataBaseService.getInstance().getStringbyItem(numberString);
                        audio = mem.getAudio();
                        type = mem.getMtype();
                        judgeNumber(numberString, audio, type);
                    } else {
                        // 不是本公司的号码
                        companyNumber(numberString);
                    }
                    return;
                } else if (numberString.length() == 5) {
                    // A 5-digit short number is prefixed with the company id when one exists, for
                    // example company id X and "12345" give "X12345", before the directory lookup.
                    if (eid != null) {
                        // 5位号码拨打的语音电话；
                        callNum = eid + numberString;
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
                    return;
                }

                // Reached for the rewritten "*" number and for lengths other than 5 and 11.
                companyNumber(numberString);

                break;

            // Video calls need CONFIG_SUPPORT_VIDEO; without it, a toast is shown and nothing is
            // dialed.
            case R.id.video_call: // 视频呼叫按键

                if (!DeviceInfo.CONFIG_SUPPORT_VIDEO) {
                    Toast.makeText(ContactBigActivity.this, getResources().getString(R.string.ve_service_not), Toast.LENGTH_SHORT).show();
                    break;
                }

                eid = DataBaseService.getInstance().getCompanyId();
                // 视频通话号码 ： 111参数/6位号码/5位含eid号码/
                if (numberString.contains("*")) {
                    // 返回的号码
                    numberString = parserNum(numberString);
                    Log.v("numparser", "返回的号码：" + numberString);
                } else {
                    MyLog.e("dd", "eide =" + eid);
                    if (numberString.length() == 5) {
                        // 5位号码拨打
                        if (eid != null) {
                            num = eid + numberString;
                        } else {
                            num = numberString;
                        }

                        CallUtil.makeVideoCall(this, num, null);
                        return;
                    }
                }
                CallUtil.makeVideoCall(this, numberString, null);// 包括6位号码拨打的视频电话；
                break;

        }
    }

    /**
     * Places a call to a number known to be in the company directory. Without audio support, GVS
     * members are refused with a toast, while others get either the permission dialog or a
     * two-member temporary group call. With audio support, the autologin and PhoneType flags pick
     * the in-app call or the system dialer.
     */
    private void judgeNumber(String callNum2, String audio, String Mtype) {

        if (!DeviceInfo.CONFIG_SUPPORT_AUDIO) {

            if (Mtype != null && Mtype.equals("GVS")) {

                Toast.makeText(ContactBigActivity.this, R.string.number_no_sustain, Toast.LENGTH_SHORT).show();

            } else {
                if ("1".equals(DeviceInfo.ETYPE_IS_GQTTY)) {

                    PermissionDialog.ShowPermissionDialog(this);// 弹出对话框
                } else {


                    // The group is exactly the dialed number plus the current user, named by the
                    // temp_group_call string followed by getTime(), for example " 140509 " at
                    // 14:05:09.
                    tempGrpList.add(callNum2);// 单个号码，添加到list表中

                    tempGrpList.add(Settings.getUserName());// 在小组中增加自己


                    TempGroupCallUtil.makeTempGroupCall(this, getString(R.string.temp_group_call) + getTime(), tempGrpList, true);

                    // Emptying the shared list after the call keeps the next call from inheriting
                    // this call's members.
                    tempGrpList.clear();
                }
            }

        } else {
            // With autologin, only audio mode 1 uses CallUtil.AudioCall; any other mode hands a
            // tel: URI to ACTION_CALL.
            if (DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN) {

                if (DeviceInfo.CONFIG_AUDIO_MODE == 1) {

                    CallUtil.AudioCall(ContactBigActivity.this, callNum2, null, audio, Mtype);
                } else {

                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callNum2)));
                }

            } else {
                // Without autologin, the choice depends on MemoryMg's PhoneType instead: 1 means
                // in-app call, anything else means the system dialer.
                if (MemoryMg.getInstance().PhoneType == 1) {

                    CallUtil.AudioCall(ContactBigActivity.this, callNum2, null, audio, Mtype);
                } else {

                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callNum2)));
                }
            }
        }

    }

    /**
     * Shared by judgeNumber and companyNumber; it holds members only for the duration of one
     * makeTempGroupCall.
     */
    private ArrayList<String> tempGrpList = new ArrayList<>();

    /**
     * Same routing as judgeNumber for numbers outside the directory, but with no GVS check; null
     * is passed for audio and type.
     */
    private void companyNumber(String num) {

        if (!DeviceInfo.CONFIG_SUPPORT_AUDIO) {

            if ("1".equals(DeviceInfo.ETYPE_IS_GQTTY)) {

                PermissionDialog.ShowPermissionDialog(this);// 弹出对话框
            } else {


                tempGrpList.add(num);// 单个号码，添加到list表中

                tempGrpList.add(Settings.getUserName());// 在小组中增加自己


                TempGroupCallUtil.makeTempGroupCall(this, getString(R.string.temp_group_call) + getTime(), tempGrpList, true);

                tempGrpList.clear();
            }

        } else {
            if (DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN) {

                if (DeviceInfo.CONFIG_AUDIO_MODE == 1) {

                    CallUtil.AudioCall(ContactBigActivity.this, num, null, null, null);
                } else {

                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num)));
                }

            } else {
                if (MemoryMg.getInstance().PhoneType == 1) {

                    CallUtil.AudioCall(ContactBigActivity.this, num, null, null, null);
                } else {

                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num)));
                }
            }
        }


    }

    /**
     * Returns true only if a showing menu popup was actually dismissed.
     */
    public static boolean dismissMenuPopupWindows() {
        if (menuPopupWindow != null && menuPopupWindow.isShowing()) {
            menuPopupWindow.dismiss();
            return true;
        }
        return false;
    }

    /**
     * 表盘矫正
     * eid + “*” + 0********
     *
     * @param numberString
     * @return
     */
    private String parserNum(String numberString) {

        String grpno;
        StringBuffer buffer = new StringBuffer();

        // Callers only pass strings containing "*", so location is never -1; the part before it is
        // treated as the company id.
        int location = numberString.indexOf("*");
        String numberStringEid = numberString.substring(0, location);// 号码截取
        // A prefix longer than 6 characters leaves the whole string unchanged.
        if (numberStringEid.length() > 6) {
            return numberString;// 返回号码
        } else if (numberStringEid.length() == 6) {
            // With exactly 6 characters, "234567*89" starts with "2", so only "234567" is
            // returned; any other first character returns the full input.
            String prefix = numberString.substring(0, 1);

            if ("2".equals(prefix)) {
                return numberStringEid;// 返回6位号码

            } else {
                return numberString;
            }

        } else {
            // Shorter prefixes are built as "2", then zeros padding the prefix to 5 digits, then
            // the prefix and the text after "*": "12*345" gives "2" + "000" + "12" + "345" =
            // "200012345". An empty prefix gets five zeros.
            String numberStringgrp = numberString.substring(numberString.indexOf("*") + 1);

            buffer.append("2");
            for (int a = 0; a < 5 - numberStringEid.length(); a++) {
                buffer.append("0");// 追加0
            }

            grpno = buffer.append(numberStringEid).append(numberStringgrp).toString();// 返回追加&截取组号码
            return grpno;
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    public void downKey(String dtmfString) {
        toVibrate();


    }


    private void toVibrate() {

    }


    /**
     * Checks run in order: the tone flag, then the ringer mode, then the generator under the lock;
     * a failure at any step returns silently.
     */
    void playTone(Character tone) {
        if (!mDTMFToneEnabled) {
            return;
        }
        // Also do nothing if the phone is in silent mode.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
        // Silent and vibrate ringer modes both suppress key tones.
        if ((ringerMode == AudioManager.RINGER_MODE_SILENT)
                || (ringerMode == AudioManager.RINGER_MODE_VIBRATE)) {
            return;
        }
        synchronized (mToneGeneratorLock) {
            if (mToneGenerator == null) {
                Log.w("tagdd", "playTone: mToneGenerator == null, tone: " + tone);
                return;
            }

            // Start the new tone (will stop any playing tone)
            mToneGenerator.startTone(mToneMap.get(tone), TONE_LENGTH_MS);
        }
    }

    @Override
    public boolean onLongClick(View v) {

        return false;
    }

    // 删除字符
    private void delete() {

    }


    /**
     * Hiding is skipped if isKeyBoardHided is already set; showing always runs. The scale
     * animations are created lazily and reused, and the overlay view's visibility follows the
     * keypad's.
     */
    private void hideKeyboard(boolean hide) {
        if (hide) {
            if (isKeyBoardHided) {
                return;
            } else {
                if (keyBoardHideSA == null) {
                    // Scales only vertically, from full height to 10% over 200 ms. The
                    // four-argument constructor pivots at the view's top-left corner, so the
                    // keypad collapses toward its top edge; the show animation reverses this.
                    keyBoardHideSA = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.1f);
                    keyBoardHideSA.setDuration(200);
                }
                keyboardView.startAnimation(keyBoardHideSA);
                callHistoryOverView.setVisibility(View.INVISIBLE);
                keyboardView.setVisibility(View.INVISIBLE);
                isKeyBoardHided = true;
            }
        } else {

            if (keyBoardShowSA == null) {
                keyBoardShowSA = new ScaleAnimation(1.0f, 1.0f, 0.1f, 1.0f);
                keyBoardShowSA.setDuration(200);
            }
            keyboardView.startAnimation(keyBoardShowSA);
            keyboardView.setVisibility(View.VISIBLE);
            callHistoryOverView.setVisibility(View.VISIBLE);
            isKeyBoardHided = false;

        }
    }

    public String getTime() {
        // Returns null only if formatting throws; the caller then appends "null" to the group
        // name.
        String time = null;
        try {
            // The pattern keeps a leading and trailing space, so the time stands apart from the
            // group title it is appended to.
            SimpleDateFormat sdf = new SimpleDateFormat(" HHmmss ");
            long TempV = System.currentTimeMillis();

            time = sdf.format(new Date(TempV));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }


}
