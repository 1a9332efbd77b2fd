/*
 * Defines a Binder callback that carries a package name and an integer return code from one
 * process to another. A Stub subclass implements packageDeleted and receives each call through
 * onTransact. Callers in other processes reach it through the Proxy returned by asInterface. The
 * Proxy must write its fields in the same order the Stub reads them.
 */
package com.dallalix.controlsdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IPackageDeleteObserverCallback
  extends IInterface
{
  public abstract void packageDeleted(String packageName, int returnCode)
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements IPackageDeleteObserverCallback
  {
    /**
     * Proxy writes this token into every request and enforceInterface checks it. Both ends must
     * use the same string, or enforceInterface throws.
     */
    private static final String DESCRIPTOR = "com.dallalix.controlsdk.aidl.IPackageDeleteObserverCallback";
    static final int TRANSACTION_packageDeleted = 1;
    
    public Stub()
    {
      attachInterface(this, "com.dallalix.controlsdk.aidl.IPackageDeleteObserverCallback");
    }
    
    /**
     * Returns null for a null binder, and the object itself when it lives in this process.
     * Otherwise it returns a Proxy that forwards each call over the binder.
     */
    public static IPackageDeleteObserverCallback asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface("com.dallalix.controlsdk.aidl.IPackageDeleteObserverCallback");
      if ((localInterface != null) && ((localInterface instanceof IPackageDeleteObserverCallback))) {
        return (IPackageDeleteObserverCallback)localInterface;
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
      // For this code the stub only replies with its descriptor string and never calls
      // packageDeleted.
      case 1598968902: 
        reply.writeString("com.dallalix.controlsdk.aidl.IPackageDeleteObserverCallback");
        return true;
      case 1: 
        data.enforceInterface("com.dallalix.controlsdk.aidl.IPackageDeleteObserverCallback");
        packageDeleted(data.readString(), data.readInt());
        reply.writeNoException();
        return true;
      }
    }
    
    private static class Proxy
      implements IPackageDeleteObserverCallback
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
        return "com.dallalix.controlsdk.aidl.IPackageDeleteObserverCallback";
      }
      
      public void packageDeleted(String packageName, int returnCode)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.dallalix.controlsdk.aidl.IPackageDeleteObserverCallback");
          data.writeString(packageName);
          data.writeInt(returnCode);
          // Flags 0 makes this a two-way call that blocks until the reply arrives. readException
          // then rethrows any exception the remote side recorded.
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
