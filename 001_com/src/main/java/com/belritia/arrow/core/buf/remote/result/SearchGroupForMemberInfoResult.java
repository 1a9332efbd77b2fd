package com.belritia.arrow.core.buf.remote.result;

import com.belritia.arrow.core.buf.db.bean.search.SearchGroupForMemberInfo;
import java.util.List;

/**
 * Reply of a database call to the service.
 */
public class SearchGroupForMemberInfoResult {

	private List<SearchGroupForMemberInfo> data;

	public List<SearchGroupForMemberInfo> getData() {
		return data;
	}

	public void setData(List<SearchGroupForMemberInfo> data) {
		this.data = data;
	}

}
