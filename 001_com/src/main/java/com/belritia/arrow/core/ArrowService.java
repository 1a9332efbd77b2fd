/*
 * An Android service that owns one connection to the IM server, logs a user in from a saved or
 * client-supplied AppConfig, and hands each message it receives, as JSON, to a single registered
 * client callback. Client processes reach it through the binder stub. Their login and sendMessage
 * calls update the shared settings and the connection. Incoming traffic comes back through the
 * MessageReceiveOperator listener methods: onReceiveData does login and logout bookkeeping around
 * the callback, and onProcessRing passes chat, notify and custom messages to hooks that subclasses
 * can override. A saved user id of 0 counts as logged out, and the static instance exists only
 * after onCreate.
 */
package com.belritia.arrow.core;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.RemoteException;

import com.belritia.arrow.core.buf.GetInfoManager;
import com.belritia.arrow.core.buf.InfoMemoryManager;
import com.belritia.arrow.core.buf.db.DatabaseHelper;
import com.belritia.arrow.core.buf.db.bean.friend.UserDbInfo;
import com.belritia.arrow.core.buf.db.bean.group.GroupDbInfo;
import com.belritia.arrow.core.buf.mem.GroupBufManager;
import com.belritia.arrow.core.buf.mem.UserBufManager;
import com.belritia.arrow.core.buf.remote.DBParamFactory;
import com.belritia.arrow.core.buf.remote.DBParamRequestFactory;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;
import com.belritia.arrow.core.client.AppConfig;
import com.belritia.arrow.core.client.GroupOperator;
import com.belritia.arrow.core.factory.JsonMessageFactory;
import com.belritia.arrow.core.httprequest.ArrowHttpProcessListener;
import com.belritia.arrow.core.httprequest.result.ResultOfGetGroupSimpleInfo;
import com.belritia.arrow.core.message.ClientSendCustomMessageResponse;
import com.belritia.arrow.core.message.CustomMessagePushRequest;
import com.belritia.arrow.core.message.MessageBaseRequest;
import com.belritia.arrow.core.message.SendGroupMessageRequest;
import com.belritia.arrow.core.message.SendMessageRequest;
import com.belritia.arrow.core.message.ServerSendCustomMessageRequest;
import com.belritia.arrow.core.message.base.ArrowMessage;
import com.belritia.arrow.core.message.idcreator.MessageIdCreator;
import com.belritia.arrow.core.message.info.friend.SendGetUserInfoRequest;
import com.belritia.arrow.core.message.info.group.SendGetGroupInfoRequest;
import com.belritia.arrow.core.message.login.LogOutResponse;
import com.belritia.arrow.core.message.login.LoginResult;
import com.belritia.arrow.core.message.login.LoginWithOtherDeviceResponse;
import com.belritia.arrow.core.message.login.SecondLoginResponse;
import com.belritia.arrow.core.message.notify.NotifyBaseRequest;
import com.belritia.arrow.core.message.notify.friend.AddFriendsRequest;
import com.belritia.arrow.core.message.notify.friend.ResultOfAddFriendsRequest;
import com.belritia.arrow.core.message.notify.group.AddGroupMemberRequest;
import com.belritia.arrow.core.message.notify.group.AllowOrDisallowInvitedToGroupRequest2;
import com.belritia.arrow.core.service.ArrowConnection;
import com.belritia.arrow.core.service.ArrowIMServiceSetting;
import com.belritia.arrow.core.service.MessageReceiveOperator;
import com.belritia.arrow.core.service.MyGroupIdManager;
import com.belritia.arrow.core.service.notifybean.NotificationBean;
import com.belritia.arrow.core.service.notifybean.NotificationType;
import com.belritia.arrow.im.common.log.ArrowImLog;
import com.belritia.arrow.utils.MobileUtils;
import com.belritia.arrow.utils.SharePrefUtil;
import com.belritia.arrow.utils.StringUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/**
 * 与服务器交互的服务
 * 
 */
