package com.belritia.arrow.core.httprequest.request.group;

import android.content.Context;
import com.belritia.arrow.utils.http.BaseRequest;

/**
 * 退出群；isQuit 1 时把群主转让给 newManagerId
 */
public class QuitGroupRequest extends BaseRequest {

	private int groupId;

	private int isQuit;

	private int newManagerId;

	public QuitGroupRequest(Context context) {
		super(context);
		setCommand("QUIT_GROUP");
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getIsQuit() {
		return isQuit;
	}

	public void setIsQuit(int isQuit) {
		this.isQuit = isQuit;
	}

	public int getNewManagerId() {
		return newManagerId;
	}

	public void setNewManagerId(int newManagerId) {
		this.newManagerId = newManagerId;
	}

}
