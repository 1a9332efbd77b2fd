/*
 * Keeps two on-device logs. A background thread runs a logcat child process that writes to one of
 * two rotating files. A separate event log is written by writeLog as timestamped, localized lines
 * in a text file whose current name is also stored through SdkJni, so it can be looked up again
 * when the file is reopened. initLog should be called first: it stores the Context used for
 * language detection and empties the logcat files. startLog and stopLog then start and stop the
 * thread. writeLog, clearLog and copyLog take objLock, so event-log writes, deletion and copying
 * never overlap. copyLog records where it put a copy, and syncLog uses that path: if the copy has
 * vanished, it clears every log and records a clear-log event.
 */
package com.dallalix.ipwsdk.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import com.dallalix.kdmipw200.ntv.SdkJni;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Silences the Lint warning about the hard-coded /mnt/sdcard paths below.
 */
@SuppressLint("SdCardPath")
public class LogUtil {
    /**
     * Set by initLog and read only by isZh. While it is null, descriptions fall back to English.
     */
    private static Context m_sContext = null;

    /**
     * The event log and the logcat files share this one directory, so every bulk delete of
     * LOG_PATH also removes logcat1.txt and logcat2.txt.
     */
    private static final String LOG_PATH = "/mnt/sdcard/ipw200/log/";
    private static final String LOGCAT_SAVE_PATH = "/mnt/sdcard/ipw200/log/";

    /**
     * Size limit for each logcat file: 100 MiB, i.e. 104,857,600 bytes. The event log has its own
     * 2 MiB limit inside writeLog.
     */
    private final static long MAX_FILE_LEN = 1024 * 1024 * 100;
    /**
     * The logcat thread sleeps this many milliseconds (10 s) between size checks on the current
     * file.
     */
    private final static int FILE_CHECK_PERIOD = 10 * 1000;
    /**
     * The two files are used in turn. When the current one outgrows MAX_FILE_LEN, the next index
     * is opened, and an index past the end wraps to 0 in openLogFileFromIndex.
     */
    private static final String[] LOG_FILE_PATH = {
            LOGCAT_SAVE_PATH + "logcat1.txt", LOGCAT_SAVE_PATH + "logcat2.txt"
    };

    /**
     * Guards startLog and stopLog so repeated calls do nothing. It is not synchronized, so start
     * and stop are expected from one thread.
     */
    private static boolean m_sbLogOpen = false;
    /**
     * The logcat child process that is running now. openLogFileFromIndex replaces it, and the
     * thread's finally block destroys it.
     */
    private static Process mDiagProcess = null;
    /**
     * Loop condition for logcatThread, cleared by stopLog together with the interrupt.
     */
    private static boolean m_sbRunThread = false;
    private static logcatThread m_logThread = null;

    /**
     * Event-log file currently in use. A null value, or a file deleted from outside, makes the
     * next writeLog open or create one.
     */
    private static File m_logFile = null;
    /**
     * Append-mode stream on m_logFile. It is null whenever no file is open.
     */
    private static FileOutputStream m_flogStream = null;
    /**
     * Path of the last copy made by copyLog. clearLog resets it and syncLog checks it.
     */
    private static String m_strDstLogPh = ""; // File log File Path

    /**
     * Event codes passed as params[0] to writeLog. Each is parsed with Integer.valueOf and matched
     * by number in getLogDescription.
     */
    public static final String LOG_TYPE_START_VIDEO_REC = "200";
    public static final String LOG_TYPE_STOP_VIDEO_REC = "201";
    public static final String LOG_TYPE_START_AUDIO_REC = "202";
    public static final String LOG_TYPE_STOP_AUDIO_REC = "203";
    public static final String LOG_TYPE_TAKE_PICTURE = "204";
    public static final String LOG_TYPE_SNAPSHOT = "205";
    public static final String LOG_TYPE_SYNC_SYS_TIME = "206";
    public static final String LOG_TYPE_AP_CONNECTED = "207";
    public static final String LOG_TYPE_AP_DISCONNECTED = "208";
    public static final String LOG_TYPE_SET_USB_FUN_UMS = "209";
    public static final String LOG_TYPE_SET_USB_FUN_MTP = "210";

