/*
 * Narrows the xUtils callback to simpler hooks: cancellation drops its exception and errors drop
 * the isOnCallback flag, leaving onError(Throwable) as the one hook subclasses must implement.
 */
package com.belritia.arrow.core.httprequest;

import org.xutils.common.Callback;

/**
 * xUtils3用到ArrowHttpProcessListener
 */
public abstract class ArrowHttpProcessListener<T> extends CommonCallback<T> {
    @Override
    public void onCancelled(Callback.CancelledException cex) {
        onCancelled();
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // Any exception thrown by the subclass handler is printed here and not passed back to the
        // caller.
        try {
            onError(ex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onStart() {
    }

    public void onWaiting() {
    }

    public void onCancelled() {
    }

    public abstract void onError(Throwable ex);

}
