/*
 * Hosts a meeting web page in a WebView. onCreate packs the meeting number, display name, mute
 * flags, user id, device model and a server value into JSON, Base64-encodes it and appends it to
 * the meeting URL as the params query. It then sets up the page with JavaScript, a bridge object
 * and a media-permission handler. The public inviteUser and inviteUser2 methods push invitees to
 * the page, to the server and to console members by SIP text message. A static gInst exposes the
 * live instance, and the back key is swallowed unless a page load error was recorded.
 */
package com.ralrebex.sipua.meeting;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.message.MessageTools;
import com.ralrebex.net.util.StateChecker;
import com.ralrebex.power.MyPowerManager;
import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.message.TreeUtils;
import com.ralrebex.sipua.ui.MainActivity;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.http.AiListener;
import com.ralrebex.sipua.ui.http.AihttpInterface;
import com.ralrebex.sipua.welcome.AutoLoginService;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.CryptAES;
import com.ralrebex.utils.Tools;
import com.ralrebex.window.MyWindowManager;

import java.util.ArrayList;

import org.apache.commons.net.util.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MeetingMainActivity extends BaseActivity {
    private static final String TAG = "MeetingMainActivity";
    private WebView webview;
    private String meetingnum;
    /**
     * Set in onCreate. onDestroy clears it only while it still points at this instance, so a newer
     * instance's registration is not wiped.
     */
    static MeetingMainActivity gInst;
    private String meetinguserlist;
    private String starttime,mettingName,displayName;
    /**
     * Numbers from the intent that get a SIP text message in inviteUser instead of a page-side
     * invite.
     */
    private ArrayList<String> meetinguserconsolelist;
    /**
     * Starts as TAG, then holds the key returned by wakeupScreen. onDestroy passes it back to
     * release the same wake lock.
     */
    private String mScreanWakeLockKey = TAG;

    /**
     * Flipped after every setscreen call, so the next call requests the other orientation.
     */
    private boolean isLandscape;
    /**
     * Only onReceivedError sets this to true. onKeyDown reads it to decide whether back may leave
     * the activity.
     */
    private boolean isurlerror = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The permission prompt is shown without waiting for an answer; the page load below goes
        // ahead whatever the user chooses.
        ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.INTERNET,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.VIBRATE,
                Manifest.permission.CAMERA},0x457);
        // The screen is woken and the keyguard disabled for the whole meeting; onDestroy undoes
        // both.
        mScreanWakeLockKey = MyPowerManager.getInstance().wakeupScreen(TAG);
        MyWindowManager.getInstance().disableKeyguard(this);
        YCAppBar.translucentStatusBar(this, true);
        SharedPreferences mSettings = getSharedPreferences("com.ralrebex.sipua_preferences", MODE_PRIVATE);
        // Skin id 0 switches the status bar to light mode; any other id keeps the default.
        DeviceInfo.CONFIG_SKIN_TYPE = mSettings.getInt("skinId", 0);
        YCAppBar.translucentStatusBar(this, true);
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            StatusBarUtils.StatusBarLightMode(this);
        }
        gInst=this;
        Intent intent = getIntent();
        meetingnum = intent.getStringExtra("meetingnum");
        starttime = intent.getStringExtra("starttime");
        mettingName=intent.getStringExtra("mettingName");
        meetinguserlist = intent.getStringExtra("meetinguserlist");
        meetinguserconsolelist = intent.getStringArrayListExtra("meetinguserconsolelist");
        // Both flags default to true, so a caller that passes no extras joins with audio and video
        // muted.
        boolean muteAudio = intent.getBooleanExtra("muteAudio",true);
        boolean muteVideo =intent.getBooleanExtra("muteVideo",true);
        // Reads the same preference file as above, through the application context; a missing
        // display name becomes an empty string.
        SharedPreferences sharedPreferences=SipUAApp.mContext.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
        Log.e("20231225","meetingnum"+meetingnum);
        displayName = sharedPreferences.getString("displayname","");
        Log.e("20231225","displayName"+displayName);
        Log.e("20231225","meetingnum"+meetingnum);
        Log.e("20231225","muteaudio"+muteAudio);
        Log.e("20231225","mutevideo"+muteVideo );
        String requestString = "";
        try {
            // If the layout or any JSON step throws, requestString stays empty and the URL is
            // later loaded with an empty params value.
            setContentView(R.layout.activity_jsmaps);
            JSONObject object = new JSONObject();
            object.put("wsserver",AutoLoginService.getDefault().getMeetmsserverMode());
            object.put("meetingNumber", meetingnum);
            object.put("displayName", displayName);
            object.put("muteAudio", muteAudio);
            object.put("muteVideo", muteVideo);
            object.put("userId", Settings.getUserName());
            object.put("clientModel", Build.MODEL);
            String str = object.toString();
            Log.e("20231225","str"+str);

            // Standard Base64 of the JSON text's bytes in the platform default charset; for
            // example {"a":1} becomes eyJhIjoxfQ==, giving a URL ending in ?params=eyJhIjoxfQ==.
            requestString = new String(Base64.encodeBase64(str.getBytes()));
            Log.e("20231225","requestString"+requestString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        YCAppBar.translucentStatusBar(this, true);
        // Only when the network check passes is the WebView looked up and loaded. Otherwise
        // webview stays null, and the lifecycle and key methods skip it through their null checks.
        boolean netWorkOk = StateChecker.check(this, true);
        if (netWorkOk) {
            // Shows a loading dialog that HomeWebViewClient.onPageFinished dismisses.
            Tools.prDaiLog(this,"加载中");
            webview = findViewById(R.id.webView);
            webview.loadUrl(AutoLoginService.getDefault().getMeeturlserverMode() + "?params=" + requestString);
            webview.setBackgroundColor(ContextCompat.getColor(this, R.color.black_m));
            WebSettings mWebSettings = webview.getSettings();
            mWebSettings.setJavaScriptEnabled(true);
            mWebSettings.setLoadWithOverviewMode(true);
            mWebSettings.setBlockNetworkImage(false);
            mWebSettings.setAppCacheEnabled(true);
            mWebSettings.setLoadsImagesAutomatically(true);
            mWebSettings.setDomStorageEnabled(true);
            mWebSettings.setDatabaseEnabled(true);
            mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            mWebSettings.setAllowContentAccess(true);
            mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            mWebSettings.setAllowFileAccess(true);
            // The page reaches a Controlerjs instance, built with this activity, as
            // window.jsInterface.
            webview.addJavascriptInterface(new Controlerjs(this, this), "jsInterface");
            // Lets the page start audio and video playback without a user tap.
            mWebSettings.setMediaPlaybackRequiresUserGesture(false);
            webview.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    Log.w(TAG, "onConsoleMessage " + consoleMessage.messageLevel() + " " + consoleMessage.message());
                    return super.onConsoleMessage(consoleMessage);
                }

                @Override
                public void onPermissionRequest(PermissionRequest request) {
                    // Below API 21 the request is neither granted nor denied.
                    if (Build.VERSION.SDK_INT >= 21) {
                        Uri origin = request.getOrigin();
                        Uri meetUri = Uri.parse(String.valueOf(AutoLoginService.getDefault().getMeeturlserverMode()));
                        // Only the host is compared, ignoring case; scheme, port and path are not
                        // checked. Any page whose host matches the meeting server host gets every
                        // resource it asked for, and all others are denied.
                        if (origin != null && origin.getHost() != null && origin.getHost().equalsIgnoreCase(meetUri.getHost())) {
                            request.grant(request.getResources());
                        } else {
                            request.deny();
                        }
                    }

                }

                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    // Confirming answers the alert as if OK were pressed, so the page script
                    // carries on without a dialog.
                    result.confirm();
                    //这里返回false会弹出alert，返回true, 不会出现alert
                    return true;
                }

            });
            webview.setWebViewClient(new HomeWebViewClient());
        }
    }
    /**
     * After a 2 second delay on MainActivity's handler, the intent's invite list is passed to the
     * page's HTXMeeting.inviteUser. Then each console number gets a text message with meetingName,
     * username (this user's display name), meetingNumber and starttime. MainActivity.getInstance()
     * must be non-null when this is called.
     */
    public void inviteUser() {
        MainActivity.getInstance().h.postDelayed(new Runnable() {
            @Override
            public void run() {
                // toJsonLiteral re-serialises the list, so only a valid JSON array or object is
                // spliced into the script. For example, [{"id":"1"}] passes, while abc or "x"
                // gives null and nothing is sent to the page.
                String userListJson = TextUtils.isEmpty(meetinguserlist) ? null : toJsonLiteral(meetinguserlist);
                if (!TextUtils.isEmpty(userListJson)){
                    webview.evaluateJavascript("javascript:HTXMeeting.inviteUser("+userListJson+")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            Log.e("20231225","value-----------"+value);
                        }
                    });
                }
                if (meetinguserconsolelist != null && meetinguserconsolelist.size() > 0) {
                    for (int i = 0; i < meetinguserconsolelist.size(); i ++) {
                        JSONObject dataobj = new JSONObject();
                        try {
                            dataobj.put("meetingName", mettingName);
                            dataobj.put("username", displayName);
                            dataobj.put("meetingNumber", meetingnum);
                            dataobj.put("starttime", starttime);
                            // The catch is inside the loop, so a JSON failure for one number does
                            // not stop messages to the rest.
                            Receiver.GetCurUA().SendMeetingTextMessage(meetinguserconsolelist.get(i), dataobj.toString(), MessageTools.getSendMessageEid(), "Single");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, 2 * 1000);
    }

    /**
     * Returns the re-serialised text for a JSON array or object. For a scalar or a parse error it
     * returns null.
     */
    private static String toJsonLiteral(String value) {
        try {
            Object parsed = new JSONTokener(value).nextValue();
            if (parsed instanceof JSONArray || parsed instanceof JSONObject) {
                return parsed.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void inviteUser2(){
        // Request code 222 is the one onActivityResult checks; the picker's selection is read from
        // TreeUtils rather than from the result intent.
        startActivityForResult(new Intent(this,InitiatetemMeetingActivity.class),222);
    }
    private class HomeWebViewClient extends WebViewClient {
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Every navigation is reloaded in this same WebView; returning true keeps links from
            // opening anywhere else.
            view.loadUrl(request.getUrl().toString());
            return true;
        }
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load, so the page does not appear over a
            // connection that fails SSL checks.
            handler.cancel();
        }
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.e("20231225","开始");
            // 淡出加载中转圈控制层
            Tools.prDaiLogdismiss();
        }
        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
        }
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Log.e("20231225","5555");
            // On API 23 and later this callback also fires for failed sub-resources, so one
            // failing request marks the page as errored and lets the back key work again.
            isurlerror = true;
            super.onReceivedError(view, request, error);
        }

    }
    /**
     * JSON array text of the picked GQT members. It is written by the worker thread and read in
     * the invite callback, and reset at the start of each pick.
     */
    String arrstr = "";
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are ignored. The picked members come from the static
        // TreeUtils.MembertreePoint and treePoint lists; both are appended in turn and duplicates
        // are kept.
        if (requestCode == 222) {
            Runnable runnable = new Runnable() {
                public void run() {
                    arrstr = "";
                    ArrayList<numList> arrayList = new ArrayList<>();
                    if (TreeUtils.MembertreePoint.size() > 0) {
                        for (int i = 0; i < TreeUtils.MembertreePoint.size(); i++) {
                            numList num = new numList();
                            num.setName(TreeUtils.MembertreePoint.get(i).getGrp_uName());
                            num.setHtxid(TreeUtils.MembertreePoint.get(i).getGrp_uNumber());
                            // Every picked member gets role "2", whichever list it came from.
                            num.setRole("2");
                            arrayList.add(num);
                        }
                    }
                    if (TreeUtils.treePoint.size() > 0) {
                        for (int i = 0; i < TreeUtils.treePoint.size(); i++) {
                            numList num = new numList();
                            num.setName(TreeUtils.treePoint.get(i).getNNAME());
                            num.setHtxid(TreeUtils.treePoint.get(i).getNUM());
                            num.setRole("2");
                            arrayList.add(num);
                        }
                    }
                    ArrayList<String> consonlist = new ArrayList<>();
                    ArrayList<meetingpartis.participants> gbslist = new ArrayList<>();
                    ArrayList<meetingpartis.participants> participantsArrayList = new ArrayList<>();

                    try {
                        if (arrayList.size() > 0) {
                            JSONArray array = new JSONArray();
                            for (int i = 0; i < arrayList.size(); i++) {
                                // The user's own number is skipped. Others are sorted by stored
                                // member type: "Console" goes to consonlist for a text message,
                                // "GQT" goes to the JSON array for the page, and any other type
                                // goes to gbslist for a live stream.
                                if (!arrayList.get(i).getHtxid().equals(Settings.getUserName())){
                                    if ("Console".equals(DataBaseService.getInstance().getMemberType(arrayList.get(i).getHtxid()))) {
                                        Log.e("20231225","Console11"+arrayList.get(i).getHtxid());
                                        consonlist.add(arrayList.get(i).getHtxid());
                                    }else if ("GQT".equals(DataBaseService.getInstance().getMemberType(arrayList.get(i).getHtxid()))) {
                                        Log.e("20231225","GQT--"+arrayList.get(i).getHtxid());
                                        JSONObject object = new JSONObject();
                                        object.put("id",arrayList.get(i).getHtxid());
                                        object.put("name",arrayList.get(i).getName());
                                        array.put(object);
                                        // arrstr is rewritten after each addition, so after the
                                        // loop it holds the full array, such as
                                        // [{"id":"1","name":"A"},{"id":"2","name":"B"}].
                                        arrstr = array.toString();
                                    }else {
                                        meetingpartis.participants participants = new meetingpartis.participants();
                                        participants.setName(arrayList.get(i).getName());
                                        // The number is AES-encrypted with CryptAES.keyStr to form
                                        // the lookup key. The value found is stored through
                                        // setTime, and the success callback later reads it back as
                                        // the stream start id.
                                        String key = CryptAES.AES_Encrypt(CryptAES.keyStr, arrayList.get(i).getHtxid());
                                        participants.setTime(DataBaseService.getInstance().getPhoneByNum(key));
                                        participants.setHtxid(arrayList.get(i).getHtxid());
                                        gbslist.add(participants);
                                    }
                                    // Every non-self member, whatever its type, is also added to
                                    // the list sent to the server invite call.
                                    meetingpartis.participants participants = new meetingpartis.participants();
                                    participants.setHtxid(arrayList.get(i).getHtxid());
                                    participants.setName(arrayList.get(i).getName());
                                    participantsArrayList.add(participants);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (participantsArrayList.size() > 0) {
                        // The server invite is made only when at least one member other than this
                        // user was picked. Page invites, text messages and streams follow only
                        // when the callback reports "succeed".
                        meetinghttpInterface.invite(Tools.getMeetToken(), meetingnum, participantsArrayList, DataBaseService.getInstance().getCompanyId(), new meetinghttpInterface.Meetingcallback() {
                            @Override
                            public void Callback(String msg) {
                                if ("succeed".equals(msg)) {
                                    // Skipped when no GQT member was picked, since arrstr then
                                    // stays empty.
                                    if (!TextUtils.isEmpty(arrstr)&&!"".equals(arrstr)){
                                        Log.e("20231225",":HTXMeeting.inviteUser");
                                        webview.evaluateJavascript("javascript:HTXMeeting.inviteUser("+arrstr+")", new ValueCallback<String>() {
                                            @Override
                                            public void onReceiveValue(String value) {
                                                Log.e("20231225","value-----------"+value);
                                            }
                                        });
                                    }
                                    if (consonlist != null && consonlist.size() > 0) {
                                        for (int i = 0; i < consonlist.size(); i ++) {
                                            JSONObject dataobj = new JSONObject();
                                            try {
                                                dataobj.put("meetingName", mettingName);
                                                dataobj.put("username", displayName);
                                                dataobj.put("meetingNumber", meetingnum);
                                                dataobj.put("starttime", starttime);
                                                Receiver.GetCurUA().SendMeetingTextMessage(consonlist.get(i), dataobj.toString(), MessageTools.getSendMessageEid(), "Single");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    if (gbslist != null && gbslist.size() > 0) {
                                        // One token is fetched and reused for every stream start
                                        // in this batch.
                                        String token = Tools.getToken();
                                        for (int i = 0; i < gbslist.size(); i ++){
                                            String id = gbslist.get(i).getTime();
                                            String userid = gbslist.get(i).getHtxid();
                                            Log.e("20231225","id--"+id);

                                            Log.e("20231225","userid--"+userid);
                                            String name = gbslist.get(i).getName();
                                            // Members with no stream id found are skipped. On
                                            // success, the single-url callback sends {uid, name,
                                            // url} to HTXMeeting.addLiveStream; the other two
                                            // callbacks do nothing.
                                            if (!TextUtils.isEmpty(id)){
                                                AihttpInterface.StartGB28181stream(null, token, id, new AiListener.livePlayStart() {
                                                    @Override
                                                    public void onlivestartstream(String streamusername, String domainserver, String videourl) {

                                                    }

                                                    @Override
                                                    public void onlivestartstream(String url) {
                                                        try {
                                                            JSONObject gvs = new JSONObject();
                                                            gvs.put("uid",userid);
                                                            gvs.put("name",name);
                                                            gvs.put("url",url);
                                                            Log.e("20231225","gvs--"+gvs.toString());

                                                            webview.evaluateJavascript("javascript:HTXMeeting.addLiveStream("+gvs.toString()+")", new ValueCallback<String>() {
                                                                @Override
                                                                public void onReceiveValue(String value) {
                                                                    Log.e("20231225","addLiveStream-----------"+value);
                                                                }
                                                            });
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void error() {

                                                    }
                                                });
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            };
            // The sorting, lookups and invite run on a new thread for each picker result.
            Thread thread = new Thread(runnable);
            thread.start();
        }
    }
    /**
     * Trace: isLandscape starts false, so the first call requests portrait and sets the flag to
     * true; the second requests landscape, and so on.
     */
    public void setscreen() {
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        isLandscape = !isLandscape;
    }

    /**
     * Returns null before onCreate has run and after the current instance is destroyed.
     */
    public static MeetingMainActivity getInstance() {
        return gInst;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webview != null) {
            webview.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webview != null) {
            webview.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webview != null) {
            // Destroying the WebView here ends the page and releases its resources when the
            // activity goes away.
            webview.destroy();
        }
        if (gInst == this) {
            gInst = null;
        }
        // Clears the error flag when the activity is destroyed.
        isurlerror = false;
        // Failures while releasing the wake lock or re-enabling the keyguard are swallowed, so
        // destruction still completes.
        try {
            MyPowerManager.getInstance().releaseScreenWakeLock(mScreanWakeLockKey);
            MyWindowManager.getInstance().reenableKeyguard(this);
        } catch (Exception localException) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no WebView, or after a load error, keys go to the default handling. Otherwise only
        // BACK is consumed, so the user cannot leave the meeting page with it; other keys fall
        // through to the final super call.
        if (webview != null) {
            if (!isurlerror){//网页未出现加载错误时屏蔽返回键
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
        }else {//网页加载错误
            return super.onKeyDown(keyCode, event);
        }

        }
        return super.onKeyDown(keyCode, event);
    }
}
