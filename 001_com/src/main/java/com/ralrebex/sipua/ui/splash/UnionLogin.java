package com.ralrebex.sipua.ui.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.MainActivity;
import com.ralrebex.sipua.ui.Settings;

/**
 * Password check before the main screen, for accounts whose configuration asks for it
 * (DeviceInfo.CONFIG_SUPPORT_UNICOM_PASSWORD): the typed password must be the account's one.
 */
public class UnionLogin extends Activity {
	private EditText mPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_union_login);
		mPassword = (EditText) findViewById(R.id.union_login_password);
		findViewById(R.id.union_login_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	private void login() {
		String typed = mPassword.getText().toString();
		if (TextUtils.isEmpty(typed)) {
			Toast.makeText(this, R.string.ui_union_login_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!typed.equals(Settings.getPassword())) {
			Toast.makeText(this, R.string.ui_union_login_wrong, Toast.LENGTH_SHORT).show();
			return;
		}
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
