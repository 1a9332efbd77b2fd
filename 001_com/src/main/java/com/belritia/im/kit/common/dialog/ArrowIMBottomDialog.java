/*
 * Builds a dialog docked at the bottom of the window, with a title, a message, two item rows, a
 * single button and a confirm/cancel pair, all from one layout. Each constructor stores the
 * context and flags and then calls initView. initView finds the views, binds one click listener to
 * the five clickable views, chooses single or double button mode, and sizes and docks the window.
 * By default that listener is the clickListener field, which routes clicks by view id to the
 * OnMomentsBottomDialogListener given to setDialogListener. The constructor that takes a
 * View.OnClickListener replaces that dispatcher before initView runs. The setters change text,
 * color or visibility of views that initView has already found.
 */
package com.belritia.im.kit.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belritia.im.kit.R;
import com.belritia.im.kit.utils.DensityUtils;

public class ArrowIMBottomDialog extends Dialog {

	private TextView titleTxt;
	private TextView messageTxt;
	private TextView confirmTxt;
	private TextView cancelTxt;
	private TextView singleTxt;
	private TextView itemOneTxt,itemTwoTxt;
	private OnMomentsBottomDialogListener dialogListener;
	private Context context;
	private int position;
	private View view;

	/**
	 * Defaults to false; the constructors that take the flag set it before initView reads it.
	 */
	private boolean isSingleButton = false;

	private RelativeLayout titleTxtRela,messageTxtRela,itemOneRela,itemTwoRela,singleRela;
	private LinearLayout doubleLinear;

	public ArrowIMBottomDialog(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public ArrowIMBottomDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		initView();
	}
	public ArrowIMBottomDialog(Context context, int theme, boolean isSingleButton) {
		super(context, theme);
		this.context = context;
		this.isSingleButton = isSingleButton;
		initView();
	}

	public ArrowIMBottomDialog(Context context, View.OnClickListener listener, boolean isSingleButton) {
		super(context);
		this.context = context;
		// Field initializers run right after super(), so this assignment replaces the default
		// dispatcher before initView binds clickListener to the views.
		this.clickListener = listener;
		this.isSingleButton = isSingleButton;
		initView();
	}

	public ArrowIMBottomDialog(Context context, boolean cancelable,
								  OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
		initView();
	}

	/**
	 * The position is only stored here; the dialog never reads it, so callers use it to remember
	 * which item it was opened for.
	 */
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Switches between singleTxt and the doubleLinear pair; it does not change the visibility of
	 * the singleRela row.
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
	public void initView(){

		// With a non-null root, inflate attaches the layout to that new LinearLayout and returns
		// it, so view is the wrapper and findViewById searches inside it.
		view = LayoutInflater.from(context).inflate(R.layout.moments_bottom_dialog,new LinearLayout(context));

		titleTxt = (TextView) view.findViewById(R.id.titleTxt);
		cancelTxt = (TextView) view.findViewById(R.id.cancelTxt);
		confirmTxt = (TextView) view.findViewById(R.id.confirmTxt);
		messageTxt = (TextView) view.findViewById(R.id.messageTxt);
		itemOneTxt = (TextView) view.findViewById(R.id.itemOneTxt);
		itemTwoTxt = (TextView) view.findViewById(R.id.itemTwoTxt);
		singleTxt = (TextView) view.findViewById(R.id.singleTxt);

		titleTxtRela = (RelativeLayout) view.findViewById(R.id.titleTxtRela);
		messageTxtRela = (RelativeLayout) view.findViewById(R.id.messageTxtRela);
		itemOneRela = (RelativeLayout) view.findViewById(R.id.itemOneRela);
		itemTwoRela= (RelativeLayout) view.findViewById(R.id.itemTwoRela);
		// The row with id itemThreeRela is kept as singleRela; the dispatcher maps this id to
		// singleRelaCliclk.
		singleRela= (RelativeLayout) view.findViewById(R.id.itemThreeRela);

		doubleLinear = (LinearLayout) view.findViewById(R.id.doubleLinear);
		// Bound once here. The dispatcher looks up dialogListener at click time, so
		// setDialogListener can be called after construction.
		cancelTxt.setOnClickListener(clickListener);
		confirmTxt.setOnClickListener(clickListener);
		itemOneRela.setOnClickListener(clickListener);
		itemTwoRela.setOnClickListener(clickListener);
		singleRela.setOnClickListener(clickListener);

		// This must come after the findViewById calls, because it touches singleTxt and
		// doubleLinear.
		setSingleButton(isSingleButton);
		Window dialogWindow = getWindow();
		// The content width is the value DensityUtils.getScreenWith returns, and the height wraps
		// the content.
		int width = DensityUtils.getScreenWith(context);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		dialogWindow.setGravity(Gravity.BOTTOM );
		dialogWindow.setWindowAnimations(R.style.mypopwindow_anim_style);
		setContentView(view, lp);
		setCanceledOnTouchOutside(true); // 点击空白处消失
	}

	public void setDialogListener(OnMomentsBottomDialogListener dialogListener){
		this.dialogListener = dialogListener;
	}

	/**
	 * Shows singleTxt but leaves doubleLinear as it is, so both button areas can be visible at
	 * once.
	 */
	public void  setSingleTitle(String title){
		singleTxt.setText(title);
		singleTxt.setVisibility(View.VISIBLE);
	}

	public void setTitleTxt(String title){
		titleTxt.setText(title);
	}

	/**
	 * The message must not be null. An empty string hides the message view and keeps its old text.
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
	public void setItemOneTxt(String item){
		itemOneTxt.setText(item);
	}

	public void setItemOneTxtColor(int color){
		itemOneTxt.setTextColor(color);
	}

	public void setItemTwoTxt(String item){
		itemTwoTxt.setText(item);
	}

	public void setItemTwo(boolean item){
		if (item)  {
			itemTwoRela.setVisibility(View.VISIBLE);
		}else {
			itemTwoRela.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the whole title and message rows, not only their text, so the dialog shows only its
	 * item rows and buttons.
	 */
	public void setNoTitleAndMessage(){
		titleTxtRela.setVisibility(View.GONE);
		messageTxtRela.setVisibility(View.GONE);
	}

	/**
	 * Each callback is fired by the default dispatcher, and only while a dialogListener is set.
	 */
	public interface OnMomentsBottomDialogListener {
		void confirmTxtClick();
		void cancelTxtClick();
		void ItemOneRelaClick();
		void ItemTwoRelaClick();
		void singleRelaCliclk();
	}

	/**
	 * Routes each click by view id. Clicks on ids not listed here, and any click while
	 * dialogListener is null, are ignored.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.cancelTxt) {
				if (dialogListener != null) dialogListener.cancelTxtClick();
			} else if (id == R.id.confirmTxt) {
				if (dialogListener != null) dialogListener.confirmTxtClick();
			} else if (id == R.id.itemThreeRela) {
				if (dialogListener != null) dialogListener.singleRelaCliclk();
			} else if (id == R.id.itemOneRela) {
				if (dialogListener != null) dialogListener.ItemOneRelaClick();
			} else if (id == R.id.itemTwoRela) {
				if (dialogListener != null) dialogListener.ItemTwoRelaClick();
			}
		}
	};

}
