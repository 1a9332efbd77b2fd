/*
 * Defines a Binder callback with three methods for signal strength, service state and data
 * connection changes, each sent as its own transaction code. A Stub subclass implements the three
 * methods. onTransact checks the interface token, reads the arguments in the order Proxy wrote
 * them, and dispatches on the code. Callers in other processes use the Proxy from asInterface,
 * which packs the arguments and blocks on transact until the stub replies. A ServiceState goes
 * over the wire behind an int flag so that null can be passed.
 */
package com.dallalix.controlsdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.telephony.ServiceState;

public abstract interface IPhoneStateChangeCallback
  extends IInterface
{
  public abstract void onDataConnectionStateChanged(int state, int networkType)
    throws RemoteException;
  
  public abstract void onServiceStateChanged(int slotId, ServiceState serviceState)
    throws RemoteException;
  
  public abstract void onSignalStrengthsChanged(int slotId, int strength, int level)
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements IPhoneStateChangeCallback
  {
    private static final String DESCRIPTOR = "com.dallalix.controlsdk.aidl.IPhoneStateChangeCallback";
    /**
     * These codes pair each method with a case in onTransact and a transact call in Proxy.
     * Changing one without the other routes a call to the wrong method.
     */
    static final int TRANSACTION_onDataConnectionStateChanged = 3;
    static final int TRANSACTION_onServiceStateChanged = 2;
    static final int TRANSACTION_onSignalStrengthsChanged = 1;
    
    public Stub()
    {
      attachInterface(this, "com.dallalix.controlsdk.aidl.IPhoneStateChangeCallback");
    }
    
    public static IPhoneStateChangeCallback asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      // When the binder belongs to this process the local object is returned and no Parcel is
      // used.
      IInterface localInterface = binder.queryLocalInterface("com.dallalix.controlsdk.aidl.IPhoneStateChangeCallback");
      if ((localInterface != null) && ((localInterface instanceof IPhoneStateChangeCallback))) {
        return (IPhoneStateChangeCallback)localInterface;
      }
      return new Proxy(binder);
    }
    
    public IBinder asBinder()
    {
      return this;
    }
    
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      default: 
        return super.onTransact(code, data, reply, flags);
      case 1598968902: 
        reply.writeString("com.dallalix.controlsdk.aidl.IPhoneStateChangeCallback");
        return true;
      case 1: 
        data.enforceInterface("com.dallalix.controlsdk.aidl.IPhoneStateChangeCallback");
        // Java evaluates arguments left to right, so the three ints are read as slotId, strength,
        // level. That is the order onSignalStrengthsChanged in Proxy writes them.
        onSignalStrengthsChanged(data.readInt(), data.readInt(), data.readInt());
        reply.writeNoException();
        return true;
      case 2: 
        data.enforceInterface("com.dallalix.controlsdk.aidl.IPhoneStateChangeCallback");
        int slotId = data.readInt();
        ServiceState serviceState;
        // A flag of 0 means the sender passed null and no ServiceState body follows. Any other
        // value means the object was written with writeToParcel right after the flag.
        if (data.readInt() != 0) {
          serviceState = ServiceState.CREATOR.createFromParcel(data);
        } else {
          serviceState = null;
        }
        onServiceStateChanged(slotId, serviceState);
        reply.writeNoException();
        return true;
      case 3: 
        data.enforceInterface("com.dallalix.controlsdk.aidl.IPhoneStateChangeCallback");
        // The two ints are read as state, then networkType.
        onDataConnectionStateChanged(data.readInt(), data.readInt());
        reply.writeNoException();
        return true;
      }
    }
    
    private static class Proxy
      implements IPhoneStateChangeCallback
    {
      private IBinder mRemote;
      
      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }
      
      public IBinder asBinder()
      {
        return this.mRemote;
      }
      
      public String getInterfaceDescriptor()
      {
        return "com.dallalix.controlsdk.aidl.IPhoneStateChangeCallback";
      }
      
      public void onDataConnectionStateChanged(int state, int networkType)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.dallalix.controlsdk.aidl.IPhoneStateChangeCallback");
          data.writeInt(state);
          data.writeInt(networkType);
          this.mRemote.transact(3, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void onServiceStateChanged(int slotId, ServiceState serviceState)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.dallalix.controlsdk.aidl.IPhoneStateChangeCallback");
          data.writeInt(slotId);
          // Writes 1 and then the object, or only 0 for null. The stub reads the same flag before
          // deciding whether to build a ServiceState.
          if (serviceState != null)
          {
            data.writeInt(1);
            serviceState.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Code 2 is TRANSACTION_onServiceStateChanged and matches case 2 in onTransact.
          this.mRemote.transact(2, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void onSignalStrengthsChanged(int slotId, int strength, int level)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.dallalix.controlsdk.aidl.IPhoneStateChangeCallback");
          data.writeInt(slotId);
          data.writeInt(strength);
          data.writeInt(level);
          // Sent as code 1, the same code that onTransact maps to onSignalStrengthsChanged.
          this.mRemote.transact(1, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
