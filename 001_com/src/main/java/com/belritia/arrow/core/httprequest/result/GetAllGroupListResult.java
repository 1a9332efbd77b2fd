package com.belritia.arrow.core.httprequest.result;

import com.belritia.arrow.core.httprequest.result.GroupListBean.GroupInfor;
import java.util.List;

/**
 * 所有群、讨论组或聊天室
 */
public class GetAllGroupListResult extends BaseResBean {

	private static final long serialVersionUID = 1L;

	private List<GroupInfor> datas;

	public List<GroupInfor> getDatas() {
		return datas;
	}

}
