/*
 * Base screen that reacts to account events pushed by the IM service. When the same account signs
 * in on another device, one lazily built dialog offers two choices: quit, which logs out and calls
 * ArrowIMActManager.close(), or log in again with the password held in the engine's app config. A
 * later successful login response closes that dialog. A password change notice for device type 2
 * or 3 shows a one-button dialog that wipes stored preferences except the language and then logs
 * out.
 */
package com.ralrebex.im.base;

import android.graphics.Color;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.message.conn.ServerErrorMessage;
import com.belritia.arrow.core.message.login.LoginResult;
import com.belritia.arrow.core.message.login.LoginWithOtherDeviceResponse;
import com.belritia.arrow.core.message.user.DeleteUserRequest;
import com.belritia.arrow.core.message.user.UpdatePasswordNotifyRequest;
import com.belritia.im.kit.base.ArrowIMActManager;
import com.belritia.im.kit.base.ArrowIMBaseActivity;
import com.belritia.im.kit.common.dialog.ArrowIMCommonDialog;
import com.belritia.im.kit.utils.ArrowIMSharePrefUtil;
import com.ralrebex.sipua.R;

public abstract  class BaseActivity extends ArrowIMBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onStart() {
		super.onStart();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
			}
		});
		
	}
	
	@Override
	public void onLoginWithOtherDeviceResponse(LoginWithOtherDeviceResponse loginWithOtherDeviceResponse) {
		// The dialog is created only on the first kick and reused for later ones.
		initSecondLoginDialog();
		// Not cancelable, so Back cannot dismiss it and the user must pick quit or log in again.
		secondLoginDialog.setCancelable(false);
		secondLoginDialog.show();
	}
	
	@Override
	public void onDeleteUser(DeleteUserRequest deleteUserRequest) {
	}
	@Override
	public void onLogout() {
	}
	
	@Override
	public void onServerError(ServerErrorMessage serverErrorMessage) {
	}
	@Override
	public void onLoginResponse(LoginResult loginResult) {
		// Runs for every login result, so the progress shown by the confirm button is hidden even
		// on failure. The kick dialog closes only on LOGIN_SUCCESS, which leaves it open for
		// another try.
		dismissProgressDialog();
		if (loginResult == LoginResult.LOGIN_SUCCESS) {
			if (secondLoginDialog!=null) {
				secondLoginDialog.dismiss();
			}
		}
	}
	
	private void  initSecondLoginDialog(){
		// The null check keeps a single dialog instance across events; its buttons are handled by
		// dialogListener below.
		if (secondLoginDialog ==null) {
			secondLoginDialog = new ArrowIMCommonDialog(CTX, R.style.dialog, dialogListener,false);
			secondLoginDialog.setTitleTxt(getResources().getString(R.string.notify_off));
			secondLoginDialog.setMessageTxt(getResources().getString(R.string.notify_off_body));
			secondLoginDialog.setConfirmTxt(getResources().getString(R.string.notify_off_con));
			secondLoginDialog.setCancelTxt(getResources().getString(R.string.quit));
		}
	}

	/**
	 * ==========================================================
	 * 登录
	 * ==========================================================
	 */
	private View.OnClickListener dialogListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.cancelTxt) {// 退出
				secondLoginDialog.dismiss();

				try {
					// 退出登录
					ArrowClient.logout(CTX, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Logout errors are only printed, so ArrowIMActManager.close() runs even when
				// logout fails.
				ArrowIMActManager.close();

			} else if (id == R.id.confirmTxt) {// 重新登录
				try {
					showProgressDialog();
					// Logs in again as the current user with the stored password; the outcome
					// arrives later in onLoginResponse.
					ArrowClient.login(CTX, getCurrentUserId(), ArrowIMEngine.getInstance().getAppConfig().getPassword());
				} catch (ServiceNotBindException e) {
					// After a bind or remote failure no response will come, so the progress dialog
					// is hidden here.
					dismissProgressDialog();
					e.printStackTrace();
				} catch (RemoteException e) {
					dismissProgressDialog();
					e.printStackTrace();
				}

			}

		}
	};

	@Override
	public void onUpdatePWDLogin(UpdatePasswordNotifyRequest updatePasswordNotifyRequest) {
		//更新密码
		int deviceType = updatePasswordNotifyRequest.getDeviceType();

		// Types 0 and 1 show nothing, 2 gets the tablet title, 3 the desktop title, and any other
		// value gets a dialog with no title.
		if(deviceType==1 ||deviceType ==0 )
			return;

		// A new dialog is made for each notice rather than reusing the kick dialog.
		ArrowIMCommonDialog dialog = new ArrowIMCommonDialog(CTX, R.style.dialog, dialogPwdListener, true);

		if(deviceType== 2){
			dialog.setTitleTxt(getString(R.string.pad_upate_pwd));
		}else if(deviceType == 3){
			dialog.setTitleTxt(getString(R.string.pc_update_pwd));
		}

		dialog.setCanceledOnTouchOutside(false);
		dialog.setSingleTxt(getString(R.string.confirm));
		dialog.setSingleTxtColor(Color.BLACK);
		dialog.show();
	}

	private View.OnClickListener dialogPwdListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.singleTxt) {//确定

				try {
					ArrowIMEngine.getInstance().getAppConfig().getLoginName();
					// The language is read before clearAllData wipes preferences and written back
					// after, so it is the one setting that survives; swapping these steps would
					// lose it.
					int lang = ArrowIMSharePrefUtil.getInt(CTX, "language",0);
					ArrowIMSharePrefUtil.clearAllData(CTX);
					ArrowIMSharePrefUtil.saveInt(CTX,"language",lang);
					// Logout runs only after the wipe; any exception in this block is only
					// printed.
					ArrowClient.logout(CTX, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	};

}
