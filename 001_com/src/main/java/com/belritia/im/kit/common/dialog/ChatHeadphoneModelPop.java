/*
 * Shows a popup that spans the full width and drops below an anchor view, with one label naming
 * the audio output mode. init builds it once. show swaps the label string and anchors the popup,
 * and dismissPop closes it only when it is showing.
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

public class ChatHeadphoneModelPop extends PopupWindow {
	private Context context;
	private TextView speakModeTxt;
	
	public ChatHeadphoneModelPop(Context context){
		super(context);
		this.context = context;
		init();
	}
	
	private void init(){
		View contentView = LayoutInflater.from(context).inflate(R.layout.chat_record_play_headphone_pop, new LinearLayout(context));
		speakModeTxt = (TextView) contentView.findViewById(R.id.speakModeTxt);
		setContentView(contentView);
		int width = LinearLayout.LayoutParams.MATCH_PARENT;
		int height = LinearLayout.LayoutParams.WRAP_CONTENT;
		setWidth(width);
		setHeight(height);
		// The popup is not focusable, so key input stays with the window beneath it.
		setFocusable(false);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	
	/**
	 *  显示窗口
	 */
	public void show(View parent,boolean isSpeaker){
		String text;
		// true selects the speaker_model string; false selects headphone_model.
		if (isSpeaker) {
			text = context.getString(R.string.speaker_model);
		}else {
			text = context.getString(R.string.headphone_model);
		}
		speakModeTxt.setText(text);
		// The vertical offset below the anchor is the little_margin dimension in pixels.
		showAsDropDown(parent,0, context.getResources().getDimensionPixelOffset(R.dimen.little_margin)); 
	
	}
	
	public void dismissPop(){
		if (this.isShowing()) {
			this.dismiss();
		}
	}
}
