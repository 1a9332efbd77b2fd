/*
 * Keeps a static queue of photo send works and lets at most one run at a time, all on the
 * singleton's looper thread. Callers post insert or finish messages through sendInsertSendMessage
 * and sendDeleteSendMessage, and InnerHandler turns them into addSendWork or discardSendWork.
 * Every state change goes through changeSendWorkState, which reruns checkSendList to drop finished
 * or discarded works and start the next queued one. The thread must be started before posting,
 * since both entry points do nothing while it is not alive. stopSelf ends the thread and empties
 * the queue.
 */
package com.ralrebex.sipua.inspect.message;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.ralrebex.message.ZedMessageManager;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.inspect.domain.MmsData;
import com.ralrebex.sipua.inspect.service.CallBack;
import com.ralrebex.sipua.inspect.service.SetData;
import com.ralrebex.sipua.message.MessageSender;
import com.ralrebex.sipua.welcome.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import org.dratevan.tools.MyLog;

/**
 * Singleton HandlerThread that queues image send works. In this class the list is changed from
 * InnerHandler, so queue handling stays on one looper thread; stopSelf only clears it.
 */
public class SendMmsDataHandlerThread extends HandlerThread {
	
	private static final String TAG = "SendMmsDataHandlerThread";

	/* 数据插入 */
	public final static int MSG_TYPE_SEND_INSERT = 0;

	/* 控制发送完成 */
	public final static int MSG_TYPE_SEND_DELETE = 1;
	public final static int MSG_TYPE_SEND_FINISHED = 2;

	/* 控制线程的开启和关闭 */
	public final static int MSG_TYPE_STOP = 3;
	public final static int MSG_TYPE_START = 4;
	public static final int MSG_TYPE_RECEIVE_INSERT = 3;
	public static final int MSG_TYPE_RECEIVE_DELETE = 4;
	public static final int MSG_TYPE_RECEIVE_FINISHED = 5;

	private String mContentType;

	static List<SendWorks> workListSender = new ArrayList<SendWorks>();

	/**
	 * Limit on works counted as in process or hung up; with 1, a new work starts only when none is
	 * running.
	 */
	private final static int MAX_SENDTHREAD_NUM = 1;

	private static SendMmsDataHandlerThread instance = null;

	private SendMmsDataHandlerThread(String name) {
		super(name);
	}

	public SendMmsDataHandlerThread(String name, int priority) {
		super(name, priority);
	}

	public static SendMmsDataHandlerThread getInstance() {
		if (instance == null) {
			synchronized (SendMmsDataHandlerThread.class) {
				if (instance == null) {
					instance = new SendMmsDataHandlerThread(
							"transHandlerThread");
				}
			}
		}
		return instance;
	}

	public InnerHandler mInnerHandler;

	/**
	 * getLooper blocks until the started thread has prepared its looper. The lock on this
	 * instance, shared with onLooperPrepared, keeps the two from each creating a handler.
	 */
	private synchronized InnerHandler getInnerHandler() {
		if (mInnerHandler == null) {
			mInnerHandler = new InnerHandler(getLooper());
		}
		return mInnerHandler;
	}

	@Override
	protected synchronized void onLooperPrepared() {
		super.onLooperPrepared();
		if (mInnerHandler == null) {
			mInnerHandler = new InnerHandler(getLooper());
		}

	}

