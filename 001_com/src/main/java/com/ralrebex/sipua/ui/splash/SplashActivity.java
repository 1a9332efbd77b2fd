package com.ralrebex.sipua.ui.splash;

import android.Manifest;
import android.os.Bundle;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.basic.BasicMainActivity;
import com.ralrebex.sipua.welcome.RxPermissionUtil;

/**
 * The phone UI's launcher: shows the splash screen over the auto-login flow of
 * {@link BasicMainActivity}, which goes on in the background, and then opens the main screen.
 */
public class SplashActivity extends BasicMainActivity {
	private static final long SPLASH_TIME = 2000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing()) {
			return;
		}
		setContentView(R.layout.ui_splash_activity);
		// the start asks for the storage that the IM screens check (MainAct, the chats) and only tell of
		RxPermissionUtil.requestDangerousPermissionsWithRetry(this, null, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		showMainScreen(SPLASH_TIME);
	}
}
