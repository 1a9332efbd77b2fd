/*
 * Shows a full-screen WebView page whose start URL carries an RSA-encrypted login payload built
 * from the current user name and an hour-rounded timestamp. onCreate wakes the screen, disables
 * the keyguard and styles the status bar. It then builds the payload, picks one of two base URLs
 * from the auto-login server mode, and loads it before setting up the WebView settings and
 * clients. isAppHost, backed by mAppHost, decides which origins get their web permission requests
 * granted and which links stay in the WebView; other links go out through an ACTION_VIEW intent.
 * onDestroy releases the wake lock and keyguard taken in onCreate and clears the static gInst.
 */
package com.ralrebex.sipua.ui.cyt.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.ralrebex.net.util.StateChecker;
import com.ralrebex.power.MyPowerManager;
import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.meeting.Controlerjs;
import com.ralrebex.sipua.ui.RSAUtil;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.welcome.AutoLoginService;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.Tools;
import com.ralrebex.window.MyWindowManager;

import org.json.JSONObject;

public class AIWebMainActivity extends BaseActivity {
    /**
     * RSA public key given to RSAUtil.encryptedDataOnJava2 to encrypt the login JSON that is sent
     * as the code query parameter.
     */
    private    static final String PUBLIC_KEY="MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCiK/XC9tIyc8rw0FERS/dlajuhrq0dSvZKD8VbBB64D7keOW0gMu6tyWuo9rOMrCj3s3WSDkmimXuZYQoUR0ZNhHHo/j+SaguotUtaQKZY4pfptfWegZSaU9WfbXYfGbTrYCZtDah261oBpbxuTdF0QZKJXz3R6BLNlQVPllj9uQIDAQAB";
    private WebView webview;
    /**
     * Host of the chosen base URL, set in onCreate before the first load; isAppHost returns false
     * while it is null.
     */
    private String mAppHost;
    /**
     * Static reference to the live activity, set in onCreate and cleared in onDestroy only if it
     * still points to this instance, so destroying an older instance does not clear a newer one.
     */
    static AIWebMainActivity gInst;
    /**
     * Key for the screen wake lock; onCreate replaces it with the key returned by wakeupScreen,
     * and onDestroy releases the lock by that key.
     */
    private String mScreanWakeLockKey = "MeetingMainActivity";
    private static final String TAG = "MeetingMainActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mScreanWakeLockKey = MyPowerManager.getInstance().wakeupScreen(mScreanWakeLockKey);
        MyWindowManager.getInstance().disableKeyguard(this);
        YCAppBar.translucentStatusBar(this,true);
        DeviceInfo.CONFIG_SKIN_TYPE = getSharedPreferences(
                "com.ralrebex.sipua_preferences", 0).getInt("skinId", 0);
        YCAppBar.translucentStatusBar(this,true);

        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            StatusBarUtils.StatusBarLightMode(this);
        } else {
            switch (DeviceInfo.CONFIG_SKIN_TYPE) {
                case 1:
                default:
            }
        }
        setContentView(R.layout.activity_jsmapss);
        gInst = this;
        // If the state check fails, setup stops here and webview stays null, which is why
        // onResume, onPause and onDestroy check it for null.
        if(!StateChecker.check(this, true)){
            return;
        }

        // The loading dialog shown here is dismissed in onPageFinished.
        Tools.prDaiLog(this,"加载中");
        webview = (WebView) findViewById(R.id.webView);
        String requestString="";
        try{
            long timestamp = System.currentTimeMillis();
            // Rounds down to the start of the hour and then to seconds: 7,265,000 ms minus 65,000
            // gives 7,200,000 ms, which becomes 7200 s, so any moment in that hour gives the same
            // timestamp value.
            long roundedTimestamp = timestamp - (timestamp % 3600000);
            roundedTimestamp=roundedTimestamp/1000;
            JSONObject jsonObject =new  JSONObject();
            jsonObject.put("username", Settings.getUserName());
            jsonObject.put("timestamp", roundedTimestamp);
            String str=jsonObject.toString();
            Log.e("20231225","str"+str);
            // On any exception requestString stays empty, and the page is still loaded with an
            // empty code parameter.
            requestString = RSAUtil.encryptedDataOnJava2(str, PUBLIC_KEY);
        }catch (Exception e){
            e.printStackTrace();
        }

        String baseUrl;
        if("https://api.demo.vendor.example".equals(AutoLoginService.getDefault().gettypeserverMode())){
            baseUrl = "https://app.demo.vendor.example";
        }else {
            baseUrl = "https://app.vendor.example";
        }
        // Taken before loadUrl so isAppHost can already match permission requests and navigations
        // coming from the first page.
        mAppHost = Uri.parse(baseUrl).getHost();
        webview.loadUrl(baseUrl + "?code="+requestString);

        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBlockNetworkImage(false);//允许加载网络图片
        webSettings.setAppCacheEnabled(true);//启用应用缓存
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);//启用localStorage和sessionStorage存储API
        webSettings.setDatabaseEnabled(true);//启用数据库
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);  //使用缓存
        webSettings.setAllowContentAccess(true);//启用或禁用WebView对内容的访问
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//启用js脚本打开新的窗口
        webSettings.setAllowFileAccess(true);//启用webview访问文件数据
        //设置支持缩放
        webSettings.setSupportZoom(true);
        //设置内置的缩放控件
        webSettings.setBuiltInZoomControls(true);
        //隐藏webview缩放按钮
        webSettings.setDisplayZoomControls(false);
        //支持自动播放
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        // Exposes a Controlerjs object to page scripts under the name jsInterface.
        webview.addJavascriptInterface(new Controlerjs(this,this), "jsInterface");

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.w(TAG, "onConsoleMessage " + consoleMessage.messageLevel() + " " + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }
            @Override
            public  void  onPermissionRequest(  PermissionRequest request) {
                // Only an https origin whose host equals mAppHost gets all the requested
                // resources; any other origin is denied.
                if(Build.VERSION.SDK_INT>=21){
                    if (isAppHost(request.getOrigin())) {
                        request.grant(request.getResources());
                    } else {
                        request.deny();
                    }
                }
            };
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     //默认返回false;返回true,进行拦截
                                     JsResult result) {
                // Confirms every alert at once without showing anything, and returning true tells
                // the WebView the alert was handled.
                result.confirm();
                return true;
            }
        });
        webview.setWebViewClient(new HomeWebViewClient());
    }

    /**
     * Returns the activity set by onCreate; when none is live it creates a bare instance that has
     * not gone through onCreate.
     */
    public static AIWebMainActivity getInstance() {
        if (gInst == null) {
            gInst = new AIWebMainActivity();
        }

        return gInst;
    }
    @Override
    protected void onResume() {
        super.onResume();
        if(null != webview){
            webview.onResume();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (null != webview) {
            webview.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != webview) {
            webview.destroy();
        }

        // Resets the error flag set by onReceivedError.
        isurlerror = false;
        if (gInst == this) {
            gInst = null;
        }
        // Failures while releasing the wake lock or re-enabling the keyguard are ignored so
        // destruction completes.
        try {
            MyPowerManager.getInstance().releaseScreenWakeLock(mScreanWakeLockKey);
            MyWindowManager.getInstance().reenableKeyguard(this);
        } catch (java.lang.Exception localException) {
        }
    }

    /**
     * Compares scheme and host without regard to case; port and path are not compared, so any
     * https URL on the same host passes.
     */
    private boolean isAppHost(Uri uri) {
        return uri != null && mAppHost != null
                && "https".equalsIgnoreCase(uri.getScheme())
                && mAppHost.equalsIgnoreCase(uri.getHost());
    }

    /**
     * Set to true by onReceivedError and reset to false in onDestroy.
     */
    private boolean isurlerror = false;
    private class HomeWebViewClient extends WebViewClient {


        //跳转链接都会走此方法
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            // App-host links are reloaded in this WebView; anything else, including plain http
            // links to the same host, goes to another app. Returning true always stops the
            // WebView's own default navigation.
            if (isAppHost(uri)) {
                view.loadUrl(uri.toString());
            } else {
                try {
                    AIWebMainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    // When no app can handle the URI, the link is only logged and the current page
                    // stays.
                    Log.w(TAG, "no activity for " + uri);
                }
            }
            return true;
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling aborts the load on any certificate error, without prompting the user.
            handler.cancel();// 证书无效时不加载
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.e("20231225","开始");
            // Dismisses the loading dialog from onCreate; this runs for every finished page,
            // including later navigations.
            Tools.prDaiLogdismiss();//网页加载完成
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
        }
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Log.e("20231225", "5555");
            isurlerror = true;
            super.onReceivedError(view, request, error);
        }
    }

}
