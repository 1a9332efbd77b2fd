/*
 * Feeds a ViewPager with one page per file path, showing either images or videos with a play
 * control, based on the type string fixed at construction. instantiateItem builds the page through
 * getView, adds it to the container, and returns the view itself as the page key. isViewFromObject
 * matches that key by identity, and destroyItem removes it. Because getItemPosition returns
 * POSITION_NONE, each notifyDataSetChanged (such as from setData) rebuilds every page. Image taps
 * go to an optional OnPagerClickListener, while video taps open an external player through
 * ACTION_VIEW.
 */
package com.ralrebex.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.ralrebex.sipua.R;
import com.ralrebex.toast.MyToast;

import java.util.ArrayList;

public class FilePhotoPagerAdapter extends PagerAdapter implements View.OnClickListener{
	Context mContext;
	ArrayList<String> mdataList;
	private OnPagerClickListener mOnPagerClickListener;
	private String mType;
	private int mChildCount;
	/**
	 * Overwritten by each page built. Each play listener instead captures its own local path, so
	 * pages do not share targets.
	 */
	private LinearLayout play_vide;
	private Activity activity;
	private String playpath;
	private ImageView imageView;
	public FilePhotoPagerAdapter(Context mContext,ArrayList<String> mdataList,String type) {
		super();
		this.mContext = mContext;
		this.mdataList = mdataList;
		this.mType=type;
		// The context must be an Activity, or this cast throws at construction. The activity is
		// used to start the player and show toasts.
		activity = (Activity)mContext;
	}
	

	public void setData(ArrayList<String> mdataList){
		this.mdataList=mdataList;
		this.notifyDataSetChanged();
	}
	
	@Override
	public void notifyDataSetChanged() {
		mChildCount = getCount();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the pager shows no pages instead of failing.
		if (this.mdataList==null||this.mdataList.size()==0) {
			return 0;
		}
		return  mdataList.size();
	}
	
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the ViewPager destroy and recreate every page on each change, so new
		// data at an existing index is shown.
		return POSITION_NONE;
	}
	
	
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0==arg1;
	}
	@Override
	public void destroyItem(ViewGroup position, int index, Object arg2) {
		position.removeView((View)arg2);
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view=getView(position);
		container.addView(view);
		return view;
	}
	
	private View getView(int position){
		View view=null;
		// Any type other than "image" takes the video layout. A null type throws here.
		if (mType.equals("image")) {
			view=LayoutInflater.from(mContext).inflate(R.layout.item_pager, null);
		}else {
			view=LayoutInflater.from(mContext).inflate(R.layout.video_item_pager, null);
			play_vide = (LinearLayout) view.findViewById(R.id.play_vide);
		}
		imageView=(ImageView) view.findViewById(R.id.iv_pager);
		final String imagePath=mdataList.get(position).toString();
		// If the file is missing, no image is loaded, but the page is still added with an empty
		// ImageView.
		if (new java.io.File(imagePath).exists()) {
			Glide.with(mContext).load(imagePath).into(imageView);
		}
		//判断mType是图片还是视频
		if (mType.equals("image")) {
			// The adapter itself is the listener, and onClick filters by view id.
			imageView.setOnClickListener(this);
		}else {
			play_vide.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					java.io.File file = new java.io.File(imagePath);
					// The file is checked again at tap time, so a file deleted after the page was
					// built gives a toast instead of an intent.
					if (file.exists()) {
						intent.setDataAndType(Uri.fromFile(file), "video/*");
						activity.startActivity(intent);
					}else {
						MyToast.showToast(true, activity, R.string.file_broken);
					}
				}
			});
		}
        return view;
	}
	
	@Override
	public void onClick(View v) {
		// Only the pager image is handled. With no listener set, the tap does nothing.
		if (v.getId()==R.id.iv_pager) {
			if (mOnPagerClickListener!=null) {
				mOnPagerClickListener.onPagerClick();
			}
		}
	}
	
	
	public void setOnPagerCLickListener(OnPagerClickListener listener){
		this.mOnPagerClickListener = listener;
	}
	
	
	public  interface OnPagerClickListener{
		void onPagerClick();
	}

}
