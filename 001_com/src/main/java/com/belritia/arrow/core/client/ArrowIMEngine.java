/*
 * Holds the app-wide IM engine. init binds the IM service, loads the saved AppConfig and starts a
 * background loop that logs in again with the stored credentials whenever ArrowClient reports the
 * connection down. Incoming server events arrive through the on... methods, and each hands its
 * message to the listeners of one category. addListener files a listener under every category
 * whose interface it implements. AppConfig, the GroupManager and connectionStatus are shared by
 * these callbacks, the reconnect loop and the app, and STOP in connectionStatus holds the loop
 * back from logging in.
 */
package com.belritia.arrow.core.client;

import android.app.Application;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.ArrowIMCustomMessageListener;
import com.belritia.arrow.core.ArrowIMNotifyDbListener;
import com.belritia.arrow.core.buf.db.callback.DbCallBackBase;
import com.belritia.arrow.core.ArrowIMFriendListener;
import com.belritia.arrow.core.ArrowIMGroupListener;
import com.belritia.arrow.core.ArrowIMInfoListener;
import com.belritia.arrow.core.ArrowIMMessageListener;
import com.belritia.arrow.core.ArrowIMSessionListener;
import com.belritia.arrow.core.ArrowListener;
import com.belritia.arrow.core.ArrowlistenerBase;
import com.belritia.arrow.core.message.ClientSendCustomMessageResponse;
import com.belritia.arrow.core.message.CustomMessagePushRequest;
import com.belritia.arrow.core.message.SendGroupMessageRequest;
import com.belritia.arrow.core.message.SendGroupMessageResponse;
import com.belritia.arrow.core.message.SendInputStateRequest;
import com.belritia.arrow.core.message.SendMessageRequest;
import com.belritia.arrow.core.message.SendMessageResponse;
import com.belritia.arrow.core.message.ServerSendCustomMessageRequest;
import com.belritia.arrow.core.message.conn.ServerErrorMessage;
import com.belritia.arrow.core.message.info.ReceiveOwnFriendAndGroupRequest;
import com.belritia.arrow.core.message.info.friend.SendGetUserInfoResponse;
import com.belritia.arrow.core.message.info.group.ReceiveGroupInfoRequest;
import com.belritia.arrow.core.message.info.group.SendGetGroupInfoResponse;
import com.belritia.arrow.core.message.info.group.SendGroupCreaterUpdateRequest;
import com.belritia.arrow.core.message.login.LoginWithOtherDeviceResponse;
import com.belritia.arrow.core.message.login.SecondLoginResponse;
import com.belritia.arrow.core.message.notify.friend.AddFriendsRequest;
import com.belritia.arrow.core.message.notify.friend.AddFriendsResponse;
import com.belritia.arrow.core.message.notify.friend.DeleteFriendsRequest;
import com.belritia.arrow.core.message.notify.friend.ResultOfAddFriendsRequest;
import com.belritia.arrow.core.message.notify.friend.ResultOfAddFriendsResponse;
import com.belritia.arrow.core.message.notify.group.AddGroupMemberRequest;
import com.belritia.arrow.core.message.notify.group.AllowOrDisallowInvitedToGroupRequest2;
import com.belritia.arrow.core.message.notify.group.AllowOrDisallowInvitedToGroupResponse2;
import com.belritia.arrow.core.message.notify.group.AllowOrDisallowUserAddedToGroupRequest;
import com.belritia.arrow.core.message.notify.group.AllowOrDisallowUserAddedToGroupResponse;
import com.belritia.arrow.core.message.notify.group.DeleteGroupMemberRequest;
import com.belritia.arrow.core.message.notify.group.DeleteGroupRequest;
import com.belritia.arrow.core.message.notify.group.ModifyGroupInfoRequest;
import com.belritia.arrow.core.message.user.DeleteUserRequest;
import com.belritia.arrow.core.message.user.UpdatePasswordNotifyRequest;
import com.belritia.arrow.core.message.user.UserInfoUpdateRequest;
import com.belritia.arrow.utils.SharePrefUtil;
import com.google.gson.Gson;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.xutils.x;

