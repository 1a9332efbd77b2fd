/*
 * Lists announcements with title, date, body and publisher name, followed by one extra footer row
 * that shows a load-more state. A long press on a row's body slides its delete button left by its
 * own width, and the holder keeps a flag for whether it is out; that flag is passed to the click
 * listener. Row state is reset on every bind because holders are recycled. Callers switch the
 * footer with setLoadMoreMode and drop rows by announcement id with removeData.
 */
package com.ralrebex.im.module.oa.module.announce.adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belritia.arrow.core.httprequest.result.ResultOfGetFriends;
import com.ralrebex.im.module.oa.bean.announcemanager.AnnouncementBean;
import com.ralrebex.sipua.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NoticeFrgAdapter extends RecyclerView.Adapter<NoticeFrgAdapter.MyViewHolder> {
	/**
	 * Read only when binding the footer row; changed through setLoadMoreMode.
	 */
	private boolean isLoading = false;
	private ArrayList<AnnouncementBean> dataList;
	private Context context;
	private List<ResultOfGetFriends.FriendInfo> allFriend;
	private int mSelfId;
	
	public NoticeFrgAdapter(ArrayList<AnnouncementBean> dataList, Context context,List<ResultOfGetFriends.FriendInfo> allFriend,int selfId) {
		super();
		this.dataList = dataList;
		this.context = context;
		this.allFriend = allFriend;
		this.mSelfId = selfId;
	}

	@Override
	public int getItemCount() {
		// One more than the data size for the footer; e.g. three announcements give four rows,
		// positions 0 to 2 for data and 3 for the footer.
		return dataList.size() + 1;
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) { 
		// Every position except the last maps to dataList at the same index.
		if(position!=getItemCount()-1) {
			holder.loadMoreLinear.setVisibility(View.GONE);
			holder.item_container_Linear.setVisibility(View.VISIBLE);
			holder.deleteNoticeBtn.setVisibility(View.VISIBLE);
			// A recycled holder may still carry a shifted button and a true flag from an earlier
			// long press; clearing translationX undoes the animator's change to x, so both go back
			// to the hidden state.
			holder.deleteNoticeBtn.setTranslationX(0);
			holder.isShowDelete = false;
			
			AnnouncementBean item = dataList.get(position);
			holder.getNoticeTitleTxt().setText(item.getHeadline());
			holder.getNoticeTimeTxt().setText(formatDate(item.getPublishTime()));
			holder.getNoticeContentTxt().setText(item.getMessage());
			holder.getNoticeAuthorTxt().setText(findAuthorName(item.getPublisherId()));
		}else {
			holder.loadMoreLinear.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE keeps the item views' space in the layout while the
			// footer is shown.
			holder.item_container_Linear.setVisibility(View.INVISIBLE);
			holder.deleteNoticeBtn.setVisibility(View.INVISIBLE);
			
			if(isLoading) {
				holder.loadProgress.setVisibility(View.VISIBLE);
				holder.loadTxt.setText("正在加载更多");
			}else {
				holder.loadProgress.setVisibility(View.INVISIBLE);
				holder.loadTxt.setText("");
			}
			
		}
	}

	/**
	 * Remark name first, then user name. The self id returns "我 " both inside the loop on a
	 * non-matching entry and after it, so it is labelled even when the friend list is empty; any
	 * other unknown id gives null.
	 */
	private String findAuthorName(int authodId) {
		for (ResultOfGetFriends.FriendInfo item : allFriend) {
			if (authodId == item.getUserId()) {
				if(TextUtils.isEmpty(item.getRemarkName()))
				return item.getUserName();
				else
					return item.getRemarkName();
			}else {
				if(authodId==mSelfId)
					return "我 ";
			}
			
		}
		if(authodId==mSelfId)
			return "我 ";
		return null;
	}
	
	//时间戳转换
	private String formatDate(long timeStamp) {
		// Treats the stamp as seconds, since Date expects milliseconds; e.g. 1,500 becomes
		// 1,500,000.
		long timeNumber = timeStamp * 1000;
		// A new formatter on each call, using the default locale and time zone, giving
		// year.month.day.
		SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
		Date date = new Date(timeNumber);
		return	 format.format(date);
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.notice_frag_item, viewGroup, false);//返回一个MyViewHolder对象；
		// The long-click listener is copied into the holder here, so setMyItemLongClickListener
		// must be called before holders are created to reach them; the click listener is read from
		// the adapter at click time instead.
		return new MyViewHolder(view,mListener,mLongClickListener);
	}
	
	//此方法用来加载更多消息
	public void setLoadMoreMode(boolean isLoading) {
		this.isLoading = isLoading;
		// Rebinds all rows so the footer picks up the new state.
		notifyDataSetChanged();
	}
	
	  private MyItemClickListener mListener;

    //define interface
    public static interface MyItemClickListener {
        /**
         * pos is the adapter position, and isShowDelete is the row's flag at the moment of the
         * tap.
         */
        public void onItemClick(View view, int pos, boolean isShowDelete, MyViewHolder viewHolder);
    }
    
    
    /**
     * 添加监听单击
     * @param listener
     */
    public void setMyItemClickListener(MyItemClickListener listener) {
        this.mListener = listener;
    }
    
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener{


		private MyItemLongClickListener mLongClickListener;
		//是否显示删除按钮
		private boolean isShowDelete = false;
		public MyViewHolder(View view, MyItemClickListener listener,MyItemLongClickListener longListener) {
			super(view); 
			this.mLongClickListener = longListener;
			noticeTitleTxt = (TextView) view.findViewById(R.id.noticeTitleTxt);
			noticeAuthorTxt = (TextView) view.findViewById(R.id.noticeAuthorTxt);
			noticeTimeTxt = (TextView) view.findViewById(R.id.noticeTimeTxt);
			noticeContentTxt = (TextView) view.findViewById(R.id.noticeContentTxt);
			item_container_Linear = (LinearLayout) view.findViewById(R.id.item_container_Linear);
			deleteNoticeBtn = (TextView) view.findViewById(R.id.deleteNoticeBtn);
			
			loadMoreLinear = (LinearLayout) view.findViewById(R.id.loadMoreLinear);
			loadProgress = (ProgressBar) view.findViewById(R.id.loadProgress);
			loadTxt = (TextView) view.findViewById(R.id.loadTxt);
			
			// Long press and tap are set on the body container, not the whole row; the delete
			// button gets only a tap handler.
			item_container_Linear.setOnLongClickListener(this);
			
			item_container_Linear.setOnClickListener(this);
			deleteNoticeBtn.setOnClickListener(this);
			
			//初始化x坐标值
		    deleteBtnX = deleteNoticeBtn.getX();
		}

		private TextView noticeTitleTxt;
		private TextView noticeAuthorTxt;
		private TextView noticeTimeTxt;
		private TextView noticeContentTxt;
		private LinearLayout item_container_Linear;
		private TextView deleteNoticeBtn;
		
		//加载更多
		private LinearLayout loadMoreLinear;
		private ProgressBar loadProgress;
		private TextView loadTxt;

		private float  deleteBtnX;
		public TextView getNoticeTitleTxt() {
			return noticeTitleTxt;
		}

		public void setNoticeTitleTxt(TextView noticeTitleTxt) {
			this.noticeTitleTxt = noticeTitleTxt;
		}

		public TextView getNoticeAuthorTxt() {
			return noticeAuthorTxt;
		}

		public void setNoticeAuthorTxt(TextView noticeAuthorTxt) {
			this.noticeAuthorTxt = noticeAuthorTxt;
		}

		public TextView getNoticeTimeTxt() {
			return noticeTimeTxt;
		}

		public void setNoticeTimeTxt(TextView noticeTimeTxt) {
			this.noticeTimeTxt = noticeTimeTxt;
		}

		public TextView getNoticeContentTxt() {
			return noticeContentTxt;
		}

		public void setNoticeContentTxt(TextView noticeContentTxt) {
			this.noticeContentTxt = noticeContentTxt;
		}
		@Override
		public boolean onLongClick(View v) {
			if (mLongClickListener != null) {
				// getAdapterPosition can be NO_POSITION (-1) while a layout is pending.
				mLongClickListener.onItemLongClick(v, getAdapterPosition());
		    }
			// The toggle runs whether or not a listener is set, and returning true consumes the
			// press so no click follows it.
			hideAndShow();
			return true;
		}

		@Override
		public void onClick(View v) {

			if (mListener != null) {
                // Reads the outer adapter's mListener, so a listener set after the holder was
                // created still applies.
                mListener.onItemClick(v, getAdapterPosition(),isShowDelete,this);
            }
		}
		
		/**
		 * Both animators are built from the current x, but only one starts: when the flag is false
		 * the button moves left by its width, otherwise it moves back right. The flag flips at
		 * once, before the 200 ms animation ends, so a quick second press starts from a
		 * mid-animation x.
		 */
		public void hideAndShow() {
			//删除按钮左移动画
			ValueAnimator hide = ObjectAnimator.ofFloat(deleteNoticeBtn, "x",deleteNoticeBtn.getX(), deleteNoticeBtn.getX() -deleteNoticeBtn.getWidth());
			hide.setDuration(200);
			//删除按钮右移动画
			ValueAnimator show = ObjectAnimator.ofFloat(deleteNoticeBtn, "x",deleteNoticeBtn.getX(), deleteNoticeBtn.getX() +deleteNoticeBtn.getWidth());
			show.setDuration(200);
			
			//开启动画
			if(!isShowDelete) {
				hide.start();
			}else {
				show.start();
			}
			//隐藏和显示取反
			isShowDelete = !isShowDelete;
		}
		
	}
    

	
	public void setMyItemLongClickListener(MyItemLongClickListener longListener) {
		mLongClickListener = longListener;
	}
	
	private MyItemLongClickListener mLongClickListener;
    public static interface MyItemLongClickListener {
        public void onItemLongClick(View view, int pos);
    }

    
    /**
     * Removes only the first announcement with a matching id and notifies its position; an unknown
     * id changes nothing. The footer row is left as it is.
     */
    public void removeData(int announcementId) {
    	for (int i = 0; i < dataList.size(); i++) {
			if(dataList.get(i).getAnnouncementId() == announcementId) { //找到后删除
				notifyItemRemoved(i);
				dataList.remove(i);
				return;
			}
		}
    }
}
