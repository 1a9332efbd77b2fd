/*
 * Lets the signed-in user change their password through one of two flows chosen in onCreate. When
 * the CMS login config is not "1" and the screen version is 3, the user first requests an SMS
 * code, and the OK button has the SMS server verify that code before any local checks run.
 * Otherwise the OK button checks the fields locally and submits at once. Both flows end in
 * encryptStr, whose AES-encrypted "old##new" string goes with a server timestamp to the current
 * user agent's sendChangePwdMessage. The result comes back later as a CHANGE_PWD_SUCCEED or
 * CHANGE_PWD_FAILURE broadcast, which opens either a popup that logs the user out through exitAPP
 * or an alert that clears the fields.
 */
package com.ralrebex.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.ralrebex.sipua.AplicaitonsServers;
import com.ralrebex.addressbook.AddressBooksStateUtils;
import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.customgroup.CustomGroupUtil;
import com.ralrebex.flow.FlowRefreshService;
import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.CallHistoryDatabase;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.inspect.service.InspectSerivce;
import com.ralrebex.sipua.exceptions.CancelNoticeService;
import com.ralrebex.sipua.message.NotificationService;
import com.ralrebex.sipua.message.album.PublicWay;
import com.ralrebex.sipua.ui.AlarmService;
import com.ralrebex.sipua.exceptions.KillNotificationsService;
import com.ralrebex.sipua.ui.MyHeartBeatReceiver;
import com.ralrebex.sipua.ui.OneShotAlarm;
import com.ralrebex.sipua.ui.RSAUtil;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.lowsdk.TalkBackNew;
import com.ralrebex.sipua.ui.splash.SplashActivity;
import com.ralrebex.sipua.welcome.AutoLoginService;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.welcome.LoginActivity;
import com.ralrebex.skin.SkinUtils;
import com.ralrebex.utils.Base64;
import com.ralrebex.utils.Systems;
import com.ralrebex.utils.Tools;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONException;
import org.json.JSONObject;
import org.dratevan.tools.MyLog;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Registered as the click listener for ok and back_c, but both branches of onCreate later give ok
 * its own listener, so this class's onClick only ever receives back_c.
 */
