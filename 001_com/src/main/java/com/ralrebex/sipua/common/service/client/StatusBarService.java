package com.ralrebex.sipua.common.service.client;

import android.view.WindowManager;

/**
 * The handset's status bar.
 */
public class StatusBarService {

	/**
	 * The window of these attributes is shown without the status bar.
	 */
	public void requestNoStatusbar(WindowManager.LayoutParams params) {
		params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
	}
}
