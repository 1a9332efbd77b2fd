package com.ralrebex.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A confirm dialog built in a chain: new AlertDialog(ctx).builder().setGone().setTitle(..)
 * .setMsg(..).setPositiveButton(..).setNegativeButton(..).show(). Only the parts that were set
 * are shown; a button closes the dialog after its listener ran.
 */
public class AlertDialog {

	protected final Context mContext;
	private Dialog mDialog;
	private TextView mTitle;
	protected TextView mMsg;
	private Button mNegative;
	private Button mPositive;

	public AlertDialog(Context context) {
		mContext = context;
	}

	public AlertDialog builder() {
		LinearLayout root = new LinearLayout(mContext);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(24, 24, 24, 24);
		mTitle = new TextView(mContext);
		mTitle.setGravity(Gravity.CENTER);
		mMsg = createMsgView();
		LinearLayout buttons = new LinearLayout(mContext);
		mNegative = new Button(mContext);
		mPositive = new Button(mContext);
		LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
		buttons.addView(mNegative, half);
		buttons.addView(mPositive, new LinearLayout.LayoutParams(half));
		root.addView(mTitle);
		root.addView(mMsg);
		root.addView(buttons);
		mDialog = new Dialog(mContext);
		mDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		mDialog.setContentView(root);
		return setGone();
	}

	protected TextView createMsgView() {
		TextView msg = new TextView(mContext);
		msg.setGravity(Gravity.CENTER);
		return msg;
	}

	/**
	 * Hides every part; the setters show the parts they set.
	 */
	public AlertDialog setGone() {
		mTitle.setVisibility(View.GONE);
		mMsg.setVisibility(View.GONE);
		mNegative.setVisibility(View.GONE);
		mPositive.setVisibility(View.GONE);
		return this;
	}

	public AlertDialog setTitle(String title) {
		mTitle.setText(title);
		mTitle.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		mMsg.setText(msg);
		mMsg.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setCancelable(boolean cancelable) {
		mDialog.setCancelable(cancelable);
		return this;
	}

	public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		setButton(mPositive, text, listener);
		return this;
	}

	public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		setButton(mNegative, text, listener);
		return this;
	}

	private void setButton(Button button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				mDialog.dismiss();
			}
		});
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}
}
