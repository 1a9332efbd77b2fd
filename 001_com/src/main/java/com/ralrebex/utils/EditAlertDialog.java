package com.ralrebex.utils;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The AlertDialog with a text field in place of the message; getMsg() gives the field.
 */
public class EditAlertDialog extends AlertDialog {

	public EditAlertDialog(Context context) {
		super(context);
	}

	@Override
	public EditAlertDialog builder() {
		super.builder();
		return this;
	}

	@Override
	protected TextView createMsgView() {
		return new EditText(mContext);
	}

	/** The field stays shown. */
	@Override
	public EditAlertDialog setGone() {
		super.setGone();
		mMsg.setVisibility(View.VISIBLE);
		return this;
	}

	public EditText getMsg() {
		return (EditText) mMsg;
	}
}
