package com.ralrebex.addressbook;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.ralrebex.customgroup.CustomGroupMemberInfo;
import com.ralrebex.customgroup.GroupInfoItem;
import com.ralrebex.customgroup.GroupMember;
import com.ralrebex.customgroup.PttCustomGrp;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.lowsdk.ContactPerson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.dratevan.tools.GroupListInfo;

/**
 * The address book store: departments (table team, the first top-level team is the company),
 * members with their online state, the white list, and generic table access for the work order,
 * draft and polling screens. Lists that screens wait for are handed to the observers as
 * {@link WorkArgs}; the keypad screens get {@link ChangedEvent}s.
 */
public class DataBaseService extends Observable {
	private static final String TAG = "DataBaseService";

	/** Payload handed to observers. object is a List (of Team, or of row maps) for the list queries. */
	public static final class WorkArgs {
		public ChangedType type;
		public Object object;

		public static WorkArgs obtain(ChangedType type, Object object) {
			WorkArgs args = new WorkArgs();
			args.type = type;
			args.object = object;
			return args;
		}
	}

	/** Change event for the keypad screens: data is the new department list (List of ContactInfo). */
	public static final class ChangedEvent {
		public ChangedType type;
		public Object data;

		public ChangedEvent(ChangedType type, Object data) {
			this.type = type;
			this.data = data;
		}
	}

	public static enum ChangedType {
		NULL, GET_ALL_TEAMS, GET_TEAMS_BY_PID, GET_TEAM_BY_PID, GET_MEMBERS_BY_PID, GET_MEMBERS_BY_TYPE,
		GET_MEMBERS_BY_GVS, GET_MEMBERS_STATE, UPDATE_DATA, NO_UPDATE, UPDATE_RESULT, NOTIFY_ALL
	}

	public static DataBaseService dbService;
	private AbookOpenHelper dbHelper;

	/** Numbers of the members whose grade (mgrade) ranks above the logged-in user's; they are hidden from group member lists. */
	public List<String> mgradelist = new ArrayList<String>();

	public static DataBaseService getInstance() {
		if (dbService == null) {
			synchronized (DataBaseService.class) {
				if (dbService == null) {
					dbService = new DataBaseService(SipUAApp.getAppContext());
				}
			}
		}
		return dbService;
	}

	public DataBaseService(Context context) {
		dbHelper = AbookOpenHelper.getInstance(context);
		loadMgradeList();
	}

	/** Closes the database; the next getInstance opens the file of the account then logged in. */
	public void releaseDbObject() {
		if (dbHelper != null) {
			dbHelper.releasdbObject();
		}
		dbService = null;
	}

	public void onDatasetChanged(ChangedType type, Object object) {
		setChanged();
		notifyObservers(WorkArgs.obtain(type, object));
	}

	private void onChangedEvent(ChangedType type, Object data) {
		setChanged();
		notifyObservers(new ChangedEvent(type, data));
	}

	private static String esc(String value) {
		return value == null ? "" : value.replace("'", "''");
	}

	// ------------------------------------------------------------------ address book download

	/**
	 * Replaces the stored address book with the downloaded tree (company team with departments and
	 * members) and its version, then tells every observer.
	 */
	public synchronized void saveAddressBook(Team company, String showflag, String alversion) {
		android.database.sqlite.SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete(AbookOpenHelper.TABLE_TEAM, null, null);
			db.delete(AbookOpenHelper.TABLE_MEMBERS, null, null);
			db.delete(AbookOpenHelper.TABLE_ALVERSION, null, null);
			insertTree(db, company, showflag);
			ContentValues v = new ContentValues();
			v.put("alversion", alversion);
			db.insert(AbookOpenHelper.TABLE_ALVERSION, null, v);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		loadMgradeList();
		onDatasetChanged(ChangedType.NOTIFY_ALL, null);
		onChangedEvent(ChangedType.GET_ALL_TEAMS, getAllTeams());
	}

