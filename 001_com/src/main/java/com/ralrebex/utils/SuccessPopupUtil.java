package com.ralrebex.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one loading dialog of the evidence upload: shown while files go up, its text following
 * the progress.
 */
public class SuccessPopupUtil {

	private static ProgressDialog sDialog;

	public static void showLoadingDialog(Context context) {
		hideLoadingDialog();
		sDialog = new ProgressDialog(context);
		sDialog.setCancelable(false);
		sDialog.setMessage("");
		sDialog.show();
	}

	public static void updateLoadingText(String text) {
		if (sDialog != null) {
			sDialog.setMessage(text);
		}
	}

	public static void hideLoadingDialog() {
		if (sDialog != null) {
			if (sDialog.isShowing()) {
				sDialog.dismiss();
			}
			sDialog = null;
		}
	}
}
