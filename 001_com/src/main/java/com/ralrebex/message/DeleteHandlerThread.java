/*
 * Deletes the media files of messages flagged as deleted, then removes their database rows, doing
 * the work on one background looper thread. sendInsertDeleteMessage reads every flagged row, wraps
 * each row in a DeleteWorks item and posts it to InnerHandler. The handler appends the item to a
 * shared static queue, and checkDeleteList starts waiting items while fewer than
 * MAX_DELETE_THREAD_NUM are in process. A finished item posts MSG_DELETE_FINISHED, which prunes it
 * from the queue and deletes its row by e_id.
 */
package com.ralrebex.message;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ralrebex.sipua.SipUAApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.dratevan.tools.MyLog;

public class DeleteHandlerThread extends HandlerThread {
	/**
	 * One queued deletion, holding the message's e_id, its file paths and a state that starts at 0
	 * (WorkState.MSG_STATE_INIT).
	 */
	class DeleteWorks {
		private String mEid = "";

		private int workState = 0;

		private ZedMessage message;

		public DeleteWorks(String eid, ZedMessage message) {
			this.mEid = eid;
			this.message = message;
		}

		/**
		 * Matches by e_id, ignoring case. It overloads equals(Object) rather than overriding it,
		 * so List.removeAll in checkDeleteList still compares items by identity.
		 */
		public boolean equals(DeleteWorks otherListItem) {
			return this.mEid.equalsIgnoreCase(otherListItem.mEid);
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

		/**
		 * Runs on the calling thread, so the files are gone before this returns. The finish
		 * message is queued on the same looper and handled only after the current message, by
		 * which time startDeleteWork has marked the item in process.
		 */
		public void startThread() {
			if (message.getMessageDirect() == ZedMessageManager.DIRECT_MSG_RECEIVE) {
				deleteReceiveMessage();
			} else {
				delteSendMessage();
			}
			mInnerHandler
					.sendMessage(mInnerHandler.obtainMessage(MSG_DELETE_FINISHED, DeleteWorks.this));
		}

		/**
		 * A received message owns both the mmBody file and the thumbnail. Each is removed only
		 * when its path is non-empty and the file exists, and a failed delete is ignored.
		 */
		private void deleteReceiveMessage() {
			if (!TextUtils.isEmpty(message.getMmBody())) {
				File file = new File(message.getMmBody());
				if (file.exists()) {
					MyLog.e("delete_tt", "recevei: mmBody file_path = " + file.getPath());
					file.delete();
				}
			}
			if (!TextUtils.isEmpty(message.getThumbnail())) {
				File file = new File(message.getThumbnail());
				if (file.exists()) {
					MyLog.e("delete_tt", "recevei: THUMB file_path = " + file.getPath());
					file.delete();
				}
			}
		}

		/**
		 * For a sent message only the thumbnail is removed, and the mmBody file is left in place.
		 */
		private void delteSendMessage() {
			if (!TextUtils.isEmpty(message.getThumbnail())) {
				File file = new File(message.getThumbnail());
				if (file.exists()) {
					MyLog.e("delete_tt", "send: thumb file_path = " + file.getPath());
					file.delete();
				}
			}
		}

		public ZedMessage getMessage() {
			return message;
		}

		public void setMessage(ZedMessage message) {
			this.message = message;
		}
	}

	/**
	 * State codes stored in DeleteWorks.workState; checkDeleteList counts any other value as
	 * unknown.
	 */
	class WorkState
	{
		/** 初始 */
		public static final int MSG_STATE_INIT = 0;

		/** 正在处理 */
		public static final int MSG_STATE_INPROCESS = 1;

		/** 丢弃 */
		public static final int MSG_STATE_FINISHED = 3;
	}

	private static final int MAX_DELETE_THREAD_NUM = 2;

	public static final int MSG_DELETE_BEGIN = 0;

	/**
	 * 完成
	 */
	public static final int MSG_DELETE_FINISHED = 1;

	private static final String TAG = "DeleteHandlerThread";

	/**
	 * Static queue in insertion order, shared by every instance of this class.
	 */
	static List<DeleteWorks> workListDelete = new ArrayList();

	/**
	 * Assigned in onLooperPrepared, so it is null until the thread has been started and its looper
	 * is ready.
	 */
	public InnerHandler mInnerHandler;

	private static DeleteHandlerThread instance = null;

	private DeleteHandlerThread(String name) {
		super(name);
	}

	public DeleteHandlerThread(String name, int priority) {
		super(name, priority);
	}

	/**
	 * Creates the single instance on first use, but the caller still has to start() it. After
	 * stopSelf, a later call builds a fresh thread that has not been started.
	 */
	public static DeleteHandlerThread getInstance() {
		if (instance == null) {
			synchronized (DeleteHandlerThread.class) {
				if (instance == null) {
					instance = new DeleteHandlerThread("deleteHandlerThread");
				}
			}
		}
		return instance;
	}

	@Override
	protected void onLooperPrepared() {
		super.onLooperPrepared();
		if (mInnerHandler == null) {
			mInnerHandler = new InnerHandler(getLooper());
		}
	}

