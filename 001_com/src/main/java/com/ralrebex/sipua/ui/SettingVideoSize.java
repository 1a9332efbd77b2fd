package com.ralrebex.sipua.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrebex.sipua.R;

/**
 * Video quality of one video action (extra com.ralrebex.extra.VIDEO_ACTION: call, upload or
 * monitor) for each camera resolution (code "2" 720p, "6" VGA, "5" QVGA): a triple
 * "I-frame interval,frame rate,bit rate in kbit/s" kept in the app preferences under
 * {@link #getCurVideoSize}. The video screens read it from there.
 */
public class SettingVideoSize extends Activity {
	public static final String EXTRA_ACTION = "com.ralrebex.extra.VIDEO_ACTION";
	public static final String EXTRA_TITLE = "com.ralrebex.extra.VIDEO_TITLE";
	public static final String DEFAULT_VALUE = "5,10,300";
	private static final String PREFS = "com.ralrebex.sipua_preferences";
	private static final String[] RESOLUTIONS = { "2", "6", "5" };
	private static final int[] FIELDS = { R.id.video_size_720p, R.id.video_size_vga, R.id.video_size_qvga };

	private String mAction;

	/** The preference key of the quality of a resolution for an action. */
	public static String getCurVideoSize(String resolution, String action) {
		return action + "_video_size_" + resolution;
	}

	/** Writes the default quality of each resolution of the action where none is set. */
	public static void setDefaultValue(String action, Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		for (String resolution : RESOLUTIONS) {
			String key = getCurVideoSize(resolution, action);
			if (!prefs.contains(key)) {
				editor.putString(key, DEFAULT_VALUE);
			}
		}
		editor.commit();
	}

	/** A valid quality: three whole numbers separated by commas. */
	static boolean isValid(String value) {
		String[] parts = value.split(",");
		if (parts.length != 3) {
			return false;
		}
		for (String part : parts) {
			if (!part.trim().matches("\\d+")) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_setting_video_size);
		mAction = getIntent().getStringExtra(EXTRA_ACTION);
		if (mAction == null) {
			mAction = "com.ralrebex.action.VIDEO_CALL";
		}
		((TextView) findViewById(R.id.video_size_title)).setText(getIntent().getStringExtra(EXTRA_TITLE));
		setDefaultValue(mAction, this);
		final SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
		for (int i = 0; i < RESOLUTIONS.length; i++) {
			((EditText) findViewById(FIELDS[i])).setText(prefs.getString(getCurVideoSize(RESOLUTIONS[i], mAction), DEFAULT_VALUE));
		}
		findViewById(R.id.video_size_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = prefs.edit();
				for (int i = 0; i < RESOLUTIONS.length; i++) {
					String value = ((EditText) findViewById(FIELDS[i])).getText().toString().replace(" ", "");
					if (!isValid(value)) {
						Toast.makeText(SettingVideoSize.this, R.string.ui_video_size_invalid, Toast.LENGTH_SHORT).show();
						return;
					}
					editor.putString(getCurVideoSize(RESOLUTIONS[i], mAction), value);
				}
				editor.commit();
				finish();
			}
		});
		findViewById(R.id.video_size_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