	private void insertTree(android.database.sqlite.SQLiteDatabase db, Team team, String showflag) {
		ContentValues tm = new ContentValues();
		tm.put("id", team.getId());
		tm.put("name", team.getName());
		tm.put("pid", team.getParent() == null ? "" : team.getParent().getId());
		if (team.getParent() == null) {
			tm.put("showflag", showflag);
		}
		db.insert(AbookOpenHelper.TABLE_TEAM, null, tm);
		for (Member m : team.getMemberList()) {
			db.insert(AbookOpenHelper.TABLE_MEMBERS, null, memberValues(m, team.getId()));
		}
		for (Team child : team.getTeamList()) {
			insertTree(db, child, showflag);
		}
	}

	private static ContentValues memberValues(Member m, String pid) {
		ContentValues values = new ContentValues();
		values.put("number", m.getNumber());
		values.put("mname", m.getmName());
		values.put("mtype", m.getMtype());
		values.put("dtype", m.getDtype());
		values.put("sex", m.getSex());
		values.put("position", m.getPosition());
		values.put("phone", m.getPhone());
		values.put("video", m.getVideo());
		values.put("audio", m.getAudio());
		values.put("pttmap", m.getPttmap());
		values.put("gps", m.getGps());
		values.put("pictureupload", m.getPictureupload());
		values.put("smsswitch", m.getSmsswitch());
		values.put("pid", pid);
		values.put("state", TextUtils.isEmpty(m.getState()) ? "0" : m.getState());
		values.put("uuid", m.getImid());
		values.put("phoneticize", m.getPhoneticize());
		values.put("reserved2", m.getMgrade());
		values.put("reserved3", m.getUsbtype());
		values.put("reserved4", m.getUregularphone());
		return values;
	}

	public String getAlversion() {
		return firstString(dbHelper.query(AbookOpenHelper.TABLE_ALVERSION, null, null, "id desc"), "alversion");
	}

	/** Marks exactly the given numbers online ("1") and everyone else offline ("0"). */
	public void update(List<String> onlineNumbers) {
		ContentValues off = new ContentValues();
		off.put("state", "0");
		dbHelper.update(AbookOpenHelper.TABLE_MEMBERS, null, off);
		ContentValues on = new ContentValues();
		on.put("state", "1");
		for (String number : onlineNumbers) {
			dbHelper.update(AbookOpenHelper.TABLE_MEMBERS, "number = ?", new String[] { number }, on);
		}
		onDatasetChanged(ChangedType.GET_MEMBERS_STATE, onlineNumbers);
	}

	// ------------------------------------------------------------------ generic table access

	public long insert(String table, ContentValues values) {
		return dbHelper.insert(table, values);
	}

	public void insertTeam(ContentValues values) {
		dbHelper.insert(AbookOpenHelper.TABLE_TEAM, values);
	}

	public void insertMembers(ContentValues values) {
		dbHelper.insert(AbookOpenHelper.TABLE_MEMBERS, values);
	}

	public void update(String table, String where, ContentValues values) {
		dbHelper.update(table, where, values);
	}

	public void delete(String table, String where) {
		dbHelper.delete(table, where);
	}

	public Cursor mQuery(String table, String selection, String groupBy, String orderBy) {
		return dbHelper.mQuery(table, selection, groupBy, orderBy);
	}

	/** Team rows with this id. */
	public Cursor getTeams(String id) {
		return dbHelper.query(AbookOpenHelper.TABLE_TEAM, "id = ?", new String[] { id }, null);
	}

	/** Member rows with this number. */
	public Cursor getMemberCursor(String number) {
		return dbHelper.query(AbookOpenHelper.TABLE_MEMBERS, "number = ?", new String[] { number }, null);
	}

	// ------------------------------------------------------------------ cursor helpers

	private static String col(Cursor c, String name) {
		int i = c.getColumnIndex(name);
		return i < 0 ? null : c.getString(i);
	}

	private static String firstString(Cursor c, String column) {
		String ret = "";
		if (c != null) {
			try {
				if (c.moveToFirst() && col(c, column) != null) {
					ret = col(c, column);
				}
			} finally {
				c.close();
			}
		}
		return ret;
	}

