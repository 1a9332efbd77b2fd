/*
 * Routes the app's calls to a remote inspection service in another package, which speaks one of
 * two binder interfaces chosen at startup from service metadata. onAppReady picks the interface
 * type, builds a Messenger on a dedicated handler thread, and starts the remote service with that
 * Messenger as an extra. The service answers with a SERVICE_STARTED message carrying its binder,
 * which is stored in the shared static sInspectRemoteSerivce and wakes any caller blocked in
 * tryLock. Each remote call first waits in tryLock and then forwards only if the binder is set,
 * casting to the terminal or app interface, and the app interface receives MmsData in place of
 * Project. Replies arrive on mRemoteCallback, which routes them by what to per-project upload
 * callbacks, single current callbacks or the general listener, while streamed cell lists are read
 * on a separate thread under a timeout that is re-armed as data arrives.
 */
package com.ralrebex.sipua.inspect.service;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.Messenger;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.Process;
import android.os.RemoteException;
import android.util.Log;

import com.ralrebex.sipua.inspect.domain.Cell;
import com.ralrebex.sipua.inspect.domain.MmsData;
import com.ralrebex.sipua.inspect.domain.Project;
import com.ralrebex.sipua.inspect.utils.Utils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One object serves both to open and close the link and to issue remote calls; sControler is the
 * instance onAppReady wires to the handler thread.
 */
class InspectRemoteServiceControler implements IInspectRemoteSerivceTerminal, IServiceConnectionControler {

	static final String LOG_TAG = InspectRemoteServiceControler.class.getSimpleName();

	/**
	 * A resolved service whose metadata under this key equals the terminal value switches the
	 * whole class to the terminal interface.
	 */
	private static final String SERVICE_INTERFACE_METADATA_KEY = "com.ralrebex.sipua.inspect.SERVICE_INTERFACE";
	private static final String SERVICE_INTERFACE_METADATA_TERMINAL = "RemoteServiceInterface_Terminal";

	static final InspectRemoteServiceControler sControler = new InspectRemoteServiceControler();

	/**
	 * Reply channel given to the remote service in the start intent and in every CallBack-style
	 * call; it is null until onAppReady runs.
	 */
	static Messenger sMessenger;
	/**
	 * Typed as IInterface so it can hold either interface; null means not ready. It is set only on
	 * SERVICE_STARTED and cleared on disconnect, process death or onServiceDisconnected.
	 */
	static IInterface sInspectRemoteSerivce;
	/**
	 * Starts as APP; only initServiceInterfaceType changes it, and only to TERMINAL.
	 */
	static RemoteServiceInterfaceType sServiceInterfaceType = RemoteServiceInterfaceType.APP;

	public enum RemoteServiceInterfaceType {
		TERMINAL, APP;
	}

	public interface RemoteMessageListener extends CallBack {

	}

	
	/**
	 * Each slot holds one pending callback, so a newer request replaces the older one and only the
	 * latest caller gets the reply.
	 */
	CallBack mCurrentListCellsCallback;
	CallBack mCurrentCancelUploadCallback;
	CallBack mCurrentListCellsFromStreamCallback;
	private RemoteMessageListener mRemoteMessageListener; 
	/**
	 * Keyed by project ID so parallel uploads each get their own replies; a second upload with the
	 * same ID replaces the earlier callback, and entries leave only through removeCallback.
	 */
	final ConcurrentHashMap<Integer, CallBack> mUploadCallbacks = new ConcurrentHashMap<Integer, CallBack>();
	/**
	 * Read after the remote process dies to decide whether to start it again.
	 */
	private boolean mAutoReconnect = true;

	public void setmRemoteMessageListener(RemoteMessageListener mRemoteMessageListener) {
		this.mRemoteMessageListener = mRemoteMessageListener;
	}

	public boolean isReady() {
		boolean ret = sInspectRemoteSerivce != null;
		Log.i(LOG_TAG, "[common service] isReady = " + ret);
		return ret;
	}

	public static InspectRemoteServiceControler getControler() {
		return sControler;
	}

	/**
	 * Monitor shared by tryLock and realseLock.
	 */
	final Object mLock = new Object();
	
