/*
 * Callback for receiving an Android Message to handle.
 */
package com.ralrebex.sipua;

import android.os.Message;

public interface OnHandleMessageListener {

	void onHandleMessage(Message msg);
}
