/*
 * Service side of the binder pair. Each onBind returns a new ServerBinder. For code 10003 it reads
 * an action and a data string, logs them and replies 10002. For code 10004 it stores the client's
 * callback binder in mClientService. That field stays null until a client has sent 10004; after
 * that, its sendData methods push data back to the client's CallBack with code 10003.
 */
package com.ralrebex.sipua.common.bindertemplate;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

import com.ralrebex.sipua.z106w.fw.binder.SBinderCodes;

public abstract class ServerBinderTemplate extends Service implements SBinderCodes {

    /**
     * Shared by every ServerBinder this service creates, so the most recent 10004 call replaces
     * any earlier callback.
     */
    TransactService mClientService;
    
    @Override
    public IBinder onBind(Intent intent) {
        Log.i("serverTrace", "onBind");
    	return new ServerBinder();
    }
    
    @SuppressWarnings("unused")
    private final class ServerBinder extends Binder {
    	
		private static final String ACTION_TRANSACTION_BINDER = "TransactService.IBinder";

		@Override
		protected boolean onTransact(int transactCode, Parcel data,
				Parcel reply, int flags) throws RemoteException {
			if(transactCode == 10003){
				String action = data.readString();
				String receiveData = data.readString();
			    Log.i("serverTrace", "action = " + action + " , json data = " + receiveData);
			    
			    int executeResult = 10002;
			    // The client's sendData returns this value as its result.
			    reply.writeInt(executeResult);
			}
			
			if(transactCode == 10004){
				IBinder callback = data.readStrongBinder();
				mClientService = new TransactService(callback);
			}
			// True is returned for every code, including codes neither branch handles.
			return true;
		}
    	
    }
    
    public static final class TransactService{
    	
    	private static final String TAG = TransactService.class.getSimpleName();

		IBinder mService;
		
		public TransactService(IBinder service) {
		    mService = service;
		}
	
		/**
		 * Returns 10001 if transact throws; otherwise it returns the int written by the client's
		 * CallBack, which is 10002.
		 */
		public int sendData(String action, Parcelable parceData) {
		    Parcel data = Parcel.obtain();
		    data.writeString(action);
		    data.writeParcelable(parceData, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		    
		    Log.i(TAG, "send action = " + action );
		    
		    int executeResult = 10001;
		    Parcel reply = Parcel.obtain();
		    try {
		    	mService.transact(10003, data, reply, 0);
				executeResult = reply.readInt();
				Log.i(TAG, "send data result = " + executeResult);
			} catch (RemoteException e) {
				e.printStackTrace();
			} finally {
				reply.recycle();
				data.recycle();
			}
		    
		    return executeResult;
		}
	
		/**
		 * Pairs with the client's CallBack, which reads action then JSON in this order.
		 */
		public int sendData(String action, String jsonData) {
		    Parcel data = Parcel.obtain();
		    data.writeString(action);
		    data.writeString(jsonData);
		    
		    Log.i(TAG, "send action = " + action + " , json data = " + jsonData);
		    
		    int executeResult = 10001;
		    Parcel reply = Parcel.obtain();
		    try {
		    	mService.transact(10003, data, reply, 0);
				executeResult = reply.readInt();
				Log.i(TAG, "send data result = " + executeResult);
			} catch (RemoteException e) {
				e.printStackTrace();
			} finally {
				reply.recycle();
				data.recycle();
			}
		    
		    return executeResult;
		}
	
    }

}
