/*
 * Drives the device's lights and related hardware. The laser, infrared and red/blue LEDs are set
 * by writing single bytes to sysfs-style files. The torch goes through whichever camera screen is
 * live, or through FlashUtils. Infrared, camera mode, signal status and the proximity reading go
 * through the mlovservice of SipUAApp. The laser, infrared, torch and red/blue methods each toggle
 * a static flag that records only what this class last requested, never what the device reports;
 * the flags start false, so the first call turns that light on. The nested thread plays a timed
 * red/blue pattern through the same file writes.
 */
package com.ralleza.devicemanager;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.z106w.ui.Z106wCameraCall;
import com.ralrebex.sipua.z106w.ui.Z106wDemoCallScreen;
import com.ralrebex.utils.FlashUtils;
import com.ralrebex.video.LocalVideoRecordActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.CountDownLatch;

public class LightManagers {
	/**
	 * Each flag flips on every call of its toggle method, whatever the outcome of the write, and
	 * is never read back from the device.
	 */
	private static boolean isOn_infrared_light;
	private static boolean isOn_radium_light;
	private static boolean isOn_flashlight_light;
	private static boolean isOn_Red_Blue_light;
	private static Camera camera;
	private static Camera.Parameters parameters;

	public static final String PATH_SENSITIZATION = "/sys/bus/platform/devices/light_sensor/value";
	//红外控制
	private static final String PATH_INFRARED = "/sys/bus/platform/devices/cam_ir_cut/enable";
	private static final String PATH_INFRARED_LIGHT = "/sys/bus/platform/devices/light_ir/enable";
	//红色灯光路径
	private static final String PATH_RED = "/sys/class/leds/jsd_red/brightness";
	//蓝色灯光路径
	private static final String PATH_BLUE = "/sys/class/leds/jsd_blue/brightness";
	//镭射灯光路径
	private static final String PATH_RADIUM_LIGHT = "/sys/bus/platform/devices/light_laser/enable";
	//开启状态
	private static final byte[] ON = {0x31};
	/**
	 * Written by the red/blue helpers in place of ON; every array here is written as is, with no
	 * newline.
	 */
	private static final byte[] ON6 = {0x36};
	//关闭状态
	private static final byte[] OFF = {0x30};

	private static redAndBlueLightThread thread;

	/**
	 * Clears both LEDs before lighting red, so only red stays on, whatever the previous pattern
	 * step lit.
	 */
	private static void onlyRed(){
		writeTxt(PATH_RED, OFF);
		writeTxt(PATH_BLUE, OFF);
		writeTxt(PATH_RED, ON6);
	}

	/**
	 * Same order as onlyRed, ending with blue lit alone.
	 */
	private static void onlyBlue(){
		writeTxt(PATH_RED, OFF);
		writeTxt(PATH_BLUE, OFF);
		writeTxt(PATH_BLUE, ON6);
	}

	/**
	 * No clearing is needed here, since both LEDs end up lit.
	 */
	private static void redAndBlue(){
		writeTxt(PATH_RED, ON6);
		writeTxt(PATH_BLUE, ON6);
	}

	private static void closeRedAndBlue(){
		writeTxt(PATH_RED, OFF);
		writeTxt(PATH_BLUE, OFF);
	}





	/**
	 * The prompt and the byte are chosen from the flag before it flips: a false flag writes ON, a
	 * true flag writes OFF.
	 */
	public static void switchRadiumLight(){
		if(isOn_radium_light){
			SipUAApp.getInstance().speak("关闭镭射灯");
			writeTxt(PATH_RADIUM_LIGHT, OFF);
		}else{
			SipUAApp.getInstance().speak("开启镭射灯");
			writeTxt(PATH_RADIUM_LIGHT, ON);
		}
		isOn_radium_light = !isOn_radium_light;
	}

 	/**
 	 * Writes the same state to both the cut path and the infrared light path, so the two are
 	 * always toggled together.
 	 */
 	public static void switchInfraredLight(){
		if(isOn_infrared_light){
			SipUAApp.getInstance().speak("关闭红外模式");
			writeTxt(PATH_INFRARED, OFF);
			writeTxt(PATH_INFRARED_LIGHT, OFF);
		}else{
			SipUAApp.getInstance().speak("开启红外模式");
			writeTxt(PATH_INFRARED, ON);
			writeTxt(PATH_INFRARED_LIGHT, ON);
		}
		isOn_infrared_light = !isOn_infrared_light;
	}
	
