// Stand-in for Google Play services' com.google.android.gms.common.api.Status: the status code of a finished call.
package com.google.android.gms.common.api;

public final class Status {
    private static final int INTERRUPTED = 14;
    private static final int CANCELED = 16;

    private final int mStatusCode;

    public Status(int statusCode) {
        mStatusCode = statusCode;
    }

    public boolean isSuccess() {
        return mStatusCode <= 0;
    }

    public boolean isCanceled() {
        return mStatusCode == CANCELED;
    }

    public boolean isInterrupted() {
        return mStatusCode == INTERRUPTED;
    }
}