    public static final String LOG_TYPE_SET_3G_NET_CFG = "220";
    public static final String LOG_TYPE_SET_3G_BASIC_CFG = "221";
    public static final String LOG_TYPE_SET_PLT_BASE_CFG = "222";
    public static final String LOG_TYPE_SET_PLT_DETAIL_CFG = "223";
    public static final String LOG_TYPE_SET_AUD_ENC_CFG = "224";
    public static final String LOG_TYPE_SET_VID_SRC_CFG = "225";
    public static final String LOG_TYPE_SET_VID_DTL_CFG = "226";
    public static final String LOG_TYPE_SET_VID_ENC_CFG = "227";
    public static final String LOG_TYPE_SET_REC_SYS_CFG = "228";
    public static final String LOG_TYPE_SET_SRC_OSD_CFG = "229";
    public static final String LOG_TYPE_SET_SD_MEM_CFG = "230";
    public static final String LOG_TYPE_SET_ENC_MODE_CFG = "231";
    public static final String LOG_TYPE_SET_FLOW_LMT_CFG = "232";
    public static final String LOG_TYPE_RESTORE_DEFAULT_CFG = "233";
    public static final String LOG_TYPE_SYS_UPGRADE = "234";
    public static final String LOG_TYPE_MODIFY_ADMIN_PWD = "235";
    public static final String LOG_TYPE_CLEAR_LOG = "236";

    /**
     * For code 300, params[1] is inserted before a literal percent sign. For example, "85" gives
     * "Power remains: 85%".
     */
    public static final String LOG_TYPE_BATTERY_LAKE_PRESSURE = "300";
    public static final String LOG_TYPE_STORAGE_EXCEEDED = "301";
    public static final String LOG_TYPE_FLOW_LIMIT_ALARM = "302";

    // 收集日志控制,用于多线程问题
    private static Object objLock = new Object();

    /**
     * Language code cached by isZh. Once it is non-empty it is never read again from the Context.
     */
    private static String s_lanCode = "";

    public static final String LOG_TYPE_INIT = "100";
    public static final String LOG_TYPE_QUIT = "101";
    public static final String LOG_TYPE_USB_ATTACHED = "102";
    public static final String LOG_TYPE_USB_DETACHED = "103";

