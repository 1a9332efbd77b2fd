package com.ralrebex.sipua.inspect.service;

import android.os.RemoteException;

class LoginServiceImpl implements ILoginService {

	public LoginServiceImpl() {
		super();
	}

	public void finalize() throws Throwable {
	}

	@Override
	public boolean isLogin() {
		// Starts as false, so a failed remote call reports the user as not logged in.
		boolean isLogin = false ;
		try {
			isLogin = InspectRemoteServiceControler.getControler().isLogin();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return isLogin;
	}

	@Override
	public void listenLoginState(CallBack callBack) {

	}

	@Override
	public long getCurTiem() {
		// Stays 0 when the remote call throws RemoteException.
		long time = 0 ;
		try {
			time = InspectRemoteServiceControler.getControler().getCurTiem();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return time ;
	}

}
