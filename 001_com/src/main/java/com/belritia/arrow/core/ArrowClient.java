/*
 * Static facade through which app code drives the ArrowIM client. Service binding, login, logout,
 * connection status, remote key-value storage, re-login and raw message sending go through the
 * ServiceBinder singleton or the remote IArrowIMService it holds. The HTTP calls in UserOperator
 * and FriendOperator each build a fresh UserInterfaceProcessor and report through an
 * ArrowHttpProcessListener. Friend-id and friend-info lookups go through a new TCPMessageProcessor
 * instead. Incoming events reach the app through the listeners that registerListener adds to the
 * ArrowIMEngine singleton, and login passes credentials through that engine's AppConfig.
 */
package com.belritia.arrow.core;

import android.content.Context;
import android.os.RemoteException;

import com.belritia.arrow.core.client.AppConfig;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.client.ProcessListener;
import com.belritia.arrow.core.client.ServiceBinder;
import com.belritia.arrow.core.client.TCPMessageProcessor;
import com.belritia.arrow.core.httprequest.ArrowHttpProcessListener;
import com.belritia.arrow.core.httprequest.UserInterfaceProcessor;
import com.belritia.arrow.core.httprequest.request.friend.UpdateFriendRemarkRequest;
import com.belritia.arrow.core.httprequest.request.shield.ShieldFriendRequest;
import com.belritia.arrow.core.httprequest.request.user.AddFriendHttpRequest;
import com.belritia.arrow.core.httprequest.request.user.DeleteFriendHttpRequest;
import com.belritia.arrow.core.httprequest.request.user.GetFriendListRequest;
import com.belritia.arrow.core.httprequest.request.user.SearchUserRequest;
import com.belritia.arrow.core.httprequest.request.user.UpdatePasswordRequest;
import com.belritia.arrow.core.httprequest.request.user.UpdateUserInfoHttpRequest;
import com.belritia.arrow.core.httprequest.request.user.UpdateUserNameIconHttpRequest;
import com.belritia.arrow.core.httprequest.result.BaseResBean;
import com.belritia.arrow.core.httprequest.result.ResultOfGetFriends;
import com.belritia.arrow.core.httprequest.result.ResultOfGetUserInfo;
import com.belritia.arrow.core.httprequest.result.ResultOfSearchUserResBean;
import com.belritia.arrow.core.message.base.ArrowMessage;
import com.belritia.arrow.core.message.info.friend.SendGetUserInfoRequest;
import com.belritia.arrow.im.common.log.ArrowImLog;
import com.belritia.arrow.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * ArrowIM 给APP开发者的操作客户端API接口类
 * 
 */
public class ArrowClient {
	/**
	 * Client SDK version string, kept apart from the numeric ArrowIMSdk.currentVersion.
	 */
	public static final String version = "3.0.0.13";

	/**
	 * Log prefix, trailing space included, placed before a method name in error lines.
	 */
	private static final String clzzName = "ArrowClient ";

	/**
	 * Hands the listener to the ServiceBinder singleton; the context argument is not used here.
	 */
	public static void bindService(Context context,ProcessListener listener){
        ServiceBinder.getInstance().addBinder(listener);
	}

	/**
	 * Answers from the ServiceBinder singleton's own bind state; the context is not consulted.
	 */
	public static boolean isBindedService(Context context){
		return ServiceBinder.getInstance().isBindService();
	}
	public static void unBindService(Context context){

	}

	/**
	 * User-profile operations; every method except getUserInfoRequest sends an HTTP call through a
	 * new UserInterfaceProcessor and reports through the listener it is given.
	 */
	public static class UserOperator {
		
		/**
		 * 获取用户信息
		 *
		 * @param context
		 * @param userId
		 * @param infoType
		 *            获取方式
		 * @param listener
		 */
		public static void getUserInfo(Context context, int userId, int infoType,
				ArrowHttpProcessListener<ResultOfGetUserInfo> listener) {
			// A fresh processor is built per call, and since the method returns nothing, the
			// result is delivered only to listener.
			UserInterfaceProcessor processor = new UserInterfaceProcessor();
			processor.getUserInfo(context, userId, infoType, listener);
		}
		
