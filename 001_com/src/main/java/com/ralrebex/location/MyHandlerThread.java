package com.ralrebex.location;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * The thread that reports stored positions: message 4 sends the waiting ones (each at most three
 * times, see MyLocationManager), message 3 deletes the reports whose ids are in obj (String[]).
 */
public class MyHandlerThread extends HandlerThread {
	private static final int MAX_REPORTS = 50;
	private static MyHandlerThread sInstance;
	public Handler mInnerHandler;

	private MyHandlerThread() {
		super("MyHandlerThread");
	}

	public static synchronized MyHandlerThread getMHThreadInstance() {
		if (sInstance == null) {
			sInstance = new MyHandlerThread();
			sInstance.start();
			sInstance.mInnerHandler = new Handler(sInstance.getLooper()) {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 3:
						GPSInfoDataBase.getInstance().delete((String[]) msg.obj);
						break;
					case 4:
						upload();
						break;
					default:
						break;
					}
				}
			};
		}
		return sInstance;
	}

	public boolean sendMessage(Message msg) {
		return mInnerHandler.sendMessage(msg);
	}

	private static void upload() {
		MyLocationManager manager = MyLocationManager.getDefault();
		manager.checkLastHeartBeatTimeout();
		List<GpsInfo> toSend = new ArrayList<GpsInfo>();
		for (GpsInfo info : GPSInfoDataBase.getInstance().query(MAX_REPORTS)) {
			if (manager.onPrepareToSend(info)) {
				toSend.add(info);
			}
		}
		if (!toSend.isEmpty()) {
			GpsTools.UploadGPSByTerminal(GpsTools.GPS_UPLOAD_TYPE, toSend);
			for (GpsInfo info : toSend) {
				manager.onSended(info);
			}
		}
		manager.checkLocations();
	}
}
