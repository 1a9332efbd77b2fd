package com.ralrebex.sipua.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.welcome.DeviceInfo;

/**
 * The settings screen opened from "My": the basic settings ({@link JiFragment}) or the advanced
 * ones ({@link GaoFragment}); extra "click_type" true opens the basic page first. The two titles
 * switch between the pages.
 */
public class SettingZHActivity extends FragmentActivity implements View.OnClickListener {
	public static final String EXTRA_CLICK_TYPE = "click_type";

	private boolean mBasic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_setting_zh_activity);
		// the skin as the screens around it read it: the dark one paints the page under its fragments' white text
		DeviceInfo.CONFIG_SKIN_TYPE = getSharedPreferences(Settings.sharedPrefsFile, MODE_PRIVATE).getInt("skinId", 0);
		if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
			findViewById(R.id.setting_zh_bg).setBackgroundResource(R.drawable.bg_blue);
			((TextView) findViewById(R.id.setting_zh_back)).setTextColor(getResources().getColor(R.color.white));
			((TextView) findViewById(R.id.setting_zh_basic)).setTextColor(getResources().getColorStateList(R.color.ui_setting_tab_dark));
			((TextView) findViewById(R.id.setting_zh_advanced)).setTextColor(getResources().getColorStateList(R.color.ui_setting_tab_dark));
		}
		findViewById(R.id.setting_zh_back).setOnClickListener(this);
		findViewById(R.id.setting_zh_basic).setOnClickListener(this);
		findViewById(R.id.setting_zh_advanced).setOnClickListener(this);
		Fragment restored = getSupportFragmentManager().findFragmentById(R.id.setting_zh_content);
		showPage(restored != null ? restored instanceof JiFragment : getIntent().getBooleanExtra(EXTRA_CLICK_TYPE, true));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.setting_zh_back) {
			finish();
		} else if (id == R.id.setting_zh_basic) {
			showPage(true);
		} else if (id == R.id.setting_zh_advanced) {
			showPage(false);
		}
	}

	public boolean isBasicPage() {
		return mBasic;
	}

	private void showPage(boolean basic) {
		Fragment current = getSupportFragmentManager().findFragmentById(R.id.setting_zh_content);
		if (current == null || basic != (current instanceof JiFragment)) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.setting_zh_content, basic ? new JiFragment() : new GaoFragment())
					.commitAllowingStateLoss();
		}
		mBasic = basic;
		findViewById(R.id.setting_zh_basic).setSelected(basic);
		findViewById(R.id.setting_zh_advanced).setSelected(!basic);
	}
}
