/*
 * Abstract base for notify requests; it only forwards each subclass's type value to ArrowRequest.
 */
package com.belritia.arrow.core.message.notify;

import com.belritia.arrow.core.message.base.ArrowRequest;

public abstract class NotifyBaseRequest extends ArrowRequest{
	
	public NotifyBaseRequest(short versionTypeBytes) {
		super(versionTypeBytes);
	}

}
