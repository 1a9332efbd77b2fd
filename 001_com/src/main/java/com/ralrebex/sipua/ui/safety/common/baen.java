package com.ralrebex.sipua.ui.safety.common;

import java.util.List;

/**
 * One group of the inspection data the server sends for a unit ("data" is an array of such
 * groups): its places and departments with their schedules.
 */
public class baen {
	private List<data> data;

	public List<data> getData() {
		return data;
	}

	public void setData(List<data> data) {
		this.data = data;
	}
}
