/*
 * Abstract base for dialogs: both constructors store the context and then call initView, and
 * onClick passes every click it receives to the subclass's onDialogClick.
 */
package com.ralrebex.sipua.baidmap;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

public abstract class BaseDialog extends Dialog implements View.OnClickListener {

	public Context mContext;

	public BaseDialog(Context context) {
		super(context);
		mContext = context;
		// initView runs inside the superclass constructor, so subclass field initializers have not
		// run yet when it executes.
		initView();
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		initView();
	}

	public <T> T findView(int id) {
		return (T) findViewById(id);
	}

	public abstract void initView();

	public void showToast(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onClick(View view) {
		onDialogClick(view);
	}

	public abstract void onDialogClick(View view);

}
