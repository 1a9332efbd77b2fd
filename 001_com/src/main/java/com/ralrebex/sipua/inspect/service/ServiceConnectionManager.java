/*
 * A Handler that binds to a service from an Intent and keeps trying until the binding is live.
 * Each attempt creates a new ServiceConnection from the factory and wraps it in a proxy. If
 * bindService returns false, a BIND_RETRY_MSG is sent after 2 or 4 s. If it returns true, a 3 s
 * timeout unbinds and binds again unless onServiceConnected arrives first. When the service
 * disconnects, the proxy unbinds and binds again at once. A non-null mService marks the connection
 * as live.
 */
package com.ralrebex.sipua.inspect.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

public class ServiceConnectionManager extends Handler {

    private static final String TAG = ServiceConnectionManager.class.getSimpleName();

    /**
     * Held across the mService check and the bindService call, so two overlapping setup calls do
     * not both create a binding.
     */
    private final Object mServiceAndQueueLock = new Object();

	private Context mContext;

	private ServiceConnectionFactory mFactory;

	private ServiceConnectionProxy serviceConnectionProxy;

	private ServiceConnection serviceConnection;

	private Intent serviceIntent;

	/**
	 * Non-null only from onServiceConnected until the next unbind or disconnect; while it is set,
	 * setupServiceConnection does not bind again.
	 */
	private IBinder mService;

	/**
	 * Past 5 retries the delay grows from 2 s to 4 s. The count is reset only when a retry finds
	 * the service already connected.
	 */
	private int mBindRetryCount = 0;

	public static final int CONNECT_TIMEOUT_MILLIS = 3000; // 3 sec

	public static final int RETRY_DELAY_MILLIS = 2000; // 2 sec

	public static final int RETRY_DELAY_LONG_MILLIS = 4000;

	private static final int MAX_SHORT_DELAY_RETRY_COUNT = 5;

	private static final int BIND_RETRY_MSG = 1;

	/**
	 * When false, neither the connect timeout nor the bind retry is queued, so a failed or slow
	 * bind is not retried.
	 */
	private boolean isTryReconnect = true;

	public void setTryReconnect(boolean isTryReconnect) {
		this.isTryReconnect = isTryReconnect;
	}

	public Intent getServiceIntent() {
		return serviceIntent;
	}

	public ServiceConnectionManager(Context context,
			ServiceConnectionFactory factory) {
		mContext = context;
		mFactory = factory;
	}

	public void connect(Intent it) {
		serviceIntent = it;
		setupServiceConnection();
	}

	public void disconnect() {
		// Dropping queued retries first keeps a pending BIND_RETRY_MSG from binding again after
		// the unbind.
		removeMessages(BIND_RETRY_MSG);
		unbind();
	}