	// Waits up to six seconds for the remote service to report that it has started.
	private void tryLock() {
		// No wait when the binder is already set; the wait can also end by timeout or interrupt,
		// so every caller checks isReady again afterwards.
		if (!isReady()) {	 	
			synchronized (mLock) {
				try {
					Log.i(LOG_TAG, "[common service] tryLock wait start");
					mLock.wait(6 * 1000L);
					Log.i(LOG_TAG, "[common service] tryLock wait end");
				} catch (InterruptedException e) {
					e.printStackTrace();
					Log.i(LOG_TAG, "[common service] tryLock wait exception");
				}

			}
		}
	}

	private void realseLock() {
		// notifyAll wakes every caller waiting in tryLock, not just one.
		synchronized (mLock) {
			mLock.notifyAll();
		}
	}

	/**
	 * The order matters: the interface type must be known before the binder arrives, and
	 * sMessenger must exist before connect puts it into the start intent.
	 */
	public static synchronized void onAppReady(Context context) {

		initServiceInterfaceType(context);

		// The handler thread is created on the first call with this callback attached; later calls
		// return the same handler.
		sMessenger = new Messenger(RemoteServiceThread.getHandler(sControler.mRemoteCallback));

		sControler.connect();

	}

	/**
	 * Looks up the stored project by the reply's ID and overwrites its state; if none is found, a
	 * new Project gets only the state. Null data gives null, and the state must be decimal integer
	 * text or Integer.valueOf throws NumberFormatException.
	 */
	protected Project makeProjectByMmsData(MmsData data) {
		Project p = null;
		if (data != null) {
			String state = data.getState();
			int id = data.getID();

			p = mProjectService.getProjectById(id);
			if (p != null) {
				p.setState(Integer.valueOf(state));
			} else {
				p = new Project();
				p.setState(Integer.valueOf(state));
			}
		}
		return p;
	}

	/**
	 * Only the first resolved service with the terminal metadata value matters; an empty result,
	 * missing metadata or any other value leaves the type at APP.
	 */
	private static void initServiceInterfaceType(Context context) {
		Log.i("RemoteServiceTrace", "checkServiceInterfaceType");
		PackageManager pm = context.getPackageManager();
		Intent it = new Intent();
		String name = "com.ralrebex.action.REMOTE_SERVICE_PROVIDER";
		it.setAction(name);
		List<ResolveInfo> results = pm.queryIntentServices(it, PackageManager.GET_META_DATA);

		Log.i("RemoteServiceTrace", "results :" + results);

		if (results != null) {

			for (ResolveInfo reseInfo : results) {
				Bundle metaData = reseInfo.serviceInfo.metaData;
				if (metaData != null) {
					Object value = metaData.get(SERVICE_INTERFACE_METADATA_KEY);
					if (SERVICE_INTERFACE_METADATA_TERMINAL.equals(value)) {
						sServiceInterfaceType = RemoteServiceInterfaceType.TERMINAL;
						break;
					}

				}
			}

		}
	}

	private ProjectServiceImpl mProjectService = new ProjectServiceImpl();
	

	@Override
	public void enableAutoReconnect() {
		mAutoReconnect = true;
	}

	@Override
	public void disableAutoReconnect() {
		mAutoReconnect = false;
	}

	@Override
	public void connect() {
		linkRemoteService(GlobalService.getAppContext());
	}

	@Override
	public void disconnect() {
		unlinkRemoteService(GlobalService.getAppContext());
	}

	/**
	 * The remote service is started, not bound: it gets -1 under the START extra plus the reply
	 * Messenger, and sends its binder back through that Messenger.
	 */
	private void linkRemoteService(Context context) {
		Intent it = new Intent();
		String name = "com.ralrebex.action.REMOTE_SERVICE_PROVIDER";
		it.setAction(name);
		it.putExtra("com.ralrebex.extra.START", -1);
		it.putExtra("com.ralrebex.extra.REMOTE_MESSENGER", sMessenger);
		
		// Nothing is started unless exactly one service resolves for the action.
		it = createExplicitFromImplicitIntent(context, it);
		if (it != null) {
			context.startService(it);
		}
	}

	/**
	 * The binder is cleared and onServiceStoped is dispatched even when no single service resolved
	 * and stopService was never called.
	 */
	private void unlinkRemoteService(Context context) {
		Intent it = new Intent();
		String name = "com.ralrebex.action.REMOTE_SERVICE_PROVIDER";
		it.setAction(name);
		it = createExplicitFromImplicitIntent(context, it);
		if (it != null) {
			context.stopService(it);
		}

		sInspectRemoteSerivce = null;
		ServiceLifecycleDispatcher.getDispatcher().dispatch("onServiceStoped");
	}

