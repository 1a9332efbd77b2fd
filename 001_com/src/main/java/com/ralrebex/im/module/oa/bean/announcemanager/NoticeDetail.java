package com.ralrebex.im.module.oa.bean.announcemanager;

/**
 * 公司公告详情
 */
public class NoticeDetail {

	private String headline;
	private String message;
	private long publishTime;
}
