package com.ralrebex.sipua.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.ralrebex.sipua.R;

/** Opens a page of the system settings by its action (android.settings.*). */
public class AppJumpSettingUtils {
	public static void jumpSystemActivity(Context context, String action) {
		Intent intent = new Intent(action);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, R.string.ui_no_settings_page, Toast.LENGTH_SHORT).show();
		}
	}
}
