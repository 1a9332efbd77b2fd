/*
 * Shows a popup with a single clickable icon, placed beside and above an anchor view. The listener
 * given to the constructor is bound to the icon once in init. show picks the icon drawable from
 * the headphone flag and computes the drop-down offsets.
 */
package com.belritia.im.kit.common.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belritia.im.kit.R;
import com.belritia.im.kit.utils.DensityUtils;

public class ChatRecordPlayModelPop extends PopupWindow{
	private Context context;
	private TextView iconTxt;
	private View.OnClickListener clickListener;
	public ChatRecordPlayModelPop(Context context,View.OnClickListener clickListener){
		super(context);
		this.context = context;
		this.clickListener = clickListener;
		init();
	}
	
	private void init(){
		View contentView = LayoutInflater.from(context).inflate(R.layout.chat_record_play_model_pop, new LinearLayout(context));
		iconTxt = (TextView) contentView.findViewById(R.id.iconTxt);
		// Bound once; the popup has no setter to change the listener later.
		iconTxt.setOnClickListener(clickListener);
		
		int width = LinearLayout.LayoutParams.WRAP_CONTENT;
		int height = LinearLayout.LayoutParams.WRAP_CONTENT;
		setContentView(contentView);
		setWidth(width);
		setHeight(height);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	
	/**
	 * 显示  录音播放模式
	 */
	public void show(boolean isHeadPhone,View parent){
		// The mapping is crossed: true shows the speaker drawable, and false shows the headphone
		// drawable.
		if (isHeadPhone) {
			iconTxt.setBackgroundResource(R.drawable.chat_record_play_speaker);
		}else {
			iconTxt.setBackgroundResource(R.drawable.chat_record_play_headphone);
		}
		// The x offset is three quarters of the width from DensityUtils.getScreenWith; 1080 gives
		// 3*1080/4 = 810 px.
		int width = 3*DensityUtils.getScreenWith(context)/4;
		// A negative y lifts the popup from below the anchor to above it. Half the dimen, already in
		// px, is used; a result of 100 px with a 150 px anchor gives y = -250.
		int height = -((int)(context.getResources().getDimension(R.dimen.chat_recordPlayToBottom)/2) +parent.getHeight());
		showAsDropDown(parent, width, height);
	}
	
	public void dismissPop(){
		if (this.isShowing()) {
			this.dismiss();
		}
	}
}
