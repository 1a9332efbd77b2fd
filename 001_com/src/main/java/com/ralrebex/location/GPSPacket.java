package com.ralrebex.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.ralrebex.location.googlemap.GoogleApiLocationManager;
import com.ralrebex.location.validator.GPSService;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.CryptAES;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Position reporting of the terminal: starts the location source of the chosen mode and sends the
 * reports to the server's GIS service over UDP (server address and port from the settings: the
 * "gps_port" preference, else the http port). A report datagram is
 * "GPS type terminal" followed by one line "E_id,longitude,latitude,speed,height,time" per
 * position; the server answers "GPSACK" followed by the ids it stored.
 */
public class GPSPacket {
	private static final String TAG = "GPSPacket";
	private static GPSPacket sDefault;

	/** The phone's own GPS with validation, used when no map SDK locates. */
	public GPSService mGpsService;
	private DatagramSocket mSocket;
	private Thread mReceiver;

	public static synchronized GPSPacket getDefault() {
		if (sDefault == null) {
			sDefault = new GPSPacket();
		}
		return sDefault;
	}

	/** Starts locating in the configured mode and the periodic report. */
	public void start() {
		Context context = SipUAApp.getAppContext();
		switch (MemoryMg.getInstance().GpsLocationModel) {
		case 1:
		case 2:
			BDLocation.getInstance().start(context);
			break;
		case 3:
			GoogleApiLocationManager.getInstance().start(context);
			break;
		case 4:
			return;
		default:
			if (mGpsService == null) {
				mGpsService = new GPSService(context);
			}
			mGpsService.startService();
			break;
		}
		GPSReportAlarmReceiver.initializeHandler();
		GPSReportAlarmReceiver.startReport();
	}

	public void stop() {
		GPSReportAlarmReceiver.stop();
		BDLocation.getInstance().stop();
		GoogleApiLocationManager.getInstance().stop();
		if (mGpsService != null) {
			mGpsService.stopService();
		}
		synchronized (this) {
			if (mSocket != null) {
				mSocket.close();
				mSocket = null;
			}
		}
	}

	/** Sends the positions in one datagram; the acknowledgements arrive on the receive thread. */
	public synchronized void send(int type, List<GpsInfo> infos) {
		if (infos == null || infos.isEmpty()) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("GPS ").append(type).append(' ').append(Settings.getUserName());
		for (GpsInfo info : infos) {
			sb.append('\n').append(info.E_id).append(',').append(info.gps_x).append(',').append(info.gps_y)
					.append(',').append(info.gps_speed).append(',').append(info.gps_height).append(',').append(info.UnixTime);
		}
		try {
			SharedPreferences prefs = SipUAApp.getAppContext().getSharedPreferences("com.ralrebex.sipua_preferences",
					Context.MODE_PRIVATE);
			String server = CryptAES.AES_Decrypt(CryptAES.keyStr, prefs.getString("server", ""));
			String port = prefs.getString("gps_port", DeviceInfo.http_port);
			if (TextUtils.isEmpty(server) || TextUtils.isEmpty(port)) {
				Log.i(TAG, "no GIS server configured");
				return;
			}
			byte[] data = sb.toString().getBytes(StandardCharsets.UTF_8);
			socket().send(new DatagramPacket(data, data.length, InetAddress.getByName(server), Integer.parseInt(port)));
		} catch (Exception e) {
			Log.e(TAG, "send failed: " + e);
		}
	}

	private DatagramSocket socket() throws Exception {
		if (mSocket == null || mSocket.isClosed()) {
			mSocket = new DatagramSocket();
			final DatagramSocket socket = mSocket;
			mReceiver = new Thread("GPSPacket") {
				@Override
				public void run() {
					byte[] buf = new byte[8192];
					while (!socket.isClosed()) {
						try {
							DatagramPacket p = new DatagramPacket(buf, buf.length);
							socket.receive(p);
							onAck(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8));
						} catch (Exception e) {
							break;
						}
					}
				}
			};
			mReceiver.setDaemon(true);
			mReceiver.start();
		}
		return mSocket;
	}

	static void onAck(String text) {
		String[] lines = text.split("\n");
		if (lines.length == 0 || !"GPSACK".equals(lines[0].trim())) {
			return;
		}
		for (int i = 1; i < lines.length; i++) {
			if (lines[i].trim().length() > 0) {
				MyLocationManager.getDefault().onSendSuccess(lines[i].trim());
			}
		}
	}
}
