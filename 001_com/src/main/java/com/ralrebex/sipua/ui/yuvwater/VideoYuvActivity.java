/*
 * Records camera video to local files that can be queued for upload. When the preview surface is
 * created, camera 0 opens, a preview starts and recording begins into a new file. A database row
 * is inserted for that file, and a one-second handler tick counts and shows the elapsed time. The
 * file is split after 600 counted seconds. A new intent toggles recording; stopping renames the
 * file, updates its row, finishes the activity and then, depending on preferences and network,
 * hands the file to the upload thread. The static file name and directory link each start to its
 * later rename, and misRecord decides whether videoStart starts or stops.
 */
package com.ralrebex.sipua.ui.yuvwater;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ralrebex.location.MemoryMg;
import com.ralrebex.log.MyLog;
import com.ralrebex.net.util.StateChecker;
import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.CallHistoryDatabase;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.yuvwater.monitor.CameraWrapper;
import com.ralrebex.sipua.ui.yuvwater.utils.Logger1;
import com.ralrebex.sipua.ui.yuvwater.utils.Utils;
import com.ralrebex.sipua.welcome.AutoLoginService;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.toast.MyToast;
import com.ralrebex.utils.LedManager;
import com.ralrebex.utils.MyFtpStatusImp;
import com.ralrebex.utils.Tools;
import com.ralrebex.video.FileUploadContent;
import com.ralrebex.video.UploadHandlerThread;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.dratevan.tools.Random;