    /**
     * Points the logcat process at a log file and returns that file's path. With bSearchFirst, it
     * scans from nIndex for an existing file still under MAX_FILE_LEN and appends to it. Without
     * it, the file at nIndex is always recreated empty.
     */
    private static String openLogFileFromIndex(int nIndex, boolean bSearchFirst) throws IOException {
        String strOpenFile = "";

        // Out-of-range indexes become 0. This is how rotation wraps: calling with 1 + 1 = 2 from
        // the last file selects logcat1.txt.
        nIndex = (nIndex < 0 || nIndex >= LOG_FILE_PATH.length) ? 0 : nIndex;

        if (bSearchFirst) {
            for (int i = nIndex; i < LOG_FILE_PATH.length; i++) {
                File fLogCat = new File(LOG_FILE_PATH[i]);
                // isFile is false for a missing file, so on a first run with neither file present
                // the scan finds nothing and falls through.
                if (fLogCat.isFile() && fLogCat.length() < MAX_FILE_LEN) {
                    // The old child is destroyed before a new one starts, so only one logcat
                    // process writes at a time.
                    if (mDiagProcess != null) {
                        mDiagProcess.destroy();
                        mDiagProcess = null;
                    }
                    // -f writes to the chosen file and -v time prefixes each entry with its time.
                    // -s silences everything except the listed specs: the DEBUG tag, plus fatal
                    // messages of every tag.
                    mDiagProcess = Runtime.getRuntime().exec("/system/bin/logcat -f " + LOG_FILE_PATH[i] + " -v time" + " -s DEBUG *:F");
                    strOpenFile = LOG_FILE_PATH[i];
                    break;
                }
            }
            // The fallback recreates logcat1.txt only when the scan started nothing and no process
            // is held. If a process is already held, nothing starts and "" is returned.
            if (strOpenFile.isEmpty() && mDiagProcess == null) {
                File fLogCat = new File(LOG_FILE_PATH[0]);
                // Deleting and recreating leaves logcat with an empty file to write into.
                if (fLogCat.exists()) {
                    fLogCat.delete();
                }
                fLogCat.createNewFile();

                if (mDiagProcess != null) {
                    mDiagProcess.destroy();
                    mDiagProcess = null;
                }
                mDiagProcess = Runtime.getRuntime().exec("/system/bin/logcat -f " + LOG_FILE_PATH[0] + " -v time" + " -s DEBUG *:F");
                strOpenFile = LOG_FILE_PATH[0];
            }
        } else {
            // The rotation path always discards the target's old content, so the file being
            // rotated into loses its previous contents.
            File fLogCat = new File(LOG_FILE_PATH[nIndex]);
            if (fLogCat.exists()) {
                fLogCat.delete();
            }
            fLogCat.createNewFile();
            if (mDiagProcess != null) {
                mDiagProcess.destroy();
                mDiagProcess = null;
            }
            mDiagProcess = Runtime.getRuntime().exec("/system/bin/logcat -f " + LOG_FILE_PATH[nIndex] + " -v time" + " -s DEBUG *:F");
            strOpenFile = LOG_FILE_PATH[nIndex];
        }
        return strOpenFile;
    }

    /**
     * Watches the active logcat file and rotates to the other file whenever the current one is
     * missing or larger than MAX_FILE_LEN.
     */
    static class logcatThread extends Thread {
        @Override
        public void run() {
            try {
                // The directory must exist first, because createNewFile in openLogFileFromIndex
                // throws IOException when the parent is missing, which would end the thread.
                File fLogCat = new File(LOGCAT_SAVE_PATH);
                if (!fLogCat.exists()) {
                    fLogCat.mkdirs();
                }
                String strFile = openLogFileFromIndex(0, true);
                // The loop ends when stopLog clears m_sbRunThread or interrupts the thread.
                while (!Thread.currentThread().isInterrupted() && m_sbRunThread) {
                    if (!strFile.isEmpty()) {
                        File fCurFile = new File(strFile);
                        // A file deleted from outside is handled like an oversized one: logging
                        // moves to the other file.
                        if (!fCurFile.exists() || fCurFile.length() > MAX_FILE_LEN) {
                            // 当前日志文件不存在或超过最大日志文件大小, 切换到下一个文件
                            for (int i = 0; i < LOG_FILE_PATH.length; i++) {
                                // Finds the current index and opens the next one. For example, if
                                // logcat2.txt (index 1) is too big, index 2 is clamped to 0 and
                                // logcat1.txt is recreated empty.
                                if (strFile.equals(LOG_FILE_PATH[i])) {
                                    strFile = openLogFileFromIndex(i + 1, false);
                                    break;
                                }
                            }
                        }
                    }
                    // An interrupt from stopLog during this sleep throws InterruptedException,
                    // which ends the loop without waiting for the period to pass.
                    Thread.sleep(FILE_CHECK_PERIOD);
                }
            } catch (IOException e) {
            } catch (InterruptedException e) {
            } finally {
                // Runs on every exit path, so no logcat child outlives the thread, unless a newer
                // thread has taken over the process.
                if (mDiagProcess != null && (m_logThread == null || m_logThread == this)) {
                    mDiagProcess.destroy();
                    mDiagProcess = null;
                }
            }
        }
    }

