/*
 * Drives a repeating send of test packages from the main thread. start rebuilds packageStr, then
 * maps the mode to a cycle: 0 stops, 1 repeats every 5 seconds and 2 every 2 seconds. process
 * sends one package through the current UA and schedules message 0 on the shared handler.
 * handleMessage then calls process again, so sending continues until stop removes the pending
 * message.
 */
package com.ralrebex.settings;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.utils.LogUtil;

import org.dratevan.tools.MyLog;

public class TestPackageReceiver {

    /**
     * The default is 174 characters, and setLength changes it for the next start.
     */
    public static int length = 170 + 4;
    public static int cycle = 5;
    public static String packageStr = "";
    
    public static void setLength(int l)
    {
        length = l;
    }
    
    public static void start(int mode)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++)
        {
            // Digits repeat 0 to 9, so length 12 gives "012345678901".
            sb.append((i%10));
        }
        packageStr = sb.toString();
        MyLog.e("tester", "休眠模式start=====");
        LogUtil.makeLog("TestPackage", " TestPackageReceiver#start Mode = " + mode);
        switch (mode)
        {
            case 0:
                stop();
                break;
            case 1:
                process(5);
                break;
            case 2:
                process(2);
                break;
            default:
                break;
        }
    }

    public static void stop()
    {
        LogUtil.makeLog("TestPackage", " TestPackageReceiver#stop ");
        if (TestPackageMessageHandler.getInstance() == null) {
            TestPackageMessageHandler.createInstance();
        }
        TestPackageMessageHandler mHandler = TestPackageMessageHandler.getInstance();
        mHandler.removeMessages(0);
    }

    public static void process(int c)
    {
        LogUtil.makeLog("TestPackage", " TestPackageReceiver#process cycle = " + c);
        if (TestPackageMessageHandler.getInstance() == null) {
            TestPackageMessageHandler.createInstance();
        }
        TestPackageMessageHandler mHandler = TestPackageMessageHandler.getInstance();
        // Dropping any pending message first keeps exactly one chain alive when process is called
        // again or the mode changes.
        mHandler.removeMessages(0);
        Message message = mHandler.obtainMessage(0);
        message.arg1 = c;
        // The delay is c seconds, for example c = 5 waits 5000 ms, and arg1 carries c so the next
        // round keeps the same period.
        mHandler.sendMessageDelayed(message, c*1000);
        Receiver.GetCurUA().sendTestPackage();
    }

    public static class TestPackageMessageHandler extends Handler {

        private static TestPackageMessageHandler sInstance;

        public TestPackageMessageHandler() {
            // The handler is bound to the main looper, so every chained process call runs on the
            // main thread.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                process(msg.arg1);
            }
        }

        public static TestPackageMessageHandler getInstance() {
            return sInstance;
        }

        /**
         * It is synchronized so that concurrent first callers end up sharing a single handler
         * instance.
         */
        public synchronized static void createInstance() {
            if (sInstance == null) {
                sInstance = new TestPackageMessageHandler();
            }
        }
    }

}
