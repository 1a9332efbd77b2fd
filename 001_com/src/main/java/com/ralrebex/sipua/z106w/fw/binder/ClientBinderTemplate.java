/*
 * Connects a client to a bound service over raw binder transactions and carries messages in both
 * directions. bind checks the context, stores the listener and starts the connection. Once the
 * service binder arrives, a TransactService proxy is wrapped around it, a CallBack binder is
 * handed to the service under SET_CALLBACK, and the proxy goes to the listener. Outgoing data goes
 * through TransactService.sendData under SEND_MESSAGE as an action string followed by a JSON
 * string. Incoming SEND_MESSAGE transactions arrive in CallBack, which turns them into events on
 * the default EventDispatcher.
 */
package com.ralrebex.sipua.z106w.fw.binder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;

import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.inspect.service.ServiceConnectionManager;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventType;

public class ClientBinderTemplate implements CBinderCodes {

    private Context mContext;

    public ClientBinderTemplate(Context context) {
        this.mContext = context;
    }

    /**
     * Receives the proxy once the service binder arrives, and the disconnect notice; both calls
     * are skipped while no listener is set.
     */
    public static interface OnBindServiceListener {
        void onServiceConnected(TransactService proxy);
        void onServiceDisconnected();
    }

    /**
     * Set by bind before the connection starts; each new bind replaces it, so only the latest
     * listener hears connection changes.
     */
    private OnBindServiceListener mListener;

    final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i("clientTrace", "onServiceDisconnected");
            if (mListener != null) {
                mListener.onServiceDisconnected();
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i("clientTrace", "onServiceConnected");
            if (mListener != null) {
                TransactService serverProxy = new TransactService(service);
                serverProxy.setCallback(new CallBack());
                mListener.onServiceConnected(serverProxy);
            }
        }
    };

    /**
     * Order matters: the context check runs first, so a null context throws before any listener is
     * stored or any connection is requested.
     */
    public void bind(Intent serviceIntent, OnBindServiceListener listener) {
        check();
        this.mListener = listener;
        bindService(serviceIntent);
    }

    private void bindService(Intent serviceIntent) {
        // The connection is made through ServiceConnectionManager with the application context,
        // and the factory below supplies the ServiceConnection it uses.
        final ServiceConnectionManager connectionManager = new ServiceConnectionManager(SipUAApp.getAppContext(), new ServiceConnectionManager.ServiceConnectionFactory() {

            @Override
            public ServiceConnection newServiceConnection() {

                ServiceConnection serviceConnection = new ServiceConnection() {

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        Log.i("clientTrace", "onServiceDisconnected");
                        if (mListener != null) {
                            mListener.onServiceDisconnected();
                        }
                    }

                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        Log.i("clientTrace", "onServiceConnected");
                        if (mListener != null) {
                            // A fresh proxy and CallBack are built for each connection, and the
                            // callback is registered with the service before the listener receives
                            // the proxy, so it is in place before the listener can send anything.
                            TransactService serverProxy = new TransactService(service);
                            serverProxy.setCallback(new CallBack());
                            mListener.onServiceConnected(serverProxy);
                        }
                    }
                };

                return serviceConnection;
            }
        });
        connectionManager.connect(serviceIntent);
    }

    /**
     * Guards bind: a client built with a null context fails at once with a RuntimeException.
     */
    private void check() {
        if (mContext == null) {
            throw new RuntimeException("context is null");
        }
    }

    /**
     * Binder object handed to the service so that messages can be pushed back into this process;
     * it handles only the SEND_MESSAGE code itself.
     */
    private final static class CallBack extends Binder {

        private static final String ACTION_DISPATCH_KEY_EVENT = "com.ralrebex.action.DISPATCH_KEY_EVENT";

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // The payload is read in the order the sender wrote it: first the action string, then
            // a KeyEvent parcelable for the key-event action, or a JSON string for any other
            // action.
            if (code == SEND_MESSAGE) {
                String action = data.readString();
                if (ACTION_DISPATCH_KEY_EVENT.equals(action)) {
                    // Key events are dispatched as the KeyEvent itself, not wrapped in
                    // TransactData, under the same BINDER_CLIENT_CALLBACK event type as JSON
                    // messages.
                    KeyEvent keyEvent = data.readParcelable(KeyEvent.class.getClassLoader());
                    Event keyGroupEvent = Event.obtain(keyEvent, EventType.BINDER_CLIENT_CALLBACK);
                    EventDispatcher.getDefault().dispatch(keyGroupEvent);
                } else {

                    String jsonData = data.readString();
                    Log.i("ClientCallBack", "action = " + action + " , json data = " + jsonData);

                    // 此处将所有收到数据的cmd、json统一以指定事件，分发给系统和各个APK

                    TransactData td = TransactData.obtain(action, jsonData);

                    Event event = Event.obtain(td, EventType.BINDER_CLIENT_CALLBACK);

                    EventDispatcher.getDefault().dispatch(event);

                }
                // SUCCESS (10002) is written back for every SEND_MESSAGE handled here, whatever
                // the action.
                reply.writeInt(SUCCESS);
                return true;
            }
            // Every other code passes to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }

    /**
     * Holder that pairs an action with its JSON payload; obtain creates a new instance on each
     * call, with no pooling.
     */
    public static class TransactData {
        public String mAction;
        public String mJsonData;

        public static TransactData obtain(String action, String jsonData) {
            TransactData td = new TransactData();
            td.mAction = action;
            td.mJsonData = jsonData;
            return td;
        }
    }

    /**
     * Client-side proxy that writes parcels to the service binder; each transact is called with
     * flag 0, so every call waits for the service's reply.
     */
    public static final class TransactService {

        IBinder mService;

        public TransactService(IBinder service) {
            mService = service;
        }

        /**
         * Sends this process's CallBack binder under SET_CALLBACK. A RemoteException is only
         * printed, and both parcels are recycled in finally whichever way the call ends.
         */
        public void setCallback(CallBack clientCallBack) {
            final Parcel data = Parcel.obtain();
            data.writeStrongBinder(clientCallBack);
            final Parcel reply = Parcel.obtain();
            try {
                mService.transact(SET_CALLBACK, data, reply, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            } finally {
                data.recycle();
                reply.recycle();
            }
        }

        public int sendData(TransactData transactData) {
            return sendData(transactData.mAction, transactData.mJsonData);
        }

        /**
         * Returns the int the service writes into the reply, or ERROR (10001) when transact
         * throws. The action is written before the data, matching the order in which CallBack and
         * the server read them.
         */
        public int sendData(String action, String data) {
            Log.i("clientTrace", "sendData action = " + action + " , data = " + data);
            int executeResult = ERROR;
            Parcel p = Parcel.obtain();

            // 数据以cmd码作为第一个数据
            p.writeString(action);
            // 第2个数据，是具体的json数据
            p.writeString(data);

            // 存储返回数据
            Parcel reply = Parcel.obtain();

            try {
                mService.transact(SEND_MESSAGE, p, reply, 0);
                // 服务操作结果
                executeResult = reply.readInt();
                // Reached only after transact returns normally; a RemoteException skips the read
                // and leaves ERROR as the result.
                Log.i("clientTrace", "executeResult = " + executeResult);
            } catch (RemoteException e) {
                e.printStackTrace();
            } finally {
                p.recycle();
                reply.recycle();
            }
            return executeResult;
        }
    }
}
