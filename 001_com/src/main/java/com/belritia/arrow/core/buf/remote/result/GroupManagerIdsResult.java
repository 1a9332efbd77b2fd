package com.belritia.arrow.core.buf.remote.result;

import java.util.List;

/**
 * Reply of a database call to the service.
 */
public class GroupManagerIdsResult {

	private List<Integer> data;

	public List<Integer> getData() {
		return data;
	}

	public void setData(List<Integer> data) {
		this.data = data;
	}

}
