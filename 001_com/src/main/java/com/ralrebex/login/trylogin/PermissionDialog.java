package com.ralrebex.login.trylogin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.ralrebex.audio.CustomDialogSure;
import com.ralrebex.settings.AboutbxActivity;
import com.ralrebex.sipua.R;

/**
 * 试用登录的权限申明对话框
 */
public class PermissionDialog {
	/**
	 * 权限申明提示框
	 * 
	 * @param ctx
	 */
	public  static void ShowPermissionDialog(final Context ctx) {
		CustomDialogSure.Builder builder = new CustomDialogSure.Builder(ctx);
		builder.setTitle(R.string.limits_text)
				.setMessage(ctx.getResources().getString(
						R.string.details))
				.setMessage2(
						ctx.getResources()
								.getString(R.string.here_at))
				.setTextButton(new DialogInterface.OnClickListener() {
					// Opens AboutbxActivity from ctx without FLAG_ACTIVITY_NEW_TASK, so ctx is
					// expected to be an Activity. The dialog is closed after the launch.
					public void onClick(DialogInterface dialog, int id) {
						Intent intent = new Intent(ctx,
								AboutbxActivity.class);
						ctx.startActivity(intent);
						dialog.cancel();
					}

				})
				.setPositiveButton(
						ctx.getResources().getString(R.string.sure),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								// The positive button only dismisses the dialog.
								dialog.cancel();
							}
						}).create().show();

	}
}
