/*
 * Default name lookup that reads the user record for the id from UserMemoryManager and returns its
 * user name, or null when no record exists or the service is not bound.
 */
package com.belritia.im.kit.model;

import android.content.Context;

import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.db.UserMemoryManager;
import com.belritia.arrow.core.buf.db.bean.friend.UserDbInfo;

public class DefaultDataHelper implements DataHelperManager.DataHelperBase {

	@Override
	public String getName(Context context, int userId) {
		try {
			UserDbInfo user = UserMemoryManager.instance().loadUserInfo(
					context.getApplicationContext(), userId);
			if (user != null) {
				return user.getUserName();
			}
		} catch (ServiceNotBindException e) {
			// The bind failure is only printed; the method then falls through to return null.
			e.printStackTrace();
		}
		return null;
	}

}