	private static int count(Cursor c) {
		if (c == null) {
			return 0;
		}
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

	private static Map<String, String> memberMap(Cursor c) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("number", col(c, "number"));
		map.put("mname", col(c, "mname"));
		map.put("mtype", col(c, "mtype"));
		map.put("dtype", col(c, "dtype"));
		map.put("sex", col(c, "sex"));
		map.put("position", col(c, "position"));
		map.put("phone", col(c, "phone"));
		map.put("video", col(c, "video"));
		map.put("audio", col(c, "audio"));
		map.put("pttmap", col(c, "pttmap"));
		map.put("gps", col(c, "gps"));
		map.put("pictureupload", col(c, "pictureupload"));
		map.put("smsswitch", col(c, "smsswitch"));
		map.put("pid", col(c, "pid"));
		map.put("state", col(c, "state"));
		map.put("mgrade", col(c, "reserved2"));
		map.put("usbtype", col(c, "reserved3"));
		map.put("uregularphone", col(c, "reserved4"));
		return map;
	}

	private static Member member(Cursor c) {
		Member m = new Member();
		m.setNumber(col(c, "number"));
		m.setmName(col(c, "mname"));
		m.setMtype(col(c, "mtype"));
		m.setDtype(col(c, "dtype"));
		m.setSex(col(c, "sex"));
		m.setPosition(col(c, "position"));
		m.setPhone(col(c, "phone"));
		m.setVideo(col(c, "video"));
		m.setAudio(col(c, "audio"));
		m.setPttmap(col(c, "pttmap"));
		m.setGps(col(c, "gps"));
		m.setPictureupload(col(c, "pictureupload"));
		m.setSmsswitch(col(c, "smsswitch"));
		m.setState(col(c, "state"));
		m.setImid(col(c, "uuid"));
		m.setPhoneticize(col(c, "phoneticize"));
		m.setMgrade(col(c, "reserved2"));
		m.setUsbtype(col(c, "reserved3"));
		m.setUregularphone(col(c, "reserved4"));
		return m;
	}

	private static GroupInfoItem groupInfoItem(Cursor c) {
		GroupInfoItem item = new GroupInfoItem();
		item.setGrp_uNumber(col(c, "number"));
		item.setGrp_uName(col(c, "mname"));
		item.setGrpState(col(c, "state"));
		item.setGrp_uDept(col(c, "pid"));
		item.setImid(col(c, "uuid"));
		item.setGrp_pInyin(col(c, "phoneticize"));
		return item;
	}

