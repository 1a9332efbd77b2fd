/*
 * Shows chat-record search results in a list. setData copies the messages into the adapter's own
 * list and refreshes the view. getView draws each message as a row with sender name, avatar and a
 * content line. Sent messages use the current user's name and icon, read once in the constructor;
 * received ones use the friend's. Text content highlights the keyword in red; other formats show a
 * fixed bracketed label instead.
 */
package com.ralrebex.im.module.chat.module.record;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.im.kit.utils.ImageLoaderUtils;
import com.belritia.im.kit.widget.roundimageview.RoundedImageView;
import com.belritia.im.kit.widget.specifiedtextview.SpecifiedTextView;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.List;

public class ChatRecordSearchAdapter extends BaseAdapter {

	private Context context;
	private List<ChatInfo> chatInfoList;
	/**
	 * Read only while drawing rows, so a new keyword needs a redraw, such as one from setData,
	 * before it shows; it may be null until set.
	 */
	private String keyWord;
	private String userName;
	private String userIcon;

	public ChatRecordSearchAdapter(Context context) {
		this.chatInfoList = new ArrayList<ChatInfo>();
		this.context = context;
		// Read once here, so later changes to the user's name or icon are not shown by this
		// adapter.
		userName = ArrowIMEngine.getInstance().getAppConfig().getUserName();
		userIcon = ArrowIMEngine.getInstance().getAppConfig().getUserIcon();
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	/**
	 * Null clears the results. The items are copied, so later edits to the caller's list do not
	 * reach the adapter until setData is called again.
	 */
	public void setData(List<ChatInfo> chatInfoList) {
		if (null == chatInfoList) {
			chatInfoList = new ArrayList<ChatInfo>();
		}
		if (chatInfoList != null) {
			this.chatInfoList.clear();
			this.chatInfoList.addAll(chatInfoList);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return chatInfoList.size();
	}

	@Override
	public ChatInfo getItem(int position) {
		return chatInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The send time serves as the row id, so two messages sent at the same time share an id.
		return getItem(position).getSendTime();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Views are looked up only when a row is first inflated; a reused row takes them from the
		// holder stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.chat_record_search_item, null);
			vh = new ViewHolder();
			vh.searchContentTxt = (SpecifiedTextView) convertView
					.findViewById(R.id.searchContentTxt);
			vh.nameTxt = (TextView) convertView.findViewById(R.id.nameTxt);
			vh.headImg = (RoundedImageView) convertView
					.findViewById(R.id.headImg);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// A message that is not coming in was sent by the current user.
		if (!chatInfoList.get(position).isComing()) {
			vh.nameTxt.setText(userName);
			ImageLoaderUtils.setHDImage(context, vh.headImg, userIcon,
					R.drawable.default_icon, R.drawable.default_icon);
		} else {
			vh.nameTxt.setText(chatInfoList.get(position).getFriendName());
			ImageLoaderUtils.setHDImage(context, vh.headImg, chatInfoList
					.get(position).getFriendIcon(), R.drawable.default_icon,
					R.drawable.default_icon);
		}
		MessageFormat mf = chatInfoList.get(position).getMessageFormat();
		if (mf == MessageFormat.TEXT) {
			vh.searchContentTxt.setSpecifiedTextsColor(chatInfoList.get(
					position).getContent(), keyWord, context.getResources()
					.getColor(R.color.red));
		} else if (mf == MessageFormat.AUDIO) {
			vh.searchContentTxt.setText("[语音]");
		} else if (mf == MessageFormat.IMAGE) {
			vh.searchContentTxt.setText("[图片]");
		} else if (mf == MessageFormat.VEDIO) {
			vh.searchContentTxt.setText("[视频]");
		} else if (mf == MessageFormat.FILE) {
			vh.searchContentTxt.setText("[文件]");
		}
		return convertView;
	}

	/**
	 * Caches a row's three views so each redraw skips findViewById.
	 */
	public class ViewHolder {
		private RoundedImageView headImg;
		private TextView nameTxt;
		private SpecifiedTextView searchContentTxt;
	}
}
