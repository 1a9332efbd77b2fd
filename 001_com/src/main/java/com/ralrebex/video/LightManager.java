/*
 * Drives the alarm, infrared, laser and flashlight lights by writing single ASCII bytes to sysfs
 * files, and toggles each one from a static flag that records the last request rather than the
 * hardware state. The red/blue alarm runs on one background thread with its own Looper. That
 * thread is started lazily, waited for through a latch, and then sent messages that step a blink
 * pattern every 200 ms. The flashlight goes through the camera of whichever screen currently has
 * an instance, or through a separate helper.
 */
package com.ralrebex.video;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.z106w.ui.Z106wCameraCall;
import com.ralrebex.sipua.z106w.ui.Z106wDemoCallScreen;
import com.ralrebex.utils.FlashUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.CountDownLatch;

public class LightManager {
	public static final String PATH_SENSITIZATION = "/sys/bus/platform/devices/light_sensor/value";
	private static final String PATH_RED = "/sys/class/leds/jsd_red/brightness";
	private static final String PATH_BLUE = "/sys/class/leds/jsd_blue/brightness";
	private static final String PATH_INFRARED = "/sys/bus/platform/devices/cam_ir_cut/enable";
	private static final String PATH_INFRARED_LIGHT = "/sys/bus/platform/devices/light_ir/enable";
	private static final String PATH_RADIUM_LIGHT = "/sys/bus/platform/devices/light_laser/enable";
	/**
	 * ON is written to the enable files and ON6 to the red and blue brightness files; OFF,
	 * declared further down, clears both kinds.
	 */
	private static final byte[] ON = new byte[] { '1' };
	private static final byte[] ON6 = new byte[] { '6' };

	private static Camera camera = null;
	private static Camera.Parameters parameters = null;

	/**
	 * These flags flip after every toggle even when writeTxt skipped a missing file or dropped an
	 * error, so they can disagree with the hardware.
	 */
	private static boolean isOn_Red_Blue_light = false;
	private static boolean isOn_infrared_light = false;// 红外
	private static boolean isOn_radium_light = false;// 镭射灯
	private static boolean isOn_flashlight_light = false;// 手电筒
	private static redAndBlueLightThread thread = null;

	// 只红灯能亮
	private static void onlyRed() {
		// Both colours are cleared first so the colour lit on the previous blink step does not
		// stay on.
		writeTxt(PATH_RED, OFF);
		writeTxt(PATH_BLUE, OFF);
		writeTxt(PATH_RED, ON6);
	}

	// 只蓝灯能亮
	private static void onlyBlue() {
		writeTxt(PATH_RED, OFF);
		writeTxt(PATH_BLUE, OFF);
		writeTxt(PATH_BLUE, ON6);
	}

	// 红蓝灯同时能亮
	private static void redAndBlue() {
		writeTxt(PATH_RED, ON6);
		writeTxt(PATH_BLUE, ON6);
	}

	// 红蓝同时关闭
	private static void closeRedAndBlue() {
		writeTxt(PATH_RED, OFF);
		writeTxt(PATH_BLUE, OFF);
	}

	// 开关镭射灯
	public static void switchRadiumLight() {
		if (isOn_radium_light) {// 已打开-准备关闭
			SipUAApp.getInstance().speak("关闭镭射灯");
			writeTxt(PATH_RADIUM_LIGHT, OFF);
		} else {// 已关闭-准备打开
			SipUAApp.getInstance().speak("开启镭射灯");
			writeTxt(PATH_RADIUM_LIGHT, ON);
		}
		isOn_radium_light = !isOn_radium_light;
	}

	// 开关红外灯
	public static void switchInfraredLight() {
		// Infrared mode writes the IR-cut enable and the IR light enable together, so in this
		// method both files get the same value.
		if (isOn_infrared_light) {// 已打开-准备关闭
			SipUAApp.getInstance().speak("关闭红外模式");
			writeTxt(PATH_INFRARED, OFF);
			writeTxt(PATH_INFRARED_LIGHT, OFF);
		} else {// 已关闭-准备打开
			SipUAApp.getInstance().speak("开启红外模式");
			writeTxt(PATH_INFRARED, ON);
			writeTxt(PATH_INFRARED_LIGHT, ON);
		}
		isOn_infrared_light = !isOn_infrared_light;
	}

