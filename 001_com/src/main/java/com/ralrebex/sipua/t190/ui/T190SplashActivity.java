/*
 * Drives the main push-to-talk screen: it runs the automatic login chain, shows login progress or
 * failure, and then mirrors the current talk group's name, state and speaker in three text views.
 * A login goes autoLogin → address query → AUTO_LOGIN message → autoRegister →
 * RegisterUtil.startRegister. The config callbacks of that call post CONFIG_* messages to
 * LoginStatusHandler, and SIP registration results arrive as dispatcher events that become
 * REGISTER_* messages. Failures schedule AutoLoginRunner after a random delay whose window doubles
 * with each retry. Group state changes arrive as events carrying an Intent, which PttStateHandler
 * renders 210 ms later; each shown state is also broadcast to other apps as a POC contact intent,
 * and custom-group parser callbacks are turned into toasts through groupHandler.
 */
package com.ralrebex.sipua.t190.ui;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrebex.addressbook.AddressBookSync;
import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.customgroup.CustomGroupManager;
import com.ralrebex.customgroup.CustomGroupParserListener;
import com.ralrebex.customgroup.CustomGroupUtil;
import com.ralrebex.customgroup.GroupInfoItem;
import com.ralrebex.customgroup.PttCustomGrp;
import com.ralrebex.media.TipTest;
import com.ralrebex.net.util.NetChecker;
import com.ralrebex.sipua.LITESipUAApp;
import com.ralrebex.sipua.LocalConfigSettings;
import com.ralrebex.sipua.PttGrp;
import com.ralrebex.sipua.PttGrps;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.SoundLedControler;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.adapter.ButtonBroadcastConfig;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.common.ui.view.BasicFooterTextView;
import com.ralrebex.sipua.exceptions.KillNotificationsService;
import com.ralrebex.sipua.exceptions.NonstandardException;
import com.ralrebex.sipua.gqt_inspect_remote_service.InspectManager;
import com.ralrebex.sipua.message.MessageDialogueActivity;
import com.ralrebex.sipua.systemcall.LoadingAnimation;
import com.ralrebex.sipua.t190.util.NotificationReceiver;
import com.ralrebex.sipua.t190.util.UpdateUtils;
import com.ralrebex.sipua.ui.IntentHandleService;
import com.ralrebex.sipua.ui.MainActivity;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.lowsdk.GroupListUtil;
import com.ralrebex.sipua.z106w.fw.util.PttManagerService;
import com.ralrebex.sipua.welcome.AutoConfigManager;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.welcome.IAutoConfigListener;
import com.ralrebex.sipua.welcome.http.Listener;
import com.ralrebex.sipua.welcome.http.httpInterface;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventListener;
import com.ralrebex.sipua.z106w.fw.event.EventType;
import com.ralrebex.sipua.z106w.fw.system.SystemService;
import com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil;
import com.ralrebex.sipua.z106w.service.IntercomMessageManger;
import com.ralrebex.sipua.z106w.service.PttGroupService;
import com.ralrebex.sipua.z106w.service.PttUserService;
import com.ralrebex.sipua.z106w.service.RegisterUtil;
import com.ralrebex.utils.ApplicationUpdateUtils;
import com.ralrebex.utils.LanguageChange;
import com.ralrebex.utils.NetChangedReceiver;
import com.ralrebex.utils.Tools;
import com.ralrebex.utils.Zed3Intent;
import com.ralrebex.utils.Zed3SpeechSynthesizer;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import org.dratevan.tools.GroupListInfo;

/**
 * Acts as the screen and as two listeners at once: it receives auto-config results as
 * IAutoConfigListener and custom-group notices as CustomGroupParserListener. Cleanup of one
 * instance is deferred: onActivityDestroy parks the instance in LITESipUAApp.t190SplashActivity,
 * and the next onActivityCreate calls recycle() on it to release its listeners and receivers.
 */
public class T190SplashActivity extends BasicInjectKeyEventActivity implements IAutoConfigListener, CustomGroupParserListener {

    /**
     * Message codes for mHandler (LoginStatusHandler). CONFIG_* come from the config callbacks,
     * REGISTER_* from the registration events, AUTO_LOGIN from the address query in autoLogin, and
     * REGISTER_SUCCESSFUL_FOR_CREATE from onActivityCreate when registration had already succeeded
     * before this instance existed.
     */
    private static final int CONFIG_FAILED = 0;
    private static final int CONFIG_SUCCESSFUL = 1;
    private static final int REGISTER_SUCCESSFUL = 2;
    private static final int REGISTER_FAIL = 3;
    private static final int NO_GROUP_AVAILABLE = 4;
    private static final int AUTO_LOGIN = 5;
    private static final int REGISTER_SUCCESSFUL_FOR_CREATE = 6;
    /**
     * Message codes for groupHandler only; they reuse the values 1 to 4 of the codes above, which
     * does not clash because each set is sent to a different handler.
     */
    private static final int DELETE_MEMBER_NOTIFICATION = 1;
    private static final int DESTROY_CUSTOM_GROUP_NOTIFICATION = 2;
    private static final int ADD_MEMBER_NOTIFICATION = 3;
    private static final int LEAVE_CUSTOM_GROUP_NOTIFICATION = 4;
    /**
     * Call-site codes passed to handleLoginFailMessage and updateLoginFailStatus; they decide
     * whether the spoken error is rate-limited (HTTP) or spoken each time (SIP, PTT), and which
     * source is logged.
     */
    private static final int ERROR_MESSAGE_FROM_HTTP = 0;
    private static final int ERROR_MESSAGE_FROM_SIP = 1;
    private static final int ERROR_MESSAGE_FROM_PTT = 2;
    /**
     * Set by the status view's beforeTextChanged when the old text was the talking or listening
     * string, so afterTextChanged knows to send a light-cancel broadcast once the text moves to
     * something else. Both flags are static, so they outlive a single instance.
     */
    private static boolean isCancelTalking = false;
    private static boolean isCancelListen = false;
    private LinearLayout main_ui;
    /**
     * Group state captured on PTT_DOWN; PTT_UP and onConfigurationChanged rebuild the status view
     * and the POC broadcast from it, and null means nothing has been captured yet.
     */
    private PttGrp.E_Grp_State mPrePttGroupStatus;
    protected static final String TAG = T190SplashActivity.class.getSimpleName();
    LinearLayout mLoginStatusLayout;
    TextView mLoginStatusTextView;
    BasicFooterTextView mLoginAgainTextView;
    LoadingAnimation mLoadingAnimation;
    ScrollView main_view;
    /**
     * Drives the login state machine on the main thread; recycle() replaces it with a plain
     * Handler so messages sent to this field afterwards are dropped.
     */
    Handler mHandler = new LoginStatusHandler();
    TextView mGroupStatus;
    TextView mGroupName;
    TextView mGroupSpeaker;
    /**
     * Derived from the speaker view's text by the watcher in setTextChangeListener and read back
     * by onConfigurationChanged to rebuild the speaker text.
     */
    int mGroupSpeakerStatus = 0;

    /**
     * Group state seen at the end of the previous PttStateHandler run; an unchanged IDLE state
     * with no group change lets the next run take the short path.
     */
    com.ralrebex.sipua.PttGrp.E_Grp_State mLastPttGrpState;
    /**
     * Group last shown on screen, static so it survives activity instances; getGroupChangeState
     * compares it with the current group by reference and refreshAdapter resets it.
     */
    private static PttGrp mLastPttGrp=null;
    /**
     * Last known connectivity; the network monitor starts a login only when this flips from false
     * to true, and networkUnavailableNotifier sets it to false.
     */
    boolean mNetState = true;
    BroadcastReceiver mNetworkStateMonitor = null;
    /**
     * Exponent of the retry back-off used by getTime; AutoLoginRunner advances it after each retry
     * and resetCounters clears it.
     */
    private int mReconnectCount = 0;
    /**
     * Wi-Fi state last used to pick the config URL; switchLogin acts only when a new Wi-Fi state
     * differs from this one.
     */
    boolean mLastwifistatus = false;
    /**
     * True between onActivityStart and onActivityStop.
     */
    private boolean isStarted=false;
    /**
     * Static guard so PttStateHandler captures mresourcePttGrp only once per process.
     */
    private static boolean isFirst=false;

    /**
     * Cached group list of the current UA, refreshed by getGrps and searched by getGrpById.
     */
    PttGrps pttGrps=null;
    /**
     * Counts config timeouts, raised only in TimeOut; at 3 or more, handleLoginFailMessage stops
     * scheduling retries and waits for a connectivity change instead.
     */
    private int mOMPLoginExceptionCount = 0;
    private AutoConfigManager mConfigManager;
    private Context mContext;