	private List<Map<String, String>> memberMaps(String where, String[] args) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Cursor c = dbHelper.query(AbookOpenHelper.TABLE_MEMBERS, where, args, "number");
		if (c != null) {
			try {
				while (c.moveToNext()) {
					list.add(memberMap(c));
				}
			} finally {
				c.close();
			}
		}
		return list;
	}

	private List<Member> members(String where, String[] args) {
		List<Member> list = new ArrayList<Member>();
		Cursor c = dbHelper.query(AbookOpenHelper.TABLE_MEMBERS, where, args, "number");
		if (c != null) {
			try {
				while (c.moveToNext()) {
					list.add(member(c));
				}
			} finally {
				c.close();
			}
		}
		return list;
	}

	private List<GroupInfoItem> groupInfoItems(String where, String[] args) {
		List<GroupInfoItem> list = new ArrayList<GroupInfoItem>();
		Cursor c = dbHelper.query(AbookOpenHelper.TABLE_MEMBERS, where, args, "number");
		if (c != null) {
			try {
				while (c.moveToNext()) {
					list.add(groupInfoItem(c));
				}
			} finally {
				c.close();
			}
		}
		return list;
	}

	private List<Map<String, String>> teamMaps(String where, String[] args) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Cursor c = dbHelper.query(AbookOpenHelper.TABLE_TEAM, where, args, null);
		if (c != null) {
			try {
				while (c.moveToNext()) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("id", col(c, "id"));
					map.put("name", col(c, "name"));
					map.put("pid", col(c, "pid"));
					list.add(map);
				}
			} finally {
				c.close();
			}
		}
		return list;
	}

	private List<Team> teams(String where, String[] args) {
		List<Team> list = new ArrayList<Team>();
		Cursor c = dbHelper.query(AbookOpenHelper.TABLE_TEAM, where, args, null);
		if (c != null) {
			try {
				while (c.moveToNext()) {
					list.add(new Team(col(c, "id"), col(c, "name")));
				}
			} finally {
				c.close();
			}
		}
		return list;
	}

	// ------------------------------------------------------------------ company and departments

	private static final String TOP_TEAM = "pid IS NULL OR pid = '' OR pid = '0'";

	/** Id of the company (the top-level team), "" before the first download. */
	public String getCompanyId() {
		return firstString(dbHelper.query(AbookOpenHelper.TABLE_TEAM, TOP_TEAM, null, null), "id");
	}

	/** "1": members see only their own department; "0": the whole company. */
	public String getCompanyShowflag() {
		return firstString(dbHelper.query(AbookOpenHelper.TABLE_TEAM, TOP_TEAM, null, null), "showflag");
	}

	/** The top-level teams (the company first), handed to the observers as GET_ALL_TEAMS. */
	public void getAllTeams(int notify) {
		onDatasetChanged(ChangedType.GET_ALL_TEAMS, teams(TOP_TEAM, null));
	}

	/** Every department under the company, for the keypad lists. */
	public List<ContactInfo> getAllTeams() {
		List<ContactInfo> list = new ArrayList<ContactInfo>();
		for (Team t : teams("NOT (" + TOP_TEAM + ")", null)) {
			list.add(new ContactInfo(t.getId(), t.getName()));
		}
		return list;
	}

	public List<ContactInfo> getContactInfos() {
		return getAllTeams();
	}

	/** Every team, the company included. */
	public List<Team> getAllTeam() {
		return teams(null, null);
	}

	/** Every department under the company. */
	public List<Team> getAllTeam2() {
		return teams("NOT (" + TOP_TEAM + ")", null);
	}

	public List<Team> getAllTeamss() {
		return getAllTeam();
	}

	/** Sub-departments of a team, handed to the observers as GET_TEAMS_BY_PID. */
	public void getTeamsByPid(String pid) {
		onDatasetChanged(ChangedType.GET_TEAMS_BY_PID, teamMaps("pid = ?", new String[] { pid }));
	}

	/** The team itself, as the only entry of GET_TEAMS_BY_PID (a member who sees only his department). */
	public void getTeamsById(String id) {
		onDatasetChanged(ChangedType.GET_TEAMS_BY_PID, teamMaps("id = ?", new String[] { id }));
	}

	/** Sub-departments of a team, handed to the observers as GET_TEAM_BY_PID. */
	public void getTeamBypid(String pid) {
		onDatasetChanged(ChangedType.GET_TEAM_BY_PID, teamMaps("pid = ?", new String[] { pid }));
	}

	public String getTeamName(String id) {
		return firstString(getTeams(id), "name");
	}

	/** Name of a department, e.g. of the user's own one. */
	public String getTeamsByuser(String id) {
		return getTeamName(id);
	}

	/** Parent id of a team, "" when it has none. */
	public String getSectionId(String id) {
		return firstString(getTeams(id), "pid");
	}

	public String getId(String id) {
		return getSectionId(id);
	}

	/** True when the team is unknown or has no parent (it is the company). */
	public boolean isNoPid(String id) {
		if (TextUtils.isEmpty(id)) {
			return true;
		}
		String pid = getSectionId(id);
		return TextUtils.isEmpty(pid) || "0".equals(pid);
	}

	/** True when no team has this id. */
	public boolean isNoTeams(String id) {
		return count(getTeams(id)) == 0;
	}

	/** True when the team has no sub-departments. */
	public boolean isNoTeam(String pid) {
		return count(dbHelper.query(AbookOpenHelper.TABLE_TEAM, "pid = ?", new String[] { pid }, null)) == 0;
	}

	/** True when the team has no members. */
	public boolean isNoMember(String pid) {
		return count(dbHelper.query(AbookOpenHelper.TABLE_MEMBERS, "pid = ?", new String[] { pid }, null)) == 0;
	}

	public boolean isNoMemberByType(String type) {
		return count(dbHelper.query(AbookOpenHelper.TABLE_MEMBERS, "mtype = ?", new String[] { type }, null)) == 0;
	}

	public boolean isNoMemberByType(String type, String pid) {
		return count(dbHelper.query(AbookOpenHelper.TABLE_MEMBERS, "mtype = ? and pid = ?",
				new String[] { type, pid }, null)) == 0;
	}

	// ------------------------------------------------------------------ members of a department

	public int getMembersNumber() {
		return count(dbHelper.query(AbookOpenHelper.TABLE_MEMBERS, null, null, null));
	}

	/** Members of a department: returned, and handed to the observers as GET_MEMBERS_BY_PID. */
	public List<Map<String, String>> getMembersByPid(String pid) {
		List<Map<String, String>> list = memberMaps("pid = ?", new String[] { pid });
		onDatasetChanged(ChangedType.GET_MEMBERS_BY_PID, list);
		return list;
	}

	/** Members under a department (enterprise list screen), as GET_MEMBERS_BY_PID. */
	public void getAllMembers(String pid) {
		getMembersByPid(pid);
	}

	public List<Map<String, String>> getMembersByMid(String pid) {
		return memberMaps("pid = ?", new String[] { pid });
	}

	/** All members of a type ("Console", "GVS"), handed to the observers as GET_MEMBERS_BY_TYPE. */
	public void getMembersByType(String type) {
		onDatasetChanged(ChangedType.GET_MEMBERS_BY_TYPE, memberMaps("mtype = ?", new String[] { type }));
	}

	/** Members of a type in one department. */
	public List<Map<String, String>> getMembersByType(String type, String pid) {
		return memberMaps("mtype = ? and pid = ?", new String[] { type, pid });
	}

	/** Numbers of the members of a type. */
	public List<String> getMembersByTypes(String type) {
		List<String> list = new ArrayList<String>();
		for (Map<String, String> map : memberMaps("mtype = ?", new String[] { type })) {
			list.add(map.get("number"));
		}
		return list;
	}

	/** spell is a whole where clause built by the caller, e.g. "mtype = 'GVS' and pid = '3'". */
	public void getMemberByType(String spell) {
		onDatasetChanged(ChangedType.GET_MEMBERS_BY_TYPE, memberMaps(spell, null));
	}

	/**
	 * Members of a type in a department and, through spell, in the departments above it: spell is
	 * the caller's continuation "'or mtype ='GVS'and pid = '2'" that closes the open literal.
	 */
	public void getMemberByType(String type, String pid, String spell) {
		onDatasetChanged(ChangedType.GET_MEMBERS_BY_TYPE, memberMaps(typeClause(type, pid, spell), null));
	}

	public void getMemberByType(String type, String pid, String id, String spell) {
		String where = "mtype = '" + esc(type) + "' and pid = '" + esc(pid) + "' or " + typeClause(type, id, spell);
		onDatasetChanged(ChangedType.GET_MEMBERS_BY_TYPE, memberMaps(where, null));
	}

	private static String typeClause(String type, String pid, String spell) {
		return "mtype = '" + esc(type) + "' and pid = '" + esc(pid) + (TextUtils.isEmpty(spell) ? "'" : spell);
	}

	/** Video-surveillance (GBS) devices: members whose device type is the given one. */
	public void getMemberByTypeGBS(String usbtype) {
		onDatasetChanged(ChangedType.GET_MEMBERS_BY_TYPE, memberMaps("reserved3 = ?", new String[] { usbtype }));
	}

	/** All GVS members, handed to the observers as GET_MEMBERS_BY_GVS. */
	public void getMembersByGvs() {
		onDatasetChanged(ChangedType.GET_MEMBERS_BY_GVS, memberMaps("mtype = ?", new String[] { "GVS" }));
	}

	public void getMembersByGVS() {
		getMembersByGvs();
	}

	/** spell is a whole where clause built by the caller. */
	public void getMembersByGvs(String spell) {
		onDatasetChanged(ChangedType.GET_MEMBERS_BY_GVS, memberMaps(spell, null));
	}

	/**
	 * Two kinds of caller: (pid, spell) where spell continues the open literal ("'or ..."), and
	 * (showflag, pid) where showflag "1" limits the GVS members to the user's department.
	 */
	public void getMembersByGvs(String first, String second) {
		List<Map<String, String>> list;
		if (second != null && second.startsWith("'")) {
			list = memberMaps(typeClause("GVS", first, second), null);
		} else if (TextUtils.isEmpty(second) && !"0".equals(first) && (second == null || !"1".equals(first))) {
			list = memberMaps(typeClause("GVS", first, second), null);
		} else if ("1".equals(first)) {
			list = memberMaps("mtype = ? and pid = ?", new String[] { "GVS", second });
		} else {
			list = memberMaps("mtype = ?", new String[] { "GVS" });
		}
		onDatasetChanged(ChangedType.GET_MEMBERS_BY_GVS, list);
	}

	public void getMumByGvs(String pid, String id, String spell) {
		String where = "mtype = 'GVS' and pid = '" + esc(pid) + "' or " + typeClause("GVS", id, spell);
		onDatasetChanged(ChangedType.GET_MEMBERS_BY_GVS, memberMaps(where, null));
	}

	/** Console members as list items. */
	public List<GroupInfoItem> getMembersByConsole() {
		return groupInfoItems("mtype = ?", new String[] { "Console" });
	}

	/** Members of a department as list items. */
	public List<GroupInfoItem> getMembersById(String pid) {
		return groupInfoItems("pid = ?", new String[] { pid });
	}

	public List<Member> getMembersByid(String pid) {
		return members("pid = ?", new String[] { pid });
	}

	/** Members of a department with their online state. */
	public List<GroupMember> getMembers(String pid) {
		List<GroupMember> list = new ArrayList<GroupMember>();
		for (Map<String, String> map : memberMaps("pid = ?", new String[] { pid })) {
			GroupMember gm = new GroupMember();
			gm.setNumber(map.get("number"));
			gm.setName(map.get("mname"));
			gm.setState(map.get("state"));
			gm.setGroupNum(pid);
			list.add(gm);
		}
		return list;
	}

	public List<GroupMember> getGroupMembers(String pid) {
		return getMembers(pid);
	}

	/**
	 * IM ids of the members of a department and, through value, of more departments: value is the
	 * caller's continuation "'or pid = '5'" that closes the open literal.
	 */
	public List<Member> getImidMember(Context context, String pid, String value) {
		String where = "pid = '" + esc(pid) + (TextUtils.isEmpty(value) ? "'" : value);
		return members(where, null);
	}

	// ------------------------------------------------------------------ all members

	public List<GroupInfoItem> getAllMembers() {
		return groupInfoItems(null, null);
	}

	/** All members the user may see: his department only when the company's show flag is "1". */
	public List<GroupInfoItem> getAllMembersShowflag() {
		String pid = getPid(Settings.getUserName());
		if ("1".equals(getCompanyShowflag()) && !TextUtils.isEmpty(pid)) {
			return groupInfoItems("pid = ?", new String[] { pid });
		}
		return getAllMembers();
	}

	public List<GroupMember> getAllMemberInfos() {
		List<GroupMember> list = new ArrayList<GroupMember>();
		for (ContactInfo info : getAllTeams()) {
			list.addAll(getMembers(info.getId()));
		}
		return list;
	}

	/** Every member of every department under the company. */
	public List<GroupMember> getAllMemberData() {
		return getAllMemberInfos();
	}

	/** Number to name of every member. */
	public HashMap<String, String> getMembersInfoFromDB() {
		HashMap<String, String> map = new HashMap<String, String>();
		for (Map<String, String> m : memberMaps(null, null)) {
			map.put(m.get("number"), m.get("mname"));
		}
		return map;
	}

	/** Number to name of the members online in the address book. */
	public HashMap<String, String> getAllOnlineDepartMembers() {
		HashMap<String, String> map = new HashMap<String, String>();
		for (Map<String, String> m : memberMaps("state = ?", new String[] { "1" })) {
			map.put(m.get("number"), m.get("mname"));
		}
		return map;
	}

	public List<WhiteList> getwhitelists() {
		List<WhiteList> list = new ArrayList<WhiteList>();
		Cursor c = dbHelper.query(AbookOpenHelper.TABLE_WHITELIST, null, null, null);
		if (c != null) {
			try {
				while (c.moveToNext()) {
					WhiteList w = new WhiteList();
					w.setWname(col(c, "wname"));
					w.setWphone(col(c, "wphone"));
					list.add(w);
				}
			} finally {
				c.close();
			}
		}
		return list;
	}

	/** The white list: returned, and handed to the observers (as GET_MEMBERS_BY_PID). */
	public List<WhiteList> getwhitelist() {
		List<WhiteList> list = getwhitelists();
		onDatasetChanged(ChangedType.GET_MEMBERS_BY_PID, list);
		return list;
	}

	public String getnamebyphone(String phone) {
		return firstString(dbHelper.query(AbookOpenHelper.TABLE_WHITELIST, "wphone = ?", new String[] { phone }, null), "wname");
	}

	// ------------------------------------------------------------------ one member

	private String memberField(String where, String arg, String column) {
		return firstString(dbHelper.query(AbookOpenHelper.TABLE_MEMBERS, where, new String[] { arg }, null), column);
	}

	/** Department id of a member. */
	public String getPid(String number) {
		return memberField("number = ?", number, "pid");
	}

	public String getDepartByNum(String number) {
		return getTeamName(getPid(number));
	}

	public String getPositionByUser(String number) {
		return memberField("number = ?", number, "position");
	}

	/** The member type ("Console", "GVS", ...) of a number. */
	public String getMemberType(String number) {
		return memberField("number = ?", number, "mtype");
	}

	/** Name of a number; the number itself when it is not in the address book. */
	public String getNameByNum(String number) {
		String name = memberField("number = ?", number, "mname");
		return TextUtils.isEmpty(name) ? number : name;
	}

	public String getPhoneByNum(String number) {
		return memberField("number = ?", number, "phone");
	}

	public String getNumberByname(String name) {
		return memberField("mname = ?", name, "number");
	}

	public String getImidByNumber(String number) {
		String imid = memberField("number = ?", number, "uuid");
		return TextUtils.isEmpty(imid) ? "0" : imid;
	}

	/** IM id of a number, 0 when it has none. */
	public int queryIMIdByNum(String number) {
		try {
			return Integer.parseInt(getImidByNumber(number));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String getNumberByImid(String imid) {
		return memberField("uuid = ?", imid, "number");
	}

	/** True when the number is a member of the address book, i.e. of the user's company. */
	public boolean sameCopmany(String number) {
		return !TextUtils.isEmpty(number) && count(getMemberCursor(number)) > 0;
	}

	private Member memberBy(String where, String arg) {
		List<Member> list = members(where, new String[] { arg });
		return list.isEmpty() ? new Member() : list.get(0);
	}

	/** The member with this number; an empty Member when there is none. */
	public Member getStringbyItem(String number) {
		return memberBy("number = ?", number);
	}

	public Member getStringbynum(String number) {
		return getStringbyItem(number);
	}

	/** The member with this phone number. */
	public Member getStringbyphone(String phone) {
		return memberBy("phone = ?", phone);
	}

	/** Number of a member spoken or typed by name; null when none matches. */
	public String queryNumber(Context context, String name) {
		String number = getNumberByname(name);
		return TextUtils.isEmpty(number) ? null : number;
	}

	/** The number behind an alias: a member's phone (or the number itself) gives the member's number. */
	public String queryNumberByAliasNumber(String alias) {
		if (TextUtils.isEmpty(alias)) {
			return alias;
		}
		String number = memberField("phone = ?", alias, "number");
		return TextUtils.isEmpty(number) ? alias : number;
	}

	public String queryNumberByAliasNumber(Context context, String alias) {
		return queryNumberByAliasNumber(alias);
	}

	// ------------------------------------------------------------------ searches

	private static boolean matches(Member m, String keyword) {
		String name = m.getmName() == null ? "" : m.getmName();
		String number = m.getNumber() == null ? "" : m.getNumber();
		return name.contains(keyword) || name.toLowerCase().contains(keyword.toLowerCase())
				|| number.contains(keyword) || (m.getPhoneticize() != null && m.getPhoneticize().contains(keyword.toLowerCase()));
	}

	/** Every member, for the local search. */
	public List<Member> queryMembersByKeyword(Context context) {
		return members(null, null);
	}

	/** The members whose name, number or spelling holds the keyword; no keyword (null): every member. */
	public List<Member> queryMembersByKeyword(Context context, String keyword) {
		if (keyword == null) {
			return queryMembersByKeyword(context); // the contact picker's first query, before anything is typed
		}
		List<Member> result = new ArrayList<Member>();
		for (Member m : members(null, null)) {
			if (matches(m, keyword)) {
				result.add(m);
			}
		}
		return result;
	}

	/**
	 * Members of the user's department and of pid, or with spell (a continuation of the open
	 * literal, "'or pid = '7'") of more departments.
	 */
	public List<Member> queryMembersByKeyword2(Context context, String section, String pid, String spell) {
		String where = "pid = '" + esc(section) + "' or pid = '" + esc(pid) + (TextUtils.isEmpty(spell) ? "'" : spell);
		return members(where, null);
	}

	public List<Member> queryMembersByKey(Context context, String keyword) {
		return queryMembersByKeyword(context, keyword);
	}

	public List<Member> queryMembersByKey(Context context, String keyword, String section, String pid, String spell) {
		List<Member> result = new ArrayList<Member>();
		for (Member m : queryMembersByKeyword2(context, section, pid, spell)) {
			if (matches(m, keyword)) {
				result.add(m);
			}
		}
		return result;
	}

	/** Members whose name, number or spelling contains the keyword, as rows with their department name as "title". */
	public List<Map<String, String>> queryMembersFuzzyByKeyword(Context context, String keyword) {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		Cursor c = dbHelper.query(AbookOpenHelper.TABLE_MEMBERS, null, null, "number");
		if (c != null) {
			try {
				while (c.moveToNext()) {
					if (matches(member(c), keyword)) {
						Map<String, String> map = memberMap(c);
						map.put("title", getTeamName(map.get("pid")));
						result.add(map);
					}
				}
			} finally {
				c.close();
			}
		}
		return result;
	}

	public List<ContactPerson> queryContactPersonByKeyword(Context context, String keyword) {
		List<ContactPerson> result = new ArrayList<ContactPerson>();
		for (Member m : queryMembersByKeyword(context, keyword)) {
			ContactPerson p = new ContactPerson();
			p.setContact_name(m.getmName());
			p.setContact_num(m.getNumber());
			p.setState(m.getState());
			result.add(p);
		}
		return result;
	}

	public List<Member> searchByKeyword(String keyword, List<Member> memberList) {
		List<Member> result = new ArrayList<Member>();
		for (Member m : memberList) {
			if (matches(m, keyword)) {
				result.add(m);
			}
		}
		return result;
	}

	public List<GroupInfoItem> searchKeyword(String keyword, List<GroupInfoItem> memberList) {
		List<GroupInfoItem> result = new ArrayList<GroupInfoItem>();
		for (GroupInfoItem item : memberList) {
			String name = item.getGrp_uName() == null ? "" : item.getGrp_uName();
			String spell = item.getGrp_pInyin() == null ? "" : item.getGrp_pInyin();
			if (spell.contains(keyword.toLowerCase()) || name.toLowerCase().contains(keyword.toLowerCase())) {
				result.add(item);
			}
		}
		return result;
	}

	// ------------------------------------------------------------------ grades

	/** Ranks above the user's own grade (a smaller number is a higher rank); members without a grade are never hidden. */
	private void loadMgradeList() {
		List<String> hidden = new ArrayList<String>();
		try {
			int own = Integer.parseInt(memberField("number = ?", Settings.getUserName(), "reserved2"));
			for (Map<String, String> m : memberMaps("reserved2 IS NOT NULL and reserved2 != ''", null)) {
				try {
					if (Integer.parseInt(m.get("mgrade")) < own) {
						hidden.add(m.get("number"));
					}
				} catch (NumberFormatException e) {
				}
			}
		} catch (Exception e) {
			Log.i(TAG, "no grade for the current user");
		}
		mgradelist = hidden;
	}

	/** The group's members without the ones hidden by grade. */
	public List<GroupListInfo> getMgradeList(List<GroupListInfo> members, List<String> hidden) {
		if (members == null || hidden == null || hidden.isEmpty()) {
			return members;
		}
		List<GroupListInfo> result = new ArrayList<GroupListInfo>();
		for (GroupListInfo info : members) {
			if (!hidden.contains(info.getGrpNum())) {
				result.add(info);
			}
		}
		return result;
	}

	public PttCustomGrp getMgradeMemberList(PttCustomGrp group, List<String> hidden) {
		if (group == null || group.getMember_list() == null || hidden == null || hidden.isEmpty()) {
			return group;
		}
		List<CustomGroupMemberInfo> result = new ArrayList<CustomGroupMemberInfo>();
		for (CustomGroupMemberInfo info : group.getMember_list()) {
			if (!hidden.contains(info.getMemberNum())) {
				result.add(info);
			}
		}
		group.setMember_list(result);
		return group;
	}
}
