package com.ralrebex.sipua.common.bindertemplate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A Messenger shared between two apps. One side announces its own by broadcast (broadcastSelf);
 * the other side catches it (receiveBroadcastRemoteMessenger), may send its own back
 * (sendRemoteMessenger), and from then on both send Messages (sendMessage). Messages arriving at
 * a local messenger go to its receivers.
 */
public class RemoteMessenger {

	private static final String TAG = "RemoteMessenger";
	static final String EXTRA_MESSENGER = "com.ralrebex.extra.REMOTE_MESSENGER";
	static final String EXTRA_ID = "com.ralrebex.extra.REMOTE_MESSENGER_ID";
	static final String EXTRA_ACTION = "com.ralrebex.extra.REMOTE_MESSENGER_ACTION";
	/** what of the message that hands over a messenger (after SET_CALLBACK 10004). */
	static final int SEND_REMOTE_MESSENGER = 10005;

	public static abstract class RemoteMessageReceiver {
		public void onReceive(String action, Message message) {
		}

		public void onReceiveRemoteMessenger(String action, RemoteMessenger remoteMessenger) {
		}
	}

	private final Context mContext;
	private final Messenger mMessenger;
	private final String mId;
	private String mAction;
	private final List<RemoteMessageReceiver> mReceivers = new CopyOnWriteArrayList<RemoteMessageReceiver>();

	/** A messenger of this process; what arrives goes to the added receivers on the main thread. */
	public RemoteMessenger(Context context) {
		mContext = context;
		mId = context.getPackageName() + ":" + Process.myPid() + ":" + System.identityHashCode(this);
		mMessenger = new Messenger(new Handler(Looper.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				dispatch(msg);
				return true;
			}
		}));
	}

	private RemoteMessenger(Context context, Messenger messenger, String id, String action) {
		mContext = context;
		mMessenger = messenger;
		mId = id;
		mAction = action;
	}

	private static RemoteMessenger from(Context context, Bundle extras, String action) {
		if (extras == null) {
			return null;
		}
		Messenger messenger = extras.getParcelable(EXTRA_MESSENGER);
		if (messenger == null) {
			return null;
		}
		String remoteAction = extras.getString(EXTRA_ACTION);
		return new RemoteMessenger(context, messenger, extras.getString(EXTRA_ID), remoteAction != null ? remoteAction : action);
	}

	private void dispatch(Message msg) {
		if (msg.what == SEND_REMOTE_MESSENGER) {
			RemoteMessenger remote = from(mContext, msg.getData(), mAction);
			for (RemoteMessageReceiver receiver : mReceivers) {
				receiver.onReceiveRemoteMessenger(remote != null ? remote.getAction() : mAction, remote);
			}
		} else {
			for (RemoteMessageReceiver receiver : mReceivers) {
				receiver.onReceive(mAction, msg);
			}
		}
	}

	public void setAction(String action) {
		mAction = action;
	}

	public String getAction() {
		return mAction;
	}

	public String getId() {
		return mId;
	}

	public void addRemoteMessageReceiver(RemoteMessageReceiver receiver) {
		mReceivers.add(receiver);
	}

	private Bundle toExtras() {
		Bundle extras = new Bundle();
		extras.putParcelable(EXTRA_MESSENGER, mMessenger);
		extras.putString(EXTRA_ID, mId);
		extras.putString(EXTRA_ACTION, mAction);
		return extras;
	}

	/** Announces this messenger to other apps under its action. */
	public void broadcastSelf() {
		mContext.sendBroadcast(new Intent(mAction).putExtras(toExtras()));
	}

	/** Catches the messengers other apps announce under action. */
	public static void receiveBroadcastRemoteMessenger(final Context context, final String action, final RemoteMessageReceiver receiver) {
		final Context appContext = context.getApplicationContext();
		BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context ctx, Intent intent) {
				receiver.onReceiveRemoteMessenger(action, from(appContext, intent.getExtras(), action));
			}
		};
		appContext.registerReceiver(broadcastReceiver, new IntentFilter(action));
	}

	/** Hands another messenger (usually this side's own) to the app behind this one. */
	public void sendRemoteMessenger(RemoteMessenger remoteMessenger) {
		Message msg = Message.obtain();
		msg.what = SEND_REMOTE_MESSENGER;
		msg.setData(remoteMessenger.toExtras());
		sendMessage(msg);
	}

	public void sendMessage(Message message) {
		try {
			mMessenger.send(message);
		} catch (RemoteException e) {
			Log.i(TAG, "send to " + mId + " failed: " + e);
		}
	}
}
