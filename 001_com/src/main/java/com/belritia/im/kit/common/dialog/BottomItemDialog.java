/*
 * Wraps an AlertDialog that shows a panel of two clickable rows, docked at the bottom. The panel
 * is inflated once in init and reused on each showDialog call. Rows get the constructor's
 * listener, and setClickListener can rebind them later.
 */
package com.belritia.im.kit.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belritia.im.kit.R;
import com.belritia.im.kit.utils.DensityUtils;

public class BottomItemDialog {
	
	private AlertDialog sendFaileDialog;
	private Context context;
	private View.OnClickListener clickListener;
	private View dialogView;
	
	public BottomItemDialog(Context context,View.OnClickListener clickListener){
		this.context = context;
		this.clickListener = clickListener;
		init();
	}
	
	/**
	 * Without a listener the rows stay unbound until setClickListener is called.
	 */
	public BottomItemDialog(Context context){
		this.context = context;
		init();
	}
	
	/**
	 * The listener is first bound here. The AlertDialog is created empty and gets its content in
	 * showDialog.
	 */
	private void init(){
		dialogView = LayoutInflater.from(context).inflate(R.layout.send_faied_dialog, new LinearLayout(context));
		RelativeLayout secondItem = (RelativeLayout) dialogView.findViewById(R.id.itemTwoRela);
		RelativeLayout thirdItem = (RelativeLayout) dialogView.findViewById(R.id.itemThreeRela);
		secondItem.setOnClickListener(clickListener);
		thirdItem.setOnClickListener(clickListener);
		sendFaileDialog = new AlertDialog.Builder(context).create();
	}
	
	/**
	 * Updates the field and binds the new listener to the clickable rows.
	 */
	public void setClickListener(View.OnClickListener clickListener){
		this.clickListener = clickListener;
		dialogView.findViewById(R.id.itemTwoRela).setOnClickListener(clickListener);
		dialogView.findViewById(R.id.itemThreeRela).setOnClickListener(clickListener);
	}
	

	/**
	 * 显示dialog
	 */
	public void showDialog(){
		// The dialog is shown first so that the AlertDialog installs its own content before
		// setContentView replaces it with dialogView.
		sendFaileDialog.show();
		Window dialogWindow = sendFaileDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();   //获取对话框当前的参数值
		// The window's attributes object, with only its width changed, is passed as the layout
		// params of dialogView.
		lp.width = DensityUtils.getScreenWith(context);  //宽度
		dialogWindow.setGravity(Gravity.BOTTOM);
		// After an earlier showDialog, dialogView still sits in the dialog's content frame. It
		// must be detached, or adding it again throws IllegalStateException.
		if (dialogView.getParent() != null) {
			ViewGroup group = (ViewGroup) dialogView.getParent();
			group.removeView(dialogView);
		}
		sendFaileDialog.setContentView(dialogView, lp);
	}

	/**
	 * 关闭dialog
	 */
	public void dismissDialog(){
		// Dismisses only when the dialog is showing, so it can be called at any time.
		if (sendFaileDialog.isShowing()) {
			sendFaileDialog.dismiss();
		}
	}
}
