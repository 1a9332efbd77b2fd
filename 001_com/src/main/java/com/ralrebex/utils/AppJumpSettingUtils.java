package com.ralrebex.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Opens a system settings screen by its action (android.settings.*).
 */
public class AppJumpSettingUtils {

	public static void jumpSystemActivity(Context context, String action) {
		Intent intent = new Intent(action);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, action, Toast.LENGTH_SHORT).show();
		}
	}
}
