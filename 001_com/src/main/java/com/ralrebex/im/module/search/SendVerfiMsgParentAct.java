/*
 * Shows a verification message screen with a send button, a cancel arrow, a title and a message
 * input kept in a protected field for subclasses. Pressing send only finishes any open
 * PersonInfoCheckAct through ArrowIMActManager; this class never reads the message text.
 */
package com.ralrebex.im.module.search;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.belritia.im.kit.base.ArrowIMActManager;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.module.detail.person.PersonInfoCheckAct;
import com.ralrebex.sipua.R;

/**
 * 添加朋友、请求群验证消息 
 */
public class SendVerfiMsgParentAct extends BaseActivity {

	/*----------------------------------view------------------------------*/
	protected EditText msgInput;// 输入框

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		topBar.setRightText(R.string.send);
		topBar.setcancleArrow(true);
		msgInput=(EditText)findViewById(R.id.msgInput);
		super.setActionTitle(R.string.check_info); // 设置标题
	}

	@Override
	protected int getContentViewID() {
		return R.layout.friend_send_verify_msg_act;
	}

	@Override
	public void onRightClick(View v) {
		ArrowIMActManager.finishActivity(PersonInfoCheckAct.class);
	}
}
