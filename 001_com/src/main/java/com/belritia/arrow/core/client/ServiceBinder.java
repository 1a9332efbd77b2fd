/*
 * Connects the app process to the IM service through Android service binding and relays traffic in
 * both directions. bindService starts and binds the service, and onServiceConnected stores the
 * remote interface, runs each queued ProcessListener and registers a callback stub, so
 * isBindService turns true only from that point. Outgoing calls (login, logout, sendMessage,
 * database queries) serialize their data with Gson and go through the stored interface, throwing
 * ServiceNotBindException or returning a fallback while it is null. Incoming JSON arrives on a
 * binder thread, is posted to a Handler and is dispatched by type to ArrowIMEngine. The
 * synchronized methods and onServiceConnected share the singleton's monitor.
 */
package com.belritia.arrow.core.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.belritia.arrow.core.buf.db.callback.DbCallBackFactory;
import com.belritia.arrow.core.message.UnknownMessage;
import com.belritia.arrow.core.ArrowIMSdk;
import com.belritia.arrow.core.IArrowIMCallback;
import com.belritia.arrow.core.IArrowIMService;
import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;
import com.belritia.arrow.core.factory.JsonMessageFactory;
import com.belritia.arrow.core.message.ClientSendCustomMessageResponse;
import com.belritia.arrow.core.message.CustomMessagePushRequest;
import com.belritia.arrow.core.message.RecallMessageRequest;
import com.belritia.arrow.core.message.RecallMessageResponse;
import com.belritia.arrow.core.message.SendGroupMessageRequest;
import com.belritia.arrow.core.message.SendGroupMessageResponse;
import com.belritia.arrow.core.message.SendInputStateRequest;
import com.belritia.arrow.core.message.SendMessageRequest;
import com.belritia.arrow.core.message.SendMessageResponse;
import com.belritia.arrow.core.message.ServerSendCustomMessageRequest;
import com.belritia.arrow.core.message.base.ArrowMessage;
import com.belritia.arrow.core.message.conn.KeepAliveResponse;
import com.belritia.arrow.core.message.conn.ServerErrorCode;
import com.belritia.arrow.core.message.conn.ServerErrorMessage;
import com.belritia.arrow.core.message.info.ReceiveOwnFriendAndGroupRequest;
import com.belritia.arrow.core.message.info.friend.SendGetUserInfoResponse;
import com.belritia.arrow.core.message.info.group.ReceiveGroupInfoRequest;
import com.belritia.arrow.core.message.info.group.SendGetGroupInfoResponse;
import com.belritia.arrow.core.message.info.group.SendGroupCreaterUpdateRequest;
import com.belritia.arrow.core.message.login.LogOutResponse;
import com.belritia.arrow.core.message.login.LoginResult;
import com.belritia.arrow.core.message.login.LoginWithOtherDeviceResponse;
import com.belritia.arrow.core.message.login.SecondLoginResponse;
import com.belritia.arrow.core.message.notify.friend.AddFriendsRequest;
import com.belritia.arrow.core.message.notify.friend.AddFriendsResponse;
import com.belritia.arrow.core.message.notify.friend.DeleteFriendsRequest;
import com.belritia.arrow.core.message.notify.friend.ResultOfAddFriendsRequest;
import com.belritia.arrow.core.message.notify.friend.ResultOfAddFriendsResponse;
import com.belritia.arrow.core.message.notify.group.AddGroupMemberRequest;
import com.belritia.arrow.core.message.notify.group.AllowOrDisallowInvitedToGroupRequest2;
import com.belritia.arrow.core.message.notify.group.AllowOrDisallowUserAddedToGroupRequest;
import com.belritia.arrow.core.message.notify.group.DeleteGroupMemberRequest;
import com.belritia.arrow.core.message.notify.group.DeleteGroupRequest;
import com.belritia.arrow.core.message.notify.group.ModifyGroupInfoRequest;
import com.belritia.arrow.core.message.user.DeleteUserRequest;
import com.belritia.arrow.core.message.user.UpdatePasswordNotifyRequest;
import com.belritia.arrow.core.message.user.UserInfoUpdateRequest;
import com.belritia.arrow.im.common.log.ArrowImLog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class ServiceBinder {
	/**
	 * Created eagerly. onServiceConnected locks on this instance, so it uses the same monitor as
	 * the synchronized methods.
	 */
	private static ServiceBinder inst = new ServiceBinder();

	/**
	 * Read only when a database notice arrives, to build its callback, so setContext must have run
	 * before such notices; the context passed to bindService is not stored here.
	 */
	private Context context;
	/**
	 * Listeners waiting for the connection. They are added while remoteService is null and cleared
	 * once they have run in onServiceConnected; because this is a set, adding the same listener
	 * twice queues it once.
	 */
	private HashSet<ProcessListener> binders=new HashSet<ProcessListener>();
	public static ServiceBinder getInstance() {
		return inst;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public synchronized boolean isBindService() {
		return remoteService != null;
	}

	/**
	 * When already bound, the listener runs at once on the caller's thread while this lock is
	 * held. Otherwise it waits in the queue for onServiceConnected. A null listener is skipped.
	 */
	public synchronized void addBinder(ProcessListener processListener) {
		if (processListener == null) return;
		if(remoteService == null) {
			binders.add(processListener);
		}else{
			processListener.onSuccess();
		}
	}

	/**
	 * Clearing remoteService first makes isBindService report false and makes addBinder queue
	 * listeners until the new connection arrives. Starting the service before binding keeps it
	 * running on its own when the binding goes away, and BIND_AUTO_CREATE creates it if needed.
	 */
	public synchronized void bindService(Context context,ProcessListener processListener) {
		remoteService = null;
		binders.add(processListener);

		Intent netIntent = new Intent(context, ArrowIMSdk.instance().getServiceClass());
		context.startService(netIntent);

		Intent intent = new Intent();
		intent.setClass(context, ArrowIMSdk.instance().getServiceClass());
		context.bindService(intent, serviceConn, Context.BIND_AUTO_CREATE);
	}

	private ServiceConnection serviceConn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Takes the same lock as addBinder and bindService, so a listener added concurrently
			// is either queued before this loop runs or finds remoteService already set and runs
			// at once.
			synchronized (ServiceBinder.inst) {
				try {
					remoteService = IArrowIMService.Stub.asInterface(service);
					// Queued listeners run before the callback is registered. If one throws, the
					// remaining ones are skipped, the queue is not cleared and registration does
					// not happen; only the stack trace is printed.
					for (Iterator<ProcessListener> iterator = ServiceBinder.this.binders.iterator(); iterator
							.hasNext();) {
						ProcessListener processListener = iterator
								.next();
						processListener.onSuccess();
					}
					ServiceBinder.this.binders.clear();
					// Incoming messages reach process only after this registration succeeds, which
					// comes after all queued listeners have run.
					remoteService.registerCallback(callback);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Dropping the reference makes the unbound checks in the other methods fail at once;
			// queued listeners are left to wait for the next onServiceConnected.
			remoteService = null;
		}

		public void onBindingDied(ComponentName name) {
			remoteService = null;
		}
	};

	/**
	 * The only record of bound state: null before the first connection, after bindService resets
	 * it, and after a disconnect or a dead binding.
	 */
	private IArrowIMService remoteService = null;

	/**
	 * Returns false without contacting the service when the saved user id is 0. Otherwise it marks
	 * the engine LOGINING, saves the config and sends the whole AppConfig as JSON, so the engine
	 * already shows the logging-in status by the time any response comes back.
	 */
	public synchronized boolean login(
			Context context) throws ServiceNotBindException, RemoteException {
		AppConfig appConfig = ArrowIMEngine.getInstance().getAppConfig();
		if (appConfig.getUserId() == 0) {
			return false;
		}
		IArrowIMService service = remoteService;
		if (service == null)
			throw new ServiceNotBindException();
		ArrowIMEngine.getInstance().setConnectionStatus(ConnectionStatus.LOGINING);
		Log.v("arrowim:", "login");
		ArrowIMEngine.getInstance().saveAppConfig();
		String login = new Gson().toJson(appConfig);
		service.login(login);
		return true;
	}

	/**
	 * Builds a response for a one-to-one message that could not be handed to the service. The
	 * response carries the request's server message id and result 2, and it goes to the engine as
	 * if the service had answered.
	 */
	private void sendMessage(Context context, SendMessageRequest request) {
		SendMessageResponse response = new SendMessageResponse();
		response.setMessageId(request.getServerMessageId());
		response.setResult(2);
		ArrowIMEngine.getInstance().onSendMessageResponse(response);
	}

	/**
	 * Same as the one-to-one case, but uses the group response type and the engine's group
	 * handler.
	 */
	private void sendGroupMessage(Context context,
			SendGroupMessageRequest request) {
		SendGroupMessageResponse response = new SendGroupMessageResponse();
		response.setMessageId(request.getServerMessageId());
		response.setResult(2);
		ArrowIMEngine.getInstance().onSendGroupMessageResponse(response);
	}

	public void recallMessage(Context context,RecallMessageRequest request){
		RecallMessageResponse response = new RecallMessageResponse();

		String s = new Gson().toJson(response);
	}

	/**
	 * Not synchronized, and throws when unbound. A RemoteException is only printed and the engine
	 * gets nothing. Any other exception, for example while reading the config or serializing,
	 * makes the engine receive a result-2 response for plain and group messages, or a
	 * HAS_NOT_LOGIN server error for any other message type.
	 */
	public void sendMessage(Context context, ArrowMessage msg)
			throws ServiceNotBindException {
		if (remoteService == null)
			throw new ServiceNotBindException();

		try {
			short appId = ArrowIMEngine.getInstance().getAppConfig().getAppId();
			String json = new Gson().toJson(msg);
			remoteService.sendMessage(appId, json);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			if (msg instanceof SendMessageRequest) {
				SendMessageRequest request = (SendMessageRequest) msg;
				sendMessage(context, request);
			} else if (msg instanceof SendGroupMessageRequest) {
				SendGroupMessageRequest request = (SendGroupMessageRequest) msg;
				sendGroupMessage(context, request);
			} else {
				ServerErrorMessage error = new ServerErrorMessage();
				error.setErrorCode(ServerErrorCode.HAS_NOT_LOGIN);
				ArrowIMEngine.getInstance().onServerError(
						error);
			}
		}
	}

	/**
	 * Returns the service's status code for the app id, or 0 when the remote call fails.
	 */
	public synchronized int getConnectionStatus(Context context,short appId) throws ServiceNotBindException {
		if (serviceConn == null || remoteService == null)
			throw new ServiceNotBindException();

		try {
			return remoteService.connectionStatus(appId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Sets the status to STOP first, so process no longer forwards a late SecondLoginResponse. It
	 * then clears the local session (user id 0, which makes login return false until an id is set
	 * again, an empty password, no name or icon, an empty own-group list) and saves it before
	 * telling the service. A failed remote logout is only printed and the method still returns
	 * true. False means no service was bound, and in that case nothing is changed.
	 */
	public synchronized boolean logout() {
		if (serviceConn == null || remoteService == null) {
			return false;
		}

		Log.v("arrowim:", "logout");
		ArrowIMEngine.getInstance().setConnectionStatus(ConnectionStatus.STOP);
		AppConfig appConfig = ArrowIMEngine.getInstance().getAppConfig();
		appConfig.setUserId(0);
		appConfig.setPassword("");
		appConfig.setUserName(null);
		appConfig.setUserIcon(null);
		ArrowIMEngine.getInstance().saveAppConfig();
		ArrowIMEngine.getInstance().getGroupManager()
				.setOwnGroupIds(new ArrayList<Integer>());

		try {
			remoteService.logout();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		ArrowImLog.i("ArrowIM","logout");
		return true;
	}

	private IArrowIMCallback.Stub callback = new IArrowIMCallback.Stub() {
		// Binder calls arrive on binder threads. Posting them to this Handler runs process on the
		// looper thread that was current when the callback object was built, one message at a time
		// in arrival order.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					String json = (String) msg.obj;
					process(json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		};

		@Override
		public void onReceiveMessage(String json) {
			// A kick stops the client here, before the service forgets the user (when this call
			// returns); the reconnect loop would otherwise sign in again before the handler runs.
			if (JsonMessageFactory.createMessage(json) instanceof LoginWithOtherDeviceResponse) {
				ArrowIMEngine.getInstance().setConnectionStatus(ConnectionStatus.STOP);
			}
			// Only the raw string is posted, and process parses it again on the handler thread.
			Message msg = new Message();
			msg.obj = json;
			handler.sendMessage(msg);
		}

		// JSON the factory cannot turn into a message (other than a database notice) is ignored.
		// Handler exceptions are logged, so one bad message does not stop later ones.
		public void process(String json) throws RemoteException {
			ArrowIMEngine engine = ArrowIMEngine.getInstance();
			ArrowMessage msg = JsonMessageFactory.createMessage(json);
			if (msg != null) {
				try {
					// These two checks sit outside the else-if chain below, so a keep-alive or a
					// database notice is still tested against that chain afterwards.
					if (msg instanceof KeepAliveResponse) {
						engine.onKeepAlive();
					}
					// not a protocol message: a database notice of the service (DbCallBackOperater)
					if (msg instanceof UnknownMessage) {
						engine.onDbCallBack(DbCallBackFactory.getCallBack(context, json));
					}
					// Own group ids are replaced on every second-login response, whatever its
					// result. The engine is told about the login only on success and while the
					// status is not STOP, so a response that arrives after a logout or a kick is
					// dropped.
					if (msg instanceof SecondLoginResponse) {
						SecondLoginResponse response = (SecondLoginResponse) msg;
						ArrowIMEngine.getInstance().getGroupManager()
								.setOwnGroupIds(response.getGroups());
						if (response.getResult() == LoginResult.LOGIN_SUCCESS
								&& ArrowIMEngine.getInstance().getConnectionStatus() != ConnectionStatus.STOP) {
							engine.onLoginResponse((SecondLoginResponse) msg);
						}
					} else if (msg instanceof ReceiveOwnFriendAndGroupRequest) {
						ReceiveOwnFriendAndGroupRequest request = (ReceiveOwnFriendAndGroupRequest) msg;
						ArrowIMEngine.getInstance().getGroupManager()
								.setOwnGroupIds(request.getGroupIdList());
					}else if (msg instanceof SendInputStateRequest) {
						engine.onReceiveInputState((SendInputStateRequest) msg);
					} else if (msg instanceof ServerErrorMessage) {
						engine.onServerError((ServerErrorMessage) msg);
					} else if (msg instanceof  LoginWithOtherDeviceResponse){
						engine.onLoginWithOtherDeviceResponse((LoginWithOtherDeviceResponse)msg);
					}else if (msg instanceof  UpdatePasswordNotifyRequest){

					}else if (msg instanceof  DeleteUserRequest){
						engine.onDeleteUser((DeleteUserRequest)msg);
					}else if (msg instanceof  LogOutResponse){
						engine.onLogout();
					}else if (msg instanceof  AddGroupMemberRequest){
						engine.onAddGroupMembersRequest((AddGroupMemberRequest)msg);
					}else if (msg instanceof  DeleteGroupMemberRequest){
						engine.onDeleteGroupMemberRequest((DeleteGroupMemberRequest)msg);
					}else if (msg instanceof  DeleteGroupRequest){
						engine.onDeleteGroupRequest((DeleteGroupRequest)msg);
					}else if (msg instanceof  AllowOrDisallowInvitedToGroupRequest2){
						engine.onAllowOrDisallowInvitedToGroupRequest((AllowOrDisallowInvitedToGroupRequest2)msg);
					}else if (msg instanceof  AllowOrDisallowUserAddedToGroupRequest){
						engine.onAllowOrDisallowUserAddedToGroupRequest((AllowOrDisallowUserAddedToGroupRequest)msg);
					}else if (msg instanceof  SendGetGroupInfoResponse) {
						engine.onGetGroupInfoResponse((SendGetGroupInfoResponse) msg);
					} else if (msg instanceof SendMessageRequest) {
						engine.onReceiveMessage((SendMessageRequest) msg);
					} else if (msg instanceof SendGroupMessageRequest) {
						engine.onReceiveGroupMessage((SendGroupMessageRequest) msg);
					} else if (msg instanceof SendMessageResponse) {
						engine.onSendMessageResponse((SendMessageResponse) msg);
					} else if (msg instanceof SendGroupMessageResponse) {
						engine.onSendGroupMessageResponse((SendGroupMessageResponse) msg);

					} else if (msg instanceof AddFriendsRequest) {
						engine.onAddFriendsRequest((AddFriendsRequest) msg);
					} else if (msg instanceof ResultOfAddFriendsRequest) {
						engine.onResultOfAddFriendsRequest((ResultOfAddFriendsRequest) msg);
					} else if (msg instanceof AddFriendsResponse) {
						engine.onAddFriendsResponse((AddFriendsResponse) msg);
					} else if (msg instanceof ResultOfAddFriendsResponse) {
						engine.onResultOfAddFriendsResponse((ResultOfAddFriendsResponse) msg);
					} else if (msg instanceof DeleteFriendsRequest) {
						engine.onDeleteFriendRequest((DeleteFriendsRequest) msg);
					} else if (msg instanceof ModifyGroupInfoRequest) {
						engine.onUpdateGroupInfoRequest((ModifyGroupInfoRequest) msg);
					} else if (msg instanceof SendGetUserInfoResponse) {
						engine.onGetUserInfoResponse((SendGetUserInfoResponse) msg);
					}else if (msg instanceof  ReceiveGroupInfoRequest){
						engine.onReceiveGroupInfoRequest((ReceiveGroupInfoRequest)msg);
					}else if (msg instanceof UserInfoUpdateRequest){
						engine.onUpdateUserInfoRequest((UserInfoUpdateRequest)msg);
					}else if ( msg instanceof  SendGroupCreaterUpdateRequest){
						engine.onGroupCreaterUpdateRequest((SendGroupCreaterUpdateRequest)msg);
					} else if (msg instanceof CustomMessagePushRequest) {
						engine.onReceiveCustomPushMessage((CustomMessagePushRequest) msg);
					} else if (msg instanceof ServerSendCustomMessageRequest) {
						engine.onReceiveServerSendClientCustomMessage((ServerSendCustomMessageRequest) msg);
					} else if (msg instanceof ClientSendCustomMessageResponse) {
						engine.onReceiveClientSendCustomMessage((ClientSendCustomMessageResponse) msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Sends the query parameters as JSON and returns the service's reply. Any exception from the
	 * call is printed and returns an empty string, so a caller cannot tell an empty reply from a
	 * failed call.
	 */
	public String getDBMessage(DBParamBase paramBase) throws ServiceNotBindException {
		if (serviceConn == null || remoteService == null) {
			throw new ServiceNotBindException();
		}
		try {
			return remoteService.getDBMessage(new Gson().toJson(paramBase));
		}catch (Exception e){
			e.printStackTrace();
		}
		return "";
	}
	/**
	 * Same contract as getDBMessage, but the query is just the table name.
	 */
	public String getCustomRemoteDBMessage(Context context,String tableName)throws ServiceNotBindException{
		if (serviceConn == null || remoteService == null) {
			throw new ServiceNotBindException();
		}
		try {
			return remoteService.getCustomRemoteDBMessage(tableName);
		}catch (Exception e){
			e.printStackTrace();
		}
		return "";
	}
	/**
	 * Returns null while unbound, so callers must check the result before using it.
	 */
	public IArrowIMService getRemoteService() {
		return remoteService;
	}
}
