package com.ralrebex.sipua;

/**
 * Queue of encoded video buffers waiting to be sent; the camera call screen holds a reference
 * (its sending goes through its own buffer queue).
 */
public class SyncBufferSendQueue {
}
