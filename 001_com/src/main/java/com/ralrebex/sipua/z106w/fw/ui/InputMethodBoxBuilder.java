/*
 * Opens SpecInputMethodActivity with a per-request key, and keeps the caller's listener in a
 * static map under that key. Code that reads the key from the intent extra can then fetch the
 * listener with getListener. The calls must go in order: addOnInputMethodListener makes a random
 * UUID key, build puts it in a new Intent, and show starts the activity. show does nothing before
 * build. A map entry stays until removeListener is called with its key.
 */
package com.ralrebex.sipua.z106w.fw.ui;

import android.content.Context;
import android.content.Intent;

import java.util.LinkedHashMap;
import java.util.UUID;

public final class InputMethodBoxBuilder {

	private Context mContext;
	private Intent mIntent;

	public static final String EXTRA_REQUEST_CODE = "com.dw.test.REQUEST_CODE";

	private String mRequestCode;

	/**
	 * The map is static, so listeners, and anything they reference, outlive the builder until they
	 * are removed.
	 */
	private static LinkedHashMap<String, OnInputMethodListener> sLis = new LinkedHashMap<String, InputMethodBoxBuilder.OnInputMethodListener>();

	public interface OnInputMethodListener {

		public void onConfrim(String text);

		public void onCancel();
	}

	public InputMethodBoxBuilder addOnInputMethodListener(
			OnInputMethodListener lis) {
		mRequestCode = UUID.randomUUID().toString();

		sLis.put(mRequestCode, lis);

		return this;
	}

	public static void removeListener(String requestCode) {

		sLis.remove(requestCode);
	}

	public static OnInputMethodListener getListener(String requestCode) {
		return sLis.get(requestCode);
	}

	public InputMethodBoxBuilder(Context context) {
		super();
		this.mContext = context;

	}

	public InputMethodBoxBuilder build() {
		mIntent = new Intent();
		// If no listener was added first, the extra holds null.
		mIntent.putExtra(EXTRA_REQUEST_CODE, mRequestCode);

		return this;
	}

	public void show() {
		if (mIntent != null) {
			mIntent.setClass(mContext, SpecInputMethodActivity.class);
			mContext.startActivity(mIntent);
		}
	}

}
