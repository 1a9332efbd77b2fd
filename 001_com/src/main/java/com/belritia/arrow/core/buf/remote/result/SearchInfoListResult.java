package com.belritia.arrow.core.buf.remote.result;

import com.belritia.arrow.core.buf.db.bean.search.SearchDbInfo;
import java.util.List;

/**
 * Reply of a database call to the service.
 */
public class SearchInfoListResult {

	private List<SearchDbInfo> data;

	public List<SearchDbInfo> getData() {
		return data;
	}

	public void setData(List<SearchDbInfo> data) {
		this.data = data;
	}

}
