/*
 * Abstract parent for the group notice session records; it only forwards both constructors to
 * SessionInfo.
 */
package com.belritia.arrow.core.buf.db.bean.session.group;

import com.belritia.arrow.core.buf.db.bean.SessionInfo;

public abstract class SessionGroupInfo extends SessionInfo {

	public SessionGroupInfo(SessionInfo sessionInfo){
		super(sessionInfo);
	}
	
	public SessionGroupInfo(){
		super();
	}
}
