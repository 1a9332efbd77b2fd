package com.belritia.arrow.core.buf.remote.result;

import com.belritia.arrow.core.buf.db.bean.search.SearchRecordNumDbInfo;
import java.util.List;

/**
 * Reply of a database call to the service.
 */
public class SearchAllNumInfoListResult {

	private List<SearchRecordNumDbInfo> data;

	public List<SearchRecordNumDbInfo> getData() {
		return data;
	}

	public void setData(List<SearchRecordNumDbInfo> data) {
		this.data = data;
	}

}
