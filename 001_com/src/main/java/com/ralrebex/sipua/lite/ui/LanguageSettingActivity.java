/*
 * Shows a language picker and, when an entry is chosen, switches the app's locale and restarts at
 * the home screen. The handler sets the locale on the resources' configuration and stores a
 * numeric language id in private preferences. It then broadcasts the chosen language and country,
 * launches the home screen in a fresh task and finishes every activity in ActivityStack. Only the
 * simplified Chinese and English entries stay visible. The menu key acts as a click on the focused
 * entry. A receiver registered at create and removed at destroy closes the screen on cancel or
 * power-up-key broadcasts.
 */
package com.ralrebex.sipua.lite.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.common.ui.activity.ActivityStack;
import com.ralrebex.sipua.t190.ui.BasicInjectKeyEventActivity;
import com.ralrebex.sipua.z106w.fw.util.NoDoubleClickUtils;
import com.ralrebex.utils.LanguageChange;

import java.util.Locale;

public class LanguageSettingActivity extends BasicInjectKeyEventActivity implements
View.OnClickListener {

	private static final String TAG = "LanguageSettingActivity";

	private TextView languageChinese;
	private TextView traditionalChinese;
	private TextView english;
	private TextView bahasaMelayu;
	private TextView spanish;
	private IntentFilter mFilter;

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		Logger.debug(TAG, "onActivityCreate()");
		// Called before the layout is inflated and before the title string is read from resources.
		LanguageChange.upDateLanguage(this);
		this.setContentView(R.layout.lite_gqt_language_setting);
		this.setBasicTitle(getResources().getString(R.string.setting_language));
		this.languageChinese = (TextView) this.findViewById(R.id.gqt_setting_chinese);
		this.traditionalChinese = (TextView) this
				.findViewById(R.id.gqt_traditional_chinese);
		this.english = (TextView) this.findViewById(R.id.gqt_english);
		this.bahasaMelayu = (TextView) this.findViewById(R.id.gqt_bahasa_melayu);
		this.spanish = (TextView) this.findViewById(R.id.gqt_spanish);

		// Hidden with GONE, these entries can be neither clicked nor focused, so their listeners
		// below only matter if they are made visible again.
		this.traditionalChinese.setVisibility(View.GONE);
		this.bahasaMelayu.setVisibility(View.GONE);
		this.spanish.setVisibility(View.GONE);

		this.languageChinese.setOnClickListener(this);
		this.traditionalChinese.setOnClickListener(this);
		this.english.setOnClickListener(this);
		this.bahasaMelayu.setOnClickListener(this);
		this.spanish.setOnClickListener(this);
		
		mFilter  = new IntentFilter();
		mFilter.addAction("android.intent.action.cancel");
		mFilter.addAction("flyscale.hotkey.power.up"); 
		// Registered on every create; onActivityDestroy must unregister it to keep the pair
		// balanced.
		registerReceiver(recv, mFilter);
	}
	
	private BroadcastReceiver recv = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if ("android.intent.action.cancel".equals(intent.getAction()) || "flyscale.hotkey.power.up".equals(intent.getAction())) {
				finish();
			}
		}
	};

	/**
	 * Clicks inside the NoDoubleClickUtils window are dropped, so one tap cannot switch the
	 * language twice.
	 */
	public void onClick(View v) {
		if (!NoDoubleClickUtils.isDoubleClick())
			handClickEvent(v);
	}

	@Override
	protected boolean onMenuDown() {
		Logger.debug(TAG, "onMenuConfrimDown()");
		View mFocusView = getCurrentFocus();
		// With no focused view the menu key picks simplified Chinese, so pressing it on a fresh
		// screen always switches to that language.
		if (mFocusView == null) {
			mFocusView = languageChinese;
		}
		if (!NoDoubleClickUtils.isDoubleClick())
			handClickEvent(mFocusView);
		return true;
	}

	/**
	 * Maps the clicked entry to a locale, a stored id and a broadcast language/country pair, then
	 * restarts the UI. For example, the English entry sets Locale.ENGLISH, stores languageId 2 and
	 * broadcasts "en" and "EN". The ids are 1 simplified Chinese, 2 English, 3 traditional
	 * Chinese, 4 Malay and 5 Spanish.
	 */
	private void handClickEvent(View v) {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);

		Resources resources = getResources();// 获得res资源对象
		Configuration config = resources.getConfiguration();// 获得设置对象
		DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
		String language = config.locale.getLanguage();
		String country = config.locale.getCountry();
		// An unmatched view id hits default, which leaves the locale and the current language and
		// country unchanged but still stores id 1.
		int languageId = 1;
		switch (v.getId()) {
		case R.id.gqt_setting_chinese:
			config.locale = Locale.SIMPLIFIED_CHINESE;// 简体中文
			language = "zh";
			country = "CN";
			languageId = 1;
			break;
		case R.id.gqt_traditional_chinese:
			config.locale = new Locale("zh", "HK");// 繁體中文
			language = "zh";
			country = "HK";
			languageId = 3;
			break;
		case R.id.gqt_english:
			config.locale = Locale.ENGLISH;// 英语
			language = "en";
			country = "EN";
			languageId = 2;
			break;
		case R.id.gqt_bahasa_melayu:
			config.locale = new Locale("en", "MS");// 馬來
			language = "ms";
			country = "MY";
			languageId = 4;
			break;
		case R.id.gqt_spanish:
			config.locale = new Locale("es", "ES");// 西班牙文
			language = "es";
			country = "ES";
			languageId = 5;
			break;
		default:
			break;
		}
		// Applies the changed locale to this app's resources before the id is saved and the
		// activities are restarted.
		resources.updateConfiguration(config, dm);
		// Logs every locale the device offers; this output is for diagnosis only and does not
		// change the result.
		Locale[] loca = Locale.getAvailableLocales();
		for (Locale local : loca) {
			Log.i("language", "local: " + local);
		}
		// commit() writes synchronously, so the id is stored before finishAll closes the
		// activities below.
		sharedPreferences.edit().putInt("languageId", languageId).commit();
		String languageNew = config.locale.getLanguage();
		String countryNew = config.locale.getCountry();
		Log.i("language", "languageNew: " + languageNew + " ; countryNew: " + countryNew);
		// Receivers get the language and country strings set in the switch, not the ones read back
		// from config.locale.
		Intent intent = new Intent("unipro.language.set");
		intent.putExtra("language", language);
		intent.putExtra("country", country);
		sendBroadcast(intent);
		// NEW_TASK with CLEAR_TASK starts the home screen in a cleared task, and finishAll then
		// closes the remaining screens, so screens opened afterwards are inflated under the new
		// locale.
		Intent intent_ = new Intent(Intent.ACTION_MAIN);
		intent_.addCategory(Intent.CATEGORY_HOME);
		intent_.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent_);
		ActivityStack.getDefault().finishAll();// 关闭其他Activity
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

	/**
	 * Balances the registerReceiver call in onActivityCreate.
	 */
	@Override
	public void onActivityDestroy() {
		if (recv != null) {
			unregisterReceiver(recv);
		}
		Logger.debug(TAG, "onActivityDestory()");
	}

	@Override
	public int getContentViewId() {
		return 0;
	}

}
