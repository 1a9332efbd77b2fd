/*
 * Shows a custom two-button dialog and posts delayed toasts for the app, all through one lazily
 * created shared instance. createDialog hands straight to showDialog, which inflates the layout,
 * fills in the title and message, and applies button labels only when they are given. It then
 * shows the dialog, swaps in the inflated view and sizes the window. Each button dismisses the
 * dialog before calling its optional listener. The three toast methods queue work on the app's
 * main-thread handler, which runs it 500 ms later through CustomGroupUtil with the application
 * context.
 */
package com.ralrebex.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ralrebex.customgroup.CustomGroupUtil;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;

public class MessageHelper {
	private static MessageHelper mInstance;

	private MessageHelper() {
	}

	public static MessageHelper getInstance() {
		if (mInstance == null) {
			mInstance = new MessageHelper();
		}
		return mInstance;
	}

	/**
	 * 创建自定义的dialog
	 * 
	 * @param context
	 * @param title
	 * @param content
	 * @param okListener
	 * @param canListener
	 */
	public void createDialog(Context context, String title, String content,
			String positive, String negative, OnClickListener okListener,
			OnClickListener canListener) {
		showDialog(context, title, content, positive, negative, okListener,
				canListener);
	}

	private void showDialog(Context context, String title, String content,
			String positive, String negative, OnClickListener okListener,
			OnClickListener canListener) {
		android.app.AlertDialog.Builder builder;
		Dialog d;
		View rootview = LayoutInflater.from(context).inflate(
				R.layout.xydj_custom_dialog_share_pwd, null);
		TextView titleTv = (TextView) rootview.findViewById(R.id.tv_title);
		TextView contentTv = (TextView) rootview.findViewById(R.id.tv_message);
		Button positiveBtn = (Button) rootview
				.findViewById(R.id.dialog_cancel);
		Button negativeBtn = (Button) rootview.findViewById(R.id.dialog_ok);
		titleTv.setText(title);
		contentTv.setText(content);
		// The button found as dialog_cancel takes the negative label and, below, the cancel
		// listener; a null or empty label leaves the layout's own text in place.
		if (!TextUtils.isEmpty(negative))
			positiveBtn.setText(negative);
		if (!TextUtils.isEmpty(positive))
			negativeBtn.setText(positive);

		builder = new android.app.AlertDialog.Builder(context,
				R.style.Theme_AppCompat_Dialog_Alert);
		d = builder.create();
		// The dialog is shown before the content view is set, so the AlertDialog's own layout,
		// installed when it is first shown, does not replace the inflated view.
		d.show();
		Window window = d.getWindow();
		window.setContentView(rootview);
		// Width and height are passed to Window.setLayout in pixels.
		window.setLayout(300, 200);

		positiveBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first closes the dialog even when the listener is null.
				d.dismiss();
				if (canListener != null) {
					canListener.onClick(v);
				}
			}
		});

		negativeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
				if (okListener != null) {
					okListener.onClick(v);
				}
			}
		});
	}

	public void showToast(final int rid) {
		// Posting to the main-thread handler lets callers on any thread use this; the toast
		// appears 500 ms later.
		SipUAApp.getMainThreadHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				CustomGroupUtil.getInstance().showToast(
						SipUAApp.getAppContext(), rid);
			}
		}, 500);
	}

	public void showToast(final String rid) {
		SipUAApp.getMainThreadHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				CustomGroupUtil.getInstance().showToast(
						SipUAApp.getAppContext(), rid);
			}
		}, 500);
	}

	public void showFailReson(final int reasonId) {
		SipUAApp.getMainThreadHandler().postDelayed(new Runnable() {
			public void run() {
				CustomGroupUtil.getInstance().showFailureReason(
						SipUAApp.getAppContext(), reasonId);
			}
		}, 500);
	}
}
