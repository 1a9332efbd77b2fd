package com.ralrebex.im.request;

/**
 * A batch of requests has finished.
 */
public interface CompleteListener {

    void onComplete();
}
