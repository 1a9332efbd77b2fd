/*
 * Drives the app's IM login. login stores the credentials and binds the IM service. Once bound, it
 * treats the user number as a numeric user id, hashes the password with MD5, and registers a
 * MessageReceiver that calls back into this object before calling ArrowClient.login. The result
 * comes back in onLoginResponse, which logs it and passes it on to the caller's listener; the
 * other ArrowListener callbacks only write a log line. executeLogin is an HTTP-first route that
 * gets the user id from the login URL before the same IM step. initServer must run before login.
 */
package com.ralrebex.im.module.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.ArrowListener;
import com.belritia.arrow.core.MessageReceiver;
import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.client.AppConfig;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.client.ProcessListener;
import com.belritia.arrow.core.httprequest.result.LoginBeanResponse;
import com.belritia.arrow.core.message.conn.ServerErrorMessage;
import com.belritia.arrow.core.message.login.LoginResult;
import com.belritia.arrow.core.message.login.LoginWithOtherDeviceResponse;
import com.belritia.arrow.core.message.user.DeleteUserRequest;
import com.belritia.arrow.core.message.user.UpdatePasswordNotifyRequest;
import com.belritia.arrow.core.service.DeviceType;
import com.belritia.arrow.im.common.log.ArrowImLog;
import com.belritia.im.kit.common.config.ArrowIMSystemConfig;
import com.belritia.im.kit.http.HttpListener;
import com.belritia.im.kit.http.HttpProcessor;
import com.belritia.im.kit.module.contact.ContactFriendsData;
import com.belritia.im.kit.utils.LogUtils;
import com.belritia.im.kit.utils.StringUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.google.gson.Gson;
import com.ralrebex.im.http.request.LoginRequest;
import com.belritia.arrow.utils.encrypt.MD5Util;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.utils.CryptAES;
import com.ralrebex.utils.Tools;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;

/**
 * 与IM连接的处理工具
 */
public class LoginIm implements ArrowListener {
	/**
	 * Always true, so the bind callback records the typed user number as mUserId.
	 */
	private final boolean IS_USER_ID_LOGIN = true;

    /**
     * The listener passed to login. onLoginResponse forwards every result to it, so login must
     * have stored it before any response arrives.
     */
    private ArrowListener mAListener;
    /**
     * At most one receiver is registered at a time through this object, because executeIMLogin
     * unregisters the previous one before creating another.
     */
    private MessageReceiver receiver = null;
    private String mUserNum;
    private int mUserId;
    private String mUserPass;
    private String mAppId;
    private String mUserName;

    private static final String TAG = "LoginIm";
    private String mUserIcon;

    /**
     * Preference (in the settings file) naming the IM server as "host:tcpPort:httpPort"; without
     * it the IM server is on the PTT server's host at ports 8082 and 8081.
     */
    public static final String PREF_IM_SERVER = "im_server";

    /**
     * Points the IM client at the IM server of the settings; call before login.
     */
    public static void initServer(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(Settings.sharedPrefsFile, Context.MODE_PRIVATE);
        // For example, "imhost:9000" splits into two parts, which gives host imhost, port 9000 and
        // the default HTTP port 8081.
        String[] server = sp.getString(PREF_IM_SERVER, "").split(":");
        // With no host in the preference, the PTT server address stored encrypted under
        // PREF_SERVER is decrypted and used instead.
        String host = server[0].length() > 0 ? server[0]
                : CryptAES.AES_Decrypt(CryptAES.keyStr, sp.getString(Settings.PREF_SERVER, ""));
        // A port part that is not a number makes parseInt throw NumberFormatException out of
        // initServer.
        int port = server.length > 1 ? Integer.parseInt(server[1]) : 8082;
        int httpPort = server.length > 2 ? Integer.parseInt(server[2]) : 8081;
        ArrowIMSystemConfig.instance().init(host, port, httpPort);
    }

    /**
     * 退出登录的业务逻辑
     */

