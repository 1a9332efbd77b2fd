/*
 * Builds a centered dialog with either one button or a confirm/cancel pair, sized to four fifths
 * of a display dimension. Constructors store the flags and the optional listener, then initView
 * inflates the layout, binds the buttons, sets the button mode and sizes the content from the
 * Activity's display metrics. Setters then adjust the text, color and visibility of the views.
 */
package com.belritia.im.kit.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belritia.im.kit.R;

/**
 * Centered confirm dialog; its buttons are bound to the View.OnClickListener given to the
 * constructor, or, when none is given, to a dispatcher that calls the OnCommonDialogListener.
 */
public class ArrowIMCommonDialog extends Dialog {

	private TextView titleTxt;
	private TextView messageTxt;
	private TextView confirmTxt;
	private TextView cancelTxt;
	private TextView singleTxt;
	private OnCommonDialogListener dialogListener;
	private Context context;
	/**
	 * Stays null unless a constructor passes a listener; initView then falls back to the listener
	 * field.
	 */
	private View.OnClickListener clickListener;
	private int position;
	private View view;
	private boolean isSingleButton = false; 
	private LinearLayout doubleLinear;
	/**
	 * When true, initView takes the width from heightPixels instead of widthPixels.
	 */
	private boolean isLandscape = false; // 屏幕是否是横屏状态
	
	public ArrowIMCommonDialog(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	public ArrowIMCommonDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		initView();
	}

	public ArrowIMCommonDialog(Context context, int theme, View.OnClickListener listener, boolean isSingleButton) {
		super(context, theme);
		this.context = context;
		this.clickListener = listener;
		this.isSingleButton = isSingleButton;
		initView();
	}
	
	
	// 适应横屏竖屏的当前屏幕的状态
	public ArrowIMCommonDialog(Context context, int theme, View.OnClickListener listener, boolean isSingleButton, boolean isLandscape) {
		super(context, theme);
		this.context = context;
		this.clickListener = listener;
		this.isSingleButton = isSingleButton;
		this.isLandscape = isLandscape;
		initView();
	}

	protected ArrowIMCommonDialog(Context context, boolean cancelable,
								  OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
		initView();
	}
	
	
	
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Shows either singleTxt or the doubleLinear pair, never both; it is called from initView and
	 * can be called again later.
	 */
	public void  setSingleButton(boolean singleButton){
		this.isSingleButton = singleButton;
		if (singleButton) {
			singleTxt.setVisibility(View.VISIBLE);
			doubleLinear.setVisibility(View.GONE);
		}else {
			singleTxt.setVisibility(View.GONE);
			doubleLinear.setVisibility(View.VISIBLE);
		}
	}

	/**
	 *   初始化控件
	 */
	private void initView(){
		// Inflating with a non-null root returns that new LinearLayout, so view is a wrapper
		// around the layout.
		view = LayoutInflater.from(context).inflate(R.layout.arrow_common_dialog, new LinearLayout(context));

		titleTxt = (TextView) view.findViewById(R.id.titleTxt);
		cancelTxt = (TextView) view.findViewById(R.id.cancelTxt);
		confirmTxt = (TextView) view.findViewById(R.id.confirmTxt);
		messageTxt = (TextView) view.findViewById(R.id.messageTxt);
		singleTxt = (TextView) view.findViewById(R.id.singleTxt);
		doubleLinear = (LinearLayout) view.findViewById(R.id.doubleLinear);
		// The listener field initializer has already run before any constructor body, so the
		// fallback is non-null. When a caller passes its own listener, dialogListener is never
		// called.
		if (clickListener == null) clickListener = listener;
		cancelTxt.setOnClickListener(clickListener);
		confirmTxt.setOnClickListener(clickListener);
		singleTxt.setOnClickListener(clickListener);
		setSingleButton(isSingleButton);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		LinearLayout.LayoutParams lParams;
		// Integer math multiplies before dividing: a heightPixels of 1920 gives 1536 px, and a
		// widthPixels of 1080 gives 864 px.
		if (isLandscape) {
			lParams = new LinearLayout.LayoutParams(height *4/5, LinearLayout.LayoutParams.WRAP_CONTENT);
		}else {
			lParams = new LinearLayout.LayoutParams(width *4/5, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		setContentView(view, lParams);
		setCanceledOnTouchOutside(true); //设置点击Dialog外部任意区域关闭Dialog
	}
	
	public void setDialogListener(OnCommonDialogListener dialogListener){
		this.dialogListener = dialogListener;
	}

	/**
	 * Sets the text and forces singleTxt visible without hiding doubleLinear.
	 */
	public void  setSingleTitle(String title){
		singleTxt.setText(title);
		singleTxt.setVisibility(View.VISIBLE);
	}
	public void setTitleTxt(String title){
		titleTxt.setText(title);
	}
	
	/**
	 * The message must not be null; an empty string hides the view and leaves its previous text.
	 */
	public void setMessageTxt(String message){
		if (!message.isEmpty()) {
			messageTxt.setVisibility(View.VISIBLE);
			messageTxt.setText(message);
		}else {
			messageTxt.setVisibility(View.GONE);
		}
	}
	
	public void setSingleTxt(String singleTxt){
		this.singleTxt.setText(singleTxt);
	}
	
	public void setSingleTxtColor(int color){
		this.singleTxt.setTextColor(color);
	}
	
	public void setConfirmTxt(String confirm){
		confirmTxt.setText(confirm);
	}
	
	public void setCancelTxt(String cancel){
		cancelTxt.setText(cancel);
	}
	
	public void setConfirmTextColor(int color){
		confirmTxt.setTextColor(color);
	}
	public void setCancelTextColor(int color){
		cancelTxt.setTextColor(color);
	}
	
	public interface OnCommonDialogListener {
		void confirmTxtClick();
		void cancelTxtClick();
		void singleTxtCliclk();
	}
	
	/**
	 * Dispatches clicks by view id to dialogListener when it is set; any other id is ignored.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.cancelTxt) {
				if (dialogListener != null) dialogListener.cancelTxtClick();
			} else if (id == R.id.confirmTxt) {
				if (dialogListener != null) dialogListener.confirmTxtClick();
			} else if (id == R.id.singleTxt) {
				if (dialogListener != null) dialogListener.singleTxtCliclk();
			}
		}
	};
	
}