	private final class InnerHandler extends Handler {
		public InnerHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TYPE_SEND_INSERT:// 数据插入消息队列
				SendWorks work = (SendWorks) msg.obj;
				addSendWork(work);
				break;
			case MSG_TYPE_SEND_DELETE:
			// The work here is a fresh object that only carries the id, so discardSendWork matches
			// it to the queued one by id.
			case MSG_TYPE_SEND_FINISHED:
				// 表明一个发送过程已经完成
				work = (SendWorks) msg.obj;
				MyLog.e("AAAAAA", "MSG_TYPE_SEND_FINISHED:" + work);
				discardSendWork(work);
				break;
			default:
				break;
			}
		}
	};

	class WorkState {
		public final static int MSG_STATE_INIT = 0;
		public final static int MSG_STATE_INPROCESS = 1;
		public final static int MSG_STATE_HANGUP = 2;
		public final static int MSG_STATE_FINISHED = 3;
		public final static int MSG_STATE_DISCARD = 4;
	}

	class SendWorks {
		private String mContext;
		private String mEid = "";
		private String mPhotoPath;
		private int workState = WorkState.MSG_STATE_INIT;

		public SendWorks(String context, String eid) {
			mContext = context;
			mEid = eid;
			mPhotoPath = SetData.getInstance().getMsgdata().getPhotoPath();
			// Sets the enclosing singleton's mContentType, which startThread later reads, so every
			// work uses image/jpg.
			mContentType = "image/jpg";//这边写死了。
			MyLog.e("AAAAAA",
					"tupianID:::" + mEid + "#SendWorks#"
							+ SetData.getInstance().getMsgdata().getPhotoPath());
		}

		/**
		 * Overloads rather than overrides equals: only discardSendWork's typed call uses this
		 * case-insensitive id match, while List.removeAll still compares by reference.
		 */
		public boolean equals(SendWorks work) {
			return mEid.equalsIgnoreCase(work.mEid);
		}

		public String getmEid() {
			return mEid;
		}

		public void setmEid(String mEid) {
			this.mEid = mEid;
		}

		public int getWorkState() {
			return workState;
		}

		public void setWorkState(int workState) {
			this.workState = workState;
		}

		public void startThread() {
			MyLog.e("AAAAAAA", "startThread()");
			// The photo path was read from SetData when the work was queued.
			MessageSender ms = new MessageSender(SipUAApp.mContext,
					DeviceInfo.defaultrecnum, mContext, mPhotoPath,
					ZedMessageManager.MESSAGE_TYPE_IMAGE, mContentType, mEid
							+ ".jpg", mEid);
			ms.sendInspectMessage();
		}

	}

	void checkSendList() {
		MyLog.e("AAAAAA", "进入checkSendList::");
		int inprocessedWorkCount = 0;
		int hangUpWorkCount = 0;
		int finishedWorkCount = 0;
		int initWorkCount = 0;
		int total = 0;
		int other = 0;
		List<SendWorks> works = new ArrayList<SendWorks>();
		for (SendWorks work : workListSender) {
			MyLog.e("AAAAAA", "进入checkSendList::1111");
			if (work.getWorkState() == WorkState.MSG_STATE_HANGUP) {
				hangUpWorkCount++;
			} else if (work.getWorkState() == WorkState.MSG_STATE_INPROCESS) {
				inprocessedWorkCount++;
			} else if (work.getWorkState() == WorkState.MSG_STATE_FINISHED
					|| work.getWorkState() == WorkState.MSG_STATE_DISCARD) {
				// 通信完成
				MyLog.e("AAAAAA", "WorkState.MSG_STATE_FINISHED");
				finishedWorkCount++;
				works.add(work);
			} else if (work.getWorkState() == WorkState.MSG_STATE_INIT) {
				initWorkCount++;
			} else {
				other++;
			}

			total++;
		}

		MyLog.e(TAG, "发送队列统计" + "[总个数:" + total + ",挂起:" + hangUpWorkCount
				+ ",正在执行:" + inprocessedWorkCount + ",丢弃或完成:" + finishedWorkCount
				+ ",排队:" + initWorkCount + ",未统计:" + other + "]");

		if (finishedWorkCount > 0) {
			// works holds the same objects as the list, so the reference comparison in removeAll
			// removes exactly the finished and discarded ones.
			workListSender.removeAll(works);
		}
		//正在进行的消息总数
		int processingWorkCount = inprocessedWorkCount + hangUpWorkCount;
		if (processingWorkCount < MAX_SENDTHREAD_NUM) {
			//启动新的发送
			if (initWorkCount > 0) {
				// Only reached when the running count is 0, and after the removal above every
				// remaining work is queued, so index 0 is the oldest queued work. Example: [A
				// discarded, B queued, C queued] drops A, then starts B.
				startSendWork(workListSender.get(processingWorkCount));
			}
		} else {
			MyLog.e(TAG, "threads num is Max:" + MAX_SENDTHREAD_NUM);
		}

	}

	void startSendWork(SendWorks work) {
		work.startThread();
		// The state change reruns checkSendList. B now counts as in process, so 1 is not below the
		// limit and C waits.
		changeSendWorkState(work, WorkState.MSG_STATE_INPROCESS);
	}

	void hangupSendWork(SendWorks work) {
		changeSendWorkState(work, WorkState.MSG_STATE_HANGUP);
	}

	void discardSendWork(SendWorks work) {
		for (SendWorks tmp : workListSender) {
			MyLog.e("AAAAAA", "进入discardSendWork：：" + work);
			if (work.equals(tmp)) {
				MyLog.e("AAAAAA", "进入work.equals(tmp)：：" + tmp);
				changeSendWorkState(tmp, WorkState.MSG_STATE_DISCARD);
				// The break must follow the state change, because the nested checkSendList may
				// already have removed works from the list this loop is walking.
				break;
			}
		}

	}

	void addSendWork(SendWorks work) {
		workListSender.add(work);
		checkSendList();
	}

	void changeSendWorkState(SendWorks work, int newState) {
		if (work.getWorkState() != newState) {
			MyLog.e("AAAAAA", "进入changeSendWorkState::" + newState);
			work.setWorkState(newState);
			checkSendList();
		}
	}

	/**
	 * 发送消息入口数据插入
	 */
	public void sendInsertSendMessage(String context, String eid) {
		// If the thread has not been started or has ended, the work is dropped with no error.
		if (instance.isAlive()) {
			SendWorks work = new SendWorks(context, eid);
			getInnerHandler().sendMessage(getInnerHandler().obtainMessage(
					MSG_TYPE_SEND_INSERT, work));
		}
	}

	/**
	 * Only eid reaches the queue; the work built here is matched by id against queued works.
	 */
	public void sendDeleteSendMessage(MmsData mms, CallBack callback, String eid) {
		MyLog.e("AAAAAA", "sendDeleteSendMessage:1111::" + eid);
		if (instance.isAlive()) {
			// Passing null as context still reads the current photo path from SetData and resets
			// mContentType in the constructor.
			SendWorks work = new SendWorks(null, eid);
			MyLog.e("AAAAAA", "sendDeleteSendMessage:::" + eid);
			getInnerHandler().sendMessage(getInnerHandler().obtainMessage(
					MSG_TYPE_SEND_FINISHED, work));
		}
	}

	/**
	 * quit() drops pending messages. workListSender is static, so it is cleared here and a new
	 * instance does not see the old works.
	 */
	public static void stopSelf() {
		if (instance != null) {
			instance.quit();
			workListSender.clear();
			instance = null;
		}
	}

}
