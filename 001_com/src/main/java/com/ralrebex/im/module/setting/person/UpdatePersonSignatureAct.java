/*
 * Signature variant of the shared edit screen. Saving sends whatever is typed, empty text
 * included, and closes the screen. Leaving by the top-left button or the back key first asks for
 * confirmation in a dialog.
 */
package com.ralrebex.im.module.setting.person;

import android.view.KeyEvent;
import android.view.View;

import com.belritia.im.kit.common.dialog.ArrowIMCommonDialog;
import com.belritia.im.kit.utils.StringUtils;
import com.ralrebex.sipua.R;

/**
 * 设置签名
 * 
 */
public class UpdatePersonSignatureAct extends UpdatePersonInfoParentAct {


	/**
	 * Created on first use in showExitDialog and reused afterwards.
	 */
	private ArrowIMCommonDialog exitDialog;

	@Override
	protected void confirm(String content) {

		StringUtils.isEmpty(content);
		super.sendBroad(content);
		finish();

	}


	@Override
	protected boolean isAge() {
		return false;
	}

	@Override
	protected int getDefaultInputHintRes() {
		return R.string.signature;
	}

	@Override
	protected int getDefaultTopRes() {
		return R.string.signature;
	}

	@Override
	public void onLeftClick(View view) {

		showExitDialog();
	}

	public void showExitDialog() {
		// The dialog is built once; its confirm button closes the screen without saving, and
		// cancel only dismisses it.
		if (exitDialog == null) {
			exitDialog = new ArrowIMCommonDialog(CTX, R.style.dialog, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int id = v.getId();

					if (id == R.id.cancelTxt) {
						if (exitDialog != null) {
							exitDialog.dismiss();
						}

					} else if (id == R.id.confirmTxt) {
						exitDialog.dismiss();
						finish();
					}

				}
			}, false);
			exitDialog.setTitleTxt(getResources().getString(R.string.quit_signature_edit));
			exitDialog.setCancelTxt(getResources().getString(R.string.cancel));

			exitDialog.setConfirmTextColor(getResources().getColor(R.color.red));

			exitDialog.setConfirmTxt(getResources().getString(R.string.quit));
		}

		exitDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held back key opens the dialog, and returning true stops the
		// default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			showExitDialog();
			return true;

		}

		return super.onKeyDown(keyCode, event);

	}
}