public class ChangePasswordActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Broadcast action that refreshBroadcast answers by opening the success popup; the same
	 * receiver also listens for CHANGE_PWD_FAILURE.
	 */
	public static final String CHANGE_PWD_SUCCEED = "change_pwd_succeed";
	public static final String CHANGE_PWD_FAILURE = "change_pwd_failure";
	/**
	 * Old, new and confirmation password fields; each has a 24-character length filter and a text
	 * watcher that updates the OK and SMS buttons.
	 */
	private EditText oldPwd, newPwd, okPwd;
	private Button ok;
	/**
	 * Stored password from Settings.getPassword(), read at the end of onCreate; a click compares
	 * the trimmed old-password entry against it.
	 */
	private String mOldPwd;
	/**
	 * Single reusable toast, so repeated validation errors change its text instead of stacking up
	 * new toasts.
	 */
	private Toast toast;
	private IntentFilter mFilter;
	/**
	 * Trimmed field values captured on each OK click; the validation chain and encryptStr both
	 * read them, so they must be set before encryptStr runs.
	 */
	private String pwdoldValue, pwdNewValue, pwdOkValue, pwdCombined;
	/**
	 * Server time string set inside encryptStr and then passed through Tools.parseTime with the
	 * request, so it is read only after encryptStr has been called.
	 */
	private String unixTime;
	LinearLayout btn_left;
	private LinearLayout back_c;
	SharedPreferences mypre = null;
	private LinearLayout loginsms;
	private Button pwdsms_button;
	private EditText pwdsms_text;
	/**
	 * Countdown subscription started by setVerificationStyle; disPose ends it when the count
	 * reaches zero or when the activity is destroyed.
	 */
	private Disposable mVerify;
	private Button pwdsms_button_two;
	private PublicKey publicKey;
    /**
     * Name of the shared preferences file that holds the skin id and the stored "password" entry
     * cleared in exitAPP.
     */
    private final String sharedPrefsFile = "com.ralrebex.sipua_preferences";
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.setting_change_pws_list);
		// 修改状态栏颜色
		YCAppBar.translucentStatusBar(this, true);
		SharedPreferences sp = getSharedPreferences(sharedPrefsFile,
				Activity.MODE_PRIVATE);
		// Skin id, defaulting to 0, is copied into the global DeviceInfo.CONFIG_SKIN_TYPE; it
		// picks the status bar mode here and the field colours at the end of onCreate.
		DeviceInfo.CONFIG_SKIN_TYPE = sp.getInt("skinId", 0);
		YCAppBar.translucentStatusBar(this, true);
		switch (DeviceInfo.CONFIG_SKIN_TYPE) {
		case 0:
			StatusBarUtils.StatusBarLightMode(this);
			break;
		case 1:
			break;

		default:
			break;
		}
		// Adding this activity to PublicWay.activity lets exitAPP finish it along with every other
		// registered activity.
		PublicWay.activity.add(this);
		mypre = getSharedPreferences(sharedPrefsFile,
				Activity.MODE_PRIVATE);
		mFilter = new IntentFilter();
		mFilter.addAction(CHANGE_PWD_SUCCEED);
		mFilter.addAction(CHANGE_PWD_FAILURE);
		// The receiver stays registered for the life of the activity and is unregistered in
		// onDestroy; without that pairing the receiver would leak.
		registerReceiver(refreshBroadcast, mFilter);

		oldPwd = (EditText) findViewById(R.id.old_pwd);
		newPwd = (EditText) findViewById(R.id.new_pwd);
		okPwd = (EditText) findViewById(R.id.ok_pwd);
		ok = (Button) findViewById(R.id.loginout);
		back_c = (LinearLayout) findViewById(R.id.back_c);
		TextView newpwdtext = findViewById(R.id.pwd_text);
		TextView okpwdtext = findViewById(R.id.pwd_text_two);
		TextView changetxt = findViewById(R.id.change_txt);
		Button no = findViewById(R.id.loginout_no);
		ImageView back_icon = findViewById(R.id.back_icon);
		loginsms = findViewById(R.id.login_sms);
		pwdsms_button_two = findViewById(R.id.login_sms_button_Two);
		pwdsms_text = findViewById(R.id.login_sms_text);
		pwdsms_button = findViewById(R.id.login_sms_button);
		TextView changepasswordtitle = findViewById(R.id.changepassword_title);
		// 背景
		LinearLayout change_bg = findViewById(R.id.change_bg);
		LinearLayout change_title = findViewById(R.id.change_title);

		// This listener is replaced in both branches below; only back_c keeps the activity-level
		// onClick.
		ok.setOnClickListener(this);
		back_c.setOnClickListener(this);
		// The 24-character cap matches the upper bound of the length range in the isPassword
		// pattern, so typing cannot go past the longest valid password.
		oldPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(24)});
		newPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(24)});
		okPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(24)});

		// SMS-verified flow: the SMS row stays visible and every field's watcher takes the SMS
		// code into account.
		if (!DeviceInfo.CMS_LOGIN_CONFIG.equals("1") && SkinUtils.screenVersion() == 3) {
			changepasswordtitle.setVisibility(View.VISIBLE);
			pwdsms_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The 60-second countdown starts as soon as the button is pressed, before the
					// request is sent and whatever the server answers.
					setVerificationStyle();
					String username = Settings.getUserName();
					// Request payload is {"phone": user name, "fun": "code"}; it is RSA-encrypted
					// before sending.
					JSONObject jsObj = new JSONObject();
					try {
						jsObj.put("phone", username);
						jsObj.put("fun", "code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Log.i("bytes1", jsObj.toString());
					javax.net.ssl.SSLSocketFactory sslSocketFactory = null;
					OkHttpClient build = null;
					String s = null;
					// rsa
					try {
						// RSAUtil parses this Base64 public key and encrypts the JSON text with
						// it; if either step throws, the exception is printed and s keeps its
						// previous value.
						String pk = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDigBsNWycID0vIoBr7iue48Y7A2CnoD3cywFlkGYk4T6kOfG4xytmUb2neQdxtON26bLIK6X6ZHVgY15QluxC2XYHNIiglioyh8s6u4JrIAF12sk05fOJ2cUlAnidPvBuNO+XjktJ7PRlN1fS4Q+qNWFG3qxLSEH8ZnytM5vdhQIDAQAB";
						publicKey = RSAUtil.getPublicKey(pk);
						String s2 = jsObj.toString();
						s = RSAUtil.encrypt(s2, publicKey);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						// Builds an OkHttp client whose TLS socket factory and trust manager both
						// come from the platform's default X.509 trust manager.
						sslSocketFactory = getSSLSocketFactory();
						build = new OkHttpClient().newBuilder().sslSocketFactory(sslSocketFactory, getDefaultTrustManager()).build();
					} catch (Exception e) {
						e.printStackTrace();
					}
					Log.i("bytes1", s);
					// A new Retrofit instance is built on each press, with the base URL from
					// AutoLoginService's SMS server setting and a Gson converter plus an RxJava2
					// call adapter.
					Retrofit retrofit = new Retrofit.Builder()
							.client(build)
							.baseUrl(AutoLoginService.getDefault().getSmsserverMode())
							.addConverterFactory(GsonConverterFactory.create())
							.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
							.build();
					AplicaitonsServers aplicaitonServer = retrofit.create(AplicaitonsServers.class);
					// Sends the encrypted payload together with the text of the SMS that the user
					// will receive.
					Observable<ResponseBody> body = aplicaitonServer.GetSMS(s, "该验证码仅用于V指挥平台身份验证，5分钟内有效；请勿告知他人！");
					// The request runs on the io scheduler, and the result is delivered on the
					// main thread because the handler shows toasts.
					body.subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new Observer<ResponseBody>() {
								@Override
								public void onSubscribe(Disposable d) {
								}

								@Override
								public void onNext(ResponseBody responseBody) {
									try {
										// The response body is Base64 text; once decoded it is a
										// JSON object whose "msg" field is "success" or "error".
										String s1 = responseBody.string();
										byte[] decode = Base64.decode(s1);
										String s2 = new String(decode);
										JSONObject jsonObject = new JSONObject(s2);
										String loginbeanstate = jsonObject.optString("msg", null);
										if (loginbeanstate.equals("success")) {
											Toast toast = Toast.makeText(getApplicationContext(), "验证码获取成功！", Toast.LENGTH_SHORT);
											toast.setGravity(Gravity.CENTER, 0, 0);
											toast.show();
										}
										if (loginbeanstate.equals("error")) {
											Toast toast = Toast.makeText(getApplicationContext(), "验证码获取失败！", Toast.LENGTH_SHORT);
											toast.setGravity(Gravity.CENTER, 0, 0);
											toast.show();
										}
										Log.i("loginbean", loginbeanstate);
									} catch (IOException e) {
										e.printStackTrace();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onError(Throwable e) {
								}

								@Override
								public void onComplete() {
								}
							});
				}
			});
			// Enables OK only when the old field, the new field, the SMS code and the OK button's
			// label are all non-empty and both the new and confirmation entries pass isPassword;
			// the SMS request button needs the same conditions except the code.
			oldPwd.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
					String pwd = ok.getText().toString();
					String pwdone = newPwd.getText().toString();
					String pwdnew = oldPwd.getText().toString();
					isPassword(pwdnew);
					String newpwd5 = newPwd.getText().toString();
					boolean password2 = isPassword(newpwd5);
					String okpwd = okPwd.getText().toString();
					boolean isokpwd = isPassword(okpwd);
					String pwdsms1 = pwdsms_text.getText().toString();
					if (charSequence.length() != 0 && pwd.length() != 0 && pwdone.length() != 0
							&& pwdsms1.length() != 0 && password2 && isokpwd) {
						ok.setBackgroundResource(R.drawable.buttonyjtwo);
						ok.setEnabled(true);
					} else {
						ok.setEnabled(false);
						ok.setBackgroundResource(R.drawable.buttonyj3);
					}
					if (charSequence.length() != 0 && pwd.length() != 0 && pwdone.length() != 0
							&& password2 && isokpwd) {
						pwdsms_button.setBackgroundResource(R.drawable.buttonyjtwo);
						pwdsms_button.setEnabled(true);
					} else {
						pwdsms_button.setEnabled(false);
						pwdsms_button.setBackgroundResource(R.drawable.buttonyj3);
					}
				}

				@Override
				public void afterTextChanged(Editable editable) {

				}
			});
			// Same rule as the old-password watcher, with the typed SMS code as the triggering
			// text and the old password checked for non-emptiness instead.
			pwdsms_text.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
					String pwd = ok.getText().toString();
					String pwdone = newPwd.getText().toString();
					String pwdnew = oldPwd.getText().toString();
					isPassword(pwdnew);
					String newpwd5 = newPwd.getText().toString();
					boolean password2 = isPassword(newpwd5);
					String okpwd = okPwd.getText().toString();
					boolean isokpwd = isPassword(okpwd);
					if (charSequence.length() != 0 && pwd.length() != 0 && pwdone.length() != 0
							&& pwdnew.length() != 0 && password2 && isokpwd) {
						ok.setBackgroundResource(R.drawable.buttonyjtwo);
						ok.setEnabled(true);
					} else {
						ok.setEnabled(false);
						ok.setBackgroundResource(R.drawable.buttonyj3);
					}
					if (charSequence.length() != 0 && pwd.length() != 0 && pwdone.length() != 0
							&& password2 && isokpwd) {
						pwdsms_button.setBackgroundResource(R.drawable.buttonyjtwo);
						pwdsms_button.setEnabled(true);
					} else {
						pwdsms_button.setEnabled(false);
						pwdsms_button.setBackgroundResource(R.drawable.buttonyj3);
					}
				}

				@Override
				public void afterTextChanged(Editable editable) {

				}
			});
			// Shows a hint while the new password is under 10 characters. At 10 or more it hides
			// the hint and enables OK as soon as the entry passes isPassword; the combined check
			// at the end of this method then sets the final state of both buttons.
			newPwd.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
					if (charSequence.length() > 0) {
						newpwdtext.setVisibility(View.VISIBLE);
						if (charSequence.length() < 10) {
							newpwdtext.setText("密码由10至24位数字、大小写字母及特殊符号组成");
							ok.setEnabled(false);
							ok.setBackgroundResource(R.drawable.buttonyj3);
						} else {
							// 如果密码的格式正确  隐藏提示文字
							String pwdnew = newPwd.getText().toString();
							boolean isequal = isPassword(pwdnew);
							if (isequal) {
								newpwdtext.setVisibility(View.GONE);
								ok.setEnabled(true);
								ok.setBackgroundResource(R.drawable.buttonyjtwo);
							}
							// At exactly 24 characters the hint switches to a maximum-length
							// notice; the filter applied again here is the same 24-character limit
							// set in onCreate.
							if (charSequence.length() == 24) {
								newpwdtext.setText("密码长度已经达到最长输入！");
								newPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(24)});
							}
						}
					} else {
						// 第一次提示信息
						newpwdtext.setText("密码由10至24位数字以及大小写字母组成");
					}

					String pwd = oldPwd.getText().toString();
					isPassword(pwd);
					String pwdone = newPwd.getText().toString();
					boolean isequal = isPassword(pwdone);
					String pwdtow = okPwd.getText().toString();
					boolean isequaltow = isPassword(pwdtow);

					String passwordtwo = ok.getText().toString();
					String pwdnew = oldPwd.getText().toString();
					String pwdsms = pwdsms_text.getText().toString();
					// This combined check runs after the length branch above, so an enable made
					// there is overridden unless all fields, the SMS code and both isPassword
					// checks agree.
					if (charSequence.length() != 0 && passwordtwo.length() != 0 && pwdnew.length() != 0
							&& pwdsms.length() != 0 && isequal && isequaltow) {
						ok.setBackgroundResource(R.drawable.buttonyjtwo);
						ok.setEnabled(true);
					} else {
						ok.setEnabled(false);
						ok.setBackgroundResource(R.drawable.buttonyj3);
					}

					if (charSequence.length() != 0 && passwordtwo.length() != 0 && pwdnew.length() != 0
							&& isequal && isequaltow) {
						pwdsms_button.setBackgroundResource(R.drawable.buttonyjtwo);
						pwdsms_button.setEnabled(true);
					} else {
						pwdsms_button.setEnabled(false);
						pwdsms_button.setBackgroundResource(R.drawable.buttonyj3);
					}
				}

				@Override
				public void afterTextChanged(Editable editable) {
				}
			});
			// Mirror of the new-password watcher for the confirmation field, with its own hint
			// view okpwdtext and the same final combined check.
			okPwd.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
					if (charSequence.length() > 0) {
						okpwdtext.setVisibility(View.VISIBLE);
						if (charSequence.length() < 10) {
							okpwdtext.setText("密码由10至24位数字、大小写字母及特殊符号组成");
							ok.setEnabled(false);
							ok.setBackgroundResource(R.drawable.buttonyj3);
						} else {
							// 如果密码的格式正确  隐藏提示文字
							String pwdok = okPwd.getText().toString();
							boolean isequal = isPassword(pwdok);
							String utf = "[^( ().#a-zA-Z0-9)]";
							Pattern p = Pattern.compile(utf);
							Matcher m = p.matcher(pwdok);
							boolean ma = m.matches();
							if (isequal) {
								okpwdtext.setVisibility(View.GONE);
								ok.setEnabled(true);
								ok.setBackgroundResource(R.drawable.buttonyjtwo);
							}
							// Same 24-character notice as for the new password, shown on the
							// confirmation hint instead.
							if (charSequence.length() == 24) {
								okpwdtext.setText("密码长度已经达到最长输入！");
								okPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(24)});
							}

						}
					} else {
						// 第一次提示信息
						okpwdtext.setText("密码由10至24位数字以及大小写字母组成");
					}

					String pwd = oldPwd.getText().toString();
					isPassword(pwd);
					String passwordone = newPwd.getText().toString();
					boolean isequal = isPassword(passwordone);
					String passwordone2 = okPwd.getText().toString();
					boolean isequaltow = isPassword(passwordone2);

					String pwdnew = oldPwd.getText().toString();
					String pwdone = newPwd.getText().toString();
					String pwdsms = pwdsms_text.getText().toString();
					// Same final rule as the other watchers: the SMS code gates OK but not the SMS
					// request button.
					if (charSequence.length() != 0 && pwdnew.length() != 0 && pwdone.length() != 0
							&& pwdsms.length() != 0 && isequal && isequaltow) {
						ok.setBackgroundResource(R.drawable.buttonyjtwo);
						ok.setEnabled(true);
					} else {
						ok.setEnabled(false);
						ok.setBackgroundResource(R.drawable.buttonyj3);
					}

					if (charSequence.length() != 0 && pwdnew.length() != 0 && pwdone.length() != 0
							&& isequal && isequaltow) {
						pwdsms_button.setBackgroundResource(R.drawable.buttonyjtwo);
						pwdsms_button.setEnabled(true);
					} else {
						pwdsms_button.setEnabled(false);
						pwdsms_button.setBackgroundResource(R.drawable.buttonyj3);
					}
				}

				@Override
				public void afterTextChanged(Editable editable) {
				}

			});

			// SMS flow submit: captures the field values, asks the SMS server to verify the code,
			// and only on a "success" reply runs the local validation chain before sending the
			// change request.
			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					pwdoldValue = oldPwd.getText().toString().trim();
					pwdNewValue = newPwd.getText().toString().trim();
					pwdOkValue = okPwd.getText().toString().trim();
					JSONObject jsObj = new JSONObject();

					String username = Settings.getUserName();
					try {
						jsObj.put("phone", username);
						// Same payload shape as the code request, with fun "verify" and the typed
						// code added under "code".
						jsObj.put("fun", "verify");
						String ziyuanma = pwdsms_text.getText().toString();
						jsObj.put("code", ziyuanma);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Log.i("bytes1", jsObj.toString());
					javax.net.ssl.SSLSocketFactory sslSocketFactory = null;
					OkHttpClient build = null;
					String s = null;
					// rsa
					try {
						String pk = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDigBsNWycID0vIoBr7iue48Y7A2CnoD3cywFlkGYk4T6kOfG4xytmUb2neQdxtON26bLIK6X6ZHVgY15QluxC2XYHNIiglioyh8s6u4JrIAF12sk05fOJ2cUlAnidPvBuNO+XjktJ7PRlN1fS4Q+qNWFG3qxLSEH8ZnytM5vdhQIDAQAB";
						publicKey = RSAUtil.getPublicKey(pk);
						String s2 = jsObj.toString();
						s = RSAUtil.encrypt(s2, publicKey);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						sslSocketFactory = getSSLSocketFactory();
						build = new OkHttpClient().newBuilder().sslSocketFactory(sslSocketFactory, getDefaultTrustManager()).build();
					} catch (Exception e) {
						e.printStackTrace();
					}

					Log.i("sms1", s);

					Retrofit retrofit = new Retrofit.Builder()
							.client(build)
							.baseUrl(AutoLoginService.getDefault().getSmsserverMode())
							.addConverterFactory(GsonConverterFactory.create())
							.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
							.build();


					AplicaitonsServers aplicaitonServer = retrofit.create(AplicaitonsServers.class);
					// The verification call reuses GetSMS with an empty message text, since no SMS
					// is sent at this step.
					Observable<ResponseBody> body = aplicaitonServer.GetSMS(s, "");
					body.subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new Observer<ResponseBody>() {
								@Override
								public void onSubscribe(Disposable d) {
								}

								@Override
								public void onNext(ResponseBody responseBody) {
									try {
										String s1 = responseBody.string();
										byte[] decode = Base64.decode(s1);
										String s2 = new String(decode);
										JSONObject jsonObject = new JSONObject(s2);
										Log.i("data1", jsonObject.toString());
										String loginbeanstate = jsonObject.optString("msg", null);
										String datanew = jsonObject.optString("data", null);
										// On "success" the first failing check shows a toast and
										// returns, in this order: old empty, old not equal to
										// mOldPwd (clears the old field), new empty, new shorter
										// than 5, confirmation differs (clears both new fields),
										// new same as old, confirmation empty. Example: stored
										// "Abcdef123!", old "Abcdef123!", new and confirmation
										// "Xyzuvw789#" pass every check and reach submission.
										if (loginbeanstate.equals("success")) {
											if (TextUtils.isEmpty(pwdoldValue)) {
												v.setClickable(true);
												if (toast != null) {
													toast.setText(R.string.old_passwd_error);
													toast.setDuration(Toast.LENGTH_SHORT);
													toast.show();
												} else {
													toast = Toast.makeText(ChangePasswordActivity.this, R.string.old_passwd_error, Toast.LENGTH_SHORT);
													toast.show();
												}
												return;
											} else if (!pwdoldValue.equals(mOldPwd)) {
												oldPwd.setText("");
												v.setClickable(true);
												if (toast != null) {
													toast.setText(R.string.old_passwd_error);
													toast.setDuration(Toast.LENGTH_SHORT);
													toast.show();
												} else {
													toast = Toast.makeText(ChangePasswordActivity.this, R.string.old_passwd_error, Toast.LENGTH_SHORT);
													toast.show();
												}
												return;
											} else if (TextUtils.isEmpty(pwdNewValue)) {
												v.setClickable(true);
												if (toast != null) {
													toast.setText(R.string.new_passwd_error);
													toast.setDuration(Toast.LENGTH_SHORT);
													toast.show();
												} else {
													toast = Toast.makeText(ChangePasswordActivity.this, R.string.new_passwd_error, Toast.LENGTH_SHORT);
													toast.show();
												}
												return;
											} else if (pwdNewValue.length() < 5) {
												v.setClickable(true);
												if (toast != null) {
													toast.setText(R.string.passwd_error_hint);
													toast.setDuration(Toast.LENGTH_SHORT);
													toast.show();
												} else {
													toast = Toast.makeText(ChangePasswordActivity.this, R.string.passwd_error_hint, Toast.LENGTH_SHORT);
													toast.show();
												}
												return;
											} else if (!pwdOkValue.equals(pwdNewValue)) {
												newPwd.setText("");
												okPwd.setText("");
												v.setClickable(true);
												if (toast != null) {
													toast.setText(R.string.passwd_inconformity);
													toast.setDuration(Toast.LENGTH_SHORT);
													toast.show();
												} else {
													toast = Toast.makeText(ChangePasswordActivity.this, R.string.passwd_inconformity, Toast.LENGTH_SHORT);
													toast.show();
												}
												return;
											} else if (pwdNewValue.equals(pwdoldValue)) {
												v.setClickable(true);
												if (toast != null) {
													toast.setText(R.string.passwd_change_repetition);
													toast.setDuration(Toast.LENGTH_SHORT);
													toast.show();
												} else {
													toast = Toast.makeText(ChangePasswordActivity.this, R.string.passwd_change_repetition, Toast.LENGTH_SHORT);
													toast.show();
												}
												return;
											} else if (TextUtils.isEmpty(pwdOkValue)) {
												v.setClickable(true);
												if (toast != null) {
													toast.setText(R.string.passwd_inconformity);
													toast.setDuration(Toast.LENGTH_SHORT);
													toast.show();
												} else {
													toast = Toast.makeText(ChangePasswordActivity.this, R.string.passwd_inconformity, Toast.LENGTH_SHORT);
													toast.show();
												}
												return;
											} else {
												// Shows a progress dialog with the "changing"
												// message; refreshBroadcast dismisses it when the
												// result broadcast arrives.
												Tools.prDaiLog(ChangePasswordActivity.this, getResources().getString(R.string.passwd_change_ing));
												String encryptStr = encryptStr();

												// encryptStr must run before this argument is read,
												// because encryptStr is what sets unixTime.
												Receiver.GetCurUA().sendChangePwdMessage(encryptStr, Tools.parseTime(unixTime));
											}
										}
										if (loginbeanstate.equals("error")) {
											// On "error" the "data" field tells an expired code
											// apart from a wrong one, and each case gets its own
											// centered custom toast.
											if (datanew.equals("短信验证码已经过期请重新获取")) {
												// The custom toast is built from
												// LoginActivity.context and the blacktoast layout,
												// not from this activity.
												Toast toast = new Toast(LoginActivity.context);
												View view = LayoutInflater.from(LoginActivity.context).inflate(R.layout.blacktoast, null);
												TextView tv = view.findViewById(R.id.tv_toast);
												tv.setText("短信验证码已经过期请重新获取！");
												toast.setView(view);
												toast.setDuration(Toast.LENGTH_SHORT);
												toast.setGravity(Gravity.CENTER, -2, -2);
												toast.show();
											} else {
												Toast toast = new Toast(LoginActivity.context);
												View view = LayoutInflater.from(LoginActivity.context).inflate(R.layout.blacktoast, null);
												TextView tv = view.findViewById(R.id.tv_toast);
												tv.setText("验证码错误请重新输入！");
												toast.setView(view);
												toast.setDuration(Toast.LENGTH_SHORT);
												toast.setGravity(Gravity.CENTER, -2, -2);
												toast.show();
											}
										}
										Log.i("loginbean", loginbeanstate);
									} catch (IOException e) {
										e.printStackTrace();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								// A transport or parse failure of the verification request shows
								// the generic change-failure toast.
								@Override
								public void onError(Throwable e) {
									e.printStackTrace();
									Toast.makeText(ChangePasswordActivity.this, R.string.passwd_change_failure, Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onComplete() {
								}
							});
				}

			});
		} else {
			// Plain flow: the SMS row and title are hidden, and the SMS button gets a listener
			// that does nothing.
			loginsms.setVisibility(View.GONE);
			changepasswordtitle.setVisibility(View.GONE);
			pwdsms_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}

			});
			// In this flow OK depends only on all three fields being non-empty; the SMS button
			// state is still computed, but the button is hidden.
			oldPwd.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
					String pwd = okPwd.getText().toString();
					String pwdone = newPwd.getText().toString();
					String pwdnew = oldPwd.getText().toString();
					isPassword(pwdnew);
					String pwdone2 = newPwd.getText().toString();
					boolean isequal = isPassword(pwdone2);
					String pwdtow = okPwd.getText().toString();
					boolean isequaltow = isPassword(pwdtow);
					pwdsms_text.getText().toString();
					if (!TextUtils.isEmpty(charSequence) && !TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(pwdone)) {
						ok.setBackgroundResource(R.drawable.buttonyjtwo);
						ok.setEnabled(true);
					} else {
						ok.setEnabled(false);
						ok.setBackgroundResource(R.drawable.buttonyj3);
					}
					if (charSequence.length() != 0 && pwd.length() != 0 && pwdone.length() != 0
							&& isequal && isequaltow) {
						pwdsms_button.setBackgroundResource(R.drawable.buttonyjtwo);
						pwdsms_button.setEnabled(true);
					} else {
						pwdsms_button.setEnabled(false);
						pwdsms_button.setBackgroundResource(R.drawable.buttonyj3);
					}
				}


				@Override
				public void afterTextChanged(Editable editable) {

				}
			});
			// Under 10 characters only the hint is shown and the OK state is left unchanged; at 10
			// or more the hint is hidden and OK is enabled when the old and confirmation fields
			// are also non-empty.
			newPwd.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
					if (charSequence.length() < 10) {
						newpwdtext.setVisibility(View.VISIBLE);
						newpwdtext.setText("密码最低十位最高二十四位。");
					} else {
						newpwdtext.setVisibility(View.GONE);
						String oldPassword = oldPwd.getText().toString();
						String okPassword = okPwd.getText().toString();
						if (!TextUtils.isEmpty(charSequence) && !TextUtils.isEmpty(oldPassword)
								&& !TextUtils.isEmpty(okPassword)) {
							ok.setEnabled(true);
							ok.setBackgroundResource(R.drawable.buttonyjtwo);
						} else {
							ok.setEnabled(false);
							ok.setBackgroundResource(R.drawable.buttonyj3);
						}

						// Because the hint was set to GONE just above, this maximum-length text
						// only appears once the field drops below 10 characters again and the hint
						// becomes visible.
						if (charSequence.length() == 24) {
							newpwdtext.setText("密码已到最长长度");
						}
					}

				}


				@Override
				public void afterTextChanged(Editable editable) {
				}
			});
			// Mirror of the new-password watcher for the confirmation field, requiring the new and
			// old fields to be non-empty.
			okPwd.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
					if (charSequence.length() < 10) {
						okpwdtext.setVisibility(View.VISIBLE);
						okpwdtext.setText("密码最低十位最高二十四位。");
					} else {
						okpwdtext.setVisibility(View.GONE);
						String newPassword = newPwd.getText().toString();
						String oldPassword = oldPwd.getText().toString();
						if (!TextUtils.isEmpty(charSequence) && !TextUtils.isEmpty(newPassword)
								&& !TextUtils.isEmpty(oldPassword)) {
							ok.setEnabled(true);
							ok.setBackgroundResource(R.drawable.buttonyjtwo);
						} else {
							ok.setEnabled(false);
							ok.setBackgroundResource(R.drawable.buttonyj3);
						}

						if (charSequence.length() == 24) {
							okpwdtext.setText("密码已到最长长度");
						}
					}

				}

				@Override
				public void afterTextChanged(Editable editable) {
				}
			});
			// Runs the same validation chain as the SMS flow, written as one else-if chain instead
			// of early returns, and submits at once with no server-side code check.
			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					pwdoldValue = oldPwd.getText().toString().trim();
					pwdNewValue = newPwd.getText().toString().trim();
					pwdOkValue = okPwd.getText().toString().trim();
					if (TextUtils.isEmpty(pwdoldValue)) {
						v.setClickable(true);
						if (toast != null) {
							toast.setText(R.string.old_passwd_error);
							toast.setDuration(Toast.LENGTH_SHORT);
							toast.show();
						} else {
							toast = Toast.makeText(ChangePasswordActivity.this, R.string.old_passwd_error, Toast.LENGTH_SHORT);
							toast.show();
						}
					} else if (!pwdoldValue.equals(mOldPwd)) {
						oldPwd.setText("");
						v.setClickable(true);
						if (toast != null) {
							toast.setText(R.string.old_passwd_error);
							toast.setDuration(Toast.LENGTH_SHORT);
							toast.show();
						} else {
							toast = Toast.makeText(ChangePasswordActivity.this, R.string.old_passwd_error, Toast.LENGTH_SHORT);
							toast.show();
						}
					} else if (TextUtils.isEmpty(pwdNewValue)) {
						v.setClickable(true);
						if (toast != null) {
							toast.setText(R.string.new_passwd_error);
							toast.setDuration(Toast.LENGTH_SHORT);
							toast.show();
						} else {
							toast = Toast.makeText(ChangePasswordActivity.this, R.string.new_passwd_error, Toast.LENGTH_SHORT);
							toast.show();
						}
					} else if (pwdNewValue.length() < 5) {
						v.setClickable(true);
						if (toast != null) {
							toast.setText(R.string.passwd_error_hint);
							toast.setDuration(Toast.LENGTH_SHORT);
							toast.show();
						} else {
							toast = Toast.makeText(ChangePasswordActivity.this, R.string.passwd_error_hint, Toast.LENGTH_SHORT);
							toast.show();
						}
					} else if (!pwdOkValue.equals(pwdNewValue)) {
						newPwd.setText("");
						okPwd.setText("");
						v.setClickable(true);
						if (toast != null) {
							toast.setText(R.string.passwd_inconformity);
							toast.setDuration(Toast.LENGTH_SHORT);
							toast.show();
						} else {
							toast = Toast.makeText(ChangePasswordActivity.this, R.string.passwd_inconformity, Toast.LENGTH_SHORT);
							toast.show();
						}

					} else if (pwdNewValue.equals(pwdoldValue)) {
						v.setClickable(true);
						if (toast != null) {
							toast.setText(R.string.passwd_change_repetition);
							toast.setDuration(Toast.LENGTH_SHORT);
							toast.show();
						} else {
							toast = Toast.makeText(ChangePasswordActivity.this, R.string.passwd_change_repetition, Toast.LENGTH_SHORT);
							toast.show();
						}
					} else if (TextUtils.isEmpty(pwdOkValue)) {
						v.setClickable(true);
						if (toast != null) {
							toast.setText(R.string.passwd_inconformity);
							toast.setDuration(Toast.LENGTH_SHORT);
							toast.show();
						} else {
							toast = Toast.makeText(ChangePasswordActivity.this, R.string.passwd_inconformity, Toast.LENGTH_SHORT);
							toast.show();
						}
					} else {
						// The progress dialog stays up until refreshBroadcast receives the success
						// or failure action.
						Tools.prDaiLog(ChangePasswordActivity.this, getResources().getString(R.string.passwd_change_ing));
						String encryptStr = encryptStr();

						Receiver.GetCurUA().sendChangePwdMessage(encryptStr, Tools.parseTime(unixTime));
					}
				}

			});


		}


		// The cancel button closes the screen without sending anything.
		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChangePasswordActivity.this.finish();
			}
		});
		// Reading the stored password after the listeners are attached is fine, because they only
		// compare against it when clicked.
		mOldPwd = Settings.getPassword();
		// Skin 0 gives a light background with black text, skin 1 a blue background with white
		// text; any other id keeps the layout defaults.
		if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
			change_bg.setBackgroundResource(R.color.light_bg);
			change_title.setBackgroundResource(R.color.white);
			oldPwd.setBackgroundResource(R.drawable.yuanj);
			oldPwd.setTextColor(getResources().getColor(R.color.black));
			oldPwd.setHintTextColor(getResources().getColor(R.color.black_));
			newPwd.setBackgroundResource(R.drawable.yuanj);
			newPwd.setTextColor(getResources().getColor(R.color.black));
			newPwd.setHintTextColor(getResources().getColor(R.color.black_));
			okPwd.setBackgroundResource(R.drawable.yuanj);
			okPwd.setTextColor(getResources().getColor(R.color.black));
			okPwd.setHintTextColor(getResources().getColor(R.color.black_));
			back_icon.setImageResource(R.drawable.fan);
			changetxt.setTextColor(getResources().getColor(R.color.black));
		} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
			change_bg.setBackgroundResource(R.drawable.bg_blue);
			oldPwd.setBackgroundResource(R.drawable.yuanj1);
			oldPwd.setTextColor(getResources().getColor(R.color.white));
			oldPwd.setHintTextColor(getResources().getColor(R.color.white));
			newPwd.setBackgroundResource(R.drawable.yuanj1);
			newPwd.setTextColor(getResources().getColor(R.color.white));
			newPwd.setHintTextColor(getResources().getColor(R.color.white));
			okPwd.setBackgroundResource(R.drawable.yuanj1);
			okPwd.setTextColor(getResources().getColor(R.color.white));
			okPwd.setHintTextColor(getResources().getColor(R.color.white));
			back_icon.setImageResource(R.drawable.fanhui);
			changetxt.setTextColor(getResources().getColor(R.color.white));
		}

	}

	// 获取验证码后的60秒倒计时
	private void setVerificationStyle() {
		// interval emits 0, 1, 2, … one second apart, so the label shows 60 - l. At the first tick
		// (l = 0) it reads 60; at l = 60 the value 60 - 60 = 0 is below 1, so the normal button
		// comes back enabled with its retry label and the subscription is disposed about 61
		// seconds after the press.
		mVerify = Observable.interval(1, TimeUnit.SECONDS)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(l -> {
					pwdsms_button_two.setVisibility(View.VISIBLE);
					pwdsms_button.setVisibility(View.GONE);
					pwdsms_button_two.setText((60 - l) + getResources().getString(R.string.time));
					if ((60 - l) < 1) {
						pwdsms_button.setVisibility(View.VISIBLE);
						pwdsms_button_two.setVisibility(View.GONE);
						pwdsms_button.setEnabled(true);
						pwdsms_button.setBackgroundResource(R.drawable.buttonyjtwo);
						pwdsms_button.setText(R.string.alwaystime);
						disPose();
					}
				});

	}

	/**
	 * Creates a TLS context with no key managers, the single default X.509 trust manager and a
	 * fresh SecureRandom, and returns its socket factory for the OkHttp builder.
	 */
	private static javax.net.ssl.SSLSocketFactory getSSLSocketFactory() throws Exception {
		TrustManager[] tm = { getDefaultTrustManager() };
		SSLContext sslContext = null;
		sslContext = SSLContext.getInstance("TLS");
		sslContext.init(null, tm, new SecureRandom());
		javax.net.ssl.SSLSocketFactory ssf = sslContext.getSocketFactory();
		return ssf;
	}

	/**
	 * Initialising the factory with a null KeyStore loads the platform's default trusted
	 * certificates; the first X509TrustManager found is returned, and if there is none an
	 * IllegalStateException is thrown.
	 */
	private static X509TrustManager getDefaultTrustManager() throws Exception {
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init((KeyStore) null);
		for (TrustManager manager : tmf.getTrustManagers()) {
			if (manager instanceof X509TrustManager) {
				return (X509TrustManager) manager;
			}
		}
		throw new IllegalStateException("No X509TrustManager available");
	}

	/**
	 * Safe to call more than once: it only disposes a countdown that exists and is not yet
	 * disposed, which covers both the countdown end and onDestroy.
	 */
	private void disPose(){
		if (mVerify != null && !mVerify.isDisposed()) {
			mVerify.dispose();
		}
	}
    /**
     * Requires 10 to 24 characters drawn only from digits, letters and the listed symbols, with at
     * least one digit, one upper-case letter, one lower-case letter and one symbol. For example
     * "Abcdef123!" matches, while "abcdef1234" fails because it has no upper-case letter and no
     * symbol.
     */
    public boolean isPassword(String password){
        String regex="^(?=.*[0-9].*)(?=.*[A-Z].*)(?=.*[a-z].*)(?=.*[@!#$%&*()^~+\\.\\-_].*)[0-9a-zA-Z@!#$%&*()^~+\\.\\-_]{10,24}$";

        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(password);
        boolean matches = m.matches();

        Log.i("aaa","isPassword: 是否密码正则匹配"+matches);
        return matches;

    }

	/**
	 * Only back_c reaches this handler; it closes the activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_c:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Returns "" when either captured password is empty; otherwise it records the server time in
	 * unixTime and encrypts "old##new", so "Abcdef123!" and "Xyzuvw789#" become
	 * "Abcdef123!##Xyzuvw789#", with a key made of the user name plus a fixed suffix. Any
	 * encryption exception is printed, and "" is returned.
	 */
	private String encryptStr() {
		if (TextUtils.isEmpty(pwdoldValue) || TextUtils.isEmpty(pwdNewValue)) {
			return "";
		}

		unixTime = Tools.getServerTimeNowStr();
		pwdCombined = pwdoldValue + "##" + pwdNewValue;
		try {
			return aesEncryptToBytes(pwdCombined, Settings.getUserName() + "aaaaa");


		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * AES accepts a key of 16, 24 or 32 bytes only; any other UTF-8 length of the key string makes
	 * init throw, and the caller turns that into "".
	 */
	public String aesEncryptToBytes(String content, String key)
			throws Exception {
		byte[] keyBytes = key.getBytes("utf-8");

		SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes,
				"AES");

		Cipher cipher = Cipher
				.getInstance("AES/ECB/NoPadding");

		cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);

		// 加密内容补零到16字节的整数倍
		byte[] contDat = content.getBytes("utf-8");
		// The content is padded with zero bytes to the next multiple of 16, because the NoPadding
		// transformation rejects input of any other length. A 20-byte input has num = 4, so it
		// becomes a 32-byte buffer whose last 12 bytes are zero; a 16-byte input stays 16 bytes.
		int len = contDat.length;
		int num = len % 16;
		byte[] newContDat = new byte[len + (num > 0 ? 16 - num : 0)];
		Log.i("contDat123", newContDat.length + "");

		for (int i = 0; i < contDat.length; i++) {
			newContDat[i] = contDat[i];
		}

		byte[] encrypted = cipher
				.doFinal(newContDat);

        // 转成base64
        String zhuanbase = new String(android.util.Base64.encode(encrypted, android.util.Base64.DEFAULT));

		// Base64 DEFAULT output ends with a newline, and trim removes it from the ends; any line
		// breaks inside the output are kept.
		return zhuanbase.trim();

	}

	/**
	 * Appends spaces up to the next multiple of 16 and always adds at least one, so a 3-character
	 * text gets 13 spaces and a 16-character text gets 16.
	 */
	private static String padString(String text) {
		int i = 16 - text.length() % 16;
		for (int j = 0; j < i; j++) {
			text += " ";
		}
		return text;
	}

	/**
	 * Logs the user out after a successful change: it resets the login flags and global device
	 * settings, releases the databases, clears group data and the stored password, stops services,
	 * halts the engine and cancels alarms, then opens SplashActivity with delete "1" and finishes
	 * every activity in PublicWay.activity, this one included.
	 */
	private void exitAPP() {
		Settings.ISFIRST_LOGIN = true;
		Settings.SAFETY_LOGIN = true;
		Systems.saveUUID("APPThid", "");
		DataBaseService.getInstance().releaseDbObject();
		CallHistoryDatabase.getInstance(SipUAApp.mContext).releasCallHistoryDbObject();
		TalkBackNew.getInstance().unregisterPttGroupChangedReceiver();
		CustomGroupUtil.getInstance().clearPttGroupInfo();
		Tools.cleanGrpID();
		DeviceInfo.svpnumber="";
		DeviceInfo.https_port ="";
		DeviceInfo.http_port = "";
		DeviceInfo.defaultrecnum="";
		Receiver.getGttProcess().quit();
		AddressBooksStateUtils.groupClear();
		if (InspectSerivce.getService() != null) {
			Log.e("AAAAAA", "NOTIFY_DELETE_OB");
			InspectSerivce.getService().deleteObserver();
		}
		SharedPreferences.Editor editor = mypre.edit();
		editor.putString("password", "");
		editor.commit();
		Tools.onPreLogOut();
		Settings.mUserName = null;
		Settings.mPassword = null;
		stopService(new Intent(this, FlowRefreshService.class));

		// 状态栏清空
		if (!mypre.getBoolean("recodeflag", DeviceInfo.CONFIG_BAOHUO)) {
			Intent intent = new Intent(SipUAApp.mContext, NotificationService.class);
			SipUAApp.mContext.stopService(intent);
			Intent cancelNoticeIntent = new Intent(SipUAApp.mContext, CancelNoticeService.class);
			SipUAApp.mContext.stopService(cancelNoticeIntent);
			Intent killNotificationsIntent = new Intent(SipUAApp.mContext, KillNotificationsService.class);
			SipUAApp.mContext.stopService(killNotificationsIntent);
		}

		// The engine is told to expire before halt is called further down, and onText(3, …) runs
		// between those two steps.
		Receiver.engine(this).expire(-1);
		Receiver.onText(3, null, 0, 0L);

		SharedPreferences preferences = getSharedPreferences("notifyInfo", Context.MODE_PRIVATE);
		preferences.edit().clear().commit();

		Receiver.engine(this).halt();
		stopService(new Intent(this, AlarmService.class));
		DeviceInfo.ISAlarmShowing = false;
		Receiver.alarm(0, OneShotAlarm.class);
		Receiver.alarm(0, MyHeartBeatReceiver.class);
		sendBroadcast(new Intent("com.ralrebex.sipua.exitActivity"));
		// FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing SplashActivity; the loop
		// below then finishes the activities that registered themselves in onCreate.
		Intent gotoLogin = new Intent(ChangePasswordActivity.this, SplashActivity.class);
		gotoLogin.putExtra("delete", "1");
		gotoLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(gotoLogin);
		for (int i = 0; i < PublicWay.activity.size(); i++) {
			if (null != PublicWay.activity.get(i)) {

				PublicWay.activity.get(i).finish();
			}
		}

	}

	/**
	 * Setting the texts fires the field watchers, which then refresh the hints and the OK button
	 * state for the empty fields.
	 */
	private void empty() {
		oldPwd.setText("");
		newPwd.setText("");
		okPwd.setText("");
	}

	/**
	 * Shows a centered popup that dims the window to half opacity and swallows the back key, so
	 * the only way out is the confirm button, which dismisses the popup and logs out through
	 * exitAPP.
	 */
	private void succeedDialog() {
		View popView = LayoutInflater.from(this).inflate(R.layout.pawpop, null);
		PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView yes = (TextView) popView.findViewById(R.id.xq_yes);
		TextView rate = (TextView) popView.findViewById(R.id.xq_biao);
		TextView content = (TextView) popView.findViewById(R.id.xq_edtInput);
		ChangePasswordActivity.this.setAlpha(this, 0.5f);
		popupWindow.setAnimationStyle(R.style.PicturePop);

		popView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				// Keys other than back are passed on to the activity's onKeyUp.
				return ChangePasswordActivity.super.onKeyUp(keyCode, event);
			}
		});

		rate.setText("修改密码");
		content.setText("修改密码成功请重新登录！");
		yes.setText("确认");
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				exitAPP();
				MyLog.v("changepwd", "重新登录。。。。。。。。");
			}
		});
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, -1, -2);


	}

	/**
	 * Changes the alpha of the whole activity window; 0.5 makes the screen behind the popup appear
	 * dimmed.
	 */
	public void setAlpha(Activity activity, float alpha) {
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		params.alpha = alpha;
		activity.getWindow().setAttributes(params);
	}

	/**
	 * Shows a failure alert whose OK button clears all three fields so the user can start over.
	 */
	private void failureDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.passwd_change_failure));
		builder.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						empty();
						MyLog.v("changepwd", "修改失败。。。。。。。。");
					}
				});
		builder.create().show();
	}

	/**
	 * Both actions dismiss the progress dialog, pause for 100 ms on the main thread before showing
	 * their dialog, and make OK clickable again.
	 */
	private BroadcastReceiver refreshBroadcast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(CHANGE_PWD_SUCCEED)) {
				Tools.prDaiLogdismiss();
				SystemClock.sleep(100);
				succeedDialog();
				ok.setClickable(true);
			}

			if (intent.getAction().equalsIgnoreCase(CHANGE_PWD_FAILURE)) {
				Tools.prDaiLogdismiss();
				SystemClock.sleep(100);
				failureDialog();
				ok.setClickable(true);
			}

		}
	};

	/**
	 * Unregisters the receiver added in onCreate, closes any progress dialog still showing and
	 * stops a running SMS countdown.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshBroadcast);
		Tools.prDaiLogdismiss();
		disPose();
	}
}
