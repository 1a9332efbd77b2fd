/*
 * Carries an ArrayList of AnnouncementBean, reached through getDatas and setDatas rather than
 * accessors named after the field announcements; it is null until set.
 */
package com.ralrebex.im.module.oa.http.result.announce;

import com.belritia.im.kit.http.BaseResult;
import com.ralrebex.im.module.oa.bean.announcemanager.AnnouncementBean;

import java.util.ArrayList;

/**
 * 查看单聊消息请求结果类
 */


public class LookMySendToPersonListResult extends BaseResult {

 
	private  ArrayList<AnnouncementBean> announcements;
	 
	public ArrayList<AnnouncementBean> getDatas() {
		return announcements;
	}
	public void setDatas(ArrayList<AnnouncementBean> announcements) {
		this.announcements = announcements;
	}
	 
}
