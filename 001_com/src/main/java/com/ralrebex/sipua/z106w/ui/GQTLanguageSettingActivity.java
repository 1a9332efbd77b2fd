/*
 * Lists language choices and maps the tapped or focused entry to an index into SipUAApp.locales (0
 * to 6). If that locale already equals the current configuration locale, the screen simply closes.
 * Otherwise a confirmation message box opens. On confirm, the locale is applied through the
 * "system_interface" client service and the app is ended through SystemService.killSelf. The index
 * is kept in a field so the dialog callback can read it after handClickEvent returns. The French
 * and Spanish entries are hidden.
 */
package com.ralrebex.sipua.z106w.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.common.service.client.ClientServiceFactory;
import com.ralrebex.sipua.common.service.client.SystemInterfaceService;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.ui.StdMessageBoxActivity;
import com.ralrebex.sipua.z106w.fw.util.PttManagerService;
import com.ralrebex.sipua.z106w.fw.system.SystemService;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;

import java.util.Locale;

public class GQTLanguageSettingActivity extends BasicActivity implements
		View.OnClickListener {
	private final static String TAG = "GQTLanguageSettingActivity";
	private TextView language_rCNSetting;
	private TextView language_rTWSetting;
	private TextView language_enSetting;
	private TextView language_frSetting;
	private TextView language_esSetting;
	private TextView language_idSetting;
	private TextView language_msSetting;
	/**
	 * Shared between handClickEvent and the dialog's confirm callback. A view id outside the
	 * switch leaves the previous value in place, which starts at 0. For example, tapping
	 * language_en stores 2, and SipUAApp.locales[2] is then compared and applied.
	 */
	private int localeIndex = 0;

	@Override
	public int getContentViewId() {
		return 0;
	}

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		Logger.debug(TAG, "onActivityCreate()");

		setContentView(R.layout.z106w_gqt_language_setting);

		setBasicTitle(this.getResources().getString(
				R.string.z106w_settings_language));
		this.showBootomLeftView(getString(R.string.ok));

		language_rCNSetting = (TextView) findViewById(R.id.language_rCN);
		language_rTWSetting = (TextView) findViewById(R.id.language_rTW);
		language_enSetting = (TextView) findViewById(R.id.language_en);
		language_frSetting = (TextView) findViewById(R.id.language_fr);
		language_esSetting = (TextView) findViewById(R.id.language_es);
		language_idSetting = (TextView) findViewById(R.id.language_id);
		language_msSetting = (TextView) findViewById(R.id.language_ms);
		language_rCNSetting.setOnClickListener(this);
		language_rTWSetting.setOnClickListener(this);
		language_enSetting.setOnClickListener(this);
		language_frSetting.setOnClickListener(this);
		language_esSetting.setOnClickListener(this);
		language_idSetting.setOnClickListener(this);
		language_msSetting.setOnClickListener(this);
		// Hidden entries cannot be tapped or focused, but the switch still maps them to indexes 3
		// and 4.
		language_frSetting.setVisibility(View.GONE);
		language_esSetting.setVisibility(View.GONE);
	}

	@Override
	public boolean isSupportDisplayMsg() {
		return false;
	}

	@Override
	public void onClick(View view) {
		// Unlike the intercom screen, clicks here are not debounced.
		handClickEvent(view);
	}

	@Override
	protected boolean onMenuConfrimDown() {
		Logger.debug(TAG, "onMenuConfrimDown()");
		View mFocusView = getCurrentFocus();
		// With nothing focused, the first entry (index 0) is used.
		if (mFocusView == null) {
			mFocusView = language_rCNSetting;
		}
		handClickEvent(mFocusView);
		return true;
	}

	private void handClickEvent(View view) {
		switch (view.getId()) {
		case R.id.language_rCN:
			localeIndex = 0;
			break;
		case R.id.language_rTW:
			localeIndex = 1;
			break;
		case R.id.language_en:
			localeIndex = 2;
			break;
		case R.id.language_fr:
			localeIndex = 3;
			break;
		case R.id.language_es:
			localeIndex = 4;
			break;
		case R.id.language_id:
			localeIndex = 5;
			break;
		case R.id.language_ms:
			localeIndex = 6;
			break;
		default:
			break;
		}
		Locale nLocale = SipUAApp.locales[localeIndex];
		Locale dLocale = this.getResources().getConfiguration().locale;
		// Locale.equals requires language, country and variant to all match, so a locale that
		// differs only in country still triggers the prompt.
		if (nLocale.equals(dLocale)) {
			onBackPressed();
		} else {
			MessageBoxBuilder mb = new MessageBoxBuilder(this);
			// The prompt text is used as a format template, and an application name string is
			// passed in as its argument.
			String contentStr = this.getResources().getString(
					R.string.change_language_prompt);
			if ("release".equals("vt")) {
				contentStr = String.format(contentStr, this.getResources()
						.getString(R.string.vt_app_name));
			} else if ("release".equals("ltx")) {
				contentStr = String.format(contentStr, this.getResources()
						.getString(R.string.gqt_app_name));
			} else {
				contentStr = String.format(contentStr, this.getResources()
						.getString(R.string.app_name));
			}
			mb.setLevel(MessageBoxBuilder.Level.INFO).setTextContent(contentStr)
					.setTitle(this.getResources().getString(R.string.information))
					.setShowCancelBtn(true).setShowConfirmBtn(true)
					.addOnMBButtonClickListener(
							new MessageBoxBuilder.OnMBButtonClickListener() {
								@Override
								public void onPerform(View view) {
									// localeIndex is read when the button is pressed, not when the
									// dialog was built.
									GQTLanguageSettingActivity.this.setLocale(SipUAApp.locales[localeIndex]);
									// The process is ended right after the locale call, so the new
									// language shows on the next start. killSelf runs even when
									// setLocale did nothing.
									SystemService.killSelf();
								}

								@Override
								public void onCancel(View view) {
								}
							}).build().show(StdMessageBoxActivity.class);
		}
	}

	private void setLocale(Locale locale) {
		// The locale is only applied when the PTT manager reports system service support;
		// otherwise this method has no effect.
		if (PttManagerService.getDefault().isSupportSysService()) {
			SystemInterfaceService sis = (SystemInterfaceService) ClientServiceFactory
					.getFactory(SipUAApp.getAppContext()).getService(
							"system_interface");
			sis.setLocale(locale);
		}
	}

	@Override
	public void onActivityStart() {
		Logger.debug(TAG, "onActivityStart()");
	}

	@Override
	public void onActivityPause() {
		Logger.debug(TAG, "onActivityPause()");
	}

	@Override
	public void onActivityStop() {
		Logger.debug(TAG, "onActivityStop()");
	}

	@Override
	public void onActivityResume() {
		Logger.debug(TAG, "onActivityResume()");
	}

	@Override
	public void onActivityDestroy() {
		Logger.debug(TAG, "onActivityDestory()");
	}

}
