/*
 * Base callback for xUtils transfers that report progress. Every callback is a no-op, so
 * subclasses override only what they need.
 */
package com.belritia.im.kit.http;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;

public abstract class HttpFileListener<T> implements Callback.ProgressCallback<T> {


    @Override
    public void onCancelled(Callback.CancelledException e) {

    }

    @Override
    public void onError(final Throwable e, boolean isOnCallback) {
        // Errors that are not HttpException are wrapped with the throwable's hash code as the
        // code, so onFailure always receives an HttpException.
        if (e instanceof HttpException) {
            onFailure((HttpException) e, e.getMessage());
        } else {
            onFailure(new HttpException(e.hashCode(), e.getMessage()), e.getMessage());
        }
    }

    public void onFailure(HttpException e, String message) {
    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onSuccess(T result) {

    }

    @Override
    public void onWaiting() {

    }

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		
	}

	@Override
	public void onStarted() {
		
	}
    


}
