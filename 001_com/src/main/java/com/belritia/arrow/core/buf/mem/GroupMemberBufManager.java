/*
 * Keeps an in-memory cache of group members, keyed first by group id and then by user id, and
 * mirrors changes into the member table through GroupMemberDbManager. Writes update the cache at
 * once, and most also queue a database write on ThreadPool. Reads build new lists from the cache
 * and leave the database alone. reload must run before reads can see stored members: it clears the
 * cache and refills it from the table. Every method except getGroupMemberFullInfo is synchronized
 * on the singleton, so callers on different threads see one consistent map.
 */
package com.belritia.arrow.core.buf.mem;

import android.content.Context;
import android.util.SparseArray;

import com.belritia.arrow.core.buf.InfoMemoryManager;
import com.belritia.arrow.core.buf.ThreadPool;
import com.belritia.arrow.core.buf.bean.GroupMemberInfo;
import com.belritia.arrow.core.buf.db.GroupMemberDbManager;
import com.belritia.arrow.core.buf.db.bean.friend.UserDbInfo;
import com.belritia.arrow.core.buf.db.bean.group.GroupMemberDbInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GroupMemberBufManager {

	private static GroupMemberBufManager inst = new GroupMemberBufManager();

	public static GroupMemberBufManager getInstance() {
		return inst;
	}

	/**
	 * Outer key is the group id and inner key is the user id, so adding a member with a user id
	 * already present replaces the earlier entry.
	 */
	private SparseArray<SparseArray<GroupMemberInfo>> groups = new SparseArray<SparseArray<GroupMemberInfo>>();

	public synchronized void addMember(Context context, final int groupId, GroupMemberInfo groupMemberInfo) {
		SparseArray<GroupMemberInfo> members = groups.get(groupId);
		if (members == null) {
			members = new SparseArray<GroupMemberInfo>();
			groups.put(groupId, members);
		}
		// The cache changes before the call returns, but the database write runs later on
		// ThreadPool as an update of a one-element list.
		members.put(groupMemberInfo.getUserId(), groupMemberInfo);
		final List<GroupMemberInfo> infos = new ArrayList<GroupMemberInfo>();
		infos.add(groupMemberInfo);
		ThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				GroupMemberDbManager.getInstance().updateGroupMember(context, groupId, infos);
			}
		});
	}

	public synchronized void addMember(Context context, final int groupId, List<GroupMemberInfo> groupMemberInfos,
			final boolean reload) {
		SparseArray<GroupMemberInfo> members = groups.get(groupId);
		if (members == null) {
			members = new SparseArray<GroupMemberInfo>();
			groups.put(groupId, members);
		}
		for (GroupMemberInfo info : groupMemberInfos) {
			members.put(info.getUserId(), info);
		}
		// When reload is true, the stored rows for the group are deleted and rewritten on the
		// calling thread while the lock is held. reload(Context) passes false, so rows just read
		// from the table are not written back.
		if (reload) {
			GroupMemberDbManager.getInstance().deleteGroupMembers(context, groupId);
			GroupMemberDbManager.getInstance().updateGroupMember(context, groupId, groupMemberInfos);
		}
	}

	/**
	 * Merges the given groups into the cache, then queues a delete-and-rewrite for every cached
	 * group, including groups absent from info. With two cached groups and one in info, two tasks
	 * are queued.
	 */
	public synchronized void addMember(Context context, SparseArray<SparseArray<GroupMemberInfo>> info) {
		for (int i = 0; i < info.size(); i++) {
			int groupId = info.keyAt(i);
			SparseArray<GroupMemberInfo> memberInfos1 = info.get(groupId);
			SparseArray<GroupMemberInfo> memberInfos = groups.get(groupId);
			if (memberInfos == null) {
				memberInfos = new SparseArray<GroupMemberInfo>();
				groups.put(groupId, memberInfos);
			}
			for (int k = 0; k < memberInfos1.size(); k++) {
				int u = memberInfos1.keyAt(k);
				memberInfos.put(u, memberInfos1.get(u));
			}
		}
		int size = groups.size();
		for (int i = 0; i < size; i++) {
			final int groupId = groups.keyAt(i);
			SparseArray<GroupMemberInfo> members = groups.get(groupId);
			// The member list is built while the lock is held, so the background task works on its
			// own list and does not read the shared SparseArray.
			final List<GroupMemberInfo> infos = new ArrayList<GroupMemberInfo>(members.size());
			for (int k = 0; k < members.size(); k++) {
				infos.add(members.valueAt(k));
			}
			ThreadPool.execute(new Runnable() {

				@Override
				public void run() {
					GroupMemberDbManager.getInstance().deleteGroupMembers(context, groupId);
					GroupMemberDbManager.getInstance().updateGroupMember(context, groupId, infos);
				}
			});
		}
	}

	/**
	 * Changes only the cache; the stored rows stay until another call deletes them.
	 */
	public synchronized void deleteGroup(int groupId) {
		groups.delete(groupId);
	}

	public synchronized void deleteGroup(final Context context, final List<Integer> groupIds) {
		for (Integer integer : groupIds) {
			// The database delete runs later, with the same id list the caller passed.
			groups.delete(integer);
		}
		ThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				GroupMemberDbManager.getInstance().deleteGroupMembers(context, groupIds);
			}
		});
	}

	public synchronized void deleteGroupMember(int groupId, int userId) {
		SparseArray<GroupMemberInfo> members = groups.get(groupId);
		if (members != null) {
			members.delete(userId);
		}
	}

	public synchronized List<Integer> getGroupManagerIds(int groupId) {
		List<Integer> ids = new ArrayList<Integer>();
		SparseArray<GroupMemberInfo> members = groups.get(groupId);
		if (members == null) {
			return ids;
		}
		for (int i = 0; i < members.size(); i++) {
			GroupMemberInfo valueAt = members.valueAt(i);
			// Any positive role counts: members with role 1 or 2 are returned, and role 0 is left
			// out. An unknown group gives an empty list.
			if (valueAt.getRole() > 0) {
				ids.add(valueAt.getUserId());
			}
		}
		return ids;
	}

	public synchronized List<GroupMemberInfo> getGroupMembers(int groupId) {
		List<GroupMemberInfo> out = new ArrayList<GroupMemberInfo>();
		SparseArray<GroupMemberInfo> members = groups.get(groupId);
		if (members == null) {
			return out;
		}
		for (int i = 0; i < members.size(); i++) {
			out.add(members.get(members.keyAt(i)));
		}
		return out;
	}

	/**
	 * Groups with no cache entry are left out of the result rather than mapped to an empty list.
	 */
	public synchronized SparseArray<List<GroupMemberInfo>> getGroupMembers(List<Integer> groupIds) {
		SparseArray<List<GroupMemberInfo>> out = new SparseArray<List<GroupMemberInfo>>();
		for (Integer id : groupIds) {
			SparseArray<GroupMemberInfo> members = groups.get(id);
			if (members != null) {
				List<GroupMemberInfo> infos = new ArrayList<GroupMemberInfo>();
				for (int i = 0; i < members.size(); i++) {
					infos.add(members.valueAt(i));
				}
				out.put(id, infos);
			}
		}
		return out;
	}

	public synchronized GroupMemberInfo getGroupMemberInfo(int groupId, int userId) {
		SparseArray<GroupMemberInfo> members = groups.get(groupId);
		if (members == null) {
			return null;
		}
		return members.get(userId);
	}

	/**
	 * Not synchronized: the member ids are read under the lock, and the user lookup then runs
	 * through InfoMemoryManager outside it.
	 */
	public List<UserDbInfo> getGroupMemberFullInfo(Context context, int groupId) {
		List<Integer> ids = new ArrayList<Integer>();
		for (GroupMemberInfo info : getGroupMembers(groupId)) {
			ids.add(info.getUserId());
		}
		return InfoMemoryManager.instance().getMemoryUserList(context, ids);
	}

	public synchronized void clear() {
		groups.clear();
	}

	public synchronized void reload(Context context) {
		groups.clear();
		List<GroupMemberDbInfo> infos = GroupMemberDbManager.getInstance().loadGroupMembers(context);
		// Rows are grouped by group id first, so that each group goes through a single addMember
		// call.
		Map<Integer, List<GroupMemberInfo>> memberMap = new HashMap<Integer, List<GroupMemberInfo>>();
		for (GroupMemberDbInfo info : infos) {
			List<GroupMemberInfo> members = memberMap.get(info.getGroupId());
			if (members == null) {
				members = new LinkedList<GroupMemberInfo>();
				memberMap.put(info.getGroupId(), members);
			}
			members.add(new GroupMemberInfo(info));
		}
		for (Map.Entry<Integer, List<GroupMemberInfo>> entry : memberMap.entrySet()) {
			// The nested call on the same monitor is allowed because Java locks are reentrant.
			addMember(context, entry.getKey(), entry.getValue(), false);
		}
	}
}
