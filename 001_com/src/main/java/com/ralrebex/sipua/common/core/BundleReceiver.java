package com.ralrebex.sipua.common.core;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * A service other apps bind to and talk to with Bundles: each call hands a Bundle (its "action"
 * says what is asked) to onReceiver and returns the Bundle it answers.
 */
public abstract class BundleReceiver extends Service {

	private final IBundleReceiver.Stub mBinder = new IBundleReceiver.Stub() {
		@Override
		public Bundle onReceiver(Bundle bundle) {
			return BundleReceiver.this.onReceiver(bundle != null ? bundle : new Bundle());
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public abstract Bundle onReceiver(Bundle bundle);
}
