/*
 * Callbacks from the chat adapter to its host for an image finishing loading, resending a text,
 * audio, image or @ message by list position and bean, and deleting a message by id.
 */
package com.belritia.im.kit.common.interfaces;

import com.belritia.im.kit.model.chat.AtChatBean;
import com.belritia.im.kit.model.chat.AudioChatBean;
import com.belritia.im.kit.model.chat.ImageChatBean;
import com.belritia.im.kit.model.chat.TextChatBean;

public interface IChatAdapterListener {
	// 图片加载成功回调
	public void onImageLoadSuccess(long id);

	// 重发文字
	public void reSendTextMessage(int position, TextChatBean textBean);

	// 重发语音
	public void reSendAudioMessage(int position, AudioChatBean audioBean);

	// 重发图片
	public void reSendImageMessage(int position, ImageChatBean textBean);

	public void deleteMessage(long id);

	// 重发@
	public void reSendAtMessage(int position, AtChatBean atChatBean);
}
