/*
 * Sends test packets on a repeating timer chosen by the sleep mode. start saves the mode, builds
 * packageStr as length digits counting 0 to 9 over and over, and then either starts the loop or
 * stops it. process posts a delayed message to a main-looper handler and sends one packet through
 * Receiver.GetCurUA(); when the message arrives, the handler calls process again with the same
 * cycle, and this repeats until stop removes the pending message. packageStr, length and the
 * handler are static state shared by all callers.
 */
package com.ralrebex.sipua.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralrebex.sipua.sharedpreferences.SharedPreferencesUtil;
import com.ralrebex.utils.LogUtil;

/**
 * 测试Test Package 类
 *
 */
public class TestPackageReceiver {

	public static String packageStr = "";
	/**
	 * start reads this as the number of digits in packageStr, so setLength takes effect at the
	 * next start.
	 */
	public static int length = 174;
	public static int cycle = 5;

	public static void setLength(int length) {
		TestPackageReceiver.length = length;
	}

	public static void setCycle(int cycle) {
		TestPackageReceiver.cycle = cycle;
	}

	/**
	 * The cycle is given in seconds; each call queues the next one before it sends its own packet.
	 */
	public static void process(final int cycle) {
		LogUtil.makeLog("TestPackage", " TestPackageReceiver#process cycle = " + cycle);

		// 按周期延迟再次发送测试包
		if (TestPackageMessageHandler.getInstance() == null) {
			TestPackageMessageHandler.createInstance();
		}
		TestPackageMessageHandler handler = TestPackageMessageHandler.getInstance();
		// Clearing any pending message first keeps a single loop running when start or process is
		// called again.
		handler.removeMessages(com.ralrebex.sipua.ui.TestPackageReceiver.TestPackageMessageHandler.MSG_DELAYED_SEND_PACKAGE);
		Message msg = handler.obtainMessage(com.ralrebex.sipua.ui.TestPackageReceiver.TestPackageMessageHandler.MSG_DELAYED_SEND_PACKAGE);
		msg.arg1 = cycle;
		// Converts seconds to milliseconds, e.g. a cycle of 5 gives 5000 ms.
		handler.sendMessageDelayed(msg, cycle * 1000);
		Receiver.GetCurUA().sendTestPackage();
	}

	// 按休眠模式启动或停止测试包发送
	public static void start(int sleepMode) {
		SharedPreferencesUtil.setSleepMode(sleepMode);
		StringBuffer sb = new StringBuffer();
		// For length 12 this yields "012345678901"; a length of 0 or less leaves packageStr empty.
		for (int i = 0; i < length; i++) {
			int j = i % 10;
			sb.append(j);
		}

		packageStr = sb.toString();

		LogUtil.makeLog("TestPackage", " TestPackageReceiver#start Mode = " + sleepMode);

		// Any value other than the three modes neither schedules nor stops, so a loop that is
		// already running continues.
		switch (sleepMode) {
			case SharedPreferencesUtil.SLEEP_MODE_3:
				process(2);
				break;
			case SharedPreferencesUtil.SLEEP_MODE_2:
				process(5);
				break;
			case SharedPreferencesUtil.SLEEP_MODE_1:
				stop();
				break;
			default:
				break;
		}
	}

	public static void stop() {
		LogUtil.makeLog("TestPackage", " TestPackageReceiver#stop stop");

		// The handler is created if needed, so stop works even before any start and always has an
		// instance to clear.
		if (TestPackageMessageHandler.getInstance() == null) {
			TestPackageMessageHandler.createInstance();
		}
		TestPackageMessageHandler handler = TestPackageMessageHandler.getInstance();
		handler.removeMessages(com.ralrebex.sipua.ui.TestPackageReceiver.TestPackageMessageHandler.MSG_DELAYED_SEND_PACKAGE);
	}

	public static class TestPackageMessageHandler extends Handler {
		public static final int MSG_DELAYED_SEND_PACKAGE = 0;
		
		private static TestPackageMessageHandler sInstance = null;

		public TestPackageMessageHandler() {
			// Binding to the main looper makes handleMessage, and so each repeated send, run on
			// the main thread whatever thread called start.
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_DELAYED_SEND_PACKAGE:
					// arg1 carries the cycle, so the loop keeps the period it was started with.
					process(msg.arg1);
					break;
				default:
					break;
			}
		}
		
		public static TestPackageMessageHandler getInstance() {
			return sInstance;
		}
		
		/**
		 * The lock and the recheck ensure that two threads racing past the null check in process
		 * or stop still create only one handler.
		 */
		public synchronized static void createInstance() {
			if (sInstance == null) {
				sInstance = new TestPackageMessageHandler();
			}
		}
	}
}
