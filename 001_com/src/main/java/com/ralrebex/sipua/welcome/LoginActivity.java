package com.ralrebex.sipua.welcome;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.utils.CryptAES;

/**
 * Manual login, used when DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN is off: server address, user name
 * and password are sent to the server's manual-login script (AutoConfigManager.getConfig); once
 * the configuration is stored, SIP registration starts and the screen closes.
 */
public class LoginActivity extends Activity implements IAutoConfigListener {

	private static LoginActivity instance;
	/** Context for messages shown while the login screen is up. */
	public static Context context = SipUAApp.mContext;

	private EditText mServer;
	private EditText mUserName;
	private EditText mPassword;
	private TextView mStatus;
	private AutoConfigManager mConfigManager;

	/** The open login screen, or null. */
	public static LoginActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_login_activity);
		instance = this;
		context = this;
		mServer = (EditText) findViewById(R.id.login_server);
		mUserName = (EditText) findViewById(R.id.login_username);
		mPassword = (EditText) findViewById(R.id.login_password);
		mStatus = (TextView) findViewById(R.id.login_status);
		mConfigManager = new AutoConfigManager(this);
		mConfigManager.setOnFetchListener(this);
		mServer.setText(AutoLoginService.getDefault().getLoginIp());
		mUserName.setText(mConfigManager.fetchLocalUserName());
		mPassword.setText(getSharedPreferences("PassWord", MODE_PRIVATE).getString("password", ""));
		((Button) findViewById(R.id.login_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	private void login() {
		String userName = mUserName.getText().toString().trim();
		if (TextUtils.isEmpty(userName)) {
			Toast.makeText(this, R.string.login_username_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		String password = mPassword.getText().toString();
		AutoLoginService.getDefault().saveLoginIp(mServer.getText().toString().trim());
		getSharedPreferences(AutoConfigManager.PREFERENCES, MODE_PRIVATE).edit()
				.putString(Settings.PREF_USERNAME, CryptAES.AES_Encrypt(CryptAES.keyStr, userName))
				.putString(Settings.PREF_PASSWORD, CryptAES.AES_Encrypt(CryptAES.keyStr, password))
				.commit();
		getSharedPreferences("PassWord", MODE_PRIVATE).edit().putString("password", password).commit();
		Settings.mUserName = null;
		Settings.mPassword = null;
		mStatus.setText(R.string.loginning);
		mConfigManager.getConfig(1, false);
	}

	private void showFailure(final int resId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mStatus.setText(resId);
				Toast.makeText(LoginActivity.this, resId, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void ParseConfigOK() {
		mConfigManager.saveSetting();
		mConfigManager.saveLocalconfig();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (Receiver.mSipdroidEngine == null) {
					Receiver.engine(getApplicationContext());
				} else {
					Receiver.mSipdroidEngine.StartEngine();
				}
				finish();
			}
		});
	}

	@Override
	public void FetchConfigFailed() {
		showFailure(R.string.account_not_exist);
	}

	@Override
	public void FetchConfigFailed403() {
		showFailure(R.string.account_pwd_error);
	}

	@Override
	public void AccountDisabled() {
		showFailure(R.string.account_disable);
	}

	@Override
	public void TimeOut() {
		showFailure(R.string.connect_timeout);
	}

	@Override
	public void parseFailed() {
		showFailure(R.string.error_parse);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mConfigManager.setOnFetchListener(null);
		if (instance == this) {
			instance = null;
		}
		if (context == this) {
			context = SipUAApp.mContext;
		}
	}
}
