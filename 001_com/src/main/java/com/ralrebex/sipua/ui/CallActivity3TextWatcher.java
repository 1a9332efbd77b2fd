package com.ralrebex.sipua.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.ralrebex.sipua.R;

/**
 * Keeps the operation button usable when its label changes: reading "accept" it takes the focus,
 * so the confirm key answers the call.
 */
class CallActivity3TextWatcher implements TextWatcher {
	private final CallActivity3 activity;

	CallActivity3TextWatcher(CallActivity3 activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.toString().equals(activity.getResources().getString(R.string.accept))) {
			activity.operationView.requestFocus();
		}
	}
}
