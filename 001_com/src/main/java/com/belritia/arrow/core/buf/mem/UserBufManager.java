/*
 * Caches user records by user id, together with a set of friend ids, and fetches missing or stale
 * users from the server. Read methods answer from the cache and pass the ids that are absent, or
 * for which isNeedUpdateFromServer reports true, to sendGetUserInfoRequest. That method filters
 * them through the inherited getNeedSendIdAndResetTime and sends only if any remain. Server
 * replies come back through processReceiveUserInfoList and the remark handlers, which update the
 * cache and persist changes through UserDbInfoManager on ThreadPool. reload rebuilds both the map
 * and the friend set from the database. Every method is synchronized on the singleton.
 */
package com.belritia.arrow.core.buf.mem;

import android.content.Context;
import android.util.SparseArray;

import com.belritia.arrow.core.ArrowIMSdk;
import com.belritia.arrow.core.ArrowService;
import com.belritia.arrow.core.MemoryParamException;
import com.belritia.arrow.core.buf.InfoMemoryManager;
import com.belritia.arrow.core.buf.ThreadPool;
import com.belritia.arrow.core.buf.db.UserDbInfoManager;
import com.belritia.arrow.core.buf.db.bean.SessionInfo;
import com.belritia.arrow.core.buf.db.bean.friend.UserDbInfo;
import com.belritia.arrow.core.buf.db.bean.group.GroupDbInfo;
import com.belritia.arrow.core.buf.db.bean.interfac.UserDbInfoListener;
import com.belritia.arrow.core.client.AppConfig;
import com.belritia.arrow.core.message.info.friend.SendGetFriendIdListRequest;
import com.belritia.arrow.core.message.info.friend.SendGetUserInfoRequest;
import com.belritia.arrow.core.message.info.friend.SendGetUserInfoResponse.UserInfo;
import com.belritia.arrow.core.message.info.friend.remark.ReceiveUserRemarkRequest.UserRemarkInfo;
import com.belritia.arrow.core.message.info.friend.remark.SendGetFriendRemarkRequest;
import com.belritia.arrow.core.message.info.group.SendGetGroupIdListRequest;
import com.belritia.arrow.core.message.info.group.extra.SendGetGroupInfoExtraListRequest;
import com.belritia.arrow.core.service.ArrowConnection;
import com.belritia.arrow.core.service.ArrowIMServiceSetting;
import com.belritia.arrow.utils.ListUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserBufManager extends BufBaseManager {

	private static UserBufManager inst = new UserBufManager();

	public static UserBufManager getInstance() {
		return inst;
	}

	private SparseArray<UserDbInfo> userArray = new SparseArray<UserDbInfo>();
	/**
	 * Friend membership is kept apart from userArray. A friend id can be in this set with no
	 * cached record, and getFriendList skips such ids.
	 */
	private Set<Integer> friends = new HashSet<Integer>();

	public synchronized void sendGetUserInfoRequest(Context context, List<Integer> userIdList) {
		SendGetUserInfoRequest sendUserinfo = new SendGetUserInfoRequest();
		// The outgoing list is whatever getNeedSendIdAndResetTime returns, not the caller's list.
		// If it returns no ids, nothing is sent.
		List<Integer> sendIdList = getNeedSendIdAndResetTime(userIdList);
		sendUserinfo.setUserIdList(sendIdList);
		if (sendUserinfo.getUserIdList().size() == 0) {
			return;
		}
		sendInfoMessage(context, sendUserinfo);
	}

	/**
	 * Wraps the single id in a list and follows the same filter-then-send path as the list
	 * overload.
	 */
	public synchronized void sendGetUserInfoRequest(Context context, int userId) {
		SendGetUserInfoRequest sendUserinfo = new SendGetUserInfoRequest();
		List<Integer> userIdList = new ArrayList<Integer>();
		userIdList.add(userId);
		List<Integer> sendIdList = getNeedSendIdAndResetTime(userIdList);
		sendUserinfo.setUserIdList(sendIdList);
		if (sendUserinfo.getUserIdList().size() == 0) {
			return;
		}
		sendInfoMessage(context, sendUserinfo);
	}

	public synchronized UserDbInfo getMemoryUserInfo(Context context, int userId, boolean isSend) {
		// User id 0 returns null straight away and never causes a request.
		if (userId == 0) {
			return null;
		}
		UserDbInfo userInfo = userArray.get(userId);
		// The && binds tighter than ||, so a missing entry triggers a request even when isSend is
		// false. A cached entry is refreshed only when isSend is true and it needs an update.
		if (userInfo == null || userInfo.isNeedUpdateFromServer() && isSend) {
			List<Integer> userIdList = new ArrayList<Integer>();
			userIdList.add(userId);
			sendGetUserInfoRequest(context, userIdList);
		}
		return new UserDbInfo(userInfo);
	}

	public synchronized void sendGetInfoRequest(Context context) {
		AppConfig sinfo = ArrowIMServiceSetting.getInstance().getAppConfig();
		sinfo.getAppId();
		// get my info: asked for whether cached or not, so a cached copy is refreshed too
		List<Integer> ids = new ArrayList<Integer>();
		ids.add(sinfo.getUserId());
		sendGetUserInfoRequest(context, ids);
		ArrowConnection connection = ArrowService.getConnection();
		// Which follow-up requests are sent depends on ArrowIMSdk.isNewVersion(). The newer path
		// asks for group extras and friend remarks; the older path asks for friend and group id
		// lists.
		if (ArrowIMSdk.isNewVersion()) {
			connection.sendMessage(new SendGetGroupInfoExtraListRequest());
			connection.sendMessage(new SendGetFriendRemarkRequest());
		} else {
			connection.sendMessage(new SendGetFriendIdListRequest());
			connection.sendMessage(new SendGetGroupIdListRequest());
		}
	}

	/**
	 * For each session, attaches the cached user and group records and rewrites the content
	 * through getSystemNotifyString. It also collects the user and group ids that are missing or
	 * stale. The lookups go out only when isSend is true; the content rewrite happens either way.
	 */
	public synchronized void asignSessionInfo(Context context, List<SessionInfo> sessionInfos, boolean isSend,
			final long msgGroupId) {
		if (sessionInfos == null || sessionInfos.size() <= 0) {
			return;
		}
		List<Integer> ids = new ArrayList<Integer>();
		List<Integer> groupIds = new ArrayList<Integer>();
		GroupBufManager groupBufManager = GroupBufManager.getInstance();
		for (SessionInfo sessionInfo : sessionInfos) {
			int id = sessionInfo.getFriendId();
			int sessionId = sessionInfo.getGroupId();
			UserDbInfo userDBInfo = userArray.get(id);
			GroupDbInfo groupDBInfo = groupBufManager.getMemoryGroupInfo(sessionId);
			if (userDBInfo != null) {
				sessionInfo.setUserDbInfo(new UserDbInfo(userDBInfo));
			}
			// A stale record is still attached above. It is also queued, so the session shows the
			// old data until the reply arrives.
			if (userDBInfo == null || userDBInfo.isNeedUpdateFromServer()) {
				ids.add(id);
			}
			if (groupDBInfo != null) {
				sessionInfo.setGroupDbInfo(new GroupDbInfo(groupDBInfo));
			}
			if (groupDBInfo == null || groupDBInfo.isNeedUpdateFromServer()) {
				groupIds.add(sessionId);
			}
			String content = InfoMemoryManager.getSystemNotifyString(sessionInfo.getContent(),
					sessionInfo.getFriendName(), sessionInfo.getMessageFormat());
			sessionInfo.setContent(content);
		}
		if (isSend) {
			sendGetUserInfoRequest(context, ids);
			groupBufManager.sendGetGroupInfoRequest(context, groupIds);
		}
	}

	public synchronized List<UserDbInfo> getMemoryUserList(Context context, List<Integer> userIdList) {
		if (ListUtils.isEmpty(userIdList)) {
			return new ArrayList<UserDbInfo>();
		}
		List<UserDbInfo> dbInfos = new ArrayList<UserDbInfo>();
		List<Integer> allSendIdList = new ArrayList<Integer>();
		for (Integer id : userIdList) {
			UserDbInfo info = userArray.get(id);
			if (info != null) {
				dbInfos.add(new UserDbInfo(info));
			} else {
				// A miss adds a record built only from the id, so the result lines up one-to-one
				// with userIdList. For [5, 9] with only 5 cached, two records come back and 9 is
				// requested.
				dbInfos.add(new UserDbInfo(id.intValue()));
			}
			if (info == null || info.isNeedUpdateFromServer()) {
				allSendIdList.add(id);
			}
		}
		sendGetUserInfoRequest(context, allSendIdList);
		return dbInfos;
	}

	public synchronized boolean isShield(int id) {
		UserDbInfo info = userArray.get(id);
		// Only a shield value of exactly 1 counts. An uncached user is reported as not shielded.
		return info != null && info.getShield() == 1;
	}

	public synchronized List<UserDbInfo> getFriendList() {
		List<UserDbInfo> dbInfos = new ArrayList<UserDbInfo>();
		for (Integer userId : friends) {
			UserDbInfo info = userArray.get(userId);
			if (info != null) {
				// Returns the cached objects themselves rather than new UserDbInfo wrappers,
				// unlike getMemoryUserList.
				dbInfos.add(info);
			}
		}
		return dbInfos;
	}

	public synchronized void deleteUserDbInfo(final Context context, final int userId) {
		friends.remove(userId);
		userArray.delete(userId);
		ThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				UserDbInfoManager.instance().deleteUser(context, userId);
			}
		});
	}

	public synchronized void deleteFriend(int userId) {
		friends.remove(userId);
	}

	public synchronized void putFriends(List<Integer> ids) throws MemoryParamException {
		for (Integer id : ids) {
			this.friends.add(id);
		}
	}

	public synchronized void putFriend(int userId) throws MemoryParamException {
		this.friends.add(userId);
	}

	public synchronized void asignUserInfo(Context context, List<UserDbInfoListener> dbInfolLsteners, boolean isSend) {
		if (dbInfolLsteners == null || dbInfolLsteners.size() <= 0) {
			return;
		}
		List<Integer> ids = new ArrayList<Integer>();
		for (UserDbInfoListener dbInfoLsteners : dbInfolLsteners) {
			if (dbInfoLsteners == null) {
				continue;
			}
			int id = dbInfoLsteners.getFriendId();
			UserDbInfo userDBInfo = userArray.get(id);
			if (userDBInfo != null) {
				dbInfoLsteners.setUserDbInfo(new UserDbInfo(userDBInfo));
			}
			if (userDBInfo == null || userDBInfo.isNeedUpdateFromServer()) {
				ids.add(id);
			}
		}
		if (isSend) {
			sendGetUserInfoRequest(context, ids);
		}
	}

	public synchronized UserDbInfo getUser(int userId) {
		return userArray.get(userId);
	}

	/**
	 * On a miss, this returns null and starts a request. The one-argument getUser never requests.
	 */
	public synchronized UserDbInfo getUser(Context context, int userId) {
		UserDbInfo userInfo = userArray.get(userId);
		if (userInfo == null) {
			sendGetUserInfoRequest(context, userId);
		}
		return userInfo;
	}

	public synchronized void processReceiveUserIdList(Context context, List<Integer> userList) {
		if (ListUtils.isEmpty(userList)) {
			return;
		}
		Set<Integer> requestIds = new HashSet<Integer>();
		for (Integer userId : userList) {
			UserDbInfo userInfo = userArray.get(userId);
			if (userInfo == null || userInfo.isNeedUpdateFromServer()) {
				requestIds.add(userId);
			}
		}
		// Once any id needs fetching, the whole userList is handed to sendGetUserInfoRequest, not
		// only requestIds. The inherited filter then decides what is actually sent.
		if (!ListUtils.isEmpty(requestIds)) {
			sendGetUserInfoRequest(context, userList);
		}
	}

	public synchronized List<UserInfo> getMemoryUsersInfo(Context context, List<Integer> userIdList) {
		List<UserInfo> out = new ArrayList<UserInfo>();
		List<Integer> allSendIdList = new ArrayList<Integer>();
		AppConfig appConfig = ArrowIMServiceSetting.getInstance().getAppConfig();
		// Unlike getMemoryUserList, this leaves uncached ids out of the result. The exception is
		// the logged-in user's own positive id, which is returned with only the id set. The output
		// can therefore be shorter than the input.
		for (Integer id : userIdList) {
			UserDbInfo info = userArray.get(id);
			if (info != null) {
				UserInfo userInfo = new UserInfo();
				userInfo.setUserIcon(info.getUserIcon());
				userInfo.setUserName(info.getUserName());
				userInfo.setUserLoginName(info.getUserLoginName());
				userInfo.setUserId(info.getUserId());
				out.add(userInfo);
			} else {
				if (id > 0 && id == appConfig.getUserId()) {
					UserInfo userInfo = new UserInfo();
					userInfo.setUserId(id);
					out.add(userInfo);
				}
			}
			if (info == null || info.isNeedUpdateFromServer()) {
				allSendIdList.add(id);
			}
		}
		sendGetUserInfoRequest(context, allSendIdList);
		return out;
	}

	public synchronized void processReceiveUserInfoList(final Context context, List<UserInfo> data) {
		// 更新用户信息
		final List<UserDbInfo> users = new ArrayList<UserDbInfo>();
		if (data != null) {
			for (UserInfo user : data) {
				UserDbInfo oldDBInfo = userArray.get(user.getUserId());
				UserDbInfo userDBInfo;
				// A cached user is replaced by a new object built from the old one, with only the
				// login name, icon and name overwritten. Fields such as the remark and shield
				// carry over.
				if (oldDBInfo != null) {
					userDBInfo = new UserDbInfo(oldDBInfo);
					userDBInfo.setUserLoginName(user.getUserLoginName());
					userDBInfo.setUserIcon(user.getUserIcon());
					userDBInfo.setUserName(user.getUserName());
					userArray.put(userDBInfo.getUserId(), userDBInfo);
				} else {
					userDBInfo = new UserDbInfo(user.getUserId(), user.getUserName(), user.getUserIcon(),
							user.getUserLoginName());
					userArray.put(userDBInfo.getUserId(), userDBInfo);
				}
				// Only records for which isNeedUpdateFromServer(oldDBInfo) is true are persisted.
				// The old record is passed in, and it is null for users seen for the first time.
				if (userDBInfo.isNeedUpdateFromServer(oldDBInfo)) {
					users.add(userDBInfo);
				}
				// The flag is set after the put and the object is the same one stored in
				// userArray, so the cached entry gets it too.
				userDBInfo.setFriend(friends.contains(user.getUserId()));
			}
		}
		// The database task is queued even when data is null, and then receives an empty list.
		ThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				UserDbInfoManager.instance().updateUserInfo(context, users);
			}
		});
	}

	public synchronized void onReceiveFriendMarkName(final Context context, List<UserRemarkInfo> remarkInfos) {
		final List<UserDbInfo> dbInfos = new ArrayList<UserDbInfo>();
		List<Integer> ids = new ArrayList<Integer>();
		for (UserRemarkInfo remarkInfo : remarkInfos) {
			// Every id in a remark reply is recorded as a friend.
			friends.add(remarkInfo.getFriendId());
			UserDbInfo userDBInfo = userArray.get(remarkInfo.getFriendId());
			// Cached records are changed in place. An uncached friend gets a new record that is
			// persisted below but not put into userArray, so getFriendList skips it until its info
			// arrives.
			if (userDBInfo != null) {
				userDBInfo.setRemarkName(remarkInfo.getRemarkName());
				userDBInfo.setShield(remarkInfo.getShield());
			} else {
				userDBInfo = new UserDbInfo();
				userDBInfo.setRemarkName(remarkInfo.getRemarkName());
				userDBInfo.setFriend(true);
				userDBInfo.setUserId(remarkInfo.getFriendId());
				userDBInfo.setShield(remarkInfo.getShield());
			}
			if (userDBInfo.isNeedUpdateFromServer()) {
				ids.add(remarkInfo.getFriendId());
			}
			dbInfos.add(userDBInfo);
		}
		sendGetUserInfoRequest(context, ids);
		ThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				UserDbInfoManager.instance().updateUserInfo(context, dbInfos);
			}
		});
	}

	public synchronized void onUpdateFriendMarkName(Context context, int friendId, String remarkName) {
		List<UserDbInfo> dbInfos = new ArrayList<UserDbInfo>();
		List<Integer> ids = new ArrayList<Integer>();
		// The friend set and the cached remark change here, but nothing from this method is
		// written to the database.
		friends.add(friendId);
		UserDbInfo userDBInfo = userArray.get(friendId);
		if (userDBInfo != null) {
			userDBInfo.setRemarkName(remarkName);
		} else {
			userDBInfo = new UserDbInfo();
			userDBInfo.setRemarkName(remarkName);
			userDBInfo.setFriend(true);
			userDBInfo.setUserId(friendId);
		}
		if (userDBInfo == null || userDBInfo.isNeedUpdateFromServer()) {
			ids.add(friendId);
		}
		sendGetUserInfoRequest(context, ids);
	}

	/**
	 * Changes only the cached record; if the user is uncached, nothing happens.
	 */
	public synchronized void onShield(int userId, short shield) {
		UserDbInfo userDbInfo = userArray.get(userId);
		if (userDbInfo != null) {
			userDbInfo.setShield(shield);
		}
	}

	/**
	 * Replaces the cache entry without persisting it, unlike putUserInfo.
	 */
	public synchronized void updateUserInfo(UserDbInfo userInfo) {
		userArray.put(userInfo.getUserId(), userInfo);
	}

	public synchronized void updateFriend(int userId, boolean add) {
		if (add) {
			friends.add(userId);
		} else {
			friends.remove(userId);
		}
		UserDbInfo userInfo = userArray.get(userId);
		if (userInfo != null) {
			// Keeps the cached isFriend flag in step with the friend set. This matters because
			// reload rebuilds the set from that flag.
			userInfo.setFriend(add);
		}
	}

	public synchronized void putUserInfo(final Context context, final UserDbInfo userInfo) {
		userArray.put(userInfo.getUserId(), userInfo);
		final List<UserDbInfo> infos = new ArrayList<UserDbInfo>();
		infos.add(userInfo);
		ThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				UserDbInfoManager.instance().updateUserInfo(context, infos);
			}
		});
	}
	

	public synchronized void reload(Context context) {
		// Both structures are cleared before loading, so users removed from the database do not
		// remain in memory.
		friends.clear();
		userArray.clear();
		List<UserDbInfo> userList = UserDbInfoManager.instance().loadUserList(context);
		for (UserDbInfo userInfo : userList) {
			userArray.put(userInfo.getUserId(), userInfo);
			if (userInfo.isFriend()) {
				friends.add(userInfo.getUserId());
			}
		}
	}
}
