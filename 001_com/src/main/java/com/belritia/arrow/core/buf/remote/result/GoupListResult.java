package com.belritia.arrow.core.buf.remote.result;

import com.belritia.arrow.core.buf.db.bean.group.GroupDbInfo;
import java.util.List;

/**
 * Reply of a database call to the service.
 */
public class GoupListResult {

	private List<GroupDbInfo> data;

	public List<GroupDbInfo> getData() {
		return data;
	}

	public void setData(List<GroupDbInfo> data) {
		this.data = data;
	}

}