    /**
     * Stores the Context for language detection and truncates the two logcat files. It first calls
     * KdUtil.killProc with the logcat binary path.
     */
    public static void initLog(Context context) {
        try {
            // 清空已存的logcat文件
            KdUtil.killProc("/system/bin/logcat");
            // Opening a FileOutputStream without append truncates an existing file to zero length
            // but keeps the file. Files that do not exist are left uncreated.
            File fLogCat1 = new File(LOG_FILE_PATH[0]);
            File fLogCat2 = new File(LOG_FILE_PATH[1]);
            FileOutputStream osw = null;
            if (fLogCat1.exists()) {
                osw = new FileOutputStream(fLogCat1);
                osw.flush();
                osw.close();
            }
            if (fLogCat2.exists()) {
                osw = new FileOutputStream(fLogCat2);
                osw.flush();
                osw.close();
            }
            // The Context is stored only if the truncation succeeds. After an exception it stays
            // null and every description is in English.
            m_sContext = context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a fresh logcat thread. The thread is never restarted; each start creates a new
     * instance.
     */
    public static void startLog() {
        if (!m_sbLogOpen) {
            m_sbRunThread = true;
            m_logThread = new logcatThread();
            m_logThread.start();

            m_sbLogOpen = true;
        }
    }

    /**
     * Asks the thread to stop. It returns at once, and the thread shuts down the logcat process on
     * its own in its finally block.
     */
    public static void stopLog() {
        if (m_sbLogOpen) {
            m_sbRunThread = false;
            m_logThread.interrupt();
            // Nulling the field before the thread exits lets its finally block see null and
            // destroy the process. If startLog runs first, the field points to the new thread, and
            // the old one leaves the process alone.
            m_logThread = null;

            m_sbLogOpen = false;
        }
    }

    public static boolean isLogStarted() {
        return m_sbLogOpen;
    }

    /**
     * Appends one event line to the current event log, rotating or creating the file first.
     * params[0] must be a numeric code, otherwise Integer.valueOf throws NumberFormatException out
     * of this method. params[1] is optional extra text.
     */
    public static void writeLog(final String[] params) {

        synchronized (objLock) {
            // 判断记录日志的文件是否存在,如果超过指定大小则删除重新创建
            if (m_logFile != null && m_logFile.exists()) {
                // The event-log limit is 2 MiB, i.e. 2,097,152 bytes. Past it, the file is deleted
                // and the stored name is cleared so that a new file is started below.
                if (m_logFile.length() > 1024 * 1024 * 2) {
                    // 关闭文件句柄
                    if (m_flogStream != null) {
                        try {
                            m_flogStream.flush();
                            m_flogStream.close();
                            m_flogStream = null;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    m_logFile.delete();
                    m_logFile = null;
                    // 文件日志已到最大值, 日志文件名置空
                    SdkJni.PuMnSetLogFileNm("");
                    Log.d("TAG-APK-LOG", "src log file exceeded max size!");
                }
            }
            Date curDate = new Date();
            String timeLog = "";
            String descLog = "";
            String file_name = "";
            // Runs on the first write, after rotation, or after the file was removed from outside
            // the class.
            if (m_logFile == null || (m_logFile != null && !m_logFile.exists())) {
                try {
                    if (m_flogStream != null) {
                        m_flogStream.flush();
                        m_flogStream.close();
                        m_flogStream = null;
                    }
                    try {
                        if (m_logFile != null) {
                            m_logFile.delete();
                            m_logFile = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    File fLogPh = new File(LOG_PATH);
                    if (!fLogPh.exists()) {
                        fLogPh.mkdirs();
                    }

                    // A non-empty stored name resumes that file across restarts. An empty name
                    // triggers the cleanup below.
                    file_name = SdkJni.PuMnGetLogFileNm();
                    if (file_name.isEmpty()) {
                        // 文件日志名为空, 已到最大文件值
                        File fileLst[] = fLogPh.listFiles();
                        // Deletes every plain file in the directory, which includes the logcat
                        // files because they share LOG_PATH.
                        for (int i = 0; i < fileLst.length; i++) {
                            if (fileLst[i].isFile()) {
                                fileLst[i].delete();
                            }
                        }
                    } else {
                        m_logFile = new File(file_name);
                    }

                    // A new file is needed when there is no stored name or the named file is gone.
                    // Its name is LOG_PATH plus 14 timestamp digits (yyyyMMddHHmmss) plus ".txt".
                    if (file_name.isEmpty() || (m_logFile != null && !m_logFile.exists())) {
                        SimpleDateFormat dtFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                        file_name = LOG_PATH + "";
                        file_name += dtFormat.format(curDate);
                        file_name += ".txt";
                        m_logFile = new File(file_name);
                    }
                    if (!m_logFile.exists()) {
                        m_logFile.createNewFile();
                        // setWritable(true, false) grants write permission to all users, not only
                        // the owner.
                        m_logFile.setWritable(true, false);
                    }
                    if (m_logFile.exists()) {
                        // Append mode, so a resumed file keeps its earlier lines.
                        m_flogStream = new FileOutputStream(m_logFile, true);
                        m_flogStream.flush();
                        // 文件日志已有, 记录当前文件日志名
                        SdkJni.PuMnSetLogFileNm(file_name);
                        Log.d("TAG-APK-LOG", "src log file has been created, file name: " + file_name);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // 文件日志已有, 直接加入日志
            if (m_flogStream != null) {
                try {
                    SimpleDateFormat dtFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    // Each line has the form "yyyy-MM-dd HH:mm:ss*description\r\n". For example,
                    // {"300","85"} yields the timestamp, then "*Power remains: 85%" or its Chinese
                    // form.
                    timeLog = dtFormat.format(curDate) + "*";
                    timeLog.trim();
                    if (params.length > 1) {
                        descLog = getLogDescription(Integer.valueOf(params[0]), params[1]);
                    } else {
                        descLog = getLogDescription(Integer.valueOf(params[0]), "");
                    }

                    timeLog += (descLog + "\r\n");
                    // Lines are encoded as GB2312 so the Chinese descriptions stay in one
                    // byte-oriented charset. Anything reading the file must decode it with GB2312.
                    m_flogStream.write(timeLog.getBytes("gb2312"));
                    m_flogStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Decides between Chinese and English descriptions from the Context locale's language. Without
     * a Context, the code stays empty, is retried on every call, and the result is false.
     */
    private static boolean isZh() {
        if (s_lanCode.isEmpty()) {
            if (m_sContext != null) {
                Resources resources = m_sContext.getResources();
                Configuration conf = resources.getConfiguration();
                s_lanCode = conf.locale.getLanguage();
                Log.d("isZh", "locale.getLanguage() : " + s_lanCode);
            }
        }

        if (s_lanCode.endsWith("zh")) {
            return true;
        }
        return false;
    }

    /**
     * Maps an event code to display text. Only codes 200 to 205 and 300 use strExParam. Unknown
     * codes return "", which writeLog still writes as a bare timestamp line.
     */
    public static String getLogDescription(int nLogType, String strExParam) {
        String str = "";

        if (isZh()) {
            switch (nLogType) {
                case 100:
                    str = "系统开机启动";
                    break;
                case 101:
                    str = "系统关机退出";
                    break;
                case 102:
                    str = "USB接入设备";
                    break;
                case 103:
                    str = "USB拔出设备";
                    break;

                case 200:
                    str = String.format("开始录像: %s", strExParam);
                    break;
                case 201:
                    str = String.format("结束录像: %s", strExParam);
                    break;
                case 202:
                    str = String.format("开始录音: %s", strExParam);
                    break;
                case 203:
                    str = String.format("结束录音: %s", strExParam);
                    break;
                case 204:
                    str = String.format("拍照: %s", strExParam);
                    break;
                case 205:
                    str = String.format("抓拍: %s", strExParam);
                    break;
                case 206:
                    str = "同步时间到设备";
                    break;
                case 207:
                    str = "已连接到WIFI热点";
                    break;
                case 208:
                    str = "已从WIFI热点断开";
                    break;
                case 209:
                    str = "切换移动磁盘模式";
                    break;
                case 210:
                    str = "切换便携设备模式";
                    break;
                case 220:
                    str = "无线网络参数设置成功";
                    break;
                case 221:
                    str = "3G参数设置成功";
                    break;
                case 222:
                    str = "平台基本参数设置成功";
                    break;
                case 223:
                    str = "平台高级参数设置成功";
                    break;
                case 224:
                    str = "音频编码参数设置成功";
                    break;
                case 225:
                    str = "视频源基本参数设置成功";
                    break;
                case 226:
                    str = "视频源高级参数设置成功";
                    break;
                case 227:
                    str = "视频编码参数设置成功";
                    break;
                case 228:
                    str = "录像参数设置成功";
                    break;
                case 229:
                    str = "字幕参数设置成功";
                    break;
                case 230:
                    str = "sd卡存储策略参数设置成功";
                    break;
                case 231:
                    str = "编码模式参数设置成功";
                    break;
                case 232:
                    str = "流量参数设置成功";
                    break;
                case 233:
                    str = "恢复系统默认配置";
                    break;
                case 234:
                    str = "系统升级";
                    break;
                case 235:
                    str = "修改管理员密码成功";
                    break;
                case 236:
                    str = "日志清除";
                    break;
                case 300:
                    str = String.format("电量剩余: %s%%", strExParam);
                    break;
                case 301:
                    str = "磁盘满, 存储溢出";
                    break;
                case 302:
                    str = "流量告警";
                    break;
                default:
                    break;
            }
        } else {
            switch (nLogType) {
                case 100:
                    str = "System started";
                    break;
                case 101:
                    str = "System shutted down";
                    break;
                case 102:
                    str = "USB attached";
                    break;
                case 103:
                    str = "USB detached";
                    break;

                case 200:
                    str = String.format("Video recording started: %s", strExParam);
                    break;
                case 201:
                    str = String.format("Video recording stopped: %s", strExParam);
                    break;
                case 202:
                    str = String.format("Audio recording started: %s", strExParam);
                    break;
                case 203:
                    str = String.format("Audio recording stopped: %s", strExParam);
                    break;
                case 204:
                    str = String.format("Photo taken: %s", strExParam);
                    break;
                case 205:
                    str = String.format("Captured: %s", strExParam);
                    break;
                case 206:
                    str = "Synchronize (PC) time to device";
                    break;
                case 207:
                    str = "System is connected to a Wi-Fi hotspot";
                    break;
                case 208:
                    str = "System is disconnected from the Wi-Fi hotspot";
                    break;
                case 209:
                    str = "System is switched to UMS mode";
                    break;
                case 210:
                    str = "System is switched to MTP mode";
                    break;
                case 220:
                    str = "Wireless network parameters are configured";
                    break;
                case 221:
                    str = "3G parameters are configured";
                    break;
                case 222:
                    str = "Basic platform parameters are configured";
                    break;
                case 223:
                    str = "Advanced platform parameters are configured";
                    break;
                case 224:
                    str = "Audio encoding parameters are configured";
                    break;
                case 225:
                    str = "Basic video source parameters are configured";
                    break;
                case 226:
                    str = "Advanced video source parameters are configured";
                    break;
                case 227:
                    str = "Video encoding parameters are configured";
                    break;
                case 228:
                    str = "Recording parameters are configured";
                    break;
                case 229:
                    str = "OSD parameters are configured";
                    break;
                case 230:
                    str = "SD storage policy parameters are configured";
                    break;
                case 231:
                    str = "Encoding mode parameters are configured";
                    break;
                case 232:
                    str = "Data usage parameters are configured";
                    break;
                case 233:
                    str = "Restored system default configs";
                    break;
                case 234:
                    str = "System is upgraded";
                    break;
                case 235:
                    str = "Administrator password has been changed";
                    break;
                case 236:
                    str = "Log cleared";
                    break;
                case 300:
                    str = String.format("Power remains: %s%%", strExParam);
                    break;
                case 301:
                    str = "Storage overflows because disks are full";
                    break;
                case 302:
                    str = "Data usage warning";
                    break;
                default:
                    break;
            }
        }

        return str;
    }

    /**
     * Removes the open event log, the last copy, and every file in LOG_PATH, then clears the
     * stored name so the next writeLog starts a new timestamped file.
     */
    public static void clearLog() {
        synchronized (objLock) {
            try {
                if (m_logFile != null && m_logFile.exists()) {
                    // 关闭文件句柄
                    if (m_flogStream != null) {
                        m_flogStream.flush();
                        m_flogStream.close();
                        m_flogStream = null;
                    }
                    m_logFile.delete();
                    m_logFile = null;
                }

                // Resetting the copy path means syncLog no longer checks for it.
                if (m_strDstLogPh != null && !m_strDstLogPh.isEmpty()) {
                    File log_file = new File(m_strDstLogPh);
                    if (log_file.exists()) {
                        log_file.delete();
                    }
                    m_strDstLogPh = "";
                }

                // The logcat files sit in this directory too, so they are deleted here even while
                // logcat is writing to them.
                File fLogPh = new File(LOG_PATH);
                if (fLogPh.exists()) {
                    File fileLst[] = fLogPh.listFiles();
                    for (int i = 0; i < fileLst.length; i++) {
                        if (fileLst[i].isFile()) {
                            fileLst[i].delete();
                        }
                    }
                }

                // 日志文件名置空
                SdkJni.PuMnSetLogFileNm("");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the current event log into dstPath + "log/" as "log-<stem>.dat" and remembers that
     * path for syncLog. dstPath is concatenated directly, so it needs its own trailing separator.
     */
    public static void copyLog(String dstPath) {
        synchronized (objLock) {
            if (m_logFile != null && m_logFile.exists()) {
                InputStream inStream = null;
                OutputStream outStream = null;
                try {
                    File log_ph = new File(dstPath + "log" + File.separator);
                    if (!log_ph.exists()) {
                        log_ph.mkdirs();
                    }
                    String file_ps = SdkJni.PuMnGetLogFileNm();
                    // Strips the directory prefix and the extension from the stored name. For
                    // example, LOG_PATH + "X.txt" becomes "X", giving "log-X.dat".
                    file_ps = file_ps.replace(LOG_PATH, "");
                    file_ps = file_ps.replace(".txt", "");
                    // The path is recorded before copying starts, so it stays set even if the copy
                    // then fails.
                    m_strDstLogPh = log_ph + File.separator + "log-" + file_ps + ".dat";
                    inStream = new BufferedInputStream(new FileInputStream(m_logFile));
                    outStream = new BufferedOutputStream(new FileOutputStream(m_strDstLogPh));
                    byte[] buff = new byte[4096];
                    int len = 0;
                    // Copies in 4096-byte chunks until read returns -1 at end of file.
                    while ((len = inStream.read(buff)) != -1) {
                        outStream.write(buff, 0, len);
                        outStream.flush();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                } finally {
                    try {
                        if (inStream != null) {
                            inStream.close();
                        }
                        if (outStream != null) {
                            outStream.close();
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Does nothing until copyLog has recorded a copy. Once that copy has disappeared from the
     * destination, it wipes all local logs and records a single clear-log event.
     */
    public static void syncLog() {
        if (m_strDstLogPh != null && !m_strDstLogPh.isEmpty()) {
            File fLog = new File(m_strDstLogPh);
            if (!fLog.exists()) {
                LogUtil.clearLog();
                LogUtil.writeLog(new String[]{LogUtil.LOG_TYPE_CLEAR_LOG});
            }
        }
    }
}
