/*
 * Base Android Service that gives a client a binder through a message and routes that client's
 * requests to abstract methods a subclass implements. A client starts it with ACTION_BIND,
 * COMMAND_START and its own Messenger; onStartCommand then builds a ServiceHandler around that
 * Messenger, sends it back in a SERVICE_STARTED message, and watches the client's binder for
 * death. ServiceHandler wraps the Messenger sent with each request in a RemoteCallback tagged with
 * a MessageCode and passes it to upload, cancelUpload, listCells or listCellsFromStream. The
 * static instance set in onCreate lets code in the same process reach the running service through
 * isReady and getService.
 */
package com.ralrebex.sipua.inspect.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

import com.ralrebex.sipua.inspect.domain.Project;

@SuppressLint("NewApi")
public abstract class InspectRemoteSerivceTerminal extends Service implements
        IInspectRemoteSerivceTerminal {

    /**
     * onStartCommand acts only on Intents with this action.
     */
    static final String ACTION_BIND = "com.ralrebex.action.REMOTE_SERVICE_PROVIDER";
    static final String EXTRA_REMOTE_MESSENGER = "com.ralrebex.extra.REMOTE_MESSENGER";
    static final String EXTRA_COMMAND = "com.ralrebex.extra.START";
    /**
     * onStartCommand reads EXTRA_COMMAND with a default of 0, so an Intent without the extra is
     * never taken as a start.
     */
    static final int COMMAND_START = 0xFFFFFFFF;
    static final int COMMAND_STOP = 0x01;

    /**
     * Set in onCreate and cleared in onDestroy, so isReady only shows that the service is alive,
     * not that a client has connected.
     */
    static IInspectRemoteSerivceTerminal sInspectRemoteSerivce;
    /**
     * Replaced on each accepted start command, so sendRemoteMessage and the death check use only
     * the latest client's Messenger.
     */
    ServiceHandler mServiceHandler;
    /**
     * Set by listCellsFromStream and shut down when the client's process dies.
     */
    ListCellsRemoteCallback mListCellsRemoteCallback;

    public static boolean isReady() {
        return sInspectRemoteSerivce != null;
    }

    public static IInspectRemoteSerivceTerminal getService() {
        return sInspectRemoteSerivce;
    }

    /**
     * Returned from onBind and exposes no service calls; clients get the working binder in the
     * SERVICE_STARTED message instead.
     */
    final Binder EMPTY = new Binder();

    /**
     * Stops the streamed cell listing started through listCellsFromStream, if there is one.
     */
    protected void onClientProcessDied() {
        if (mListCellsRemoteCallback != null) {
            mListCellsRemoteCallback.shutdown();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("InspectRemoteSerivce", "[common service] InspectRemoteSerivce onBind enter");
        return EMPTY;
    }

    @Override
    public void sendRemoteMessage(Message msg) {
        // Does nothing before onCreate, after onDestroy, or before a client has started the
        // service with its Messenger.
        if (isReady() && mServiceHandler != null) {
            mServiceHandler.sendRemoteMessage(msg);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInspectRemoteSerivce = this;
        Log.i("InspectRemoteSerivce", "[common service] InspectRemoteSerivce onCreate enter");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sInspectRemoteSerivce = null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null)
            return super.onStartCommand(intent, flags, startId);
        String action = intent.getAction();
        if (ACTION_BIND.equals(action)) {
            int start = intent.getIntExtra(EXTRA_COMMAND, 0);
            if (start == COMMAND_START) {
                Parcelable remote = intent.getParcelableExtra(EXTRA_REMOTE_MESSENGER);
                if (remote != null) {
                    // The extra must be a Messenger; any other Parcelable under this key fails the
                    // cast.
                    Messenger messenger = (Messenger) remote;
                    mServiceHandler = new ServiceHandler(messenger);
                    Message msg = Message.obtain();
                    msg.what = MessageCode.SERVICE_STARTED;
                    // The client reads the ServiceHandler binder from the "extra.binder" key and
                    // calls the service through it.
                    msg.getData().putBinder("extra.binder", mServiceHandler);
                    try {
                        // A failed send is only logged, and the death watch below is still
                        // registered.
                        messenger.send(msg);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    listenClientProcessState(messenger.getBinder());
                }
                Log.i("InspectRemoteSerivce",
                        "[common service] InspectRemoteSerivce onBind enter");
                Log.i("InspectRemoteSerivce",
                        "[common service] mServiceHandler = " + mServiceHandler);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void listenClientProcessState(final IBinder binder) {
        if (binder != null) {
            try {
                binder.linkToDeath(new IBinder.DeathRecipient() {

                    @Override
                    public void binderDied() {
                        // Reacts only if the dead binder still belongs to the current
                        // ServiceHandler, so the death of a client replaced by a later start is
                        // ignored.
                        if (mServiceHandler != null && mServiceHandler.messenger.getBinder() == binder)
                            onClientProcessDied();
                    }
                }, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Message codes sent to clients: the fixed codes run from 100001 to 100005, and
     * generateMessageCode hands out 100006 and upward because sLastCode is left at 100005 once
     * SERVICE_STARTED is set.
     */
    public static abstract class MessageCode {
        static final int sBeginCode = 100000;
        static final int sEndCode = 200000;
        static int sLastCode = 100004;

        public static int generateMessageCode() {
            return ++sLastCode;
        }

        public static final int UPLOAD = 100001;
        public static final int LIST_CELLS = 100002;
        public static final int CANCEL_UPLOAD = 100003;
        public static final int LIST_CELLS_FROM_STREAM = 100004;
        /**
         * Taken once at class initialization as the code after sLastCode's starting value, giving 100005.
         */
        public static final int SERVICE_STARTED = ++sLastCode;
    }

    @Override
    public IBinder asBinder() {
        return mServiceHandler;
    }

    /**
     * The outer class's Messenger-based calls do nothing; clients reach that path through
     * ServiceHandler, which calls the CallBack variants below.
     */
    @Override
    public void upload(Project project, Messenger messenger) throws RemoteException {
    }

    @Override
    public void listCells(Messenger messenger) throws RemoteException {
    }

    @Override
    public void listCellsFromStream(Messenger messenger) throws RemoteException {
    }

    @Override
    public void cancelUpload(Project project, Messenger messenger) throws RemoteException {
    }

    /**
     * ServiceHandler passes in a RemoteCallback built from a MessageCode and the requesting
     * client's Messenger.
     */
    public abstract void upload(Project project, CallBack callBack) throws RemoteException;

    public abstract void listCells(CallBack callBack) throws RemoteException;

    public abstract void cancelUpload(Project project, CallBack callBack) throws RemoteException;

    public abstract void listCellsFromStream(CallBack callBack) throws RemoteException;

    /**
     * The binder handed to the client; the Messenger passed with each request can differ from the
     * one held here for sendRemoteMessage.
     */
    class ServiceHandler extends IInspectRemoteSerivceTerminal.Stub {

        /**
         * Target of sendRemoteMessage; the death watcher compares its binder with the binder that
         * died.
         */
        Messenger messenger;

        public void setMessenger(Messenger messenger) {
            this.messenger = messenger;
        }

        public ServiceHandler(Messenger messenger) {
            this.messenger = messenger;
        }

        public ServiceHandler() {
        }

        @Override
        public void sendRemoteMessage(Message msg) {
            try {
                // Only RemoteException is caught and logged, so a failed delivery does not reach
                // the caller.
                messenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }


        @Override
        public boolean isLogin() throws RemoteException {
            return InspectRemoteSerivceTerminal.this.isLogin();
        }

        @Override
        public void upload(Project project, Messenger messenger) throws RemoteException {
            // Replies for this upload are tagged UPLOAD and go to the Messenger passed with this
            // call.
            RemoteCallback extra = new RemoteCallback(MessageCode.UPLOAD, messenger);
            InspectRemoteSerivceTerminal.this.upload(project, extra);
        }

        @Override
        public void cancelUpload(Project project, Messenger messenger) throws RemoteException {
            RemoteCallback extra = new RemoteCallback(MessageCode.CANCEL_UPLOAD, messenger);
            InspectRemoteSerivceTerminal.this.cancelUpload(project, extra);
        }

        @Override
        public void listCells(Messenger messenger) throws RemoteException {
            RemoteCallback extra = new RemoteCallback(MessageCode.LIST_CELLS, messenger);
            InspectRemoteSerivceTerminal.this.listCells(extra);
        }

        @Override
        public Location getCurrentLocation() throws RemoteException {
            return InspectRemoteSerivceTerminal.this.getCurrentLocation();
        }


        @Override
        public void listCellsFromStream(Messenger messenger) throws RemoteException {
            // Stored in the outer field, replacing any earlier one, so onClientProcessDied can
            // shut down this stream.
            mListCellsRemoteCallback = new ListCellsRemoteCallback(MessageCode.LIST_CELLS_FROM_STREAM, messenger);
            InspectRemoteSerivceTerminal.this.listCellsFromStream(mListCellsRemoteCallback);
        }

        @Override
        public long getCurTiem() throws RemoteException {
            return InspectRemoteSerivceTerminal.this.getCurTiem();
        }

    }


}
