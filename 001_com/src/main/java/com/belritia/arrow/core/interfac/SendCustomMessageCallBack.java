package com.belritia.arrow.core.interfac;

import com.belritia.arrow.core.buf.db.bean.ChatInfo;

/**
 * Hands a custom (CUSTOM_JSON) chat message to the caller before it is sent, so the caller can
 * store it.
 */
public interface SendCustomMessageCallBack {

	void onSendCusTomMessageCallBack(long messageId, ChatInfo chatInfo);
}
