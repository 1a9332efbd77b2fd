/*
 * Lets one process report a package install result, a name plus an integer code, to another over
 * Binder. The Stub side decodes transaction 1 in onTransact and hands the two values to
 * packageInstalled, which a subclass supplies. The Proxy side packs the same two values in the
 * same order and waits for the reply.
 */
package com.dallalix.controlsdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IPackageInstallObserverCallback
  extends IInterface
{
  public abstract void packageInstalled(String packageName, int returnCode)
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements IPackageInstallObserverCallback
  {
    /**
     * The interface token must match on both ends. Proxy writes it first and onTransact checks it
     * before reading any argument.
     */
    private static final String DESCRIPTOR = "com.dallalix.controlsdk.aidl.IPackageInstallObserverCallback";
    static final int TRANSACTION_packageInstalled = 1;
    
    public Stub()
    {
      attachInterface(this, "com.dallalix.controlsdk.aidl.IPackageInstallObserverCallback");
    }
    
    /**
     * Code in the same process gets the Stub itself back, so calls stay direct. Any other binder
     * is wrapped in a Proxy, and null stays null.
     */
    public static IPackageInstallObserverCallback asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface("com.dallalix.controlsdk.aidl.IPackageInstallObserverCallback");
      if ((localInterface != null) && ((localInterface instanceof IPackageInstallObserverCallback))) {
        return (IPackageInstallObserverCallback)localInterface;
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
      // For this code the stub answers with the descriptor only and skips packageInstalled.
      case 1598968902: 
        reply.writeString("com.dallalix.controlsdk.aidl.IPackageInstallObserverCallback");
        return true;
      case 1: 
        data.enforceInterface("com.dallalix.controlsdk.aidl.IPackageInstallObserverCallback");
        // The string is read before the int, matching the order in which Proxy writes them.
        packageInstalled(data.readString(), data.readInt());
        reply.writeNoException();
        return true;
      }
    }
    
    private static class Proxy
      implements IPackageInstallObserverCallback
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
        return "com.dallalix.controlsdk.aidl.IPackageInstallObserverCallback";
      }
      
      public void packageInstalled(String packageName, int returnCode)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.dallalix.controlsdk.aidl.IPackageInstallObserverCallback");
          data.writeString(packageName);
          data.writeInt(returnCode);
          // Code 1 must stay equal to TRANSACTION_packageInstalled and to the case label in
          // onTransact.
          this.mRemote.transact(1, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          // Recycling in finally returns both Parcels to the pool even if transact throws.
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
