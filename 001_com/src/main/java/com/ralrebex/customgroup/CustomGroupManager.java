package com.ralrebex.customgroup;

import android.content.Context;
import android.content.Intent;

import com.ralrebex.sipua.SipUAApp;

/**
 * Custom group requests and their results. A request goes to the PTT server through
 * UserAgent.SendCustomGroupMessage(type, groupInfo, members, from, to, id) with the types below and
 * the group as {@link #getGroupStringInfo}; the answer comes back to the screens as one of the
 * broadcasts below (extras "newGrpMember" = the new group's number, "reasonCode" = the server's
 * refusal code).
 */
public class CustomGroupManager {

	public static final int TYPE_CREATE = 0;
	public static final int TYPE_ADD_MEMBER = 1;
	public static final int TYPE_DELETE_MEMBER = 2;
	public static final int TYPE_DESTROY = 3;
	public static final int TYPE_MODIFY_NAME = 4;
	public static final int TYPE_LEAVE = 5;
	public static final int TYPE_GROUP_INFO = 7;

	public static final String CUSTOM_GROUP_ACTION_CREATE_SUCCESS = "custom_group_action_CREATE_SUCCESS";
	public static final String CUSTOM_GROUP_ACTION_CREATE_FAILURE = "custom_group_action_CREATE_FAILURE";
	public static final String CUSTOM_GROUP_ACTION_ADD_SUCCESS = "custom_group_action_ADD_SUCCESS";
	public static final String CUSTOM_GROUP_ACTION_ADD_FAILURE = "custom_group_action_ADD_FAILURE";
	public static final String CUSTOM_GROUP_ACTION_DELETE_SUCCESS = "custom_group_action_DELETE_SUCCESS";
	public static final String CUSTOM_GROUP_ACTION_DELETE_FAILURE = "custom_group_action_DELETE_FAILURE";
	public static final String CUSTOM_GROUP_ACTION_DESTROY_SUCCESS = "custom_group_action_DESTROY_SUCCESS";
	public static final String CUSTOM_GROUP_ACTION_DESTROY_FAILURE = "custom_group_action_DESTROY_FAILURE";
	public static final String CUSTOM_GROUP_ACTION_MODIFY_SUCCESS = "custom_group_action_MODIFY_SUCCESS";
	public static final String CUSTOM_GROUP_ACTION_MODIFY_FAILURE = "custom_group_action_MODIFY_FAILURE";
	public static final String CUSTOM_GROUP_ACTION_LEAVE_SUCCESS = "custom_group_action_LEAVE_SUCCESS";
	public static final String CUSTOM_GROUP_ACTION_LEAVE_FAILURE = "custom_group_action_LEAVE_FAILURE";
	/** The group's name or members changed (told by the server). */
	public static final String CUSTOM_GROUP_ACTION_INFO_CHANGED = "custom_group_action_INFO_CHANGED";
	/** The local custom group maps changed: lists re-read them. */
	public static final String CUSTOM_GROUP_ACTION_UPDATE_LOCAL_INFO = "custom_group_action_UPDATE_LOCAL_INFO";
	public static final String CUSTOM_GROUP_ACTION_UPDATE_LOCAL_INFO_TWO = "custom_group_action_UPDATE_LOCAL_INFO_TWO";
	/** A group's member list (answer to a group info request) arrived. */
	public static final String CUSTOM_GROUP_ACTION_UPDATE_GROUP_MEMBER_INFO = "custom_group_action_UPDATE_GROUP_MEMBER_INFO";
	public static final String CUSTOM_GROUP_ACTION_UPDATE_GROUP_INFO = "custom_group_action_UPDATE_GROUP_INFO";
	public static final String CUSTOM_GROUP_ACTION_UPDATE__GROUP_MEMBER_STATE = "custom_group_action_UPDATE_GROUP_MEMBER_STATE";
	public static final String CUSTOM_GROUP_ACTION_UPDATE_PTT_GROUP_INFO = "custom_group_action_UPDATE_PTT_GROUP_INFO";
	public static final String CUSTOM_GROUP_ACTION_MEMBER_RFRESH = "custom_group_action_MEMBER_RFRESH";
	public static final String CUSTOM_GROUP_REQUEST_TIME_OUT = "custom_group_request_time_out";

	private static final CustomGroupManager sInstance = new CustomGroupManager();

	public static CustomGroupManager getInstance() {
		return sInstance;
	}

	/** "creatorNum,creatorName,groupNum,groupName", the group part of a request. */
	public String getGroupStringInfo(PttCustomGrp grp) {
		if (grp == null) {
			return "";
		}
		return (nz(grp.getGroupCreatorNum()) + "," + nz(grp.getGroupCreatorName()) + "," + nz(grp.getGroupNum())
				+ "," + nz(grp.getGroupName())).trim();
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	/** The broadcast that reports the result of a request of this type, or null for a type without one. */
	public static String getResultAction(int type, boolean success) {
		switch (type) {
		case TYPE_CREATE:
			return success ? CUSTOM_GROUP_ACTION_CREATE_SUCCESS : CUSTOM_GROUP_ACTION_CREATE_FAILURE;
		case TYPE_ADD_MEMBER:
			return success ? CUSTOM_GROUP_ACTION_ADD_SUCCESS : CUSTOM_GROUP_ACTION_ADD_FAILURE;
		case TYPE_DELETE_MEMBER:
			return success ? CUSTOM_GROUP_ACTION_DELETE_SUCCESS : CUSTOM_GROUP_ACTION_DELETE_FAILURE;
		case TYPE_DESTROY:
			return success ? CUSTOM_GROUP_ACTION_DESTROY_SUCCESS : CUSTOM_GROUP_ACTION_DESTROY_FAILURE;
		case TYPE_MODIFY_NAME:
			return success ? CUSTOM_GROUP_ACTION_MODIFY_SUCCESS : CUSTOM_GROUP_ACTION_MODIFY_FAILURE;
		case TYPE_LEAVE:
			return success ? CUSTOM_GROUP_ACTION_LEAVE_SUCCESS : CUSTOM_GROUP_ACTION_LEAVE_FAILURE;
		case TYPE_GROUP_INFO:
			return success ? CUSTOM_GROUP_ACTION_UPDATE_GROUP_MEMBER_INFO : null;
		default:
			return null;
		}
	}

	/**
	 * Tells the screens how a request ended. groupNum is the group concerned (the new group on a
	 * create); reasonCode the server's status code on a refusal.
	 */
	public void onRequestResult(int type, boolean success, int reasonCode, String groupNum) {
		String action = getResultAction(type, success);
		if (action == null) {
			return;
		}
		Intent intent = new Intent(action);
		if (groupNum != null) {
			intent.putExtra("newGrpMember", groupNum);
		}
		if (!success) {
			intent.putExtra("reasonCode", reasonCode);
		}
		send(intent);
	}

	/** The server did not answer a request in time. */
	public void onRequestTimeOut() {
		send(new Intent(CUSTOM_GROUP_REQUEST_TIME_OUT));
	}

	/** The server told that a group this user is in changed (renamed, members added or removed). */
	public void onGroupInfoChanged() {
		send(new Intent(CUSTOM_GROUP_ACTION_INFO_CHANGED));
		send(new Intent(CUSTOM_GROUP_ACTION_UPDATE_LOCAL_INFO));
	}

	private static void send(Intent intent) {
		Context context = SipUAApp.getAppContext();
		if (context != null) {
			context.sendBroadcast(intent);
		}
	}
}
