/*
 * Generic list adapter base that holds a list of items and leaves row layout, holder creation,
 * listener setup and binding to subclasses. getView inflates a row only when no recycled view is
 * passed in, and stores the holder as that view's tag. On reuse it reads the holder, and an
 * optional click listener, back from tags. In both cases the listener is pointed at the current
 * position, holder and view before setHolderContent binds the row.
 */
package com.ralrebex.im.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belritia.im.kit.base.ViewHolder;

import java.util.List;

public abstract class BaseCustomAdapter<T> extends BaseAdapter {
	protected List<T> list;
	protected Context CTX;
	protected LayoutInflater inflater;
	
	public BaseCustomAdapter(Context CTX, List<T> list) {
		this.CTX = CTX;
		this.list = list;
		inflater = (LayoutInflater) this.CTX.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public List<T> getData(){
		return list != null ? list : null;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when items before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		AdapterClickListener acl;
		if(convertView == null){
			convertView = inflater.inflate(getContentViewResource(), parent, false);
			vh = getViewHolder();
			// Only a freshly inflated row gets a listener from the subclass; a reused row must
			// find it again through getTag.
			acl = initAdapterViewAndListener(convertView, vh, position);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
			int tagId = getTag(convertView, vh, position);
			// A key of 0 means no listener. A non-zero key is only read here, so the subclass must
			// have stored the listener under that key with setTag(int, Object).
			acl = tagId != 0 ? (AdapterClickListener) convertView.getTag(tagId) : null;
		}
		
		// A recycled view now shows a different position, so the listener is updated on every
		// call. Without this, clicks would act on the row the view showed first.
		if(acl != null){
			acl.setPosition(position);
			acl.setViewHolder(vh);
			acl.setConvertView(convertView);
		}
		setHolderContent(convertView, vh, position);
		return convertView;
	}
	
	/**
	 * Returns the tag key of a stored listener; the default 0 means none.
	 */
	protected int getTag(View convertView, ViewHolder vh, int position){
		return 0;
	}
	protected abstract int getContentViewResource();
	
	protected abstract ViewHolder getViewHolder();
	
	protected abstract AdapterClickListener initAdapterViewAndListener(View convertView,ViewHolder vh, int position);
	
	protected abstract void setHolderContent(View convertView,ViewHolder vh, int position);
	
	/**
	 * Click listener carrying the row's position, holder and view, refreshed by getView each time;
	 * subclasses override onClick and read these values.
	 */
	public static class AdapterClickListener implements View.OnClickListener {

		private int position;
		private ViewHolder viewHolder;
		private View convertView;
		
		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public ViewHolder getViewHolder() {
			return viewHolder;
		}

		public void setViewHolder(ViewHolder viewHolder) {
			this.viewHolder = viewHolder;
		}

		public View getConvertView() {
			return convertView;
		}

		public void setConvertView(View convertView) {
			this.convertView = convertView;
		}

		@Override
		public void onClick(View v) {
			
		}
	}
}
