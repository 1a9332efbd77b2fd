/*
 * Lets a client bind to a service and trade action/payload pairs with it over raw Binder
 * transactions. bind() stores the listener and starts binding; on connection, the service binder
 * is wrapped in a TransactService, and a local CallBack binder is registered with the server
 * before the listener receives it. Outgoing calls use code 10003 and read back an int reply.
 * Incoming 10003 calls from the server arrive in CallBack, are wrapped in TransactData and passed
 * to onReceive(TransactData), which subclasses override.
 */
package com.ralrebex.sipua.common.bindertemplate;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;

import com.ralrebex.sipua.z106w.fw.binder.CBinderCodes;

public abstract class ClientBinderTemplate implements CBinderCodes{

    /**
     * Checked for null by check() at bind time, not in the constructor.
     */
    private Context mContext;
    private OnBindServiceListener mListener;
    
    public static interface OnBindServiceListener{
	    public void onServiceConnected(TransactService client);
	    public void onServiceDisconnected(); 
    }
    
    public ClientBinderTemplate(Context context) {
	mContext = context;
    }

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
		// The wrapper and callback are built only when a listener is set, so binding with a null
		// listener never registers the callback.
		TransactService clientService = new TransactService(service);
		// Registered before the listener sees the client, so the server can already push data once
		// the listener has it.
		clientService.setCallback(new CallBack());
		mListener.onServiceConnected(clientService);
	    }
	}
    };

    public void bind(Intent intent, OnBindServiceListener listener) {
	check();
	// Set before bindService because the connection callbacks read this field.
	mListener = listener;
	// BIND_AUTO_CREATE makes Android create the service if it is not already running.
	mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void check() {
	if (mContext == null) {
	    throw new RuntimeException("context is null");
	}
    }

    /***
     * implement key event in server send to client Callback
     */
    public void onReceive(KeyEvent keyEvent){
	
    }
    
    /***
     * implement data event in server send to client Callback
     */
    public void onReceive(TransactData transactData){
    	
    }
    
    /**
     * Receives server-to-client calls on the binder handed over by setCallback.
     */
    private final class CallBack extends Binder {
		
		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			if(code == 10003){
				String action = data.readString();
				String jsonData = data.readString();
			    Log.i("ClientCallBack", "action = " + action + " , json data = " + jsonData);
			    
			    // The two strings are read in the order the sender wrote them: action first, then
			    // JSON.
			    TransactData td = TransactData.obtain(action, jsonData);
			    onReceive(td);
			    // Returned to the sender through its reply.readInt().
			    reply.writeInt(10002);
			    return true;
			}
			// Runs for every code other than 10003.
			return super.onTransact(code, data, reply, flags);
		}
	    
	}
    
    public final class TransactService{

		private static final String TAG = "ClientTransactService";
		
		private static final String ACTION_TRANSACTION_BINDER = "TransactService.IBinder";

		IBinder mService;
		
		public TransactService(IBinder service) {
		    mService = service;
		}
		
		/**
		 * Sends the callback binder under code 10004. ServerBinderTemplate reads it with
		 * readStrongBinder and keeps it for later pushes.
		 */
		public void setCallback(CallBack cb){
			sendData(10004, cb);
		}
		
		/**
		 * Reads no reply. A RemoteException is printed and swallowed, and both parcels are always
		 * recycled.
		 */
		public void sendData(int action, IBinder dataBinder){
			Parcel data = Parcel.obtain();
			data.writeStrongBinder(dataBinder);
			
			Parcel reply = Parcel.obtain();
			try {
				mService.transact(action, data, reply, 0);
			} catch (RemoteException e) {
				e.printStackTrace();
			} finally {
				data.recycle();
				reply.recycle();
			}
		}
		
		public int sendData(TransactData transactData){
			return sendData(transactData.mAction, transactData.mJsonData);
		}
	
		/**
		 * Sends under code 10003 with the action first. The result is 10001 if transact throws;
		 * otherwise it is the int the server wrote, for example 10002 from ServerBinder.
		 */
		public int sendData(String action, Parcelable parcelableData) {
		    Parcel data = Parcel.obtain();
		    data.writeString(action);
		    data.writeParcelable(parcelableData, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		    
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
				data.recycle();
				reply.recycle();
			}
		    
		    return executeResult;
		}
	
		/**
		 * Same flow with a JSON string as the payload. The server's 10003 handler reads exactly
		 * these two strings.
		 */
		public int sendData(String action, String jsonData) {
            Log.i("clientTrace", "sendData action = " + action + " , data = " + jsonData);
            Parcel data = Parcel.obtain();
            data.writeString(action);
            data.writeString(jsonData);
    
            int executeResult = 10001;
            Parcel reply = Parcel.obtain();
            try {
                mService.transact(10003, data, reply, 0);
                executeResult = reply.readInt();
                Log.i("clientTrace", "executeResult = " + executeResult);
            } catch (RemoteException e) {
                e.printStackTrace();
            } finally {
                data.recycle();
                reply.recycle();
            }
    
            return executeResult;
		}
	
    }
    
    /**
     * Plain holder used in both directions: CallBack fills it from incoming parcels, and
     * sendData(TransactData) unpacks it.
     */
    public static class TransactData {
    	public String mAction;
    	public String mJsonData;
    	
    	public static TransactData obtain(String action, String data){
    		TransactData td = new TransactData();
    		td.mAction = action;
    		td.mJsonData = data;
    		return td;
    	}
    }

}