public class ArrowIMEngine {
	/**
	 * The receive callbacks and onKeepAlive refresh this wall-clock time. onDbCallBack and the
	 * listener and config methods leave it alone. It starts at construction time, so it has a
	 * value before any connection exists.
	 */
	private long lastReceiveDataTime=System.currentTimeMillis();//最后一次接收到消息的时间
	/**
	 * Created eagerly when the class loads, so getInstance never returns null and every caller
	 * shares the same listeners, AppConfig and GroupManager. init must still run before anything
	 * that needs the Application.
	 */
	private static ArrowIMEngine instance=new ArrowIMEngine();
	/**
	 * Set only by init. bindService, saveAppConfig and loadAppConfig all pass it on, so they
	 * depend on init having run.
	 */
	private Application application;

	/**
	 * Starts as STOP. onLoginWithOtherDeviceResponse sets STOP, and the reconnect loop then skips
	 * logins until setConnectionStatus sets LOGINING.
	 */
	private volatile ConnectionStatus connectionStatus=ConnectionStatus.STOP; // set by the service's callback thread too
	/**
	 * This map and the ones below serve as concurrent sets whose Boolean value is always true, so
	 * adding a listener twice keeps one entry. Their weakly consistent iteration lets a listener
	 * add or remove listeners during a dispatch without a ConcurrentModificationException.
	 * Notification order is not defined.
	 */
	private ConcurrentHashMap<ArrowListener,Boolean> listeners=new ConcurrentHashMap<>();
	private ConcurrentHashMap<ArrowIMGroupListener,Boolean> groupListeners=new ConcurrentHashMap<>();
	private ConcurrentHashMap<ArrowIMFriendListener,Boolean> friendListeners=new ConcurrentHashMap<>();
	private ConcurrentHashMap<ArrowIMMessageListener,Boolean> messageListeners=new ConcurrentHashMap<>();
	private ConcurrentHashMap<ArrowIMInfoListener,Boolean> infoListeners=new ConcurrentHashMap<>();
	private ConcurrentHashMap<ArrowIMSessionListener,Boolean> sessionListeners=new ConcurrentHashMap<>();
	private ConcurrentHashMap<ArrowIMCustomMessageListener,Boolean> customMessageListeners=new ConcurrentHashMap<>();
	private ConcurrentHashMap<ArrowIMNotifyDbListener,Boolean> notifyDbListeners=new ConcurrentHashMap<>();
	/**
	 * The bindService callback reads this field when the bind succeeds, so a manager swapped in by
	 * setGroupManager before then is the one that loads the ids.
	 */
	private GroupManager groupManager=new GroupManager();
	private AppConfig appConfig=new AppConfig();
	public static ArrowIMEngine getInstance(){
		return instance;
	}

	/**
	 * 绑定服务，成功后加载群组id
	 * */
	private void bindService(final ProcessListener listener) {
		// ServiceBinder reports the bind result through this callback. The caller's listener runs
		// only after loadGroupIds has returned, and a null listener just skips that notification.
		ServiceBinder.getInstance().bindService(application,new ProcessListener() {
			@Override
			public void onSuccess() {
				groupManager.loadGroupIds(application);
				if(listener!=null)
				listener.onSuccess();
			}

			@Override
			public void onFaild() {
				if(listener!=null)
				listener.onFaild();
			}
		});
	}