public class VideoYuvActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Directory of the current recording, set in getVideoFilePath and read again when the file is
     * renamed and uploaded.
     */
    private static String mPath;

    private SurfaceView surfaceView;

    private View rlRoot;
    /**
     * Set in onCreate and cleared in onDestroy so other code can reach the running activity
     * through getsInstance.
     */
    public static VideoYuvActivity sInstance;

    private TextView mBtStart;
    private Button mBtPause;
    /**
     * Seconds counted by myRunnable since the current file started; paused seconds are not
     * counted.
     */
    private int mRecordTime;

    boolean isPause;
    String newVideoPath;
    private Handler mHandler = new Handler();

    /**
     * Spoken start announcement flag: true from onCreate so the first file announces itself, false
     * after a split so a new segment starts silently.
     */
    private boolean isBOBAO = false;
    /**
     * Name of the file being recorded, still holding the literal "end" placeholder that
     * stopRecordingVideo replaces.
     */
    private static String mVideoName;
    /**
     * Path of the file last passed to isUploadFiles; upload reads it later, possibly from a dialog
     * button.
     */
    private String mAllPath;
    private final String sharedPrefsFile = "com.ralrebex.sipua_preferences";
    /**
     * Per-second tick on the main-thread handler. While paused it still reposts but does not
     * count, so the label and the 600-second split follow recorded time only.
     */
    Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isPause) {
                mRecordTime++;
                Log.e("yuvrec","mRecordTime--------------------" + mRecordTime);
                mBtStart.setText(getStrRecordTime(mRecordTime));
                // Split the recording into a new file after 600 seconds
                if (mRecordTime > 600){
                    // Split path: clear the flags so the following videoStart opens a new file
                    // instead of stopping, and stop the recorder without releasing the camera so
                    // preview can restart at once.
                    isBOBAO = false;
                    misRecord = false;
                    Receiver.isLocalVideo = false;
                    CameraWrapper.getInstance().stopRecording();
                    CameraWrapper.getInstance().pausePreview();
                    long endtime = System.currentTimeMillis();
                    // Waits 500 ms before renaming the finished file, matching the wait in
                    // videoSopt.
                    SystemClock.sleep(500);
                    stopRecordingVideo(endtime);
                    CameraWrapper.getInstance().startPreview();
                    try {
                        videoStart();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Removing before reposting keeps exactly one pending tick, even though videoStart
            // above has just posted its own.
            mHandler.removeCallbacks(myRunnable);
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_yuv_main);
        MyFtpStatusImp.getMyFtpStatusImp(SipUAApp.mContext);
        sInstance = this;
        // The first recording of this activity speaks its start announcement.
        isBOBAO = true;
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    public static VideoYuvActivity getsInstance() {
        return sInstance;
    }


    private void initView() {

        surfaceView = (SurfaceView) findViewById(R.id.surface);
        rlRoot = findViewById(R.id.rl_root);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    // Landscape layout; this also starts recording, so if the surface is created
                    // while misRecord is true, videoStart stops the recording and the activity
                    // finishes instead.
                    initCamera(false);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        surfaceView.setKeepScreenOn(true);
        mBtStart = (TextView) findViewById(R.id.bt_start);
        mBtPause = (Button) findViewById(R.id.bt_pause);
        mBtPause.setOnClickListener(this);
    }

    /**
     * A new intent toggles recording through videoStart: it stops and finishes when recording,
     * otherwise it starts a new file.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("yuvrec", "intent" + intent.toString());
        try {
            videoStart();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The screen orientation is set before the camera opens, and the preview is paused and
     * restarted before recording starts through videoStart.
     */
    private void initCamera(boolean isPort) throws IOException {
        CameraWrapper.getInstance().setScreenPort(isPort);
        changeSurfaceView(isPort);
        CameraWrapper.getInstance().setCameraId(0).doOpenCamera(surfaceView);
        CameraWrapper.getInstance().pausePreview();
        CameraWrapper.getInstance().startPreview();
        videoStart();
    }

    /**
     * Scales the surface to the largest 720x1280 (portrait) or 1280x720 (landscape) box that fits
     * the root. For example, a 1080x1920 root in landscape gives min(1920/720, 1080/1280) =
     * 0.84375, so the surface becomes 1080x607.
     */
    private void changeSurfaceView(boolean isPort) {
        int width = rlRoot.getMeasuredWidth();
        int height = rlRoot.getMeasuredHeight();
        Logger1.d("TAG", "changeSurfaceView" + width + "*" + height);
        if (isPort) {
            float scale = Math.min(height / 1280f, width / 720f);
            surfaceView.getLayoutParams().width = (int) (720 * scale);
            surfaceView.getLayoutParams().height = (int) (1280 * scale);
            surfaceView.requestLayout();
        } else {
            float scale = Math.min(height / 720f, width / 1280f);
            surfaceView.getLayoutParams().width = (int) (1280 * scale);
            surfaceView.getLayoutParams().height = (int) (720 * scale);
            surfaceView.requestLayout();
        }
    }


    /**
     * Builds the path for a new recording and registers it. It creates the Video directory, names
     * the file from the terminal number (used twice) and the start time in seconds, inserts a row
     * with status 0, lock 0 and a new file id, and then sets the local-video flag and red LED. For
     * a start time of 1700000000123 ms, the name holds 1700000000 followed by the "end"
     * placeholder.
     */
    public String getVideoFilePath() {
        if (isBOBAO) {
            SipUAApp.getInstance().speak("开始视频录制");
        }
        File file = new File(Tools.getRecordpath(SipUAApp.mContext) + File.separator + "ZedUploadFiles" + File.separator + "Video");
        // Creates the directory when it is missing or when a plain file has that path.
        if (!file.exists() || file.isFile()) {
            file.mkdirs();
        }
        Utils.setDbdata(file);

        mPath = file.toString();
        long begin = System.currentTimeMillis();
        mVideoName = "UPLOAD_VIDEO-" + MemoryMg.getInstance().TerminalNum + "-" + MemoryMg.getInstance().TerminalNum + "-" +
                begin / 1000L + "-end--ip_address-ALL-mkv.mp4";
        String absFilePath = mPath + File.separator + mVideoName;
        String videofile_id = Utils.getRecordId();
        String showname = "VIDEO_" + System.currentTimeMillis() + "_" + Settings.getUserName() + ".mp4";

        ContentValues values = new ContentValues();
        values.put("name", mVideoName);
        values.put("time", Tools.parseTime(begin));
        values.put("path", absFilePath);
        values.put("type", "0");
        values.put("begin", begin);
        values.put("showname", showname);
        values.put("status", 0);
        values.put("lock",0);
        values.put("fileid", videofile_id);
        CallHistoryDatabase.getInstance(SipUAApp.mContext).insert(CallHistoryDatabase.Video_Table_Name, values);
        Log.e("yuvpath","path2222222222" + absFilePath);
        Receiver.isLocalVideo = true;
        LedManager.red();
        return absFilePath;
    }

    boolean misRecord;
    /**
     * Toggles recording: with misRecord set it stops and finishes, otherwise it starts a new file,
     * resets the counter and label, clears pause and restarts the tick.
     */
    private void videoStart() throws IOException {
        Log.e("yuvrec","misRecord"+misRecord);
        if (misRecord) {
            videoSopt();
        } else {
            misRecord = true;
            newVideoPath = getVideoFilePath();
            CameraWrapper.getInstance().startRecording(newVideoPath);
            mRecordTime = 0;
            mBtStart.setText("00:00");
            isPause = false;
            mHandler.removeCallbacks(myRunnable);
            mHandler.postDelayed(myRunnable, 1000);
        }


    }

    /**
     * Finalizes a recording. Every "end" in the name is replaced by the current formatted time,
     * and the file is renamed only if it exists. The row matched by the old name then gets the end
     * time and new name and path even when no rename happened. endtime is the stop moment, while
     * the name uses the later current time.
     */
    private void stopRecordingVideo(long endtime) {
        String newVideoName = mVideoName.replace("end", "" + Tools.getStrTime4
                (System.currentTimeMillis()));

        File file = new File(mPath + File.separator + mVideoName);
        if (file.exists()) {
            file.renameTo(new File(mPath + File.separator + newVideoName));
        }

        // 更新数据库
        ContentValues values = new ContentValues();
        values.put("end", endtime);
        values.put("name", newVideoName);
        values.put("path", mPath + File.separator + newVideoName);
        // The row was inserted under mVideoName, so the lookup uses that old name after filtering
        // it for the SQL string.
        String mVideoName2 = Tools.stringFilter(mVideoName);
        CallHistoryDatabase.getInstance(SipUAApp.mContext).update(
                CallHistoryDatabase.Video_Table_Name, "name='" + mVideoName2 + "'", values);
        // The upload check may show a dialog or toast, and videoSopt calls this off the main thread.
        SipUAApp.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                isUploadFiles(mPath + File.separator + newVideoName);
            }
        });
    }

    /**
     * Chooses whether to upload with the preferences "fileAutoUpload" (default true) and
     * "fileWifiUpload" (default false). If the state check fails it shows a toast; on Wi-Fi it
     * uploads when auto upload is on. On mobile data with auto upload on, it asks once through a
     * dialog when Wi-Fi-only is off, and shows a toast when Wi-Fi-only is on.
     */
    private void isUploadFiles(String filepath) {
        mAllPath = filepath;

        boolean ischeckwifi = getSharedPreferences(sharedPrefsFile,
                Context.MODE_PRIVATE).getBoolean("fileWifiUpload", false);
        boolean ischeck = getSharedPreferences(sharedPrefsFile, MODE_PRIVATE).getBoolean("fileAutoUpload", true);

        boolean iswifi = Tools.isWifi(SipUAApp.mContext);

        Log.e("uploader", "localvideorecord wifi==" + iswifi + ",isAuto===" + ischeck
                + ",isWifi===" + ischeckwifi);

        if (!StateChecker.check(VideoYuvActivity.this, true)) {
            MyToast.showToast(true, VideoYuvActivity.this, R.string.notfast_1);
        } else if (iswifi) {
            if (ischeck) {
                upload();
            }
        } else {
            // Tools.isFirstUpload is a static flag: once set, later files on mobile data upload
            // without a dialog through the last branch.
            if (ischeck && !ischeckwifi && !Tools.isFirstUpload) {
                Tools.isFirstUpload = true;
                new AlertDialog.Builder(VideoYuvActivity.this)
                        .setTitle(R.string.tip)
                        .setMessage(
                                getResources().getString(R.string.updata_video_notify))
                        .setPositiveButton(
                                getResources().getString(R.string.delete_ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                        upload();

                                    }
                                }).setNegativeButton(getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Cancel resets the flag so the dialog can show again and also
                                // turns auto upload off in preferences.
                                Tools.isFirstUpload = false;
                                getSharedPreferences(sharedPrefsFile,
                                        Context.MODE_PRIVATE).edit().putBoolean("fileAutoUpload", false).commit();
                            }
                        }).show();
            } else if (ischeck && ischeckwifi) {
                MyToast.showToast(true, VideoYuvActivity.this, "如使用数据流量进行自动上传，请关闭仅wifi下上传开关");
            } else if (ischeck && !ischeckwifi && Tools.isFirstUpload) {
                upload();
            }
        }
    }

    /**
     * Queues the file in mAllPath when an upload server address is set; otherwise it only shows a
     * toast. SetData fills uploaddata with at most one entry, so the loop sends that file and its
     * runnable id to UploadHandlerThread.
     */
    public void upload() {
        // Runs on the main thread: stopRecordingVideo posts the upload check there.
        DeviceInfo.IP_FTP = AutoLoginService.getDefault().getUploadIp();

        if (TextUtils.isEmpty(DeviceInfo.IP_FTP)) {
            SipUAApp.getMainThreadHandler().post(new Runnable() {

                @Override
                public void run() {
                    MyToast.showToast(true, SipUAApp.mContext, "未配置上传服务器地址!");
                }
            });
        } else {

            SetData(mAllPath);

            for (int i = 0; i < uploaddata.size(); i++) {

                UploadHandlerThread.getInstance().sendInsertSendMessage(
                        uploaddata.get(i).getFilepath(),
                        uploaddata.get(i).getRunableid());

            Log.e("uploader", "uploadlist.get(i)-----" + String.valueOf(uploaddata.get(i))
                        + "[[[" + uploaddata.get(i).getRunableid());
            }

        }
    }

    /**
     * datas holds the row read for the path; uploaddata holds the same row reread after it gets a
     * runnable id. Both are refilled on each upload.
     */
    private List<FileUploadContent> datas = new ArrayList<FileUploadContent>();
    private List<FileUploadContent> uploaddata = new ArrayList<FileUploadContent>();

    /**
     * Reads the non-deleted row for a path into a FileUploadContent, or returns null when there is
     * none. If several rows match, the last one wins. The file time is the current time, not a
     * value from the row.
     */
    private synchronized FileUploadContent GetUploadDbFileData(String path) {
        Cursor cursor = null;

        SQLiteDatabase db = CallHistoryDatabase.getInstance(VideoYuvActivity.this).getReadableDatabase();
        FileUploadContent uploadfiledata = null;

        String sql = ("select * from " + CallHistoryDatabase.Video_Table_Name
                + " where path= ? and isdelete= '" + "0" + "'");

        cursor = db.rawQuery(sql, new String[]{String.valueOf(path)});

        MyLog.e("uploaddb", "GetUploadDbFileData--------===" + cursor.getCount());

        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {

                    String mfilePath = cursor.getString(cursor
                            .getColumnIndex("path"));

                    String mShowname = cursor.getString(cursor
                            .getColumnIndex("showname"));
                    int mFilestatus = cursor.getInt(cursor
                            .getColumnIndex("status"));
                    int mrunableid = cursor.getInt(cursor
                            .getColumnIndex("runableid"));
                    long mTime = System.currentTimeMillis();
                    Log.e("uploader", "shownameshowname" + mShowname);
                    Log.e("uploader", "statusstatus" + mFilestatus);

                    uploadfiledata = new FileUploadContent();
                    uploadfiledata.setFilename(mShowname);
                    uploadfiledata.setFilestatus(String.valueOf(mFilestatus));
                    uploadfiledata.setFiletime(Tools.parseUnixTime(mTime));
                    uploadfiledata.setRunableid(mrunableid);
                    uploadfiledata.setFilepath(mfilePath);

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return uploadfiledata;
    }

    /**
     * Writes the given runnable id into every row with this path; the status column is not
     * changed.
     */
    private synchronized void UpdateDbFilestatus(String filepath, int runnableid) {
        try {
            SQLiteDatabase db = CallHistoryDatabase.getInstance(SipUAApp.mContext).getReadableDatabase();

            ContentValues values = new ContentValues();
            values.put("runableid", runnableid);
            db.update(CallHistoryDatabase.Video_Table_Name, values, "path = ?", new String[]{String.valueOf(filepath)});

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Prepares the upload list. When the row's status is "0", the value getVideoFilePath inserts,
     * it gets a new random runnable id, and the row is read again so the queued entry carries that
     * id. Any other status leaves uploaddata empty, so nothing is queued.
     */
    private void SetData(String path) {
        if (datas != null && datas.size() > 0) {

            datas.clear();
        }
        if (uploaddata != null && uploaddata.size() > 0) {
            uploaddata.clear();
        }

        FileUploadContent item = GetUploadDbFileData(path);
        if (item != null) {
            datas.add(item);
        }
        for (int i = 0; i < datas.size(); i++) {

            if (datas.get(i).getFilestatus().equals("0")) {

                int runabid = Random.nextInt();

                UpdateDbFilestatus(datas.get(i).getFilepath(), runabid);
                FileUploadContent itemdata = GetUploadDbFileData(datas.get(i).getFilepath());
                if (itemdata != null) {
                    uploaddata.add(itemdata);
                }
            }

        }
    }

    /**
     * Ends recording for good: announces the stop, clears the flags, shows the green LED, and
     * stops the recorder and releases the camera before the file is finalized.
     */
    private void videoSopt() {
        final long endtime = System.currentTimeMillis();
        SipUAApp.getInstance().speak("停止视频录制");
        misRecord = false;
        Receiver.isLocalVideo = false;
        LedManager.green();
        CameraWrapper.getInstance().stopRecording();
        CameraWrapper.getInstance().releaseCamera();
        // The rename and database update run off the main thread after a 500 ms wait, and the
        // upload check is posted to the main thread; finish() only comes after them.
        new Thread("Thread") {
            public void run() {
                SystemClock.sleep(500);
                stopRecordingVideo(endtime);
                finish();
            }
        }.start();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_pause:
                // Pausing only stops the recorder and freezes the counter; the file and its row
                // stay the same until stop or split.
                if (!isPause) {
                    //暂停
                    CameraWrapper.getInstance().pauseRecording();
                    isPause = true;
                    mBtPause.setText("继续录制");
                } else {
                    isPause = false;
                    //再录制
                    CameraWrapper.getInstance().resumeRecording();
                    mBtPause.setText("暂停录制");
                }
                break;
        }
    }

    /**
     * Formats seconds as minutes and seconds, for example 125 gives "02:05" and 600 gives "10:00".
     */
    private String getStrRecordTime(int recordTime) {
        int min = recordTime / 60;
        int second = recordTime % 60;
        return String.format(Locale.CHINA, "%02d:%02d", min, second);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When the activity ends while still recording, the recorder stops and the camera is
        // released here; the file is not renamed or uploaded on this path.
        if (misRecord) {
            CameraWrapper.getInstance().stopRecording();
            CameraWrapper.getInstance().releaseCamera();
        }
        if (mHandler != null) {
            // Clears the pending tick so myRunnable does not run after the handler is set to null.
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
        sInstance = null;
    }
}
