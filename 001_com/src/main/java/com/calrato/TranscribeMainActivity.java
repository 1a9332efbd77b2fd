package com.calrato;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.log.MyLog;
import com.ralrebex.media.MediaRecorderListener;
import com.ralrebex.net.util.StateChecker;
import com.ralrebex.power.MyPowerManager;
import com.ralrebex.sipua.CallHistoryDatabase;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.ui.yuvwater.utils.Utils;
import com.ralrebex.toast.MyToast;
import com.ralrebex.utils.LedManager;
import com.ralrebex.utils.MyFtpStatusImp;
import com.ralrebex.utils.Tools;
import com.ralrebex.video.FileUploadContent;
import com.ralrebex.video.VideoManagerService;
import com.ralrebex.video.http.httpInterface;
import com.ralrebex.window.MyWindowManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.dratevan.tools.Random;

public class TranscribeMainActivity extends Activity implements CameraWrapper.CamOpenOverCallback, MediaRecorderListener {

    public static final String TAG = "MainActivity";
    private PowerManager pManager;
    private PowerManager.WakeLock mWakeLock;
    private String mScreenWakeLockKey;
    private String displayName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_transcribe);
        SharedPreferences sip = SipUAApp.mContext.getSharedPreferences(sharedPrefsFile, MODE_PRIVATE);
        displayName = sip.getString("displayname", "");
        MyFtpStatusImp.getMyFtpStatusImp(SipUAApp.mContext);
        pManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Acquired in onResume() and released in onStop(), so the screen stays bright only while
        // the activity is visible.
        mWakeLock = pManager.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE), "lock");
        mCameraTexturePreview = (CameraTexturePreview) findViewById(R.id.camera_textureview);
        mCameraTexturePreview.setKeepScreenOn(true);
        cpuInfo = (TextView) findViewById(R.id.cpu_info);
        context = this;
        // Static handle for other components. It is cleared in onDestroy().
        sInstance=this;
        Receiver.setListener(this);
        openCamera();
    }

    public static TranscribeMainActivity getsInstance() {
        return sInstance;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mScreenWakeLockKey = MyPowerManager.getInstance().wakeupScreen("TranscribeMainActivity");
        MyWindowManager.getInstance().disableKeyguard(this);
        if (mWakeLock != null && !mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        MyPowerManager.getInstance().releaseScreenWakeLock(mScreenWakeLockKey);
        MyWindowManager.getInstance().reenableKeyguard(this);
    }

    /**
     * Toggles recording. On stop, the camera is stopped before the worker thread starts. The
     * worker waits 500 ms, renames the file, updates its row and then finishes the activity.
     */
    public void videoStart() {
        Log.e("marklin", "misRecord" + misRecord);
        if (misRecord) {
            Stop();
            SipUAApp.getInstance().speak("停止视频录制");
            CameraWrapper.getInstance().doStopCamera();
            // Taken before the 500 ms pause, so the stored end time does not include it.
            final long endtime = System.currentTimeMillis();
            new Thread("Thread") {
                public void run() {
                    SystemClock.sleep(500);
                    stopRecordingVideo(endtime);
                    finish();
                }
            }.start();
        } else {
            start();
        }
    }

    public void switchCamera(View view) {
        CameraWrapper.getInstance().doStopCamera(false);
        CameraWrapper.getInstance().switchCameraId();
        openCamera();
    }

    public void start() {
        misRecord = true;
        // Frames reach the recorder only while the preview callback is attached. Stop() detaches
        // it again.
        CameraWrapper.getInstance().mCamera.setPreviewCallback(CameraWrapper.getInstance().mCameraPreviewCallback);
        String path = getVideoFilePath();
        if (path != null) {
            CameraWrapper.getInstance().getmCameraPreviewCallback().startRecording(path);
            showMessage();
        } else {
            finish();
        }
    }

    public void Stop() {
        misRecord = false;
        hideMessage();
        CameraWrapper.getInstance().getmCameraPreviewCallback().stopRecording();
        if (CameraWrapper.getInstance().mCamera != null) {
            CameraWrapper.getInstance().mCamera.setPreviewCallback(null);
        }
    }

    private String mPath;
    private String mVideoName;

    /**
     * Same as getVideoFilePath() except that it does not speak the start prompt; the ten-minute
     * rollover uses it.
     */
    public String getVideoFilePath2() {
        File folder = null;
        try {
            String videoDirectoryPath = Tools.getRecordpath(SipUAApp.mContext) + File.separator + "ZedUploadFiles" + File.separator + "Video";
            folder = new File(videoDirectoryPath);
            if (!folder.exists() || folder.isFile()) {
                folder.mkdirs();
            }
            // A false result aborts with a spoken warning and returns null. Callers then finish
            // the activity.
            if (!Utils.setDbdata(folder)) {
                SipUAApp.getInstance().speak("SD卡故障或设备连接usb线，请检查!");
                return null;
            }
        } catch (Exception e) {
            SipUAApp.getInstance().speak("SD卡故障或设备连接usb线，请检查!");
            return null;
        }
        mPath = folder.toString();
        long currentTime = System.currentTimeMillis();
        // Seconds since epoch plus a placeholder that is replaced on stop. For example, 1234567 ms
        // gives "1234_end.mp4". Two files started in the same second get the same name.
        mVideoName = currentTime / 1000 + "_end" + ".mp4";
        String path = mPath + File.separator + mVideoName;
        String id = Utils.getRecordId();
        String mVideoShowName = "VIDEO" + "_" + Tools.parseUnixTimeConstainSecond(currentTime) + "_" + Settings.getUserName() + ".mp4";
        ContentValues cv = new ContentValues();
        cv.put(FIELD_NAME, mVideoName);
        cv.put(FIELD_TIME, Tools.parseTime(currentTime));
        cv.put(FIELD_PATH, path);
        cv.put(FIELD_TYPE, "0");
        cv.put(FIELD_BEGIN, currentTime);
        cv.put(FIELD_SHOWNAME, mVideoShowName);
        // Status 0 marks the file as not yet uploaded. SetData only queues rows in this state.
        cv.put(FIELD_STATUS, 0);
        cv.put(FIELD_lock, 0);
        cv.put(FIELD_fileId, id);
        CallHistoryDatabase.getInstance(SipUAApp.mContext).insert(CallHistoryDatabase.Video_Table_Name, cv);
        Log.e("markl", "path2222222222" + path);
        // Stays true while a file is open. It is cleared at rollover and in onDestroy().
        Receiver.isLocalVideo = true;
        LedManager.red();
        return path;
    }

    public String getVideoFilePath() {
        File folder = null;
        try {
            String videoDirectoryPath = Tools.getRecordpath(SipUAApp.mContext) + File.separator + "ZedUploadFiles" + File.separator + "Video";
            folder = new File(videoDirectoryPath);
            if (!folder.exists() || folder.isFile()) {
                folder.mkdirs();
            }
            if (!Utils.setDbdata(folder)) {
                SipUAApp.getInstance().speak("SD卡故障或设备连接usb线，请检查!");
                return null;
            }
        } catch (Exception e) {
            SipUAApp.getInstance().speak("SD卡故障或设备连接usb线，请检查!");
            return null;
        }
        SipUAApp.getInstance().speak("开始视频录制");
        mPath = folder.toString();
        long currentTime = System.currentTimeMillis();
        mVideoName = currentTime / 1000 + "_end" + ".mp4";
        String path = mPath + File.separator + mVideoName;
        String id = Utils.getRecordId();
        String mVideoShowName = "VIDEO" + "_" + Tools.parseUnixTimeConstainSecond(currentTime) + "_" + Settings.getUserName() + ".mp4";
        ContentValues cv = new ContentValues();
        cv.put(FIELD_NAME, mVideoName);
        cv.put(FIELD_TIME, Tools.parseTime(currentTime));
        cv.put(FIELD_PATH, path);
        cv.put(FIELD_TYPE, "0");
        cv.put(FIELD_BEGIN, currentTime);
        cv.put(FIELD_SHOWNAME, mVideoShowName);
        cv.put(FIELD_STATUS, 0);
        cv.put(FIELD_lock, 0);
        cv.put(FIELD_fileId, id);
        CallHistoryDatabase.getInstance(SipUAApp.mContext).insert(CallHistoryDatabase.Video_Table_Name, cv);
        Log.e("markl", "path2222222222" + path);
        Receiver.isLocalVideo = true;
        LedManager.red();
        return path;
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        // Back and Home are consumed, so these keys do not leave the recording screen.
        if (keycode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        if (keycode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keycode, event);
    }

    /**
     * Each new intent toggles recording on or off.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("marklin", "intent" + intent.toString());
        videoStart();
    }

    /**
     * Opens the camera off the main thread. Success arrives through cameraHasOpened(). On failure
     * it stops recording and closes out the current file.
     */
    private void openCamera() {
        new Thread() {
            public void run() {
                try {
                    CameraWrapper.getInstance().doOpenCamera(TranscribeMainActivity.this);

                } catch (Exception e) {
                    Stop();
                    Log.e("marklin", "---------22222222---------------");
                    CameraWrapper.getInstance().doStopCamera();
                    long endtime = System.currentTimeMillis();
                    if (mVideoName != null) {
                        stopRecordingVideo(endtime);
                    }
                    Log.i("marklin", "e....");
                }
            }
        }.start();

    }

    /**
     * Spins without sleeping until the TextureView has a SurfaceTexture, then starts the preview.
     * On the first open it calls videoStart() to start recording; after switchCamera() with a
     * recording running it reattaches the preview callback so the recording continues.
     */
    @Override
    public void cameraHasOpened() {
        SurfaceTexture surface;
        // Wait until the preview surface is ready
        while (true) {
            surface = mCameraTexturePreview.getSurfaceTexture();
            Log.e("markl", "surface != null" + (surface != null));
            if (surface != null) {
                break;
            }
        }
        CameraWrapper.getInstance().doStartPreview(mCameraTexturePreview.getSurfaceTexture());
        if (misRecord) {
            CameraWrapper.getInstance().mCamera.setPreviewCallback(CameraWrapper.getInstance().mCameraPreviewCallback);
        } else {
            videoStart();
        }
    }

    int time;
    TextView cpuInfo;
    private Handler mHandler = new Handler();
    /**
     * Ticks once a second while recording. Message 1 refreshes the label; once time passes 600
     * (the 601st tick), message 3 rolls over to a new file, so each file holds roughly ten
     * minutes.
     */
    Runnable myRunnable = new Runnable() {
        public void run() {
            time++;
            handlerTime.sendEmptyMessage(1);
            if (time > 600) {
                handlerTime.sendEmptyMessage(3);
            } else {
                // Removing before re-posting keeps at most one pending tick, even if showMessage()
                // has already queued one.
                mHandler.removeCallbacks(myRunnable);
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Resets the counter, shows "00:00" and schedules the first tick one second later.
     */
    private void showMessage() {
        time = 0;
        handlerTime.sendEmptyMessage(2);
        mHandler.removeCallbacks(myRunnable);
        mHandler.postDelayed(myRunnable, 1000);

    }

    private void hideMessage() {
        time = 0;
        mHandler.removeCallbacks(myRunnable);
    }

    /**
     * Formats seconds as minutes:seconds even though the first field is named h. For example, 125
     * gives "02:05" and 600 gives "10:00".
     */
    private String getStrRecordTime(int time) {
        String result;
        int h = time / 60;
        int m = time % 60;
        result = String.format(Locale.CHINA, "%02d:%02d", h, m);
        return result;
    }

    /**
     * Built during construction on the main thread, so it runs on the main looper. The sleep in
     * the rollover branch therefore blocks the UI for 500 ms.
     */
    Handler handlerTime = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                cpuInfo.setText(getStrRecordTime(time));
            }
            if (msg.what == 2) {
                cpuInfo.setText("00:00");
            }
            if (msg.what == 3) {
                // Recording time limit reached: close the current file and start a new one
                Stop();
                Receiver.isLocalVideo = false;
                SystemClock.sleep(500);
                long endtime = System.currentTimeMillis();
                stopRecordingVideo(endtime);

                // Reattaches the preview callback that Stop() cleared, then opens the next file
                // through getVideoFilePath2(), which skips the spoken start prompt.
                misRecord = true;
                CameraWrapper.getInstance().mCamera.setPreviewCallback(CameraWrapper.getInstance().mCameraPreviewCallback);

                String path = getVideoFilePath2();
                if (path != null) {
                    CameraWrapper.getInstance().getmCameraPreviewCallback().startRecording(path);
                    showMessage();
                } else {
                    finish();
                }
            }
        }
    };

    /**
     * The camera is stopped here only if recording is still active; the stop branch of
     * videoStart() has already stopped it otherwise.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Receiver.isLocalVideo = false;
        if (misRecord) {
            CameraWrapper.getInstance().doStopCamera();
        }
        mWakeLock = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
        sInstance=null;
        if (context == this) {
            context = null;
        }
        if (Receiver.getListener() == this) {
            Receiver.setListener(null);
        }
    }

    /**
     * Replaces the "_end" placeholder with a formatted current time. For example, "1234_end.mp4"
     * keeps its seconds prefix. The rename happens only if the file exists, but the row is updated
     * either way and is looked up by the old name.
     */
    private void stopRecordingVideo(long endtime) {
        // The new name uses the clock at this moment, not endtime. Only endtime is stored in the
        // end column.
        String newname = mVideoName.replace("end", "" + Tools.getStrTime4(System.currentTimeMillis()));
        File file = new File(mPath + File.separator + mVideoName);
        if (file.exists()) {
            file.renameTo(new File(mPath + File.separator + newname));
        }

        ContentValues cv = new ContentValues();
        cv.put(FIELD_END, endtime);
        cv.put(FIELD_NAME, newname);
        cv.put(FIELD_PATH, mPath + File.separator + newname);
        String name = Tools.stringFilter(mVideoName);
        CallHistoryDatabase.getInstance(SipUAApp.mContext).update(CallHistoryDatabase.Video_Table_Name, FIELD_NAME + "=" + '\'' + name + '\'', cv);
        // Callers run on worker threads, so the upload decision and its toasts are posted to the
        // main thread.
        SipUAApp.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                isUploadFiles(mPath + File.separator + newname);
            }
        });
    }

    private String mAllPath;

    /**
     * No upload and a toast when StateChecker fails. On Wi-Fi, upload if auto-upload is on.
     * Otherwise upload only if auto-upload is on and Wi-Fi-only is off; if both are on, show a
     * toast instead. Defaults are auto on and Wi-Fi-only off.
     */
    private void isUploadFiles(String path) {
        mAllPath = path;
        boolean isWifiUpload = getSharedPreferences(sharedPrefsFile, MODE_PRIVATE).getBoolean("fileWifiUpload", false);
        boolean isAutoUpload = getSharedPreferences(sharedPrefsFile, MODE_PRIVATE).getBoolean("fileAutoUpload", true);
        boolean isWifi = Tools.isWifi(SipUAApp.mContext);
        Log.e("kiki", "localvideorecord" + " wifi==" + isWifi + ",isAuto===" + isAutoUpload + ",isWifi===" + isWifiUpload);
        if (!StateChecker.check(TranscribeMainActivity.this, true)) {
            MyToast.showToast(true, TranscribeMainActivity.this, R.string.notfast_1);
            return;
        }
        if (isWifi) {

            if (isAutoUpload) {
                upload();
            }
        } else {
            if (isAutoUpload && isWifiUpload) {
                MyToast.showToast(true, TranscribeMainActivity.this, "如使用数据流量进行自动上传，请关闭仅wifi下上传开关");
            } else if (isAutoUpload && !isWifiUpload) {
                upload();
            }
        }
    }

    private final String sharedPrefsFile = "com.ralrebex.sipua_preferences";
    private List<FileUploadContent> datas = new ArrayList<FileUploadContent>();
    private List<FileUploadContent> uploaddata = new ArrayList<FileUploadContent>();
    private ArrayList<File> stringList = new ArrayList<File>();

    /**
     * Two steps per file: uploadFiles sends the file, then upload registers it with the returned
     * server path and fileId. Callbacks may arrive off the main thread, so every toast is posted.
     */
    public void upload() {

        // SetData leaves at most one entry in uploaddata, for mAllPath, and only when that row's
        // status is still "0".
        SetData(mAllPath);
        stringList.clear();
        for (int i = 0; i < uploaddata.size(); i++) {
            stringList.add(new File(uploaddata.get(i).getFilepath()));
        }
        final String token = Tools.getFileToken();
        final String htxid = DataBaseService.getInstance().getCompanyId();
        for (int j = 0; j < stringList.size(); j++) {
            final File file = stringList.get(j);
            final String localPath = file.getPath();
            httpInterface.uploadFiles(token, htxid, localPath, new httpInterface.liveUpdataFileStart() {
                @Override
                public void success(final String mServerPath, final String fileId, String FileType, String FileTime) {
                    httpInterface.upload(token, htxid, Settings.getUserName(), displayName, fileId, FileType, FileTime, mServerPath, new httpInterface.liveUpdataStart() {
                        @Override
                        public void success(final String message) {
                            /** 修改数据库表里文件上传状态 status时上传状态 */
                            DeleteDbFileRecord(message);
                            SipUAApp.getMainThreadHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(SipUAApp.mContext, "文件上传成功!", Toast.LENGTH_SHORT).show();
                                }
                            });

                        }

                        @Override
                        public void error(final String message) {
                            SipUAApp.getMainThreadHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(SipUAApp.mContext, "文件上传失败!", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void fault(final String message2) {
                            SipUAApp.getMainThreadHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(SipUAApp.mContext, "服务器连接失败,请联系管理员!", Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                    });
                }

                @Override
                public void error(final String message) {

                    SipUAApp.getMainThreadHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SipUAApp.mContext, "文件上传失败!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void fault(final String message) {
                    SipUAApp.getMainThreadHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SipUAApp.mContext, "服务器连接失败,请联系管理员!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }
    }

    /**
     * 上传成功后更改数据库中的状态
     */
    public synchronized void DeleteDbFileRecord(String path) {
        try {
            Log.d("Upload_log", "文件上传成功" + path);
            SQLiteDatabase sqLiteDatabase = CallHistoryDatabase.getInstance(TranscribeMainActivity.this).getReadableDatabase();
            long logindata = System.currentTimeMillis();
            String time1 = Tools.parseUnixTimeConstainSecond(logindata);
            ContentValues cv = new ContentValues();
            cv.put("time", time1);
            cv.put("isdelete", 0);
            cv.put("status", 1);//status1上传成功
            sqLiteDatabase.update(CallHistoryDatabase.Video_Table_Name, cv, "path = ?", new String[]{path});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param path
     * @return 结果集上传文件数据
     */
    private synchronized FileUploadContent GetUploadDbFileData(String path) {
        SQLiteDatabase sqLiteDatabase = CallHistoryDatabase.getInstance(TranscribeMainActivity.this).getReadableDatabase();
        String sql = "select * from " + CallHistoryDatabase.Video_Table_Name + " where " + FIELD_PATH + "= ? and " + FIELD_isdelete + "= '0'";
        FileUploadContent fileUploadContent = null;
        Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{path});
        MyLog.e("danzhou", "GetUploadDbFileData--------===" + cursor.getCount());
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    String path_paramsdb = cursor.getString(cursor.getColumnIndex("path"));
                    String showName = cursor.getString(cursor.getColumnIndex("showname"));
                    int status = cursor.getInt(cursor.getColumnIndex("status"));
                    int runableid = cursor.getInt(cursor.getColumnIndex("runableid"));
                    long logindata = System.currentTimeMillis();
                    Log.e("kiki", "shownameshowname" + showName);
                    Log.e("kiki", "statusstatus" + status);
                    fileUploadContent = new FileUploadContent();
                    fileUploadContent.setFilename(showName);
                    fileUploadContent.setFilestatus(String.valueOf(status));
                    fileUploadContent.setFiletime(Tools.parseUnixTime(logindata));
                    fileUploadContent.setRunableid(runableid);
                    fileUploadContent.setFilepath(path_paramsdb);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        } else if (cursor != null) {
            cursor.close();
        }
        return fileUploadContent;
    }

    /**
     * 数据更新
     *
     * @param path
     * @param runableid
     */
    private synchronized void UpdateDbFilestatus(String path, int runableid) {
        try {
            SQLiteDatabase sqLiteDatabase = CallHistoryDatabase.getInstance(SipUAApp.mContext).getReadableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(FIELD_RUNABLEID, runableid);
            sqLiteDatabase.update(CallHistoryDatabase.Video_Table_Name, cv, "path = ?", new String[]{path});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only rows with status "0" are queued. Each is tagged with a random runableid and then read
     * back, so the queued entry carries that id.
     */
    private void SetData(String path) {
        if (datas != null && datas.size() > 0) {
            datas.clear();
        }
        if (uploaddata != null && uploaddata.size() > 0) {
            uploaddata.clear();
        }
        FileUploadContent data = GetUploadDbFileData(path);
        if (data != null) {
            datas.add(data);
        }
        for (int j = 0; j < datas.size(); j++) {
            if (datas.get(j).getFilestatus().equals("0")) {
                int runableid = Random.nextInt();
                UpdateDbFilestatus(datas.get(j).getFilepath(), runableid);
                FileUploadContent data2 = GetUploadDbFileData(datas.get(j).getFilepath());
                if (data != null) {
                    uploaddata.add(data2);
                }
            }
        }
    }

    /**
     * Converts milliseconds to hh:mm:ss. For example, 3,723,000 gives "01:02:03". Hours are taken
     * modulo 60, so 60 hours shows as "00:00:00".
     */
    public static String transformHMS(long l) {
        int ss = 0;
        int mm = 0;
        int hh = 0;
        l /= 1000;
        ss = (int) (l % 60);
        l /= 60;
        mm = (int) (l % 60);
        l /= 60;
        hh = (int) (l % 60);

        String result = String.format("%02d:%02d:%02d", hh, mm, ss);
        return result;
    }

    /**
     * Static, so one lock is shared across instances. It is created on the first answered call and
     * lights the screen for a few seconds on every one; the call screen then keeps it on itself.
     */
    static PowerManager.WakeLock wl;

    @Override
    public void onCallIncoming(final String displayName, String num) {
        answerCall(displayName, num);
    }

    @Override
    public void onRecorderRelease() {

    }

    //应答电话
    private void answerCall(String name, String num) {
        Log.e("marklin", "---6666666------");
        videoStart();
        try {
            Thread.sleep(500);
        } catch (Exception e) {

        }
        CallUtil.answerCall();
        if (!VideoManagerService.getDefault().existVideoRelatedCall()) {
            try {
                Thread.sleep(1000);
            } catch (Exception e) {

            }
            Receiver.moveTop(true, num, name);
        } else if (VideoManagerService.getDefault().existVideoRelatedCall()) {
            try {
                Thread.sleep(1000);
            } catch (Exception e) {

            }
            Receiver.showCameraActivity(true, num, name);
        }
        SharedPreferences preferences = SipUAApp.mContext.getSharedPreferences(sharedPrefsFile, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_record_video", true);
        editor.commit();
        if (wl == null) {
            PowerManager pm = (PowerManager) SipUAApp.mContext.getSystemService(Context.POWER_SERVICE);
            wl = pm.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "SipUAApp.onState");
        }
        wl.acquire(3000);
        Receiver.pos(true);
    }

    private final static String FIELD_TYPE = "type";
    private final static String FIELD_TIME = "time";
    private final static String FIELD_PATH = "path";
    private final static String FIELD_NAME = "name";
    private final static String FIELD_BEGIN = "begin";
    private final static String FIELD_END = "end";
    private final static String FIELD_SHOWNAME = "showname";
    private final static String FIELD_STATUS = "status";
    private final static String FIELD_lock = "lock";
    private final static String FIELD_fileId = "fileid";
    private final static String FIELD_RUNABLEID = "runableid";
    private final static String FIELD_isdelete = "isdelete";
    CameraTexturePreview mCameraTexturePreview;
    public static Context context;
    public static TranscribeMainActivity sInstance;
    public boolean misRecord;
    long currentRec;
    /**
     * Reposts itself every second. currentRec cycles from 0 through 10, and each message sent to
     * handler starts another chain.
     */
    public Runnable timeRun = new Runnable() {

        @Override
        public void run() {
            time2++;
            handler.postDelayed(timeRun, 1000);
            ++currentRec;
            if (currentRec > 10) {
                currentRec = 0;
            }

        }
    };
    int time2 = -1;//时间

    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handler.post(timeRun);
        }
    };
}
