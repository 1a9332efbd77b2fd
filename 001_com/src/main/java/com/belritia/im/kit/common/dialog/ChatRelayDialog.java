/*
 * Shows a centered dialog that lists relay targets as avatar-and-name cells, under fixed Chinese
 * labels asking to confirm forwarding. init inflates the layout, binds the given listener to
 * cancel and confirm, and sets the width to four fifths of the Activity's display width. show adds
 * one cell per RelayInfo in chooseList, and dismiss removes them all, so the cells are rebuilt for
 * each showing. RelayInfo carries a target's id, name, icon, group flag and checked flag.
 */
package com.belritia.im.kit.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belritia.im.kit.R;
import com.belritia.im.kit.utils.ImageLoaderUtils;
import com.belritia.im.kit.widget.circleimageview.CircleImageView;

import java.util.List;

public class ChatRelayDialog extends Dialog{

	private TextView titleTxt;
	private TextView confirmTxt;
	private TextView cancelTxt;
	private LinearLayout peopleLinear;
	private Context context;
	private View.OnClickListener clickListener;
	private View view;
	/**
	 * Must be non-null when show runs, since iterating a null list throws NullPointerException.
	 * Only the four-argument constructor sets it; otherwise setList or setChooseList must.
	 */
	private List<RelayInfo> chooseList;
	
	public ChatRelayDialog(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	public ChatRelayDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		init();
	}
	
	public ChatRelayDialog(Context context, int theme,List<RelayInfo> chooseList,View.OnClickListener clickListener) {
		super(context, theme);
		this.context = context;
		this.chooseList = chooseList;
		this.clickListener = clickListener;
		init();
	}

	protected ChatRelayDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
		init();
	}
	
	/**
	 *   初始化控件
	 */
	private void init(){
		view = LayoutInflater.from(context).inflate(R.layout.chat_relay_dialog,new LinearLayout(context));

		titleTxt = (TextView) view.findViewById(R.id.titleTxt);
		cancelTxt = (TextView) view.findViewById(R.id.cancelTxt);
		confirmTxt = (TextView) view.findViewById(R.id.confirmTxt);
		peopleLinear = (LinearLayout) view.findViewById(R.id.peopleLinear);
		// clickListener is null except in the four-argument constructor, so the buttons respond
		// only after setClickListener.
		cancelTxt.setOnClickListener(clickListener);
		confirmTxt.setOnClickListener(clickListener);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// A width of 1080 px gives 1080*4/5 = 864 px.
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(width *4/5, LinearLayout.LayoutParams.WRAP_CONTENT);
		setContentView(view, lParams);
		setCanceledOnTouchOutside(true); //设置点击Dialog外部任意区域关闭Dialog
		// These fixed strings replace whatever text the layout sets on the title and buttons.
		titleTxt.setText("确定转发给:");
		cancelTxt.setText("取消");
		confirmTxt.setText("确定");
	}
	
	/**
	 * Only stores the reference; cells are built from it at the next show.
	 */
	public void setList(List<RelayInfo> chooseList){
		this.chooseList = chooseList;
	}
	
	@Override
	public void show() {
		// The window is shown first and the cells are added afterwards. Each call appends a cell
		// for every entry, and dismiss clears them.
		super.show();
		for (RelayInfo relayInfo : chooseList) {
			peopleLinear.addView(setScrowView(relayInfo));
		}
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// Clearing here keeps the next show from stacking new cells on top of the old ones.
		peopleLinear.removeAllViews();
	}
	
	private View setScrowView(RelayInfo info){
		 LinearLayout linearLayout  = (LinearLayout) LayoutInflater.from(context).
				inflate(R.layout.horizontal_listview_item, new LinearLayout(context));
		CircleImageView imageView = (CircleImageView) linearLayout.findViewById(R.id.memberIconImage);
		int defaultImageId;
		// Group targets get default_discuss_icon as the fallback image and other targets get
		// default_icon; the same id is passed twice to ImageLoaderUtils.setNormalImage.
		if (info.isGroup()) {
			defaultImageId = R.drawable.default_discuss_icon;
		}else {
			defaultImageId = R.drawable.default_icon;
		}
		ImageLoaderUtils.setNormalImage(context,  imageView, info.getIcon(), defaultImageId, defaultImageId);
		// 姓名
		 TextView memberNameTxt = (TextView) linearLayout.findViewById(R.id.memberNameTxt);
		 memberNameTxt.setText(sub(info.getName()));
		return linearLayout;
	}
	
	/**
	 * Names longer than five characters are cut to their first five plus "...", so "abcdefg"
	 * becomes "abcde...". Names of five characters or fewer, empty strings and null are returned
	 * unchanged.
	 */
	String sub(String creator){
		return !TextUtils.isEmpty(creator) && creator.length() > 5 ? creator.substring(0,5) +"..." : creator;
	}
	
	/**
	 * Replaces the listener and rebinds it to both buttons.
	 */
	public void  setClickListener(View.OnClickListener clickListener){
		this.clickListener = clickListener;
		cancelTxt.setOnClickListener(clickListener);
		confirmTxt.setOnClickListener(clickListener);
	}
	
	/**
	 * Does the same as setList.
	 */
	public void setChooseList(List<RelayInfo> clickList){
		this.chooseList = clickList;
	}
	
	/**
	 * The no-argument constructor leaves name and icon null, targetId 0 and both flags false. The
	 * dialog reads the name, icon and group flag, but not isChecked or targetId.
	 */
	public static class RelayInfo {
		/**
		 * 名字
		 */
		private String name;
		/**
		 * 图标
		 */
		private String icon;
		/**
		 * 目标id
		 */
		private int targetId;
		/**
		 * 会话/群
		 */
		private boolean isGroup;
		/**
		 * 是否已被选
		 */
		private boolean isChecked;
		
		public RelayInfo(int targetId,boolean isGroup,String name,String icon) {
			this.targetId = targetId;
			this.isGroup = isGroup;
			this.name = name;
			this.icon = icon;
		}
		
		public RelayInfo() {
		}

		public boolean isChecked() {
			return isChecked;
		}

		public void setChecked(boolean isChecked) {
			this.isChecked = isChecked;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
		
		public int getTargetId() {
			return targetId;
		}

		public void setTargetId(int targetId) {
			this.targetId = targetId;
		}

		public boolean isGroup() {
			return isGroup;
		}

		public void setGroup(boolean isGroup) {
			this.isGroup = isGroup;
		}
		
	}
	
}