	protected void listenRemoteServiceState(IBinder binder) {
		if (binder != null) {
			try {
				// A RemoteException here, raised when the binder is already dead, is only printed,
				// so no death notice is registered.
				binder.linkToDeath(new IBinder.DeathRecipient() {

					@Override
					public void binderDied() {
						onRemoteServiceProcessDied();
					}
				}, 0);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	private void onRemoteServiceProcessDied() {
		sInspectRemoteSerivce = null;
		ServiceLifecycleDispatcher.getDispatcher().dispatch("onServiceProcessDied");
		// A reconnect needs both auto-reconnect and Utils.isOpenKNOB() to be true.
		if (isAutoReconnect() && Utils.isOpenKNOB()) {
			connect();
		}
	}

	@Override
	public boolean isConnected() {
		return isReady();
	}

	@Override
	public boolean isAutoReconnect() {
		Log.i(LOG_TAG, "[common service] isAutoReconnect = " + mAutoReconnect);
		return mAutoReconnect;
	}

	/**
	 * The connection it builds clears the shared binder on disconnect, but onServiceConnected only
	 * logs, so the binder is still set only from SERVICE_STARTED.
	 */
	private static void bindRemoteService(Context context, Intent it) {
		ServiceConnectionManager mgr = new ServiceConnectionManager(context, new ServiceConnectionManager.ServiceConnectionFactory() {
			@Override
			public ServiceConnection newServiceConnection() {
				ServiceConnection connection = null;

				connection = new ServiceConnection()

				{

					@Override
					public void onServiceDisconnected(ComponentName name) {
						InspectRemoteServiceControler.sInspectRemoteSerivce = null;
					}

					@Override
					public void onServiceConnected(ComponentName name, IBinder service) {
						Log.i(LOG_TAG, "[common service] onServiceConnected enter");
						
					}
				};
				return connection;
			}
		});

		mgr.setTryReconnect(false);
		mgr.connect(it);

	}

	@Override
	public IBinder asBinder() {
		// Delegates to the stored binder, so it needs the service to be ready.
		return sInspectRemoteSerivce.asBinder();
	}

	public static boolean isTerminalInterface() {
		return sServiceInterfaceType == RemoteServiceInterfaceType.TERMINAL;
	}

	@Override
	public boolean isLogin() throws RemoteException {
		tryLock();
		
		boolean ret = false;
		// Gives false when the service is still not ready after the wait.
		if (isReady()) {
			if (isTerminalInterface()) {
				ret = ((IInspectRemoteSerivceTerminal) sInspectRemoteSerivce).isLogin();
			} else {
				ret = ((IInspectRemoteSerivce) sInspectRemoteSerivce).isLogin();
			}
		}
		
		return ret;
	}

	@Override
	public void listCells(Messenger callBack) throws RemoteException {
		tryLock();
		
		if (isReady()) {
			if (isTerminalInterface()) {
				((IInspectRemoteSerivceTerminal) sInspectRemoteSerivce).listCells(callBack);
			} else {
				((IInspectRemoteSerivce) sInspectRemoteSerivce).listCells(callBack);
			}
		}
	}

	@Override
	public void listCellsFromStream(Messenger callBack) throws RemoteException {
		tryLock();
		
		if (isReady()) {
			if (isTerminalInterface()) {
				((IInspectRemoteSerivceTerminal) sInspectRemoteSerivce).listCellsFromStream(callBack);
			} else {
				((IInspectRemoteSerivce) sInspectRemoteSerivce).listCellsFromStream(callBack);
			}
		}
		
	}

	/**
	 * Sends a TIMEOUT message to the current stream callback; it is posted and removed on the
	 * ServiceThread handler.
	 */
	private  Runnable mlistCellsTimeOutRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			Message msg = Message.obtain();
			msg.what = ExtendCallBack.TIMEOUT;
			mCurrentListCellsFromStreamCallback .handle(msg);
		}
	};
	public void listCellsFromStream(CallBack callBack) throws RemoteException {
		tryLock();
	
		if (isReady()) {
			
			// Any earlier pending timeout is removed first, so at most one is armed, here for 120
			// seconds until the first stream reply re-arms it.
			ServiceThread.getHandler().removeCallbacks(mlistCellsTimeOutRunnable);
			ServiceThread.getHandler().postDelayed(mlistCellsTimeOutRunnable, 120000L);
			
			// The callback is stored before the request is sent, so a fast reply still finds it.
			mCurrentListCellsFromStreamCallback = callBack;
			listCellsFromStream(sMessenger);
		}
	}

	public void listCells(CallBack callBack) throws RemoteException {
		tryLock();
		
		if (isReady()) {
			// The reply comes back on sMessenger and is routed to this single slot.
			mCurrentListCellsCallback = callBack;
			if (isTerminalInterface()) {
				((IInspectRemoteSerivceTerminal) sInspectRemoteSerivce).listCells(sMessenger);
			} else {
				((IInspectRemoteSerivce) sInspectRemoteSerivce).listCells(sMessenger);
			}
		}
	}

	@Override
	public void upload(Project project, Messenger callBack) throws RemoteException {
		tryLock();
		
		if (isReady()) {
			if (isTerminalInterface()) {
				((IInspectRemoteSerivceTerminal) sInspectRemoteSerivce).upload(project, callBack);
			} else {
				// The app interface takes MmsData built from the project in place of the Project.
				final MmsData data = new MmsData(project);
				((IInspectRemoteSerivce) sInspectRemoteSerivce).upload(data, callBack);
			}
		}
	}

	public void upload(Project project, CallBack callBack) throws RemoteException {
		tryLock();
		
		if (isReady()) {
			// The callback is registered by ID before sending so that the UPLOAD reply can find
			// it; the project must not be null.
			mUploadCallbacks.put(project.getID(), callBack);
			Log.d(LOG_TAG, "mUploadCallbacks.size = " + mUploadCallbacks.size());
			if (isTerminalInterface()) {
				((IInspectRemoteSerivceTerminal) sInspectRemoteSerivce).upload(project, sMessenger);
			} else {
				final MmsData data = new MmsData(project);
				((IInspectRemoteSerivce) sInspectRemoteSerivce).upload(data, sMessenger);
			}
		}

	}
	/**
	 * The only place upload callbacks are removed, matched by project ID.
	 */
	public void removeCallback(Project p){
		mUploadCallbacks.remove(p.getID());
	}

	@Override
	public void cancelUpload(Project project, Messenger callBack) throws RemoteException {
		tryLock();
		
		if (isReady()) {
			if (isTerminalInterface()) {
				((IInspectRemoteSerivceTerminal) sInspectRemoteSerivce).cancelUpload(project, callBack);
			} else {
				final MmsData data = new MmsData(project);
				((IInspectRemoteSerivce) sInspectRemoteSerivce).cancelUpload(data, callBack);
			}
		}

	}

	public void cancelUpload(Project project, CallBack callBack) throws RemoteException {
		tryLock();
		
		if (isReady()) {
			// Single slot: a second cancel before the first reply redirects both replies to the
			// newer callback.
			mCurrentCancelUploadCallback = callBack;

			if (isTerminalInterface()) {
				((IInspectRemoteSerivceTerminal) sInspectRemoteSerivce).cancelUpload(project, sMessenger);
			} else {
				final MmsData data = new MmsData(project);
				((IInspectRemoteSerivce) sInspectRemoteSerivce).cancelUpload(data, sMessenger);
			}
		}
	}

	@Override
	public Location getCurrentLocation() throws RemoteException {
		tryLock();
		
		// Stays null when the service is not ready after the wait.
		Location ret = null;
		if (isReady()) {
			if (isTerminalInterface()) {
				ret = ((IInspectRemoteSerivceTerminal) sInspectRemoteSerivce).getCurrentLocation();
			} else {
				ret = ((IInspectRemoteSerivce) sInspectRemoteSerivce).getCurrentLocation();
			}
		}
		return ret;
	}



	@Override
	public void sendRemoteMessage(Message msg) throws RemoteException {
		// empty implement
	
	}

	/**
	 * Runs on RemoteServiceThread; it returns true for every message, so the Handler does no
	 * further handling.
	 */
	final Handler.Callback mRemoteCallback = new Handler.Callback() {
		@SuppressLint("NewApi")
		@Override
		public boolean handleMessage(Message msg) {
			final int what = msg.what;
			Log.i(LOG_TAG, "[common service] handle remote message what = " + what + " , tid = " + Thread.currentThread().getId());
			
			if (InspectRemoteSerivceTerminal.MessageCode.UPLOAD == what) {
				// The bundle was filled in another process, so the app's class loader is needed to
				// rebuild Project or MmsData from it.
				msg.getData().setClassLoader(getClass().getClassLoader());

				Parcelable p = msg.getData().getParcelable("com.ralrebex.extra.PROJECT");
				Project project = null;
				if (InspectRemoteServiceControler.isTerminalInterface()) {
					project = (Project) p;
				} else {
					MmsData data = (MmsData) p;
					project = makeProjectByMmsData(data);
				}
				// The entry is replaced so the callback always sees a Project, whichever interface
				// sent it.
				msg.getData().putParcelable("com.ralrebex.extra.PROJECT", project);
				
				Log.i(LOG_TAG, "[common service] handle remote message project = " + project);
				// A reply whose project ID has no registered callback is dropped.
				CallBack callback = mUploadCallbacks.get(project.getID());
				if (callback != null) {
					callback.handle(msg);
				}

			} else if (InspectRemoteSerivceTerminal.MessageCode.LIST_CELLS == what) {
				if (mCurrentListCellsCallback != null) {
					msg.getData().setClassLoader(getClass().getClassLoader());
					mCurrentListCellsCallback.handle(msg);
				}
			} else if (InspectRemoteSerivceTerminal.MessageCode.LIST_CELLS_FROM_STREAM == what) {
				if (mCurrentListCellsFromStreamCallback != null) {
					// A missing exception value reads as 0; only the value 1001 cancels the
					// timeout and reports ONEXCEPTION.
					int exception = msg.getData().getInt(ListCellsRemoteCallback.FROMSTREAM_EXCEPTION, 0);
					if(exception == 1001)
					{
						ServiceThread.getHandler().removeCallbacks(mlistCellsTimeOutRunnable);
						final Message m = Message.obtain();
						m.what = ExtendCallBack.ONEXCEPTION;
						mCurrentListCellsFromStreamCallback.handle(m);
					}
					else 
					{
						final int size = msg.getData().getInt(ListCellsRemoteCallback.LISTCELLS_SIZE);
						// two seconds per thousand cells, plus two seconds
						final int TimeOut  = size / 1000 * 2000 + 2000;
						ServiceThread.getHandler().removeCallbacks(mlistCellsTimeOutRunnable);
						ServiceThread.getHandler().postDelayed(mlistCellsTimeOutRunnable, TimeOut);
						
						// The pipe is read on its own thread so the handler thread stays free for
						// further messages.
						ParcelFileDescriptor p = msg.getData().getParcelable(ListCellsRemoteCallback.FROMSTREAM);
						CellsReadThread r = new CellsReadThread(p, mCurrentListCellsFromStreamCallback);
						r.start();
					}
				}
			} else if (InspectRemoteSerivceTerminal.MessageCode.CANCEL_UPLOAD == what) {
				if (mCurrentCancelUploadCallback != null) {
					msg.getData().setClassLoader(getClass().getClassLoader());
					mCurrentCancelUploadCallback.handle(msg);
				}

			} else if (InspectRemoteSerivceTerminal.MessageCode.SERVICE_STARTED == what) {
				// Listeners hear onServiceStarted before the binder is assigned below.
				ServiceLifecycleDispatcher.getDispatcher().dispatch("onServiceStarted");
				try {
					IBinder b = msg.getData().getBinder("extra.binder");

					if (sServiceInterfaceType == RemoteServiceInterfaceType.APP) {
						sInspectRemoteSerivce = IInspectRemoteSerivce.Stub.asInterface(b);
					} else if (sServiceInterfaceType == RemoteServiceInterfaceType.TERMINAL) {
						sInspectRemoteSerivce = IInspectRemoteSerivceTerminal.Stub.asInterface(b);
					}

					// Watches the new binder so process death clears the state and may reconnect.
					listenRemoteServiceState(sInspectRemoteSerivce.asBinder());

					Log.i(LOG_TAG, "[common service] service started sInspectRemoteSerivce = " + sInspectRemoteSerivce);
					Log.i(LOG_TAG, "[common service] handle service started message completed");
				} finally {
					// Runs in finally so callers in tryLock wake even if taking the binder throws.
					realseLock();
				}
			} else {
				// Any other message code goes to the general listener, if one is set, or is
				// dropped.
				if (mRemoteMessageListener != null) {
					msg.getData().setClassLoader(getClass().getClassLoader());
					mRemoteMessageListener.handle(msg);
				}
			}

			return true;
		}
	};

	/**
	 * Returns null unless exactly one service matches, so zero or several matches both give null;
	 * the copy keeps the action and extras of the implicit intent.
	 */
	public static Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {

		PackageManager pm = context.getPackageManager();

		List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
		if (resolveInfo == null || resolveInfo.size() != 1) {
			return null;
		}

		ResolveInfo serviceInfo = resolveInfo.get(0);
		String packageName = serviceInfo.serviceInfo.packageName;
		String className = serviceInfo.serviceInfo.name;
		ComponentName component = new ComponentName(packageName, className);
		Intent explicitIntent = new Intent(implicitIntent);
		explicitIntent.setComponent(component);
		return explicitIntent;
	}

	@Override
	public long getCurTiem() throws RemoteException {
		tryLock();
		
		long ret = -1;
		if (isReady()) {
			if (isTerminalInterface()) {
				ret = System.currentTimeMillis();
			} else {
				ret = ((IInspectRemoteSerivce) sInspectRemoteSerivce).getCurTiem();
			}
		} else {
			ret = System.currentTimeMillis();
		}
		return ret;
	}

	/**
	 * Holds one pipe and one callback; the finished list is sent once in a message whose what is
	 * left at 0.
	 */
	private class CellsReadThread extends Thread {
		ParcelFileDescriptor mRead;
		ArrayList<Cell> mList;
		CallBack mCallBack;

		public CellsReadThread(ParcelFileDescriptor p, CallBack callback) {
			mRead = p;
			mCallBack = callback;
		}

		@Override
		public void run() {
			ObjectInputStream in = null;
			mList = new ArrayList<Cell>();
			try {
				ParcelFileDescriptor read = mRead;
				in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(read.getFileDescriptor())));
				// cells are read one by one until a null object ends the stream
				Object o = null;
				o = in.readObject();
				Cell c = null;
				// A stream that ends without the null object throws EOFException, which goes down
				// the IOException path as ONEXCEPTION.
				while (o != null) {
					c = (Cell) o;
					mList.add(c);
					o = in.readObject();
				}
				// The timeout is removed before the success callback so that no TIMEOUT follows a
				// delivered list.
				ServiceThread.getHandler().removeCallbacks(mlistCellsTimeOutRunnable);
				final Message callbackMsg = Message.obtain();
				callbackMsg.getData().putParcelableArrayList("com.ralrebex.extra.LIST_CELLS", mList);
				mCallBack.handle(callbackMsg);
			} catch (IOException e) {
				e.printStackTrace();
				ServiceThread.getHandler().removeCallbacks(mlistCellsTimeOutRunnable);
				final Message m = Message.obtain();
				m.what = ExtendCallBack.ONEXCEPTION;
				mCallBack.handle(m);

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				ServiceThread.getHandler().removeCallbacks(mlistCellsTimeOutRunnable);
				final Message m = Message.obtain();
				m.what = ExtendCallBack.ONEXCEPTION;
				mCallBack.handle(m);
			} finally {

				// When the stream was built, closing it closes the streams it wraps; otherwise the
				// descriptor is closed directly.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					try {
						mRead.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Created lazily once per process; the callback passed on the first getHandler call is the one
	 * attached to the handler.
	 */
	private static final class RemoteServiceThread extends HandlerThread {

		private static RemoteServiceThread sInstance;
		private static Handler sHandler;

		private RemoteServiceThread() {
			super("common.serivce.thread", Process.THREAD_PRIORITY_DEFAULT);
		}

		/**
		 * Callers must hold the RemoteServiceThread class lock, as getHandler does, so that only
		 * one thread is ever created.
		 */
		private static void ensureThreadLocked(Handler.Callback callback) {

			if (sInstance == null) {

				sInstance = new RemoteServiceThread();
				sInstance.start();
				sHandler = new Handler(sInstance.getLooper(), callback);
			}
		}

		public static Handler getHandler(Handler.Callback callback) {
			synchronized (RemoteServiceThread.class) {
				ensureThreadLocked(callback);
				return sHandler;
			}
		}
	}

}
