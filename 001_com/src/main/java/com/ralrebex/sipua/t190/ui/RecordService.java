/*
 * A service with no behaviour of its own: onCreate only calls the base class, and onBind returns
 * null, so clients cannot bind to it.
 */
package com.ralrebex.sipua.t190.ui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class RecordService extends Service {


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
