package com.belritia.arrow.core.buf.remote.result;

import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import java.util.List;

/**
 * Reply of a database call to the service.
 */
public class ChatInfoListResult {

	private List<ChatInfo> data;

	public List<ChatInfo> getData() {
		return data;
	}

	public void setData(List<ChatInfo> data) {
		this.data = data;
	}

}
