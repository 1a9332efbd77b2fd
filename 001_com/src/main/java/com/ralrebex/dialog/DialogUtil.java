package com.ralrebex.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.ralrebex.toast.MyToast;

/**
 * The app's small dialogs: a notice with one button, a wait dialog, a short message.
 */
public class DialogUtil {

	/** A notice the user closes with its one button. */
	public static AlertDialog showCheckDialog(Context context, String title, String message, String buttonText) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(buttonText, null)
				.create();
		dialog.show();
		return dialog;
	}

	/** A wait dialog with a spinner and the text; the caller dismisses it. */
	public static ProgressDialog showProcessDailog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	public static void dismissProcessDailog(ProgressDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/** A short message; show false shows nothing. */
	public static void showMessage(boolean show, Context context, String message) {
		MyToast.showToast(show, context, message);
	}
}
