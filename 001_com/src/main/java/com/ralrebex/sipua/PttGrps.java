package com.ralrebex.sipua;

import android.content.Intent;

import com.ralrebex.customgroup.CustomGroupManager;
import com.ralrebex.customgroup.CustomGroupMemberInfo;
import com.ralrebex.customgroup.CustomGroupParserListener;
import com.ralrebex.customgroup.PttCustomGrp;
import com.ralrebex.sipua.ui.lowsdk.GroupListUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import org.dratevan.tools.GroupListInfo;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ordered list of PTT groups of the logged-in account. The server sends it with the answer to
 * REGISTER (Ptt-InfoSyn, one group a line "number,name,member;member;..."). The custom groups
 * (made by users) come from the address book service as JSON: "resultNo" "0000" on success, a group
 * is {"grpnum", "grpname", "creatornum", "creatorname", "memberlist": [{"memnum", "memname"}]},
 * member states are "onlinelist": [{"memnum"}].
 */
public class PttGrps {

	private final Vector<PttGrp> mGrps = new Vector<PttGrp>();
	private CustomGroupParserListener mParseListener;
	/** Custom groups by number. */
	private final Map<String, PttCustomGrp> mCustomGrps = new LinkedHashMap<String, PttCustomGrp>();

	public Vector<PttGrp> getPttGrps() {
		return mGrps;
	}

	public int GetCount() {
		return mGrps.size();
	}

	public PttGrp GetGrpByIndex(int index) {
		if (index < 0 || index >= mGrps.size()) {
			return null;
		}
		return mGrps.get(index);
	}

	public PttGrp GetGrpByID(String grpID) {
		if (grpID == null) {
			return null;
		}
		for (PttGrp grp : mGrps) {
			if (grpID.equals(grp.grpID)) {
				return grp;
			}
		}
		return null;
	}

	public PttGrp FirstGrp() {
		return GetGrpByIndex(0);
	}

	/** Index of the group with this number, or -1. */
	public int getGrpInt(String grpID) {
		for (int i = 0; i < mGrps.size(); i++) {
			if (mGrps.get(i).grpID.equals(grpID)) {
				return i;
			}
		}
		return -1;
	}

	/** Number of the group with this name, or null. */
	public String getGrpnumByname(String name) {
		for (PttGrp grp : mGrps) {
			if (grp.grpName != null && grp.grpName.equals(name)) {
				return grp.grpID;
			}
		}
		return null;
	}

	public String getGrpName(String grpID) {
		PttGrp grp = GetGrpByID(grpID);
		return grp == null ? null : grp.grpName;
	}

	/** True when the number is one of the groups the server configured for this account. */
	public boolean isGroupConfigByServer(String grpID) {
		PttGrp grp = GetGrpByID(grpID);
		return grp != null && grp.type == 0;
	}

	public int getIndex4CurGrp() {
		UserAgent ua = com.ralrebex.sipua.ui.Receiver.GetCurUA();
		PttGrp cur = ua == null ? null : ua.GetCurGrp();
		return cur == null ? -1 : mGrps.indexOf(cur);
	}

	/** A new list holding the same group objects. */
	public PttGrps copyGrps() {
		PttGrps copy = new PttGrps();
		copy.mGrps.addAll(mGrps);
		return copy;
	}

	public void setOnParseCompledtedListener(CustomGroupParserListener listener) {
		mParseListener = listener;
	}

	public CustomGroupParserListener getOnParseCompledtedListener() {
		return mParseListener;
	}

	/**
	 * Replaces the list with the server's: one group a line, "number,name,member;member;...".
	 * Groups that stay keep their objects (and state); their index follows the new order.
	 */
	public void parse(String body) {
		Vector<PttGrp> grps = new Vector<PttGrp>();
		if (body != null) {
			for (String line : body.split("\r?\n")) {
				String[] parts = line.trim().split(",", 3);
				if (parts.length < 2 || parts[0].length() == 0) {
					continue;
				}
				PttGrp grp = GetGrpByID(parts[0]);
				if (grp == null) {
					grp = new PttGrp(parts[0], parts[1]);
				}
				grp.grpName = parts[1];
				grp.members.clear();
				if (parts.length > 2) {
					for (String member : parts[2].split(";")) {
						if (member.length() > 0) {
							grp.members.add(member);
						}
					}
				}
				grp.index = grps.size();
				grps.add(grp);
			}
		}
		mGrps.clear();
		mGrps.addAll(grps);
	}

	public void add(PttGrp grp) {
		grp.index = mGrps.size();
		mGrps.add(grp);
	}

	public void remove(PttGrp grp) {
		mGrps.remove(grp);
	}

	// ---- custom groups

	public Map<String, PttCustomGrp> getCustomGrpMap() {
		return mCustomGrps;
	}

