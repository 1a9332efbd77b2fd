/*
 * Links this process with a launcher through the RemoteMessenger wrapper and forwards messages to
 * it. regeistRemoteMessager must run first. It creates a receiving messenger under one action and
 * announces it with broadcastSelf. It also listens for the launcher's messenger under a second
 * action. When that arrives, it is stored and our own messenger is sent back to it. After that,
 * the static send helpers can deliver messages; until then they only log and drop them.
 */
package com.ralrebex.sipua.remotemessage;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.ralrebex.sipua.common.bindertemplate.RemoteMessenger;

public class RemoteMessengerToLauncher {

	/**
	 * Stays null until the launcher's messenger has been received; sendMessageToGQT checks it
	 * before each send.
	 */
	static RemoteMessenger launcherMessenger;
	/**
	 * Built during registration and handed to the launcher once the launcher's messenger arrives.
	 */
	static RemoteMessenger receiveMessenger;

	public static void regeistRemoteMessager(Context context) {
		receiveMessenger = new RemoteMessenger(context);
		receiveMessenger.setAction("com.ralrebex.action.GQT_TO_LAUNCHER_REMOTEMESSAGER");
		receiveMessenger.addRemoteMessageReceiver(new RemoteMessenger.RemoteMessageReceiver() {
			@Override
			public void onReceive(String action, Message intent) {
			}
		});
		// The receiving messenger is announced before the listener below is registered.
		receiveMessenger.broadcastSelf();

		RemoteMessenger.receiveBroadcastRemoteMessenger(context, "com.ralrebex.action.LAUNCHER_REMOTEMESSAGER", new RemoteMessenger.RemoteMessageReceiver() {
			@Override
			public void onReceiveRemoteMessenger(String action, RemoteMessenger remoteMessenger) {
				Log.i("RemoteToLauncher", " receive RemoteMessenger action " + action);
				Log.i("RemoteToLauncher", " receive RemoteMessenger id " + (remoteMessenger != null ? remoteMessenger.getId() : null));
				// A null messenger is only logged, so any earlier launcherMessenger is kept rather
				// than cleared.
				if(remoteMessenger != null) {
					Log.i("LauncherRemoteMessenger", " onReceiveRemoteMessenger launcherMessenger = remoteMessenger launcherMessenger.sendRemoteMessenger");
					launcherMessenger = remoteMessenger;
					// The exchange is two-way: the stored launcher messenger receives our
					// receiving messenger in return.
					launcherMessenger.sendRemoteMessenger(receiveMessenger);
				}
			}
		});
	}

	public static void unlockScreen() {
		Message message = Message.obtain();
		// The what code is the only content of this message; the launcher side decides what it
		// means.
		message.what = 10003;
		sendMessageToGQT(message);
	}

	public static void lockScreen() {
		Message message = Message.obtain();
		message.what = 10004;
		sendMessageToGQT(message);
	}
	
	public static void sendMessageToGQT(Message message) {
		// Messages sent before registration has completed are dropped here with a log line;
		// nothing queues or retries them.
		if(launcherMessenger == null) {
			Log.i("RemoteToLauncher", "RemoteMessenger launcherMessenger is null");
			return;
		}
		Log.i("RemoteToLauncher", " RemoteMessenger launcherMessenger id " + launcherMessenger.getId() + "Message(" + message + ") message ");
		launcherMessenger.sendMessage(message);
	}
}
