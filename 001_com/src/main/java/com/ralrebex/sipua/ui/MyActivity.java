/*
 * Shows the SIP client's profile and settings screen. It displays the user's name, a number that
 * may be masked and the app version, and offers rows that open other screens, check for updates,
 * clear caches, switch language or skin, and log out. onCreate loads the stored skin into
 * DeviceInfo.CONFIG_SKIN_TYPE and seeds default video settings before initView builds and colors
 * the views, because every coloring branch reads that skin value. Update checks and cache clearing
 * run on worker threads and report back through the hd handler, which closes progress dialogs and
 * shows toasts on the main thread. Logging out runs one long teardown sequence, present in LogOut,
 * in the mHandler case and in the logout dialog; it releases databases, clears static session
 * state, stops services and alarms, and returns to SplashActivity. Popups dim MainActivity's
 * window while they are shown, so MainActivity must have a live instance.
 */
package com.ralrebex.sipua.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.bumptech.glide.Glide;
import com.ralrebex.addressbook.AddressBooksStateUtils;
import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.customgroup.CustomGroupUtil;
import com.ralrebex.flow.FlowRefreshService;
import com.ralrebex.settings.AboutbxActivity;
import com.ralrebex.settings.ChangePasswordActivity;
import com.ralrebex.settings.InformationActivity;
import com.ralrebex.sipua.CallHistoryDatabase;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.autoUpdate.UpdateVersionHandler;
import com.ralrebex.sipua.autoUpdate.UpdateVersionService;
import com.ralrebex.sipua.inspect.service.InspectSerivce;
import com.ralrebex.sipua.exceptions.CancelNoticeService;
import com.ralrebex.sipua.exceptions.KillNotificationsService;
import com.ralrebex.sipua.message.NotificationPTTService;
import com.ralrebex.sipua.message.NotificationService;
import com.ralrebex.sipua.ui.cyt.ui.IatService;
import com.ralrebex.sipua.ui.lowsdk.TalkBackNew;
import com.ralrebex.sipua.ui.splash.SplashActivity;
import com.ralrebex.sipua.welcome.AutoConfigManager;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.welcome.ServiceagreementActivity;
import com.ralrebex.sipua.welcome.UserprivacyActivity;
import com.ralrebex.skin.SkinUtils;
import com.ralrebex.utils.CryptAES;
import com.ralrebex.utils.FlashUtils;
import com.ralrebex.utils.Systems;
import com.ralrebex.utils.Tools;
import com.ralrebex.video.VideoManagerService;

import java.util.Locale;

import org.dratevan.tools.MyLog;

public class MyActivity extends  AppCompatActivity {