public class ArrowService extends Service implements
		MessageReceiveOperator.ReceiveListener, ArrowIMCustomMessageListener {
	/**
	 * Set in onCreate. Until then instance() returns null and getConnection() throws a
	 * NullPointerException.
	 */
	private static ArrowService inst;
	/**
	 * Stays null until the first login with a usable config. userLogin creates it once, and later
	 * logins reuse the same object.
	 */
	private ArrowConnection conn = null;
	/**
	 * Holds only one client. A second registerCallback replaces the first, and unregisterCallback
	 * clears it whatever callback is passed.
	 */
	private IArrowIMCallback callback;
	/**
	 * 与服务器连接的服务操作
	 */
	private IArrowIMService.Stub stub = new IArrowIMServerSub();
	/**
	 * Cancelled in onDestroy only when non-null.
	 */
	private TimerTask timerTask;
	/**
	 * Stopped and released in onDestroy when non-null.
	 */
	private MediaPlayer player;
	/**
	 * Notification id that BackgroundInnerService uses for its brief startForeground call.
	 */
	private static final int BackgroundServiceNotifyId = 1001;

	/**
	 * 获取该服务的实例
	 * 
	 * @return
	 */
	public static ArrowService instance() {
		return inst;
	}

	/**
	 * 获取连接
	 * 
	 * @return
	 */
	public final static ArrowConnection getConnection() {
		// Can return null while nobody is logged in, because conn is created only by the first
		// successful userLogin.
		return inst.conn;
	}

	@Override
	public final void onCreate() {
		super.onCreate();

		org.xutils.x.Ext.init(this.getApplication());

		// 开启异常记录
		CrashHandler.getInstance().init(this, "arrowim");

		// Assigned before reLogin starts the connection, so instance() and getConnection() already
		// return this service while it connects.
		inst = this;
		// 初始化消息idcreator
		MessageIdCreator.instance().init(MessageIdCreator.IDType.SERVICE);

		MyGroupIdManager.getInstance().loadGroupIds(this);

		// Must run before reLogin, which reads the AppConfig loaded here.
		ArrowIMServiceSetting.getInstance().init(this);
		this.reLogin();

		ArrowImLog.v(ArrowIMSdk.SDK_NAME, "ArrowService Create");
	}

	/**
	 * 使用已保存的配置重新登录
	 * 
	 */
	private void reLogin() {
		AppConfig appConfig = ArrowIMServiceSetting.getInstance()
				.getAppConfig();
		// A missing config or a user id of 0 means nobody is logged in. Logout and the
		// other-device kick both store 0, so after those a restart opens no connection.
		if (appConfig == null || appConfig.getUserId() == 0) {
			return;
		}
		this.userLogin(appConfig);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		ArrowImLog.v(ArrowIMSdk.SDK_NAME, "ArrowService StartCommand");
		// START_STICKY asks the system to recreate the service after it is killed. onCreate then
		// logs in again from the saved config.
		return START_STICKY;
	}

	@Override
	public final IBinder onBind(Intent intent) {
		// Every client gets the same stub instance, so all of them share this service's connection
		// and its single callback slot.
		return stub;
	}

	/**
	 * On the first call it builds the receive operator, creates the connection and starts it. On
	 * later calls it closes the existing connection, calls setLoginInfo on it and attaches the new
	 * operator. When DatabaseHelper.checkAndRelease reports true for the user, app and sub-app
	 * ids, the memory caches are reloaded from the database first.
	 */
	private void userLogin(AppConfig newConf) {
		if (newConf == null) {
			return;
		}

		if (DatabaseHelper.checkAndRelease(newConf.getUserId(),
				newConf.getAppId(), newConf.getSubAppId()))
			InfoMemoryManager.instance().initDataFromDb(this);

		// 获取消息处理器
		MessageReceiveOperator mro = new MessageReceiveOperator(this, null,
				newConf.getAppId(), this);

		if (conn == null) {
			conn = new ArrowConnection(mro);
			// Set after the connection exists, because the connection is built from this operator, and
			// before it starts: its threads may log in and read a message (an offline one) at once.
			mro.setConn(conn);
			conn.start();
		} else {
			conn.close();
			conn.setLoginInfo();
			mro.setConn(conn);
		}
	}

	/**
	 * Acts only when the connection belongs to userId. onReceiveData passes conn.getUserId()
	 * itself, so on that path the check always matches once conn exists.
	 */
	private void userLoginOut(short appId, int userId) {
		if ((conn != null) && (conn.getUserId() == userId)) {
			conn.logout();

			InfoMemoryManager.instance().clear();
		}
	}

	/**
	 * Wraps a group name for notification text: "Dev" becomes "(Dev)". An empty name gives "", so
	 * the sender text carries no parentheses.
	 */
	private String getGroupName(String groupName) {
		if (StringUtil.isEmpty(groupName)) {
			return "";
		}

		return "(" + groupName + ")";
	}

	private void processNotifyRing(String content) {
		if (!StringUtil.isEmpty(content)) {

		}
	}

	/**
	 * 将群组加入缓存
	 * 
	 * @param list
	 */
	public void getOwnGroup(List<Integer> list) {
		// Asks for group details over HTTP, keeps only the groups the user still belongs to, and
		// stores them in GroupBufManager. Errors and cancellation leave the cache unchanged.
		GroupOperator.getGroupInfos(ArrowService.this, list,
				new ArrowHttpProcessListener<ResultOfGetGroupSimpleInfo>() {
					@Override
					public void onCancelled() {
						super.onCancelled();
					}

					@Override
					public void onSuccess(ResultOfGetGroupSimpleInfo result) {
						super.onSuccess(result);
						try {
							List<GroupDbInfo> groupbufferList = new ArrayList<GroupDbInfo>();
							List<ResultOfGetGroupSimpleInfo.GroupSimpleInfo> list = result.getGroups();
							// Example: if groups 1, 2 and 3 come back and the user is no longer a
							// member of 2, only 1 and 3 are stored.
							for (ResultOfGetGroupSimpleInfo.GroupSimpleInfo i : list) {
								if (i.getIsGroupMember()) {
									groupbufferList.add(new GroupDbInfo(i
											.getGroupId(), i.getGroupName(), i
											.getGroupIcon()));
								}
							}
							GroupBufManager.getInstance().putGroupDbInfo(
									ArrowService.this, groupbufferList);
						} catch (MemoryParamException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Throwable ex) {
					}
				});
	}

	/**
	 * Time of the last ring check, shared by single and group chat. Starting at 0 makes the first
	 * message always pass.
	 */
	private long lastReceiveTime = 0l;

	// 距上一条消息的间隔不小于给定时间时才提醒
	private boolean isRing(long timeDifference) {

		// A non-positive gap falls back to 500 ms, which is what onProcessRing gets by passing 0.
		if (timeDifference <= 0) {
			timeDifference = 500l;
		}
		long time = System.currentTimeMillis() - lastReceiveTime;

		// Updated on every call, including calls that return false. Example with 500 ms: messages
		// at 0, 300 and 900 ms give false at 300 (gap 300) and true at 900 (gap 600, measured from
		// 300). A burst with short gaps therefore never rings.
		lastReceiveTime = System.currentTimeMillis();
		ArrowImLog.v("arrowService processNotifyRing", "时间间隔 " + time);

		if (time >= timeDifference) {

			return true;
		}

		return false;
	}

	@Override
	public final void onReceiveData(short appId, ArrowMessage msg) {
		if (msg == null) {
			return;
		}
		if (conn == null) {
			ArrowImLog.e("arrow im service",
					"message processor error: can not find the connection with app id:"
							+ appId);
			return;
		}

		if (msg instanceof SecondLoginResponse) {
			SecondLoginResponse res = (SecondLoginResponse) msg;
			if (res != null && res.getResult() == LoginResult.LOGIN_SUCCESS) {

				// Runs only while the connection reports at most one successful login. Reconnects
				// on the same connection skip the group-id, cache and group-detail refresh.
				if (conn.getLoginSuccessCount() <= 1) {

					MyGroupIdManager.getInstance().setOwnGroupIds(
							res.getGroups());

					// The flag stops a second reload from the database. The binder logout clears
					// it, so the next first login reloads.
					if (!InfoMemoryManager.instance().isInitialize()) {
						InfoMemoryManager.instance().initDataFromDb(this);
						InfoMemoryManager.instance().setInitialize(true);
					}

					InfoMemoryManager.instance().sendGetInfoRequest(this);

					// Failures while fetching group details are printed and swallowed, so the
					// message still reaches the callback below.
					try {
						List<Integer> groupidList = res.getGroups();
						getOwnGroup(groupidList);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
		}

		// Each non-null message, including the login response handled above, is serialized with
		// Gson and passed to the client.
		sendCallBackBroadcast("data", new Gson().toJson(msg));

		if (msg instanceof LogOutResponse) {
			// The connection's own user id is passed, so a logout response always logs out the
			// current connection and clears the memory caches.
			this.userLoginOut(appId, conn.getUserId());
		}

		if (msg instanceof SecondLoginResponse) {
			SecondLoginResponse res = (SecondLoginResponse) msg;
			if (res != null) {
				if (res.getResult() == LoginResult.LOGIN_OUT_WITH_OTHER_DEVICE) {
				}
			}
		}
		// Session在其他的地方登录了，被第一次登录的清除
		if (msg instanceof LoginWithOtherDeviceResponse) {
			LoginWithOtherDeviceResponse res = (LoginWithOtherDeviceResponse) msg;
			AppConfig config = ArrowIMServiceSetting.getInstance()
					.getAppConfig();
			// The saved user id is cleared only when the kicked user is the configured one. After
			// that, reLogin and a restart do not reconnect this account.
			if (res != null
					&& (config != null && res.getUserId() == config.getUserId())) {
				config.setUserId(0);
				ArrowIMServiceSetting.getInstance().save(this);
			}
		}

	}

	@Override
	public final void onProcessRing(ArrowMessage msg) {
		try {
			if (msg instanceof SendMessageRequest) {
				SendMessageRequest request = (SendMessageRequest) msg;
				if (isRing(0l)) {
					// 普通消息
					onReceiveMessageInterval(request);
				}

				onReceiveMessage(request);

			} else if (msg instanceof SendGroupMessageRequest) {
				SendGroupMessageRequest gmsg = (SendGroupMessageRequest) msg;
				if (isRing(0l)) {
					// 普通消息
					onReceiveMessageInterval(gmsg);
				}
				onReceiveMessage(gmsg);

			} else if (msg instanceof NotifyBaseRequest) {
				this.onReceiveNotify((NotifyBaseRequest) msg);
			} else if (msg instanceof CustomMessagePushRequest) {
				this.onReceiveCustomPushMessage((CustomMessagePushRequest) msg);
			}

			else if (msg instanceof ServerSendCustomMessageRequest) {
				this.onReceiveServerSendClientCustomMessage((ServerSendCustomMessageRequest) msg);
			}

			else if (msg instanceof ClientSendCustomMessageResponse) {
				this.onReceiveClientSendCustomMessage((ClientSendCustomMessageResponse) msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 回调通知客户端
	 * 
	 * @param action
	 * @param data
	 */
	public final void sendCallBackBroadcast(String action, String data) {
		ArrowIMServiceSetting.getInstance().getAppConfig();

		if (callback != null)
			try {
				callback.onReceiveMessage(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * 获取通知实体Bean
	 * 
	 * @param msg
	 * @return
	 */
	public NotificationBean getNotifcationBean(ArrowMessage msg) {
		// The initial text is the group-notice wording. Branches that never overwrite it keep it:
		// AddGroupMemberRequest, and AllowOrDisallowInvitedToGroupRequest2 when isGroup is not 1.
		String notificationBar = "您收到一条群通知";
		NotificationBean bean = new NotificationBean();
		// Single-chat text is only the format tag or the raw text, without the sender's name. Name
		// and icon come from the user cache and stay unset if the sender is not found. Unlisted
		// formats give null content.
		if (msg instanceof SendMessageRequest) {
			SendMessageRequest smsg = (SendMessageRequest) msg;
			// 类型
			switch (smsg.getMessageFormat()) {

			// 音频
			case AUDIO:
				notificationBar = "[语音]";
				break;
			// 图像
			case IMAGE:
				notificationBar = "[图片]";
				break;
			// 文件
			case FILE:
				notificationBar = "[文件] "
						+ SendMessageRequest.getChatFileName(smsg
								.getMessageContent());
				break;
			case VEDIO:
				notificationBar = "[视频]";
				break;
			case LOCATION:
				notificationBar = "[位置]";
				break;
			// 文本
			case TEXT:
				notificationBar = smsg.getMessageContent();
				break;
			default:
				notificationBar = null;
				break;

			}

			SendMessageRequest chatRequest = (SendMessageRequest) msg;
			bean.setSourceId((chatRequest.getSourceId()));
			UserDbInfo userDbInfo = UserBufManager.getInstance()
					.getMemoryUserInfo(this,
							((SendMessageRequest) msg).getSourceId(), true);

			if (userDbInfo != null) {
				bean.setSourceName(userDbInfo.getUserName());
				bean.setSourceIcon(userDbInfo.getUserIcon());
			}

			bean.setNotificationType(NotificationType.SINGLE_MESSAGE);
		}

		// 群消息，到用户消息
		else if (msg instanceof SendGroupMessageRequest) {

			SendGroupMessageRequest smsg = (SendGroupMessageRequest) msg;
			// 设置userInfo

			UserDbInfo userDbInfo = UserBufManager.getInstance()
					.getMemoryUserInfo(this,
							((SendGroupMessageRequest) msg).getSourceId(), true);
			// The placeholder, built from the sender id with empty strings, lets the format switch
			// below call getUserName without a null check.
			if (userDbInfo == null) {
				userDbInfo = new UserDbInfo(
						((SendGroupMessageRequest) msg).getSourceId(), "", "",
						"");
			}

			if (userDbInfo != null) {
				bean.setSourceName(userDbInfo.getUserName());
				bean.setSourceIcon(userDbInfo.getUserIcon());
			}

			switch (smsg.getMessageFormat()) {

			// 音频
			case AUDIO:
				notificationBar = userDbInfo.getUserName() + ":[语音]";
				break;
			// 图像
			case IMAGE:
				notificationBar = userDbInfo.getUserName() + ":[图片]";
				break;
			// 文件
			case FILE:
				notificationBar = userDbInfo.getUserName() + ":[文件]";
				break;
			// An @-mention sets the at flag and uses fixed text with no sender prefix.
			case AT:
				bean.setAt(true);
				notificationBar = "有人@我";

				break;
			case VEDIO:
				notificationBar = "[视频]";
				break;
			case LOCATION:
				notificationBar = userDbInfo.getUserName() + ":[位置]";
				break;
			// 文本
			case TEXT:

				notificationBar = userDbInfo.getUserName() + ":"
						+ smsg.getMessageContent();
				break;
			default:
				notificationBar = null;
				break;

			}

			SendGroupMessageRequest chatRequest = (SendGroupMessageRequest) msg;
			// The source becomes the group. If the group is cached, its name and icon replace the
			// sender's values set above; otherwise the sender's stay.
			bean.setSourceId((chatRequest.getGroupId()));

			GroupDbInfo groupDbInfo = GroupBufManager.getInstance()
					.getMemoryGroupInfo(this,
							((SendGroupMessageRequest) msg).getGroupId(), true);
			if (groupDbInfo != null) {
				bean.setSourceName(groupDbInfo.getGroupName());
				bean.setSourceIcon(groupDbInfo.getGroupIcon());
			}

			bean.setNotificationType(NotificationType.GROUP_MESSAGE);
		} else if (msg instanceof AddFriendsRequest) {
			notificationBar = "您收到一条好友通知";

			AddFriendsRequest smsg = (AddFriendsRequest) msg;

			bean.setSourceId((smsg.getSourceId()));
			bean.setSourceName(smsg.getSourceName());
			bean.setSourceIcon(smsg.getSourceIcon());
			bean.setNotificationType(NotificationType.FRIEND_NOTIFY);

		} else if (msg instanceof ResultOfAddFriendsRequest) {
			notificationBar = "您收到一条好友通知";

			ResultOfAddFriendsRequest smsg = (ResultOfAddFriendsRequest) msg;

			bean.setSourceId((smsg.getSourceId()));
			bean.setSourceName(smsg.getSourceName());
			bean.setSourceIcon(smsg.getSourceIcon());
			bean.setNotificationType(NotificationType.FRIEND_NOTIFY);

		}

		else if (msg instanceof AddGroupMemberRequest) {

			AddGroupMemberRequest smsg = (AddGroupMemberRequest) msg;

			bean.setSourceId((smsg.getSourceId()));
			bean.setSourceName(smsg.getSourceName());
			bean.setSourceIcon(smsg.getSourceIcon());
			bean.setNotificationType(NotificationType.GROUP_NOTIFY);

		}

		else if (msg instanceof AllowOrDisallowInvitedToGroupRequest2) {
			AllowOrDisallowInvitedToGroupRequest2 smsg = (AllowOrDisallowInvitedToGroupRequest2) msg;

			// Only when isGroup is not 1 does the bean get a group source and the GROUP_NOTIFY
			// type. Otherwise the content is null and no type is set.
			if (smsg.getIsGroup() != 1) {
				bean.setSourceId((smsg.getGroupId()));
				bean.setSourceName(smsg.getGroupName());
				bean.setSourceIcon(smsg.getGroupIcon());
				bean.setNotificationType(NotificationType.GROUP_NOTIFY);
			} else {
				notificationBar = null;
			}

		} else if (msg instanceof CustomMessagePushRequest) {
			CustomMessagePushRequest smsg = (CustomMessagePushRequest) msg;

			// Content comes from the push itself, under the fixed source name set below.
			notificationBar = smsg.getNoticeContent();

			bean.setSourceId((smsg.getSourceId()));
			bean.setSourceName("消息");

			bean.setNotificationType(NotificationType.CUSTOM_SINGLE_MESSAGE);

		}

		else {
			// Any other message type gets a generic new-message text.
			bean.setNotificationType(NotificationType.UNKNOW_NOTIFY);
			notificationBar = "您收到了一条新消息";
		}
		bean.setContent(notificationBar);

		return bean;
	}

	/**
	 * <p>
	 * 判断是否响铃
	 * </p>
	 * 
	 * @param msg
	 */
	private void processNotify(ArrowMessage msg) {
		String text = null;
		boolean isRing = true;
		if (msg instanceof SendMessageRequest) {
			SendMessageRequest chatRequest = (SendMessageRequest) msg;
			UserDbInfo userDbInfo = UserBufManager.getInstance()
					.getMemoryUserInfo(this,
							((SendMessageRequest) msg).getSourceId(), true);
			// The placeholder sender keeps the concatenations below free of null checks.
			if (userDbInfo == null)
				userDbInfo = new UserDbInfo(
						((SendMessageRequest) msg).getSourceId(), "", "", "");
			// 类型
			switch (chatRequest.getMessageFormat()) {

			// 音频
			case AUDIO:
				text = userDbInfo.getUserName() + ":[语音]";
				break;
			// 图像
			case IMAGE:
				text = userDbInfo.getUserName() + ":[图片]";
				break;
			// 文件
			case FILE:
				String fileName = SendMessageRequest
						.getChatFileName(chatRequest.getMessageContent());
				text = userDbInfo.getUserName() + ":[文件] " + fileName;
				break;

			case VEDIO:
				String vediofileName = SendMessageRequest
						.getChatFileName(chatRequest.getMessageContent());
				text = userDbInfo.getUserName() + ":[视频] " + vediofileName;
				break;

			case LOCATION:
				text = userDbInfo.getUserName() + ":[位置]";
				break;
			// 文本
			case TEXT:

				text = userDbInfo.getUserName() + ":"
						+ chatRequest.getMessageContent();
				break;
			default:
				break;

			}
		} else if (msg instanceof SendGroupMessageRequest) {
			SendGroupMessageRequest chatRequest = (SendGroupMessageRequest) msg;
			GroupDbInfo groupInfo = GroupBufManager.getInstance()
					.getMemoryGroupInfo(this,
							((SendGroupMessageRequest) msg).getGroupId(), true);
			String groupName = "";
			// A group that is not cached gives "". With getGroupName that drops the parentheses,
			// while a cached group "Dev" with sender "Ann" sending "hi" gives "Ann(Dev):hi".
			if (groupInfo == null) {
				groupName = "";
			} else {
				groupName = groupInfo.getGroupName();
			}
			// 设置userInfo

			UserDbInfo userDbInfo = UserBufManager.getInstance()
					.getMemoryUserInfo(this,
							((SendGroupMessageRequest) msg).getSourceId(), true);
			if (userDbInfo == null)
				userDbInfo = new UserDbInfo(
						((SendGroupMessageRequest) msg).getSourceId(), "", "",
						"");
			// 类型
			switch (chatRequest.getMessageFormat()) {

			// 音频
			case AUDIO:
				text = userDbInfo.getUserName() + getGroupName(groupName)
						+ ":[语音]";
				break;
			// 图像
			case IMAGE:
				text = userDbInfo.getUserName() + getGroupName(groupName)
						+ ":[图片]";
				break;
			// 文件
			case FILE:
				text = userDbInfo.getUserName() + getGroupName(groupName)
						+ ":[文件]";
				break;

			case VEDIO:
				text = userDbInfo.getUserName() + getGroupName(groupName)
						+ ":[视频]";
				break;

			case LOCATION:
				text = userDbInfo.getUserName() + getGroupName(groupName)
						+ ":[位置]";
				break;
			case AT:
				text = "有人@我";
				break;
			case TEXT:

				text = userDbInfo.getUserName() + getGroupName(groupName) + ":"
						+ chatRequest.getMessageContent();
				break;
			default:
				break;

			}
		} else if (msg instanceof AddFriendsRequest) {
			text = "您收到一条好友请求";

		} else if (msg instanceof ResultOfAddFriendsRequest) {
			text = "您收到了一条好友请求";

		}

		else if (msg instanceof AddGroupMemberRequest) {
			text = "您收到了一条群通知";

		}

		else if (!(msg instanceof AllowOrDisallowInvitedToGroupRequest2)) {
			isRing = false;
		}

		if (isRing == true) {
			this.processNotifyRing(text);
		}
	}

	/**
	 * 关闭连接
	 * 
	 * @param appId
	 */
	private void stopConnection(short appId) {
		// 停止连接
		if (conn != null) {
			conn.close();
		}
	}

	/**
	 * Binder implementation returned by onBind. Each remote call is mapped onto this service's
	 * fields and methods.
	 */
	public class IArrowIMServerSub extends IArrowIMService.Stub {

		@Override
		public void login(String json) throws RemoteException {
			try {
				Gson _gson = new Gson();
				AppConfig config = _gson.fromJson(json, AppConfig.class);
				if (config == null)
					return;
				ArrowIMServiceSetting.getInstance().setAppConfig(config);
				ArrowIMServiceSetting.getInstance().save(ArrowService.this);

				// 如果重复登录，关闭原来连接
				try {
					if (conn != null)
						conn.close();
					DatabaseHelper.release();
				} catch (Exception e) {
				}

				userLogin(config);

			} catch (Exception e) {
				System.out.println(e);
				ArrowImLog.e("arrowim:", e.toString());
				e.printStackTrace();
			}

		}

		@Override
		public String getCustomRemoteDBMessage(String json)
				throws RemoteException {
			// Forwards to the service's overridable method, which returns null here.
			return ArrowService.this.getCustomRemoteDBMessage(json);
		}

		@Override
		public String loadCustomRemoteData(String key) throws RemoteException {
			// Returns null when nothing is stored under the key.
			return new SharePrefUtil(ArrowService.this).getString(key, null);
		}

		@Override
		public void saveCustomRemoteData(String key, String value)
				throws RemoteException {
			new SharePrefUtil(ArrowService.this).saveString(key, value);

		}

		@Override
		public boolean sendMessage(int appId, String json)
				throws RemoteException {
			ArrowMessage msg = JsonMessageFactory.createMessage(json);
			if (msg != null) {
				if (msg instanceof SendMessageRequest) {
					SendMessageRequest smsg = (SendMessageRequest) msg;
					InfoMemoryManager.instance().getMemoryUserInfo(
							ArrowService.this, smsg.getUserId(), true);
				} else if (msg instanceof SendGroupMessageRequest) {
					SendGroupMessageRequest smsg = (SendGroupMessageRequest) msg;
					InfoMemoryManager.instance().getMemoryGroupInfo(
							ArrowService.this, smsg.getGroupId(), true);
				} else if (msg instanceof SendGetUserInfoRequest) {
					SendGetUserInfoRequest getUserInfoRequest = (SendGetUserInfoRequest) msg;
					List<Integer> userIds = GetInfoManager.instance()
							.getNeedSendGroupIds(getUserInfoRequest.getUserIdList());
					getUserInfoRequest.setUserIdList(userIds);
					if (getUserInfoRequest.getUserIdList().size() == 0) {
						return true;
					}
				} else if (msg instanceof SendGetGroupInfoRequest) {
					SendGetGroupInfoRequest getGroupInfoRequest = (SendGetGroupInfoRequest) msg;
					List<Integer> groupIds = GetInfoManager.instance()
							.getNeedSendGroupIds(getGroupInfoRequest.getGroupIds());
					getGroupInfoRequest.setGroupIds(groupIds);
					if (getGroupInfoRequest.getGroupIds().size() == 0) {
						return true;
					}
				}

				if (conn != null) {
					return conn.sendMessage(msg);
				} else {
					ArrowImLog.e("ArrowIM",
							"sendMessage conn == null");
				}
			}
			return false;
		}

		@Override
		public void registerNotify(int interval, int startHour,
				int endHour, String ht) throws RemoteException {

		}

		@Override
		public void setNotifyStatus(int appId, boolean on)
				throws RemoteException {

		}

		// 返回值: 1 在线, 4 离线, 5 未登录
		@Override
		public int connectionStatus(int appId) throws RemoteException {
			// Once a connection exists, the result turns on its login result alone: LOGIN_SUCCESS
			// gives 1 and anything else gives 4.
			AppConfig config = ArrowIMServiceSetting.getInstance().getAppConfig();
			if (config == null || config.getUserId() == 0)
				return 5;
			if (conn == null)
				return 4;
			if (conn.getRunningStatus() == 1
					&& conn.getLoginResult() == LoginResult.LOGIN_SUCCESS)
				return 1;
			switch (conn.getLoginResult()) {
			case LOGIN_SUCCESS:
				return 1;
			default:
				return 4;
			}
		}

		@Override
		public void logout() throws RemoteException {
			if (ArrowIMServiceSetting.getInstance().getAppConfig() == null)
				return;
			int appId = ArrowIMServiceSetting.getInstance().getAppConfig()
					.getSubAppId();
			ArrowIMServiceSetting.getInstance().setAppConfig(new AppConfig());
			ArrowIMServiceSetting.getInstance().save(ArrowService.this);
			if (conn != null) {
				// Without a network, a LogOutResponse is fed locally through onReceiveData. The
				// client callback and userLoginOut then run even though no reply can arrive from
				// the server.
				boolean bool = inst != null && !MobileUtils.isNetworkAvailable(inst) ? true : false;
				ArrowImLog.e("ArrowIM", "ArrowService bool "
						+ bool);
				if (bool) {
					inst.onReceiveData((short) appId, new LogOutResponse());
				}
				// Clearing the flag makes the next first login reload the caches from the
				// database.
				if (InfoMemoryManager.instance().isInitialize())
					InfoMemoryManager.instance().setInitialize(false);

				ArrowIMServiceSetting.getInstance().getAppConfig()
						.setUserId(0);
				ArrowIMServiceSetting.getInstance().save(ArrowService.this);

				conn.logout();
			}
		}

		@Override
		public String getDBMessage(String json) throws RemoteException {
			// Parses the JSON into a database parameter and runs it with the application context.
			// The answer goes back as a string.
			DBParamBase request = DBParamRequestFactory.createRequest(json);
			return DBParamFactory.processRequest(getApplicationContext(),
					request);
		}

		@Override
		public void stopConnection(int appId) throws RemoteException {
			// 关闭连接
			ArrowService.this.stopConnection((short) appId);

		}

		@Override
		public void registerCallback(IArrowIMCallback callback)
				throws RemoteException {
			ArrowService.this.callback = callback;
		}

		@Override
		public void unregisterCallback(IArrowIMCallback callback)
				throws RemoteException {
			ArrowService.this.callback = null;
		}

		@Override
		public void reLogin() throws RemoteException {
			// Logs in again from the saved config. Nothing happens when the saved user id is 0.
			ArrowService.this.reLogin();
		}
	}

	@Override
	public void onDestroy() {
		if (conn != null) {
			conn.close();
		}
		Intent intent = new Intent();
		intent.setClass(this, ArrowIMSdk.instance().getServiceClass());
		startService(intent);
		if (this.timerTask != null) {
			timerTask.cancel();
		}
		if (this.player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
		}
		super.onDestroy();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Hook that the binder's getCustomRemoteDBMessage forwards to. It returns null here.
	 */
	public String getCustomRemoteDBMessage(String json) {
		return null;
	}

	/**
	 * Separate service that enters the foreground with an empty notification, then immediately
	 * leaves the foreground and stops itself. Binding to it throws.
	 */
	public static class BackgroundInnerService extends Service {

		@Override
		public void onCreate() {
			ArrowImLog.i("arrowService BackgroundInnerService", "onCreate ");
			super.onCreate();
		}

		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {

			ArrowImLog.i("arrowService BackgroundInnerService", "onStartCommand ");

			startForeground(BackgroundServiceNotifyId, new Notification());
			// 结束
			this.stopForeground(true);
			this.stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}

		@Override
		public IBinder onBind(Intent intent) {
			throw new UnsupportedOperationException("Not yet implemented");
		}

		@Override
		public void onDestroy() {
			ArrowImLog.i("arrowService BackgroundInnerService", "onDestroy ");

			super.onDestroy();
		}
	}

	/**
	 * Called by onProcessRing for every single or group chat message. Empty here, for subclasses
	 * to override.
	 */
	public void onReceiveMessage(MessageBaseRequest request) {
	}

	/**
	 * Called only for chat messages that isRing lets through, before onReceiveMessage. Empty here.
	 */
	public void onReceiveMessageInterval(MessageBaseRequest request) {
	}

	/**
	 * Routes notify requests to processNotify, which builds the ring text.
	 */
	public void onReceiveNotify(NotifyBaseRequest notifyRequest) {
		this.processNotify(notifyRequest);
	}

	@Override
	public void onReceiveCustomPushMessage(CustomMessagePushRequest msg) {

	}

	@Override
	public void onReceiveServerSendClientCustomMessage(
			ServerSendCustomMessageRequest msg) {

	}

	@Override
	public void onReceiveClientSendCustomMessage(
			ClientSendCustomMessageResponse msg) {

	}
}