	private void setLastReceiveDataTime(){
		lastReceiveDataTime=System.currentTimeMillis();
	}
	/**
	 * loadAppConfig and x.Ext.init run whatever the bind result is. A failed bind starts no
	 * reconnect thread and is not retried here. Each init whose bind succeeds starts one more loop
	 * thread.
	 */
	public void init(final Application application){
		this.application=application;
		bindService(new ProcessListener() {
			@Override
			public void onSuccess() {
				//开启监听，尝试连接和重连
				new Thread(new Runnable() {
					@Override
					public void run() {
						// lastTime limits the unbind in the catch below; because it starts at 0,
						// the first failure always unbinds.
						long lastTime=0;
						// Runs for the life of the process: nothing ends the loop, and an
						// interrupt during the sleep is only printed before the next check.
						while (true){							
							try {
								// Passes are at least a second apart, so a failing connection gets
								// at most one login attempt per pass.
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							try {
								// Logs in again with the stored credentials when ArrowClient
								// reports status 5 and a user id is set. A user id of 0 skips the
								// login, and so does STOP (logged out, or signed in elsewhere).
								// The check and the login hold the binder's lock, as a login does:
								// a login between the status read and the check would otherwise
								// go out twice, and the second's reconnect could follow another
								// device's login and sign the account back in over it.
								synchronized (ServiceBinder.getInstance()) {
								if(ArrowClient.getConnectionStatus(application,(short) 1,0)==5&&getAppConfig().getUserId()!=0
										&&connectionStatus!=ConnectionStatus.STOP){
									// getAppConfig is read on every pass, so a config loaded or
									// replaced after the thread started supplies the next login's
									// user id and password.
									ArrowClient.login(application,getAppConfig().getUserId(),getAppConfig().getPassword());
									}
								}
							} catch (Exception e) {
								// Any exception from the status check or the login lands here. The
								// unbind depends on the time since the last one, but the rebind
								// below happens after every failure.
								if(System.currentTimeMillis()-lastTime>3){
									lastTime=System.currentTimeMillis();
									ArrowClient.unBindService(application);
								}
								// With a null listener the rebind still reloads group ids on
								// success but starts no second loop, since only init's listener
								// starts one.
								bindService(null);
								e.printStackTrace();
							}
						} 
					}
				}).start();
			}
			
			@Override
			public void onFaild() {
				
			}
		});
		loadAppConfig();
		x.Ext.init(application);
	}


	public GroupManager getGroupManager() {
		return groupManager;
	}

	public void setGroupManager(GroupManager groupManager) {
		this.groupManager = groupManager;
	}

	/**
	 * Updates the user's icon and name in appConfig in memory only; saveAppConfig must be called
	 * to keep them. The ArrowListeners receive only the result code.
	 */
	public void onLoginResponse(SecondLoginResponse msg) {
		//连接成功,重置收到的记录时间
		lastReceiveDataTime=System.currentTimeMillis();
		appConfig.setUserIcon(msg.getUserIcon());
		appConfig.setUserName(msg.getUserName());
		for(Map.Entry<ArrowListener, Boolean> entry:listeners.entrySet()){
			entry.getKey().onLoginResponse(msg.getResult());
		}
	}

	public void onLoginWithOtherDeviceResponse(LoginWithOtherDeviceResponse msg) {
		setLastReceiveDataTime();
		// Set before the listeners run, so by the time they hear of the other device's login the
		// reconnect loop has already stopped logging in.
		connectionStatus=ConnectionStatus.STOP;
		for(Map.Entry<ArrowListener, Boolean> entry:listeners.entrySet()){
			entry.getKey().onLoginWithOtherDeviceResponse(msg);
		}
	}

	public void onDeleteUser(DeleteUserRequest request) {
		//收到任何消息都记录最后消息接收时间
		lastReceiveDataTime=System.currentTimeMillis();
		
		for(Map.Entry<ArrowListener, Boolean> entry:listeners.entrySet()){
			entry.getKey().onDeleteUser(request);
		}
	}

	public void onServerError(ServerErrorMessage message) {
		lastReceiveDataTime=System.currentTimeMillis();

		for (Map.Entry<ArrowListener, Boolean> entry : listeners.entrySet()) {
			entry.getKey().onServerError(message);
		}
	}

	/**
	 * Unlike onLoginWithOtherDeviceResponse, this leaves connectionStatus as it is, so a logout
	 * does not on its own stop the reconnect loop.
	 */
	public void onLogout() {
		lastReceiveDataTime=System.currentTimeMillis();

		for (Map.Entry<ArrowListener, Boolean> entry : listeners.entrySet()) {
			entry.getKey().onLogout();
		}
	}

	public void onUpdatePWDLogin(UpdatePasswordNotifyRequest request) {
		lastReceiveDataTime=System.currentTimeMillis();

		for (Map.Entry<ArrowListener, Boolean> entry : listeners.entrySet()) {
			entry.getKey().onUpdatePWDLogin(request);
		}
	}

	/**
	 * The friend callbacks from here go only to listeners registered as ArrowIMFriendListener.
	 */
	public void onResultOfAddFriendsRequest(ResultOfAddFriendsRequest msg) {
		lastReceiveDataTime=System.currentTimeMillis();
		for(Map.Entry<ArrowIMFriendListener, Boolean> entry:friendListeners.entrySet()){
			entry.getKey().onResultOfAddFriendsRequest(msg);
		}
	}

	public void onResultOfAddFriendsResponse(ResultOfAddFriendsResponse msg) {
		lastReceiveDataTime=System.currentTimeMillis();
		for(Map.Entry<ArrowIMFriendListener, Boolean> entry:friendListeners.entrySet()){
			entry.getKey().onResultOfAddFriendsResponse(msg);
		}
	}

	public void onAddFriendsRequest(AddFriendsRequest msg) {
		lastReceiveDataTime=System.currentTimeMillis();
		for(Map.Entry<ArrowIMFriendListener, Boolean> entry:friendListeners.entrySet()){
			entry.getKey().onAddFriendsRequest(msg);
		}
	}

	public void onAddFriendsResponse(AddFriendsResponse msg) {
		lastReceiveDataTime=System.currentTimeMillis();
		for(Map.Entry<ArrowIMFriendListener, Boolean> entry:friendListeners.entrySet()){
			entry.getKey().onAddFriendsResponse(msg);
		}
	}

	public void onDeleteFriendRequest(DeleteFriendsRequest msg) {
		lastReceiveDataTime=System.currentTimeMillis();
		for(Map.Entry<ArrowIMFriendListener, Boolean> entry:friendListeners.entrySet()){
			entry.getKey().onDeleteFriendRequest(msg);
		}
	}

	/**
	 * Group membership events reach ArrowIMGroupListener only. The engine does not touch
	 * GroupManager's own group ids here; those change through
	 * onReceiveOwnGroupAndFriendIdsRequest.
	 */
	public void onAddGroupMembersRequest(AddGroupMemberRequest msg) {
		lastReceiveDataTime=System.currentTimeMillis();
		for(Map.Entry<ArrowIMGroupListener, Boolean> entry:groupListeners.entrySet()){
			entry.getKey().onAddGroupMembersRequest(msg);
		}
	}

	public void onAllowOrDisallowInvitedToGroupRequest(AllowOrDisallowInvitedToGroupRequest2 msg) {
		lastReceiveDataTime=System.currentTimeMillis();
		for (Map.Entry<ArrowIMGroupListener, Boolean> entry : groupListeners
				.entrySet()) {
			entry.getKey().onAllowOrDisallowInvitedToGroupRequest(msg);
		}
	}

	public void onAllowOrDisallowInvitedToGroupResponse(AllowOrDisallowInvitedToGroupResponse2 msg) {
		lastReceiveDataTime=System.currentTimeMillis();
		for (Map.Entry<ArrowIMGroupListener, Boolean> entry : groupListeners
				.entrySet()) {
			entry.getKey().onAllowOrDisallowInvitedToGroupResponse(msg);
		}
	}

	public void onAllowOrDisallowUserAddedToGroupRequest(AllowOrDisallowUserAddedToGroupRequest msg) {
		lastReceiveDataTime=System.currentTimeMillis();
		for (Map.Entry<ArrowIMGroupListener, Boolean> entry : groupListeners
				.entrySet()) {
			entry.getKey().onAllowOrDisallowUserAddedToGroupRequest(msg);
		}
	}

	public void onAllowOrDisallowUserAddedToGroupResponse(AllowOrDisallowUserAddedToGroupResponse msg) {
		lastReceiveDataTime=System.currentTimeMillis();
		for (Map.Entry<ArrowIMGroupListener, Boolean> entry : groupListeners
				.entrySet()) {
			entry.getKey().onAllowOrDisallowUserAddedToGroupResponse(msg);
		}
	}

	public void onDeleteGroupMemberRequest(DeleteGroupMemberRequest msg) {
		lastReceiveDataTime=System.currentTimeMillis();
		for (Map.Entry<ArrowIMGroupListener, Boolean> entry : groupListeners
				.entrySet()) {
			entry.getKey().onDeleteGroupMemberRequest(msg);
		}
	}

	/**
	 * Group info responses go to group listeners, while onReceiveGroupInfoRequest goes to info
	 * listeners.
	 */
	public void onGetGroupInfoResponse(SendGetGroupInfoResponse msg) {
		lastReceiveDataTime=System.currentTimeMillis();
		for (Map.Entry<ArrowIMGroupListener, Boolean> entry : groupListeners
				.entrySet()) {
			entry.getKey().onGetGroupInfoResponse(msg);
		}
	}

	public void onDeleteGroupRequest(DeleteGroupRequest msg) {
		lastReceiveDataTime=System.currentTimeMillis();
		for (Map.Entry<ArrowIMGroupListener, Boolean> entry : groupListeners
				.entrySet()) {
			entry.getKey().onDeleteGroupRequest(msg);
		}
	}

	public void onGroupCreaterUpdateRequest(SendGroupCreaterUpdateRequest msg) {
		lastReceiveDataTime=System.currentTimeMillis();
		for (Map.Entry<ArrowIMGroupListener, Boolean> entry : groupListeners
				.entrySet()) {
			entry.getKey().onGroupCreaterUpdateRequest(msg);
		}
	}

	/**
	 * Chat messages, send acknowledgements and typing state all go to ArrowIMMessageListener.
	 */
	public void onReceiveInputState(SendInputStateRequest msg) {
		lastReceiveDataTime=System.currentTimeMillis();
		for (Map.Entry<ArrowIMMessageListener, Boolean> entry : messageListeners
				.entrySet()) {
			entry.getKey().onReceiveInputState(msg);
		}
	}

	public void onSendMessageResponse(SendMessageResponse msg) {
		lastReceiveDataTime=System.currentTimeMillis();
		for (Map.Entry<ArrowIMMessageListener, Boolean> entry : messageListeners
				.entrySet()) {
			entry.getKey().onSendMessageResponse(msg);
		}
	}

	public void onSendGroupMessageResponse(SendGroupMessageResponse msg) {
		lastReceiveDataTime=System.currentTimeMillis();
		for (Map.Entry<ArrowIMMessageListener, Boolean> entry : messageListeners
				.entrySet()) {
			entry.getKey().onSendGroupMessageResponse(msg);
		}
	}

	public void onReceiveMessage(SendMessageRequest msg) {
		lastReceiveDataTime=System.currentTimeMillis();
		for (Map.Entry<ArrowIMMessageListener, Boolean> entry : messageListeners
				.entrySet()) {
			entry.getKey().onReceiveMessage(msg);
		}
	}

	public void onReceiveGroupMessage(SendGroupMessageRequest msg) {
		lastReceiveDataTime=System.currentTimeMillis();
		for (Map.Entry<ArrowIMMessageListener, Boolean> entry : messageListeners
				.entrySet()) {
			entry.getKey().onReceiveGroupMessage(msg);
		}
	}

	/**
	 * The three custom-message callbacks share customMessageListeners: a push, a server-sent
	 * message, and the response to a message this client sent.
	 */
	public void onReceiveCustomPushMessage(CustomMessagePushRequest msg) {
		lastReceiveDataTime=System.currentTimeMillis();
		for (Map.Entry<ArrowIMCustomMessageListener, Boolean> entry : customMessageListeners.entrySet()) {
			entry.getKey().onReceiveCustomPushMessage(msg);
		}
	}

	public void onReceiveServerSendClientCustomMessage(ServerSendCustomMessageRequest msg) {
		lastReceiveDataTime=System.currentTimeMillis();
		for (Map.Entry<ArrowIMCustomMessageListener, Boolean> entry : customMessageListeners.entrySet()) {
			entry.getKey().onReceiveServerSendClientCustomMessage(msg);
		}
	}

	public void onReceiveClientSendCustomMessage(ClientSendCustomMessageResponse msg) {
		lastReceiveDataTime=System.currentTimeMillis();
		for (Map.Entry<ArrowIMCustomMessageListener, Boolean> entry : customMessageListeners.entrySet()) {
			entry.getKey().onReceiveClientSendCustomMessage(msg);
		}
	}


	/**
	 * Each interface is tested separately rather than with else-if. An object that implements
	 * several interfaces is therefore registered in every matching map and receives each kind of
	 * event. A null listener, or one implementing none of them, matches nothing and is ignored.
	 */
	public void addListener(ArrowlistenerBase listener){
		if(listener instanceof ArrowListener){
			listeners.put((ArrowListener) listener,true);
		} 
		if(listener instanceof ArrowIMFriendListener){
			friendListeners.put((ArrowIMFriendListener) listener,true);
		} 
		if(listener instanceof ArrowIMGroupListener){
			groupListeners.put((ArrowIMGroupListener) listener,true);
		} 
		if(listener instanceof ArrowIMMessageListener){
			messageListeners.put((ArrowIMMessageListener) listener,true);
		} 
		if(listener instanceof ArrowIMInfoListener){
			infoListeners.put((ArrowIMInfoListener) listener,true);
		} 
		if(listener instanceof ArrowIMSessionListener){
			sessionListeners.put((ArrowIMSessionListener) listener,true);
		} 
		if(listener instanceof ArrowIMCustomMessageListener){
			customMessageListeners.put((ArrowIMCustomMessageListener) listener,true);
		}
		if(listener instanceof ArrowIMNotifyDbListener){
			notifyDbListeners.put((ArrowIMNotifyDbListener) listener,true);
		}
	}
	
	/**
	 * Mirrors addListener by removing the listener from every map whose interface it implements.
	 * Removing one that was never added changes nothing.
	 */
	public void removeListener(ArrowlistenerBase listener){
		if(listener instanceof ArrowListener){
			listeners.remove(listener);
		} 
		if(listener instanceof ArrowIMFriendListener){
			friendListeners.remove(listener);
		} 
		if(listener instanceof ArrowIMGroupListener){
			groupListeners.remove(listener);
		} 
		if(listener instanceof ArrowIMMessageListener){
			messageListeners.remove(listener);
		} 
		if(listener instanceof ArrowIMInfoListener){
			infoListeners.remove(listener);
		} 
		if(listener instanceof ArrowIMSessionListener){
			sessionListeners.remove(listener);
		} 
		if(listener instanceof ArrowIMCustomMessageListener){
			customMessageListeners.remove(listener);
		}
		if(listener instanceof ArrowIMNotifyDbListener){
			notifyDbListeners.remove(listener);
		}
	}

	public void onGetUserInfoResponse(SendGetUserInfoResponse msg) {
		lastReceiveDataTime=System.currentTimeMillis();
		for(Map.Entry<ArrowIMInfoListener, Boolean> entry:infoListeners.entrySet()){
			entry.getKey().onGetUserInfoResponse(msg);
		}
	}

	public void onReceiveGroupInfoRequest(ReceiveGroupInfoRequest msg) {
		lastReceiveDataTime=System.currentTimeMillis();
		for(Map.Entry<ArrowIMInfoListener, Boolean> entry:infoListeners.entrySet()){
			entry.getKey().onReceiveGroupInfoRequest(msg);
		}
	}

	public void onUpdateUserInfoRequest(UserInfoUpdateRequest msg) {
		lastReceiveDataTime=System.currentTimeMillis();
		for(Map.Entry<ArrowIMInfoListener, Boolean> entry:infoListeners.entrySet()){
			entry.getKey().onUpdateUserInfoRequest(msg);
		}
	}

	public void onUpdateGroupInfoRequest(ModifyGroupInfoRequest msg) {
		lastReceiveDataTime=System.currentTimeMillis();
		for(Map.Entry<ArrowIMInfoListener, Boolean> entry:infoListeners.entrySet()){
			entry.getKey().onUpdateGroupInfoRequest(msg);
		}
	}

	/**
	 * Only getGroupIdList is read from the message, and no listener is notified. GroupManager
	 * saves the list only when it differs from the cached set.
	 */
	public void onReceiveOwnGroupAndFriendIdsRequest(ReceiveOwnFriendAndGroupRequest msg) {
		lastReceiveDataTime=System.currentTimeMillis();
		getGroupManager().setOwnGroupIds(msg.getGroupIdList());
	}

	/**
	 * A database notice of the IM service (a session or notice changed, a message recalled),
	 * handed to the session and notice listeners. A null notice is ignored.
	 */
	public void onDbCallBack(DbCallBackBase callBack) {
		if (callBack == null || callBack.getCommand() == null) {
			return;
		}
		// The command is matched once per listener. A session command reaches every session
		// listener and falls to default in the notice loop, and a notice command does the reverse.
		// Unlike the receive callbacks, this does not refresh lastReceiveDataTime.
		for (ArrowIMSessionListener l : sessionListeners.keySet()) {
			switch (callBack.getCommand()) {
			case sessionCreateOrUpDate: l.onSessionUpdateCallBack(); break;
			case sessionReadStatusUpDate: l.onSessionReadStatusUpdateCallBack(); break;
			case sessionDelete: l.onSessionDeleteCallBack(); break;
			case recallMessageRefreshChat: l.onChatRecallCallBcak(); break;
			default: break;
			}
		}
		for (ArrowIMNotifyDbListener l : notifyDbListeners.keySet()) {
			switch (callBack.getCommand()) {
			case friendNotifyUpDate: l.onFriendNotifyUpdateCallBack(); break;
			case groupNotifyUpDate: l.onGroupNotifyUpdateCallBack(); break;
			case notifyDelete: l.onNotifyDeleteCallBack(); break;
			case notifyUpdate: l.onNotifyUpdateCallBack(); break;
			default: break;
			}
		}
	}

	/**
	 * Passes the id and the flag to the session listeners unchanged.
	 */
	public void onChatAllRead(int userId,boolean isFriend) {
		lastReceiveDataTime=System.currentTimeMillis();
		for(Map.Entry<ArrowIMSessionListener, Boolean> entry:sessionListeners.entrySet()){
			entry.getKey().onChatAllRead(userId, isFriend);
		}
	}

	public AppConfig getAppConfig() {
		return appConfig;
	}

	public void setAppConfig(AppConfig appConfig) {
		this.appConfig = appConfig;
	}
	
	/**
	 * Writes the whole current appConfig as JSON under the same key loadAppConfig reads, replacing
	 * the earlier copy. It needs init to have set application.
	 */
	public void saveAppConfig(){
		new SharePrefUtil(application).saveString("appConfig_",new Gson().toJson(appConfig));
	}
	/**
	 * The default AppConfig stays in place when nothing is stored, when Gson yields null, or when
	 * parsing throws. The exception is dropped without logging.
	 */
	private void loadAppConfig(){
		String json=new SharePrefUtil(application).getString("appConfig_","");
		try{
			AppConfig conf=new Gson().fromJson(json, AppConfig.class);
			if(conf!=null){
				appConfig=conf;
			}
		}catch(Exception e){
			
		}
	}

	public ConnectionStatus getConnectionStatus() {
		return connectionStatus;
	}

	/**
	 * Any value other than STOP lets the reconnect loop resume logins, and the volatile field
	 * makes the change visible to that thread without locking.
	 */
	public void setConnectionStatus(ConnectionStatus connectionStatus) {
		this.connectionStatus = connectionStatus;
	}

	/**
	 * A keep-alive only refreshes lastReceiveDataTime and notifies no listener.
	 */
	public void onKeepAlive() {
		lastReceiveDataTime=System.currentTimeMillis();
	}
	

}
