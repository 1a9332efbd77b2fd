package com.ralrebex.sipua.ui.lowsdk;

import android.content.Intent;
import android.text.TextUtils;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.sipua.PttGrp;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.dratevan.tools.GroupListInfo;

/**
 * The member lists of the PTT groups (from the group list the server sent): one GroupListInfo per
 * member (number, name, online state "1"/"0"), by group. A group's member-status answer
 * (PttGrps.ParseMemberJson) sets the states again.
 */
public class GroupListUtil {

	/** Event code (CONTENT_DATASET_CHANGED_EVENT) sent when the member lists were rebuilt. */
	public static final int GROUP_MEMBER_CHANGED = EventType.getDatasetCode();
	public static final String ACTION_GROUPLIST_UPDATE_OVER = "com.ralrebex.sipua_grouplist_update_over";

	private static final HashMap<PttGrp, ArrayList<GroupListInfo>> sFixGroups = new HashMap<PttGrp, ArrayList<GroupListInfo>>();
	private static final HashMap<String, ArrayList<GroupListInfo>> sGroups = new HashMap<String, ArrayList<GroupListInfo>>();

	/** The member lists by group. */
	public static HashMap<PttGrp, ArrayList<GroupListInfo>> getFixGroupListsMap() {
		return sFixGroups;
	}

	/** The member lists by group number. */
	public static HashMap<String, ArrayList<GroupListInfo>> getGroupListsMap() {
		return sGroups;
	}

	/** Rebuilds every member list and tells the screens. */
	public static void getData4GroupList() {
		UserAgent ua = Receiver.GetCurUA();
		synchronized (sGroups) {
			sFixGroups.clear();
			sGroups.clear();
			if (ua != null) {
				for (PttGrp grp : ua.getPttGrps()) {
					ArrayList<GroupListInfo> members = membersOf(grp);
					sFixGroups.put(grp, members);
					sGroups.put(grp.grpID, members);
				}
			}
		}
		notifyChanged();
	}

	/** Rebuilds the member list of the current group; false when there is none. */
	public static boolean getDataCurrentGroupList() {
		UserAgent ua = Receiver.GetCurUA();
		PttGrp grp = ua == null ? null : ua.GetCurGrp();
		return grp != null && getDataCurrentGroupList(grp.grpID);
	}

	/** Rebuilds the member list of one group; false when the group is unknown. */
	public static boolean getDataCurrentGroupList(String grpNum) {
		UserAgent ua = Receiver.GetCurUA();
		PttGrp grp = ua == null ? null : ua.GetGrpByID(grpNum);
		if (grp == null) {
			return false;
		}
		synchronized (sGroups) {
			ArrayList<GroupListInfo> members = membersOf(grp);
			sFixGroups.put(grp, members);
			sGroups.put(grp.grpID, members);
		}
		notifyChanged();
		return true;
	}

	/** The members with their names and states in the address book (the user is online). */
	private static ArrayList<GroupListInfo> membersOf(PttGrp grp) {
		ArrayList<GroupListInfo> list = new ArrayList<GroupListInfo>();
		String self = Settings.getUserName();
		HashMap<String, String> online = DataBaseService.getInstance().getAllOnlineDepartMembers();
		for (String member : grp.members) {
			GroupListInfo info = new GroupListInfo();
			info.GrpNum = member;
			info.GrpName = DataBaseService.getInstance().getNameByNum(member);
			info.GrpState = member.equals(self) || online.containsKey(member) ? "1" : "0";
			list.add(info);
		}
		return list;
	}

	private static void notifyChanged() {
		SipUAApp.mContext.sendBroadcast(new Intent(ACTION_GROUPLIST_UPDATE_OVER));
		EventDispatcher.getDefault().dispatch(Event.obtain(GROUP_MEMBER_CHANGED, EventType.CONTENT_DATASET_CHANGED_EVENT));
	}

	/** Members known online: number to name. */
	public static HashMap<String, String> getAllOnlineMemberMap() {
		HashMap<String, String> online = new HashMap<String, String>();
		synchronized (sGroups) {
			for (ArrayList<GroupListInfo> members : sGroups.values()) {
				for (GroupListInfo info : members) {
					if ("1".equals(info.GrpState)) {
						online.put(info.GrpNum, info.GrpName);
					}
				}
			}
		}
		return online;
	}

	/** Name of a member number, or the number itself. */
	public static String getUserName(String number) {
		synchronized (sGroups) {
			for (ArrayList<GroupListInfo> members : sGroups.values()) {
				for (GroupListInfo info : members) {
					if (info.GrpNum.equals(number) && !TextUtils.isEmpty(info.GrpName)) {
						return info.GrpName;
					}
				}
			}
		}
		return number;
	}

	/** The group with this name (GrpNum is the group number), or null. */
	public static GroupListInfo getGroupInfoByName(String name) {
		UserAgent ua = Receiver.GetCurUA();
		if (ua == null || name == null) {
			return null;
		}
		for (PttGrp grp : ua.getPttGrps()) {
			if (name.equals(grp.grpName)) {
				GroupListInfo info = new GroupListInfo();
				info.GrpNum = grp.grpID;
				info.GrpName = grp.grpName;
				return info;
			}
		}
		return null;
	}

	/** The number of the member named (or numbered) text, or "" when no member matches. */
	public static String getNumber(String text) {
		synchronized (sGroups) {
			for (Map.Entry<String, ArrayList<GroupListInfo>> entry : sGroups.entrySet()) {
				for (GroupListInfo info : entry.getValue()) {
					if (info.GrpNum.equals(text) || text.equals(info.GrpName)) {
						return info.GrpNum;
					}
				}
			}
		}
		return "";
	}
}