	/**
	 * Counts items by state, drops the finished ones, then starts one waiting item if fewer than
	 * two are running. The item started sits at the index equal to the running count, which relies
	 * on in-process items being at the head of the list. Example: [A in process, B finished, C
	 * waiting] gives running 1 and waiting 1; removing B leaves [A, C], and index 1 picks C.
	 */
	void checkDeleteList() {
		List<DeleteWorks> removeList = new ArrayList<DeleteWorks>();
		int sum = 0;
		int running = 0;
		int removed = 0;
		int waiting = 0;
		int unknown = 0;
		for (DeleteWorks list : workListDelete) {
			if (list.getWorkState() == WorkState.MSG_STATE_INPROCESS) {
				running++;
			} else if (list.getWorkState() == WorkState.MSG_STATE_FINISHED) {
				removed++;
				removeList.add(list);
			} else if (list.getWorkState() == WorkState.MSG_STATE_INIT) {
				waiting++;
			} else {
				unknown++;
			}
			sum++;
		}

		MyLog.e(TAG, "删除队列统计[总个数:" + sum + ",正在执行:" + running + ",丢弃或完成:" + removed
				+ ",排队:" + waiting + ",未统计:" + unknown + "]");

		if (removed > 0) {
			workListDelete.removeAll(removeList); // 删除执行完列表项
		}
		if (running < MAX_DELETE_THREAD_NUM) {
			if (waiting > 0) {
				startDeleteWork(workListDelete.get(running)); // 执行排在正在执行项之后的第一个列表项
			}
		} else {
			MyLog.e(TAG, "threads num is Max:" + MAX_DELETE_THREAD_NUM);
		}

	}

	/**
	 * Deletes the files first, then marks the item in process. That state change calls
	 * checkDeleteList again, which may start the next waiting item, so queued items are worked
	 * through recursively.
	 */
	void startDeleteWork(DeleteWorks deleteWorks) {
		deleteWorks.startThread();
		changeDeleteWorkState(deleteWorks, WorkState.MSG_STATE_INPROCESS);
	}

	/**
	 * Marks the matching item finished, and checkDeleteList then removes it from the list. The
	 * loop breaks right after, because the list it iterates has just been changed.
	 */
	void discardDeleteWork(DeleteWorks deleteWorks) {
		for (DeleteWorks workDelete : workListDelete) {
			if (deleteWorks.equals(workDelete)) {
				changeDeleteWorkState(workDelete, WorkState.MSG_STATE_FINISHED);
				String eid = workDelete.mEid;
				// The e_id is quoted with sqlEscapeString before it is placed in the where clause.
				ZedMessageManager.Delete(SipUAApp.mContext, "e_id = " + DatabaseUtils.sqlEscapeString(eid), null);
				break;
			}
		}
	}

	void addDeleteWork(DeleteWorks deleteWorks) {
		workListDelete.add(deleteWorks);
		checkDeleteList();
	}

	/**
	 * Rechecks the queue only on a real state change, so setting the same state again starts no
	 * work.
	 */
	void changeDeleteWorkState(DeleteWorks deleteWorks, int state) {
		if (deleteWorks.getWorkState() != state) {
			deleteWorks.setWorkState(state);
			checkDeleteList();
		}
	}

	/**
	 * Does nothing unless the thread is alive. It posts one begin message per row still flagged
	 * deleted, so each queue change happens on the looper thread.
	 */
	public void sendInsertDeleteMessage() {
		if (instance.isAlive()) {
			Cursor cursor = ZedMessageManager.query(SipUAApp.mContext, "isdeleted = '"
					+ ZedMessageManager.ISDELETED_YES
					+ "'");
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					int direct = cursor.getInt(cursor.getColumnIndex("direct"));
					String _type = cursor.getString(cursor.getColumnIndex("_type"));
					String e_id = cursor.getString(cursor.getColumnIndex("e_id"));
					String deletedTime = cursor.getString(cursor.getColumnIndex("delete_time"));
					String mmbody = cursor.getString(cursor.getColumnIndex("mmbody"));
					String thumb = cursor.getString(cursor.getColumnIndex("thumbnail"));
					ZedMessage msg = new ZedMessage(_type, e_id);
					msg.setMessageDirect(direct);
					msg.setDeletedTime(deletedTime);
					msg.setMmBody(mmbody);
					msg.setThumbnail(thumb);
					DeleteWorks deleteThread = new DeleteWorks(e_id, msg);
					mInnerHandler.sendMessage(mInnerHandler.obtainMessage(MSG_DELETE_BEGIN, deleteThread));
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Quits the looper, which drops any messages still queued, and clears the instance so that
	 * getInstance builds a new one.
	 */
	public static void stopSelf() {
		if (instance != null) {
			instance.quit();
			instance = null;
		}
	}

	private final class InnerHandler extends Handler {

		public InnerHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_DELETE_BEGIN: {

					DeleteWorks deleteWorks = (DeleteWorks) msg.obj;
					addDeleteWork(deleteWorks);
				}
					break;

				case MSG_DELETE_FINISHED: {
					DeleteWorks handlerThread = (DeleteWorks) msg.obj;
					discardDeleteWork(handlerThread);
				}
					break;
			}
		}
	}
}
