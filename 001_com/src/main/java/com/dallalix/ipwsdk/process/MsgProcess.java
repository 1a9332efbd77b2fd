/*
 * Central message hub for the SDK: native callbacks and internal requests are posted as Object
 * arrays whose first element is an Integer message type, queued, and drained by one background
 * thread that hands each array to a manager picked by type range. Managers report results back
 * through onMsgProcFinished, which forwards a Message to the user handler and to every handler
 * registered for that type. They ask for UI-thread work through onSendMessage, which the UI
 * handler runs by what code. initProcess must run first: it builds the singleton, starts the
 * thread and binds the platform service. Until the init flag is set, only type 0 is accepted into
 * the queue.
 */
package com.dallalix.ipwsdk.process;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;

import com.dallalix.controlsdk.ControlSdkService;
import com.dallalix.controlsdk.CustomControl;
import com.dallalix.ipwsdk.aidl.AidlInvoker;
import com.dallalix.ipwsdk.aidl.AidlInvoker_hd508;
import com.dallalix.ipwsdk.aidl.ICustomService;
import com.dallalix.ipwsdk.callback.IPWCB;
import com.dallalix.ipwsdk.manager.BaseManager;
import com.dallalix.ipwsdk.manager.ConfigManager;
import com.dallalix.ipwsdk.manager.PlayBackManager;
import com.dallalix.ipwsdk.manager.PuMsgManager;
import com.dallalix.ipwsdk.manager.RealPlayManager;
import com.dallalix.kdmipw200.ntv.MsgItem;
import com.dallalix.kdmipw200.ntv.SdkJni;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.locks.ReentrantLock;

public final class MsgProcess implements IPWCB.IMsgProcCB {
	/**
	 * Singleton created by initProcess; getInstance returns null before that call.
	 */
	private static MsgProcess mMsgProcess = null;
	/**
	 * Created in the constructor; adds, polls and clears happen under resLock.
	 */
	private static Queue<Object[]> mMsgQueue = null;
	private static Thread mThread = null;
	private static ReentrantLock resLock = new ReentrantLock();
	/**
	 * msgLock guards the handler map, both for registration and for delivery in onMsgProcFinished.
	 */
	private static ReentrantLock msgLock = new ReentrantLock();

	/* 保存注册消息句柄的映射表 */
	@SuppressLint("UseSparseArrays")
	private static Map<Integer, List<Handler>> mHandlerMap = new HashMap<Integer, List<Handler>>();

	/* 用户注册消息处理句柄 */
	private static Handler mUserHandler = null;
	private static Context mUserContext = null;
	private static ViewGroup mViewGrp = null;
	private static Activity mUserActivity = null;
	/**
	 * Filled by JniSetMsg; procPuCallBackMessage reads slot 0 as handle, 1 as type, 2 as error
	 * code and 3 as length.
	 */
	private static int[] g_anMsgInfo = new int[4];
	/* 消息处理模块初始化标识 */
	private static boolean sbProcInit = false;

	/* 消息分发的message句柄 */
	private static Handler mUiHander = null;

	public static MsgProcess getInstance() {
		return mMsgProcess;
	}

	// 初始化消息处理，打开线程
	public static void initProcess(Context context, ViewGroup viewGrp, Handler handle) {
		if (mMsgProcess == null) {
			mMsgProcess = new MsgProcess();
			Log.d("initProcess", "new mMsgProcess obj: " + mMsgProcess.toString());
		}

		if (mMsgProcess != null) {
			if (mUiHander == null) {
				// The no-argument Handler binds to the calling thread's Looper, so initProcess
				// must be called on a thread with a Looper.
				mUiHander = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						if (msg == null)
							return;
						switch (msg.what) {
							case 0:
								// Type 0 carries the view group, context and activity, and
								// postMessage accepts it before the init flag is set, so native
								// init can start immediately.
								SdkJni.initJniEnv(mMsgProcess, mUserContext);
								postMessage(new Object[]{0, mViewGrp, mUserContext, mUserActivity});
								break;
							case 1:
								if (mUserContext != null)
									RealPlayManager.getInstance(mMsgProcess).CreateLocalRenderer(mUserContext);
								break;
							case 2:
								// 尝试选择建立新的surface
								if (!RealPlayManager.getInstance(mMsgProcess).IsViewChanged()) {
									Bundle extra = msg.getData();
									if (extra != null) {
										int nCamMode = extra.getInt("nCamMode");
										boolean bCrtSurface = extra.getBoolean("bCrtSurface", false);
										RealPlayManager.getInstance(mMsgProcess).seleceSurface(nCamMode, bCrtSurface);
									}
								}
								break;
							case 3:
								//退出
								AidlInvoker.getInstance().unbindService();
								break;
							case 4:
								PlayBackManager.recPlayStop();
								break;
							default:
								break;
						}
					}
				};
				Log.d("initProcess", "new mUiHander obj: " + mUiHander.toString());
			}
			// A null argument keeps the previously stored value, so repeated calls can update only
			// some fields.
			if (handle != null) {
				mUserHandler = handle;
			}
			if (context != null) {
				// The application context is stored for long-lived use; the Activity is kept
				// separately for its window.
				mUserContext = context.getApplicationContext();
				if (context instanceof Activity) {
					mUserActivity = (Activity) context;
					if (mUserActivity != null) {
						mUserActivity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
					}
				}
			}
			if (viewGrp != null) {
				mViewGrp = viewGrp;
			}

