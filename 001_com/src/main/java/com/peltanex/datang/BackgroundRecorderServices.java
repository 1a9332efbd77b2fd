package com.peltanex.datang;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hosts the BackgroundRecorderManager (action "com.peltanex.datang.BackgroundRecorderServices"). The
 * manager's worker thread runs from onCreate to onDestroy; binders get the manager itself.
 */
public class BackgroundRecorderServices extends Service {
    private BackgroundRecorderManager mManager;

    @Override
    public void onCreate() {
        super.onCreate();
        mManager = new BackgroundRecorderManager(this);
        mManager.startManager();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mManager;
    }

    @Override
    public void onDestroy() {
        for (int id = 0; id < 4; id++) {
            if (mManager.isRecord(id)) {
                mManager.stopRecord(id);
            }
            if (mManager.isPreview(id)) {
                mManager.stopPreview(id);
            }
        }
        mManager.stopManager();
        super.onDestroy();
    }
}
