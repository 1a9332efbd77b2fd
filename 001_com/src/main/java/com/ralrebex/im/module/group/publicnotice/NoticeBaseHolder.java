/*
 * A RecyclerView row holder for one group notice: the constructor looks up the title, sender, time
 * and content text views once, and setBaseDisplay fills them from a NoticeInfo each time the row
 * is bound. The creation time is wrapped in a Date and formatted with the given context; the click
 * listener and position are only stored here.
 */
package com.ralrebex.im.module.group.publicnotice;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belritia.im.kit.utils.DateUtil;
import com.ralrebex.sipua.R;

import java.util.Date;

public class NoticeBaseHolder extends RecyclerView.ViewHolder {

	private TextView titleTxt;
	private TextView sendNameTxt;
	private TextView sendTimeTxt;
	private TextView contentTxt;
	private NoticeRecyclerviewClickListener listener;
	private int position;

	public NoticeBaseHolder(View inflate) {
		super(inflate);
		titleTxt = (TextView)inflate.findViewById(R.id.titleTxt);
		sendNameTxt = (TextView)inflate.findViewById(R.id.sendNameTxt);
		sendTimeTxt = (TextView)inflate.findViewById(R.id.sendTimeTxt);
		contentTxt = (TextView)inflate.findViewById(R.id.contentTxt);
	}

	/**
	 * Call this on every bind, because a holder is reused for different rows and the stored
	 * listener and position must match the row now shown.
	 */
	protected void setBaseDisplay(Context ctx, NoticeInfo noticeInfo, int position, NoticeRecyclerviewClickListener listener) {
		this.listener = listener;
		this.position = position;
		
		titleTxt.setText(noticeInfo.getNoticeTitle());
		sendNameTxt.setText(noticeInfo.getCreatorRemarkName());
		sendTimeTxt.setText(DateUtil.getChatDateByAP(new Date(noticeInfo.getCreateTime()), ctx));
		contentTxt.setText(noticeInfo.getNoticeContent());
	}
}
