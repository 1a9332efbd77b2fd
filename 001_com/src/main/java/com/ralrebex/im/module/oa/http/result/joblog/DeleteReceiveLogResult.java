/*
 * Adds no fields to BaseResult; it only declares serialVersionUID as 1L.
 */
package com.ralrebex.im.module.oa.http.result.joblog;

import com.belritia.im.kit.http.BaseResult;

public class DeleteReceiveLogResult extends BaseResult {

	private static final long serialVersionUID = 1L;

}
