/*
 * Asks the remote inspection service controller for the current Location, and returns null if that
 * call throws RemoteException.
 */
package com.ralrebex.sipua.inspect.service;

import android.location.Location;
import android.os.RemoteException;

public class LocationServiceImpl implements ILocationService {

	@Override
	public Location getCurrentLocation() {
		Location location = null ;
		try {
			location = InspectRemoteServiceControler.getControler().getCurrentLocation();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return location ;
	
	
	}

}
