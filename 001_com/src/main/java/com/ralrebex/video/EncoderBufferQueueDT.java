/*
 * Passes byte arrays from a producer to a consumer through a bounded queue: push never waits,
 * while pop blocks until an item arrives.
 */
package com.ralrebex.video;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 容量为5的阻塞缓冲队列，队列满时丢弃新数据
 */
public class EncoderBufferQueueDT {

    private BlockingQueue<byte[]> storage = new LinkedBlockingQueue<byte[]>(5);
    byte[] val = null;

    public void push(byte[] val) throws InterruptedException {
        this.storage.offer(val);

    }

    public byte[] pop() throws InterruptedException {
        val = this.storage.take();

        return val;

    }

    public void clear() {
        storage.clear();
    }

}
