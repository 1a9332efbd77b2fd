/*
 * One-method callback handed the chat item to respond to with an @.
 */
package com.belritia.im.kit.common.interfaces;

import com.belritia.im.kit.model.chat.BaseChatBean;

public interface AtMessageListener {

	/**
	 * 呼应@
	 */
	public void setAt(BaseChatBean baseChatBean);

}
