/*
 * Shows a list of user ids as rows of name and avatar, looking each id up in the friend list given
 * to the constructor. The id list starts empty; callers either change the list returned by
 * getDataList or replace it with setDataList, then notify the adapter. The current user's id is
 * labelled "我 " and takes its avatar from the engine's app config instead of from a friend entry.
 */
package com.ralrebex.im.module.oa.module.announce.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.httprequest.result.ResultOfGetFriends;
import com.belritia.im.kit.utils.ImageLoaderUtils;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.List;

public class CheckRecordFrgAdapter extends RecyclerView.Adapter<CheckRecordFrgAdapter.MyViewHolder> {
	private Context context;
	private List<Integer> dataList;
	private List<ResultOfGetFriends.FriendInfo> allFriend;
	private int mSelfId;
	public CheckRecordFrgAdapter(Context context,List<ResultOfGetFriends.FriendInfo> allFriend,int selfId) {
		this.context = context;
		dataList = new ArrayList<Integer>();
		this.allFriend = allFriend;
		this.mSelfId = selfId;
	}
	/**
	 * Returns the live list, so ids added to it show up once the adapter is notified.
	 */
	public List<Integer> getDataList() {
		return dataList;
	}
	
	public void setDataList(List<Integer> dataList) {
		this.dataList = dataList;
	}
	
	@Override
	public int getItemCount() {
		return dataList.size();
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		// A null name from findAuthorName leaves the text view empty.
		holder.nameTxt.setText(findAuthorName(dataList.get(position)));
		ImageLoaderUtils.setNormalImage(context,holder.iconImage,getIcon(dataList.get(position)), R.drawable.default_icon,R.drawable.default_icon);
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.check_record_frag_item, viewGroup,false);//返回一个MyViewHolder对象；
		return new MyViewHolder(view);
	}

	public class MyViewHolder extends RecyclerView.ViewHolder{

		TextView nameTxt;
		ImageView iconImage;
		public MyViewHolder(View view) {
			super(view);
			nameTxt = (TextView) view.findViewById(R.id.nameTxt);
			iconImage =  (ImageView)view.findViewById(R.id.iconImage);
		}
		
	}

	/**
	 * Scans friends in order and returns the remark name when it is set, else the user name. The
	 * self check runs only inside the loop, after an entry fails to match, so with an empty friend
	 * list even the current user's id yields null.
	 */
	private String findAuthorName(int authodId) {
		for (ResultOfGetFriends.FriendInfo item : allFriend) {
			if (authodId == item.getUserId()) {
				if(TextUtils.isEmpty(item.getRemarkName()))
				return item.getUserName();
				else
					return item.getRemarkName();
			}

			if(authodId==mSelfId)
				return "我 ";
		}
		return null;
	}
	
	/**
	 * 获取好友与自己的头像
	 * @param authodId
	 * @return
	 */
	private String getIcon(int authodId) {
		// Friend entries come first; the own-avatar lookup runs only when no friend has this id.
		for (int i=0;i<allFriend.size();i++) {
			if (allFriend.get(i).getUserId()==authodId) {
				return allFriend.get(i).getUserIcon();
			}
		}
		//自己的头像
		if(authodId==mSelfId)
		return ArrowIMEngine.getInstance().getAppConfig().getUserIcon();
		return null;
	}
}