		/**
		 * 更新用户信息（废除，使用下面的更新用户昵称头像的方法，而不用修改用户信息）
		 *
		 * @param context
		 * @param request
		 * @param listener
		 *            回调(BaseResBean)
		 */
		 @Deprecated
		public static void updateUserInfo(Context context,UpdateUserInfoHttpRequest request,
				ArrowHttpProcessListener<BaseResBean> listener) {
			UserInterfaceProcessor httpProcessor = new UserInterfaceProcessor();
			httpProcessor.updateUserInfoAndUpLoadIcon(context, request, listener);
		}
		
		 /**
		  * The replacement the deprecated updateUserInfo points to; it delegates to
		  * UserInterfaceProcessor.updateUserNameIcon.
		  */
		 public static void updateUserNameIcon(Context context,UpdateUserNameIconHttpRequest request,
													ArrowHttpProcessListener<BaseResBean> listener){
			UserInterfaceProcessor httpProcessor = new UserInterfaceProcessor();
			httpProcessor.updateUserNameIcon(context, request, listener);
		 }

		 /**
		  * 更新密码
		  * @param context
		  * @param httpListener
		  */
		 public static void updateUserPassword(Context context,UpdatePasswordRequest request,ArrowHttpProcessListener<BaseResBean> httpListener){
			 new UserInterfaceProcessor().updateUserPassword(context,request,httpListener);
		 }

		 /**
		  * The outcome of the shield request is delivered as a BaseResBean through listener.
		  */
		 public static void shieldFriendMessage(Context context,ShieldFriendRequest request,ArrowHttpProcessListener<BaseResBean> listener){
		 	 new UserInterfaceProcessor().shieldFriendMessage(context,request,listener);
		 }