    public void executeLogOut() {
        // Reads the identity the engine kept from the last login.
        AppConfig appConfig = ArrowIMEngine.getInstance().getAppConfig();
        int userId = appConfig.getUserId();
        short appId = appConfig.getAppId();
        short subAppId = ArrowIMEngine.getInstance().getAppConfig().getSubAppId();
        short deviceType = ArrowIMEngine.getInstance().getAppConfig().getDeviceType();

        // Logout is skipped unless the user id is positive, the app and sub-app ids are non-zero
        // and the device type is recognised. Any exception from logout is printed and swallowed.
        if (userId > 0 && appId != 0 && subAppId != 0 && DeviceType.isDeviceType(deviceType)) {
            try {
                ArrowClient.logout(SipUAApp.mContext, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns 0 for empty input and the parsed short otherwise. If parsing fails, it falls back to
     * the engine's configured app id. For example, "12" gives 12, while "abc" or "40000" (above
     * Short.MAX_VALUE) gives the configured id.
     */
    private short getInputAppId(String strAppId) {
        short appId = 0;
        if (!StringUtils.isEmpty(strAppId)) {
            try {
                appId = Short.parseShort(strAppId);
            } catch (Exception e) {
                appId = ArrowIMEngine.getInstance().getAppConfig().getAppId();
            }
        }
        return appId;
    }

    public void login(String userNum, String password, String appId, Context ctx, ArrowListener listener) {
    	// Clears the cached friend info first, even when the arguments are then rejected.
    	ContactFriendsData.instance().setAllFriendInfo(null);
        // If any argument is empty, the method returns without binding and without calling the
        // listener.
        if (StringUtils.isEmpty(userNum) || StringUtils.isEmpty(password) || StringUtils.isEmpty(appId)) {
            return;
        }

        mUserNum = userNum;
        mAppId = appId;
        mUserPass = password;
        mAListener = listener;
        bindService(userNum, password, appId);
    }

    /**
     * 绑定服务，如果绑定成功，我们执行登录
     */
    private void bindService(final String loginUserName, final String password, final String appId) {
    	
    	Tools.writeFileToSD("login bindservice!!!");
    	
        // Binds with the application context, so the binding is not tied to the activity that
        // started the login.
        ArrowClient.bindService(SipUAApp.mContext.getApplicationContext(), new ProcessListener() {
            @Override
            public void onSuccess() {
                if (IS_USER_ID_LOGIN) {
                    // Integer.valueOf throws NumberFormatException for a user number that is not
                    // numeric, and nothing in this callback catches it.
                    mUserId = Integer.valueOf(loginUserName);
                } 
                // Only the MD5 digest of the password goes on to the IM login and the receiver.
                String passwordMd5 = MD5Util.getMD5Code(password);
                executeIMLogin(Integer.valueOf(loginUserName), passwordMd5, getInputAppId(appId), true);
                Tools.writeFileToSD("login bindservice success!");
            }

            @Override
            public void onFaild() {
            	Log.e("onFaild: ", "sdf");
            	Tools.writeFileToSD("login bindservice failed!");
            }
        });
    }


    /**
     * 执行具体的登录业务逻辑，发送http消息
     *
     * @param b        是否踢掉其他设备
     * @param userNum  登录用户名
     * @param password 密码
     * @param appId    应用id
     */
    private void executeLogin(final boolean b, String userNum, String password, String appId) {

        ArrowIMEngine.getInstance().getAppConfig();

        // Computed before the URL check, so the request body and the later IM step use the same
        // app id and hashed password.
        final short appId_int = getInputAppId(appId);
        final String passwordMd5 = MD5Util.getMD5Code(password);
        // http登录
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setUserName(userNum);
        loginRequest.setPassword(passwordMd5);
        loginRequest.setAppId(appId_int);
        String url = ArrowIMSystemConfig.instance().getLoginHttpUrl();
        
        // With no login URL configured, the user sees a toast and no request is sent.
        if (url == null || url.length() == 0) {
            //如果没有登录的http路径，就不允许登录
        	ToastUtils.showShort(SipUAApp.mContext, SipUAApp.mContext.getResources().getString(R.string.http_fail));
            return;
        }
        Log.d(TAG, "executeLogin: " + url + " loginName " + userNum + " appid " + appId_int);
        // The request object is serialized with Gson and sent as a JSON body in a POST.
        String param = new Gson().toJson(loginRequest);
        RequestParams mRequestParams = new RequestParams(url);
        mRequestParams.setBodyContent(param);
        HttpProcessor.executePost(SipUAApp.mContext, mRequestParams, LoginBeanResponse.class, new HttpListener<LoginBeanResponse>() {
            @Override
            public void onSuccess(LoginBeanResponse result) {
                LogUtils.i("BeingChat", SipUAApp.mContext.getResources().getString(R.string.http_success));

                Log.d(TAG, "executeLogin: " + result.getCode());
                // A non-zero code means the server rejected the login. The server's message is
                // logged, the user sees a generic login error, and the IM step is not taken.
                if (result.getCode() != 0) {
                    ArrowImLog.e(TAG, SipUAApp.mContext.getResources().getString(R.string.login_info_error) + result.getErrMsg());
                    ToastUtils.showShort(SipUAApp.mContext, SipUAApp.mContext.getResources().getString(R.string.login_info_error));
                    return;
                }
                // A success code that comes without a user id is treated as bad data from the
                // server, and the IM step is not taken.
                if (result.getUserId() == 0) {
                    ArrowImLog.e(TAG, "--------------login result.getUserId() == 0-----------------");
                    ToastUtils.showLong(SipUAApp.mContext, SipUAApp.mContext.getResources().getString(R.string.data_error_server));
                    return;
                }
                // The server's user id, not the typed user name, is kept and used for the IM
                // login.
                mUserId = result.getUserId();
                mUserName = result.getUserName();
                mUserIcon = result.getUserIcon();
                
                Log.d(TAG, "executeLogin: " + result);
                // Copies the icon and name into the engine config; the user name also becomes the
                // login name.
                AppConfig config = ArrowIMEngine.getInstance().getAppConfig();
                config.setUserIcon(result.getUserIcon());
                config.setUserName(result.getUserName());
                config.setLoginName(result.getUserName());
                executeIMLogin(result.getUserId(), passwordMd5, appId_int, b);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Tools.writeFileToSD("login failed,error!!!");
                LogUtils.i("BeingChat", "http登录连接失败");
                ToastUtils.showLong(SipUAApp.mContext, SipUAApp.mContext.getResources().getString(R.string.server_exception));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                super.onCancelled(cex);
                Tools.writeFileToSD("login cancelled,error!!!");
            }

            @Override
            public void onFinished() {
                super.onFinished();
                Tools.writeFileToSD("login onFinished!!!");
            }

            @Override
            public void onFailure(HttpException exception, String errorMsg) {
                super.onFailure(exception, errorMsg);
                Tools.writeFileToSD("login onFailure,!!");
            }
        });
    }

    /**
     * IM登录
     */

    private void executeIMLogin(int userId, String passwordMd5, short appId, boolean b) {
       
        // Unregisters the previous receiver so that repeated logins do not leave several receivers
        // calling back into this object.
        if (receiver != null) {
			ArrowClient.unRegisteListener(SipUAApp.mContext, receiver);
			receiver = null;
		}
        // The receiver carries the app id, the user id and the hashed password, and passes login
        // events to this object's ArrowListener methods.
        receiver = new MessageReceiver(appId, userId, passwordMd5, this, null, null, null);
		ArrowClient.registerListener(SipUAApp.mContext, receiver);
        try {
        	Tools.writeFileToSD("login ArrowClient.login!");
        	Log.d(TAG, "executeIMLogin:3 appid " + appId + "  userId " + userId + " " + ArrowIMEngine.getInstance().getAppConfig().toString());
				Log.d("Login", " ArrowClient.login START!! BEFORE");
        	ArrowClient.login(SipUAApp.mContext, userId, passwordMd5);
				Log.d("Login", " ArrowClient.login START!!");
        } catch (ServiceNotBindException e) {
            e.printStackTrace();
            Tools.writeFileToSD("im login ServiceNotBindException :"+e.getMessage());
            Log.d(TAG, "executeIMLogin:1 " + e.toString());
        } catch(Exception e) {
        	Tools.writeFileToSD("im login Exception :"+e.getMessage());
            e.printStackTrace();
            Log.d(TAG, "executeIMLogin:2 " + e.toString());
            
        }
    }

    @Override
    public void onLoginResponse(LoginResult result) {
        Log.d("jiangkai", "LoginIm onLoginResponse: " + result + mUserId);
        // Success and failure are written to the SD log differently, but both then reach the
        // caller's listener.
        if (result == LoginResult.LOGIN_SUCCESS) {
            getInputAppId(mAppId);
            SharedPreferences sp = SipUAApp.mContext.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
            sp.getString("displayname", null);
			Tools.writeFileToSD("im login sucess!!");
        } else {
			Tools.writeFileToSD("im login failed   !!");
        }
        mAListener.onLoginResponse(result);
    }

	/**
	 * Only writes a marker line to the SD log; nothing else is done for a login from another
	 * device.
	 */
	@Override
	public void onLoginWithOtherDeviceResponse(LoginWithOtherDeviceResponse response) {
		
		Tools.writeFileToSD("onLoginWithOtherDeviceResponse!");
		
	}

	@Override
	public void onServerError(ServerErrorMessage error) {
		Tools.writeFileToSD("onServerError!");
		
	}

	@Override
	public void onLogout() {
		Tools.writeFileToSD("onLogout!");
		
	}

	/**
	 * Ignores the request, so deleting a user has no effect through this object.
	 */
	@Override
	public void onDeleteUser(DeleteUserRequest request) {
		
		
	}

	@Override
	public void onUpdatePWDLogin(UpdatePasswordNotifyRequest request) {
		Tools.writeFileToSD("onUpdatePWDLogin!");
		
	}

	public void getSystemConfig(String name, String password, String appId) {
		
	}

}