	/**
	 * Checks the screens in a fixed order and acts only on the first live one.
	 * LocalVideoRecordActivity comes first, then Z106wCameraCall; each toggles torch mode on its
	 * mCameraDevice. A live Z106wDemoCallScreen does nothing, and otherwise FlashUtils switches
	 * the flash. A screen that exists but has no mCameraDevice ends the call with no change and no
	 * fallback.
	 */
	public static void switchFlashlightLight() {
		 if (LocalVideoRecordActivity.getsInstance() != null) {
			if (LocalVideoRecordActivity.getsInstance().mCameraDevice != null) {
				if(isOn_flashlight_light){
					parameters = LocalVideoRecordActivity.getsInstance().mCameraDevice.getParameters();
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					LocalVideoRecordActivity.getsInstance().mCameraDevice.setParameters(parameters);
				}else{		
					parameters = LocalVideoRecordActivity.getsInstance().mCameraDevice.getParameters();
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					LocalVideoRecordActivity.getsInstance().mCameraDevice.setParameters(parameters);
				}
				// The flag flips only after the parameters are set, and both camera screens share
				// it. A torch left on in one screen makes the next call from the other screen send
				// FLASH_MODE_OFF.
				isOn_flashlight_light = !isOn_flashlight_light;
			}
		}else if (Z106wCameraCall.getsInstance() != null) {
			if (Z106wCameraCall.getsInstance().mCameraDevice != null) {
				if(isOn_flashlight_light){
					parameters = Z106wCameraCall.getsInstance().mCameraDevice.getParameters();
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					Z106wCameraCall.getsInstance().mCameraDevice.setParameters(parameters);
				}else{		
					parameters = Z106wCameraCall.getsInstance().mCameraDevice.getParameters();
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					Z106wCameraCall.getsInstance().mCameraDevice.setParameters(parameters);
				}
				isOn_flashlight_light = !isOn_flashlight_light;
			}
		}else if (Z106wDemoCallScreen.getInstance() != null) {
		}else {//其他情况，仍开启补光灯
			FlashUtils.getInstance().switchFlash1();
		}
	}

	/**
	 * Looper thread that steps through the lights table every INTERVAL_LIGHT ms. Call start(),
	 * then ready() to wait until the Handler exists, then starLight() or stopLight(); before that,
	 * h is null and both calls are silently dropped.
	 */
	static class redAndBlueLightThread extends Thread{
		Handler h;
		CountDownLatch cdl;
		redAndBlueLightThread(){
			cdl = new CountDownLatch(1);
		}
		final int INTERVAL_LIGHT = 200;

		/**
		 * Steps taken since the last stop. It is reduced modulo the table length, so the pattern
		 * repeats every 18 steps, which is 3.6 s at 200 ms.
		 */
		int count = 0;

		//每200ms切换一个灯,0关，1红，2蓝，3又红又蓝
		int[] lights = {1,0,1,0,1,0,2,0,2,0,2,0,3,0,3,0,3,0};

