/*
 * Base list adapter that turns each position into a row through a ViewHolder and leaves filling
 * the row to subclasses via convert. getView gets or recycles a holder for the position, wiring
 * the shared click listener when one was given, then hands the holder and item to convert. The
 * visible row count can be capped with maxSize, and setData replaces the list's contents in place
 * before notifying the view.
 */
package com.ralrebex.im.module.chat.module.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralrebex.im.common.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class ReportAdapter<T> extends BaseAdapter {

	protected LayoutInflater mInflater;
	protected Context mContext;
	protected List<T> mDatas;
	protected final int mItemLayoutId;
	/**
	 * -1 means no cap; only the constructor taking maxSize changes it.
	 */
	private int maxSize = -1;
	/**
	 * Set only by the constructor that takes it; when present, every holder is built with it.
	 */
	private  View.OnClickListener clickListener;

	public ReportAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}
	
	public ReportAdapter(Context context, List<T> mDatas, int itemLayoutId,int maxSize) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
		this.maxSize = maxSize;
	}

	public ReportAdapter(Context context, List<T> mDatas, int itemLayoutId,View.OnClickListener clickListener) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
		this.clickListener = clickListener;
	}
	
	

	@Override
	public int getCount() {
		 // The cap applies only when the list holds at least maxSize items; e.g. maxSize 4 with 6
		 // items gives 4 rows, with 3 items gives 3.
		 if(maxSize != -1 && maxSize <= mDatas.size())
			 return maxSize;
		 else
			return mDatas.size();
	}

	public void setData(List<T> data) {
		// Null is treated as an empty list, so the adapter ends up cleared.
		if (data == null) {
			data = new ArrayList<T>();
		}
		// The list given to the constructor is changed in place. If data is that same list, it is
		// copied first so that clear does not empty it.
		if (data == mDatas) {
			data = new ArrayList<T>(data);
		}
		mDatas.clear();
		mDatas.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift when the data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder = getViewHolder(position, convertView,
				parent);
		convert(viewHolder, getItem(position));
		return viewHolder.getConvertView();

	}

	private ViewHolder getViewHolder(int position, View convertView,
			ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(clickListener != null){
			viewHolder = ViewHolder.get(mContext, convertView, parent,mItemLayoutId, position,clickListener);
		}else{
			viewHolder = ViewHolder.get(mContext, convertView, parent,mItemLayoutId, position);
		}
		return viewHolder;
	}

	public abstract void convert(ViewHolder helper, T item);

}
