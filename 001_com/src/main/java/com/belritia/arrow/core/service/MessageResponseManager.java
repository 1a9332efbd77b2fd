/*
 * Tracks sent chat requests until their responses arrive, running as a background thread that
 * expires stale ones. onSendMessage registers a request in a map shared with the sweep loop, and
 * onReceiveResponse removes it when a send response comes back. Every 10 s, run() checks the map
 * for MessageBaseRequest entries older than 15 s. For each one, it builds a response with result
 * 1, passes it to the listener, marks the chat message FAIL and drops it from the send queue. Most
 * map access goes through a read-write lock.
 */
package com.belritia.arrow.core.service;

import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.buf.db.bean.MessageStatus;
import com.belritia.arrow.core.client.ArrowClientListener;
import com.belritia.arrow.core.message.MessageBaseRequest;
import com.belritia.arrow.core.message.MessageBaseResponse;
import com.belritia.arrow.core.message.SendGroupMessageResponse;
import com.belritia.arrow.core.message.SendMessageResponse;
import com.belritia.arrow.core.message.base.ArrowMessage;
import com.belritia.arrow.core.message.base.ArrowRequest;
import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.im.common.log.ArrowImLog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class MessageResponseManager extends Thread {

	private static MessageResponseManager inst = null;

	private ArrowClientListener listener = null;
	private int userId;

	private SendMessageQueue messageQueue = null;

	private ReadWriteLock lock = new ReentrantReadWriteLock();

	/**
	 * Keyed by the id passed to onSendMessage and cleared by the response's send request id, so
	 * callers must use the same id in both places.
	 */
	private HashMap<Long, ArrowRequest> messages = new HashMap<Long, ArrowRequest>();

	/**
	 * The thread starts here, before any listener is set. The sweep dereferences listener and
	 * messageQueue only when a request has timed out, so the three-argument instance() must be
	 * called before anything is registered.
	 */
	private MessageResponseManager() {
		this.setName("Message Response Check Thread");
		this.start();
	}

	/**
	 * Reuses the existing instance if there is one, but overwrites userId, listener and queue on
	 * every call.
	 */
	public static synchronized MessageResponseManager instance(ArrowClientListener listener,
			SendMessageQueue messageQueue, int userId) {
		if (inst == null) {
			inst = new MessageResponseManager();
		}
		inst.userId = userId;
		inst.listener = listener;
		inst.messageQueue = messageQueue;
		return inst;
	}

	public static synchronized MessageResponseManager instance() {
		if (inst == null) {
			inst = new MessageResponseManager();
		} 
		return inst;
	}

	public ArrowMessage getMessage(long messageId) {
		try {
			this.lock.readLock().lock();
			return this.messages.get(messageId);
		} finally {
			this.lock.readLock().unlock();
		}
	}

	/**
	 * Volatile so that a stopRunning call from another thread is seen by the loop, which exits
	 * only after its current sleep.
	 */
	private volatile boolean bIsRunning = true;

	public void run() {
		while (bIsRunning) {
			// This local list shadows the field. It collects timed-out requests so that status
			// updates and queue removal can run after the write lock is released.
			ArrayList<MessageBaseRequest> messages = new ArrayList<MessageBaseRequest>();
			Long sendMessageId = -1L;
			// 查询未收到响应的发送消息
			ArrayList<Long> needRemove = new ArrayList<Long>();
			try {
				try {
					this.lock.writeLock().lock();

					Iterator<Long> it = this.messages.keySet().iterator();

					while (it.hasNext()) {
						sendMessageId = it.next();
						ArrowRequest request = this.messages.get(sendMessageId);
						if (request instanceof MessageBaseRequest) {
							MessageBaseRequest msg = (MessageBaseRequest) request;
							// Example: sent at t=1000 ms and checked at t=16001 ms gives an
							// elapsed 15001 > 15000, so it expires. At exactly 15000 ms it
							// survives until the next sweep.
							if (System.currentTimeMillis() - msg.getSendTime() > 15000) {
								needRemove.add(sendMessageId);
								// The response is built from the request's own ids and send time,
								// so the listener handles it like a server reply carrying result
								// 1.
								MessageBaseResponse response = (MessageBaseResponse) msg
										.createResponse();
								response.setResult(1);
								response.setMessageId(msg.getServerMessageId());
								response.setDateTime(((MessageBaseRequest) request)
										.getSendTime());
								response.setSendMessageRequestId(msg
										.getChatMessageId());
								messages.add(msg);
								
								ArrowImLog.e("ArrowIM", "MessageResponseManager 发送单聊消息失败: "+ new Gson().toJson(request) );
								this.listener.onReceiveMessage(userId, response);
							}
						}
					}

					// Removal waits until iteration ends, because removing from the map while
					// iterating its keySet would throw ConcurrentModificationException.
					Iterator<Long> it2 = needRemove.iterator();
					while (it2.hasNext()) {
						Long messageId = it2.next();
						this.messages.remove(messageId);
					}

				} finally {
					this.lock.writeLock().unlock();
				}

				// 发送到失败队列
				for (MessageBaseRequest request : messages) {
					// Runs outside the lock. Marking FAIL and removing the request from the send
					// queue stops it from being sent again.
					this.listener.updateMessageStatus( request.getChatMessageId() ,
							MessageStatus.FAIL, request.getSendTime());
					this.messageQueue.removeMessage(request);
				}
				// Pauses 10 s between sweeps. After an exception the loop also waits 10 s before retrying.
				Thread.sleep(10000);
			} catch (Exception ex) {
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Replaces any earlier request stored under the same id.
	 */
	public void onSendMessage(long requestId, ArrowRequest request) {
		try {
			this.lock.writeLock().lock();
			this.messages.put(requestId, request);
		} finally {
			this.lock.writeLock().unlock();
		}
	}

	/**
	 * Only single-chat and group send responses clear an entry. Other response types, and ids that
	 * are not pending, leave the map unchanged.
	 */
	public void onReceiveResponse(ArrowResponse response) {
		try {
			this.lock.writeLock().lock();
			if (response instanceof SendMessageResponse) {
				SendMessageResponse msgResponse = (SendMessageResponse) response;
				this.messages.remove(msgResponse.getSendMessageRequestId());
			}else if(response instanceof SendGroupMessageResponse){
				SendGroupMessageResponse msgResponse = (SendGroupMessageResponse) response;
				this.messages.remove(msgResponse.getSendMessageRequestId());
			}
		} finally {
			this.lock.writeLock().unlock();
		}
	}

	/**
	 * A row still SENDING with no pending request here is marked FAIL. For example, after a
	 * restart the map is empty, so every SENDING row fails.
	 */
	public void setSendStatus(List<ChatInfo> info) {
		try {
			this.lock.readLock().lock();
			for( ChatInfo i : info ){
				if(i.getSendStatus() == MessageStatus.SENDING
						&& this.messages.get(i.getChatMessageId()) == null){
					i.setSendStatus(MessageStatus.FAIL);
				}
			}
		} finally {
			this.lock.readLock().unlock();
		}
	}

	/**
	 * Same test as the list version, but it sets the in-send-queue flag and leaves the status
	 * untouched.
	 */
	public synchronized void setSendStatus(ChatInfo info) {
		if(info.getSendStatus() == MessageStatus.SENDING
				&& this.messages.get(info.getChatMessageId()) == null){
			info.setInSendQueue(true);
		}
	}

	public void stopRunning() {
		this.bIsRunning = false;
	}

	/**
	 * Clears the singleton so the next instance() call builds and starts a fresh thread. The old
	 * loop ends after its current sleep.
	 */
	public static void stopWork() {
		if (inst != null) {
			inst.stopRunning();
			inst = null;
		}
	}
	
}
