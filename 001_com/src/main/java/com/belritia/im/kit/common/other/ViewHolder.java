/*
 * A row holder for ArrowIMCommonAdapter. It inflates the item layout once, stores itself as the
 * root view's tag, and is found again through that tag when the list recycles the row. Child views
 * are looked up once by id and cached. The chainable setters bind text, visibility and images
 * through that cache. With a click listener, every looked-up child gets the listener and has the
 * row's current position as its tag.
 */
package com.belritia.im.kit.common.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belritia.im.kit.R;
import com.belritia.im.kit.utils.ImageLoaderUtils;

public class ViewHolder
{
	/**
	 * Caches findViewById results by view id, so each child is looked up at most once per inflated
	 * row.
	 */
	private final SparseArray<View> mViews;
	private int mPosition;
	private View mConvertView;
	private OnClickListener clickListener;

	private ViewHolder(Context context, ViewGroup parent, int layoutId,
			int position)
	{
		this.mPosition = position;
		this.mViews = new SparseArray<View>();
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent,
				false);
		// The tag is how get recovers this holder from a recycled convertView. Any other tag set
		// on the root view would break that cast.
		mConvertView.setTag(this);
	}
	
	
	private ViewHolder(Context context, ViewGroup parent, int layoutId,
			int position,OnClickListener clickListener)
	{
		this.mPosition = position;
		this.mViews = new SparseArray<View>();
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent,
				false);
		this.clickListener=clickListener;
		mConvertView.setTag(this);
	}

	/**
	 * A recycled convertView keeps its holder and cached children, and only the position is
	 * updated. A new one is inflated with attachToRoot false, so the list can add it itself.
	 */
	public static ViewHolder get(Context context, View convertView,
			ViewGroup parent, int layoutId, int position)
	{
		ViewHolder holder=null;
		if (convertView == null)
		{
			holder = new ViewHolder(context, parent, layoutId, position);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
			holder.mPosition = position;
		}
		return holder;
	}
	
	public static ViewHolder get(Context context, View convertView,
			ViewGroup parent, int layoutId, int position,OnClickListener clickListener)
	{
		ViewHolder holder=null;
		if (convertView == null)
		{
			holder = new ViewHolder(context, parent, layoutId, position,clickListener);
		} else
		{
			// The clickListener argument is ignored here, and the recycled holder keeps the
			// listener it was created with.
			holder = (ViewHolder) convertView.getTag();
			holder.mPosition = position;
		}
		return holder;
	}
	

	public View getConvertView()
	{
		return mConvertView;
	}

	/**
	 * 通过viewId获取控件
	 * 
	 * @param viewId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId)
	{
		// A cache miss costs one findViewById. An id missing from the layout gives a null view,
		// which then fails when a listener is set or when a setter uses it.
		View view = mViews.get(viewId);
		if (view == null)
		{
			view = mConvertView.findViewById(viewId);
			if(clickListener!=null){
				// The listener is attached only on first lookup. Later calls find the view in the
				// cache and skip this step.
				view.setOnClickListener(clickListener);
			}
			mViews.put(viewId, view);
		}
		//重要代码，给控件设置一个全局的位置，用于区分控件的位置，方便用来进行操作
		if(clickListener!=null){
			// This runs on every call, not just the first, so the tag follows the row's position
			// after recycling. The click handler can read the tag as an Integer to find which row
			// was tapped. For example, a child first bound at position 2 and then reused for
			// position 7 is tagged 7.
			view.setTag(mPosition);
		}
		return (T) view;
	}
	
	
	/**
	 * 设置TextView的值
	 * 
	 * @param viewId
	 * @param text
	 * @return
	 */
	public ViewHolder setText(int viewId, String text)
	{
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}
	
	
	/**
	 * 设置TextView是否显示
	 * 
	 * @param viewId
	 * @param isVisible
	 * @return
	 */
	public ViewHolder setTextShow(int viewId, boolean isVisible)
	{
		TextView view = getView(viewId);
		if(isVisible){
			view.setVisibility(View.VISIBLE);
		}else{
			view.setVisibility(View.GONE);
		}
		return this;
	}

	/**
	 * 设置ImageView的图片资源
	 * 
	 * @param viewId
	 * @param drawableId
	 * @return
	 */
	public ViewHolder setImageResource(int viewId, int drawableId)
	{
		ImageView view = getView(viewId);
		view.setImageResource(drawableId);
		return this;
	}
	
	
	/**
	 * Loads the image at path with ImageLoaderUtils.setHDImage, passing default_icon for both
	 * drawable arguments. The group and discussion variants below do the same with their own
	 * default icons.
	 */
	public ViewHolder setImage(int viewId,String path,Context context){
		ImageLoaderUtils.setHDImage(context,(ImageView) getView(viewId), path, R.drawable.default_icon,R.drawable.default_icon);
		return this;
	}
	
	public ViewHolder setImage(int viewId,String path,int drawableId,Context context){
			ImageLoaderUtils.setHDImage(context,(ImageView) getView(viewId), path, drawableId, drawableId);
		return this;
	}
	
	/**
	 * Uses setReduceImg with the given width and height, with default_icon for both drawable
	 * arguments.
	 */
	public ViewHolder setImage(int viewId,String path,Context context,int width,int height){
			ImageLoaderUtils.setReduceImg(context,(ImageView) getView(viewId), path, width, height, R.drawable.default_icon, R.drawable.default_icon);
		return this;
	}
	
	public ViewHolder setGroupImage(int viewId,final String path ,Context context){
		ImageLoaderUtils.setHDImage(context,(ImageView) getView(viewId), path, R.drawable.default_group_icon,R.drawable.default_group_icon);
		return this;
	}
	
	public ViewHolder setDiscussImage(int viewId,final String path ,Context context){
		ImageLoaderUtils.setHDImage(context,(ImageView) getView(viewId), path, R.drawable.default_discuss_icon,R.drawable.default_discuss_icon);
		return this;
	}
	
	public ViewHolder setImageVisible(int viewId,boolean isVisible){
		ImageView imageView=getView(viewId);
		if(isVisible){
			imageView.setVisibility(View.VISIBLE);
		}else{
			imageView.setVisibility(View.GONE);
		}
		return this;
	}

	/**
	 * 设置ImageView的图片bitmap
	 * 
	 * @param viewId
	 * @param bm
	 * @return
	 */
	public ViewHolder setImageBitmap(int viewId, Bitmap bm)
	{
		ImageView view = getView(viewId);
		view.setImageBitmap(bm);
		return this;
	}


	/**
	 * The position most recently bound through get, not necessarily the one this view was created
	 * for.
	 */
	public int getPosition()
	{
		return mPosition;
	}

}
