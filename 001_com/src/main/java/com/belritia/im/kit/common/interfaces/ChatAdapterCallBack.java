/*
 * Callbacks through which chat list items report user actions to their host: taps on an avatar, a
 * location, a picture, a red packet or a video preview, and a forward request, each go to a
 * separate method. The picture callback receives the list of pager images together with an int
 * position, and the red packet callback receives the tapped bean with its position.
 */
package com.belritia.im.kit.common.interfaces;

import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.message.content.LocationContent;
import com.belritia.im.kit.model.chat.BaseChatBean;
import com.belritia.im.kit.model.chat.ImagePagerBean;
import com.belritia.im.kit.model.chat.RedPacketChatBean;
import com.belritia.im.kit.model.chat.VedioChatBean;
import com.belritia.im.kit.module.chat.module.raw.ChatVideoRaw;

import java.util.List;

public interface ChatAdapterCallBack {
	/**
	 * 头像点击回调
	 * 
	 * @param baseChatBean
	 */
	public void personHeadClickCallBack(BaseChatBean baseChatBean);

	/**
	 * 地图点击事件回调
	 * 
	 * @param locationContent
	 */
	public void locationClickCallBack(LocationContent locationContent);

	/**
	 * 展示大图回调
	 * 
	 * @param list
	 */
	public void showBigPicCallBack(List<ImagePagerBean> list, int position);
	/**
	 * 红包点击回调
	 *
	 * @param redPacketChatBean
	 */
	public void onChatRedPacketCallBack(RedPacketChatBean redPacketChatBean, int position);
	/**
	 * 点击视频预览回调
	 * 
	 * @param chatVideoRaw
	 */
	public void videoClickCallBack(ChatVideoRaw chatVideoRaw, VedioChatBean bean);

	/**
	 * 消息转发回调
	 * 
	 * @param chatInfo
	 */
	public void relayCallBack(ChatInfo chatInfo);
}
