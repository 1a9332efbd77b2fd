/*
 * Bounded FIFO of byte arrays holding at most 500 entries; push discards the element when the
 * queue is full instead of waiting, while pop blocks until one arrives.
 */
package com.peltanex.datang;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class DecodeBufferQueue {
	private BlockingQueue<byte[]> storage;

	byte[] val = null;

	public DecodeBufferQueue() {
		storage = new LinkedBlockingQueue<byte[]>(500);
	}

	public void push(byte[] element) throws InterruptedException {
		storage.offer(element);
	}

	public byte[] pop() throws InterruptedException {
		val = null;
		byte[] tx = storage.take();
		val = tx;
		return val;
	}

	public void clear() {
		storage.clear();
	}

}