	// 开关手电筒
	public static void switchFlashlightLight() {
		// Screens are checked in order, the local recording screen first and the camera call
		// screen second; if one has an instance but no open camera, the method returns without
		// flipping the flag.
		if (LocalVideoRecordActivity.getsInstance() != null) {
			if(null == LocalVideoRecordActivity.getsInstance().mCameraDevice) return;
			if (isOn_flashlight_light) {// 已打开-准备关闭
				parameters = LocalVideoRecordActivity.getsInstance().mCameraDevice.getParameters();
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				LocalVideoRecordActivity.getsInstance().mCameraDevice.setParameters(parameters);
			} else {// 已关闭-准备打开
				parameters = LocalVideoRecordActivity.getsInstance().mCameraDevice.getParameters();
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				LocalVideoRecordActivity.getsInstance().mCameraDevice.setParameters(parameters);
			}

			isOn_flashlight_light = !isOn_flashlight_light;
		} else if (Z106wCameraCall.getsInstance() != null) {
			if(null == Z106wCameraCall.getsInstance().mCameraDevice) return;
			if (isOn_flashlight_light) {// 已打开-准备关闭
				parameters = Z106wCameraCall.getsInstance().mCameraDevice.getParameters();
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				Z106wCameraCall.getsInstance().mCameraDevice.setParameters(parameters);
			} else {// 已关闭-准备打开
				parameters = Z106wCameraCall.getsInstance().mCameraDevice.getParameters();
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				Z106wCameraCall.getsInstance().mCameraDevice.setParameters(parameters);
			}

			isOn_flashlight_light = !isOn_flashlight_light;
		} else if(Z106wDemoCallScreen.getInstance() == null){
			FlashUtils.getInstance().switchFlash1();
		}
	}

	// 开关警报灯
	public static void switchRedBlueLight() {
		if (isOn_Red_Blue_light) {// 已打开-准备关闭
			if (null != thread) {
				SipUAApp.getInstance().speak("关闭警报灯");
			}
			thread.stopLight();
		} else {// 已关闭-准备打开
			SipUAApp.getInstance().speak("开启警报灯");
			// The thread is created once and reused; ready() blocks until run() has built the
			// Handler, because starLight and stopLight do nothing while h is null.
			if (thread == null) {
				thread = new redAndBlueLightThread();
				thread.start();
				thread.ready();
			}
			thread.starLight();
		}
		isOn_Red_Blue_light = !isOn_Red_Blue_light;
	}

	private static final byte[] OFF = new byte[] { '0' };

	/**
	 * Returns the text with a newline after each line, e.g. a one-line file "12" gives "12\n"; a
	 * directory, a missing file or a read error gives an empty string.
	 */
	public static String ReadTxtFile(String strFilePath) {
		String path = strFilePath;
		String content = ""; // 文件内容字符串
		// 打开文件
		File file = new File(path);
		// 如果path是传递过来的参数，可以做一个非目录的判断
		if (file.isDirectory()) {
			Log.d("TestFile", "The File doesn't not exist.");
		} else {
			try {
				InputStream instream = new FileInputStream(file);
				try {
					InputStreamReader inputreader = new InputStreamReader(instream);
					BufferedReader buffreader = new BufferedReader(inputreader);
					String line = "";
					// 分行读取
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

	/**
	 * 红蓝双灯程序线程
	 */
	static class redAndBlueLightThread extends Thread {
		CountDownLatch cdl = new CountDownLatch(1);// 线程安全的计数器，在其他线程里createHandler。
		Handler h;
		final int INTERVAL_LIGHT = 200;// 闪烁时间间隔
		int count = 0;
		/**
		 * One cycle is 18 steps of 200 ms, 3.6 s in all: 0 turns both off, 1 lights red only, 2
		 * blue only, 3 both.
		 */
		int[] lights = new int[] {// 状态数组
		1, 0, 1, 0, 1, 0,// 红灯闪3次
				2, 0, 2, 0, 2, 0,// 蓝灯闪3次
				3, 0, 3, 0, 3, 0// 红蓝同时闪3次
		};

		public void run() {
			super.run();
			Looper.prepare();
			h = new Handler() {

				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == 0) {
						// count keeps growing and the modulo wraps it, e.g. count 19 gives index
						// 1, value 0, both lights off.
						int index = count % lights.length;
						int flag = lights[index];
						switch (flag) {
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
						default:
							break;
						}
						count++;

						// Each step schedules the next, so blinking goes on until message 1
						// removes the pending step.
						h.sendEmptyMessageDelayed(0, INTERVAL_LIGHT);
					} else if (msg.what == 1) {
						// Queued steps are removed before switching off so a late step cannot
						// relight; resetting count makes the next start begin with red.
						h.removeMessages(0);
						closeRedAndBlue();
						count = 0;
					}
				};
			};
			cdl.countDown();
			Looper.loop();

		}
		void starLight() {
			if (h != null) {
				h.sendEmptyMessage(0);
			}
		}
		void stopLight() {
			if (h != null) {
				h.sendEmptyMessage(1);
			}
		}
		void ready() {
			try {
				cdl.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private static void writeTxt(String path, byte[] options) {
		Log.e("lightctl", "radium light control path: " + path + ", content:" + options);
		File file = new File(path);
		try {
			// Returns without writing when the path is absent, so no regular file is created in
			// its place; any exception is printed and dropped.
			if (!file.exists()) {
				Log.e("lightctl", path + "not exist.");
				return;
			}
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(options);
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