		// local PROCESS
		public static void getUserInfoRequest(Context context, List<Integer> needUserList) {
			// Unlike the HTTP calls above, this builds a SendGetUserInfoRequest for the given ids
			// and sends it through the bound service.
			SendGetUserInfoRequest request = new SendGetUserInfoRequest();
			request.setUserIdList(needUserList);
			try {
				ServiceBinder.getInstance().sendMessage(context, request);
			} catch (ServiceNotBindException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Friend operations: getFriendIdList and both getFriendInfo overloads send through a new
	 * TCPMessageProcessor, while the rest go over HTTP through UserInterfaceProcessor.
	 */
	public static class FriendOperator {
		// local PROCESS
		public static void getFriendIdList(Context context, int userId) {
			TCPMessageProcessor processor = new TCPMessageProcessor(context);
			processor.sendGetFriendIdList(context, userId);
		}
		
		/**
		 * 获取好友信息
		 *
		 * @param context
		 * @param friendId
		 */
		public static void getFriendInfo(Context context, int friendId) {
			// Id 0 is treated as no friend and nothing is sent; any other id is wrapped in a
			// one-element list for the list-based send.
			if (friendId==0) {
				return;
			}
			List<Integer> list = new ArrayList<Integer>();
			list.add(friendId);
			TCPMessageProcessor processor = new TCPMessageProcessor(context);
			processor.sendGetFriendInfo(context, list);
		}
		/**
		 * 获取好友信息
		 *
		 * @param context
		 * @param list
		 */
		public static void getFriendInfo(Context context, List<Integer> list) {
			// Input that ListUtils judges empty returns without sending anything.
			if (ListUtils.isEmpty(list)) {
				return;
			}
			// The cast selects remove(Object), dropping the first element equal to 0 rather than
			// the element at index 0; for [5, 0, 7, 0] the list becomes [5, 7, 0]. The caller's
			// list is changed in place, and a list that held only 0 is still sent, now empty.
			list.remove((Integer)0);
			TCPMessageProcessor processor = new TCPMessageProcessor(context);
			processor.sendGetFriendInfo(context, list);
		}
		/**
		 * 获取好友列表
		 * @param context
		 * @param request
		 * @param listener
		 */
		public static void getFriends(Context context, GetFriendListRequest request, ArrowHttpProcessListener<ResultOfGetFriends> listener){
			UserInterfaceProcessor processor = new UserInterfaceProcessor();
			processor.getFriends(context, request, listener);
		}

		
		/**
		 * 增加好友
		 *
		 * @param context
		 * @param request
		 * @param listener
		 */
		public static void addFriend(Context context, AddFriendHttpRequest request,
				ArrowHttpProcessListener<BaseResBean> listener) {
			UserInterfaceProcessor processor = new UserInterfaceProcessor();
			
			processor.addFriend(context, request, listener);
		}

		/**
		 * 修改好友备注
		 * @param context
		 * @param request
		 * @param listener
		 */
		public static void updateFriendRemark(Context context, UpdateFriendRemarkRequest request,ArrowHttpProcessListener<BaseResBean> listener){
			UserInterfaceProcessor processor = new UserInterfaceProcessor();
			processor.updateFriendRemark(context,request,listener);
		}

		/**
		 * 删除好友
		 *
		 * @param context
		 * @param request
		 * @param listener
		 */
		public static void delFriend(Context context, DeleteFriendHttpRequest request, List<Integer> ExternalGroupId,
				ArrowHttpProcessListener<BaseResBean> listener) {
			// ExternalGroupId is handed to the processor unchanged alongside the delete request.
			UserInterfaceProcessor processor = new UserInterfaceProcessor();
			processor.delFriend(context, request, ExternalGroupId, listener);
		}
		/**
		 * 搜索用户
		 *
		 * @param context
		 * @param request
		 * @param listener
		 */
		public static void searchUsers(Context context,SearchUserRequest request,ArrowHttpProcessListener<ResultOfSearchUserResBean> listener){
			UserInterfaceProcessor processor = new UserInterfaceProcessor();
			processor.searchUsers(context, request, listener);
		}
	}

	/**
	 * 获取连接状态
	 *
	 * @param context
	 * @param connectType
	 * @param connectId
	 * @return
	 */
	public static int getConnectionStatus(Context context, short connectType, int connectId)
			throws ServiceNotBindException{
		return ServiceBinder.getInstance().getConnectionStatus(context,connectType);
	}

	/**
	 * 客户端登陆
	 *
	 * @param context
	 * @param userId
	 * @param password
	 * @throws ServiceNotBindException
	 * @throws RemoteException
	 */
	public static void login(Context context, int userId, String password)
			throws ServiceNotBindException,RemoteException {

		// ServiceBinder.login is given only the context, so userId and password are first written
		// into the engine's shared AppConfig.
		AppConfig config = ArrowIMEngine.getInstance().getAppConfig();
		config.setUserId(userId);
		config.setPassword(password);

		ServiceBinder.getInstance().login(context);

	}


	private static void printSDKProcessorError(String methodName) {
		ArrowImLog.e("ArrowIM", clzzName + methodName);
	}

	/**
	 * logout
	 *
	 * @param context
	 */
	public static boolean logout(Context context, boolean onKill) {
		AppConfig config = ArrowIMEngine.getInstance().getAppConfig();

		// Logout goes through the ServiceBinder singleton, and the method returns true whenever
		// that call completes without throwing.
		ServiceBinder.getInstance().logout();

		return true;
	}

	/**
	 * get remote INFO
	 *
	 * @param context
	 * @param key
	 * @return value
	 */
	public static String getCustomRemoteDBMessage(Context context, String key) throws ServiceNotBindException {
		// Reads through ServiceBinder; a ServiceNotBindException raised there reaches the caller.
		return ServiceBinder.getInstance().getCustomRemoteDBMessage(context, key);

	}

	/**
	 * 获取远程IArrowIMService Binder服务
	 * @param context
	 * @return
	 */
	private static IArrowIMService getRemoteService(Context context){
		// The context is ignored, and the callers below treat a null result as an unbound service.
		return ServiceBinder.getInstance().getRemoteService();
	}

	/**
	 * save remote INFO
	 *
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void saveCustomRemoteData(Context context, String key, String value)
			throws ServiceNotBindException,RemoteException {

		IArrowIMService remoteService = getRemoteService(context);
		// A null binder becomes ServiceNotBindException, and a RemoteException from the binder
		// call itself propagates unchanged.
		if( remoteService == null ){
			throw new ServiceNotBindException();
		}else {
			remoteService.saveCustomRemoteData(key, value);
		}

	}

	/**
	 * get remote INFO
	 *
	 * @param context
	 * @param key
	 * @return value
	 */
	public static String loadCustomRemoteData(Context context, String key)
			throws ServiceNotBindException ,RemoteException {

		// Same null check as saveCustomRemoteData; the stored value for key comes back from the
		// remote service.
		IArrowIMService remoteService = getRemoteService(context);
		if( remoteService == null ){
			throw new ServiceNotBindException();
		}else {
			return remoteService.loadCustomRemoteData(key);
		}

	}

	public static void reLogin(Context context) throws ServiceNotBindException,RemoteException {
		// Same null guard; reLogin runs on the remote service and takes no credentials here.
		IArrowIMService remoteService = getRemoteService(context);
		if( remoteService == null ){
			throw new ServiceNotBindException();
		}else {
			remoteService.reLogin();
		}
	}

	/**
	 * <p>Description:初始化 设置消息监听</p>
	 *
	 * @param context
	 * @param messageReceiver
	 */
	public static void registerListener(Context context,MessageReceiver messageReceiver){
		// Adds the receiver's ten listeners to the ArrowIMEngine singleton. unRegisteListener
		// removes the same ten, so keep both lists in step when a listener type is added.
		ArrowIMEngine engine = ArrowIMEngine.getInstance();
		engine.addListener(messageReceiver.getGroupListener());
		engine.addListener(messageReceiver.getFriendListener());
		engine.addListener(messageReceiver.getMessageListener());
		engine.addListener(messageReceiver.getListener());
		engine.addListener(messageReceiver.getArrowIMInfoListener());
		engine.addListener(messageReceiver.getArrowIMSessionDbListener());
		engine.addListener(messageReceiver.getArrowIMNotifyDbListener());
		engine.addListener(messageReceiver.getDataReiveNotifyListener());
		engine.addListener(messageReceiver.getArrowIMCustomMessageListener());
		engine.addListener(messageReceiver.getKeepListener());

	}

	/**
	 * <p>Description: 释放消息监听</p>
	 *
	 * @param context
	 * @param messageReceiver
	 */
	public static void unRegisteListener(Context context, MessageReceiver messageReceiver){
		// Mirrors registerListener one for one; a getter left out here would leave that listener
		// attached to the engine.
		ArrowIMEngine engine = ArrowIMEngine.getInstance();
		engine.removeListener(messageReceiver.getGroupListener());
		engine.removeListener(messageReceiver.getFriendListener());
		engine.removeListener(messageReceiver.getMessageListener());
		engine.removeListener(messageReceiver.getListener());
		engine.removeListener(messageReceiver.getArrowIMInfoListener());
		engine.removeListener(messageReceiver.getArrowIMSessionDbListener());
		engine.removeListener(messageReceiver.getArrowIMNotifyDbListener());
		engine.removeListener(messageReceiver.getDataReiveNotifyListener());
		engine.removeListener(messageReceiver.getArrowIMCustomMessageListener());
		engine.removeListener(messageReceiver.getKeepListener());
	}
	
	/**
	 * 打印调用栈
	 */
	public static String printCallStatck() {
		// A fresh Throwable captures the current stack, whose first frame is this method. Each
		// frame appends its class name, file name, line number and method name, and the stack is
		// also printed to standard error before the string is returned.
		Throwable ex = new Throwable();
		StackTraceElement[] stackElements = ex.getStackTrace();
		StringBuilder builder = new StringBuilder();
		if (stackElements != null) {
			for (int i = 0; i < stackElements.length; i++) {
				builder.append(stackElements[i].getClassName()+"/t"+"\n");
				builder.append(stackElements[i].getFileName() + "/t");
				builder.append(stackElements[i].getLineNumber()+"/t");
				builder.append(stackElements[i].getMethodName());

			}
		}
		ex.printStackTrace();
		return builder.toString();
	}

	/**
	 *
	 * <p>Description: 发送消息</p>
	 *
	 * @param message
	 * @throws ServiceNotBindException
	 */
	public static void sendMessage(ArrowMessage message)
			throws ServiceNotBindException {
		// No context is available here, so null is passed, and binding errors reach the caller.
		ServiceBinder.getInstance().sendMessage(null, message);
	}

	/**
	 * Status codes delivered to onStatus; CONNECT_ON_WORKING through CONNECT_NOT_EXIST run from 1
	 * to 4.
	 */
	public interface ConnectionStatusListener {
		int CONNECT_ON_WORKING = 1;
		int CONNECT_IS_CLOSED = 2;
		int CONNECT_IS_LOGIN_ON_OTHER_DEVICE = 3;
		int CONNECT_NOT_EXIST = 4;
		int PASSWORD_ERROR = 5;
		int NO_LOGIN = 5;

		void onStatus(int connectStatusCode);
	}
}
