/*
 * Lets the user pick automatic, Chinese or English display language and applies the choice
 * immediately. The incoming intent's "languageType" extra (1, 2 or 3, the same codes as AUTO,
 * CHINESE and ENGLISH) marks the current choice with a check image. A click on a row moves the
 * check, rewrites the resources' configuration locale and stores the matching code under the
 * "language" preference. When the locale changes, or in automatic mode, the main activity is
 * finished and started again so it reloads its text in the new language.
 */
package com.ralrebex.im.module.setting;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belritia.im.kit.base.ArrowIMActManager;
import com.belritia.im.kit.utils.ArrowIMSharePrefUtil;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.module.MainAct;
import com.ralrebex.sipua.R;

import java.util.Locale;

/**
 * Description：语言设置界面<br>
 */
public class LanguageSettingAct extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout autoRela;
	private RelativeLayout chineseRela;
	private RelativeLayout englishRela;
	private ImageView autoImage;
	private ImageView chineseImage;
	private ImageView englishImage;

	/**
	 * Codes written to the "language" preference and read from the "languageType" extra; the
	 * methods below compare against the literals 1, 2 and 3 rather than these constants.
	 */
	public static final int AUTO = 1;
	public static final int CHINESE = 2;
	public static final int ENGLISH = 3;

	@Override
	protected int getContentViewID() {
		return R.layout.setting_language_act;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		topBar.setActTitle(getResources().getString(R.string.language));
		topBar.setcancleArrow(true);
		// initView() must run before initIntent(), because languageShowselected writes to the
		// image views that initView looks up.
		initView();
		initIntent();
	}

	private void initView() {
		autoRela = (RelativeLayout) findViewById(R.id.autoSettingRela);
		chineseRela = (RelativeLayout) findViewById(R.id.chineseSettingRela);
		englishRela = (RelativeLayout) findViewById(R.id.englishSettingRela);
		autoImage = (ImageView) findViewById(R.id.autoSettingImage);
		chineseImage = (ImageView) findViewById(R.id.chineseSettingImage);
		englishImage = (ImageView) findViewById(R.id.englishSettingImage);

		autoRela.setOnClickListener(this);
		chineseRela.setOnClickListener(this);
		englishRela.setOnClickListener(this);
	}

	private void initIntent() {
		Intent intent = getIntent();
		// Without the extra, no check image is touched and the layout's own visibility stays as it
		// is.
		if (intent.hasExtra("languageType")) {
			int languageType = intent.getIntExtra("languageType", 0);
			languageShowselected(languageType);
		}
	}

	
	/**
	 * Shows one check image and hides the other two; any value outside 1 to 3 leaves all three
	 * unchanged.
	 */
	private void languageShowselected(int languageType) {
		
		if (languageType == 1) {
			autoImage.setVisibility(View.VISIBLE);
			chineseImage.setVisibility(View.GONE);
			englishImage.setVisibility(View.GONE);
		}else if(languageType == 2) {
			chineseImage.setVisibility(View.VISIBLE);
			autoImage.setVisibility(View.GONE);
			englishImage.setVisibility(View.GONE);
		}else if (languageType == 3) {
			englishImage.setVisibility(View.VISIBLE);
			chineseImage.setVisibility(View.GONE);
			autoImage.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.autoSettingRela:
			autoImage.setVisibility(View.VISIBLE);
			chineseImage.setVisibility(View.GONE);
			englishImage.setVisibility(View.GONE);
			// Automatic mode passes Locale.getDefault() with isAuto set, so the main activity
			// restarts even when that locale equals the current one.
			switchLanguage(Locale.getDefault(), true);
			// The preference is written after switchLanguage, which may already have called
			// finish(); the write still runs because finish() does not end the current method.
			ArrowIMSharePrefUtil.saveInt(CTX, "language", 1);
			break;
		case R.id.chineseSettingRela:
			chineseImage.setVisibility(View.VISIBLE);
			autoImage.setVisibility(View.GONE);
			englishImage.setVisibility(View.GONE);
			switchLanguage(Locale.CHINESE, false);
			ArrowIMSharePrefUtil.saveInt(CTX, "language", 2);
			break;
		case R.id.englishSettingRela:
			englishImage.setVisibility(View.VISIBLE);
			chineseImage.setVisibility(View.GONE);
			autoImage.setVisibility(View.GONE);
			switchLanguage(Locale.ENGLISH, false);
			ArrowIMSharePrefUtil.saveInt(CTX, "language", 3);
			break;
		}
	}

	private void switchLanguage(Locale locale, boolean isAuto) {
		Resources resources = getResources();
		Configuration configuration = resources.getConfiguration();
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		// The previous locale is captured before the field is overwritten so it can be compared
		// with the new one afterwards.
		Locale systemLocale = configuration.locale;
		configuration.locale = locale;
		resources.updateConfiguration(configuration, displayMetrics);
		// Example: if the current locale is English and the user picks Chinese, the locales
		// differ, so MainAct is closed through the activity manager, this screen finishes and a
		// fresh MainAct starts. Picking English again in that state leaves everything open.
		if (isAuto || !systemLocale.equals(configuration.locale)) {
			ArrowIMActManager.finishActivity(MainAct.class);
		}
		if (isAuto) {//自动模式， 重新启动app
			finish();
			Intent intent = new Intent(this, MainAct.class);
			startActivity(intent);
		} else {
			if (!systemLocale.equals(configuration.locale)) {
				finish();
				Intent intent = new Intent(this, MainAct.class);
				startActivity(intent);
			}
		}

	}
}
