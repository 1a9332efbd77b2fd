/*
 * Serves an inspection client through the remote interface inherited from
 * InspectRemoteSerivceTerminal, answering calls from local app state: a location carrying
 * photo-tagging extras, the registration state, the current time, message uploads and a member
 * list. Member lists arrive asynchronously. listCells or listCellsFromStream stores the caller's
 * CallBack and registers this service as an Observer of DataBaseService. Later notifications reach
 * update, which turns member rows into Cell objects and hands them to the stored callback. The
 * static instance set in onCreate lets other code push messages to the client through sendMessage.
 */
package com.ralrebex.sipua.gqt_inspect_remote_service;

import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.location.GpsTools;
import com.ralrebex.location.MemoryMg;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.inspect.domain.Cell;
import com.ralrebex.sipua.inspect.domain.Project;
import com.ralrebex.sipua.inspect.service.CallBack;
import com.ralrebex.sipua.inspect.service.InspectRemoteSerivceTerminal;
import com.ralrebex.sipua.welcome.AutoConfigManager;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.service.PttUserService;
import com.ralrebex.utils.ExifWriter;
import com.ralrebex.utils.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class ServiceProvider extends InspectRemoteSerivceTerminal implements Observer {

	/**
	 * Set in onCreate; until then sendMessage drops its message without any error.
	 */
	private static ServiceProvider instance;
	/**
	 * Holds only the latest callback passed to listCells or listCellsFromStream; each new call
	 * replaces it, so earlier callers get no further lists.
	 */
	private CallBack mListCellsCallBack;
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	@Override
	public void onDestroy() {
		// The observer is registered only together with a non-null callback, so a stored callback
		// shows there is a registration to remove.
		if (mListCellsCallBack != null) {
			DataBaseService.getInstance().deleteObserver(this);
		}
		super.onDestroy();
	}

	@Override
	public Location getCurrentLocation() throws RemoteException {
		Log.e("ServiceProvider", "[service common] getCurrentLocation enter");
		
		Location newLocation = GpsTools.getLocation();
		
		// With no fix available, an empty Location with an empty provider name is returned, still
		// carrying the extras set below.
		if (newLocation == null) {
			newLocation = new Location("");
		}
		
		   Bundle bd  = new Bundle();
		   
		   int currentGpsMode = Tools.getCurrentGpsMode();
		   AutoConfigManager autoConfigManager = new AutoConfigManager(SipUAApp.getAppContext());
		   // The coordinates written to the extras come from the app's last stored latitude and
		   // longitude, not from the Location obtained above.
		   double latitude = SipUAApp.getLastLatitude();
		   double longitude = SipUAApp.getLastLongitude();
		   boolean isEnableGps = isEnableGps();
		   // A value of exactly 0.0 in either coordinate counts as no position, so the fixed Flash
		   // entry is written instead of the GPS entries.
		   if(isEnableGps && latitude != 0.0d && longitude != 0.0d){
			   bd.putBoolean("isEnableGps", true);
				// Each coordinate goes to an int and back through GpsTools before formatting, and
				// its sign then picks the hemisphere letter: latitude -33.9 gives S and longitude
				// 151.2 gives E.
				int x = GpsTools.GetGPSX(latitude);
				int y = GpsTools.GetGPSY(longitude);
				latitude = GpsTools.getX(x);
				longitude = GpsTools.getY(y);
				bd.putString("GPSLatitude", ExifWriter.convertGps(latitude));
				bd.putString("GPSLongitudeRef", (longitude > 0) ? "E" : "W");// 照片添加经纬度等相关信息的参数
				bd.putString("GPSLatitudeRef", (latitude > 0) ? "N" : "S");
				bd.putString("GPSLongitude", ExifWriter.convertGps(longitude));
		   }else{
		       bd.putString("Flash", "8080");
		   }

		   String make = null;
		   // Make is the local user name, with a provider suffix appended when the GPS mode is 5,
		   // 1 or 2.
		   if(currentGpsMode == 5){
			   make = autoConfigManager.fetchLocalUserName()+"-Google";
		   }else if(currentGpsMode == 1 || currentGpsMode == 2){
			   make = autoConfigManager.fetchLocalUserName()+"-Baidu";
		   }else{
			   make = autoConfigManager.fetchLocalUserName();
		   }
		   
		   bd.putString("Make", make);
		   newLocation.setExtras(bd);
		
		return newLocation;
	}

	@Override
	public boolean isLogin() throws RemoteException {
		Log.e("ServiceProvider", "[service common] isLogin enter");
		PttUserService service = PttUserService.getService();
		return service.isRegisterSuccessed();
	}

	@Override
	public void upload(Project project, CallBack callback) throws RemoteException {
		Log.e("ServiceProvider", "[service common] upload enter");

		// A project with a non-empty photo path is sent as a photo message through a sender
		// obtained from InspectMessageManager. Any other project is sent as text by a new sender.
		// project must not be null.
		if (!TextUtils.isEmpty(project.getPhotoPath())) {
			InspectMessageSender messageSender = InspectMessageManager.getNewInstance(project, callback);
			messageSender.sendPhotoMessage();
		} else {
			InspectMessageSender messageSender = new InspectMessageSender(project, callback);
			messageSender.sendTextMessage();
		}
	}

	@Override
	public void cancelUpload(Project project, CallBack callback) throws RemoteException {
	}

	@Override
	public void listCells(CallBack callback) throws RemoteException {
		Log.e("ServiceProvider", "[service common] listCells enter callBack = " + callback);
		// A null callback is ignored, which leaves the stored callback and the observer
		// registration unchanged.
		if (callback != null) {
			mListCellsCallBack = callback;
			DataBaseService dbs = DataBaseService.getInstance();
			// 观察者
			dbs.addObserver(this);
			// When the address book is not yet loaded, the observer stays registered, so a later
			// NOTIFY_ALL notification still leads update to query and deliver the list.
			if (!DeviceInfo.CONFIG_ADDRESSBOOK_ISLOADED) {
				Log.e("ServiceProvider", "addressbook not loaded,listCells exit");
				return;
			}
			dbs.getMembersByGVS();
			Log.e("ServiceProvider", "[service common] listCells exit");
		}
	}

	@Override
	public void listCellsFromStream(CallBack callback) throws RemoteException {
		Log.e("ServiceProvider", "[service common] listCellsFromStream enter callBack = " + callback);
		if (callback != null) {
			mListCellsCallBack = callback;
			DataBaseService dbs = DataBaseService.getInstance();
			// 观察者
			dbs.addObserver(this);
			if (!DeviceInfo.CONFIG_ADDRESSBOOK_ISLOADED) {
				Log.e("ServiceProvider", "addressbook not loaded,listCellsFromStream exit");
				return;
			}
			// Same steps as listCells; the query result arrives later in update, not as a return
			// value.
			dbs.getMembersByGVS();
			Log.e("ServiceProvider", "[service common] listCellsFromStream exit");
		}
	}
	
	@Override
	public long getCurTiem() throws RemoteException {
		return System.currentTimeMillis();
	}

	@Override
	public void update(Observable observable, Object data) {
		if (data == null) {
			return;
		}
        
		if (data instanceof DataBaseService.WorkArgs) {
            DataBaseService.WorkArgs args = (DataBaseService.WorkArgs) data;
            DataBaseService.ChangedType ctype = args.type;
            // NOTIFY_ALL only starts a new query, whose GET_MEMBERS_BY_GVS notification then comes
            // back through this method.
            switch (ctype) {
                case NOTIFY_ALL:
                    DataBaseService.getInstance().getMembersByGVS();
                    break;
                case GET_MEMBERS_BY_GVS:
                	ArrayList<Cell> cells = new ArrayList<Cell>();
                	Object object = args.object;
                	// Each row map supplies the cell number under key number and the name under
                	// key mname. A null or empty result still sends an empty list to the callback.
                	if (object != null) {
            			List<Map<String, String>> typeList = (List<Map<String, String>>) object;
                		if (!typeList.isEmpty()) {
                			for (Map<String, String> map : typeList) {
                				String number = map.get("number");
                				String name = map.get("mname");
                				Cell cell = new Cell(name, number);
                				cells.add(cell);
                			}
                		}
                	}
                	if (mListCellsCallBack != null) {
                		// The list goes into the message's data bundle under the extra key below,
                		// which the client reads.
                		Message msg = Message.obtain();
                		msg.getData().putParcelableArrayList("com.ralrebex.extra.LIST_CELLS", cells);
                		mListCellsCallBack.handle(msg);
                	}
                	
                    break;
				default:
					break;
            }
        }
	}
	
	public static void sendMessage(Message msg) {
		if (instance != null) {
			instance.sendRemoteMessage(msg);
		}
	}
	
	/**
	 * The result depends only on MemoryMg's GpsLocationModel differing from 3.
	 */
	private boolean isEnableGps() {
		SharedPreferences sharedata = SipUAApp.getAppContext().getSharedPreferences(
				"com.ralrebex.sipua_preferences", 0);
		int mode = sharedata.getInt("locateModle", 3); // 获取用户设置的
		Logger.debug("testgps","RegisterService#isEnableGps mode = "+mode);
		return MemoryMg.getInstance().GpsLocationModel!=3;
	}
}
