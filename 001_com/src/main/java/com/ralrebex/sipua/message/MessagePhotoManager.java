/*
 * A singleton that reports a message's send progress, in percent, from its E_id. It combines the
 * send status stored in the message_talk table with a registry of running SendMessageThread
 * objects that callers add with addThreads and drop with removeThead. The registry methods share
 * the instance lock, so lookups never see a half-updated list. sendBrocastUpUi sends REFRESH_UI to
 * ask the conversation screen to redraw.
 */
package com.ralrebex.sipua.message;

import android.content.Intent;

import com.ralrebex.log.MyLog;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.Receiver;

import java.util.ArrayList;
import java.util.List;

public class MessagePhotoManager {
	private static MessagePhotoManager gInst = null;
	/**
	 * Created once when the class loads, using Receiver.mContext, so that context must be set
	 * before the class is first used.
	 */
	static SmsMmsDatabase mSmsMmsDatabase = new SmsMmsDatabase(
			Receiver.mContext);
	public String E_id;
	public int updataph;


	public static synchronized MessagePhotoManager getInstance() {
		if (gInst == null) {
			gInst = new MessagePhotoManager();
		}
		return gInst;
	}

	private MessagePhotoManager() {

	}

	public void sendBrocastUpUi() {
		Intent upui = new Intent(
				MessageDialogueActivity.REFRESH_UI);
		SipUAApp.mContext.sendBroadcast(upui);
	}
	/**
	 * Status 1 means 0%, and 0 or 3 mean 100%. Status 2 asks the matching running thread for its
	 * live progress, and any other status value is returned unchanged.
	 */
	public int getProgressByEid(String eid) {
		// 检查数据库中的数值
		int zhuangtai = mSmsMmsDatabase
				.getSendByE_id("message_talk", eid);
		MyLog.e("yongqing8", "zhuangtai=" + zhuangtai);
		if (zhuangtai == 1) {
			// 进度为 0
			return 0;
		} else if (zhuangtai == 2) {
			// 到 线程里面查询 进度
			return findSendMessageThreadByEid(eid);// 线程中查询方法
		} else if (zhuangtai == 3) {
			// 进度为 100
			return 100;
		} else if (zhuangtai == 0) {
			// 进度为 100
			return 100;
		} else {
			return zhuangtai;
		}

	}

	/**
	 * Returns the first thread whose E_id matches; with no match, progress is 0.
	 */
	public synchronized int findSendMessageThreadByEid(String eid) {
		for (SendMessageThread iterator : threads) {
			String Eid = iterator.getE_id();
			MyLog.e("yongqing10", "thread.getEid =" + Eid + " eid =" + eid);
			if (Eid.equals(eid)) {
				return iterator.getprogress();
			}
		}
		return 0;

	}

	private List<SendMessageThread> threads = new ArrayList<SendMessageThread>();

	public synchronized void addThreads(SendMessageThread newthread) {
		threads.add(newthread);

	}

	public synchronized void removeThead(String eid) {
		if (threads == null || threads.size() <= 0) {
			return;
		}
		SendMessageThread thread = null;
		// The loop keeps the last match, so each call removes at most one entry.
		for (SendMessageThread iterator : threads) {
			if (iterator.getE_id().equals(eid)) {
				thread = iterator;
			}
		}
		if (thread != null) {
			threads.remove(thread);
		}
	}
	public void setupdata(int p) {
		updataph = p;
	}
}
