/*
 * Binds a list of announcement beans to rows that show a date, a title and an image taken from a
 * drawable resource id. There is one view type, so every holder created is an Item1ViewHolder. The
 * list is held by reference, so callers change it and then notify the adapter.
 */
package com.ralrebex.im.module.oa.module.announce.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrebex.im.module.oa.bean.onaoticeannounce.OANoticeAnnounceBean;
import com.ralrebex.sipua.R;

import java.util.List;

public class OANoticeAnnounceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public OANoticeAnnounceAdapter(Context context,List<OANoticeAnnounceBean> announceBeans){
		this.context = context;
		this.announceBeans = announceBeans;
		mLayoutInflater = LayoutInflater.from(context);
	}

	private Context context;
	private LayoutInflater mLayoutInflater;
	private List<OANoticeAnnounceBean> announceBeans;
	@Override
	public int getItemCount() {
		return announceBeans.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		// The cast holds because onCreateViewHolder only ever returns Item1ViewHolder.
		Item1ViewHolder itemHolder = (Item1ViewHolder) holder;
		itemHolder.mAnnounceDate.setText(announceBeans.get(position).getAnnounceDate());
		// getAnnounceImage yields a resource id, which setImageResource loads at once on the UI
		// thread.
		itemHolder.mImageView.setImageResource(announceBeans.get(position).getAnnounceImage());
		itemHolder.announceTitle.setText(announceBeans.get(position).getAnnounceTitle());
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
		// Passing the parent with attach false gives the row the parent's layout params without
		// adding it to the parent here.
		return new Item1ViewHolder(mLayoutInflater.inflate(R.layout.oa_nitoce_announce_iamge_item, viewGroup, false));
	}

	public static class Item1ViewHolder extends RecyclerView.ViewHolder{

		TextView mAnnounceDate;
		TextView announceTitle;
		ImageView mImageView;

		public Item1ViewHolder(View itemView) {
			super(itemView);
			mAnnounceDate = ( TextView) itemView.findViewById(R.id.date_txt);
			announceTitle = (TextView)itemView.findViewById(R.id.notice_title_txt);
			mImageView = (ImageView) itemView.findViewById(R.id.notice_image) ;

		}
	}
}