			// The model check decides which service binding is used.
			if (isHd508Model()){
				if (mUserContext != null) {
					AidlInvoker_hd508.getInstance().bindService(mUserContext, mMsgProcess);
				}
			}else{
				if (mUserContext != null) {
					AidlInvoker.getInstance().bindService(mUserContext, mMsgProcess);
				}
			}

		}
	}

	// 停止退出消息处理
	public static void quitProcess() {
		// The worker thread and singleton stay alive, so a later initProcess reuses them.
		if (null != mMsgProcess && null != mUserContext) {
			RealPlayManager.getInstance(mMsgProcess).unRegisterReceiver(mUserContext);
		}
		if(null != mUserContext){
			AidlInvoker.getInstance().unbindService();
		}
		resLock.lock();
		if (mMsgQueue != null) {
			mMsgQueue.clear();
		}
		resLock.unlock();
	}

	// 改变消息接收主界面的Handler
	public static void changeMsgHandler(Handler hander) {
		if (hander != null) {
			mUserHandler = hander;
		}
	}

	// 注册特定消息到消息池
	public static void registerMsgNotify(int nMsgType, Handler handler) {
		msgLock.lock();
		// Handlers are not deduplicated: registering the same handler twice makes it receive each
		// message twice.
		if (!mHandlerMap.containsKey(nMsgType)) {
			List<Handler> listHandler = new ArrayList<Handler>();
			listHandler.add(handler);
			mHandlerMap.put(nMsgType, listHandler);
		} else {
			List<Handler> listHandler = mHandlerMap.get(nMsgType);
			if (listHandler != null) {
				listHandler.add(handler);
			}
		}
		msgLock.unlock();
	}

	// 将指定消息从消息池中去除
	public static void unRegisterMsgNotify(int nMsgType, Handler handler) {
		msgLock.lock();
		if (mHandlerMap.containsKey(nMsgType)) {
			List<Handler> listHandler = mHandlerMap.get(nMsgType);
			// List.remove(Object) drops only the first occurrence; an emptied list stays in the
			// map.
			if (listHandler != null && listHandler.contains(handler)) {
				listHandler.remove(handler);
			}
		}
		msgLock.unlock();
	}

	// 将消息加入到消息队列中
	public static void postMessage(Object[] objs) {
		resLock.lock();
		// objs[0] must be a non-null Integer. A queued message of the same type is replaced: with
		// [5, A] queued, posting [5, B] removes A and appends B at the tail. Since every add first
		// removes a match, each type appears at most once.
		if (mMsgQueue != null && (getInitFlag() || (Integer) objs[0] == 0)) {
			for (Iterator<Object[]> iterator = mMsgQueue.iterator(); iterator.hasNext(); ) {
				Object[] element = iterator.next();
				if (((Integer) objs[0]).intValue() == ((Integer) element[0]).intValue()) {
					mMsgQueue.remove(element);
					break;
				}
			}
			mMsgQueue.add(objs);
		}
		resLock.unlock();
	}

	// 设置消息处理模块初始化标识的方法
	public static void setInitFlag(boolean flag) {
		sbProcInit = flag;
	}

	// 获取消息处理模块的初始化标识
	public static boolean getInitFlag() {
		return sbProcInit;
	}

	public static Context getUserContext() {
		return mUserContext;
	}

	private MsgProcess() {
		// The thread starts inside the constructor and never exits its loop.
		mMsgQueue = new LinkedList<Object[]>();
		mThread = new Thread(new MsgRunProc());
		mThread.start();
		MsgProcess.setInitFlag(false);
	}

	// 消息队列循环读线程
	class MsgRunProc implements Runnable {

		@Override
		public void run() {
			while (true) {
				// An empty queue is polled every 100 ms.
				if (mMsgQueue.size() <= 0) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					resLock.lock();
					Object[] objs = mMsgQueue.poll();
					resLock.unlock();
					if (objs != null) {
						// Dispatch runs outside resLock, so managers can post new messages while
						// processing.
						dispatchMessage(objs);
					}
				}
			}
		}
	}

	// 消息分发到相应类型的消息管理类
	public void dispatchMessage(Object[] objs) {
		if (objs != null && objs.length > 0) {
			BaseManager baseManager = getProcManager((Integer) objs[0]);
			if (baseManager != null) {
				baseManager.processMsg(objs);
			}
		}
	}

	// 根据消息类型返回相应的消息管理类
	private BaseManager getProcManager(int nMsgType) {
		// Example: type 250 goes to PlayBackManager, 420 to ConfigManager, 5000 to PuMsgManager;
		// 100 or a negative type matches no range and is dropped.
		if (nMsgType >= 0 && nMsgType <= 32) {
			return RealPlayManager.getInstance(this);
		}
		if (nMsgType >= 200 && nMsgType <= 304) {
			return PlayBackManager.getInstance(this);
		}
		if (nMsgType >= 400 && nMsgType <= 431) {
			return ConfigManager.getInstance(this);
		}
		if (nMsgType >= 2000) {
			return PuMsgManager.getInstance((this));
		}
		return null;
	}

	@Override
	public void onSendMessage(Message msg) {
		// The UI handler runs the request on its own thread, using the codes in its switch.
		if (mUiHander != null) {
			mUiHander.sendMessage(msg);
		}
	}

	@Override
	public void onMsgProcFinished(int nMsgType, Bundle bundle) {
		// Held during delivery, so register and unregister calls wait until every handler has been
		// sent its message.
		msgLock.lock();

		// 将提取的消息传入创建handle的界面中
		if (mUserHandler != null) {
			// The user handler and each registered handler get a separate Message carrying the
			// same Bundle object.
			Message msg = mUserHandler.obtainMessage();
			msg.what = nMsgType;
			if (bundle != null) {
				msg.setData(bundle);
			}
			mUserHandler.sendMessage(msg);
		}
		// 将提取的消息发送到注册时的handle中
		if (mHandlerMap != null && mHandlerMap.containsKey(nMsgType)) {
			List<Handler> listHandler = mHandlerMap.get(nMsgType);
			if (listHandler != null) {
				for (Handler handler : listHandler) {
					if (handler != null) {
						Message msg = handler.obtainMessage();
						msg.what = nMsgType;
						if (bundle != null) {
							msg.setData(bundle);
						}
						handler.sendMessage(msg);
					}
				}
			}
		}
		msgLock.unlock();
	}

	// 通过底层消息管道获取消息的方法
	public static void procPuCallBackMessage(MsgProcess msgProcess) {
		// Each call allocates a fresh item with its own 32 KiB body, so the array posted below is
		// not reused by later callbacks.
		MsgItem msgItem = new MsgItem();
		// 填充MsgItem结构，供上层使用
		SdkJni.JniSetMsg(g_anMsgInfo, msgItem.GetBody());
		msgItem.setM_nHandle(g_anMsgInfo[0]);
		msgItem.SetType(g_anMsgInfo[1]);
		msgItem.SetErrCode(g_anMsgInfo[2]);
		msgItem.SetLen(g_anMsgInfo[3]);
		if (msgProcess != null) {
			// Only the type and body are queued; the handle, error code and length set above stay
			// on the discarded item.
			MsgProcess.postMessage(new Object[]{msgItem.GetType(),
					msgItem.GetBody()});
		}
	}

	public static int getAidlServiceVersion(){
		// On the model where isHd508Model is true, -1 is returned instead of a version.
		if(!isHd508Model())
			return AidlInvoker.getInstance().getServiceVersion();
		else
			return -1;
	}

	public static CustomControl getAidlService(){
		if(!isHd508Model())
			return AidlInvoker.getInstance().getService();
		else
			return null;
	}

	public static ControlSdkService getControlSdkService(){
		return AidlInvoker.getInstance().getControlSdkService();
	}

	public static ICustomService getAidlService_hd508(){
		return AidlInvoker_hd508.getInstance().getService();
	}

	public static AidlInvoker_hd508 getAidlInvoker_hd508(){
		return AidlInvoker_hd508.getInstance();
	}

	public static boolean isHd508Model(){
		// The manufacturer check comes first, so a matching manufacturer gives false whatever the
		// model string is.
		if(Build.MANUFACTURER.equals("Dallalix") )//使用KD平台接口
			return false;

		if(Build.MODEL.equals("HD508"))
			return true;
		return false;
	}
}
