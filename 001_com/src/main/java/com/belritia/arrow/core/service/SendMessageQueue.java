package com.belritia.arrow.core.service;

import com.belritia.arrow.core.message.SendGroupMessageRequest;
import com.belritia.arrow.core.message.SendMessageRequest;
import com.belritia.arrow.core.message.base.ArrowMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A FIFO handoff between producers calling sendMessage and a reader blocked in readMessage. Both
 * sides synchronize on the messages list. The ids set mirrors the list so that a message already
 * queued, judged by set equality, is not added twice. stopRead wakes any waiting reader and makes
 * reads return null until startRead is called.
 */
public class SendMessageQueue {

	private List<ArrowMessage> messages = new ArrayList<ArrowMessage>();
	private Set<ArrowMessage> ids = new HashSet<ArrowMessage>();
	private boolean isStopped = false;

	/**
	 * Waits at most once and returns null when the queue is stopped, the thread is interrupted, or
	 * it wakes to an empty list, so callers must handle null.
	 */
	public ArrowMessage readMessage() {
		synchronized (this.messages) {
			if (isStopped) {
				return null;
			}

			if (this.messages.size() == 0) {
				try {
					this.messages.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();

					return null;
				}
			}

			// An empty list here means the wake-up came from stopRead rather than from a new
			// message.
			if (this.messages.size() == 0) {
				return null;
			}
			ArrowMessage request = this.messages.get(0);
			this.messages.remove(0);
			ids.remove(request);

			return request;
		}
	}

	public void sendMessage(ArrowMessage request) {
		synchronized (this.messages) {
			// Silently ignores a message that is already waiting in the queue.
			if (this.ids.contains(request)) {
				return;
			}

			this.messages.add(request);
			this.ids.add(request);
			this.messages.notifyAll();
		}
	}

	public void startRead() {
		synchronized (this.messages) {
			isStopped = false;
		}
	}

	public void stopRead() {
		synchronized (this.messages) {
			isStopped = true;
			this.messages.notifyAll();
		}
	}

	public void removeMessage(ArrowMessage msg) {
		synchronized (this.messages) {
			this.messages.remove(msg);
			this.ids.remove(msg);
		}
	}

	/**
	 * Matches by server message id, and only between requests of the same type. An empty queue or
	 * any other message type gives false.
	 */
	public boolean contains(ArrowMessage msg) {
		synchronized (this.messages) {
		if (this.messages.size() == 0) {
			return false;
		}

		if (msg instanceof SendMessageRequest
				|| msg instanceof SendGroupMessageRequest) {

			Iterator<ArrowMessage> it = this.messages.iterator();

			while (it.hasNext()) {
				ArrowMessage request = it.next();
				if (request instanceof SendMessageRequest
						&& msg instanceof SendMessageRequest) {
					SendMessageRequest msgObj = (SendMessageRequest) request;
					if (msgObj.getServerMessageId() == ((SendMessageRequest) msg)
							.getServerMessageId()) {
						return true;
					}
				} else if (request instanceof SendGroupMessageRequest
						&& msg instanceof SendGroupMessageRequest) {
					SendGroupMessageRequest msgObj = (SendGroupMessageRequest) request;
					if (msgObj.getServerMessageId() == ((SendGroupMessageRequest) msg)
							.getServerMessageId()) {
						return true;
					}
				}
			}

		}

		return false;
		}
	}
}
