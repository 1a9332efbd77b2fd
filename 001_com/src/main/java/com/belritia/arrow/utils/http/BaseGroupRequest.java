package com.belritia.arrow.utils.http;

import android.content.Context;

/**
 * Base of the requests sent to the group url.
 */
public class BaseGroupRequest extends BaseRequest {

	public BaseGroupRequest(Context context) {
		super(context);
	}
}
