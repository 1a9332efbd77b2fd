/*
 * Shows one stored push record in a form: the request id comes from the launching Intent, the
 * record is read through ReceivePushDBManager, and its user id, source id and notice type fill the
 * editable fields. The Cancel button closes the screen.
 */
package com.ralrebex.im.module.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belritia.im.kit.db.bean.ReceivePushDBInfo;
import com.belritia.im.kit.managers.ReceivePushDBManager;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.sipua.R;

public class UpdatePushAct extends BaseActivity implements android.view.View.OnClickListener{

	private TextView requestID  , Confirm , Cancel;
	private EditText currentUserId , sourceId , noticeType;
	private Intent intent;
	private ReceivePushDBInfo info;
	private long requestId;
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// init must run before getData, because setData writes into the views that init looks up.
		init();
		getData();
	}

	private void getData() {
		intent = getIntent();
		info = new ReceivePushDBInfo();
		// An Intent without pushRequestId yields -1, which is passed on to the query unchanged.
		requestId = intent.getLongExtra("pushRequestId", -1);
		info = ReceivePushDBManager.instance().queryReceivePush(CTX, requestId);
		setData();
		
	}
	
	private void setData()
	{
		requestID.setText(String.valueOf(requestId));
		currentUserId.setText(String.valueOf(info.getCurrentUserId()));
		sourceId.setText(String.valueOf(info.getSourceId()));
	    // The notice type is cast to int so the field shows it as a number.
	    noticeType.setText(String.valueOf((int) info.getNoticeType()));
	}

	private void init() {
		requestID = (TextView) findViewById(R.id.requestID);
		currentUserId = (EditText) findViewById(R.id.currentUserId);
		sourceId = (EditText) findViewById(R.id.sourceId);
		noticeType = (EditText) findViewById(R.id.noticeType);
		Confirm = (TextView) findViewById(R.id.updateConfirm);
		Confirm.setOnClickListener(this);
		Cancel = (TextView) findViewById(R.id.updateCancel);
		Cancel.setOnClickListener(this);
		
	}

	@Override
	protected int getContentViewID() {
		return R.layout.setting_update_push_act;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.updateCancel:
			finish();
			break;
		}
	}

}
