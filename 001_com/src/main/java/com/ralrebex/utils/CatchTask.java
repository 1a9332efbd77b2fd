package com.ralrebex.utils;

import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;

import com.ralrebex.sipua.SipUAApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Copies the main logcat buffer into a file on external storage. isRuning is the only stop signal
 * between callers and the worker thread.
 */
class CatchTask {
    private final String TAG = "logcatUtilTrace";
    
	//文件路径 ： /sdcard/com.ralrebex.sipua/yyyy-MM-dd/zedtrace_yyyy-MM-dd-HH-mm-ss.txt
    String dirName =   Environment.getExternalStorageDirectory().getAbsolutePath() 
            + File.separator + "com.ralrebex.sipua" +File.separator + getDateString() + File.separator;

    private String ADB_LOGCAT = "logcat -v time -b main";
    private String ADB_CLEAR = "logcat -c";

    private volatile boolean isRuning = false;
    /**
     * 2 * 60 * 1000 = 120000 ms, which is two minutes.
     */
    private long CATCH_TIME_OUT = 2 * 60 * 1000;

    public boolean isRuning() {
        return isRuning;
    }

    public void startTask() {
        Zed3SpeechSynthesizer.startSpeaking("begin fetch log");
        isRuning = true;
        new Thread(mCatchLogTask).start();
    }

    public void stopTask() {
        Zed3SpeechSynthesizer.startSpeaking("end fetch log");
        isRuning = false;
    }

    // 将LOG写入SD卡
   private Runnable mCatchLogTask = new Runnable() {

        public void run() {
            Process cmdExecuter = null, cmdClear = null;
            FileWriter logWriter = null;
            try {
                String logName = getLogName();
                File logDir = new File(dirName);

                // 建立目录
                if ( !logDir.exists() ) {
                    logDir.mkdirs();
                }

                // 建立文件
                File logFile = new File(logDir, logName);
                // The media scan runs only for a newly created file.
                if ( !logFile.exists() ) {
                    logFile.createNewFile();
                    //将log文件扫描到系统
                    MediaScannerConnection.scanFile(SipUAApp.getAppContext(), new String[] {logFile.getPath()}, null, null);
                }

                // 写入信息
                logWriter = new FileWriter(logFile, true);
                logWriter.write("开始抓取Log，" + logName + "\n");


                Log.i(TAG, "logcatUtilTrace----------Start adb logcat--------- ");
                Log.i(TAG, "logcatUtilTracelog ="+dirName + logName);

                // 抓取
                cmdExecuter = Runtime.getRuntime().exec(ADB_LOGCAT);

                BufferedReader br = new BufferedReader(new InputStreamReader(cmdExecuter.getInputStream()));

                String line = "";
                long startTtime = System.currentTimeMillis();

                // isRuning is checked only after readLine returns, so a stop takes effect at the
                // next logcat line.
                while ((line = br.readLine()) != null && isRuning) {
                    try {
                        // Past the timeout no more lines are written, and stopTask makes the loop
                        // end on its next pass.
                        if (System.currentTimeMillis() - startTtime < CATCH_TIME_OUT) {
                            logWriter.write(line + "\n");
                        }
                        else {
                            stopTask();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        stopTask();
                    }
                }

                //清除缓存
                cmdClear = Runtime.getRuntime().exec(ADB_CLEAR);
                cmdClear.waitFor();
                logWriter.write("停止抓取Log\n");
            }
            catch (IOException e) {
                e.printStackTrace();
                isRuning = false;
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
            finally {
                if (cmdExecuter != null) {
                    cmdExecuter.destroy();
                }
                if (cmdClear != null) {
                    cmdClear.destroy();
                }
                if (logWriter != null) {
                    try {
                        logWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    // 获取日志名称
    private String getLogName() {
        String logName = "zedtrace_" + getTimeString().trim() + ".txt";
        return logName;
    }

    private static String getTimeString() {
        // trim() in getLogName removes the spaces around the pattern, giving names like
        // zedtrace_yyyy-MM-dd-HH-mm-ss.txt.
        SimpleDateFormat formatter = new SimpleDateFormat(" yyyy-MM-dd-HH-mm-ss ");
        long systemTime = System.currentTimeMillis();
        Date curDate = new Date(systemTime);
        return formatter.format(curDate);
    }

    private static String getDateString() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        long systemTime = System.currentTimeMillis();
        Date curDate = new Date(systemTime);
        return formatter.format(curDate);
    }
}