	/**
	 * The process is very simple. When a connection fails we will create a
	 * Handler message to retry after the delay specified.
	 */

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case BIND_RETRY_MSG:
			handleConnectRetry();
			break;
		}
	}

	/**
	 * Runs when onServiceConnected has not arrived within CONNECT_TIMEOUT_MILLIS; the unbind drops
	 * the half-made binding before a new one is tried.
	 */
	private Runnable mConnectTimeoutRunner = new Runnable() {
		public void run() {
			unbind();
			setupServiceConnection();
		}
	};

	private void setupServiceConnection() {

		Log.i(TAG, "setupServiceConnection enter");
		synchronized (mServiceAndQueueLock) {

			if (mService == null) {
				serviceConnection = mFactory.newServiceConnection();
				serviceConnectionProxy = new ServiceConnectionProxy(
						serviceConnection);

				boolean failedConnection = false;
				// bindService returns false when the service cannot be bound.
				if (!mContext.bindService(serviceIntent,
						serviceConnectionProxy, Context.BIND_AUTO_CREATE)) {
					Log.w(TAG,
							"Could not bind service: "
									+ serviceIntent.getComponent());
					failedConnection = true;
				}
				Log.i(TAG, "failedConnection = " + failedConnection);
				if (failedConnection) {
					// The references are cleared because no binding exists, so unbind will not
					// call unbindService for this proxy.
					serviceConnection = null;
					serviceConnectionProxy = null;
					enqueueConnectRetry();
				} else {
					postConnectTimeout();
				}

			} else {
				Log.d(TAG, "service already started.");
			}

		}
		Log.i(TAG, "setupServiceConnection exit");

	}

	private void postConnectTimeout() {
		if (isTryReconnect) {
			Log.i(TAG, "postConnectTimeout enter");
			postDelayed(mConnectTimeoutRunner, CONNECT_TIMEOUT_MILLIS);
		}

	}

	private void removeConnectTimeout() {
		Log.i(TAG, "removeConnectTimeout enter");
		removeCallbacks(mConnectTimeoutRunner);
	}

	private void unbind() {
		// The service reference is cleared and any pending timeout cancelled; unbindService is
		// called only if a proxy is held.
		mService = null;
		removeConnectTimeout();

		if (serviceConnectionProxy != null) {

			mContext.unbindService(serviceConnectionProxy);

		}
		serviceConnection = null;
		serviceConnectionProxy = null;

	}

	private void enqueueConnectRetry() {
		if (isTryReconnect) {
			// The comparison is strictly greater than 5: a count of 5 gives 2000 ms and a count of
			// 6 gives 4000 ms.
			boolean isLongDelay = mBindRetryCount > MAX_SHORT_DELAY_RETRY_COUNT;
			int delayMillis = isLongDelay ? RETRY_DELAY_LONG_MILLIS
					: RETRY_DELAY_MILLIS;

			Log.i(TAG,
					"Connection failed. Enqueuing delayed retry for "
							+ delayMillis + " ms. retries(" + mBindRetryCount
							+ ")");

			sendEmptyMessageDelayed(BIND_RETRY_MSG, delayMillis);
		}

	}

	private void handleConnectRetry() {
		// Any other queued retry is dropped, so only one retry runs per round.
		removeMessages(BIND_RETRY_MSG);

		if (mService != null) {

			Log.i(TAG, "Retry: already connected.");
			resetConnectRetryCount();

		} else {
			incrementRetryCount();
			Log.i(TAG, "Retrying connection: " + mBindRetryCount);
			setupServiceConnection();

		}
	}

	private void resetConnectRetryCount() {
		mBindRetryCount = 0;
	}

	private void incrementRetryCount() {
		// At Integer.MAX_VALUE the count is set back to 5, so the increment gives 6 instead of
		// overflowing to a negative value, and the delay stays long.
		if (Integer.MAX_VALUE == mBindRetryCount) {
			mBindRetryCount = MAX_SHORT_DELAY_RETRY_COUNT;
		}
		mBindRetryCount++;
	}

	/**
	 * A new ServiceConnection is made for every bind attempt, so each proxy wraps its own
	 * connection.
	 */
	public abstract static class ServiceConnectionFactory {
		public abstract ServiceConnection newServiceConnection();
	}

	/**
	 * As an inner class, the proxy records mService and cancels the timeout on the outer manager
	 * before forwarding each event to the wrapped connection.
	 */
	private class ServiceConnectionProxy implements ServiceConnection {

		public ServiceConnection mServiceConnection;

		public ServiceConnectionProxy(ServiceConnection conn) {
			mServiceConnection = conn;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			mService = service;
			removeConnectTimeout();

			if (mServiceConnection != null)
				mServiceConnection.onServiceConnected(name, service);

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
			removeConnectTimeout();

			// The proxy unbinds itself and clears every reference before setupServiceConnection
			// runs, so the next attempt starts from a fresh binding.
			mContext.unbindService(this);

			if (mServiceConnection != null)
				mServiceConnection.onServiceDisconnected(name);
			mServiceConnection = null;
			serviceConnection = null;
			serviceConnectionProxy = null;

			setupServiceConnection();

		}

	}

}
