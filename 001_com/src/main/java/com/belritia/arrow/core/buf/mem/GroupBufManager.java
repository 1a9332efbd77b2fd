/*
 * Holds the process-wide cache of group records in a SparseArray keyed by group id, plus a set of
 * related group ids. Server lists are merged into memory under the instance lock, and the changed
 * records are then written to the database on ThreadPool. Deletes clear memory, the matching
 * session and the group members first, then the database the same way. Several lookups can send a
 * SendGetGroupInfoRequest, and most of them go through the inherited 30-second per-id throttle.
 * reload rebuilds only the record cache from the database.
 */
package com.belritia.arrow.core.buf.mem;

import android.content.Context;
import android.util.SparseArray;

import com.belritia.arrow.core.DBParamException;
import com.belritia.arrow.core.MemoryParamException;
import com.belritia.arrow.core.buf.SessionBufManager;
import com.belritia.arrow.core.buf.ThreadPool;
import com.belritia.arrow.core.buf.db.GroupDbInfoManager;
import com.belritia.arrow.core.buf.db.bean.group.GroupDbInfo;
import com.belritia.arrow.core.message.info.group.SendGetGroupInfoRequest;
import com.belritia.arrow.core.message.info.group.extra.ReceiveGroupInfoExtraListRequest;
import com.belritia.arrow.core.service.ArrowConnection;
import com.belritia.arrow.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * 
 * 群组的内存管理器
 * 
 */
public class GroupBufManager extends BufBaseManager {

	// 组群的array缓存
	private SparseArray<GroupDbInfo> groupArray = new SparseArray<GroupDbInfo>();
	
	//本群的关系缓存
	private Set<Integer> groupMineRelaArray = new TreeSet<Integer>();
	
	/**
	 * The singleton is created eagerly; every caller shares this instance and its synchronized
	 * lock.
	 */
	private static GroupBufManager inst = new GroupBufManager();

	public static GroupBufManager getInstance() {
		return inst;
	}

	/**
	 * 该群是否被屏蔽
	 * 
	 * @param groupId
	 * @return true:被屏蔽，false:否
	 */
	public synchronized boolean isShield(int groupId){
		// Only a cached record with shield exactly 1 counts; a group that is not cached reports
		// false.
		GroupDbInfo groupDbInfo = groupArray.get(groupId);
		if(groupDbInfo != null && groupDbInfo.getShield() == 1){
			return true;
		}
		return false;
	}
	
