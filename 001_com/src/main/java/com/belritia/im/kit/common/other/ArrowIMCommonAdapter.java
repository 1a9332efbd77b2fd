/*
 * A generic list adapter that shows a list of items of type T through one item layout. Subclasses
 * implement only convert. getView asks ViewHolder for a holder that either inflates a new row or
 * reuses a recycled one, then hands that holder and the item to convert. The list given to the
 * constructor is kept by reference, and setData refills that same list in place. An optional
 * maxSize caps how many rows are shown, and an optional click listener is attached to the child
 * views looked up through the holder.
 */
package com.belritia.im.kit.common.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ArrowIMCommonAdapter<T> extends BaseAdapter{

	protected LayoutInflater mInflater;
	protected Context mContext;
	protected List<T> mDatas;
	protected final int mItemLayoutId;
	/**
	 * -1 means no cap. Only the four-argument int constructor sets another value, so a cap and a
	 * click listener can't both be set.
	 */
	private int maxSize=-1;
	/**
	 * Set only by the constructor that takes an OnClickListener. When it is non-null,
	 * getViewHolder picks the ViewHolder overload that attaches it to child views.
	 */
	private OnClickListener clickListener;
	public ArrowIMCommonAdapter(Context context, List<T> datas, int itemLayoutId)
	{
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mDatas = datas;
		mItemLayoutId = itemLayoutId;
	}
	
	public ArrowIMCommonAdapter(Context context, List<T> datas, int itemLayoutId,int maxSize)
	{
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mDatas = datas;
		mItemLayoutId = itemLayoutId;
		this.maxSize=maxSize;
	}

	public ArrowIMCommonAdapter(Context context, List<T> datas, int itemLayoutId,OnClickListener clickListener)
	{
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mDatas = datas;
		mItemLayoutId = itemLayoutId;
		this.clickListener=clickListener;
	}
	
	
	/**
	 * Caps the count at maxSize when a cap is set. With maxSize 3 and 5 items this returns 3, and
	 * with 2 items it returns 2. A maxSize of 0 shows no rows at all.
	 */
	@Override
	public int getCount()
	{
		if(maxSize!=-1){
			if(maxSize<=mDatas.size()){
				return maxSize;
			}
		}
		return mDatas.size();
	}
	
	/**
	 * The list clear and addAll act on is the one passed to the constructor, so the caller's own
	 * list changes too. The adapter keeps the same list reference afterwards.
	 */
	public void setData(List<T> data){
		// A null argument empties the list instead of throwing. Passing mDatas itself copies it
		// first, so clear does not empty it.
		if(data==null){
			data=new ArrayList<T>();
		}
		if(data==mDatas){
			data=new ArrayList<T>(data);
		}
		mDatas.clear();
		mDatas.addAll(data);
		this.notifyDataSetChanged();
	}
	
	@Override
	public T getItem(int position)
	{
		return mDatas.get(position);
	}

	/**
	 * The id is just the position, so it does not follow an item when the data changes order.
	 */
	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Fetches the holder before binding, so convert always gets a holder whose position has
	 * already been updated to this row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final ViewHolder viewHolder = getViewHolder(position, convertView,
				parent);
		convert(viewHolder, getItem(position));
		return viewHolder.getConvertView();

	}

	/**
	 * A recycled convertView keeps the listener its holder was created with, because only a new
	 * holder takes the listener passed here.
	 */
	private ViewHolder getViewHolder(int position, View convertView,
			ViewGroup parent)
	{
		if(clickListener!=null){
			return ViewHolder.get(mContext, convertView, parent, mItemLayoutId,
					position,clickListener);
		}else{
			return ViewHolder.get(mContext, convertView, parent, mItemLayoutId,
					position);
		}
		
	}

	/**
	 * Called for every row shown. Implementations bind item fields through helper's setters, such
	 * as setText and setImage.
	 */
	public abstract void convert(ViewHolder helper, T item);

}
