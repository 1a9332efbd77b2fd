// Stand-in for Google Play services' com.google.android.gms.common.api.PendingResult: the stand-in's calls finish at once, so the result is there from the start.
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public class PendingResult<R> {
    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public R await(long time, TimeUnit unit) {
        return mResult;
    }
}
