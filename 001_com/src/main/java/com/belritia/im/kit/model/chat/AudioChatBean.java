/*
 * Audio chat message whose content is one AudioContent object, filled from the raw content string
 * after the base properties. The same object is exposed both as its ContentBase and as the file
 * content FileChatParentBean works with, and it is stored back through createLogContent.
 */
package com.belritia.im.kit.model.chat;

import android.content.Context;

import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.arrow.core.message.base.ArrowMessage;
import com.belritia.arrow.core.message.content.AudioContent;
import com.belritia.arrow.core.message.content.ContentBase;
import com.belritia.arrow.core.message.content.FileContentBase;

public class AudioChatBean extends FileChatParentBean {
	public AudioChatBean() {
		setMessageFormat(MessageFormat.AUDIO);
	}

	public AudioContent getContent() {
		return content;
	}

	public void setContent(AudioContent content) {
		this.content = content;
	}

	private AudioContent content = new AudioContent();

	@Override
	public boolean fromArrowRequest(Context context, ArrowMessage request,
			String content) {
		// If the base properties cannot be filled, the content string is not parsed at all.
		if (!initBaseProperties(context, request))
			return false;
		this.content.initContent(content);
		return true;
	}

	@Override
	public boolean fromChatInfo(Context context, ChatInfo chatInfo) {
		if (!this.initBaseProperties(context, chatInfo))
			return false;
		this.content.initContent(chatInfo.getContent());
		return true;
	}

	@Override
	public ContentBase getContentBase() {
		return this.content;
	}

	@Override
	public ChatInfo createChatInfo() {
		ChatInfo chatInfo = new ChatInfo();
		initChatInfo(chatInfo);
		// The stored content is whatever createLogContent produces, which fromChatInfo later feeds
		// back to initContent.
		chatInfo.setContent(content.createLogContent());
		return chatInfo;
	}

	@Override
	public FileContentBase getFileContent() {
		return this.content;
	}

}
