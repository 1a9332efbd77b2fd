/*
 * Delivers a result Message to a client Messenger after stamping it with the request's code, so
 * the client can match replies. With no Messenger the message is dropped, and send failures are
 * only logged.
 */
package com.ralrebex.sipua.inspect.service;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.ralrebex.log.MyLog;

class RemoteCallback implements CallBack {
	
	Messenger mRemote;
	int mWhat;

	public RemoteCallback(int what, Messenger remote) {
		this.mWhat = what;
		this.mRemote = remote;
	}

	@Override
	public void handle(Message message) {
		if (mRemote != null) {
			try {
				message.what = mWhat;
				MyLog.e("AAAAAA", "mWhat"+mWhat);
				mRemote.send(message);
			} catch (RemoteException e) {
				MyLog.e("AAAAAA", "msg yichang::"+e.toString());
				e.printStackTrace();
			}
		}
	}

}
