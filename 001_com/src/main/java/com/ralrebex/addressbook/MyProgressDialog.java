package com.ralrebex.addressbook;

import android.app.ProgressDialog;
import android.content.Context;

/** The progress dialog shown while the address book loads. */
public class MyProgressDialog extends ProgressDialog {

	public MyProgressDialog(Context context) {
		super(context);
		setCancelable(true);
	}
}
