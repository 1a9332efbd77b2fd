package com.belritia.arrow.core.buf.remote.result;

import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import java.util.List;

/**
 * Reply of searchMessage.
 */
public class SearchMessageResult {

	private List<ChatInfo> result;

	public List<ChatInfo> getResult() {
		return result;
	}

	public void setResult(List<ChatInfo> result) {
		this.result = result;
	}

}
