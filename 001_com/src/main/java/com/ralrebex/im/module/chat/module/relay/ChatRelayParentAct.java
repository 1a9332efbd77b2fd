/*
 * Base activity for the forward screens: it loads the message to forward, holds the chosen targets
 * and the relay dialog, and sends the message to each target. initView parses the
 * "turn_message_bk" extra into a ChatInfo and reloads it from the store by its message id.
 * Subclasses call super first and then fill chooseList. confirmSend(list) builds the content once,
 * then for each target sends it through turnSendMessage and saves its log form, and finally
 * reports and finishes.
 */
package com.ralrebex.im.module.chat.module.relay;

import android.os.Bundle;

import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.db.MessageManager;
import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.client.MessageOperator;
import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.arrow.core.message.content.ContentBase;
import com.belritia.arrow.core.message.content.ContentFactory;
import com.belritia.arrow.core.message.idcreator.MessageIdCreator;
import com.belritia.im.kit.common.dialog.ChatRelayDialog;
import com.belritia.im.kit.common.dialog.ChatRelayDialog.RelayInfo;
import com.belritia.im.kit.module.chat.ChatFrag;

import com.belritia.im.kit.utils.ToastUtils;
import com.google.gson.Gson;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.List;

public abstract class ChatRelayParentAct extends BaseActivity {
	
	protected ChatInfo chatInfo;
	
	protected List<RelayInfo> chooseList;
	
	protected ChatRelayDialog dialog;
	

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		String bkStr = getIntent().getStringExtra("turn_message_bk");
		// If the reload below throws ServiceNotBindException, chatInfo keeps this parsed copy.
		chatInfo = new Gson().fromJson(bkStr, ChatInfo.class);
		try {
			chatInfo = MessageManager.instance().LoadMessageWithMessageId(getApplicationContext(), chatInfo.getChatMessageId(), 0);
		} catch (ServiceNotBindException e) {
			e.printStackTrace();
		}
		
		chooseList = new ArrayList<RelayInfo>();
		// The dialog is built with this list; ChatRelayGroupDisscussAct later passes its
		// replacement list with setChooseList.
		dialog = new ChatRelayDialog(CTX, R.style.dialog, chooseList, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	
	/**
	 * Only dismisses the dialog when there is one; it sends nothing.
	 */
	protected void confirmSend(){
		if (dialog!=null) {
			dialog.dismiss();
		}
	}
	
	
	protected void confirmSend(List<RelayInfo> infos){
		// Built once from the stored format and content, then reused for every target.
		ContentBase content = ContentFactory.createContent(chatInfo.getMessageFormat(), chatInfo.getContent());
		for (RelayInfo info : infos) {
			// Group targets carry their id in groupId with user id 0, and single chats the
			// reverse. For example, a group RelayInfo with target 57 becomes targetId 0 and
			// groupId 57, which turnSendMessage routes to the group send.
			int targetId = info.isGroup()?0:info.getTargetId();
			int groupId = info.isGroup()?info.getTargetId():0;
			// Each target gets its own new message id, so the log content saved below attaches to
			// that forwarded copy.
			long messageId = MessageIdCreator.instance().createId();
			turnSendMessage(messageId, targetId, groupId, chatInfo.getMessageFormat(), content.createSendContent());
			try {
				MessageManager.instance().updateChatContent(getApplicationContext(), messageId, content.createLogContent());
			} catch (ServiceNotBindException e) {
				// The send and the save above went nowhere either: the forward failed.
				e.printStackTrace();
				dismissProgressDialog();
				ToastUtils.showShort(CTX, "转发失败！");
				return;
			}
		}
		if (dialog!=null) {
			dialog.dismiss();
		}
		// An empty list sends nothing and still shows the toast, sets 4113 and finishes.
		// With the service not bound, the failure toast shows instead and nothing here finishes.
		ToastUtils.showShort(CTX, "转发成功！");
		setResult(ChatFrag.RELAY_MESSAGE);
		finish();
	}
	
	/**
	 * 转发消息
	 * @param messageId 消息id
	 * @param userId 单聊目标用户id
	 * @param groupId 群组id,大于0时按群消息发送
	 * @param messageFormat 消息格式
	 * @param messageContent 消息内容
	 * @return 消息id
	 */
	protected long turnSendMessage(long messageId, int userId, int groupId, MessageFormat messageFormat, String messageContent) {
		try {
			// Any groupId above 0 means a group message; 0 or below sends to userId. An unbound
			// service is only logged, and the given id is still returned.
			if (groupId>0) {
				MessageOperator.sendGroupMessage(CTX.getApplicationContext(), messageId, groupId, System.currentTimeMillis(), messageContent, messageFormat);
			}else {
				MessageOperator.sendMessage(CTX.getApplicationContext(),messageId, userId, System.currentTimeMillis(), messageContent, messageFormat);
			}
		} catch (ServiceNotBindException e) {
			e.printStackTrace();
		}
		return messageId;
	}
}
