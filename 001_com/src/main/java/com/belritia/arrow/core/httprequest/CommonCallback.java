/*
 * Gives each xUtils CommonCallback method an empty body, so subclasses override only the events
 * they need.
 */
package com.belritia.arrow.core.httprequest;

import org.xutils.common.Callback;

public abstract class CommonCallback<T> implements Callback.CommonCallback<T> {
    public  void onLoading(long current, long total, boolean isUploading) {
    }

    public void onSuccess(T result) {
    }

    public void onFinished() {
    }

    /**
     * Errors and cancellations are silently ignored unless a subclass overrides these.
     */
    @Override
    public void onError(Throwable ex, boolean isOnCallback) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }
}
