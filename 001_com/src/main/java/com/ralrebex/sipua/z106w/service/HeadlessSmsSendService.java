/*
 * Service that refuses binding, since onBind returns null and gives clients no interface.
 */
package com.ralrebex.sipua.z106w.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HeadlessSmsSendService extends Service {

	public HeadlessSmsSendService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