	/**
	 * 将GroupDbInfoList加入到内存中，主要是群组的列表。
	 * 如果list为空，则直接返回
	 * 
	 * @param groupDbInfoList
	 * @throws MemoryParamException
	 */
	public synchronized void putGroupDbInfo(final Context context,
			List<GroupDbInfo> groupDbInfoList) throws MemoryParamException {
		
		if (ListUtils.isEmpty(groupDbInfoList)) {
			return;
		}

		//需要更新到数据库的列表
		final List<GroupDbInfo> groupInfoList = new ArrayList<GroupDbInfo>();		
		for (GroupDbInfo fromMem : groupDbInfoList) {
			
			int groupId = fromMem.getGroupId();

			GroupDbInfo gdi = groupArray.get(groupId);
			
			if (gdi != null) {//已经存在了该群
				// When this returns false for a cached group, the incoming record is neither
				// merged nor persisted.
				boolean isNeedUp2DbUpdate = gdi.isNeedUpdateFromServer(fromMem);
				
				if (isNeedUp2DbUpdate) {
					groupInfoList.add(fromMem);//需要更新到数据库
					//仅更新内存中的该群大部分字段
					if (fromMem.getGroupIcon() != null) {
						// A null icon or name keeps the cached value. The other fields of fromMem
						// are persisted but not copied into the cached object.
						gdi.setGroupIcon(fromMem.getGroupIcon());
					}
					gdi.setGroupId(fromMem.getGroupId());			
					if (fromMem.getGroupName() != null) {
						gdi.setGroupName(fromMem.getGroupName());
					}
				}
			} else {
				groupInfoList.add(fromMem);//需要更新到数据库
				//不存在于内存中，则需要更新
				if (fromMem.getGroupType() != -1) {
					groupMineRelaArray.add(fromMem.getGroupId());
				}
				// The caller's object becomes the cached instance itself, so later changes to it
				// show up in the cache.
				groupArray.put(groupId, fromMem);
			}
		}

		// The database write runs later, outside this lock. It is still scheduled when the list is
		// empty because no cached group needed an update. A DBParamException is only printed.
		ThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				try {
					GroupDbInfoManager.instance().upDateGroup(context, groupInfoList);
				} catch (DBParamException e) {
					e.printStackTrace();
				}
			}

		});

	}

	/**
	 * 仅是加入一个相关的群
	 * 
	 * @param context
	 * @param groupDbInfo
	 * @throws MemoryParamException
	 */
	public synchronized void putGroupDbInfo(final Context context,
			GroupDbInfo groupDbInfo) throws MemoryParamException {
		final List<GroupDbInfo> groupInfoList = new ArrayList<GroupDbInfo>();
		groupInfoList.add(groupDbInfo);
		// Wrapping the single record sends it through the same merge-and-persist path as a list.
		putGroupDbInfo(context, groupInfoList);

	}
	
	/**
	 * 加入本群的群组，并请求该群的信息
	 * @param context
	 * @param groupId 指定群id
	 */
	public synchronized void putGroupMine(Context context, int groupId) {
		
		// The id stays marked as related even if the throttle below suppresses the request.
		groupMineRelaArray.add(groupId);
		
		List<Integer> groupIdList = new ArrayList<Integer>();
		groupIdList.add(groupId);
		sendGetGroupInfoRequest(context, groupIdList);
	}
	/**
	 * 请求群组的信息，
	 * 发送的请求为 SendGetGroupInfoRequest
	 * 
	 * @param context
	 * @param groupIdList
	 */
	public synchronized  void sendGetGroupInfoRequest(
			Context context,  List<Integer> groupIdList) {

		//过滤短时间内获取到的群信息请求
		SendGetGroupInfoRequest getGroupInfoMsg = new SendGetGroupInfoRequest();
		// This drops ids requested in the last 30 seconds and stamps the ones it keeps. Two quick
		// calls for id 5 therefore send one message.
		getGroupInfoMsg.setGroupIds(getNeedSendIdAndResetTime(groupIdList));	
		
		// When every id was throttled, no message goes out.
		if (getGroupInfoMsg.getGroupIds().size() == 0) {
			return;
		}		
		
		sendInfoMessage(context,getGroupInfoMsg);
	}
	/**
	 * 请求群组的信息，groupId为0时不发送
	 * 发送的请求为 SendGetGroupInfoRequest
	 * 
	 * @param context
	 * @param groupId
	 */
	public synchronized  void sendGetGroupInfoRequest(
			Context context, int groupId) {
		
		// An id of 0 is treated as no group and is never requested.
		if (groupId == 0) {
			return;
		}
		
		List<Integer> groupIdList = new ArrayList<Integer>();
		groupIdList.add(groupId);
		sendGetGroupInfoRequest(context, groupIdList);
	}
	
	/**
	 * 该方法主要是获取指定的groupId，如果没有且isRequestNewData为true，则向服务器请求该群的信息。
	 * 
	 * @param context
	 * @param groupId
	 * @param connection
	 * @return
	 */
	public synchronized GroupDbInfo getMemoryGroupInfo(Context context,
			int groupId, ArrowConnection connection, boolean isRequestNewData) {

		GroupDbInfo gdi = groupArray.get(groupId);
		
		// This path skips the throttle and sends directly on the given connection, even for a
		// repeated id, so connection must be non-null whenever a request is needed.
		if (gdi == null && isRequestNewData) {//内存中无该群
			SendGetGroupInfoRequest msg = new SendGetGroupInfoRequest();
			List<Integer> groupIdList = new ArrayList<Integer>();
			groupIdList.add(groupId);
			msg.setGroupIds(groupIdList);
			connection.sendMessage(msg);
		}

		return gdi;
	}

	/**
	 * 这个方法是另外一个不同之处，没有网络请求。该方法可能返回空。
	 * 
	 * @param groupId
	 * @return 如果没有查询到，返回null
	 */
	public synchronized GroupDbInfo getMemoryGroupInfo(int groupId) {
		return groupArray.get(groupId);
	}

	/**
	 * 删除groupDbInfo。
	 * 遍历deleteGroupIdList，将groupArray中的对应groupDbInfo去除，并且将对应的session去除
	 * 
	 * @param context
	 * @param deleteGroupIdList
	 * @return
	 */
	public synchronized int deleteGroupDbInfo(final Context context,
			final List<Integer> deleteGroupIdList) throws MemoryParamException {

		// A null list skips the in-memory removal, but it is still passed to GroupMemberBufManager
		// and the database task.
		if (deleteGroupIdList != null) {
			for (Integer integer : deleteGroupIdList) {
				// The cached record, the session with the same id and the related-id entry are
				// removed together, so memory matches before the database catches up.
				groupArray.delete(integer);
				//释放对应的session，原则上，回话与对应的群信息同时存在
				SessionBufManager.getInstance().deleteSessionInfo(context, integer, true);
				groupMineRelaArray.remove(integer);
			}
		}
		
		//删除群用户
		GroupMemberBufManager.getInstance().deleteGroup(context, deleteGroupIdList);

		// 去数据库删除group
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {

				GroupDbInfoManager.instance().deleteGroup(context,
						deleteGroupIdList);
			}
		});

		// Always returns 1, even though the database delete may not have run yet.
		return 1;

	}
	
	//删除群
	public synchronized int deleteGroupDbInfo(final Context context, int groupid) throws MemoryParamException {
		
		groupArray.delete(groupid);
		//释放对应的session，原则上，回话与对应的群信息同时存在
		SessionBufManager.getInstance().deleteSessionInfo(context, groupid, true);
		groupMineRelaArray.remove(groupid);
		// The single id is wrapped in a list because the member manager and the database layer
		// take lists.
		final List<Integer> deleteGroupIdList = new ArrayList<Integer>();
		deleteGroupIdList.add(groupid);
		//删除群用户
		GroupMemberBufManager.getInstance().deleteGroup(context, deleteGroupIdList);
		
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				
				GroupDbInfoManager.instance().deleteGroup(context,
						deleteGroupIdList);
			}
		});
		return 1;
		
	}

	/**
	 * Returns cached records whose groupType exactly equals isGroup, in ascending group-id order
	 * as SparseArray iterates.
	 */
	public synchronized List<GroupDbInfo> getMemoryGroupList(Context context, boolean isRelaOnly,int isGroup) {

		List<GroupDbInfo> gdiList = new ArrayList<GroupDbInfo>();

		for (int i = 0; i < groupArray.size(); i++) {
			
			GroupDbInfo gdi= groupArray.valueAt(i);
	
			if (gdi != null && (gdi.getGroupType() == isGroup)) {
				gdiList.add(gdi);
			}
			
		}
		return gdiList;
	}
	
	/**
	 * 获得内存中的全部群列表
	 * @return
	 */
	public synchronized List<GroupDbInfo> getGroupList() {

		// A new list holding the same cached objects, so editing an element changes the cache.
		List<GroupDbInfo> gdiList = new ArrayList<GroupDbInfo>();

		for (int i = 0; i < groupArray.size(); i++) {
			
			GroupDbInfo gdi= groupArray.valueAt(i);
	
			if (gdi != null) {
				gdiList.add(gdi);
			}
			
		}
		return gdiList;
	}
	
	/**
	 * 获取内存中的群信息，可能会返回空。
	 * 内存中没有该群，或者该群需要更新且isRequestNewData为true时，向服务器请求该群信息。
	 * 
	 * @param groupId
	 * @param isRequestNewData
	 *            是否需要请求数据。
	 * @return 内存中没有时返回null
	 */
	public synchronized GroupDbInfo getMemoryGroupInfo(Context context,
			int groupId, boolean isRequestNewData) {

		GroupDbInfo gdi = groupArray.get(groupId);

		// && binds tighter than ||, so a missing group is always requested, while a cached group
		// is requested only when it needs an update and isRequestNewData is true. For example, a
		// null gdi with isRequestNewData false still sends. The 30-second throttle applies either
		// way.
		if (gdi == null || gdi.isNeedUpdateFromServer() && isRequestNewData) {
			// 方法中先筛选，再让服务器刷新。
			sendGetGroupInfoRequest(context, groupId);
		}

		return gdi;
	}
	
	/**
	 * 屏蔽对应的gid
	 * 
	 * @param context
	 * @param gid
	 */
	public synchronized void shieldGroup(Context context, int gid, short shield){
		
		GroupDbInfo gdi = groupArray.get(gid);
		if (gdi != null) {
			gdi.setShield(shield);
		}else {
			// An uncached group gets a placeholder built from the id and shield so the state
			// survives until real data arrives. Nothing is written to the database here.
			gdi = new GroupDbInfo(gid, null, null, 0, shield);
			groupArray.put(gid, gdi);
		}

	}

	/**
	 * 收到群的附加信息后，将需要更新的群写入数据库
	 * @param context
	 * @param groupExtraList
	 */
	public synchronized void onReceiveGroupExtraInfo(final Context context,List<ReceiveGroupInfoExtraListRequest.GroupInfoExtra> groupExtraList) {
		
		List<GroupDbInfo> groups = new ArrayList<GroupDbInfo>();
		
		final List<GroupDbInfo> groupInfoList = new ArrayList<GroupDbInfo>();		
		for (ReceiveGroupInfoExtraListRequest.GroupInfoExtra groupInfoExtra : groupExtraList) {
			
			// gdi is null for an uncached group and is passed on as it is.
			GroupDbInfo gdi = groupArray.get(groupInfoExtra.getGroupId());

			// Only id, type and shield come from the extra info. The cache is not modified; only
			// the database receives the changes.
			GroupDbInfo fromGdi = new GroupDbInfo();
			fromGdi.setGroupId(groupInfoExtra.getGroupId());
			fromGdi.setGroupType(groupInfoExtra.getIsGroup());
			fromGdi.setShield(groupInfoExtra.getIsShield());
			
			boolean isNeedUp2DbUpdate = fromGdi.isNeedUpdateFromServer(gdi);
			if (isNeedUp2DbUpdate) {
				groupInfoList.add(fromGdi);
			}

		}
		
		// Unlike putGroupDbInfo, an empty update list skips the database task entirely.
		if (groupInfoList.size() == 0) {
			return;
		}
		
		//需要更新到数据库的
		ThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				
				try {
					GroupDbInfoManager.instance().upDateGroup(context, groupInfoList);
				} catch (DBParamException e) {
					e.printStackTrace();
				}
			}
			
		});

	}

	public synchronized void reload(Context context) {
		// Clearing first makes the cache match the database list exactly; groupMineRelaArray is
		// left as it was.
		groupArray.clear();
		List<GroupDbInfo> list = GroupDbInfoManager.instance().getGroupList(
				context);
		for (GroupDbInfo l : list) {
			groupArray.put(l.getGroupId(), l);
		}

	}
	
	public synchronized List<GroupDbInfo> searchGroup(String keyword) {
		List<GroupDbInfo> list = new ArrayList<GroupDbInfo>();
		
		// A null keyword returns an empty list. Otherwise matching is a case-sensitive substring
		// test, and groups without a name never match.
		if (keyword == null) {
			return list;
		}
		
		for (int i = 0; i < groupArray.size(); i++) {
			GroupDbInfo gdi = groupArray.valueAt(i);
			
			if (gdi != null && gdi.getGroupName() != null && gdi.getGroupName().contains(keyword)) {
				list.add(gdi);
			}
		}
		
		return list;
	}
}