    /**
     * Progress dialog for cache clearing. The first confirm in createConfirmDialog creates it,
     * later clears reuse it, and the CLEARCACHEOVER message cancels it.
     */
    private ProgressDialog pd ;
    private LinearLayout restop;
    private TextView logintext;
    private RelativeLayout login;
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no instance
     * is alive; callers must check before use.
     */
    static public MyActivity mtContext;
    private LinearLayout sdt_btn;
    private ImageView std_icon1;
    private ImageView std_icon2;
    private TextView user_touxiang;
    private RelativeLayout user_agreement;
    private RelativeLayout privacy_policy;
    private SharedPreferences mSharedPreferences;
    private TextView jic;
    private TextView gaoj;
    /**
     * Private preferences file that holds, among others, the skinId, languageId, login,
     * displayname, server, password and recode keys used on this screen.
     */
    private final String sharedPrefsFile = "com.ralrebex.sipua_preferences";
    int languageId = 0;
    private SharedPreferences mypre;
    /**
     * Message codes for hd. CHECKUPDATEOVER is sent when an update check returns 0, CLEARCACHEOVER
     * after the disk cache clean-up, and UPDATETIP with a text when the check returns a nonzero
     * string resource id.
     */
    private final int CHECKUPDATEOVER = 1;
    private final int CLEARCACHEOVER = 2;
    private final int UPDATETIP = 3;
    boolean isFourt;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my);
        // Published as the static instance before any later step could ask for it.
        mtContext = this;
        YCAppBar.translucentStatusBar(this, true);
        // The stored skin goes into the shared DeviceInfo.CONFIG_SKIN_TYPE before initView,
        // because initView and every popup choose their colors from it. A missing skinId key gives
        // 0, the light branch.
        DeviceInfo.CONFIG_SKIN_TYPE = getSharedPreferences(sharedPrefsFile,MODE_PRIVATE).getInt("skinId",0);
        YCAppBar.translucentStatusBar(this, true);
        // Only skin 0 asks StatusBarUtils for light mode; any other value keeps the translucent
        // bar exactly as set above.
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            StatusBarUtils.StatusBarLightMode(this);
        }
        // Seeds default video settings for the three video actions before the views are built;
        // setDefaultValue decides when an existing value is overwritten.
        setDefaultValue("com.ralrebex.action.VIDEO_CALL");
        setDefaultValue("com.ralrebex.action.VIDEO_UPLOAD");
        setDefaultValue("com.ralrebex.action.VIDEO_MONITOR");
        initView();
    }
    /**
     * Returns null before onCreate has run or after onDestroy.
     */
    public static MyActivity getInstance() {
        return mtContext;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mHandler is public and becomes null here, so anything that reaches it through the
        // activity after destroy must check for null before sending.
        mHandler = null;
        mtContext = null;
    }
    /**
     * Looks up every view, fills in name, number and version, and hides rows by
     * SkinUtils.screenVersion. It then wires all click listeners, recolors the views for skin 0 or
     * 1, and finally restores the language label. Skin values other than 0 and 1 leave the
     * layout's own colors in place.
     */
    private void initView(){
        // mypre and mSharedPreferences are two handles on the same sharedPrefsFile, so a write
        // through one is visible through the other.
        mypre = getSharedPreferences(sharedPrefsFile, MODE_PRIVATE);
        mSharedPreferences = getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE);
        restop = findViewById(R.id.restop);
        logintext = findViewById(R.id.my_login_text);
        login = findViewById(R.id.my_login);
        sdt_btn = findViewById(R.id.sdt_btn);
        std_icon1 = findViewById(R.id.std_icon1);
        std_icon2 = findViewById(R.id.std_icon2);
        user_touxiang = findViewById(R.id.user_touxiang);
        user_agreement = findViewById(R.id.user_agreement);
        privacy_policy = findViewById(R.id.privacy_policy);
        RelativeLayout myBg = findViewById(R.id.my_bg);
        RelativeLayout myReback = findViewById(R.id.my_reback);
        LinearLayout relinearLay = findViewById(R.id.relinear_lay);
        LinearLayout relinearScroll = findViewById(R.id.relinear_scroll);

        // An absent displayname gives an empty string, which both the avatar text and the username
        // label show as is.
        String displayname = mSharedPreferences.getString("displayname", "");
        // The avatar shows only the first character, so "abc" gives "a". The empty case is guarded
        // because substring(0, 1) on an empty string would throw.
        user_touxiang.setText(displayname.isEmpty() ? "" : displayname.substring(0,1));
        TextView my_Number = findViewById(R.id.my_number);
        RelativeLayout helpand = findViewById(R.id.helpand);
        TextView my_Username = findViewById(R.id.my_username);
        my_Username.setText(displayname);
        // The number label is built from Settings.getUserName(), and the length of that value
        // decides whether the masking below can apply.
        String userName = Settings.getUserName();
        // When the per-user flag is true, the key being the local user name plus
        // CONFIG_MESSAGE_KEY with CONFIG_MESSAGE_DEV as default, characters 3 to 6 of the number
        // are masked. For example, "13812345678" becomes "138*****5678". A name shorter than 7
        // characters is shown unmasked. Only the characters at those indexes are
        // masked.
        my_Number.setText(SipUAApp.mContext.getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).getBoolean(new AutoConfigManager(SipUAApp.mContext).fetchLocalUserName()+ DeviceInfo.CONFIG_MESSAGE_KEY, DeviceInfo.CONFIG_MESSAGE_DEV) && userName.length() >= 7?
                userName.substring(0, 3) + "*****" + userName.substring(7):userName);
        RelativeLayout my_Clear_Info = findViewById(R.id.my_clear_info);
        RelativeLayout my_Check_Update = findViewById(R.id.my_check_update);
        jic = findViewById(R.id.my_jic);
        TextView currentVersion = findViewById(R.id.current_version);
        TextView vsionNumber = findViewById(R.id.vsion_number);
        // A failed package lookup only logs the stack trace, and the label keeps its layout text.
        try {
            currentVersion.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        RelativeLayout jidt = findViewById(R.id.ji_dt);
        RelativeLayout myChangePassword = findViewById(R.id.my_change_password);
        RelativeLayout mySettingPassword = findViewById(R.id.my_setting_password);
        // With auto login configured, the change-password row is hidden. No branch of the
        // screenVersion switch below makes it visible again, not even the default branch, so it
        // stays hidden on every screen version.
        if (DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN) {
            myChangePassword.setVisibility(View.GONE);
        }

        // 按设备类型隐藏部分入口
        switch (SkinUtils.screenVersion()) {
            // Screen versions 4 through 11 all hide the about, agreement and privacy rows, and
            // version 8 also hides the change-password row. Any other value takes the default
            // branch, which forces those three rows visible.
            case 4:
                jidt.setVisibility(View.GONE);
                user_agreement.setVisibility(View.GONE);
                privacy_policy.setVisibility(View.GONE);
                break;
            case 5:
                user_agreement.setVisibility(View.GONE);
                privacy_policy.setVisibility(View.GONE);
                jidt.setVisibility(View.GONE);
                break;
            case 6:
                jidt.setVisibility(View.GONE);
                user_agreement.setVisibility(View.GONE);
                privacy_policy.setVisibility(View.GONE);
                break;
            case 7:
                user_agreement.setVisibility(View.GONE);
                privacy_policy.setVisibility(View.GONE);
                jidt.setVisibility(View.GONE);
                break;
            case 8:
                user_agreement.setVisibility(View.GONE);
                privacy_policy.setVisibility(View.GONE);
                jidt.setVisibility(View.GONE);
                myChangePassword.setVisibility(View.GONE);
                break;
            case 9:
                user_agreement.setVisibility(View.GONE);
                privacy_policy.setVisibility(View.GONE);
                jidt.setVisibility(View.GONE);
                break;
            case 10:
                user_agreement.setVisibility(View.GONE);
                privacy_policy.setVisibility(View.GONE);
                jidt.setVisibility(View.GONE);
                break;
            case 11:
                user_agreement.setVisibility(View.GONE);
                privacy_policy.setVisibility(View.GONE);
                jidt.setVisibility(View.GONE);
                break;
            default:

                 user_agreement.setVisibility(View.VISIBLE);
                 privacy_policy.setVisibility(View.VISIBLE);
                 jidt.setVisibility(View.VISIBLE);
                 break;
        }
        gaoj = findViewById(R.id.my_gaoj);
        helpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(MyActivity.this, HelpAndActivity.class);
                MyActivity.this.startActivity(intent);
            }
        });
        // Tapping the avatar opens InformationActivity only when screenVersion is 5; every other
        // value ignores the tap.
        user_touxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (SkinUtils.screenVersion()) {
                    case 5:

                        Intent intent =new Intent(MyActivity.this, InformationActivity.class);
                        MyActivity.this.startActivity(intent);
                        break;


                    default:

                        break;
                }
            }
        });
        // Update check. It needs DeviceInfo.CONFIG_CHECK_UPGRADE and a decrypted server address
        // with exactly four dot-separated parts; it then runs the check on a worker thread and
        // reports back through hd.
        my_Check_Update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DeviceInfo.CONFIG_CHECK_UPGRADE) {
                    // The stored server value is decrypted with CryptAES.keyStr before use, and
                    // the next line checks the result.
                    String server = CryptAES.AES_Decrypt(CryptAES.keyStr,mypre.getString("server", ""));
                    // Only the number of parts is checked, not their contents. "a.b.c.d" splits
                    // into 4 parts and passes, "a.b" gives 2 and fails, and "1.2.3." gives 3,
                    // because split drops trailing empty strings.
                    if(TextUtils.isEmpty(server) || (server.split("\\.").length != 4)) {
                        Toast.makeText(MyActivity.this, getResources().getString(R.string.ip_wrong), Toast.LENGTH_SHORT).show();
                        return ;
                    }
                    // Shows the shared progress dialog from Tools; each hd case closes it again
                    // through Tools.prDaiLogdismiss.
                    Tools.prDaiLog(MyActivity.this, getResources().getString(R.string.dialog));
                    // The service gets its own UpdateVersionHandler plus the server string
                    // validated above.
                    UpdateVersionService service = new UpdateVersionService(new UpdateVersionHandler(MyActivity.this), MyActivity.this, server);
                    Thread tp = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // checkUpdate blocks, so it runs off the main thread. A nonzero result
                            // is treated as a string resource id whose text travels in msg.obj as
                            // UPDATETIP. A result of 0 sends CHECKUPDATEOVER, which only closes
                            // the progress dialog.
                            int res = service.checkUpdate();
                            if (res != 0) {
                                hd.sendMessage(hd.obtainMessage(UPDATETIP, getString(res)));
                            } else {
                                hd.sendEmptyMessage(CHECKUPDATEOVER);
                            }
                        }
                    });
                    tp.setName("checkUpdate");
                    tp.start();
                } else {
                    Toast.makeText(MyActivity.this, "您没有更新权限!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        jidt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(MyActivity.this, AboutbxActivity.class);
                MyActivity.this.startActivity(intent);
            }
        });
        myChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(MyActivity.this, ChangePasswordActivity.class);
                MyActivity.this.startActivity(intent);
            }
        });
        mySettingPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the system settings screen through its standard action string rather than
                // a screen of this app.
                AppJumpSettingUtils.jumpSystemActivity(MyActivity.this, "android.settings.SETTINGS");

            }
        });
        my_Clear_Info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createConfirmDialog();
            }
        });
        // jic and gaoj open the same SettingZHActivity; only the click_type extra differs, true
        // from jic and false from gaoj.
        jic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(MyActivity.this, SettingZHActivity.class);
                intent.putExtra("click_type",true);
                MyActivity.this.startActivity(intent);
            }
        });
        gaoj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(MyActivity.this, SettingZHActivity.class);
                intent.putExtra("click_type",false);
                MyActivity.this.startActivity(intent);
            }
        });
        user_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(MyActivity.this, ServiceagreementActivity.class);
                MyActivity.this.startActivity(intent);
            }
        });
        privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(MyActivity.this, UserprivacyActivity.class);
                MyActivity.this.startActivity(intent);
            }
        });
        // Logout row: createDialog asks for confirmation before any session state is torn down.
        restop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              createDialog();
            }
        });
        sdt_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the flash through the shared FlashUtils instance, passing both indicator
                // icons.
                FlashUtils.getInstance().switchFlash1(std_icon1,std_icon2);
            }

        });
        // Language popup. Each of the first three items stores languageId 0, 1 or 2 and sets a
        // locale on the configuration of MainActivity's resources. It then updates the label,
        // restarts MainActivity, broadcasts "SettingLanguage" and finishes this screen. The fourth
        // item only closes the popup.
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                View contentView = LayoutInflater.from(MyActivity.this).inflate(R.layout.loginpop, null);
                final PopupWindow popupWindow = new PopupWindow(
                        contentView,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                LinearLayout pop_bg = (LinearLayout) contentView.findViewById(R.id.mypop_bg);
                TextView txt = (TextView) contentView.findViewById(R.id.texttitle);
                TextView textone = (TextView) contentView.findViewById(R.id.textone);
                TextView texttwo = (TextView) contentView.findViewById(R.id.texttwo);
                TextView textthree = (TextView) contentView.findViewById(R.id.textthree);
                TextView textfour = (TextView) contentView.findViewById(R.id.textfour);
                TextView txt_view = (TextView) contentView.findViewById(R.id.txt_view);
                // Popup colors follow the same two skin values as the main screen; any other value
                // keeps the layout's colors.
                if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                    pop_bg.setBackgroundResource(R.drawable.yuanj);
                    txt.setTextColor(MyActivity.this.getResources().getColor(R.color.black));
                    textone.setTextColor(MyActivity.this.getResources().getColor(R.color.gray_bg));
                    texttwo.setTextColor(MyActivity.this.getResources().getColor(R.color.gray_bg));
                    textthree.setTextColor(MyActivity.this.getResources().getColor(R.color.gray_bg));
                    textfour.setTextColor(MyActivity.this.getResources().getColor(R.color.gray_bg));
                    txt_view.setBackgroundResource(R.color.view_1);
                } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                    pop_bg.setBackgroundResource(R.drawable.yuanj1);
                    txt.setTextColor(MyActivity.this.getResources().getColor(R.color.white));
                    textone.setTextColor(MyActivity.this.getResources().getColor(R.color.white));
                    texttwo.setTextColor(MyActivity.this.getResources().getColor(R.color.white));
                    textthree.setTextColor(MyActivity.this.getResources().getColor(R.color.white));
                    textfour.setTextColor(MyActivity.this.getResources().getColor(R.color.action_dialog_blue));
                    txt_view.setBackgroundResource(R.color.pop_color2);
                }
                textone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != MainActivity.getInstance()) {
                            MainActivity.getInstance().finish();
                        }
                        // The GPS lock is released around the language change and taken again
                        // below unless Tools.getCurrentGpsMode() returns 4.
                        Receiver.GetCurUA().GPSCloseLock();

                        // commit() writes synchronously, so languageId is stored before the
                        // restart below begins.
                        mSharedPreferences.edit().putInt("languageId", 0).commit();

                        Resources resources = MainActivity.getInstance().getResources();//获得res资源对象
                        Configuration config = resources.getConfiguration();//获得设置对象

                        resources.getDisplayMetrics();//获得屏幕参数：主要是分辨率，像素等。
                        // Follows the system language: from API 24 the first entry of the default
                        // LocaleList is used, and earlier releases fall back to
                        // Locale.getDefault().
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            config.locale = LocaleList.getDefault().get(0);
                        } else {
                            config.locale = Locale.getDefault();
                        }
                        Log.e("huangfujian","locale1" + config.locale);
                        // The label is set directly. This choice writes no "login" key, so the
                        // next initView shows whatever udapterloginText finds stored.
                        logintext.setText("跟随系统");
                        popupWindow.dismiss();
                       if(Tools.getCurrentGpsMode() != 4) {
                           Receiver.GetCurUA().GPSOpenLock();
                       }
                        // Skins are applied again, a new MainActivity is started, and
                        // "SettingLanguage" is broadcast before this screen finishes. The same
                        // closing order is used by all three language choices.
                        SkinUtils.setSkins(MyActivity.this);

                        Intent intent = new Intent(MyActivity.this, MainActivity.class);
                        MyActivity.this.startActivity(intent);
                        MyActivity.this.sendBroadcast(new Intent("SettingLanguage"));
                        MyActivity.this.finish();

                    }
                });
                texttwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != MainActivity.getInstance()) {
                            MainActivity.getInstance().finish();
                        }

                        Receiver.GetCurUA().GPSCloseLock();

                        // Stores languageId 1 and sets Simplified Chinese as the configuration
                        // locale.
                        mSharedPreferences.edit().putInt("languageId", 1).commit();

                        Resources resources = MainActivity.getInstance().getResources();//获得res资源对象
                        Configuration config = resources.getConfiguration();//获得设置对象

                        resources.getDisplayMetrics();//获得屏幕参数：主要是分辨率，像素等。
                        config.locale = Locale.SIMPLIFIED_CHINESE;
                        logintext.setText("简体中文");
                        Log.e("huangfujian","locale12" + config.locale);
                        popupWindow.dismiss();

                        if(Tools.getCurrentGpsMode() != 4) {
                            Receiver.GetCurUA().GPSOpenLock();
                        }
                        SkinUtils.setSkins(MyActivity.this);
                        Intent intent = new Intent(MyActivity.this, MainActivity.class);
                        MyActivity.this.startActivity(intent);
                        MyActivity.this.sendBroadcast(new Intent("SettingLanguage"));
                        MyActivity.this.finish();

                    }
                });
                textthree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != MainActivity.getInstance()) {
                            MainActivity.getInstance().finish();
                        }

                        Receiver.GetCurUA().GPSCloseLock();

                        // Stores languageId 2 and sets English as the configuration locale.
                        mSharedPreferences.edit().putInt("languageId", 2).commit();

                        Resources resources = MainActivity.getInstance().getResources();//获得res资源对象
                        Configuration config = resources.getConfiguration();//获得设置对象

                        resources.getDisplayMetrics();//获得屏幕参数：主要是分辨率，像素等。
                        config.locale = Locale.ENGLISH;
                        logintext.setText("English");
                        Log.e("huangfujian","locale3" + config.locale);
                        // Only the English choice stores the popup item's text under "login",
                        // which udapterloginText puts back on the label the next time this screen
                        // is built.
                        mSharedPreferences.edit().putString("login",textthree.getText().toString()).commit();
                        popupWindow.dismiss();

                        if(Tools.getCurrentGpsMode() != 4) {
                            Receiver.GetCurUA().GPSOpenLock();
                        }

                        SkinUtils.setSkins(MyActivity.this);
                        Intent intent = new Intent(MyActivity.this, MainActivity.class);
                        MyActivity.this.startActivity(intent);
                        MyActivity.this.sendBroadcast(new Intent("SettingLanguage"));
                        MyActivity.this.finish();

                    }
                });
                textfour.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The fourth item closes the popup and changes nothing; the dismiss
                        // listener then removes the dim.
                        popupWindow.dismiss();
                    }
                });
                // A non-null background together with outside touch lets a tap outside the popup,
                // or the back key, dismiss it. Each dismissal runs the listener below, which
                // undims MainActivity.
                popupWindow.setFocusable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setTouchable(true);
                popupWindow.setOutsideTouchable(true);
                // Dims MainActivity's window to half opacity while the popup is open.
                setBackgroundAlpha(MyActivity.this, 0.5f);
                popupWindow.setAnimationStyle(R.style.pop_bottom_anim);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setBackgroundAlpha(MyActivity.this, 1f);
                    }
                });
                // Shown at the bottom of the screen with the pop_bottom_anim style set above.
                popupWindow.showAtLocation(contentView, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            }
        });
        // Skin popup. Choosing light (0) or dark (1) stores skinId and then logs out through
        // LogOut. This screen reads skinId only in onCreate, so the running session keeps the old
        // colors until the next start.
        RelativeLayout color_set = findViewById(R.id.color_set_lay);
        color_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The modeswitch layout offers two skin choices plus textfour, which only cancels.
                View contentView = LayoutInflater.from(MyActivity.this).inflate(R.layout.modeswitch, null);
                final PopupWindow popupWindow = new PopupWindow(
                        contentView,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                TextView textone = (TextView) contentView.findViewById(R.id.textone);
                TextView texttwo = (TextView) contentView.findViewById(R.id.texttwo);
                TextView textfour = (TextView) contentView.findViewById(R.id.textfour);
                LinearLayout pop_bg = (LinearLayout) contentView.findViewById(R.id.mypop_bg);
                TextView txt = (TextView) contentView.findViewById(R.id.texttitle);
                TextView txt_view = (TextView) contentView.findViewById(R.id.txt_view);
                if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                    pop_bg.setBackgroundResource(R.drawable.yuanj);
                    txt.setTextColor(MyActivity.this.getResources().getColor(R.color.black));
                    textone.setTextColor(MyActivity.this.getResources().getColor(R.color.gray_bg));
                    texttwo.setTextColor(MyActivity.this.getResources().getColor(R.color.gray_bg));
                    textfour.setTextColor(MyActivity.this.getResources().getColor(R.color.gray_bg));
                    txt_view.setBackgroundResource(R.color.view_1);

                } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                    pop_bg.setBackgroundResource(R.drawable.yuanj1);
                    txt.setTextColor(MyActivity.this.getResources().getColor(R.color.white));
                    textone.setTextColor(MyActivity.this.getResources().getColor(R.color.white));
                    texttwo.setTextColor(MyActivity.this.getResources().getColor(R.color.white));
                    textfour.setTextColor(MyActivity.this.getResources().getColor(R.color.action_dialog_blue));
                    txt_view.setBackgroundResource(R.color.pop_color2);
                }
                textone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The choice is committed first, then the popup closes, then the full
                        // logout leads to SplashActivity.
                        mSharedPreferences.edit().putInt("skinId", 0).commit();
                        popupWindow.dismiss();
                        LogOut();
                    }
                });
                texttwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        mSharedPreferences.edit().putInt("skinId", 1).commit();
                        popupWindow.dismiss();
                        LogOut();
                    }
                });
                textfour.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });
                popupWindow.setFocusable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setTouchable(true);
                popupWindow.setOutsideTouchable(true);
                setBackgroundAlpha(MyActivity.this, 0.5f);
                popupWindow.setAnimationStyle(R.style.pop_bottom_anim);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setBackgroundAlpha(MyActivity.this, 1f);
                    }
                });
                popupWindow.showAtLocation(contentView, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            }
        });
        TextView colorSetTxt = (TextView) findViewById(R.id.color_set_txt);
        TextView colorTxt = (TextView) findViewById(R.id.color_txt);
        ImageView colorIcon = (ImageView) findViewById(R.id.color_icon);
        TextView language = (TextView) findViewById(R.id.language);
        ImageView my_Text = (ImageView) findViewById(R.id.my_text);
        TextView my_Password_Txt = (TextView) findViewById(R.id.my_password_txt);
        ImageView my_Password = (ImageView) findViewById(R.id.my_password);
        TextView my_Setting_Txt = (TextView) findViewById(R.id.my_setting_txt);
        ImageView my_Setting = (ImageView) findViewById(R.id.my_setting);
        TextView my_Clear_Info_Txt = (TextView) findViewById(R.id.my_clear_info_txt);
        ImageView my_Clear = (ImageView) findViewById(R.id.my_clear);
        TextView my_Check_Update_Txt = (TextView) findViewById(R.id.my_check_update_txt);
        ImageView my_Gengx = (ImageView) findViewById(R.id.my_Gengx);
        TextView JI_DT_Txt = (TextView) findViewById(R.id.ji_dt_txt);
        ImageView xz_fan = (ImageView) findViewById(R.id.xz_fan);
        TextView helpand_Txt = (TextView) findViewById(R.id.helpand_txt);
        ImageView helpand_icon = (ImageView) findViewById(R.id.helpand_icon);
        TextView user_agreement_txt = (TextView) findViewById(R.id.user_agreement_txt);
        ImageView user_agreement_icon = (ImageView) findViewById(R.id.user_agreement_icon);
        TextView privacy_Txt = (TextView) findViewById(R.id.privacy_policy_txt);
        ImageView privacy_icon = (ImageView)findViewById(R.id.privacy_policy_icon);
        ImageView restopIcon = (ImageView) findViewById(R.id.restop_icon);
        // Light skin 0 gives light backgrounds, black text, the yj arrow drawable on every row,
        // and a white relinearScroll.
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            myBg.setBackgroundResource(R.color.light_bg);
            myReback.setBackgroundResource(R.drawable.backgroudone_light);
            relinearLay.setBackgroundResource(R.drawable.yuanj);
            relinearScroll.setBackgroundResource(R.color.white);
            my_Username.setTextColor(getResources().getColor(R.color.black));
            my_Number.setTextColor(getResources().getColor(R.color.black));
            jic.setBackgroundResource(R.drawable.huiyuanj);
            jic.setTextColor(getResources().getColor(R.color.people));
            gaoj.setBackgroundResource(R.drawable.huiyuanj);
            gaoj.setTextColor(getResources().getColor(R.color.people));
            language.setTextColor(getResources().getColor(R.color.black));
            logintext.setTextColor(getResources().getColor(R.color.black));
            my_Text.setBackgroundResource(R.drawable.yj);
            my_Password_Txt.setTextColor(getResources().getColor(R.color.black));
            my_Password.setBackgroundResource(R.drawable.yj);
            my_Setting_Txt.setTextColor(getResources().getColor(R.color.black));
            my_Setting.setBackgroundResource(R.drawable.yj);
            my_Clear_Info_Txt.setTextColor(getResources().getColor(R.color.black));
            my_Clear.setBackgroundResource(R.drawable.yj);
            my_Check_Update_Txt.setTextColor(getResources().getColor(R.color.black));
            my_Gengx.setBackgroundResource(R.drawable.yj);
            currentVersion.setTextColor(getResources().getColor(R.color.black));
            JI_DT_Txt.setTextColor(getResources().getColor(R.color.black));
            xz_fan.setBackgroundResource(R.drawable.yj);
            vsionNumber.setTextColor(getResources().getColor(R.color.black));
            helpand_Txt.setTextColor(getResources().getColor(R.color.black));
            helpand_icon.setBackgroundResource(R.drawable.yj);
            user_agreement_txt.setTextColor(getResources().getColor(R.color.black));
            user_agreement_icon.setBackgroundResource(R.drawable.yj);
            privacy_Txt.setTextColor(getResources().getColor(R.color.black));
            privacy_icon.setBackgroundResource(R.drawable.yj);
            restopIcon.setBackgroundResource(R.drawable.frames_light);
            colorSetTxt.setTextColor(getResources().getColor(R.color.black));
            colorTxt.setTextColor(getResources().getColor(R.color.black));
            colorIcon.setBackgroundResource(R.drawable.yj);

        }
        else if(DeviceInfo.CONFIG_SKIN_TYPE == 1){
            // Dark skin 1 gives a blue background, white text and huiright arrows. Unlike skin 0,
            // relinearScroll keeps its layout background here.
            myBg.setBackgroundResource(R.drawable.bg_blue);
            myReback.setBackgroundResource(R.drawable.backgroudone);
            relinearLay.setBackgroundResource(R.drawable.yuanj1);
            my_Username.setTextColor(getResources().getColor(R.color.white));
            my_Number.setTextColor(getResources().getColor(R.color.white));
            jic.setTextColor(getResources().getColor(R.color.white));
            jic.setBackgroundResource(R.drawable.beijyuanj);
            gaoj.setBackgroundResource(R.drawable.beijyuanj);
            gaoj.setTextColor(getResources().getColor(R.color.white));
            language.setTextColor(getResources().getColor(R.color.white));
            logintext.setTextColor(getResources().getColor(R.color.white));
            my_Text.setBackgroundResource(R.drawable.huiright);
            my_Password_Txt.setTextColor(getResources().getColor(R.color.white));
            my_Password.setBackgroundResource(R.drawable.huiright);
            my_Setting_Txt.setTextColor(getResources().getColor(R.color.white));
            my_Setting.setBackgroundResource(R.drawable.huiright);
            my_Clear_Info_Txt.setTextColor(getResources().getColor(R.color.white));
            my_Clear.setBackgroundResource(R.drawable.huiright);
            my_Check_Update_Txt.setTextColor(getResources().getColor(R.color.white));
            my_Gengx.setBackgroundResource(R.drawable.huiright);
            currentVersion.setTextColor(getResources().getColor(R.color.white));
            JI_DT_Txt.setTextColor(getResources().getColor(R.color.white));
            xz_fan.setBackgroundResource(R.drawable.huiright);
            vsionNumber.setTextColor(getResources().getColor(R.color.white));
            helpand_Txt.setTextColor(getResources().getColor(R.color.white));
            helpand_icon.setBackgroundResource(R.drawable.huiright);
            user_agreement_txt.setTextColor(getResources().getColor(R.color.white));
            user_agreement_icon.setBackgroundResource(R.drawable.huiright);
            privacy_Txt.setTextColor(getResources().getColor(R.color.white));
            privacy_icon.setBackgroundResource(R.drawable.huiright);
            restopIcon.setBackgroundResource(R.drawable.frames);
            colorSetTxt.setTextColor(getResources().getColor(R.color.white));
            colorTxt.setTextColor(getResources().getColor(R.color.white));
            colorIcon.setBackgroundResource(R.drawable.huiright);

        }
        // The mode label text is fixed Chinese text for 0 and 1; any other skin value leaves the
        // label unchanged.
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            colorTxt.setText("浅色模式");
        } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
            colorTxt.setText("深色模式");
        }
        // The language label is restored last, after all coloring is done.
        udapterloginText();
    }
    /**
     * Full session teardown used after a skin change. Data stores and static session fields are
     * cleared, services stop, the engine is expired, and the thread pauses 800 ms. The engine is
     * then halted and registration, location and alarm work stop. SplashActivity starts with
     * CLEAR_TOP, and a short-lived thread finishes MainActivity. From the skin popup this runs on
     * the UI thread, which blocks for the pause.
     */
    private void LogOut() {
        Settings.ISFIRST_LOGIN=true;
        //这里把联系人数据库释放掉
        DataBaseService.getInstance().releaseDbObject();
        CallHistoryDatabase.getInstance(SipUAApp.mContext).releasCallHistoryDbObject();

        // TalkBackNew may have no instance, so its receiver is unregistered only when one exists.
        if (TalkBackNew.getInstance() != null) {
            TalkBackNew.getInstance().unregisterPttGroupChangedReceiver();
        }

        CustomGroupUtil.getInstance().clearPttGroupInfo();

        Tools.cleanGrpID();
        // Static DeviceInfo connection fields are reset to empty strings, so nothing from this
        // session carries over to the next login in the same process.
        DeviceInfo.svpnumber = "";
        DeviceInfo.https_port = "";//退出的时候把https端口置为空
        DeviceInfo.http_port = "";//退出的时候把http端口置为空
        DeviceInfo.defaultrecnum="";
        Receiver.getGttProcess().quit();

        AddressBooksStateUtils.groupClear();
        Tools.onPreLogOut();

        // 清除密码
        Settings.mUserName = null;
        // The credentials held in static Settings fields are nulled. The stored preference copies
        // are not touched here, unlike in the logout dialog.
        Settings.mPassword = null;

        stopService(new Intent(MyActivity.this, PTTService.class));
        // 关闭流量监控服务
        Intent intent = new Intent(MyActivity.this, FlowRefreshService.class);
        stopService(intent);

        // 停止通话记录服务
        if (!mypre.getBoolean("recodeflag", DeviceInfo.CONFIG_BAOHUO)) {

            Intent callhisintent = new Intent(SipUAApp.mContext,
                    NotificationService.class);
            SipUAApp.mContext.stopService(callhisintent);

            Intent cancelTask = new Intent(SipUAApp.mContext,
                    CancelNoticeService.class);
            SipUAApp.mContext.stopService(cancelTask);

            Intent killNotifitask = new Intent(SipUAApp.mContext,
                    KillNotificationsService.class);
            SipUAApp.mContext.stopService(killNotifitask);

        }


        //停止对讲消息服务
        Intent notificationPTTService = new Intent(SipUAApp.mContext,
                NotificationPTTService.class);
        SipUAApp.mContext.stopService(notificationPTTService);

        // 取消通知栏的通知
        ((NotificationManager) SipUAApp.mContext
                .getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(101);
        ((NotificationManager) getApplicationContext().getSystemService(
                Context.NOTIFICATION_SERVICE)).cancel(100);
        // Notification ids 101 and 100 are cancelled before the engine gets expire(-1); halt()
        // comes only after the pause below.
        Receiver.engine(this).expire(-1);

        SipUAApp.mContext.stopService(new Intent(SipUAApp.mContext, IatService.class));
        Receiver.onText(3, null, 0, 0L);

        // The whole "notifyInfo" preferences file is cleared and committed synchronously.
        SharedPreferences.Editor editor = getSharedPreferences("notifyInfo",
                Context.MODE_PRIVATE).edit();
        editor.clear().commit();


        try {
            // Blocks the calling thread for 800 ms between expire(-1) and halt(); an interrupt
            // only logs the stack trace, and execution continues with halt().
            Thread.sleep(800);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Receiver.engine(MyActivity.this).halt();
        // 停止注册服务
        stopService(new Intent(MyActivity.this, RegisterService.class));
        // 停止定位服务
        stopService(new Intent(MyActivity.this, AlarmService.class));
        // 取消定时闹钟
        DeviceInfo.ISAlarmShowing = false;
        Receiver.alarm(0, OneShotAlarm.class);
        Receiver.alarm(0, MyHeartBeatReceiver.class);
        // The inspect observer is removed only when InspectSerivce has a live service instance.
        if (null != InspectSerivce.getService()) {

            Log.e("AAAAAA","NOTIFY_DELETE_OB");

            InspectSerivce.getService().deleteObserver();
        }

        sendBroadcast(new Intent("com.ralrebex.sipua.exitActivity"));

        mypre.edit();
        SharedPreferences share = getSharedPreferences(sharedPrefsFile, MODE_PRIVATE);

        share.edit().putBoolean("recode",true);

        // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing SplashActivity in the
        // task instead of stacking a new one on top.
        Intent killHomeIntent = new Intent(this, SplashActivity.class);
        killHomeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(killHomeIntent);
        finish();

        // After a 100 ms delay on a separate thread, MainActivity is finished if an instance still
        // exists, so that step comes after SplashActivity has been requested and this screen has
        // finished.
        new Thread() {
            @Override
            public void run() {
                SystemClock.sleep(100);
                if (null != MainActivity.getInstance()) {
                    MainActivity.getInstance().finish();
                }
            }
        }.start();

    }
    /**
     * The only msg.what handled by mHandler. It has the same value 1 as CHECKUPDATEOVER, but the
     * two go to different handlers.
     */
    private static final int REG_FALSE_TO_LOGIN = 1;
    /**
     * Public handler created during construction, so it is bound to the main looper. A
     * REG_FALSE_TO_LOGIN message runs the logout teardown there.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case REG_FALSE_TO_LOGIN:

                    // Besides the steps shared with LogOut, this path also sets SAFETY_LOGIN and
                    // empties the saved "APPThid" value.
                    Settings.ISFIRST_LOGIN=true;
                    Settings.SAFETY_LOGIN = true;
                    //清空header 第一次登录
                    Systems.saveUUID("APPThid","");


                    //这里把联系人数据库释放掉
                    DataBaseService.getInstance().releaseDbObject();
                    CallHistoryDatabase.getInstance(SipUAApp.mContext).releasCallHistoryDbObject();

                    if(TalkBackNew.getInstance() != null) {
                        TalkBackNew.getInstance().unregisterPttGroupChangedReceiver();
                    }

                    CustomGroupUtil.getInstance().clearPttGroupInfo();

                    Tools.cleanGrpID();
                    DeviceInfo.svpnumber="";
                    DeviceInfo.https_port="";//退出的时候把https端口置为空
                    DeviceInfo.http_port="";//退出的时候把http端口置为空
                    DeviceInfo.defaultrecnum="";
                    Receiver.getGttProcess().quit();
                    AddressBooksStateUtils.groupClear();
                    Tools.onPreLogOut();

                    // 清除密码
                    Settings.mUserName = null;
                    Settings.mPassword = null;

                    stopService(new Intent(MyActivity.this, PTTService.class));
                    // 关闭流量监控服务
                    Intent intent = new Intent(MyActivity.this, FlowRefreshService.class);
                    stopService(intent);

                    // 停止通话记录服务
                    if (!mypre.getBoolean("recodeflag", DeviceInfo.CONFIG_BAOHUO)) {

                        Intent callhisintent = new Intent(SipUAApp.mContext,
                                NotificationService.class);
                        SipUAApp.mContext.stopService(callhisintent);
                        Intent cencelTask = new Intent(SipUAApp.mContext,
                                CancelNoticeService.class);
                        SipUAApp.mContext.stopService(cencelTask);
                        Intent killNotifitask = new Intent(SipUAApp.mContext,
                                KillNotificationsService.class);
                        SipUAApp.mContext.stopService(killNotifitask);

                    }

                    //停止对讲消息服务
                    Intent notificationPTTService = new Intent(SipUAApp.mContext,
                            NotificationPTTService.class);
                    SipUAApp.mContext.stopService(notificationPTTService);

                    // Here IatService stops before the notifications are cancelled and before
                    // expire(-1). The pause and halt() then follow as in LogOut.
                    SipUAApp.mContext.stopService(new Intent(SipUAApp.mContext, IatService.class));

                    // 取消通知栏的通知
                    ((NotificationManager) SipUAApp.mContext
                            .getSystemService(Context.NOTIFICATION_SERVICE))
                            .cancel(101);

                    ((NotificationManager) getApplicationContext().getSystemService(
                            Context.NOTIFICATION_SERVICE)).cancel(100);

                    Receiver.engine(MyActivity.this).expire(-1);

                    Receiver.onText(3, null, 0, 0L);

                    SharedPreferences.Editor editor = getSharedPreferences("notifyInfo",
                            Context.MODE_PRIVATE).edit();
                    editor.clear().commit();


                    // Because this handler runs on the main looper, the UI stays frozen for the
                    // whole 800 ms.
                    try {
                        Thread.sleep(800);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    Receiver.engine(MyActivity.this).halt();
                    // 停止注册服务
                    stopService(new Intent(MyActivity.this, RegisterService.class));
                    // 停止定位服务
                    stopService(new Intent(MyActivity.this, AlarmService.class));
                    // 取消定时闹钟
                    DeviceInfo.ISAlarmShowing = false;
                    Receiver.alarm(0, OneShotAlarm.class);
                    Receiver.alarm(0, MyHeartBeatReceiver.class);
                    if (null != InspectSerivce.getService()) {

                        Log.e("AAAAAA","NOTIFY_DELETE_OB");

                        InspectSerivce.getService().deleteObserver();
                    }

                    sendBroadcast(new Intent("com.ralrebex.sipua.exitActivity"));

                    mypre.edit();
                    SharedPreferences share = getSharedPreferences(sharedPrefsFile, MODE_PRIVATE);

                    // Unlike LogOut, this path commits "recode" = true to sharedPrefsFile.
                    SharedPreferences.Editor shareEditor = share.edit();
                    shareEditor.putBoolean("recode",true);
                    shareEditor.commit();

                    getSharedPreferences("PassWord", MODE_PRIVATE).edit();

                    // SplashActivity is started, but this path does not finish this activity
                    // itself; only MainActivity is finished, from the delayed thread.
                    Intent killHomeIntent = new Intent(MyActivity.this, SplashActivity.class);
                    killHomeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(killHomeIntent);

                    new Thread() {
                        @Override
                        public void run() {
                            SystemClock.sleep(100);
                            if (null != MainActivity.getInstance()) {
                                MainActivity.getInstance().finish();
                            }
                        }
                    }.start();
                    break;
            }
        }
    };
    //设置默认值
    public static void setDefaultValue(String action) {
        // For each preset in pixArray, builds the column key for the action and reads the stored
        // string with "aaa" as the missing-value marker. If a rewrite applies, it stores
        // getDefaultValue's string. For example, action VIDEO_CALL and preset 5 give the key
        // buildColumn(action, "320*240") and the default "1,20,256".
        SharedPreferences packet = PreferenceManager.getDefaultSharedPreferences(SipUAApp.mContext);
        SharedPreferences.Editor editor = packet.edit();
        for(int pix : pixArray){
            String size  = getCurVideoSize(""+pix,action);
            String value = packet.getString(size, "aaa");
            String defValue = getDefaultValue(String.valueOf(pix));
            MyLog.e("gengjibin","size=="+size + value + defValue);
            // Three conditions lead to a rewrite: nothing is stored yet, the stored value equals
            // the key itself, or the upgrade rule holds. Nothing in this method clears the
            // first-install flag, so while the upgrade rule holds, each call overwrites the stored
            // values for that action.
            if(value.equals("aaa") || value.equals(size) || (isUpdateSharePreferncesVersionCode()&&isFirstInstalled(action))){
                editor.putString(getCurVideoSize(""+pix, action), defValue);
                editor.commit();
            }
        }
    }
    /**
     * True when getVersionCode() is at least 302020000, compared as a plain integer; the lookup's
     * fallback of 0 always gives false.
     */
    static boolean isUpdateSharePreferncesVersionCode() {
        int versionCode = getVersionCode();

        if (versionCode >= 302020000) {
            return true;
        }

        return false;
    }
    static int getVersionCode() {
        int i = 0;
        try {
            // Looks up the fixed package "com.ralrebex.sipua", not getPackageName(). If that package
            // is not found, the result is 0 and the upgrade rule never applies.
            i = SipUAApp.mContext.getPackageManager().getPackageInfo("com.ralrebex.sipua", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return i;
    }
    static boolean isFirstInstalled(String action) {
        SharedPreferences packet = PreferenceManager.getDefaultSharedPreferences(SipUAApp.mContext);

        // Reads action + "#install_first_time" from the default preferences; an absent key counts
        // as true.
        return packet.getBoolean(action+"#install_first_time", true);
    }
    /**
     * Preset strings indexed by getDefaultValue: entries 0 to 3 serve presets 5, 6, 2 and 10 in
     * that order, for either array.
     */
    public static String[] NORMAL = {"1,20,256","1,10,512","1,10,2048","1,10,4096"};
    public static String[] DT_T98 = {"1,20,256","1,10,512","1,10,2048","1,10,4096"};
    /**
     * 获取默认设置值
     */
    public static String getDefaultValue(String size){
        // The model test is case-insensitive because Build.MODEL is lower-cased first; a match
        // picks DT_T98 instead of NORMAL for every preset.
        if("2".equals(size)){//2048k 帧率 10
            return Build.MODEL.toLowerCase().contains("datang") ? DT_T98[2] : NORMAL[2];
        }else if("5".equals(size)){//QVGA 256k 帧率 20
            return Build.MODEL.toLowerCase().contains("datang") ? DT_T98[0] : NORMAL[0];
        }else if("6".equals(size)){//VGA 512k 帧率 10
            return Build.MODEL.toLowerCase().contains("datang") ? DT_T98[1] : NORMAL[1];
        }else if("10".equals(size)){//1080p 4096k 帧率 10
            return Build.MODEL.toLowerCase().contains("datang")?DT_T98[3]:NORMAL[3];
        }
        // Any preset other than 2, 5, 6 and 10 yields an empty string.
        return "";
    }
    /**
     * Presets iterated by setDefaultValue; each one needs a branch in both getDefaultValue and
     * getCurVideoSize.
     */
    static final int[] pixArray = {2,5,6,10};
    public static String getCurVideoSize(String size,String action){
        // Maps a preset number to its resolution text and asks VideoManagerService to build the
        // stored column key for the action. An unknown preset passes an empty name.
        String name = "";
        if("2".equals(size)){
            name = "1080*720";
        }else if("5".equals(size)){
            name = "320*240";
        }else if("6".equals(size)){
            name = "640*480";
        }else if("10".equals(size)){
            name = "1920*1080";
        }

        return VideoManagerService.getDefault().buildColumn(action,name);
    }
    /**
     * 背景色
     * @param activity
     * @param alpha
     */
    public void setAlpha(Activity activity, float alpha) {
        // Sets the window alpha of MainActivity rather than of this screen and adds
        // FLAG_DIM_BEHIND, so a live MainActivity instance is required.
        WindowManager.LayoutParams lp = MainActivity.getInstance().getWindow().getAttributes();
        lp.alpha = alpha;
        MainActivity.getInstance().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        MainActivity.getInstance().getWindow().setAttributes(lp);
    }
    public static void setBackgroundAlpha(Activity activity, float alpha) {
        // Static form with the same effect as setAlpha; popups pass 0.5f when they open and 1f
        // when they are dismissed.
        WindowManager.LayoutParams lp = MainActivity.getInstance().getWindow().getAttributes();
        lp.alpha = alpha;
        MainActivity.getInstance().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        MainActivity.getInstance().getWindow().setAttributes(lp);
    }
    /**
     *
     * 退出登录
     */

    private void createDialog() {
        // Logout confirmation built from the shared xqpopwindow layout and colored by skin.
        // Confirming runs the longest teardown, which also resets stored passwords and the CMS
        // flag and then branches on DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN.
        View view = LayoutInflater.from(MyActivity.this).inflate(R.layout.xqpopwindow, null);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView right = (TextView) view.findViewById(R.id.xq_no);
        TextView ist = (TextView) view.findViewById(R.id.xq_yes);
        TextView top = (TextView) view.findViewById(R.id.xq_biao);
        TextView mileType = (TextView) view.findViewById(R.id.xq_edtInput);

        LinearLayout pop_bg = (LinearLayout)view.findViewById(R.id.pop_bg);

        View viewtwo = view.findViewById(R.id.view_1);
        View viewone = view.findViewById(R.id.view_2);


        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            pop_bg.setBackgroundResource(R.drawable.yuanj);
            mileType.setTextColor(getResources().getColor(R.color.black));
            top.setTextColor(getResources().getColor(R.color.black));
            viewtwo.setBackgroundResource(R.color.line_default_color);
            viewone.setBackgroundResource(R.color.line_default_color);
            ist.setTextColor(getResources().getColor(R.color.action_sheet_blue));
        }
        else if(DeviceInfo.CONFIG_SKIN_TYPE == 1){
             pop_bg.setBackgroundResource(R.drawable.dialog_bg_s);
            mileType.setTextColor(getResources().getColor(R.color.white));
            top.setTextColor(getResources().getColor(R.color.white));
            viewtwo .setBackgroundResource(R.color.pop_color);
            viewone.setBackgroundResource(R.color.pop_color);
            ist.setTextColor(getResources().getColor(R.color.action_dialog_blue));
        }

        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        // Same half-opacity dim on MainActivity as the other popups, undone by the dismiss
        // listener.
        setBackgroundAlpha(MyActivity.this, 0.5f);
        popupWindow.setAnimationStyle(R.style.PicturePop);
        top.setText(R.string.Sign_out);
        mileType.setText(R.string.Confirm_logout);
        ist.setText(R.string.determine);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(MyActivity.this, 1f);
            }
        });
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling only dismisses the popup; no session state changes.
                popupWindow.dismiss();

            }
        });
        ist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup is dismissed, and MainActivity undimmed through the listener, before
                // the teardown starts.
                popupWindow.dismiss();
                Settings.ISFIRST_LOGIN=true;

                //清空header 第一次登录
                        Systems.saveUUID("APPThid","");
                //这里把联系人数据库释放掉
                DataBaseService.getInstance().releaseDbObject();
                CallHistoryDatabase.getInstance(SipUAApp.mContext).releasCallHistoryDbObject();

                if(TalkBackNew.getInstance() != null) {
                    TalkBackNew.getInstance().unregisterPttGroupChangedReceiver();
                }

                CustomGroupUtil.getInstance().clearPttGroupInfo();
                Tools.cleanGrpID();
                DeviceInfo.svpnumber="";
                DeviceInfo.https_port="";//退出的时候把https端口置为空
                DeviceInfo.http_port="";//退出的时候把http端口置为空
                DeviceInfo.defaultrecnum="";
                Receiver.getGttProcess().quit();
                AddressBooksStateUtils.groupClear();
                Tools.onPreLogOut();

                // 清除密码
                Settings.mUserName = null;
                Settings.mPassword = null;

                stopService(new Intent(MyActivity.this, PTTService.class));
                // 关闭流量监控服务
                Intent intent = new Intent(MyActivity.this, FlowRefreshService.class);
                stopService(intent);

                // 停止通话记录服务
                if(!mypre.getBoolean("recodeflag",DeviceInfo.CONFIG_BAOHUO)) {
                    Intent callhisintent = new Intent(SipUAApp.mContext,
                            NotificationService.class);
                    SipUAApp.mContext.stopService(callhisintent);

                    Intent cencelTask = new Intent(SipUAApp.mContext,
                            CancelNoticeService.class);
                    SipUAApp.mContext.stopService(cencelTask);

                    Intent killNotifitask = new Intent(SipUAApp.mContext,
                            KillNotificationsService.class);
                    SipUAApp.mContext.stopService(killNotifitask);
                }

                //停止对讲消息服务
                Intent notificationPTTService = new Intent(SipUAApp.mContext,
                        NotificationPTTService.class);
                SipUAApp.mContext.stopService(notificationPTTService);

                // 取消通知栏的通知
                ((NotificationManager) SipUAApp.mContext
                        .getSystemService(Context.NOTIFICATION_SERVICE))
                        .cancel(101);
                ((NotificationManager) getApplicationContext().getSystemService(
                        Context.NOTIFICATION_SERVICE)).cancel(100);

                // In this path IatService stops before expire(-1), whereas LogOut stops it
                // afterwards.
                SipUAApp.mContext.stopService(new Intent(SipUAApp.mContext, IatService.class));
                Receiver.engine(MyActivity.this).expire(-1);
                Receiver.onText(3, null, 0, 0L);

                SharedPreferences.Editor editor = getSharedPreferences("notifyInfo",
                        Context.MODE_PRIVATE).edit();
                editor.clear().commit();


                try {
                    Thread.sleep(800);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Receiver.engine(MyActivity.this).halt();
                // 停止注册服务
                stopService(new Intent(MyActivity.this, RegisterService.class));
                // 停止定位服务
                stopService(new Intent(MyActivity.this, AlarmService.class));
                // 取消定时闹钟
                DeviceInfo.ISAlarmShowing = false;
                Receiver.alarm(0, OneShotAlarm.class);
                Receiver.alarm(0, MyHeartBeatReceiver.class);
                if (null != InspectSerivce.getService()) {

                    Log.e("AAAAAA","NOTIFY_DELETE_OB");

                    InspectSerivce.getService().deleteObserver();
                }

                sendBroadcast(new Intent("com.ralrebex.sipua.exitActivity"));

                // mypreEditor and shareEditor both edit sharedPrefsFile and are committed only in
                // the branch without auto login below, so "recode" and the emptied "password" are
                // stored only there.
                SharedPreferences.Editor mypreEditor = mypre.edit();
                SharedPreferences share = getSharedPreferences(sharedPrefsFile, MODE_PRIVATE);

                SharedPreferences.Editor shareEditor = share.edit();
                shareEditor.putBoolean("recode",true);

                // saveCMS(false) and the emptied "password" in the "PassWord" file are written on
                // both branches.
                AutoConfigManager manager = new AutoConfigManager(SipUAApp.mContext);
                manager.saveCMS(false);
                SharedPreferences share1 = getSharedPreferences("PassWord", MODE_PRIVATE);
                SharedPreferences.Editor share1Editor = share1.edit();
                share1Editor.putString("password","");
                share1Editor.commit();


                // Without auto login, the user returns to SplashActivity with the stored password
                // emptied. With auto login, no new screen starts here, and the delayed thread ends
                // the process instead.
                if (!DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN) {

                    mypreEditor.putString("password","");
                    shareEditor.commit();
                    mypreEditor.commit();

                    Intent killHomeIntent = new Intent(MyActivity.this, SplashActivity.class);
                    killHomeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(killHomeIntent);
                }
                finish();
                // After this screen finishes, the thread waits 100 ms and finishes MainActivity.
                // With auto login it then calls System.exit(0), which ends the whole process.
                new Thread() {
                    @Override
                    public void run() {
                        SystemClock.sleep(100);
                        if (null != MainActivity.getInstance()) {
                            MainActivity.getInstance().finish();
                        }
                        if(DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN) {
                            System.exit(0);
                        }
                    }
                }.start();
            }
        });
        // Shown centered; whichever button closes the popup, the dismiss listener removes the dim.
        popupWindow.showAtLocation(view, Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void   udapterloginText(){
        // A missing "login" key gives null, which TextView shows as empty text.
        String loginname =mSharedPreferences.getString("login",null);
        logintext.setText(loginname);

    }
    private void createConfirmDialog() {
        // Cache-clear confirmation using the same popup layout as createDialog. Confirming shows a
        // progress dialog and clears Glide's memory cache on the UI thread. A worker thread then
        // clears Glide's disk cache and Tools.clearCache and reports CLEARCACHEOVER to hd.
        View view = LayoutInflater.from(MyActivity.this).inflate(R.layout.xqpopwindow, null);

        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView right = (TextView) view.findViewById(R.id.xq_no);
        TextView ist = (TextView) view.findViewById(R.id.xq_yes);
        TextView top = (TextView) view.findViewById(R.id.xq_biao);
        TextView mileType = (TextView) view.findViewById(R.id.xq_edtInput);

        LinearLayout pop_bg = (LinearLayout)view.findViewById(R.id.pop_bg);

        View viewtwo = view.findViewById(R.id.view_1);
        View viewone = view.findViewById(R.id.view_2);

        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            pop_bg.setBackgroundResource(R.drawable.yuanj);
            mileType.setTextColor(getResources().getColor(R.color.black));
            top.setTextColor(getResources().getColor(R.color.black));
            viewtwo .setBackgroundResource(R.color.line_default_color);
            viewone.setBackgroundResource(R.color.line_default_color);
            ist.setTextColor(getResources().getColor(R.color.action_sheet_blue));
        }
        else if(DeviceInfo.CONFIG_SKIN_TYPE == 1){

             pop_bg.setBackgroundResource(R.drawable.dialog_bg_s);
            mileType.setTextColor(getResources().getColor(R.color.white));
            top.setTextColor(getResources().getColor(R.color.white));
            viewtwo .setBackgroundResource(R.color.pop_color);
            viewone.setBackgroundResource(R.color.pop_color);

            ist.setTextColor(getResources().getColor(R.color.action_dialog_blue));
        }

        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

            // Dims through setAlpha, which acts on MainActivity's window exactly as
            // setBackgroundAlpha does.
            setAlpha(MyActivity.this, 0.5f);
            popupWindow.setAnimationStyle(R.style.PicturePop);
            top.setText(R.string.Clearthecache);
            mileType.setText(R.string.Clear_the_current_cached_file);
            ist.setText(R.string.Confirm_the_purge);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setAlpha(MyActivity.this, 1f);
            }
        });
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

            }
        });
        ist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The progress dialog is built once with cancelling disabled and reused on later
                // clears; only the CLEARCACHEOVER message closes it.
                if(pd == null){
                    pd = new ProgressDialog(MyActivity.this);
                    pd.setMessage(getResources().getString(R.string.clear_cache));
                    pd.setCancelable(false);
                }
                if(pd != null){
                    pd.show();
                }

                Glide.get(MyActivity.this).clearMemory();//建议在主线程中调用
                new Thread() {
                    @Override
                    public void run() {
                        Glide.get(MyActivity.this).clearDiskCache();//建议在子线程中调用
                        Tools.clearCache();//清除缓存
                    // Sent after both clean-ups have finished, so the completion toast never
                    // appears before the disk work is done.
                    hd.sendEmptyMessage(CLEARCACHEOVER);
                    }
                }.start();
            }
        });
        popupWindow.showAtLocation(view, Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    /**
     * Created during construction, so it is bound to the main looper, and all three cases may
     * touch views and show toasts. CHECKUPDATEOVER and UPDATETIP close the shared Tools progress
     * dialog, and UPDATETIP also shows msg.obj as a toast. CLEARCACHEOVER additionally cancels pd.
     */
    Handler hd = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CHECKUPDATEOVER:
                    Tools.prDaiLogdismiss();
                    break;
                case CLEARCACHEOVER:
                    Tools.prDaiLogdismiss();
                    // pd exists when this message comes from createConfirmDialog, which creates
                    // the dialog before it starts the worker thread.
                    pd.cancel();
                    Toast.makeText(MyActivity.this, "清理完成", Toast.LENGTH_SHORT).show();
                    break;
                case UPDATETIP: {
                    Tools.prDaiLogdismiss();
                    // msg.obj holds text already resolved from the string resource id that
                    // checkUpdate returned.
                    String errMsg = (String) msg.obj;
                    Toast.makeText(MyActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }
    };
}