	/** GetOwnGroupsInfo: every custom group of the user ("grouplist"). */
	public void ParseJson(String json) {
		try {
			JSONObject result = new JSONObject(json);
			if (!"0000".equals(result.optString("resultNo"))) {
				return;
			}
			JSONArray list = result.optJSONArray("grouplist");
			Map<String, PttCustomGrp> groups = new LinkedHashMap<String, PttCustomGrp>();
			for (int i = 0; list != null && i < list.length(); i++) {
				PttCustomGrp grp = toCustomGrp(list.getJSONObject(i));
				groups.put(grp.getGroupNum(), grp);
			}
			synchronized (mCustomGrps) {
				mCustomGrps.clear();
				mCustomGrps.putAll(groups);
			}
			UserAgent ua = com.ralrebex.sipua.ui.Receiver.GetCurUA();
			if (ua != null) {
				ua.onCustomGroupsLoaded();
			}
			CustomGroupManager.getInstance().onGroupInfoChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** GetGroupInfo of one custom group: its members. */
	public void ParseGroupJson(String json, String grpID) {
		PttCustomGrp grp = parseOne(json, grpID);
		if (grp != null) {
			send(new Intent(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_GROUP_MEMBER_INFO).putExtra("grpID", grpID));
		}
	}

	/** GetGroupInfo of the group just made current: it moves to the head of the custom groups. */
	public void ParseNewestGrp(String json, String grpID) {
		PttCustomGrp grp = parseOne(json, grpID);
		if (grp != null) {
			synchronized (mCustomGrps) {
				Map<String, PttCustomGrp> rest = new LinkedHashMap<String, PttCustomGrp>(mCustomGrps);
				rest.remove(grp.getGroupNum());
				mCustomGrps.clear();
				mCustomGrps.put(grp.getGroupNum(), grp);
				mCustomGrps.putAll(rest);
			}
			send(new Intent(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_PTT_GROUP_INFO));
		}
	}

	/** GetGroupMemStatus: which members of a fixed or custom group are online ("onlinelist"); the group's members keep it. */
	public void ParseMemberJson(String json, String grpID) {
		try {
			JSONObject result = new JSONObject(json);
			PttCustomGrp grp = mCustomGrps.get(grpID);
			if (!"0000".equals(result.optString("resultNo")) || grp == null && GetGrpByID(grpID) == null) {
				return;
			}
			java.util.Set<String> online = new java.util.HashSet<String>();
			JSONArray list = result.optJSONArray("onlinelist");
			for (int i = 0; list != null && i < list.length(); i++) {
				online.add(list.getJSONObject(i).optString("memnum"));
			}
			for (CustomGroupMemberInfo member : grp == null ? new java.util.ArrayList<CustomGroupMemberInfo>() : grp.getMember_list()) {
				member.setMemberStatus(online.contains(member.getMemberNum()) ? "1" : "0");
			}
			java.util.List<GroupListInfo> fixed = GroupListUtil.getGroupListsMap().get(grpID);
			for (GroupListInfo member : fixed == null ? new java.util.ArrayList<GroupListInfo>() : fixed) {
				member.setGrpState(online.contains(member.getGrpNum()) ? "1" : "0");
			}
			// a fixed group's member screen also waits for this answer to show its members
			send(new Intent(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE__GROUP_MEMBER_STATE).putExtra("grpID", grpID));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private PttCustomGrp parseOne(String json, String grpID) {
		try {
			JSONObject result = new JSONObject(json);
			if (!"0000".equals(result.optString("resultNo"))) {
				return null;
			}
			PttCustomGrp grp = toCustomGrp(result);
			if (grp.getGroupNum() == null || grp.getGroupNum().length() == 0) {
				grp.setGroupNum(grpID);
			}
			synchronized (mCustomGrps) {
				mCustomGrps.put(grp.getGroupNum(), grp);
			}
			return grp;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static PttCustomGrp toCustomGrp(JSONObject o) throws JSONException {
		PttCustomGrp grp = new PttCustomGrp();
		grp.setGroupNum(o.optString("grpnum"));
		grp.setGroupName(o.optString("grpname"));
		grp.setGroupCreatorNum(o.optString("creatornum"));
		grp.setGroupCreatorName(o.optString("creatorname"));
		JSONArray members = o.optJSONArray("memberlist");
		for (int i = 0; members != null && i < members.length(); i++) {
			JSONObject m = members.getJSONObject(i);
			CustomGroupMemberInfo info = new CustomGroupMemberInfo();
			info.setMemberNum(m.optString("memnum"));
			info.setMemberName(m.optString("memname", m.optString("memnum")));
			grp.getMember_list().add(info);
		}
		return grp;
	}

	private static void send(Intent intent) {
		if (SipUAApp.mContext != null) {
			SipUAApp.mContext.sendBroadcast(intent);
		}
	}
}
