package com.belritia.im.kit.common.interfaces;

import com.belritia.im.kit.common.dialog.ChatRelayPop;
import com.belritia.im.kit.model.chat.AudioChatBean;
import com.belritia.im.kit.model.chat.BaseChatBean;
import com.belritia.im.kit.model.chat.TextChatBean;

/**
 * 长按覆盖层的建，需要设置监听-->来源：{@link ChatRelayPop}
 */
public abstract interface ChatRelayPopListener {
	// 转发
	public abstract void relayBack(ChatRelayPop pop, int position,
			BaseChatBean bena);

	// 复制文字内容
	public abstract void copyBack(ChatRelayPop pop, int position,
			TextChatBean bean);

	// 收藏
	public abstract void collecBack(ChatRelayPop pop, int position,
			BaseChatBean chatInfo);

	// 撤回
	public abstract void recallBack(ChatRelayPop pop, int position,
			BaseChatBean chatInfo);

	// 删除
	public abstract void deleteBack(ChatRelayPop pop, int position,
			BaseChatBean chatInfo);

	// 录音播放
	public abstract void recordPlayBack(ChatRelayPop pop, int position,
			AudioChatBean aduioBean);
}
