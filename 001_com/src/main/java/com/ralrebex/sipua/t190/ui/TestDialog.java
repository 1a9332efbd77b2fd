/*
 * Shows a layout and replaces the Back key's default behavior with a two-button confirmation
 * dialog whose buttons only write log lines. dispatchKeyEvent builds the dialog through
 * createDialog on first use and reuses that instance afterwards.
 */
package com.ralrebex.sipua.t190.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.ralrebex.sipua.R;

public class TestDialog extends Activity{
	private AlertDialog mAlertDialog;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_dialog_layout);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int action = event.getAction();
		boolean isReturn = false;
		// Both the down and up events of Back are reported as handled without calling super, so
		// the activity's default Back handling never runs; only the down event shows the dialog.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			isReturn = true;
			if(action == KeyEvent.ACTION_DOWN){
				if(mAlertDialog == null){
					createDialog();
				}
				mAlertDialog.show();
			}
		}else{
			isReturn = super.dispatchKeyEvent(event);
		}
		return isReturn;
	}
	
	private void createDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.server_address_tip);
		builder.setMessage(getResources().getString(R.string.server_address_is_sure_tip));
		builder.setPositiveButton(getResources().getString(R.string.delete_ok), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.e("test", "alertDialog************111");
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.e("test", "alertDialog************222");
			}
		});
		
		// Consuming Back inside the dialog keeps that key from cancelling it, so it closes only
		// through its two buttons.
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK){
					return true;
				} else{
					return false; //默认返回 false
				}
			}
		});
		
		mAlertDialog = builder.create();
	}
}