    /**
     * Enlarge-caller-id setting seen at the last pause or PTT state event; onActivityResume
     * compares it with the live value to decide whether to restore the saved view texts.
     */
    private int changeIndex = 0;
    /**
     * Snapshot of the group name and speaker texts keyed by the view field names, written by
     * saveLastValue on pause and read back by setValue on resume.
     */
    private HashMap<String,String> lastValueMap = new HashMap<String,String>();
    private boolean cmsFailure = false;
    private IntentFilter groupFilter;
    private IntentFilter filter;
    private UserAgent userAgent;
    /**
     * The binding exists only to reach the KillNotificationsService object through its binder and
     * start it as a service; a disconnect is ignored.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ((KillNotificationsService.KillBinder) service).service.startService(new Intent(T190SplashActivity.this, KillNotificationsService.class));
        }
    };
    /**
     * Group-change broadcasts, which groupHandler below also sends, make refreshAdapter check that
     * the UA's current group still exists.
     */
    private BroadcastReceiver groupUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The receiver is registered for this single action only, so the check mainly guards
            // against direct calls.
            if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_LOCAL_INFO)) {
                refreshAdapter();
            }
        }
    };
    /**
     * Opens the settings screen unless the device configuration intercepts left and right keys; a
     * missing configuration counts as not intercepting. Returns true only when it opened the
     * screen, so otherwise the key goes on to other handling.
     */
    @Override
    protected boolean onLeftDown() {
        if (ButtonBroadcastConfig.getDeviceConfiguration()==null || !ButtonBroadcastConfig.getDeviceConfiguration().isInterceptLeftOrRightKey()) {
            Intent personal_set = new Intent(this,LiteSettingsActivity.class);
            startActivity(personal_set);
            
            return true;
        }
        return false;
    };

    /**
     * Same interception rule as the left key, plus the talk-back group screen opens only after PTT
     * registration; before that the key is not consumed.
     */
    @Override
    protected boolean onRightDown() {
        if (ButtonBroadcastConfig.getDeviceConfiguration()==null || !ButtonBroadcastConfig.getDeviceConfiguration().isInterceptLeftOrRightKey()) {
            if(PttUserService.getService().isRegisterSuccessed()){ 
                Intent intent = new Intent(T190SplashActivity.this, TalkBackGroupActivity.class);
                startActivity(intent);
                return true;
            } 
        }
        return false;
    };

    /**
     * Active only when LITESipUAApp.dpadDirection is 2. Then the key is always consumed: before
     * registration only a toast is shown, and one device model gets a custom launcher action
     * instead of the contact search screen.
     */
    @Override
    protected boolean onDpadUp() {
        if(LITESipUAApp.dpadDirection==2){
            if(PttUserService.getService().isRegisterSuccessed()){ 
                if(!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL) && DeviceInfo.DEVICEMODEL.equals("JFF1")){
                    IntentHandleService.getService().onCustomlauncher(SipUAApp.getAppContext()); 
                }else{
                  Intent intent = new Intent(T190SplashActivity.this,EnterpriseSearchContactsActivity.class);
                  startActivity(intent);
                }
            }
            else{
                Toast.makeText(this, getResources().getString(R.string.hint_error), Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return false;
    }

    /**
     * With dpadDirection 2 the down key opens the launcher screen in any login state; otherwise it
     * is left to other handling.
     */
    @Override
    protected boolean onDpadDown() {
        if(LITESipUAApp.dpadDirection==2){
            Intent intent_launcher = new Intent(T190SplashActivity.this, LauncherActivity.class);
            startActivity(intent_launcher);
            return true;
        }
        return false;
    }

    /**
     * Works as the retry key: only while the failure screen is up (login layout and retry text
     * both visible) and auto login is enabled, it clears all retry counters so the back-off starts
     * again from its shortest window, then starts a fresh login at once.
     */
    @Override
    protected boolean onMenuDown() {
        if(mLoginStatusLayout.getVisibility() == View.VISIBLE&&mLoginAgainTextView.getVisibility() == View.VISIBLE){
            if(DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN){
                resetCounters();
                autoLogin();
                return true;
            }
        }
        return false;
    }

    /**
     * Confirm behaves as the retry key; a click on the retry text also goes through onMenuDown.
     */
    @Override
    protected boolean onConfrimDown() {
        return onMenuDown();
    };
    /**
     * Rewrites the view texts from resources after a configuration change. The status comes from
     * the state captured on PTT_DOWN when there is one, else the closed text, and the matching POC
     * state is broadcast again. The speaker view is rebuilt only for status 0 and 1; for 2,
     * another user speaking, its text is left as it is.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(mPrePttGroupStatus!=null){
            mGroupStatus.setText(ShowPttStatus(mPrePttGroupStatus));
            Log.e("gengjibin", "11111111");
            sendPocState(mPrePttGroupStatus);
        }
        else{
            mGroupStatus.setText(getString(R.string.close));
            Log.e("gengjibin", "hhhhhh");
            sendPocIdleState();
        }
        switch (mGroupSpeakerStatus) {
        case 0:
            mGroupSpeaker.setText(getString(R.string.talking_none));
            break;
        case 1:
            mGroupSpeaker.setText(R.string.user_moblie);
            break;
        default:
            break;
        }
    };
    /**
     * Attached in onActivityCreate right after the speaker view is found, so mGroupSpeakerStatus
     * follows every later change of that view.
     */
    public void setTextChangeListener(){
        // 0 = nobody speaking, 1 = this device speaking, 2 = another user speaking
        mGroupSpeaker.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                // An empty text also counts as nobody speaking; a text equal to
                // DeviceInfo.AutoVNoName counts as this device speaking, and any other text as
                // another user.
                if (TextUtils.isEmpty(text)||text.equals(getString(R.string.talking_none))) {
                    mGroupSpeakerStatus = 0;
                }else if (text.equals(DeviceInfo.AutoVNoName)) {
                    mGroupSpeakerStatus = 1;
                }else {
                    mGroupSpeakerStatus = 2;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    /**
     * Only logs when the activity is not started; in the started case nothing happens.
     */
    private void handleKeyCode09Down(int keyCode){
        if(!isStarted){
            Logger.debug(TAG, "[key09trace] T190SplashActivity#handleKeyCode09Down() isStarted is false ignore");
        }
    }
    /**
     * Asks the launcher, through its INSTALL_SHORTCUT broadcast, for an icon that opens the
     * activity class named by lable in this package. The icon goes both as a decoded bitmap and as
     * a resource reference; duplicate=false, index, packageName and className go along as extras.
     */
    private void addLiteShortcut(int nameId, int iconId, String lable,int index) {
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        boolean duplicate = false;
        shortcut.putExtra("duplicate", duplicate);
        String name = getResources().getString(nameId);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        Parcelable ico = BitmapFactory.decodeResource(getResources(), iconId);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, ico);
        Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this, iconId);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setClassName(getPackageName(), lable);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        shortcut.putExtra("index", index);
        shortcut.putExtra("packageName", getPackageName());
        shortcut.putExtra("className", lable);
        sendBroadcast(shortcut);
    }
    /**
     * The shortcut is identified by its resource name and target intent. With isall the
     * packageName extra is sent, otherwise the className extra.
     */
    private void removeLiteShortcut(int nameId, String lable,boolean isall) {
        // 从桌面删除
        Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        String name = getResources().getString(nameId);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setClassName(getPackageName(), lable);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        if (isall) {
            shortcut.putExtra("packageName", getPackageName());
        }else {
            shortcut.putExtra("className", lable);  
        }
        sendBroadcast(shortcut);
    }

    /**
     * Returns the most recently created instance; it is assigned in onActivityCreate and never
     * cleared in this class, so it can refer to a finished activity.
     */
    public static T190SplashActivity getInstance() {
        return instance;
    }
    static private T190SplashActivity instance;
    
    /**
     * Sets up language, layout, title, listeners and receivers, then either starts a login or,
     * when registration already succeeded, shows the main view at once. The instance parked by
     * onActivityDestroy is recycled first so its listeners and receivers are released before new
     * ones are added.
     */
    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        LanguageChange.upDateLanguage(this);
        
            if (LITESipUAApp.t190SplashActivity != null) {
                Log.i("xxxxx", "onActivityCreate  LITESipUAApp.t190SplashActivity!=null");
                LITESipUAApp.t190SplashActivity.recycle();
                LITESipUAApp.t190SplashActivity=null;
            }
            // When the system only brought an existing task to the front, this new instance closes
            // right away and none of the setup below runs.
            if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0){
                Log.i("xxxxx", "onActivityCreate  LITESipUAApp.t190SplashActivity!=null");
                finish();
            }
            else{
                Intent killIntent = new Intent(T190SplashActivity.this, KillNotificationsService.class);
                // BIND_AUTO_CREATE creates the service if needed; mConnection then starts it once
                // the binder arrives.
                bindService(killIntent, mConnection, BIND_AUTO_CREATE);
                // Three device models use a separate layout; both layouts must provide every view
                // id looked up below, since the views are used without null checks.
                if (!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL)&&DeviceInfo.DEVICEMODEL.equals("A100")||!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL)&&DeviceInfo.DEVICEMODEL.equals("C690")||!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL)&&DeviceInfo.DEVICEMODEL.equals("JFF1")) {
                    setContentView(R.layout.lite_splask_main_activitys);
                }else{
                    setContentView(R.layout.lite_splask_main_activity);
                }
                
                if ("release".equals("vt")) {
                  setBasicTitle(R.string.vt_app_name);
                }else if ("release".equals("gqt")) {
                  setBasicTitle(R.string.gqt_app_name);
                }else {
                    // The title joins a resource string, a separator character and the display
                    // name; DeviceInfo.AutoVNoName, when set, replaces the display name stored in
                    // preferences.
                    SharedPreferences sp = SipUAApp.mContext.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
                    String displayname = sp.getString("displayname", "");
                    if(!TextUtils.isEmpty(DeviceInfo.AutoVNoName)){
                        displayname = DeviceInfo.AutoVNoName;
                    }
                    setBasicTitle(getResources().getString(R.string.user_moblie)+"\ufe31"+displayname);
                    Log.e("gengjibin", "DeviceInfo.AutoVNoName="+displayname);
                }
                
                mContext = this;
                instance = this;
                // Speech output and the starting broadcast (POC state 4) are set up before any
                // login attempt so the first failure can already be spoken.
                initIfly();
                sendPocStartingState();

                IntentFilter mIntentFilter = new IntentFilter();
                // On APN builds the config URL depends on the network: public URL on Wi-Fi,
                // private URL otherwise; switchLogin keeps this in step as Wi-Fi comes and goes.
                mLastwifistatus = NetChecker.isWifi(mContext);
                if(RegisterUtil.isApnVersion()){
                    if(mLastwifistatus){
                        DeviceInfo.CONFIG_CONFIG_URL = DeviceInfo.CONFIG_PUBLIC_URL;
                    } else{
                        DeviceInfo.CONFIG_CONFIG_URL = DeviceInfo.CONFIG_PRIVATE_URL;
                    }
                }
                // eventListener serves UI events for the whole life of the instance; recycle()
                // removes each of these registrations.
                EventDispatcher.getDefault().addEventListener(EventType.TIME_CHANGED_EVENT, eventListener);
                EventDispatcher.getDefault().addEventListener(EventType.PTT_TIMEOUT, eventListener);
                EventDispatcher.getDefault().addEventListener(EventType.CONTENT_DATASET_CHANGED_EVENT, eventListener);
                // Removing the PTT_DOWN and PTT_UP listeners before adding this one keeps an
                // earlier registration from handling the PTT key as well.
                EventDispatcher.getDefault().deleteEventListeners(EventType.PTT_DOWN);
                EventDispatcher.getDefault().deleteEventListeners(EventType.PTT_UP);
                EventDispatcher.getDefault().addEventListener(EventType.PTT_DOWN, eventListener);
                EventDispatcher.getDefault().addEventListener(EventType.PTT_UP, eventListener);
                EventDispatcher.getDefault().addEventListener(EventType.POST_LOGIN_AGAIN, eventListener);
                EventDispatcher.getDefault().addEventListener(EventType.JUMP_INTERCOM_GROUP, eventListener);

                Logger.debug("mainTrace", "add register sucessed event");
                EventDispatcher.getDefault().addEventListener(EventType.GQT_REGISTER_SUCCESS, eventListener);
                main_view = (ScrollView) findViewById(R.id.main_view);
                main_ui = (LinearLayout) findViewById(R.id.main_ui);
                if(!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL) && DeviceInfo.DEVICEMODEL.equals("xll2")){
                    main_ui.setGravity(Gravity.CENTER);
                }
                // The focus list is only logged.
                ArrayList<View> focusables1 = main_view.getFocusables(View.FOCUS_FORWARD);
                Log.i("keyTrace", "BasicActivity&onCreate support forces forward list = "+focusables1.size()+" , list = "+focusables1);
                
                mGroupName = (TextView) findViewById(R.id.z106w_main_currentgroupname_txtview_id);
                mGroupStatus = (TextView) findViewById(R.id.z1062_main_pttstatus_txtview_id);
                mGroupSpeaker = (TextView) findViewById(R.id.z106w_main_currenttalker_txtview_id);
                setTextChangeListener();
                // Turns status text changes into light broadcasts: red while the text is the
                // talking string, green while it is the listening string, and a cancel with
                // lightID 2 or 3 when it leaves talking or listening. Example: talking → idle sets
                // isCancelTalking in beforeTextChanged, then afterTextChanged matches neither
                // string and sends a cancel with lightID 2.
                mGroupStatus.addTextChangedListener(new TextWatcher() {
                    
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}
                    
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        Log.e("notification", "beforeTextChanged s: " + s.toString());
                        String statue = getResources().getString(R.string.talking);
                        if (!TextUtils.isEmpty(s) && statue.equals(s.toString())) {
                            isCancelTalking = true;
                        }
                        String listenSta = getResources().getString(R.string.listening);
                        if (!TextUtils.isEmpty(s) && listenSta.equals(s.toString())) {
                            isCancelListen = true;
                        }
                    }
                    
                    @Override
                    public void afterTextChanged(Editable s) {
                        Log.e("notification", "afterTextChanged s:" + s.toString());
                        String talk = getResources().getString(R.string.talking);
                        String listening = getResources().getString(R.string.listening);
                        
                        if (!TextUtils.isEmpty(s) && talk.equals(s.toString())) {
                            Log.e("notification", "sendBroadcast  ACTION_TALKING_RED ");
                            sendBroadcast(new Intent(NotificationReceiver.ACTION_TALKING_RED));
                            
                        } else if (!TextUtils.isEmpty(s) && listening.equals(s.toString())) {
                            Log.e("notification", "sendBroadcast  ACTION_RECEIVE_GREEN ");
                            sendBroadcast(new Intent(NotificationReceiver.ACTION_RECEIVE_GREEN));
                        } else if (isCancelTalking && !talk.equals(s.toString())) {
                            Log.e("notification", "sendBroadcast  ACTION_CANCEL_LIGHT ");
                            isCancelTalking = false;
                            Intent intent = new Intent(NotificationReceiver.ACTION_CANCEL_LIGHT);
                            intent.putExtra("lightID", 2);
                            sendBroadcast(intent);
                        } else if (isCancelListen && !listening.equals(s.toString())) {
                            Log.e("notification", "sendBroadcast  ACTION_CANCEL_LIGHT ");
                            isCancelListen = false;
                            Intent intent = new Intent(NotificationReceiver.ACTION_CANCEL_LIGHT);
                            intent.putExtra("lightID", 3);
                            sendBroadcast(intent);
                        }
                    }
                });
                
                mLoginStatusLayout = (LinearLayout) findViewById(R.id.z106w_main_login_layout);
                mLoginStatusTextView = (TextView) findViewById(R.id.z106w_main_login_status);
                // Placeholder shown until showLogin or showLoginError writes a real status.
                mLoginStatusTextView.setText("\u767b\u5f55\u51c6\u5907\u4e2d");
                mLoginAgainTextView = (BasicFooterTextView) findViewById(R.id.z106w_main_login_again);
                // The retry text takes focus when visible so key navigation lands on it.
                if (mLoginAgainTextView!=null && mLoginAgainTextView.getVisibility() == View.VISIBLE) {
                    mLoginAgainTextView.setFocusable(true);
                    mLoginAgainTextView.requestFocus();
                }
                mLoginAgainTextView.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        onMenuDown();
                    }
                });
                // The config manager reports through the IAutoConfigListener methods of this
                // class, which post CONFIG_* messages to mHandler.
                mConfigManager = new AutoConfigManager(this);
                mConfigManager.setOnFetchListener(this);
                    // The wifi STATE_CHANGE action is WifiManager.NETWORK_STATE_CHANGED_ACTION,
                    // which recv turns into switchLogin calls.
                    filter = new IntentFilter();
                    filter.addAction(MessageDialogueActivity.RECEIVE_TEXT_MESSAGE);
                    filter.addAction(MainActivity.READ_MESSAGE);
                    filter.addAction("com.ralrebex.sipua.ui_groupcall.all_groups_change");
                    filter.addAction("com.ralrebex.sipua.ui_groupcall.notice_groups_change");
                    filter.addAction("com.ralrebex.action.READ_MMS");
                    filter.addAction("com.ralrebex.action.RECEIVE_MMS");
                    filter.addAction("com.ralrebex.sipua_clear_missedcall");
                    filter.addAction("com.ralrebex.sipua_callhistory_changed");
                    filter.addAction("android.net.wifi.STATE_CHANGE");
                    filter.addAction("com.ralrebex.sipua.UNINSEPCT_SIZE");
                    filter.addAction("com.ralrebex.sipua.ui_receive_alarm_message");
                    registerReceiver(recv, filter);
                groupFilter = new IntentFilter();
                groupFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_LOCAL_INFO);
                registerReceiver(groupUpdateReceiver, groupFilter);
                // Subscribes to the group parser now only when SIP is already registered;
                // otherwise REGISTER_SUCCESSFUL does it later.
                setOnParseCompledtedListener();
      
                // Records in the Setting preferences that the app UI has started; commit writes
                // synchronously.
                SharedPreferences.Editor sp = SipUAApp.getAppContext().getSharedPreferences("Setting", Context.MODE_PRIVATE).edit();
                if (sp != null) {
                    sp.putBoolean("STATE_GQT_STARTED", true);
                    sp.commit();
                }
                
                Log.i(TAG, "T190SplashActivity PttUserService.getService().isRegisterSuccessed()"+PttUserService.getService().isRegisterSuccessed());
                // The registration listeners are added only while unregistered; if registration
                // already succeeded, REGISTER_SUCCESSFUL_FOR_CREATE replays the last PTT state
                // instead of waiting for an event.
                if(!PttUserService.getService().isRegisterSuccessed()){
                    EventDispatcher.getDefault().addEventListener(EventType.GQT_REGISTER_SUCCESS, mEventHandler);
                    EventDispatcher.getDefault().addEventListener(EventType.GQT_REGISTER_FAIL, mEventHandler);
                    EventDispatcher.getDefault().addEventListener(EventType.NETWORK_STATE_CHANGED_EVENT, mEventHandler);
                    EventDispatcher.getDefault().addEventListener(EventType.MONITOR_EVENT, mEventHandler);
                    mNetState = Tools.isConnect(mContext);
                    Log.i(TAG, "T190SplashActivity PttUserService.getService()"+mNetState);
                    // With no network the failure text is shown and a connectivity receiver waits
                    // to start the login once the network returns.
                    if (mNetState) {
                        if(DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN){
                            Log.i("loginTrace", "activity resume invoke autologin");
                            autoLogin();
                        }
                        
                    } else {
                        networkUnavailableNotifier();
                        registerNetworkStateMonitor();
                    }
                }
                else{
                    mHandler.sendEmptyMessage(REGISTER_SUCCESSFUL_FOR_CREATE);
                }
                checkSDcard();
                // Hands mHandler to PttManagerService; whatever it sends there is handled by
                // LoginStatusHandler with the codes above.
                PttManagerService.getDefault().setMainActivityLoginStatusHandler(mHandler);
                // Baseline for the enlarge-caller-id comparison done in onActivityResume.
                changeIndex = SharedPreferencesUtil.getEnlargeCallerId();
                com.ralrebex.sipua.z106w.fw.system.SystemService.setM6InterfaceSet(SharedPreferencesUtil.M6.getM6InterfaceSet());
                TipTest.getAudioManager();
            }
    }
    /**
     * Makes this activity the receiver of parse-completed callbacks of the UA's group list, only
     * when the engine exists and reports registered; otherwise nothing happens, and the
     * registration-success paths call it again.
     */
    private void setOnParseCompledtedListener(){
    	UserAgent userAgent = null;
    	 if(Receiver.mSipdroidEngine != null &&  Receiver.mSipdroidEngine.isRegistered(true)){
    		 userAgent = Receiver.GetCurUA();
         }
    	if(userAgent != null){
    		 userAgent.GetAllGrps().setOnParseCompledtedListener(this);
    	 }
    }
    /**
     * Keeps the UA's current group valid after the local group list changed. Example: the current
     * group was removed, getGrpById returns null, so the first group becomes current; with an
     * empty list mLastPttGrp is cleared and the UA is told no group is available. Temporary group
     * call mode is left untouched.
     */
    private void refreshAdapter() {
        Log.i("pttStateTrace","refreshAdapter() - enter");
        UserAgent userAgent = Receiver.GetCurUA();
        if(userAgent == null || UserAgent.isTempGrpCallMode)
        	return;
            pttGrps = getGrps();
            PttGrp currentUserAgentGroup = userAgent.GetCurGrp();
            Vector<PttGrp> allPttGrps = pttGrps.getPttGrps();
            if (allPttGrps != null && allPttGrps.size() >0) {
                // getGrpById searches the pttGrps just refreshed by getGrps, matching IDs without
                // regard to case.
                if (currentUserAgentGroup != null && getGrpById(currentUserAgentGroup.getGrpID()) !=null) {
                    mLastPttGrp = currentUserAgentGroup;
                } else {
                    PttGrp firstPttGrp = pttGrps.FirstGrp();
                    mLastPttGrp = firstPttGrp;
                    userAgent.SetCurGrp(userAgent.getGrpById(firstPttGrp.getGrpID()), true);
                } 
            }else {
                mLastPttGrp = null;
                userAgent.setNoGroupAvailable();
             } 
    }

    /**
     * Refreshes the cache from the current UA; with no UA the previous cache, possibly null, is
     * returned.
     */
    private PttGrps getGrps(){
        UserAgent ua = Receiver.GetCurUA();
        if (ua != null) {
            pttGrps = ua.GetAllGrps();
        }
        return pttGrps;
    }

    /**
     * Linear search of the cached list; an empty ID or no cache gives null.
     */
    public PttGrp getGrpById(String grpId) {
        if (TextUtils.isEmpty(grpId)) {
            return null;
        }
        if (pttGrps != null) {
            for (PttGrp g : pttGrps.getPttGrps()) {
                if (grpId.equalsIgnoreCase(g.grpID))
                    return g;
            }
        }
        return null;
    }

    /**
     * On APN builds with auto login, a Wi-Fi connect or disconnect switches the config URL and
     * logs in again. Repeated notices of the same state are ignored because mLastwifistatus is
     * compared first; for example, CONNECTED twice in a row triggers one login.
     */
    public void switchLogin(boolean wifistatus){
        if (RegisterUtil.isApnVersion() && DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN) {
             if(mLastwifistatus != wifistatus){
                 if(wifistatus){
                     DeviceInfo.CONFIG_CONFIG_URL = DeviceInfo.CONFIG_PUBLIC_URL;
                 } else{
                     DeviceInfo.CONFIG_CONFIG_URL = DeviceInfo.CONFIG_PRIVATE_URL;
                 }
                 Log.d(TAG, "switchLogin CONFIG_CONFIG_URL = " + DeviceInfo.CONFIG_CONFIG_URL);
                 autoLogin();
                 // Updated only after the login has been started, so a notice that did not change
                 // the state leaves it alone.
                 mLastwifistatus = wifistatus;
             }
        }
    }

    @Override
    public void onActivityStart() { 
       isStarted=true;
    }

    /**
     * Stores the baseline and snapshot for onActivityResume: if the enlarge-caller-id setting
     * changes on another screen, resume sees a different value and restores the saved texts.
     */
    @Override
    public void onActivityPause() {
        Log.i("missedMsgCountHandler", "startService");
        changeIndex = SharedPreferencesUtil.getEnlargeCallerId();
        saveLastValue();
    };

    @Override
    public void onActivityStop() {
        isStarted=false;
    }

    /**
     * The network checks at the start only log; they do not change any state.
     */
    @Override
    public void onActivityResume() {
        boolean wifiNetAvailable = SystemService.isWifiNetworkAvailable(SipUAApp.getAppContext());
        Log.i("networkState", "wifi available = "+wifiNetAvailable);
        boolean netAvailable = Tools.isConnect(mContext);
        Log.i("networkState", "mobile(include wifi) network available = "+netAvailable);
        
        sendBroadcast(new Intent("com.ralrebex.action.NUMBER"));
        
        int index = SharedPreferencesUtil.getEnlargeCallerId();
        // The saved texts are restored through setValue only when the enlarge setting changed
        // since the last pause and the engine is registered.
        if(changeIndex != index && Receiver.engine(SipUAApp.getAppContext()).isRegistered()){
            PttGrp grp = PttGroupService.getService().getCurrentPttGroup();
            if(grp != null){
               setValue(grp,index);
            }
        }

        InspectManager.getInstance().setInspectStart(false);
        // Focus returns to the retry text when the failure screen is still up after resume.
        if (mLoginAgainTextView!= null&&mLoginAgainTextView.getVisibility() == View.VISIBLE) {
            mLoginAgainTextView.setFocusable(true);
            mLoginAgainTextView.requestFocus();
        }
    };

    /**
     * Does no cleanup itself: it parks this instance in LITESipUAApp so that the next
     * onActivityCreate can call recycle() on it.
     */
    @Override
    public void onActivityDestroy() {
        
        LITESipUAApp.t190SplashActivity=this;
        Log.i("xxxxx", "onActivityDestroy");
    }
    /**
     * Releases what onActivityCreate registered: dispatcher listeners, the pending auto-login
     * runnable, queued AUTO_LOGIN messages and the broadcast receivers. All steps share one try,
     * and an exception is only printed.
     */
    public void recycle(){
        try {
            Log.i("xxxxx", "recycle");
            
            // Nulling the status view makes autoRegister, updateLoginFailStatus and isLoginning
            // return early for this instance.
            mLoginStatusTextView=null;
            EventDispatcher.getDefault().deleteEventListener(EventType.PTT_DOWN, eventListener);
            EventDispatcher.getDefault().deleteEventListener(EventType.PTT_UP, eventListener);
            EventDispatcher.getDefault().deleteEventListener(EventType.CONTENT_DATASET_CHANGED_EVENT, eventListener);
            EventDispatcher.getDefault().deleteEventListener(EventType.TIME_CHANGED_EVENT, eventListener);
            EventDispatcher.getDefault().deleteEventListener(EventType.GQT_REGISTER_SUCCESS, eventListener);
            EventDispatcher.getDefault().deleteEventListener(EventType.PTT_TIMEOUT, eventListener);
            EventDispatcher.getDefault().deleteEventListener(EventType.POST_LOGIN_AGAIN, eventListener);
            EventDispatcher.getDefault().deleteEventListener(EventType.JUMP_INTERCOM_GROUP, eventListener);
            
            EventDispatcher.getDefault().deleteEventListener(EventType.GQT_REGISTER_FAIL, mEventHandler);
            EventDispatcher.getDefault().deleteEventListener(EventType.NETWORK_STATE_CHANGED_EVENT, mEventHandler);
            EventDispatcher.getDefault().deleteEventListener(EventType.MONITOR_EVENT, mEventHandler);
            mLoadingAnimation = null;
            removeLoginRunner();
            mHandler.removeMessages(AUTO_LOGIN);
            // A bare Handler has no handleMessage override, so messages the config callbacks of
            // this instance send later are ignored instead of driving its login flow.
            mHandler = new Handler();
            // The filters are non-null only once the matching registerReceiver call was reached,
            // so they guard against unregistering a receiver that was never registered.
            if(groupFilter!=null)
                unregisterReceiver(groupUpdateReceiver);
            if(filter!=null)
                unregisterReceiver(recv);
           UpdateUtils.unRegisterReceiver();
           unregisterReceiver(mNetworkStateMonitor);
        } catch (Exception e) {
           e.printStackTrace();
           Log.i("xxxxx", "recycle error");
        }
        
        
    }
    
    /**
     * The layout is chosen in onActivityCreate by device model instead.
     */
    @Override
    public int getContentViewId() {
        return 0;
    }
    /**
     * Skipped until the status view exists. The updates are posted to the main-thread handler so
     * the views are touched on that thread; the timeout text is shown, the idle POC state
     * broadcast and the speaker rebuilt.
     */
    private void onPttTimeout() {
        if (mGroupStatus != null) {
        	SipUAApp.getMainThreadHandler().post(new Runnable() {  
                @Override  
                public void run() {  
                	 stopCurrentAnimation();
                     mGroupStatus.setText(getResources().getString(R.string.ptt_timeout));
                     Log.e("gengjibin", "rrrrr");
                     sendPocIdleState();
                     onNoSpeaker();
                }  
            });  
        }
    }
    /**
     * Fills the speaker view from the group's previous speaker when no one is talking: the own
     * number shows the user string, someone else shows their name. When the enlarge-caller-id
     * setting is 1 the view changes only for a shut-down group. Without a complete previous
     * speaker, an own-number IDLE group still shows the user string and every other case shows the
     * nobody string.
     */
    protected void onNoSpeaker() {
        PttGrp currentPttGroup = PttGroupService.getService().getCurrentPttGroup();
        if (currentPttGroup != null && !TextUtils.isEmpty(currentPttGroup.prespeakerName) && !TextUtils.isEmpty(currentPttGroup.prespeakerNum)) {
            Log.i("speakertrace", "onNoSpeaker prespeakerName = "+currentPttGroup.prespeakerName+", prespeakerNum = "+currentPttGroup.prespeakerNum+", state = "+currentPttGroup.state);
            int isEscapeEnlargedCallerId = SharedPreferencesUtil.getEnlargeCallerId();
            if(currentPttGroup.prespeakerNum.equals(Settings.getUserName())){
                if(isEscapeEnlargedCallerId==1){
                    if(currentPttGroup.state == PttGrp.E_Grp_State.GRP_STATE_SHOUDOWN){
                        mGroupSpeaker.setText(R.string.user_moblie);
                    }
                }else{
                    mGroupSpeaker.setText(R.string.user_moblie);
                }
                
            }else{
                if(isEscapeEnlargedCallerId==1){
                    if(currentPttGroup.state == PttGrp.E_Grp_State.GRP_STATE_SHOUDOWN){
                        mGroupSpeaker.setText(currentPttGroup.prespeakerName);
                    }
                }else{
                    mGroupSpeaker.setText(currentPttGroup.prespeakerName);
                }
            }
        } else {
            Log.i("speakertrace", "onNoSpeaker none");
            if(currentPttGroup!=null){
                Log.i("speakertrace", "onNoSpeaker prespeakerName = "+currentPttGroup.prespeakerName+", prespeakerNum = "+currentPttGroup.prespeakerNum+", state = "+currentPttGroup.state);
                if(!TextUtils.isEmpty(currentPttGroup.prespeakerNum) && currentPttGroup.prespeakerNum.equals(Settings.getUserName()) && currentPttGroup.state != null && currentPttGroup.state == PttGrp.E_Grp_State.GRP_STATE_IDLE){
                    mGroupSpeaker.setText(R.string.user_moblie);
                    return;
                }
            }
            mGroupSpeaker.setText(R.string.talking_none);
        }
    }

    /**
     * Handles UI events from the dispatcher on whatever thread dispatches them; view work that
     * must run on the main thread is posted there.
     */
    final EventListener eventListener = new EventListener() {

        @Override
        public boolean handle(Event event) {
            EventType evtType = event.getEventType();
            Log.i("UserAgent", "eventType = "+evtType);
            // Resets all retry counters, then postLogin halts the engine before logging in again.
            if (evtType == EventType.POST_LOGIN_AGAIN) {
                if (DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN) {
                    Log.i("UserAgent", "1==autoLogin");
                    resetCounters();
                    postLogin();
                    Log.i("UserAgent", "2==autoLogin");
                }
            } else if (evtType == EventType.PTT_DOWN) {
                // Captures the state before the press so PTT_UP can restore it.
                PttGrp pttGrp = PttGroupService.getService().getCurrentPttGroup();
                if (pttGrp != null) {
                    mPrePttGroupStatus = pttGrp.state;
                }
            } else if (evtType == EventType.PTT_UP) {
                PttGrp pttGrp = PttGroupService.getService().getCurrentPttGroup();
                boolean isPttRequesting = false;
                if (pttGrp != null && PttGrp.E_Grp_State.GRP_STATE_INITIATING == pttGrp.state) {
                    isPttRequesting = true;
                }
                String text = mGroupStatus.getText().toString();
                Log.i("pttStateTrace", "handle ptt up isPttRequesting = " + isPttRequesting + " , group status text = " + text
                        + " , on down ptt group state = " + String.valueOf(mPrePttGroupStatus));
                if (!TextUtils.isEmpty(text) || text.startsWith(getString(R.string.ptt_requesting)) || isPttRequesting) {
                    stopCurrentAnimation();
                    if (mPrePttGroupStatus == null) {
                        mPrePttGroupStatus = PttGrp.E_Grp_State.GRP_STATE_IDLE;
                    }
                    if (pttGrp != null) {
                        pttGrp.state = mPrePttGroupStatus;
                    }
                    SipUAApp.getMainThreadHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mGroupStatus.setText(ShowPttStatus(mPrePttGroupStatus));
                            Log.e("gengjibin", "222222");
                            sendPocState(mPrePttGroupStatus);
                            onNoSpeaker();
                        }
                    });
                }
            } else if (evtType == EventType.PTT_TIMEOUT) {
                // Other apps are told first, then the screen shows the timeout.
                sendBroadcast(new Intent("com.ralrebex.action.PTTGRP_TIMEOUT"));
                onPttTimeout();
            } else if (evtType == EventType.CONTENT_DATASET_CHANGED_EVENT) {
                int code = event.getCode();
                Object obj = event.getData();
                // The intent carries the new speaker in extra "1". Showing the main view first
                // matters when the state change is the first sign that login worked; refreshing
                // changeIndex keeps onActivityResume from restoring stale texts.
                if (code == PttGroupService.CURRENT_PTT_GROUP_STATE_CHANGED) { // ptt group state change
                    Log.i("pttStateTrace", "activity receive ptt group state changed event");
                    if (obj != null) { // event intent data
                        try {
                            Intent intent = (Intent) obj;
                            Log.i("pttStateTrace", "event intent data = "+intent);
      
                            showLoginSuccess();
                           changeIndex = SharedPreferencesUtil.getEnlargeCallerId();
                            hanlePttState(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (code == GroupListUtil.GROUP_MEMBER_CHANGED) {
                    Logger.debug("groupCallTrace", "TabGroupCall#hanle() enter GROUP_MEMBER_CHANGED");
                } else if (code == IntercomMessageManger.INTERCOM_MSG_RECEIVED) {
                    Logger.debug("mainTrace", "TabGroupCall#hanle() enter INTERCOM_MSG_RECEIVED");
                } else if (code == PttGroupService.NO_GROUP_AVAILABLE) {
                    Log.e("NO_GROUP_AVAILABLE", "NO_GROUP_AVAILABLE ---> updateLoginFailStatus");
                    // Handled as a PTT failure with no wantReconnect flag, so
                    // handleLoginFailMessage does not retry unless HA checking is running.
                    mHandler.sendEmptyMessageDelayed(NO_GROUP_AVAILABLE, 0);
                    
                }
            }
            // Checked after the chain above, independent of it.
            if (evtType == EventType.JUMP_INTERCOM_GROUP) {
                 itemClick();
            }
            return false;
        }
    };

    /**
     * Handles login events; it is registered only when the activity started unregistered. Every
     * event other than GQT_REGISTER_SUCCESS first broadcasts POC state 3 (login failed), network
     * and monitor events included.
     */
    final EventListener mEventHandler = new EventListener() {

        @Override
        public boolean handle(Event event) {
            EventType evtType = event.getEventType();
            Log.e("loginTrace", "mainActivity handle event type = " + evtType);
            if (EventType.GQT_REGISTER_SUCCESS != evtType) {
                sendPocLoginFailedState();
            }
            if (EventType.GQT_REGISTER_SUCCESS == evtType) {
                // Success cancels a pending retry, resets the counters and drops the private
                // network monitor, which is only needed while logged out.
                removeLoginRunner();
                if (!PttManagerService.isPttManagerRegisteredSuccessed()) {
                    Log.e("loginTrace", "PttManagerService start register");
                    PttManagerService.getDefault().sendIntent(new Intent("com.ralrebex.action.REGISTER_SUCCESSED"));
                } else {
                    Log.e("loginTrace", "PttManagerService registered");
                }
                resetCounters();
                if (mNetworkStateMonitor != null) {
                    try {
                        unregisterReceiver(mNetworkStateMonitor);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        mNetworkStateMonitor = null;
                    }
                }
                mHandler.sendEmptyMessage(REGISTER_SUCCESSFUL);
            } else if (EventType.GQT_REGISTER_FAIL == evtType) {
                Object result = event.getData();
                if (result != null) {
                    // Failures without data leave the screen unchanged.
                    handleLoginFailResult(result.toString());
                }
            } else if (EventType.NETWORK_STATE_CHANGED_EVENT == evtType) {
                Object state = event.getData();
                // Only the NETWORK_UNAVAILABLE state is acted on; other network states are ignored
                // here.
                if (state != null && SoundLedControler.State.NETWORK_UNAVAILABLE.toString().equals(state.toString())) {
                    networkUnavailableNotifier();
                }
            } else if (EventType.MONITOR_EVENT == evtType) {
                // A periodic check: it re-validates login only when the monitor count is a
                // multiple of 4 and no login is shown as in progress, so a running attempt is not
                // interrupted.
                boolean loginning = isLoginning();
                boolean invalidateMonitorCount = validateMonitorEventCount();
                Log.e("loginTrace", "isLoginning = " + loginning + " , invalidateMonitorCountResult(count%4==0) = "
                        + invalidateMonitorCount);
                if (invalidateMonitorCount && !loginning) {
                    Log.e("loginTrace", "mainActivity handle event type = " + evtType);
                    validateLoginState();
                }
            }
            return true;
        }
    };

    /**
     * Opens group contact search for the UA's current group, with the fixed group's member list
     * and/or the custom group object in the extras. When both exist, grp_type ends as custom
     * because it is written last.
     */
    public void itemClick() {
        if(userAgent == null){
            userAgent = Receiver.GetCurUA();
        }
        PttGrp pttCustomGroupNumInGroup = null;
        if (getGrps().GetCount() > 0) {
            pttCustomGroupNumInGroup = Receiver.GetCurUA().GetCurGrp();
        }
        Intent intent = new Intent(SipUAApp.mContext,GroupSearchContactsActivity.class);
        Bundle bundle = new Bundle();
        HashMap<PttGrp, ArrayList<GroupListInfo>> groupListsMap = GroupListUtil.getFixGroupListsMap();
        PttGrp pttcus = getPttGrpById(groupListsMap, pttCustomGroupNumInGroup.grpID);
        bundle.putString("curGrp_ID", pttCustomGroupNumInGroup.grpID);
        ArrayList<GroupListInfo> infoList = groupListsMap.get(pttcus);
        PttCustomGrp ptt = userAgent.getAllCustomGroups().get(pttCustomGroupNumInGroup.grpID);
        Log.e(TAG, "sendSOSmessage: grpID--" + pttCustomGroupNumInGroup.grpID
                + "--grpName--" + pttCustomGroupNumInGroup.grpName);
        Log.e(TAG, "sendSOSmessage: infoList--" + (infoList != null));
        if (infoList != null) {
            bundle.putString("grp_type","permanent");
            bundle.putSerializable("permanent_member_info", infoList);
        }
        if (ptt!=null) {
            bundle.putString("grp_type", "custom");
            bundle.putSerializable("custom_member_info", ptt);
        }
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SipUAApp.mContext.startActivity(intent);
    }
    /**
     * Matches keys by ID with case-sensitive equals, unlike getGrpById; a null map or ID gives
     * null.
     */
    private PttGrp getPttGrpById(HashMap<PttGrp, ArrayList<GroupListInfo>> groupListsMap,String grpNum) {
        if(grpNum == null||groupListsMap == null){
            return null;
        }
        for(PttGrp group : groupListsMap.keySet()){
           if(group.getGrpID().equals(grpNum))
               return group;
        }
        return null;
    }
    
    /**
     * Stops the shared loading animation if one was started; no effect otherwise.
     */
    private void stopCurrentAnimation() {
    	if (mLoadingAnimation != null) {
        	mLoadingAnimation.stopAnimation();
        }
    }
    /**
     * Same as above, but lis runs when the stop completes; with no animation lis is never called,
     * so callers handle that case themselves.
     */
    private void stopCurrentAnimation(LoadingAnimation.OnLoadAnimationCompleted lis) {
        if (mLoadingAnimation != null) {
            mLoadingAnimation.stopAnimation(lis);
        }
    }
    /**
     * Returns true once per change of the current group object and records the new one; the
     * comparison is by reference, so a new PttGrp object with the same ID also counts as a change.
     */
    private boolean getGroupChangeState() {
        PttGrp pttGrp = PttGroupService.getService().getCurrentPttGroup();
        boolean result = false;
        if (pttGrp != null && (mLastPttGrp != pttGrp)) {
            result = true;
            mLastPttGrp = pttGrp;
        }
        return result;
    }
    /**
     * Stores the intent in LITESipUAApp so a later instance can replay it through
     * REGISTER_SUCCESSFUL_FOR_CREATE, stops any status animation, and renders the state 210 ms
     * later through PttStateHandler.
     */
    private void hanlePttState(Intent intent){
    	LITESipUAApp.setPttStatIntent(intent);
        stopCurrentAnimation();
        new PttStateHandler(intent).postSelf();
    }
    /**
     * Resets the status to the closed text, broadcasts the idle POC state and derives the speaker
     * from the previous speaker.
     */
    private void setDefaultSpeaker() {
        mGroupStatus.setText(R.string.close);
        Log.e("gengjibin", "eeeeee");
        sendPocIdleState();
        onNoSpeaker();
    }
    /**
     * Leaves the name as it is when there is no current group.
     */
    private void changePttGroupName() {
        PttGrp pttGrp = PttGroupService.getService().getCurrentPttGroup();
        Logger.debug("mainTrace" , "Main#changePttGroupName() current group = "+pttGrp);
        Log.e("mainTrace" , "Main#changePttGroupName() current group = "+pttGrp);
        if (pttGrp != null) {
            mGroupName.setText(pttGrp.grpName);
        }
    }
    @Override
    public boolean isMainActivity() {
        return true;
    }
    /**
     * Picks the speaker text from the parsed name p and number n, falling back to the group's
     * previous speaker. Examples: p "Ann" with n equal to the own user name gives the user string;
     * p "Ann" with another number gives "Ann" and switches the screen on when the PTT-unlock
     * setting is 1; empty p with previous speaker Bob in a shut-down group gives the nobody
     * string.
     */
    public String ShowSpeakerStatus(String p, String n) {
        String speaker = p;
        PttGrp pttGrp = PttGroupService.getService().getCurrentPttGroup();
        Logger.info("speakertrace", "ShowSpeakerStatus("+p+","+n+") prespeakerName = "+pttGrp.prespeakerName+", prespeakerNum = "+pttGrp.prespeakerNum+", state = "+pttGrp.state);
        
        if (p!= null && !p.equals("")) {
            if (n.equals(Settings.getUserName())) {
                speaker = getResources().getString(R.string.user_moblie);
            }else {
                if (SharedPreferencesUtil.getPTTUnlock() == 1) {
                    SystemService.setScreenOn();
                }
            }
        }
        else {
            if(pttGrp!=null && !TextUtils.isEmpty(pttGrp.prespeakerName) && !TextUtils.isEmpty(pttGrp.prespeakerNum)){
                if(pttGrp.prespeakerNum.equals(Settings.getUserName())){
                    if(pttGrp.state != null && pttGrp.state == PttGrp.E_Grp_State.GRP_STATE_SHOUDOWN){
                        speaker = getResources().getString(R.string.talking_none);
                    }else {
                        speaker = getResources().getString(R.string.user_moblie);
                    }
                }else{
                    if(pttGrp.state != null && pttGrp.state == PttGrp.E_Grp_State.GRP_STATE_SHOUDOWN){
                        speaker = getResources().getString(R.string.talking_none);
                    }else {
                        speaker = pttGrp.prespeakerName;
                    }
                }
            }else if(pttGrp!=null&&!TextUtils.isEmpty(pttGrp.prespeakerNum)&&pttGrp.prespeakerNum.equals(Settings.getUserName())&&pttGrp.state != null && pttGrp.state == PttGrp.E_Grp_State.GRP_STATE_IDLE){
                speaker = getResources().getString(R.string.user_moblie);
            }else {
                speaker = getResources().getString(R.string.talking_none);
            }
        }
        
        return speaker;
    };

    /**
     * Broadcasts the group state to other apps: state 2 for talking, queued or requesting, 1 for
     * listening, 0 for idle or shut down, with a contact text that is the speaker, a status string
     * or the group name. Other senders use 3 for login failure and 4 for starting. The contact is
     * read from the views, so they must be updated before this call.
     */
    protected void sendPocState(PttGrp.E_Grp_State state) {
            Intent intent = new Intent("android.intent.action.POC.contact");
              intent.putExtra("packName", "com.ralrebex.sipua");
              switch (state) {
              case GRP_STATE_TALKING:
                intent.putExtra("contact", this.mGroupSpeaker.getText().toString());
                intent.putExtra("state", 2);
                break;
              case GRP_STATE_LISTENING:
                intent.putExtra("contact", this.mGroupSpeaker.getText().toString());
                intent.putExtra("state", 1);
                break;
              case GRP_STATE_QUEUE:
                intent.putExtra("contact", getResources().getString(R.string.queueing));
                intent.putExtra("state", 2);
                break;
              case GRP_STATE_INITIATING:
                intent.putExtra("contact", getResources().getString(R.string.ptt_requesting));
                intent.putExtra("state", 2);
                break;
              case GRP_STATE_IDLE:
                intent.putExtra("contact", this.mGroupName.getText().toString());
                intent.putExtra("state", 0);
                break;
              case GRP_STATE_SHOUDOWN:
                intent.putExtra("contact", this.mGroupName.getText().toString());
                intent.putExtra("state", 0);
                break;
              default:
                break;
              }
              sendBroadcast(intent);
    }
    /**
     * Idle POC state with the current group's name, or an empty contact when there is no group.
     */
    protected void sendPocIdleState() {
            Intent intent = new Intent("android.intent.action.POC.contact");
              intent.putExtra("packName", "com.ralrebex.sipua");
              PttGrp pttGrp = PttGroupService.getService().getCurrentPttGroup();
              if (pttGrp !=null) {
                intent.putExtra("contact", pttGrp.grpName);
            }else{
                intent.putExtra("contact", "");
            }
              intent.putExtra("state", 0);
              sendBroadcast(intent);
    }
    /**
     * POC state 3 with an empty contact, sent by mEventHandler for every non-success login event.
     */
    public void sendPocLoginFailedState() {
            Intent intent = new Intent("android.intent.action.POC.contact");
              intent.putExtra("packName", "com.ralrebex.sipua");
              intent.putExtra("contact", "");
              intent.putExtra("state", 3);
              sendBroadcast(intent);
    
    }
    /**
     * POC state 4, sent once at creation before any login attempt.
     */
    public void sendPocStartingState() {
        Intent intent = new Intent("android.intent.action.POC.contact");
              intent.putExtra("packName", "com.ralrebex.sipua");
              intent.putExtra("contact", "");
              intent.putExtra("state", 4);
              sendBroadcast(intent);
    
    }
    /**
     * Maps a group state to display text, with the error string for anything else. The talking and
     * listening results are the strings the status watcher compares against to drive the lights,
     * so both must stay in step.
     */
    public String ShowPttStatus(PttGrp.E_Grp_State state) {
        String pttStatus = "";
        switch (state) {
        case GRP_STATE_SHOUDOWN:
            pttStatus = getResources().getString(R.string.close);
            break;
        case GRP_STATE_IDLE:
            pttStatus = getResources().getString(R.string.idle);
            break;
        case GRP_STATE_TALKING:
            pttStatus = getResources().getString(R.string.talking);
            break;
        case GRP_STATE_LISTENING:
            pttStatus = getResources().getString(R.string.listening);
            break;
        case GRP_STATE_QUEUE:
            pttStatus = getResources().getString(R.string.queueing);
            break;
        case GRP_STATE_INITIATING:
            Log.i("pttStateTrace", "========ptt_requesting==========");
            pttStatus = getResources().getString(R.string.ptt_requesting);
            break;
        default:
            pttStatus = getResources().getString(R.string.error);
            break;
        }
        return pttStatus;
    }

    /**
     * Created with the activity on the main thread, so each case may update views directly.
     */
    private class LoginStatusHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            T190SplashActivity listener = T190SplashActivity.this;
            if (listener != null) {
                boolean haChecking = PttManagerService.getDefault().isHAChecking();
                switch (msg.what) {
                case CONFIG_FAILED:
                    Log.i("HAtrace", "T190SplashActivity.LoginStatusHandler  CONFIG_FAILED isHAChecking ="+haChecking);
                    handleLoginFailMessage(ERROR_MESSAGE_FROM_HTTP, msg);
                    break;
                // Config is ready: the title is rebuilt with the possibly new display name, then
                // the SIP engine starts in one of three ways: created through registerMore when it
                // does not exist, started when unregistered, or halted (keeping GPS) and restarted
                // when already registered. The halt is skipped while HA checking runs.
                case CONFIG_SUCCESSFUL:
                    Log.i("loginTrace", "launch sip register");
                    Log.i("HAtrace", "T190SplashActivity.LoginStatusHandler  CONFIG_SUCCESSFUL isHAChecking ="+haChecking);
                    String displayname = "";
                    SharedPreferences sp = SipUAApp.mContext.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
                    if (TextUtils.isEmpty(DeviceInfo.AutoVNoName)) {
                        displayname = sp.getString("displayname", "");
                    }else{
                        displayname = DeviceInfo.AutoVNoName;
                    }
                    
                    if ("release".equals("vt")) {
                      setBasicTitle(R.string.vt_app_name);
                    }else if ("release".equals("gqt")) {
                      setBasicTitle(R.string.gqt_app_name);
                    }else {
                      
                      setBasicTitle(getResources().getString(R.string.user_moblie)+"\ufe31"+displayname);
                    }
                    Log.i("loginTrace", "launch sip register"+displayname);
                    
                    if (Receiver.mSipdroidEngine == null) {
                        Log.i("loginTrace", "sipdroid engine is null , register more");
                        Receiver.engine(listener).registerMore();
                    } else {
                        if (!Receiver.mSipdroidEngine.isRegistered(true)) {
                            Log.i("loginTrace", "just start engine");
                            Receiver.mSipdroidEngine.StartEngine();
                        } else {
                          if(!PttManagerService.getDefault().isHAChecking()){
                            Log.i("loginTrace", "halt not close gps");
                            Receiver.mSipdroidEngine.haltNotCloseGps();
                          }
                          Log.i("loginTrace", "start engine");
                          Receiver.mSipdroidEngine.StartEngine();
                        }
                    }
                    break;
                // Shows the main view, resets status and speaker, shows the group name, records it
                // as last shown, subscribes to group parsing and starts the address book sync.
                case REGISTER_SUCCESSFUL:
                    Log.e("loginTrace", "register successful");
                    Log.i("HAtrace", "T190SplashActivity.LoginStatusHandler  REGISTER_SUCCESSFUL isHAChecking ="+haChecking);
                    
                    showLoginSuccess();
                    setDefaultSpeaker();
                    changePttGroupName();
                    mLastPttGrp = PttGroupService.getService().getCurrentPttGroup();
                    setOnParseCompledtedListener();
                    // the contacts and the member pickers read the address book
                    AddressBookSync.getInstance().startSync();
                    break;
                case REGISTER_FAIL:
                    Log.e("loginTrace", "register fail");
                    Log.i("HAtrace", "T190SplashActivity.LoginStatusHandler  REGISTER_FAIL isHAChecking ="+ haChecking);
                    // SIP failures are always retryable: wantReconnect is forced to true before
                    // handling.
                    msg.getData().putBoolean("wantReconnect", true);
                    handleLoginFailMessage(ERROR_MESSAGE_FROM_SIP, msg);
                    break;
                // Builds its own message because the incoming one carries no reason; without a
                // wantReconnect flag no retry is scheduled unless HA checking runs.
                case NO_GROUP_AVAILABLE:
                    Message noGroupAvailableMsg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("reason", SipUAApp.getResString(R.string.no_group_available2));
                    noGroupAvailableMsg.setData(bundle);
                    handleLoginFailMessage(ERROR_MESSAGE_FROM_PTT, noGroupAvailableMsg);
                    break;
                case AUTO_LOGIN:
                    Log.i("HAtrace", "T190SplashActivity.LoginStatusHandler  AUTO_LOGIN isHAChecking ="+haChecking);
                    boolean registerSuccessed = PttUserService.getService().isRegisterSuccessed();
                    Log.i("loginTrace", "execute autologinInner , isRegisterSuccessed = "+registerSuccessed);
                    autoLoginInner();
                    break;
                // Registration happened before this instance existed, so the last stored PTT
                // intent, if any, is replayed instead of showing defaults.
                case REGISTER_SUCCESSFUL_FOR_CREATE:

                    showLoginSuccess();
                    if(LITESipUAApp.getPttStatIntent() != null){
                    	hanlePttState(LITESipUAApp.getPttStatIntent());
                    	onNoSpeaker();
                    }else{
                    	setDefaultSpeaker();
                    }
                    changePttGroupName();
                    mLastPttGrp = PttGroupService.getService().getCurrentPttGroup();
                    setOnParseCompledtedListener();
                    AddressBookSync.getInstance().startSync();
                	break;
                default:
                    break;
                }
            }
        }

    };
    /**
     * Posted with a delay by postDelayLogin; each run starts a login and then advances the
     * back-off exponent.
     */
    private class AutoLoginRunner implements Runnable {
        
        @Override
        public void run() {
                if (DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN) {
                    autoLogin();
                    onPostRun();
                }
            }
        
        /**
         * mReconnectCount cycles 0 to 7: after a run at 7 (mMaxAppendCount) it wraps to 0, so the
         * window drops from 640 s back to 5 s.
         */
        public void onPostRun() {
            if(mReconnectCount >= mMaxAppendCount){
              mReconnectCount = 0; //recycle use
            }else {
              mReconnectCount++;
            }
        }
        
        
    }

    /**
     * Starts a login attempt: signals the logging-in sound and LED state, cancels any scheduled
     * retry, and asks the address service for the CMS address with the CMS token and device id.
     * Success and error both post AUTO_LOGIN, so registration runs either way; on success the
     * SD-card config is reloaded and saved first. An exception while starting the query is
     * swallowed and nothing is posted.
     */
    protected void autoLogin() {
        SoundLedControler.dispatch(SoundLedControler.State.JQT_LOGINING);
        removeLoginRunner();
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        try {
			String Imei = RegisterUtil.getThid(telephonyManager);
			httpInterface.queryaddress(Tools.getCMSToken(), Imei, new Listener.GetcmsaddressStart() {		
				@Override
				public void success() {					
					try {
						com.ralrebex.sipua.LocalConfigSettings.SdcardConfig mSdcardConfig = LocalConfigSettings.loadConfig();
						AutoConfigManager.saveSdcardConfig(SipUAApp.mContext, mSdcardConfig);
					} catch (IOException e) {
						e.printStackTrace();
					}
					Log.i("queryaddress", "DeviceInfo.CONFIG_CONFIG_URL\uff1a "+DeviceInfo.CONFIG_CONFIG_URL);
					mHandler.sendEmptyMessage(AUTO_LOGIN);
				}	
				@Override
				public void error() {
					mHandler.sendEmptyMessage(AUTO_LOGIN);
				}
			});
		} catch (Exception e) {
		}
		
    }

    /**
     * With an animation running, autoRegister waits for the stop callback so the shared animation
     * is not restarted on the status view before it has stopped.
     */
    private void autoLoginInner() {
        if(mLoadingAnimation!=null){
            stopCurrentAnimation(new LoadingAnimation.OnLoadAnimationCompleted() {
                @Override
                public void onCompleted() {
                    autoRegister();
                }
            });
        }else {
            autoRegister();
        }
       
    }
    /**
     * Uses startsWith rather than equals, so a status with anything appended after the logging-in
     * text still counts as logging in; a recycled instance reports false.
     */
    private boolean isLoginning(){
        if(mLoginStatusTextView == null)
            return false;
        String loginStatus = mLoginStatusTextView.getText().toString();
        if(!TextUtils.isEmpty(loginStatus) && loginStatus.startsWith(getString(R.string.loginning)))
            return true;
        return false;
    }
    /**
     * Returns early on a recycled instance, whose status view was nulled. Registration starts only
     * once the animation has started, and its results go to mHandler.
     */
    private void autoRegister(){
        if(mLoginStatusTextView == null){
            Log.i("xxxxx", "autoRegister return");
            return;
        }
        Log.i("loginTrace", "auto register enter");
        showLogin(getResources().getString(R.string.loginning));
        mLoadingAnimation = LoadingAnimation.getDefaultInstance();
        mLoadingAnimation.setAppendCount(4).startAnimation(mLoginStatusTextView, new LoadingAnimation.OnLoadAnimationStarted() {

            @Override
            public void onStarted() {
                RegisterUtil.startRegister(T190SplashActivity.this, mConfigManager, mHandler);
            }
        });
    }
    

    /**
     * Config server timeout: marks the CMS failure, broadcasts the red light for one configured
     * company value and the register-failure action, counts the timeout toward the limit of three
     * and posts a retryable CONFIG_FAILED.
     */
    @Override
    public void TimeOut() {
        mConfigManager.putCMSFailure(true);
        if (!TextUtils.isEmpty(DeviceInfo.COMPANY) && DeviceInfo.COMPANY.equals("YBT")) {
            Intent led = new Intent("qmstar.ptt.led.red");
            Receiver.mContext.sendBroadcast(led);
      }
      if (!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL)&&DeviceInfo.DEVICEMODEL.equals("H100")) {
          
          
      }
      sendBroadcast(new Intent(Zed3Intent.ACTION_REGISTER_FAILURE_YILIAN));
      Log.e("yilian", Zed3Intent.ACTION_REGISTER_FAILURE_YILIAN);
      Log.i("loginTrace", "handle login TIMEOUT");

      mOMPLoginExceptionCount++;
      Message msg = new Message();
      msg.what = CONFIG_FAILED;
      Bundle data = new Bundle();
      data.putBoolean("wantReconnect", true);
      data.putString("reason", getResources().getString(R.string.netvork_connecttion_timeout));
      msg.setData(data);
      mHandler.sendMessage(msg);
    }

    /**
     * Config fetch failed: same broadcasts as a timeout, but the failure is not retryable and the
     * reason is the account-not-exist text.
     */
    @Override
    public void FetchConfigFailed() {
        mConfigManager.putCMSFailure(true);
        if (!TextUtils.isEmpty(DeviceInfo.COMPANY) && DeviceInfo.COMPANY.equals("YBT")) {
            Intent led = new Intent("qmstar.ptt.led.red");
            Receiver.mContext.sendBroadcast(led);
      }
      if (!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL)&&DeviceInfo.DEVICEMODEL.equals("H100")) {
          
          
      }
      sendBroadcast(new Intent(Zed3Intent.ACTION_REGISTER_FAILURE_YILIAN));
      Log.e("yilian", Zed3Intent.ACTION_REGISTER_FAILURE_YILIAN);
      Log.i("loginTrace", "handle login fetch config FAIL");

      Message msg = new Message();
      msg.what = CONFIG_FAILED;
      Bundle data = new Bundle();
      data.putBoolean("wantReconnect", false);
      data.putString("reason", getResources().getString(R.string.account_not_exist));
      msg.setData(data);
      mHandler.sendMessage(msg);
    }
    /**
     * HTTP 403 from the config server: not retryable, with the account-disabled text.
     */
    @Override
    public void FetchConfigFailed403() {
        mConfigManager.putCMSFailure(true);
        if (!TextUtils.isEmpty(DeviceInfo.COMPANY) && DeviceInfo.COMPANY.equals("YBT")) {
            Intent led = new Intent("qmstar.ptt.led.red");
            Receiver.mContext.sendBroadcast(led);
        }
        if (!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL)&&DeviceInfo.DEVICEMODEL.equals("H100")) {
        }
        sendBroadcast(new Intent(Zed3Intent.ACTION_REGISTER_FAILURE_YILIAN));
        Log.e("yilian", Zed3Intent.ACTION_REGISTER_FAILURE_YILIAN);
        Log.i("loginTrace", "handle login fetch config FAIL 403");
        Message msg = new Message();
        msg.what = CONFIG_FAILED;
        Bundle data = new Bundle();
        data.putBoolean("wantReconnect", false);
        data.putString("reason", getResources().getString(R.string.account_disable));
        msg.setData(data);
        mHandler.sendMessage(msg);
    }

    /**
     * Config could not be parsed: not retryable; unlike the other failures no light or failure
     * broadcast is sent.
     */
    @Override
    public void parseFailed() {

        mConfigManager.putCMSFailure(true);
        Log.i("loginTrace", "handle login parse FAIL");
        Message msg = new Message();
        msg.what = CONFIG_FAILED;
        Bundle data = new Bundle();
        data.putBoolean("wantReconnect", false);
        data.putString("reason", getResources().getString(R.string.error_parse));
        msg.setData(data);
        mHandler.sendMessage(msg);
    }

    @Override
    public void AccountDisabled() {
    }

    /**
     * Saves settings and local config before posting CONFIG_SUCCESSFUL, which is handled later on
     * the main thread and starts the engine. Update checks are rearmed and the standby green light
     * is sent.
     */
    @Override
    public void ParseConfigOK() {

        Log.i("loginTrace", "handle login parse config OK");
        mConfigManager.putCMSFailure(false);
        if (mConfigManager != null) {
            mConfigManager.saveSetting();
            mConfigManager.saveLocalconfig();
        }
        mHandler.sendEmptyMessage(CONFIG_SUCCESSFUL);
        UpdateUtils.setNowCheck(false);
        UpdateUtils.registerReceiver();
        sendBroadcast(new Intent(NotificationReceiver.ACTION_STANDBY_GREEN));
    }

    /**
     * Shows the failure screen and speaks the reason. HTTP failures are spoken only while the
     * counter is 0, 1 or 2, so the fourth and later in a row are silent until resetCounters; SIP
     * and PTT failures are spoken each time when canSpeak is true.
     */
    private void updateLoginFailStatus(int callSite, final String status,boolean canSpeak) {
        if(mLoginStatusTextView == null){
            Log.i("xxxxx", "updateLoginFailStatus return");
            return;
        }
        Log.i("loginTrace", "updateLoginFailStatus enter");
        printErrorMessageFrom(callSite);
        showLoginError(status);
        if(canSpeak){
            Log.i("loginTrace", "mSpeakErrorMesageCountFromHttp = "+mSpeakErrorMesageCountFromHttp);
            if(callSite == ERROR_MESSAGE_FROM_HTTP){
                if(mSpeakErrorMesageCountFromHttp <= 2){
                    Zed3SpeechSynthesizer.startSpeaking(status);
                }
                    mSpeakErrorMesageCountFromHttp++;
            }else{
                Zed3SpeechSynthesizer.startSpeaking(status);
            }
        }
    }
    /**
     * Same as above with speech enabled.
     */
    private void updateLoginFailStatus(int callSite, final String status) {
        Log.i("loginTrace", "updateLoginFailStatus status = "+status);
        updateLoginFailStatus(callSite, status, true);
    }
    /**
     * Checks the network again and does nothing if it is connected. Otherwise it shows the message
     * without speech, records the lost network and dispatches the network-unavailable sound and
     * LED state.
     */
    private void networkUnavailableNotifier(){
        boolean isRegistered = NetChangedReceiver.isRegistered();
        Log.i("loginTrace", "net changed receiver is registered = "+isRegistered);
        if (!NetChecker.check(SipUAApp.mContext, false)) {
            updateLoginFailStatus(ERROR_MESSAGE_FROM_PTT, SipUAApp.getResString(R.string.network_cant_connected),false);
            mNetState = false;
            SoundLedControler.dispatch(SoundLedControler.State.NETWORK_UNAVAILABLE);
        }
    }
    /**
     * Registers at most one connectivity receiver, and none when NetChangedReceiver is already
     * registered.
     */
    private void registerNetworkStateMonitor(){
        Log.i("loginTrace", "registerNetworkStateMonitor");
        if (NetChangedReceiver.isRegistered()) {
            Log.i("loginTrace", "netchanged reciever existed");
        } else if (mNetworkStateMonitor != null) {
            Log.i("loginTrace", "network state monitor existed");
        } else {
            mNetworkStateMonitor = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    boolean check = NetChecker.check(SipUAApp.getAppContext(), false);
                    Log.i("loginTrace", "old network state = "+mNetState+" , new network state = "+check);
                    if (mNetState != check) {
                        // Only a change from disconnected to connected starts a login; losing the
                        // network just records the new state.
                        if (!mNetState && DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN) {
                            autoLogin();
                        }
                    }
                    mNetState = check;
                }
            };
            Log.i("loginTrace", "register network state monitor");
            registerReceiver(mNetworkStateMonitor, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }
    /**
     * Shows the failure and decides whether to retry. It retries when HA checking runs or the
     * message asked for reconnect. With no network it also arms the connectivity monitor and still
     * schedules a delayed retry. With network and no HA checking, after three config timeouts it
     * stops retrying, arms the monitor and signals network trouble silently. Non-retryable
     * failures reset all counters.
     */
    private void handleLoginFailMessage(final int callSite,Message msg){
        Log.i("loginTrace", "handleLoginFailMessage enter");
        printErrorMessageFrom(callSite);
        Bundle bde = msg.getData();
        final String statuse = bde.getString("reason");
        boolean reConnect = bde.getBoolean("wantReconnect");
        Log.i("loginTrace", "DEFAULT_NUM time 1= "+DEFAULT_NUM); 
        Log.i("loginTrace", "re connect count = "+mReconnectCount+" , status = "+statuse); 
        
        // The failure text is written from the stop callback, after the animation on the same view
        // has ended.
        if(mLoadingAnimation != null && mLoadingAnimation.isStartAnimation()){
            stopCurrentAnimation(new LoadingAnimation.OnLoadAnimationCompleted() {
                @Override
                public void onCompleted() {
                    updateLoginFailStatus(callSite, statuse);
                }
            });
        }else {
            updateLoginFailStatus(callSite, statuse);
        }
        boolean haChecking = PttManagerService.getDefault().isHAChecking();
        Log.i("loginTrace", "isHAChecking = "+haChecking);
        if (haChecking || reConnect) {
            // The delay is taken before any counter reset below, from the current mReconnectCount.
            long time = getTime();
            if (!Tools.isConnect(mContext)) {
                registerNetworkStateMonitor();
                resetOmpLoginExceptionCounter();
            } else {
              Log.i("HAtrace", "T190SplashActivity.handleLoginFailMessage() isConnect is true isHAChecking ="+ haChecking);
              boolean isExceedLimitOmpLoginExceptionCount = isExceedLimitOmpLoginExceptionCount();
              Log.i("loginTrace", "isExceedLimitOmpLoginExceptionCount result = "+isExceedLimitOmpLoginExceptionCount+" , omp login exception count = "+mOMPLoginExceptionCount);
                if (!haChecking && isExceedLimitOmpLoginExceptionCount) {
                    resetOmpLoginExceptionCounter();
                    registerNetworkStateMonitor();
                    Log.i("loginTrace", "start Try Recovery Network");
                    SoundLedControler.dispatch(SoundLedControler.State.NETWORK_UNAVAILABLE.disableSpeak());
                    return;
                }
            }
            Log.i("gengjibin", "DEFAULT_NUM time = "+Tools.parseUnixTimeConstainSecond(System.currentTimeMillis()));
            Log.i("gengjibin", "delay autologin time = "+time);
            postDelayLogin(time);
        } else {
            resetCounters();
            Log.i("loginTrace", "don't execute reconnect,because http code 403 or 404");
        }
    }
    /**
     * Base retry window in seconds; getTime multiplies it by 2 to the power of mReconnectCount.
     */
    int DEFAULT_NUM=5;
    /**
     * 2 to the power i by recursion; i stays between 0 and 7 here, giving at most 128.
     */
    private int calculate(int i) {
        return i == 0 ? 1 : this.calculate(i - 1) * 2;
    }
    /**
     * Random delay in milliseconds within [0, 2^count × 5 s). Example: count 3 gives bound 40, so
     * 0 to 39 s, returned as 0 to 39000 ms; count 0 gives 0 to 4 s.
     */
    private long getTime() {
    	 Log.i("gengjibin", "DEFAULT_NUM time = "+calculate(mReconnectCount) * DEFAULT_NUM);
        long getGenerateNum = getNum(calculate (mReconnectCount) * DEFAULT_NUM);
        getGenerateNum = getGenerateNum * 1000;
        return getGenerateNum;
    }
    /**
     * Returns a value in [0, bound). A bound of zero or less returns 0, because Random.nextInt
     * throws on a non-positive bound.
     */
    public static int getNum(int bound) {
        int i = 0;
        if (bound > 0) {
            Random random = new Random();
            i = random.nextInt(bound);
        }
        return i;
    }
    /**
     * Removing first keeps only one retry pending on the main-thread handler.
     */
    private void postDelayLogin(long time){
        removeLoginRunner();
        SipUAApp.getMainThreadHandler().postDelayed(mAutoLoginRunner, time);
    }
    private void removeLoginRunner(){
        SipUAApp.getMainThreadHandler().removeCallbacks(mAutoLoginRunner);
    }
    /**
     * Number of HTTP-source failures spoken in a row; resetCounters clears it.
     */
    private int mSpeakErrorMesageCountFromHttp = 0;
    /**
     * Highest back-off exponent before AutoLoginRunner wraps mReconnectCount to 0.
     */
    private int mMaxAppendCount = 7;
    /**
     * A single runner object, so removeCallbacks can cancel whatever postDelayLogin scheduled.
     */
    final AutoLoginRunner mAutoLoginRunner = new AutoLoginRunner();
    /**
     * Main view shown, login status layout hidden, retry text invisible so onMenuDown no longer
     * acts as retry.
     */
    private void showLoginSuccess() {
        main_view.setVisibility(View.VISIBLE);
        mLoginAgainTextView.setVisibility(View.INVISIBLE);
        mLoginStatusTextView.setVisibility(View.GONE);
        mLoginStatusLayout.setVisibility(View.GONE);
    }
    /**
     * One device model also speaks the status without the speech limit, on top of any speech from
     * updateLoginFailStatus. Making the retry text visible is what enables onMenuDown.
     */
    private void showLoginError(final String status) {
        main_view.setVisibility(View.GONE);
        mLoginStatusTextView.setVisibility(View.VISIBLE);
        mLoginStatusTextView.setText(status);
        if (DeviceInfo.DEVICEMODEL.equalsIgnoreCase("R60S")) {
           Zed3SpeechSynthesizer.startSpeakingNoLimit(status);
        }
        mLoginStatusLayout.setVisibility(View.VISIBLE);
        mLoginAgainTextView.setVisibility(View.VISIBLE);
        if (mLoginAgainTextView.getVisibility() == View.VISIBLE) {
            mLoginAgainTextView.setFocusable(true);
        }  
    }
    /**
     * Progress screen: the retry text stays invisible while an attempt runs, so the retry key is
     * ignored.
     */
    private void showLogin(final String status) {
        main_view.setVisibility(View.GONE);
        mLoginStatusTextView.setVisibility(View.VISIBLE);
        mLoginStatusTextView.setText(status);
        mLoginStatusLayout.setVisibility(View.VISIBLE);
        mLoginAgainTextView.setVisibility(View.INVISIBLE);
    }

    /**
     * Halting the engine first makes the next registration start from an unregistered engine.
     */
    public void postLogin() {
        Receiver.engine(SipUAApp.mContext).halt();
        autoLogin();
    }
    /**
     * Of the actions in its filter, only the group-notice change and Wi-Fi state changes lead to
     * work; the rest are logged and ignored.
     */
    private BroadcastReceiver recv = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                Logger.debug("T190SplashActivity", "action = " + action);
                if (action.equalsIgnoreCase("com.ralrebex.sipua.ui_receive_alarm_message")) {
                    // ignored
                } else if (action.equalsIgnoreCase(MessageDialogueActivity.RECEIVE_TEXT_MESSAGE)
                        ||action.equalsIgnoreCase("com.ralrebex.action.RECEIVE_MMS")
                        ||action.equalsIgnoreCase(MainActivity.READ_MESSAGE)
                        ||action.equalsIgnoreCase("com.ralrebex.action.READ_MMS")) {
                    // ignored
                }  else if (action.equalsIgnoreCase("com.ralrebex.sipua_callhistory_changed")||action.equalsIgnoreCase("com.ralrebex.sipua_clear_missedcall")) {
                    // ignored
                }else if (action.equals("com.ralrebex.sipua.ui_groupcall.notice_groups_change")) {
                    GroupListUtil.getData4GroupList();
                }
                else if(action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)){
					// Only DISCONNECTED and CONNECTED switch the login; intermediate Wi-Fi states
					// are ignored.
					NetworkInfo networkInfo=intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
					if(networkInfo.getState().equals(NetworkInfo.State.DISCONNECTED)){
					    Log.d(TAG,"wifi status change");
						switchLogin(false);
					}
					else if(networkInfo.getState().equals(NetworkInfo.State.CONNECTED)){	
					    Log.d(TAG,"wifi status change");
						switchLogin(true);
					}	
                }
                else if(action.equals("com.ralrebex.sipua.UNINSEPCT_SIZE")) {
                    // ignored
                }else if(action.equals("android.intent.action.cancel")){
                    ActivityManager mAm = (ActivityManager) SipUAApp.mContext.getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningTaskInfo> rti = mAm.getRunningTasks(1);  
                    if("com.ralrebex.sipua.t190.ui.T190SplashActivity".equals(rti.get(0).topActivity.getClassName())){
                        finish();
                        }
        
                }
            }
        }


        
    };
    /**
     * Each parser callback copies its arguments into a Message for groupHandler, so the toast text
     * is built on the handler's thread rather than inside the parser.
     */
    @Override
    public void parseDeleteMemberInfoCompleted(String groupCreatorName, String groupNum, String groupName, List<String> members) {
      Message groupCreatorNameMessage = Message.obtain();
      groupCreatorNameMessage.what = DELETE_MEMBER_NOTIFICATION;
      Bundle bundle = new Bundle();
      bundle.putString("groupCreatorName", groupCreatorName);
      bundle.putString("groupNum", groupNum);
      bundle.putString("groupName", groupName);
      bundle.putSerializable("memberList", (Serializable) members);
      groupCreatorNameMessage.setData(bundle);
      groupHandler.sendMessage(groupCreatorNameMessage);
    }

    @Override
    public void parseDestroyCustomGroupInfoCompleted(String groupCreatorName, String groupNum, String groupName) {
        Message groupCreatorNameMessage = Message.obtain();
        groupCreatorNameMessage.what = DESTROY_CUSTOM_GROUP_NOTIFICATION;
        Bundle bundle = new Bundle();
        bundle.putString("groupCreatorName", groupCreatorName);
        bundle.putString("groupNum", groupNum);
        bundle.putString("groupName", groupName);
        groupCreatorNameMessage.setData(bundle);
        groupHandler.sendMessage(groupCreatorNameMessage);
    }

    @Override
    public void parseAddMemberInfoCompleted(String groupCreatorName, String groupName, List<String> members) {
        Message groupCreatorNameMessage = Message.obtain();
        groupCreatorNameMessage.what = ADD_MEMBER_NOTIFICATION;
        Bundle bundle = new Bundle();
        bundle.putString("groupCreatorName", groupCreatorName);
        bundle.putString("groupName", groupName);
        bundle.putSerializable("memberList", (Serializable) members);
        groupCreatorNameMessage.setData(bundle);
        groupHandler.sendMessage(groupCreatorNameMessage);
        }

    @Override
    public void parseLeaveCustomGroupInfoCompleted(String groupCreatorName, String groupName, String leaveNumber) {
        Message groupCreatorNameMessage = Message.obtain();
        groupCreatorNameMessage.what = LEAVE_CUSTOM_GROUP_NOTIFICATION;
        Bundle bundle = new Bundle();
        bundle.putString("groupCreatorName", groupCreatorName);
        bundle.putString("groupName", groupName);
        bundle.putString("leaveNumber", leaveNumber);
        groupCreatorNameMessage.setData(bundle);
        groupHandler.sendMessage(groupCreatorNameMessage);        
    }
    /**
     * Created with the activity on the main thread, so toasts and broadcasts run there. Each case
     * ends by broadcasting the local-info update, which reaches groupUpdateReceiver and
     * refreshAdapter.
     */
    @SuppressLint("HandlerLeak")
    private Handler groupHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
          switch (msg.what) {
          case DELETE_MEMBER_NOTIFICATION:
          {
            Bundle data = msg.getData();
            if (data != null) {
              String groupCreatorName = data.getString("groupCreatorName");
              String groupNum = data.getString("groupNum");
              String groupName = data.getString("groupName");
              List<String> memberList = (List<String>) data.getSerializable("memberList");
              // An empty or missing member list shows nothing and sends no update.
              if (memberList == null || memberList.size() <= 0) {
                return;
              }
              StringBuilder builder = new StringBuilder();
                // If the current user is among the removed members, the group is also dropped from
                // the local custom-group and group-list maps.
                if (memberList.contains(CustomGroupUtil.getInstance().getCurrentUserNum(T190SplashActivity.this))) { // the current user was removed
                  CustomGroupUtil.getInstance().deleteElementFromCustomGrpMap(groupNum, groupName);
                  CustomGroupUtil.getInstance().deleteElementFromGroupListMap(groupNum);
                  builder.append(CustomGroupUtil.getInstance().getStringByResId(T190SplashActivity.this,
                      R.string.delete_member_notification));
                } else {
                  List<String> memberNameFromDB = CustomGroupUtil.getInstance()
                      .getMembersNameFromDB(memberList);
                  if (memberNameFromDB != null && memberNameFromDB.size() > 0) {
                    // With one member the first DB name is shown; with two or more, the first two
                    // names plus the public_notification2 suffix. If the DB has no names, only the
                    // fixed text follows.
                    if (memberList.size() == 1) {
                      builder.append(memberNameFromDB.get(0));
                    } else if(memberList.size() >= 2 && memberNameFromDB.size() >= 2) {
                      builder.append(memberNameFromDB.get(0)).append(",")
                      .append(memberNameFromDB.get(1))
                      .append(CustomGroupUtil.getInstance().getStringByResId(T190SplashActivity.this,
                          R.string.public_notification2));
                    }
                  }
                  builder.append(CustomGroupUtil.getInstance().getStringByResId(T190SplashActivity.this,
                      R.string.delete_member_notification1));
                }
                // The word order differs by language: Chinese puts the creator before the group
                // name, other languages put it at the end.
                if (CustomGroupUtil.getInstance().isCurrentLanguageChinese(T190SplashActivity.this)) {
                  builder.append(groupCreatorName).append(CustomGroupUtil.getInstance().getStringByResId(T190SplashActivity.this,
                      R.string.public_notification)).append(groupName).append(
                      CustomGroupUtil.getInstance().getStringByResId(T190SplashActivity.this,
                          R.string.delete_member_notification2));
                } else {
                  builder.append(CustomGroupUtil.getInstance().getStringByResId(T190SplashActivity.this,
                      R.string.public_notification)).append(groupName).append(
                      CustomGroupUtil.getInstance().getStringByResId(T190SplashActivity.this,
                          R.string.delete_member_notification2)).append(groupCreatorName);
                }
                CustomGroupUtil.getInstance().showToast(T190SplashActivity.this,
                    builder.toString().trim());
                T190SplashActivity.this.sendBroadcast(new Intent(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_LOCAL_INFO));
              }
            }
            break;
          case DESTROY_CUSTOM_GROUP_NOTIFICATION:
          {
            Bundle data = msg.getData();
            if (data != null) {
              String groupCreatorName = data.getString("groupCreatorName");
              String groupNum = data.getString("groupNum");
              String groupName = data.getString("groupName");
              // The local maps are cleared and the update sent before the toast, so other screens
              // already see the group gone.
              CustomGroupUtil.getInstance().deleteElementFromCustomGrpMap(groupNum, groupName);
              CustomGroupUtil.getInstance().deleteElementFromGroupListMap(groupNum);
              T190SplashActivity.this.sendBroadcast(new Intent(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_LOCAL_INFO));
              StringBuilder builder = new StringBuilder();
              builder.append(groupCreatorName).append(CustomGroupUtil.getInstance().getStringByResId(T190SplashActivity.this,
                  R.string.disslove_group_notification)).append(groupName);
              CustomGroupUtil.getInstance().showToast(T190SplashActivity.this,
                  builder.toString().trim());
            }
          }
            break;
          case ADD_MEMBER_NOTIFICATION:
          {
            Bundle data = msg.getData();
            if (data != null) {
              String groupCreatorName = data.getString("groupCreatorName");
              String groupName = data.getString("groupName");
              List<String> list = (List<String>) data.getSerializable("memberList");
              if (list == null || list.size() <= 0) { return; }
              StringBuilder builder = new StringBuilder();
                // If the current user was added, only the fixed add text is used instead of member
                // names.
                if (list.contains(CustomGroupUtil.getInstance().getCurrentUserNum(T190SplashActivity.this))) {
                  builder.append(CustomGroupUtil.getInstance().getStringByResId(T190SplashActivity.this,
                      R.string.add_member_notification));
                } else {
                  List<String> memberNameFromDB = CustomGroupUtil.getInstance()
                      .getMembersNameFromDB(list);
                    // Numbers stand in for missing DB names: a single number with no DB name shows
                    // the number itself, and two or more numbers with one DB name show
                    // "name,secondNumber" plus the suffix.
                    if (list.size() == 1) {
                      builder.append(memberNameFromDB.isEmpty() ? list.get(0) : memberNameFromDB.get(0));
                    } else if (list.size() >= 2) {
                          int membersNameSize = memberNameFromDB.size();
                      if (membersNameSize == 1) {
                        builder.append(memberNameFromDB.get(0)).append(",").append(list.get(1));
                      } else if (membersNameSize >= 2) {
                        builder.append(memberNameFromDB.get(0)).append(",")
                         .append(memberNameFromDB.get(1));
                      }
                      builder.append(CustomGroupUtil.getInstance().getStringByResId(T190SplashActivity.this,
                          R.string.public_notification2));
                    }
                  builder.append(CustomGroupUtil.getInstance().getStringByResId(T190SplashActivity.this,
                      R.string.add_member_notification1));
                }
                if (CustomGroupUtil.getInstance().isCurrentLanguageChinese(T190SplashActivity.this)) {
                  builder.append(groupCreatorName).append(
                      CustomGroupUtil.getInstance().getStringByResId(T190SplashActivity.this,
                          R.string.public_notification)).append(groupName);
                } else {
                  builder.append(CustomGroupUtil.getInstance().getStringByResId(T190SplashActivity.this,
                      R.string.public_notification)).append(groupName).append(
                      CustomGroupUtil.getInstance().getStringByResId(T190SplashActivity.this,
                          R.string.delete_member_notification2)).append(groupCreatorName);
                }
                CustomGroupUtil.getInstance().showToast(T190SplashActivity.this,
                    builder.toString().trim());
                T190SplashActivity.this.sendBroadcast(new Intent(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_LOCAL_INFO));

            }
          }
            break;

          case LEAVE_CUSTOM_GROUP_NOTIFICATION:
          {
            Bundle data = msg.getData();
            if (data != null) {
              String groupCreatorName = data.getString("groupCreatorName");
              String groupName = data.getString("groupName");
              String leaveNumber = data.getString("leaveNumber");
              String name="";
              // Looks up the leaving member's name among all stored members by number; without a
              // match the number itself is shown.
              List<GroupInfoItem> members = DataBaseService.getInstance().getAllMembers();
              for(GroupInfoItem item:members){
                if(item.getGrp_uNumber().equals(leaveNumber)){
                  name= item.getGrp_uName();
                  break;
                }
              }
              StringBuilder builder = new StringBuilder();
              if(!name.equals("")){
                builder.append(name);
              }else{
                builder.append(leaveNumber);
              }
              builder.append(CustomGroupUtil.getInstance().getStringByResId(T190SplashActivity.this,
                  R.string.leave_group_notification));
              if (CustomGroupUtil.getInstance().isCurrentLanguageChinese(T190SplashActivity.this)) {
                builder.append(groupCreatorName).append(
                    CustomGroupUtil.getInstance().getStringByResId(T190SplashActivity.this,
                        R.string.public_notification)).append(groupName);
              } else {
                builder.append(groupName).append(
                    CustomGroupUtil.getInstance().getStringByResId(T190SplashActivity.this,
                        R.string.delete_member_notification2)).append(groupCreatorName);
              }
              CustomGroupUtil.getInstance().showToast(T190SplashActivity.this,
                  builder.toString().trim());
              T190SplashActivity.this.sendBroadcast(new Intent(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_LOCAL_INFO));
            }
          }
            break;
          default:
            break;
          }
        };
      };

    /**
     * Starts speech output once per process; the callback runs when it is ready, plays the welcome
     * text and sets up a listener that removes itself after the first completed utterance.
     */
    private void initIfly() {
        boolean beginNetState = NetChecker.check(this, false);
        Logger.debug("testtrace", "SplashActivity#onCreate net work state is connected = " + beginNetState);
        Logger.debug(TAG, "*******     initIfly.....");
        if (!Zed3SpeechSynthesizer.isInitialized()) {

            Logger.debug(TAG, "*******     ini  if(!Zed3SpeechSynthesizer.isInitialized()){");
            Zed3SpeechSynthesizer.init(SipUAApp.getAppContext(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    Logger.debug(TAG, "*******     ini  Callback() -- handleMessage");
                    boolean isSpeaking = Zed3SpeechSynthesizer.isSpeaking();
                    Log.i("testspeech", "isSpeaking = " + isSpeaking);

                    Zed3SpeechSynthesizer.setOnSpeechCompletedListener(new Zed3SpeechSynthesizer.OnSpeechCompletedListener() {
                        @Override
                        public void onCompleted() {
                            Zed3SpeechSynthesizer.removeOnSpeechCompledtedListener();
                        }

                    });
                    int resId = R.string.welcome_htx;
                    if ("release".equals("vt")) {
                      resId = R.string.welcome_vt;
                    }else if ("release".equals("gqt")) {
                      resId = R.string.welcome_jqt;
                    }else {
                     
                      resId = R.string.welcome_htx;
                    } 
                    SharedPreferences pre = T190SplashActivity.this.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
                    boolean flag = pre.getBoolean("recode", false);
                    // A true "recode" flag suppresses the welcome once; it is reset to false right
                    // after, so the next start speaks again.
                    if (!flag) {
                        // A configured welcome text from LITESipUAApp replaces the resource
                        // string.
                        if (!TextUtils.isEmpty(LITESipUAApp.startGQTWelcomeVoice)) {
                            Zed3SpeechSynthesizer.startSpeakingNoLimit(LITESipUAApp.startGQTWelcomeVoice);
                        } else {
                            Zed3SpeechSynthesizer.startSpeakingNoLimit(SipUAApp.getResString(resId));
                        }
                    }
                    SharedPreferences preferences = SipUAApp.mContext.getSharedPreferences("com.ralrebex.sipua_preferences",
                            Context.MODE_PRIVATE);
                    preferences.edit().putBoolean("recode", false).commit();

                    return true;
                }

            });
           
            // The boot sound and LED state depend on whether the network was up when setup began.
            if (beginNetState) {
                SoundLedControler.dispatch(SoundLedControler.State.JQT_BOOTING);
            } else {
                SoundLedControler.dispatch(SoundLedControler.State.JQT_BOOT_LOGINING);
            }
        }
    }
    
    /**
     * Renders one PTT state intent; it holds the intent and runs from mHandler.
     */
    private class PttStateHandler implements Runnable{
        Intent intent;

        public PttStateHandler(Intent intent) {
            this.intent = intent;
        }
        public void postSelf(){
            // The 210 ms delay lets hanlePttState's stopCurrentAnimation finish before the views
            // are written.
            mHandler.postDelayed(this, 210);
        }
        @Override
        public void run() {
            Bundle bundle = intent.getExtras();
            String s = bundle.getString("1");
            // extra "1" holds "<user number> <speaker name>" or just the user number
            String status = s;
            String userNum=null;
            Log.i("pttStateTrace", "hanlePttState() - pre speaker = "+s);
            if (s != null) {
                // Only the first two tokens are used: "1001 Ann Lee" gives number 1001 and name
                // "Ann"; a single token serves as both number and name.
                String[] strs = s.split(" ");
                if(strs.length ==1){
                    userNum = strs[0];
                }else{
                    userNum = strs[0];
                    status = strs[1];
                }
            }
            Log.i("pttStateTrace", "hanlePttState() - user number = "+userNum);
            Log.i("pttStateTrace", "hanlePttState() - final speaker = "+status);
            UserAgent ua = Receiver.GetCurUA();
            PttGrp resourcePttGrp = ua.GetCurGrp();
            // The first time the UA's group is shut down while nothing has been shown yet, that
            // group is kept in mresourcePttGrp for the closed-status fallback below; isFirst keeps
            // this from repeating.
            if(resourcePttGrp.state == PttGrp.E_Grp_State.GRP_STATE_SHOUDOWN&&(mLastPttGrp==null)&&!isFirst){
                mresourcePttGrp = resourcePttGrp;
               isFirst = true;
            }
            PttGrp pttGrp = PttGroupService.getService().getCurrentPttGroup();
            pttGrps = getGrps();
            boolean isGroupChange = getGroupChangeState();
            Log.i("pttStateTrace", "hanlePttState() - is group change = "+isGroupChange);
            int isEscapeEnlargedCallerId = SharedPreferencesUtil.getEnlargeCallerId();
            if(pttGrp != null){
                    // In IDLE or shut-down state no one is speaking, so the parsed number and name
                    // are cleared before the speaker text is derived.
                    if(pttGrp.state == PttGrp.E_Grp_State.GRP_STATE_IDLE || pttGrp.state == PttGrp.E_Grp_State.GRP_STATE_SHOUDOWN){
                        userNum = "";
                        status = "";
                        Log.i("pttStateTrace", "hanlePttState() - set user num and speaker to empty");
                    }
                    Log.i("pttStateTrace", "hanlePttState() - last ptt group state = "+mLastPttGrpState+" , current ptt group state = "+pttGrp.state);
                    // Short path for an unchanged IDLE state in the same group: the speaker is
                    // rebuilt only if it does not already show nobody, then status and POC state
                    // are refreshed and the method returns without updating mLastPttGrpState.
                    if (pttGrp.state == mLastPttGrpState  && pttGrp.state == PttGrp.E_Grp_State.GRP_STATE_IDLE && !isGroupChange) {
                        Log.i("pttStateTrace", "hanlePttState() - return");
                        String preStatus = mGroupSpeaker.getText().toString();
                        Log.i("pttStateTrace", "hanlePttState() - speaker status = "+status);
                        if(!preStatus.equals(getResources().getString(R.string.talking_none))){
                            onNoSpeaker();
                        }
                        
                        String pptStatus = ShowPttStatus(pttGrp.state);
                        Log.i("pttStateTrace", "hanlePttState() - final ptt status = "+pptStatus);
                        if(isEscapeEnlargedCallerId==1){
                            if(pttGrp.state == PttGrp.E_Grp_State.GRP_STATE_SHOUDOWN){
                                mGroupStatus.setText(pptStatus);
                                Log.e("gengjibin", "333333");
                                sendPocState(pttGrp.state);
                            }
                        }else{
                            mGroupStatus.setText(pptStatus);
                            Log.e("gengjibin", "4444444");
                            sendPocState(pttGrp.state);
                          
                        }
                        
                        return;
                    }else {
                        // Full path: status is first reset to the closed text, then speaker,
                        // status (with a running animation while the request is initiating) and
                        // group name are written. With the enlarge setting 1, each of these writes
                        // happens only for a shut-down group.
                        if (isEscapeEnlargedCallerId == 1) {
                            if (pttGrp.state == PttGrp.E_Grp_State.GRP_STATE_SHOUDOWN) {
                                mGroupStatus.setText(getResources().getString(R.string.close));
                                Log.e("gengjibin", "yyyy");
                                sendPocIdleState();
                            }
                        } else {
                            mGroupStatus.setText(getResources().getString(R.string.close));
                            Log.e("gengjibin", "ttttt");
                        }
                        String sSpeaker = ShowSpeakerStatus(status, userNum);
                        Log.i("pttStateTrace", "hanlePttState() - speaker status = "+sSpeaker+" , setting getUserName() = "+Settings.getUserName()+" speakerStatus="+sSpeaker+",prespeakerName= "+pttGrp.prespeakerName+",prespeakerNum= "+pttGrp.prespeakerNum);
                        if(isEscapeEnlargedCallerId==1){
                            if (pttGrp.state == PttGrp.E_Grp_State.GRP_STATE_SHOUDOWN) {
                                mGroupSpeaker.setText(sSpeaker);
                            }
                        }else{
                            mGroupSpeaker.setText(sSpeaker);
                        }
                        {
                           String pttName="";
                            if(pttGrp.state == PttGrp.E_Grp_State.GRP_STATE_INITIATING){
                                pttName=ShowPttStatus(pttGrp.state);
                                if(isEscapeEnlargedCallerId==1){
                                    if(pttGrp.state == PttGrp.E_Grp_State.GRP_STATE_SHOUDOWN){
                                        mGroupStatus.setText(pttName);
                                        Log.e("gengjibin", "555555");
                                        sendPocState(pttGrp.state);
                                    }
                                }else{
                                    mGroupStatus.setText(pttName);
                                    Log.e("gengjibin", "66666"+pttName);
                                    sendPocState(pttGrp.state);
                                }
                                stopCurrentAnimation();
                                mLoadingAnimation = LoadingAnimation.getDefaultInstance();
                                mLoadingAnimation.setAppendCount(3).startAnimation(mGroupStatus);
                                
                            }else{
                                stopCurrentAnimation();
                                pttName=ShowPttStatus(pttGrp.state);
                                Log.i("pttStateTrace", "hanlePttState() - final ptt status = "+pttName);
                                if(isEscapeEnlargedCallerId==1){
                                    if(pttGrp.state == PttGrp.E_Grp_State.GRP_STATE_SHOUDOWN){
                                        mGroupStatus.setText(pttName);
                                        Log.e("gengjibin", "777777");
                                        sendPocState(pttGrp.state);
                                    }
                                }else{
                                    mGroupStatus.setText(pttName);
                                    Log.e("gengjibin", "8888888"+pttName);
                                    sendPocState(pttGrp.state);
                                }
                            
                            } 
                        }
                        
                        if(isEscapeEnlargedCallerId==1){
                            if(pttGrp.state == PttGrp.E_Grp_State.GRP_STATE_SHOUDOWN){
                                mGroupName.setText(pttGrp.grpName);
                            }
                        }else{
                            mGroupName.setText(pttGrp.grpName);
                        }
                    }
                    // Records the state of mLastPttGrp, which getGroupChangeState has set to the
                    // current group when it changed.
                    mLastPttGrpState = mLastPttGrp.state;
                    
                } else {
                    // No current group: the state is recorded as shut down and the screen reset to
                    // closed with no speaker.
                    mLastPttGrpState = PttGrp.E_Grp_State.GRP_STATE_SHOUDOWN;
                    mGroupStatus.setText(getResources().getString(R.string.close));
                    Log.e("gengjibin", "ggggg");
                    sendPocIdleState();
                    onNoSpeaker();
                }
                Log.i("pttStateTrace", "hanlePttState() - mLastPttGrpState = "+mLastPttGrpState);
            // When the status shows closed, the group name falls back to the group kept at first
            // shutdown; the UA's current group name, when present, is written afterwards and
            // replaces it.
            String mrescurce=mGroupStatus.getText().toString();
            String mrescu=getResources().getString(R.string.close);
            if(!TextUtils.isEmpty(mrescurce) && mrescurce.equals(mrescu) && mresourcePttGrp != null){
                Log.e("pttStateTrace", " ; mresourceGrpName: "+mresourcePttGrp.grpName);
                mGroupName.setText(mresourcePttGrp.grpName);
            }
            if(resourcePttGrp!=null){
                mGroupName.setText(resourcePttGrp.grpName);
                Log.e("zzhan0906", Build.MODEL+" speaker state is "+TipTest.getAudioManager().isSpeakerphoneOn());
                Log.e("zzhan0906", Build.MODEL+" mode is "+ TipTest.getAudioManager().getMode());
            }
        }
        }

    /**
     * Static, so the group kept at first shutdown survives activity instances.
     */
    public static PttGrp mresourcePttGrp=null;
    static int sReceiveMonitorEventCount = 0;
    /**
     * True when the count is a multiple of 4, including 0.
     */
    private boolean validateMonitorEventCount() {
        return sReceiveMonitorEventCount % 4 == 0;
    }
    private void resetOmpLoginExceptionCounter() {
        mOMPLoginExceptionCount = 0;
    }
    /**
     * Three or more config timeouts count as exceeding the limit.
     */
    private boolean isExceedLimitOmpLoginExceptionCount() {
        return mOMPLoginExceptionCount >= 3;
    }
    /**
     * Clears the spoken-error count, the back-off exponent and the timeout count, so the next
     * failure starts from the shortest window and is spoken again.
     */
    private void resetCounters(){
        mSpeakErrorMesageCountFromHttp = 0;
        mReconnectCount = 0;
        resetOmpLoginExceptionCounter();
    }
    /**
     * Turns a raw failure code into a readable reason and posts REGISTER_FAIL. Apart from the five
     * listed pre-registration codes the engine is halted first. Codes are matched by substring in
     * order, so "passwdIncorrect" anywhere gives the wrong-password text; an unmatched code is
     * shown as it is.
     */
    protected void handleLoginFailResult(String result) {
        Log.i("testtrace", "SplashActivity#handle message result = "+result);
        if (!"netbroken".equalsIgnoreCase(result) && !"FetchConfigFailed".equalsIgnoreCase(result) && !"connectTimeOut".equalsIgnoreCase(result)
                && !"AccountDisabled".equalsIgnoreCase(result) && !"parseFailed".equalsIgnoreCase(result)) {
            Receiver.engine(SipUAApp.getAppContext()).halt();
        }

        if (result.contains("passwdIncorrect")) {
            result = SipUAApp.getAppContext().getString(R.string.account_pwd_error);

        } else if (result.contains("userNotExist")) {
            result = SipUAApp.getAppContext().getString(R.string.account_not_exist);
        } else if (result.contains("Timeout")) {
            result = SipUAApp.getAppContext().getString(R.string.reg_timeout);
        } else if (result.contains("netbroken")) {
            result = SipUAApp.getAppContext().getString(R.string.network_exception);
        } else if (result.contains("userOrpwderror")) {
            result = SipUAApp.getAppContext().getString(R.string.uname_or_upwd_error);
        } else if (result.contains("versionTooLow")) {
            result = SipUAApp.getAppContext().getString(R.string.version_is_low);
        } else if (result.contains("Already Login")) {
            result = SipUAApp.getAppContext().getString(R.string.account_login);
        } else if (result.contains("Temporarily Unavailable")) {
            result = SipUAApp.getAppContext().getString(R.string.login_error_server_no_unava);
        } else if(result.contains("autologinIncorrect")){
            result = SipUAApp.getAppContext().getString(R.string.auto_login_incorrect_error);
        }
        Message msg = new Message();
        msg.what = REGISTER_FAIL;
        Bundle data = new Bundle();
        data.putString("reason", result);
        msg.setData(data);
        mHandler.sendMessage(msg);
    }
    /**
     * Starts a login only when a SIM is present, the network is connected, auto login is enabled
     * and SIP is not registered; any other case does nothing.
     */
    protected void validateLoginState() {
        boolean existSim = SystemService.existSim();
        Log.i("monitorEventTrace", "invalidateLoginState exist sim card = "+existSim);
        if (existSim) {
            boolean networkConnected = NetChecker.check(SipUAApp.getAppContext(), false);
            Log.i("monitorEventTrace", "invalidateLoginState net state is connected = "+networkConnected);
            if (networkConnected) {
                boolean registerSuccessed = PttUserService.getService().isRegisterSuccessed();
                Log.i("monitorEventTrace", "invalidateLoginState sip is register successed = "+registerSuccessed);
                if (DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN) {
                    if (!registerSuccessed) {
                        Log.i("monitorEventTrace", "invalidateLoginState execute autoLogin");
                        autoLogin();
                    }
                }
            }
        }
    }
    /**
     * A non-empty message from the SD-card space check either triggers deleteBd, when the device
     * configuration asks for it, or is shown in a warning dialog whose button callbacks do nothing
     * further.
     */
    private void checkSDcard() {
        SystemService.checkSDCardSpace(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String str = (String) msg.obj;
                if (!TextUtils.isEmpty(str)) {
                    if (ButtonBroadcastConfig.getDeviceConfiguration().isDeleteBd()) {
                        ApplicationUpdateUtils.deleteBd();
                    }else {
                        MessageBoxBuilder boxBuilder = new MessageBoxBuilder(T190SplashActivity.this);
                        boxBuilder.setLevel(MessageBoxBuilder.Level.WARNING).setTitle(R.string.information)
                        .setTextContent(str).setShowConfirmBtn(true).addOnMBButtonClickListener(new MessageBoxBuilder.OnMBButtonClickListener() {
                            @Override
                            public void onPerform(View v) {
                            }

                            @Override
                            public void onCancel(View v) {
                            }
                        }).build().show();
                    }
                }
                return false;
            }
         });
    }
    /**
     * Logging only; an unknown call site logs nothing.
     */
    private void printErrorMessageFrom(int callSite) {
        if (callSite == ERROR_MESSAGE_FROM_HTTP) {
            Log.i("loginTrace", "ERROR_MESSAGE_FROM_HTTP");
        } else if (callSite == ERROR_MESSAGE_FROM_PTT) {
            Log.i("loginTrace", "ERROR_MESSAGE_FROM_PTT");
        } else if (callSite == ERROR_MESSAGE_FROM_SIP) {
            Log.i("loginTrace", "ERROR_MESSAGE_FROM_SIP");
        }
    }
    /**
     * Restores the saved name and speaker texts and derives the status from the live group state.
     * The POC broadcast is skipped only when index is 1, the engine is registered and the group is
     * shut down; in every other case it is sent.
     */
    private void setValue(PttGrp grp,int index){
        if(index == 1 && Receiver.engine(SipUAApp.getAppContext()).isRegistered()){
            if(grp.state == PttGrp.E_Grp_State.GRP_STATE_SHOUDOWN){
                mGroupName.setText(lastValueMap.get("mGroupName"));
                mGroupSpeaker.setText(lastValueMap.get("mGroupSpeaker"));
                mGroupStatus.setText(ShowPttStatus(grp.state));
            }else{
                mGroupName.setText(lastValueMap.get("mGroupName"));
                mGroupSpeaker.setText(lastValueMap.get("mGroupSpeaker"));
                mGroupStatus.setText(ShowPttStatus(grp.state));
                sendPocState(grp.state);
            }
        }else{
            mGroupName.setText(lastValueMap.get("mGroupName"));
            mGroupSpeaker.setText(lastValueMap.get("mGroupSpeaker"));
            mGroupStatus.setText(ShowPttStatus(grp.state));
            sendPocState(grp.state);
        }
    }
    /**
     * With the enlarge setting 1 and a registered engine, a snapshot is taken only while the group
     * is shut down, so otherwise the previous snapshot stays; in all other cases the current texts
     * are saved.
     */
    private void saveLastValue(){
        if(SharedPreferencesUtil.getEnlargeCallerId() == 1 && Receiver.engine(SipUAApp.getAppContext()).isRegistered()){
            PttGrp currentPttGroup = PttGroupService.getService().getCurrentPttGroup();
            if(currentPttGroup != null && currentPttGroup.state == PttGrp.E_Grp_State.GRP_STATE_SHOUDOWN ){
                lastValueMap.put("mGroupName",mGroupName.getText().toString());
                lastValueMap.put("mGroupSpeaker", mGroupSpeaker.getText().toString());
            }
        }else{
            lastValueMap.put("mGroupName",mGroupName.getText().toString());
            lastValueMap.put("mGroupSpeaker", mGroupSpeaker.getText().toString());
        }
    }


    
    @Override
    public void onHandleEvent(KeyEvent event) {
        // Base class handling runs before the function-key mapping below; a null event is only
        // logged.
        super.onHandleEvent(event);
        Logger.info(TAG,"event = %s",event);
        if(event!=null){
            // F2 sends emergency down on press and emergency up on any other action. F3
            // reacts on press only.
            if(event.getKeyCode()==KeyEvent.KEYCODE_F2){
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    IntentHandleService.getService().onHandleIntent(SipUAApp.getAppContext(), new Intent(Zed3Intent.ACTION_ALARM_EMERGENCY_DOWN));
                }else {
                    IntentHandleService.getService().onHandleIntent(SipUAApp.getAppContext(), new Intent(Zed3Intent.ACTION_ALARM_EMERGENCY_UP));
                }
                
            }else if (event.getKeyCode()==KeyEvent.KEYCODE_F3 ) {
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    IntentHandleService.getService().onCustomKey2(SipUAApp.getAppContext());
                }
                
                
            }
            
        }

    }
    /**
     * Falls back to an empty set when the configured lists are not in the expected form.
     */
    private HashSet<Integer> getLableSymbolSet(){
        HashSet<Integer> lsSet =new HashSet<Integer>();
        try {
            lsSet = getLsList();
        } catch (NonstandardException e) {
            lsSet = new HashSet<Integer>();
        }
        return lsSet;
    }
    
    /**
     * Falls back to an empty set when the configured lists are not in the expected form.
     */
    private HashSet<Integer> getSingleLineSet(){
        HashSet<Integer> slSet = new HashSet<Integer>();
        try {
            slSet = getSingleLineList();
        } catch (NonstandardException e) {
            slSet = new HashSet<Integer>();
        }
        return slSet;
    }
    
    /**
     * Parses the label-symbol list into a set of integers. Both lists must be non-empty, and a
     * comma-separated label list needs an even number of digit-only entries: "1,2,3,4" gives
     * {1,2,3,4}, "1,2,3" throws. A label list without a comma gives an empty set, and duplicates
     * collapse in the set.
     */
    private HashSet<Integer> getLsList() throws NonstandardException{
        HashSet<Integer> lsList = new HashSet<Integer>();
        String labelSymbollist = ButtonBroadcastConfig.getDeviceConfiguration().getLabelSymbollist();
        String singlelinelist = ButtonBroadcastConfig.getDeviceConfiguration().getSinglelinelist();
        if (!TextUtils.isEmpty(labelSymbollist) && !TextUtils.isEmpty(singlelinelist)) {
            if (labelSymbollist.indexOf(",") != -1) {
                String[] lsArr = labelSymbollist.split(",");
                int len = lsArr.length;
                if (len%2 == 0) {
                    for (int i = 0; i < len; i++) {
                        String numStr = lsArr[i];
                        if (!isNumber(numStr)) {
                            throw new NonstandardException("The singleLineList config is not standard");
                        }
                        lsList.add(Integer.parseInt(numStr));
                    }
                 }else {
                     throw new NonstandardException("The singleLineList config is not standard");
                }
            }
        }else {
            throw new NonstandardException("The labelSymbolList or singleLineList config is not standard");
        }
        return lsList;
    }
    
    /**
     * Parses the single-line list and checks it against the label list: twice its entry count must
     * equal the label count. Example: labels "1,2,3,4" with single lines "5,6" give {5,6}; a
     * single entry "5" counts as one and needs exactly two labels. A label list without a comma
     * gives an empty set.
     */
    private HashSet<Integer> getSingleLineList() throws NonstandardException{
        HashSet<Integer> singlelst = new HashSet<Integer>();
        
        String labelSymbollist = ButtonBroadcastConfig.getDeviceConfiguration().getLabelSymbollist();
        String singlelinelist = ButtonBroadcastConfig.getDeviceConfiguration().getSinglelinelist();
        if (!TextUtils.isEmpty(labelSymbollist) && !TextUtils.isEmpty(singlelinelist)) {
            if (labelSymbollist.indexOf(",") != -1) {
                String[] lsArr = labelSymbollist.split(",");
                int lsLen = lsArr.length;
                int singleLen = 1;
                if (singlelinelist.indexOf(",") != -1) {
                    String[] singleArr = singlelinelist.split(",");
                    singleLen = singleArr.length;
                    for (int i = 0; i < singleArr.length; i++) {
                        String numStr = singleArr[i];
                        if (!isNumber(numStr)) {
                            throw new NonstandardException("The singleLineList config is not standard");
                        }
                        singlelst.add(Integer.parseInt(numStr));
                    }
                }else {
                    if (!isNumber(singlelinelist)) {
                        throw new NonstandardException("The singleLineList config is not standard");
                    }
                    singlelst.add(Integer.parseInt(singlelinelist));
                }
                if (singleLen*2 != lsLen) {
                    throw new NonstandardException("The singleLineList config is not standard");
                }
            }
        }else {
            throw new NonstandardException("The labelSymbolList or singleLineList config is not standard");
        }
        return singlelst;
    }
                       
     /**
      * Defaults used when the configured list is rejected: left 4, top 2, right 2, bottom 2.
      */
     private int[] getPaddings(){
        int[] paddings = new int[4];
        try {
            paddings = paddings();
        } catch (NonstandardException e) {
            paddings[0] = 4;
            paddings[1] = 2;
            paddings[2] = 2;
            paddings[3] = 2;
        }
        return paddings;
    }
        
    /**
     * Reads left, top, right and bottom from the configured padding list; a list not in the
     * expected form raises NonstandardException, which getPaddings turns into the defaults.
     */
    private int[] paddings() throws NonstandardException {
            
            String patddinglist = ButtonBroadcastConfig.getDeviceConfiguration().getPaddinglist();
            if (!TextUtils.isEmpty(patddinglist)) {
                if (patddinglist.indexOf(",") != -1) {
                    if (patddinglist.length() == 4) {
                        String[] pdList = patddinglist.split(",");
                        for (int i = 0; i < patddinglist.length(); i++) {
                            String numStr = pdList[i];
                            if (!isNumber(numStr)) {
                                throw new NonstandardException("The config paddinglist is not standard");
                            }
                        }
                        int left = Integer.parseInt(pdList[0]);
                        int top = Integer.parseInt(pdList[1]);
                        int right = Integer.parseInt(pdList[2]);
                        int bottom = Integer.parseInt(pdList[3]);
                        return new int[]{left,top,right,bottom};
                    }else {
                        throw new NonstandardException("The config paddinglist is not standard");
                    }
                }else {
                    throw new NonstandardException("The config paddinglist is not standard");
                }
            }else {
                throw new NonstandardException("The config paddinglist is not standard");
            }
        
    }
    
   /**
    * True when every character is an ASCII digit (codes 48 to 57), scanned from the end; a sign or
    * space fails, and an empty string passes because the loop never runs.
    */
   public boolean isNumber(String str) {   
       for (int i = str.length(); --i>=0;) {
           int chr = str.charAt(i);   
           if (chr < 48 || chr > 57) {  return false;   
           }  
        }
           return true;
     }
    
    /**
     * Converts dp to pixels with the display density and truncates toward zero; for example 10 dp
     * at density 1.5 gives 15 px.
     */
    private int dip2px(Context context, float dipValue){ 
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    } 

}
