package com.belritia.arrow.core.buf.db.bean.interfac;

import com.belritia.arrow.core.buf.db.bean.group.GroupDbInfo;

/**
 * A record that names a group by getGroupId and takes a copy of the cached group info.
 */
public interface GroupDbInfoListener {
	int getGroupId();

	void setGroupDbInfo(GroupDbInfo groupDbInfo);
}
