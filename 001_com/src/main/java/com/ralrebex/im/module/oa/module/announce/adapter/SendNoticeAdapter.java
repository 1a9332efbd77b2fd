/*
 * Shows one avatar per user id in a list that starts empty, looking each id up in the friend list
 * given to the constructor. Callers fill it through the list from getDataList or replace it with
 * setDataList, then notify the adapter. Only friends resolve to an icon; any other id, including
 * the current user's, passes null to the image loader together with default_icon.
 */
package com.ralrebex.im.module.oa.module.announce.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belritia.arrow.core.httprequest.result.ResultOfGetFriends;
import com.belritia.im.kit.utils.ImageLoaderUtils;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.List;

public class SendNoticeAdapter extends RecyclerView.Adapter<SendNoticeAdapter.MyViewHolder> {
	private Context context;
	private List<Integer> dataList;
	private List<ResultOfGetFriends.FriendInfo> allFriend;
	public SendNoticeAdapter(Context context,List<ResultOfGetFriends.FriendInfo> allFriend) {
		this.context = context;
		dataList = new ArrayList<Integer>();
		this.allFriend = allFriend;
	}
	public List<Integer> getDataList() {
		return dataList;
	}
	
	public void setDataList(List<Integer> dataList) {
		// Replaces the reference without notifying; the caller must call a notify method
		// afterwards.
		this.dataList = dataList;
	}
	
	@Override
	public int getItemCount() {
		// Logs on every call, and RecyclerView calls this often during layout.
		Log.i("SendNoticeAdapter", "getItemCount");
		Log.i("SendNoticeAdapter", dataList.size()+"");
		return dataList.size();
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		ImageLoaderUtils.setNormalImage(context,holder.img,getIcon(dataList.get(position)),R.drawable.default_icon,R.drawable.default_icon);
		
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.send_notice_item, viewGroup,false);//返回一个MyViewHolder对象；
		return new MyViewHolder(view);
	}

	public class MyViewHolder extends RecyclerView.ViewHolder{

		ImageView img;
		public MyViewHolder(View view) {
			super(view);
			img =  (ImageView)view.findViewById(R.id.headImg);
		}
		
	}
	
	/**
	 * Linear scan in friend order; the first matching user id wins, so with duplicate entries the
	 * earlier entry's icon is used.
	 */
	private String getIcon(int authodId) {
		for (int i=0;i<allFriend.size();i++) {
			if (allFriend.get(i).getUserId()==authodId) {
				return allFriend.get(i).getUserIcon();
			}
		}
		return null;
	}

}
