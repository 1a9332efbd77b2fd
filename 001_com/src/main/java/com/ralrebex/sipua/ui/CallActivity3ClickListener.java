package com.ralrebex.sipua.ui;

import android.view.View;

import com.ralrebex.sipua.R;

/** The operation button: accepts while it reads "accept", otherwise ends the call. */
class CallActivity3ClickListener implements View.OnClickListener {
	private final CallActivity3 activity;

	CallActivity3ClickListener(CallActivity3 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.operationView.getText().toString().equals(activity.getResources().getString(R.string.accept))) {
			activity.onMenuDown();
		} else {
			activity.onBackDown();
		}
	}
}
