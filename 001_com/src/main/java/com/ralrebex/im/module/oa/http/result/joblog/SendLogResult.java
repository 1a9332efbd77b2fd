/*
 * Adds a private String publisherName and a serialVersionUID of 1 to BaseResult.
 */
package com.ralrebex.im.module.oa.http.result.joblog;

import com.belritia.im.kit.http.BaseResult;

/**
 * 发送工作日志
 */

public class SendLogResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	private String publisherName;

}
