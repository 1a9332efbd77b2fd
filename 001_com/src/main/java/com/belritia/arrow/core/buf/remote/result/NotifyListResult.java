package com.belritia.arrow.core.buf.remote.result;

import com.belritia.arrow.core.buf.db.bean.NotifyInfo;
import java.util.List;

/**
 * Reply of a database call to the service.
 */
public class NotifyListResult {

	private List<NotifyInfo> data;

	public List<NotifyInfo> getData() {
		return data;
	}

	public void setData(List<NotifyInfo> data) {
		this.data = data;
	}

}
