/*
 * Builds an Intent that opens the given screen with a ChatRecordBean extra under CHAT_RECORD_BEAN;
 * a null bean leaves getIntent returning null.
 */
package com.ralrebex.im.module.chat.module.record;

import android.content.Context;
import android.content.Intent;

public class ChatRecordIntent {

	private Intent intent;
	public final static String CHAT_RECORD_BEAN = "chat_record_bean";

	public ChatRecordIntent(Context ctx, Class<?> next, ChatRecordBean bean) {
		if (bean != null) {
			intent = new Intent(ctx, next);
			intent.putExtra(CHAT_RECORD_BEAN, bean);
		}
	}

	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}
}
