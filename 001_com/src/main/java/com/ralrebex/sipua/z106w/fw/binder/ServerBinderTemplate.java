/*
 * Base service whose binder accepts the two transaction codes a client sends. Code 10003 carries
 * an action and a JSON string, which are logged and answered with 10002. Code 10004 carries the
 * client's callback binder, which is wrapped in a ClientService for sending messages back. These
 * literals equal the SEND_MESSAGE, SUCCESS and SET_CALLBACK values in CBinderCodes.
 */
package com.ralrebex.sipua.z106w.fw.binder;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

public abstract class ServerBinderTemplate extends Service implements SBinderCodes {

    ClientService mClientService;

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("serverTrace", "onBind");
        // Each bind returns a new ServerBinder, and all of them write to the same mClientService
        // field of this service.
        return new ServerBinder();
    }

    private final class ServerBinder extends Binder {

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // 分发数据
            if (code == 10003) {

                // JSON数据
                String action = data.readString();
                String jsonData = data.readString();
                Log.i("serverTrace", "action = " + action + " , json data = " + jsonData);
                reply.writeInt(10002);

            } else if (code == 10004) {

                IBinder clientCallbalk = data.readStrongBinder();
                // A later registration replaces the earlier one, so only the most recent client's
                // callback is kept.
                mClientService = new ClientService(clientCallbalk);

            }
            return true;
        }
    }

    public static final class ClientService {
        IBinder mService;

        public ClientService(IBinder service) {
            mService = service;
        }

        public int sendData(String action, String data) {
            // 10001 equals CBinderCodes.ERROR and is what the method returns if the transaction
            // throws.
            int executeResult = 10001;

            Parcel p = Parcel.obtain();

            // 数据以cmd码作为第一个数据
            p.writeString(action);
            // 第2个数据，是具体的json数据
            p.writeString(data);

            // 存储返回数据
            Parcel reply = Parcel.obtain();

            try {
                mService.transact(10003, p, reply, 0);
                // 服务操作结果
                executeResult = reply.readInt();
            } catch (RemoteException e) {
                e.printStackTrace();
            } finally {
                reply.recycle();
                p.recycle();
            }
            return executeResult;
        }
    }
}