		@Override
		public void run() {
			super.run();
			Looper.prepare();
			// The Handler is created after Looper.prepare(), so it binds to this thread and every
			// pattern write runs here.
			h = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if(msg.what == 0){
						//红蓝灯
						//0关，1红，2蓝，3又红又蓝

						int indexLight = count%lights.length;

						// Example: count 12 gives index 12, value 3, so both LEDs light; count 13
						// gives value 0, all off; count 18 wraps to index 0, red.
						switch (lights[indexLight]){
							case 0:
								closeRedAndBlue();
								break;
							case 1:
								onlyRed();
								break;
							case 2:
								onlyBlue();
								break;
							case 3:
								redAndBlue();
								break;
						}
						count++;
						// Each step posts the next, so the chain keeps running until a what-1
						// message arrives.
						h.sendEmptyMessageDelayed(0,INTERVAL_LIGHT);
					}else if(msg.what == 1){
						// Removing the queued step before switching off keeps that step from
						// relighting the LEDs; resetting count makes the next start begin at the
						// table's first entry.
						h.removeMessages(0);
						closeRedAndBlue();
						count = 0;
					}

				}
			};
			// The latch is released only after h is assigned, which is what ready() waits for;
			// Looper.loop() then blocks for the life of the thread.
			cdl.countDown();
			Looper.loop();
		}

		void starLight(){
			if(h != null){
				h.sendEmptyMessage(0);
			}
		}

		void stopLight(){
			if(h != null){
				h.sendEmptyMessage(1);
			}
		}

		void ready(){
			try {
				// On interrupt this only prints the trace and returns, so h may still be null
				// afterwards.
				cdl.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}




	/**
	 * Sends the same fixed status code to mlovservice, with both booleans true to turn on and
	 * false to turn off. The flag flips on every call, including when mlovservice is null and
	 * nothing is sent.
	 */
	public static void switchRedBlueLight() {
		
		if(isOn_Red_Blue_light){
            if (SipUAApp.getInstance().mlovservice != null) {
            	SipUAApp.getInstance().mlovservice.setSignalStatus(-65281, false, false);
            }
		}else{        
            if (SipUAApp.getInstance().mlovservice != null) {
            	SipUAApp.getInstance().mlovservice.setSignalStatus(-65281, true, true);
            } 
		}
		isOn_Red_Blue_light=!isOn_Red_Blue_light;

	}
	
	/**
	 * Sets infrared brightness to 5 only if infrared is not open, and moves camera mode from 0 to
	 * 1; any other mode is left as it is.
	 */
	public static void switchRedLight1() {

        if (SipUAApp.getInstance().mlovservice != null) {
       		Log.e("devlog", ", 11111是否已经开启红外 "+SipUAApp.getInstance().mlovservice.isInfraredOpen());
			if(!SipUAApp.getInstance().mlovservice.isInfraredOpen()){
				SipUAApp.getInstance().mlovservice.setInfraredBrightness(5);
			}
       		Log.e("devlog", ", 1111111当前模式 "+SipUAApp.getInstance().mlovservice.getCameraMode());
			if(SipUAApp.getInstance().mlovservice.getCameraMode()==0){
				SipUAApp.getInstance().mlovservice.setCameraMode(1);
			}
       }
	}
	/**
	 * Mirror of switchRedLight1: brightness 0 only if infrared is open, and mode 1 back to 0.
	 */
	public static void switchRedLight2() {

        if (SipUAApp.getInstance().mlovservice != null) {
       		Log.e("devlog", ", 是否已经开启红外 "+SipUAApp.getInstance().mlovservice.isInfraredOpen());
			if(SipUAApp.getInstance().mlovservice.isInfraredOpen()){
				SipUAApp.getInstance().mlovservice.setInfraredBrightness(0);
			}
       		Log.e("devlog", ", 当前模式 "+SipUAApp.getInstance().mlovservice.getCameraMode());
			if(SipUAApp.getInstance().mlovservice.getCameraMode()==1){
				SipUAApp.getInstance().mlovservice.setCameraMode(0);
			}
       }
	}

	/**
	 * True only for a reading of 0 to 8. A higher reading, a RemoteException or a missing
	 * service (the -1 of an unconnected one) gives false.
	 */
	public static boolean getProximitySensorValue()
	{
	  if (SipUAApp.getInstance().mlovservice != null) {
	     	try {
	     		int content = SipUAApp.getInstance().mlovservice.getProximitySensorValue();
	     		Log.e("devlog", ", content---:"+content);
	     		if (content < 0 || content > 8) {
					Log.e("devlog", ", false:false");
					return false;
				} else {
					Log.e("devlog", ", true:true");
					return true;
				}
			} catch (RemoteException e) {
	     		e.printStackTrace();
	     		return false;
	     	}
	     }
		return false;
	}
	/**
	 * Opens the path in non-append mode for each write and returns silently if the path does not
	 * exist. Every exception is printed and swallowed, so callers get no failure signal.
	 */
	private static void writeTxt(String path, byte[] b) {
		Log.e("devlog", "radium light control path: "+path+", content:"+b);
		File file = new File(path);
		try {
			if (!file.exists()) {
				Log.e("devlog", path+"not exist.");
				return;
			}
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(b);
				out.flush();
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the file's lines, each followed by a newline, even the last: a file holding 12 with
	 * no trailing newline gives "12\n". A directory, a missing file or a read error gives an empty
	 * result, and an IOException discards any lines read before it.
	 */
	public static String ReadTxtFile(String filePath) {
		String content = "";
		File file = new File(filePath);
		if (file.isDirectory()) {
			Log.d("TestFile", "The File doesn't not exist.");
		} else {
			try {
				InputStream instream = new FileInputStream(file);
				try {
					InputStreamReader inputreader = new InputStreamReader(instream);
					BufferedReader buffreader = new BufferedReader(inputreader);
					String line = "";
					while ((line = buffreader.readLine()) != null) {
						content += line + "\n";
					}
				} finally {
					instream.close();
				}
			} catch (FileNotFoundException e) {
				Log.d("TestFile", "The File doesn't not exist.");
			} catch (IOException e) {
				content = "";
				Log.d("TestFile", e.getMessage());
			}
		}
		return content;
	}
}
