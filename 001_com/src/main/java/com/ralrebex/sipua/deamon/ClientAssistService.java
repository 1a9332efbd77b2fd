/*
 * Keeps a two-way binder link with a daemon app's service so that each side notices when the other
 * dies. Inbound, onBind hands the daemon a shared ClientLinkedDeathBinder. Outbound,
 * loopBindServerAssistService starts a handler loop that tries bindServerDeamonService every 3
 * seconds. When the connection comes up, onServiceConnected links to the remote binder's death and
 * stops the loop; if that binder later dies, binderDied unbinds, drops the shared instance and
 * restarts the loop. The state shared across these calls is the static binder instance and the
 * loop's started flag.
 */
package com.ralrebex.sipua.deamon;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import com.ralrebex.sipua.SipUAApp;

public class ClientAssistService extends Service {
    private static final String LOG_TAG = ClientAssistService.class
            .getSimpleName();
    public static final String ACTION_WAKE_UP_DAEMON = "com.ralrebex.action.WAKE_UP_DAEMON";
    private static final String ACTION_SERVER_DAEMON_SERVICE = "com.ralrebex.action.DAEMON_SERVICE_SERVER";

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(LOG_TAG, "ClientAssistService#onBind() enter");
        // Returns the same object that serves as the outbound ServiceConnection.
        return ClientLinkedDeathBinder.getDefault();
    }

    public static void bindServerDeamonService() {
        Log.i(LOG_TAG, "ClientAssistService#bindServerService() enter");
        Intent intent = new Intent(ACTION_SERVER_DAEMON_SERVICE);
        // Since Android 5 a service is bound by an explicit intent: the daemon app's service of this action.
        ResolveInfo daemon = SipUAApp.getAppContext().getPackageManager().resolveService(intent, 0);
        // No app offers the action, so nothing is bound, and a running retry loop simply tries
        // again later.
        if (daemon == null) {
            return;
        }
        intent.setClassName(daemon.serviceInfo.packageName, daemon.serviceInfo.name);
        SipUAApp.getAppContext().bindService(intent,
                ClientLinkedDeathBinder.getDefault(), BIND_AUTO_CREATE);
        Log.i(LOG_TAG, "ClientAssistService#bindServerService() exit");
    }

    public static void unbindServerDeamonService() {
        Log.i(LOG_TAG, "ClientAssistService#unbindClientAssistService() enter");
        try {
            SipUAApp.getAppContext().unbindService(
                    ClientLinkedDeathBinder.getDefault());
            // Dropped after unbinding so the next getDefault() builds a fresh connection.
            // unbindService throws IllegalArgumentException when nothing is bound, which the catch
            // absorbs.
            ClientLinkedDeathBinder.getDefault().recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(LOG_TAG, "ClientAssistService#unbindClientAssistService() exit");
    }

    public static void loopBindServerAssistService() {
        Log.i(LOG_TAG, "ClientAssistService#loopBindClientAssistService() enter");
        BindServiceHandler.getDefault().startBind();
        Log.i(LOG_TAG, "ClientAssistService#loopBindClientAssistService() exit");
    }

    /**
     * Uses the no-argument Handler constructor, so its posts run on the looper of the thread that
     * first loads this class.
     */
    private static final class BindServiceHandler extends Handler {
        private static BindServiceHandler sDefalt = new BindServiceHandler();
        private boolean mIsStart = false;

        public static BindServiceHandler getDefault() {
            return sDefalt;
        }

        /**
         * The flag makes repeat calls return early, so at most one runner chain is posted at a
         * time.
         */
        public void startBind() {
            if (!mIsStart) {
                mIsStart = true;
            } else {
                return;
            }
            post(mBindServiceRunner);
        }

        /**
         * Clears the flag and any pending run, so a later startBind() begins a new chain.
         */
        public void stopBind() {
            mIsStart = false;
            removeCallbacks(mBindServiceRunner);
        }

        // Retries binding every 3 seconds until stopBind() is called
        Runnable mBindServiceRunner = new Runnable() {
            @Override
            public void run() {
                Log.e(LOG_TAG,
                        "ClientAssistService#onServiceConnected() post bind task");
                bindServerDeamonService();
                // Started at 0 s, binding is tried at 0, 3, 6 s and so on, each attempt posting
                // the next.
                BindServiceHandler.this.postDelayed(mBindServiceRunner, 3000);
            }
        };
    }

    /**
     * One object acts as the binder given to the daemon, the death recipient and the outbound
     * connection, so all three share one lifetime.
     */
    private static final class ClientLinkedDeathBinder extends Binder
            implements IInterface, IBinder.DeathRecipient, ServiceConnection {
        private static ClientLinkedDeathBinder sDefault;

        public ClientLinkedDeathBinder() {
            Log.i(LOG_TAG, "ClientLinkedDeathBinder#con() enter");
        }

        public static ClientLinkedDeathBinder getDefault() {
            if (sDefault == null) {
                sDefault = new ClientLinkedDeathBinder();
            }
            return sDefault;
        }

        /**
         * Clears only the static reference, and this object keeps working for whoever still holds
         * it.
         */
        public void recycle() {
            sDefault = null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public void binderDied() {
            Log.i(LOG_TAG, "ClientAssistService#binderDied() enter");
            // try binding server again
            try {
                // Unbinds this instance before recycle(), since afterwards getDefault() would hand
                // back a new, unbound one.
                SipUAApp.getAppContext().unbindService(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            recycle();
            BindServiceHandler.getDefault().startBind();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(LOG_TAG,
                    "ClientAssistService#onServiceConnected() enter");
            try {
                // Registers this object so binderDied() runs when the daemon's process goes away.
                // It throws RemoteException when the remote is already dead.
                service.linkToDeath(this, 0);
            } catch (RemoteException e) {
                Log.i(LOG_TAG,
                        "ClientAssistService#onServiceConnected() exception = "
                                + (e != null ? e.getMessage() : "null message"));
                e.printStackTrace();
                onRemoteException();
            } finally {
                // Runs whether or not linking worked, so the retry loop ends on any connection.
                BindServiceHandler.getDefault().stopBind();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        private void onRemoteException() {
            Log.i(LOG_TAG,
                    "ClientAssistService#onRemoteException() enter");
        }
    }
}
