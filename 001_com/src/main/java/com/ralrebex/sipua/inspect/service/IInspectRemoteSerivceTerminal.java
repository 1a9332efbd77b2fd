// Binder interface IInspectRemoteSerivceTerminal (aidl output) for the methods that its kept server classes implement.
package com.ralrebex.sipua.inspect.service;
public interface IInspectRemoteSerivceTerminal extends android.os.IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.ralrebex.sipua.inspect.service.IInspectRemoteSerivceTerminal
  {
    private static final java.lang.String DESCRIPTOR = "com.ralrebex.sipua.inspect.service.IInspectRemoteSerivceTerminal";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.ralrebex.sipua.inspect.service.IInspectRemoteSerivceTerminal interface,
     * generating a proxy if needed.
     */
    public static com.ralrebex.sipua.inspect.service.IInspectRemoteSerivceTerminal asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.ralrebex.sipua.inspect.service.IInspectRemoteSerivceTerminal))) {
        return ((com.ralrebex.sipua.inspect.service.IInspectRemoteSerivceTerminal)iin);
      }
      return new com.ralrebex.sipua.inspect.service.IInspectRemoteSerivceTerminal.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_upload:
        {
          data.enforceInterface(descriptor);
          com.ralrebex.sipua.inspect.domain.Project _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.ralrebex.sipua.inspect.domain.Project.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          android.os.Messenger _arg1;
          if ((0!=data.readInt())) {
            _arg1 = android.os.Messenger.CREATOR.createFromParcel(data);
          }
          else {
            _arg1 = null;
          }
          this.upload(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_listCells:
        {
          data.enforceInterface(descriptor);
          android.os.Messenger _arg0;
          if ((0!=data.readInt())) {
            _arg0 = android.os.Messenger.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.listCells(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_cancelUpload:
        {
          data.enforceInterface(descriptor);
          com.ralrebex.sipua.inspect.domain.Project _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.ralrebex.sipua.inspect.domain.Project.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          android.os.Messenger _arg1;
          if ((0!=data.readInt())) {
            _arg1 = android.os.Messenger.CREATOR.createFromParcel(data);
          }
          else {
            _arg1 = null;
          }
          this.cancelUpload(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_sendRemoteMessage:
        {
          data.enforceInterface(descriptor);
          android.os.Message _arg0;
          if ((0!=data.readInt())) {
            _arg0 = android.os.Message.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.sendRemoteMessage(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_isLogin:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isLogin();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_getCurrentLocation:
        {
          data.enforceInterface(descriptor);
          android.location.Location _result = this.getCurrentLocation();
          reply.writeNoException();
          if ((_result!=null)) {
            reply.writeInt(1);
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          }
          else {
            reply.writeInt(0);
          }
          return true;
        }
        case TRANSACTION_getCurTiem:
        {
          data.enforceInterface(descriptor);
          long _result = this.getCurTiem();
          reply.writeNoException();
          reply.writeLong(_result);
          return true;
        }
        case TRANSACTION_listCellsFromStream:
        {
          data.enforceInterface(descriptor);
          android.os.Messenger _arg0;
          if ((0!=data.readInt())) {
            _arg0 = android.os.Messenger.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.listCellsFromStream(_arg0);
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.ralrebex.sipua.inspect.service.IInspectRemoteSerivceTerminal
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public void upload(com.ralrebex.sipua.inspect.domain.Project project, android.os.Messenger callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((project!=null)) {
            _data.writeInt(1);
            project.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          if ((callback!=null)) {
            _data.writeInt(1);
            callback.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          mRemote.transact(Stub.TRANSACTION_upload, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void listCells(android.os.Messenger callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((callback!=null)) {
            _data.writeInt(1);
            callback.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          mRemote.transact(Stub.TRANSACTION_listCells, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void cancelUpload(com.ralrebex.sipua.inspect.domain.Project project, android.os.Messenger callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((project!=null)) {
            _data.writeInt(1);
            project.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          if ((callback!=null)) {
            _data.writeInt(1);
            callback.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          mRemote.transact(Stub.TRANSACTION_cancelUpload, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void sendRemoteMessage(android.os.Message msg) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((msg!=null)) {
            _data.writeInt(1);
            msg.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          mRemote.transact(Stub.TRANSACTION_sendRemoteMessage, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean isLogin() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_isLogin, _data, _reply, 0);
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public android.location.Location getCurrentLocation() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        android.location.Location _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getCurrentLocation, _data, _reply, 0);
          _reply.readException();
          if ((0!=_reply.readInt())) {
            _result = android.location.Location.CREATOR.createFromParcel(_reply);
          }
          else {
            _result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public long getCurTiem() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        long _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getCurTiem, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readLong();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void listCellsFromStream(android.os.Messenger callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((callback!=null)) {
            _data.writeInt(1);
            callback.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          mRemote.transact(Stub.TRANSACTION_listCellsFromStream, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    static final int TRANSACTION_upload = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_listCells = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_cancelUpload = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_sendRemoteMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_isLogin = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_getCurrentLocation = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_getCurTiem = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_listCellsFromStream = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
  }
  public void upload(com.ralrebex.sipua.inspect.domain.Project project, android.os.Messenger callback) throws android.os.RemoteException;
  public void listCells(android.os.Messenger callback) throws android.os.RemoteException;
  public void cancelUpload(com.ralrebex.sipua.inspect.domain.Project project, android.os.Messenger callback) throws android.os.RemoteException;
  public void sendRemoteMessage(android.os.Message msg) throws android.os.RemoteException;
  public boolean isLogin() throws android.os.RemoteException;
  public android.location.Location getCurrentLocation() throws android.os.RemoteException;
  public long getCurTiem() throws android.os.RemoteException;
  public void listCellsFromStream(android.os.Messenger callback) throws android.os.RemoteException;
}
