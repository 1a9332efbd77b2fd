/*
 * Edits one of three profile fields on a single screen, chosen by the editType int from the
 * intent: 7 for address, 8 for work email, 9 for personal email. initIntent shows only that
 * field's row, prefilled from the content extra, and initTopBar sets the matching title. Saving
 * sends the trimmed text through the RefreshReceiverUtils call for that field and closes the
 * screen. In the two email modes the text must first pass isEmail.
 */
package com.ralrebex.im.module.setting.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.belritia.im.kit.common.broadcast.RefreshReceiverUtils;
import com.belritia.im.kit.utils.LogUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.belritia.im.kit.widget.clearedittext.ClearEditText;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.sipua.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设置地址 工作邮箱 个人邮箱
 */
public class UpdatePersionAddressOrEmailAct extends BaseActivity {

	private RelativeLayout addressRela;

	private ClearEditText addressInput;

	private RelativeLayout jobEmailRela;

	private ClearEditText jobEmailInput;

	private RelativeLayout personalEmailRela;

	private ClearEditText personalEmailInput;
	
	/**
	 * Stays 0 when the type extra is missing, and 0 matches none of the three modes.
	 */
	protected int editType = 0;

	protected String contentValue = null;

	@Override
	protected void initView(Bundle bundle) {
		super.initView(bundle);
		
		init();
		// Must follow init, since it fills and hides the views found there, and must precede
		// initTopBar, which reads editType.
		initIntent();
		
		initTopBar();

	}
	
	private void init() {
		
		addressRela= (RelativeLayout) findViewById(R.id.addressRela);
		
		addressInput= (ClearEditText) findViewById(R.id.addressInput);
		
		jobEmailRela= (RelativeLayout) findViewById(R.id.jobEmailRela);
		
		jobEmailInput= (ClearEditText) findViewById(R.id.jobEmailInput);
		
		personalEmailRela= (RelativeLayout) findViewById(R.id.personalEmailRela);
		
		personalEmailInput= (ClearEditText) findViewById(R.id.personalEmailInput);
		
	}


	private void initIntent() {
		Intent intent = getIntent();
		if (intent.hasExtra("update_item_intent_type_key"))
			editType = intent.getIntExtra("update_item_intent_type_key", 0);
		else {
			LogUtils.e("UpdatePersonInfoItemAct", "intent 传递的参数中 没有 UpdatePersonInfoItemConfig.UPDATE_ITEM_INTENT_TYPE_KEY");
			// finish only marks the activity to close; the rest of this method still runs with
			// editType 0.
			finish();
		}

		if (intent.hasExtra("update_item_content_key"))
			contentValue = intent.getStringExtra("update_item_content_key");
		else
			LogUtils.e("UpdatePersonInfoItemAct", "intent 传递的参数中 没有 UpdatePersonInfoItemConfig.UPDATE_ITEM_INTENT_CONTENT_KEY");

		if (editType == 7) { // address
			
			// The dash placeholder is not copied into the box, so the user starts from an empty
			// field.
			if(!contentValue.equals("——")){
				addressInput.setText(contentValue);
				
			}
			
			jobEmailRela.setVisibility(View.GONE);
			
			personalEmailRela.setVisibility(View.GONE);

		} else if (editType == 8) { // job email
			// A stored value that is not a valid email is left out, so the box starts empty.
			if(isEmail(contentValue)){
				
				jobEmailInput.setText(contentValue);
				
			}
			
			addressRela.setVisibility(View.GONE);
			
			personalEmailRela.setVisibility(View.GONE);
			
		} else if (editType == 9) { // personal email
			if(isEmail(contentValue)){
				
				personalEmailInput.setText(contentValue);
				
			}
			
			jobEmailRela.setVisibility(View.GONE);
			addressRela.setVisibility(View.GONE);
		}

	}

	private void initTopBar() {
		topBar.setcancleArrow(true);
		topBar.setRightText(getResources().getString(R.string.save));
		if (editType == 7) {
			topBar.setActTitle(getResources().getString(R.string.location_setting));
		} else if (editType == 8) {
			topBar.setActTitle(getResources().getString(R.string.jobEmail_setting));
		} else if (editType == 9) {
			topBar.setActTitle(getResources().getString(R.string.personnalEmail_setting));
		}
	}

	public boolean isEmail(String strEmail) {  
		String strPattern ="^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";

		Pattern p = Pattern.compile(strPattern);  
		Matcher m = p.matcher(strEmail);  
		return m.matches();  
	}  

	@Override
	public void onRightClick(View view) {
		super.onRightClick(view);

		if (editType == 7) {
			
			// The address is sent without any format check, and an empty string is sent as well.
			RefreshReceiverUtils.sendPsersonInfoAddressUpdate(CTX, editType, addressInput.getText().toString().trim());
			finish();

		} else if (editType == 8) {
			
			// When the check fails, the toast shows and the screen stays open for correction.
			if(!isEmail(jobEmailInput.getText().toString().trim())){
				ToastUtils.showShort(CTX, getResources().getString(R.string.email_format_error));
				return;
			
			}
			
			RefreshReceiverUtils.sendPsersonInfoJobEmailUpdate(CTX, editType, jobEmailInput.getText().toString().trim());
			finish();

		} else if (editType == 9) {

			if(!isEmail(personalEmailInput.getText().toString().trim())){
				ToastUtils.showShort(CTX, getResources().getString(R.string.email_format_error));
				return;
			
			}
			
			RefreshReceiverUtils.sendPsersonInfoPersonalEmailUpdate(CTX, editType, personalEmailInput.getText().toString().trim());
			finish();

		}

	}
	
	@Override
	protected int getContentViewID() {
		return R.layout.update_person_address_email_act;
	}

}
