/*
 * Change-password screen. It shows the current login name and checks three trimmed inputs in
 * order: none may be empty, new and confirm must match, and the MD5 of the old input must equal
 * the password held in the engine's app config. Only then does it send an UpdatePasswordRequest
 * with MD5 hashes of the old and new passwords. On a zero result code a dialog appears that cannot
 * be closed by an outside tap, and its confirm button wipes preferences except language, logs out
 * and finishes MainAct.
 */
package com.ralrebex.im.module.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.httprequest.ArrowHttpProcessListener;
import com.belritia.arrow.core.httprequest.request.user.UpdatePasswordRequest;
import com.belritia.arrow.core.httprequest.result.BaseResBean;
import com.belritia.arrow.utils.encrypt.MD5Util;
import com.belritia.im.kit.base.ArrowIMActManager;
import com.belritia.im.kit.common.dialog.ArrowIMCommonDialog;
import com.belritia.im.kit.utils.ArrowIMSharePrefUtil;
import com.belritia.im.kit.utils.StringUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.module.MainAct;
import com.ralrebex.sipua.R;

public class SettingMotifyPwdAct extends BaseActivity{
	
	private TextView currentLoginNameTxt,nextModifyBtn;
	private EditText oldPwdInput,newPwdInput,confirmPwdInput;
	/**
	 * Captured from the app config in initView and compared with the MD5 of the typed old
	 * password, so it is expected to hold that hash form.
	 */
	private String password;
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		init();
		
		topBar.setcancleArrow(true);
		topBar.setActTitle(getString(R.string.motify_pwd));
		nextModifyBtn.setOnClickListener(listener);
		
		String currentLoginName = ArrowIMEngine.getInstance().getAppConfig().getLoginName();
		currentLoginNameTxt.setText(currentLoginName);
		password = ArrowIMEngine.getInstance().getAppConfig().getPassword();
		
	}
	
	private void init(){
		currentLoginNameTxt = (TextView)findViewById(R.id.currentLoginNameTxt);
		oldPwdInput = (EditText)findViewById(R.id.oldPwdInput);
		newPwdInput = (EditText)findViewById(R.id.newPwdInput);
		confirmPwdInput = (EditText)findViewById(R.id.confirmPwdInput);
		nextModifyBtn = (TextView)findViewById(R.id.nextModifyBtn);
	}
	
	@Override
	protected int getContentViewID() {
		return R.layout.setting_motify_pwd_act;
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.nextModifyBtn) {
				next();
			}
		}
	};
	
	
	/**
	 * The first failing check shows a toast and returns. For example old "abc", new "x1" and
	 * confirm "x2" stop at the mismatch toast without any request.
	 */
	private void next(){
		String old = oldPwdInput.getText().toString().trim();
		String newPwd = newPwdInput.getText().toString().trim();
		String confirm = confirmPwdInput.getText().toString().trim();
		 
		if (StringUtils.isEmpty(old)) {
			ToastUtils.showShort(CTX, getString(R.string.old_pwd_not_null));
			return;
		}
		
		if (StringUtils.isEmpty(newPwd)) {
			ToastUtils.showShort(CTX, getString(R.string.new_pwd_not_null));
			return;
		}
		
		if (StringUtils.isEmpty(confirm)) {
			ToastUtils.showShort(CTX, getString(R.string.confirm_pwd_not_null));
			return;
		}
		
		if (!newPwd.equals(confirm)) {
			ToastUtils.showShort(CTX, getString(R.string.twice_pwd_not_same));
			return;
		}
		if (!password.equals(MD5Util.getMD5Code(old))) {
			ToastUtils.showLong(CTX, getString(R.string.old_pwd_error));
			return ;
		}
		UpdatePasswordRequest req = new UpdatePasswordRequest(CTX);
		req.setCurrentUserId(getCurrentUserId());
		req.setOldPassword(MD5Util.getMD5Code(old));
		req.setPassword(MD5Util.getMD5Code(newPwd));
		req.setDeviceType(1);
		// The progress dialog shown here is dismissed in both onSuccess and onError.
		showProgressDialog();
		HttpListener listener = new HttpListener(); 
		listener.setPassWord(confirm);
		ArrowClient.UserOperator.updateUserPassword(CTX, req, listener);
	}
	
	private class HttpListener extends ArrowHttpProcessListener<BaseResBean> {
		private String password;
		public void setPassWord(String pwd){
			this.password = pwd;
		}
		
		@Override
		public void onSuccess(BaseResBean res) {
			dismissProgressDialog();
			// Only result code 0 counts as success; any other code gets the failure toast.
			if (res.getCode() == 0) {
				 ArrowIMCommonDialog dialog = new ArrowIMCommonDialog(CTX, R.style.dialog,dialogListener,true);
				//修改密码成功没有直接调用登出，在dialogListener 中
				 dialog.setCanceledOnTouchOutside(false);
				  dialog.setSingleTxt(getString(R.string.confirm));
				 dialog.setSingleTxtColor(Color.BLACK);
				 dialog.setTitleTxt(getString(R.string.pwd_change_tips));
				 dialog.show();
			} else {
				 ToastUtils.showShort(CTX, getString(R.string.pwd_change_fail)); 
			}
		}
		
		@Override
		public void onError(Throwable t) {
			dismissProgressDialog();
			ToastUtils.showShort(CTX, getString(R.string.pwd_change_fail));
		}
	}
	
	
	/**
	 * Handles the success dialog's confirm button with the same sequence as the settings logout:
	 * it saves the language code, clears all preferences, restores the code, logs out and finishes
	 * MainAct. Exceptions are printed and swallowed.
	 */
	private View.OnClickListener dialogListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.singleTxt) {
				try {
					ArrowIMEngine.getInstance().getAppConfig().getLoginName();
					int type = ArrowIMSharePrefUtil.getInt(CTX, "language",0); 
					ArrowIMSharePrefUtil.clearAllData(CTX);
					ArrowIMSharePrefUtil.saveInt(CTX, "language", type);
					//账号登出
					ArrowClient.logout(CTX,true);
					ArrowIMActManager.finishActivity(MainAct.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
	};
	
}
