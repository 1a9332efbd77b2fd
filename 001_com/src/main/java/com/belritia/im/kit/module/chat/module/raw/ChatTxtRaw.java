/*
 * Shows a plain or @-mention text message in a left bubble for incoming messages and a right
 * bubble for outgoing ones, chosen from isComing. TextChatBean content is shown directly and
 * AtChatBean text comes from createShowContent. A sender name label appears only for incoming
 * group messages.
 */
package com.belritia.im.kit.module.chat.module.raw;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.im.kit.R;
import com.belritia.im.kit.common.interfaces.ChatRawItemClickListener;
import com.belritia.im.kit.model.chat.AtChatBean;
import com.belritia.im.kit.model.chat.BaseChatBean;
import com.belritia.im.kit.model.chat.ChatOptions;
import com.belritia.im.kit.model.chat.TextChatBean;
import com.belritia.im.kit.widget.emojicon.EmojiconTextView;

public class ChatTxtRaw extends ChatRaw {


	/**
	 * Not initialized here, yet onInflatView and both init methods dereference it, so it must be
	 * set through setChatBean before inflation.
	 */
	private BaseChatBean chatBean;
	private TextView contextTxt;
	private TextView userNameTxt;

	@Override
	public BaseChatBean getChatBean() {
		return chatBean;
	}

	@Override
	public void setChatBean(BaseChatBean chatBean) {
		this.chatBean = chatBean;
	}

	public ChatTxtRaw(Context context, BaseChatBean chatBean, long itemId, int position, BaseAdapter adapter, ChatOptions options, ChatRawItemClickListener listener) {
		super(context, chatBean, itemId, position, adapter, options, listener);

	}

	@Override
	protected void onInflatView() {
		boolean isFromOther = chatBean.isComing();
		inflater.inflate(isFromOther ? R.layout.chatting_left_txt_raw : R.layout.chatting_right_txt_raw, this);
	}

	@Override
	protected void onInitLeftRightView() {
		super.onInitLeftRightView();
		boolean isFromOther = chatBean.isComing();
		// Only the incoming layout has a name label; for outgoing rows userNameTxt stays null,
		// which setPersonName checks.
		if (isFromOther) {
			userNameTxt = (TextView) findViewById(R.id.leftTextNameTxt);
		}
		// bubbleView is the inherited bubble reference, pointed at the side-specific container.
		bubbleView = findViewById(isFromOther ? R.id.receiveEmojiRela : R.id.sendEmojiLinear);
	}

	private void setPersonName(BaseChatBean chatBean) {
		if (chatBean == null)
			return;
		if (userNameTxt == null)
			return;
		// Outgoing messages leave the label untouched; one-to-one incoming messages hide it since
		// the peer is already known.
		if (chatBean.isComing()) {
			if (chatBean.isGroup()) {
				userNameTxt.setVisibility(View.VISIBLE);
				userNameTxt.setText(chatBean.getTargetName());
			} else {
				userNameTxt.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onInitSelfView() {
		boolean isFromOther = chatBean.isComing();
		// Looked up as EmojiconTextView but stored as TextView; the id differs by side, so this
		// must run after the matching layout is inflated.
		contextTxt = (EmojiconTextView) findViewById(isFromOther ? R.id.receiveEmojiTxt : R.id.sendEmojiTxt);
		sendProgressRela = (RelativeLayout) findViewById(R.id.sendProgressRela);
	}

	@Override
	public void onDisplayChatView(BaseChatBean chatBean, long itemId, int position) {
		super.onDisplayChatView(chatBean, itemId, position);

		if (chatBean == null) {
			return;
		}
		if (contextTxt == null) {
			return;
		}
		setPersonName(chatBean);
		// Other bean types leave the previous text in place; a failed createShowContent clears it.
		if (chatBean instanceof TextChatBean) {
			TextChatBean textChatBean = (TextChatBean) chatBean;
			contextTxt.setText(textChatBean.getContent().getContent());
		} else if (chatBean instanceof AtChatBean) {
			AtChatBean atChatBean = (AtChatBean) chatBean;
			try {
				contextTxt.setText(atChatBean.createShowContent());
			} catch (ServiceNotBindException e) {
				e.printStackTrace();
				contextTxt.setText("");
			}
		}

	}
}
