/*
 * Extends BaseResult with a single private int announcementId, read and written through a plain
 * getter and setter; a new instance starts with 0.
 */
package com.ralrebex.im.module.oa.http.result.announce;

import com.belritia.im.kit.http.BaseResult;

public class GroupMembersReadResult extends BaseResult {


	private int announcementId;

	 
	  
    public int getAnnouncementId() {
		return announcementId;
	}


	public void setAnnouncementId(int announcementId) {
		this.announcementId = announcementId;
	}


	public GroupMembersReadResult() {
    	
    }
}
