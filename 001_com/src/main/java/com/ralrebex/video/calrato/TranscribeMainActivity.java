/*
 * Records camera video in segments, shows a running timer, and when a segment ends renames its
 * file, updates its database row and may upload it. Creating the activity opens the camera on a
 * background thread. cameraHasOpened then starts the preview, and start creates a file path and
 * database row, begins recording and starts a once-a-second tick that updates the timer. When time
 * passes ten minutes the tick hands off to handlerTime, which closes the segment and opens the
 * next. On T258 devices the tick also switches infrared by light level. videoStart, new intents
 * and incoming calls toggle recording, and stopping also stops the camera and finishes the
 * activity.
 */
package com.ralrebex.video.calrato;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.log.MyLog;
import com.ralrebex.media.MediaRecorderListener;
import com.ralrebex.net.util.StateChecker;
import com.ralrebex.power.MyPowerManager;
import com.ralrebex.sipua.CallHistoryDatabase;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.ui.http.AiListener;
import com.ralrebex.sipua.hoot.http.httpInterface;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.util.LedManager;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.toast.MyToast;
import com.ralrebex.utils.AudioPlayer;
import com.ralrebex.utils.LightManagers;
import com.ralrebex.utils.Tools;
import com.ralrebex.video.FileUploadContent;
import com.ralrebex.video.VideoManagerService;
import com.calrato.CameraTexturePreview;
import com.calrato.CameraWrapper;
import com.ralrebex.window.MyWindowManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Registers itself with Receiver in onActivityCreate and with the sensor manager in
 * onActivityResume. cameraHasOpened and onSensorChanged implement the camera-open and light-sensor
 * callbacks.
 */
public class TranscribeMainActivity extends BasicActivity implements CameraWrapper.CamOpenOverCallback, MediaRecorderListener, SensorEventListener {

    public static final String TAG = "PttBroadcastReceiver";

    CameraTexturePreview mCameraTexturePreview;
    /**
     * True while a segment is being recorded: start and the restart message set it, and Stop
     * clears it. videoStart reads it to choose between stopping and starting, and
     * onActivityDestroy stops the camera only while it is still true.
     */
    public boolean misRecord;
    private AudioPlayer audioPlayer;
    /**
     * Latest ambient light reading in lux from onSensorChanged; the tick compares it with 50 to
     * pick infrared or daylight mode.
     */
    private float mLSensorValue;
    private SensorManager sensorManager;
    private Sensor proximitySensor;

    /**
     * Static handles to the running instance, set in onActivityCreate and cleared in
     * onActivityDestroy only while they still refer to this instance.
     */
    public static Context context;
    private String displayName;
    private boolean flag;
    private final String sharedPrefsFile = "com.ralrebex.sipua_preferences";
    /**
     * Set to true by each infrared or daylight switch in the tick, and only ever set to true in
     * this class. While true, start reattaches the preview callback but does not open a new file
     * or row.
     */
    private boolean isvalue = false;
    public static TranscribeMainActivity sInstance;
    /**
     * Main-thread handler that runs myRunnable; onActivityDestroy removes all its callbacks and
     * then nulls it.
     */
    private Handler mHandler = new Handler();
    // Ticks the recording timer every second, switches infrared on T258 by ambient light
    // and restarts the recording segment after ten minutes.
    Runnable myRunnable = new Runnable() {
        public void run() {
            // time counts seconds since the segment began; showMessage and hideMessage reset it to
            // 0.
            time++;
            handlerTime.sendEmptyMessage(1);

            if (!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL) && DeviceInfo.DEVICEMODEL.equals("T258")) {
                boolean isopen = LightManagers.getSensorValue();
                if (isopen){
                    Log.e("CameraWrapper",", mLSensorValue"+mLSensorValue);
                    // At or below 50 lux the camera is switched to id 2 with blur 1 and infrared
                    // is turned on. switchCamera reopens the camera only when blur actually
                    // changes, but these broadcasts are sent again on every such tick.
                    if (mLSensorValue<=50){
                        isvalue=true;
                        Log.e("CameraWrapper",", 开启红外");
                        switchCamera(2, true, 1);
                        LightManagers.sendBC("com.tyd.night_vision");
                        LightManagers.sendBC("android.intent.action.irlight", 1);
                        Log.d("CameraWrapper", "===== night_vision ===== ");
                    }
                }else {
                    // The daylight branch runs only when getSensorValue returned false, and only
                    // above 50 lux.
                    if (mLSensorValue>50){
                        isvalue=true;
                        switchCamera(2, false, 0);
                        Log.e("CameraWrapper",", 关闭红外");
                        LightManagers.sendBC("com.tyd.day_vision");
                        LightManagers.sendBC("android.intent.action.irlight", 0);
                        Log.d("CameraWrapper", "===== day_vision ===== ");
                    }
                }
            }
            // Example: about ten minutes after showMessage, the tick raises time to 601 and sends
            // message 3 without posting another tick. The showMessage call in the restart handler
            // schedules the next one.
            if (time > 10 * 60) {
                handlerTime.sendEmptyMessage(3);
            } else {
                // Removing before posting keeps at most one tick pending, even if showMessage has
                // just posted one.
                mHandler.removeCallbacks(myRunnable);

                mHandler.postDelayed(this, 1000);
            }
            }
    };

    static PowerManager.WakeLock wakeLock;
    int time = 0;
    /**
     * Timer handler created on the constructing thread. what 1 shows the elapsed time and 2 shows
     * 00:00. what 3 ends the current segment and immediately starts the next one.
     */
    Handler handlerTime = new Handler() {
        public void handleMessage(Message msg)

        {
            if (msg.what == 1) {
                cpuInfo.setText(getStrRecordTime(time));
            }
            if (msg.what == 2) {
                cpuInfo.setText("00:00");
            }
            if (msg.what == 3) {
                // Order matters here. Stop ends recording and clears the preview callback, then
                // the thread pauses 500 ms. stopRecordingVideo renames the old segment using the
                // current mVideoName, and only after that does getVideoFilePath2 overwrite
                // mVideoName for the new segment.
                Stop();
                Receiver.isLocalVideo = false;
                SystemClock.sleep(500);
                long endtime=System.currentTimeMillis();
                stopRecordingVideo(endtime);
                misRecord=true;
                // Stop cleared the preview callback, so it must be set again before recording can
                // restart.
                CameraWrapper.getInstance().mCamera.setPreviewCallback(CameraWrapper.getInstance().mCameraPreviewCallback);
                {
                    String path = getVideoFilePath2();
                    if (path != null) {
                        CameraWrapper.getInstance().getmCameraPreviewCallback().startRecording(path);
                        showMessage();
                    } else {
                        // A null path means the storage check failed and a warning has already
                        // been spoken; the activity then closes.
                        finish();
                    }
                }
            }

        };
    };
    private String mVideoName;
    private String mPath;

    @Override
    public int getContentViewId() {
        // Returns 0, since onActivityCreate sets the layout itself with setContentView.
        return 0;
    }

    @Override
    public void onActivityCreate(Bundle arg0) {
        setContentView(R.layout.activity_transcribe);
        setBasicTitle("视频录制");
        goneBottomCenterView();
        goneBottomLeftView();
        goneBottomRightView();
        audioPlayer = new AudioPlayer(this);
        mCameraTexturePreview = (CameraTexturePreview) findViewById(R.id.camera_textureview);
        mCameraTexturePreview.setKeepScreenOn(true);

        // Text view that shows the mm:ss timer written by handlerTime.
        cpuInfo = (TextView) findViewById(R.id.cpu_info);
        final SharedPreferences settings = SipUAApp.mContext.getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE);
        displayName = settings.getString("displayname", "");
        context = TranscribeMainActivity.this;
        sInstance = this;
        Receiver.setListener(this);
        // Opening runs on a background thread. Recording starts later, from cameraHasOpened, not
        // here.
        openCamera(false);
        // At process shutdown the hook forces misRecord to true, so videoStart takes its stop
        // branch. That branch stops the camera and renames and records the current file.
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            public void run() {
                misRecord = true;
                videoStart();
            }
        }));

        audioPlayer.setPlaybackStateListener(new AudioPlayer.PlaybackStateListener() {
            @Override
            public void onPlaybackCompleted() {
            }

            @Override
            public void onPlaybackError(String errorMessage) {
            }

            @Override
            public void onPlaybackPrepared() {
                Log.d("AudioPlayer", "音频准备完成");
            }
        });
        // Sends nvlsensor with 1 on creation; onActivityDestroy sends it with 0.
        LightManagers.sendBC("android.intent.action.nvlsensor", 1);
    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityStop() {
        // Undoes what onActivityResume set up, using the same tag.
        MyPowerManager.getInstance().releaseScreenWakeLock("TranscribeMainActivity");
        MyWindowManager.getInstance().reenableKeyguard(this);
    }

    @Override
    public void onActivityResume() {
        MyPowerManager.getInstance().wakeupScreen("TranscribeMainActivity");
        MyWindowManager.getInstance().disableKeyguard(this);

        // The null check means the light sensor listener is registered only on the first resume.
        if (sensorManager == null) {
            sensorManager = ((SensorManager) getSystemService(SENSOR_SERVICE));
            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            sensorManager.registerListener(this, proximitySensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }


    }

    @Override
    public void onActivityDestroy() {
        // Turns the light sensor and infrared off through the same broadcasts used to turn them
        // on.
        LightManagers.sendBC("android.intent.action.nvlsensor", 0);
        LightManagers.sendBC("android.intent.action.irlight", 0);
        Receiver.isLocalVideo = false;
        // Only a still-running segment needs its camera stopped here. videoStart's stop branch
        // stops the camera before it finishes the activity.
        if (misRecord) {
            CameraWrapper.getInstance().doStopCamera(true);
        }
        if  (mHandler != null) {
            // Removing all callbacks ends the timer chain before the handler is nulled.
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler  = null;
        sInstance = null;
        // Statics are cleared only if they still point at this instance, so a newer instance that
        // has replaced them keeps its references.
        if (context == this) {
            context = null;
        }
        if (Receiver.getListener() == this) {
            Receiver.setListener(null);
        }
    }

    @Override
    public void onRecorderRelease() {

    }
    @Override
    public void onCallIncoming(String userName, String userNumber) {
        // Every call reported through Receiver is answered right away.
        answerCall(userName, userNumber);
    }
    @SuppressLint("InvalidWakeLockTag")
    private void answerCall(String userName, String userNumber) {
        Log.e("RecTrace", "---6666666------");
        // videoStart toggles: a running segment is stopped and the activity finishes; otherwise
        // recording starts. The sleeps block the calling thread for 0.5 s before answering and 1 s
        // before the screen switch.
        this.videoStart();
        try {
            Thread.sleep(500);
        } catch (Exception e) {

        }
        CallUtil.answerCall();

        // The two branches are complements: moveTop runs when no video-related call exists, and
        // showCameraActivity runs otherwise.
        if (!VideoManagerService.getDefault().existVideoRelatedCall()) {
            try {
                Thread.sleep(1000);
            } catch (Exception e) {

            }
            Receiver.moveTop(true,userNumber,userName);
        }else if (VideoManagerService.getDefault().existVideoRelatedCall()){
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
            }
            Receiver.showCameraActivity(true ,userNumber,userName);
        }

        // Stores is_record_video as true in the same preferences file read in onActivityCreate.
        SharedPreferences.Editor editor = SipUAApp.mContext.getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).edit();
        editor.putBoolean("is_record_video", true);
        editor.commit();


        // The wake lock is static and created once; every answered call lights the screen with it
        // for a few seconds, and the call screen then keeps it on itself.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) SipUAApp.mContext.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "SipUAApp.onState");

        }
        wakeLock.acquire(3000);
        Receiver.pos(true);
    }
    public static TranscribeMainActivity getsInstance() {
        return sInstance;
    }
    /**
     * Toggles recording on misRecord: a running segment is stopped and finalized, otherwise start
     * begins a new one.
     */
    public void videoStart(){
        Log.e("RecTrace","misRecord"+misRecord);
        if (misRecord) {
            if (audioPlayer != null){
                audioPlayer.playAudio(R.raw.ttsmakerstop);
            }
            Stop();
            CameraWrapper.getInstance().doStopCamera(true);
            // The end time is taken before the 500 ms sleep, so the row's end is when stop was
            // requested. The rename, the database update and finish all run on the new thread.
            long endtime=System.currentTimeMillis();
            Thread t = new Thread("Thread"){
                @Override
                public void run() {
                    SystemClock.sleep(500);
                    stopRecordingVideo(endtime);
                    finish();
                }

            };
            t.start();
        }else {
            start();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reopens the camera only when the requested blur differs from the current blur. It stops
     * without a full stop (false), sets the id and blur, and reopens, which leads back through
     * cameraHasOpened to start.
     */
    public void switchCamera( int cameraId, boolean isIct,int blur){
        Log.e("ViewTrace",", 是否可以开启 "+(CameraWrapper.getInstance().openCameraId != cameraId)+"------"+(CameraWrapper.getInstance().getBlur()!=blur));
        if (CameraWrapper.getInstance().getBlur()!=blur) {
            CameraWrapper.getInstance().doStopCamera(false);
            CameraWrapper.getInstance().switchCameraId(cameraId);
            CameraWrapper.getInstance().setBlur(blur);
            openCamera(isIct);
        }
    }
    /**
     * If opening throws, the catch stops recording and the camera. It renames and updates the file
     * only when a segment name has already been set.
     */
    private void openCamera(final boolean isIct) {
        Thread t = new Thread() {
            public void run() {
                try {
                    CameraWrapper.getInstance().doOpenCamera(TranscribeMainActivity.this,isIct);
                } catch (Exception e) {
                    Stop();
                    Log.e("RecTrace","---------22222222---------------"+e.toString());
                    CameraWrapper.getInstance().doStopCamera(true);
                    long endtime=System.currentTimeMillis();
                    if (mVideoName != null) {
                        stopRecordingVideo(endtime);
                    }
                    Log.i("RecTrace", "e....");
                }
            };
        };
        t.start();

    }
    /**
     * Attaches the preview callback, then opens a file and row and begins recording, unless
     * isvalue is set. A null path from getVideoFilePath closes the activity.
     */
    public void start(){
        CameraWrapper.getInstance().mCamera.setPreviewCallback(CameraWrapper.getInstance().mCameraPreviewCallback);
        if (!isvalue) {
            misRecord = true;
            String path = getVideoFilePath();
            if (path != null) {
                CameraWrapper.getInstance().getmCameraPreviewCallback().startRecording(path);
                showMessage();
            } else {
                finish();
            }
        }
    }
    /**
     * Leaves the camera open. Callers that end the activity (videoStart, the openCamera catch)
     * also call doStopCamera.
     */
    public void Stop(){
        misRecord = false;
        CameraWrapper.getInstance().getmCameraPreviewCallback().stopRecording();
        if (CameraWrapper.getInstance().mCamera != null) {
            CameraWrapper.getInstance().mCamera.setPreviewCallback(null);
        }
        hideMessage();
    }

    public String getVideoFilePath() {
        String path = null;
        File file;
        try {
            // Recordings go under <record path>/ZedUploadFiles/Video. mkdirs also runs when that
            // path exists as a plain file.
            file = new File(Tools.getRecordpath(SipUAApp.mContext) + File.separator + "ZedUploadFiles" + File.separator + "Video");
            if (!file.exists() || file.isFile()) {
                file.mkdirs();
            }
            // setDbdata returns false when no storage is mounted. When free space is low it first
            // deletes the oldest entry in this folder.
            if (!setDbdata(file)) {
                SipUAApp.getInstance().speak("SD卡故障或设备连接usb线，请检查!");
                return path;
            }
        } catch (Exception e) {
            SipUAApp.getInstance().speak("SD卡故障或设备连接usb线，请检查!");
            return path;
        }
        if (file != null) {
            if (audioPlayer != null) {
                audioPlayer.playAudio(R.raw.ttsmakerstart);
            }
            mPath = file.toString();
            long begtime = System.currentTimeMillis();
            // The name is the start time in seconds plus _end.mp4. Example: begtime 1000000123456
            // gives 1000000123_end.mp4, and stopRecordingVideo later replaces end.
            mVideoName = begtime / 1000 + "_end.mp4";
            path = mPath + File.separator + mVideoName;
            String fileid = getRecordId();
            String showname = "VIDEO_" + Tools.parseUnixTimeConstainSecond(begtime) + "_" + Settings.getUserName() + ".mp4";
            ContentValues values = new ContentValues();
            values.put("name", mVideoName);
            values.put("time", Tools.parseTime(begtime));
            values.put("path", path);
            // The row starts with status 0 and lock 0. Later, SetData treats status 0 as a file
            // still waiting for an id.
            values.put("type", "0");
            values.put("begin", begtime);
            values.put("showname", showname);
            values.put("status", 0);
            values.put("lock", 0);
            values.put("fileid", fileid);
            CallHistoryDatabase.getInstance(SipUAApp.mContext).insert(CallHistoryDatabase.Video_Table_Name, values);
            Log.e("PathTrace", "path2222222222" + path);
            // Marks a local recording as active and sets the LED to red for as long as it runs.
            Receiver.isLocalVideo = true;
            LedManager.red();
        } else {
            SipUAApp.getInstance().speak("SD卡故障或设备连接usb线，请检查!");
        }
        return path;
    }

    // Same as getVideoFilePath, but without the start prompt; used when a new segment begins.
    public String getVideoFilePath2() {
        String path = null;
        File file;
        try {
            file = new File(Tools.getRecordpath(SipUAApp.mContext) + File.separator + "ZedUploadFiles" + File.separator + "Video");
            if (!file.exists() || file.isFile()) {
                file.mkdirs();
            }
            if (!setDbdata(file)) {
                SipUAApp.getInstance().speak("SD卡故障或设备连接usb线，请检查!");
                return path;
            }
        } catch (Exception e) {
            SipUAApp.getInstance().speak("SD卡故障或设备连接usb线，请检查!");
            return path;
        }
        if (file != null) {
            mPath = file.toString();
            long begtime = System.currentTimeMillis();
            mVideoName = begtime / 1000 + "_end.mp4";
            path = mPath + File.separator + mVideoName;
            String fileid = getRecordId();
            String showname = "VIDEO_" + Tools.parseUnixTimeConstainSecond(begtime) + "_" + Settings.getUserName() + ".mp4";
            ContentValues values = new ContentValues();
            values.put("name", mVideoName);
            values.put("time", Tools.parseTime(begtime));
            values.put("path", path);
            values.put("type", "0");
            values.put("begin", begtime);
            values.put("showname", showname);
            values.put("status", 0);
            values.put("lock", 0);
            values.put("fileid", fileid);
            CallHistoryDatabase.getInstance(SipUAApp.mContext).insert(CallHistoryDatabase.Video_Table_Name, values);
            Log.e("PathTrace", "path2222222222" + path);
            Receiver.isLocalVideo = true;
            LedManager.red();
        } else {
            SipUAApp.getInstance().speak("SD卡故障或设备连接usb线，请检查!");
        }
        return path;
    }

    @Override
    public void cameraHasOpened(boolean isIct) {
        // Loops until the TextureView supplies a surface, because the preview needs one. It runs
        // on whichever thread invoked this callback.
        SurfaceTexture surface;
        while (true) {
            surface = mCameraTexturePreview.getSurfaceTexture();
            Log.e("CameraWrapper", "---------***********************---------------");
            if (surface!=null)break;

        };


        // Resizing touches views, so it is posted to the UI thread. Starting the preview and start
        // continue on the current thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                modifyCameraViewSize(1280, 720);
            }
        });
        CameraWrapper.getInstance().doStartPreview(mCameraTexturePreview.getSurfaceTexture(),isIct);
        start();
    }
    long currentRec;
    /**
     * Fits a w:h video inside the real screen size, centred. Example: on a 2400x1080 screen,
     * 1280x720 gives ratios 1.78 < 2.22, so height becomes 1080, width 1920 and left (2400-1920)/2
     * = 240. A narrower screen instead keeps the full width and centres vertically.
     */
    private void modifyCameraViewSize(int w, int h) {
        int screenWidth = 0;
        int screenHeight = 0;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        Log.e("ViewTrace", "display width: " + screenWidth + ", height: " + screenHeight);
        Log.e("ViewTrace", "video width: " + w + ", height: " + h);

        float ratioVideo = (float) w / h;
        float ratioScreen = (float) screenWidth / screenHeight;
        int top = 0;
        int left = 0;
        int _width = 0;
        int _height = 0;
        if (ratioVideo > ratioScreen) {
            _width = screenWidth;
            _height = (int)(_width / ratioVideo);
            top = (screenHeight - _height) / 2;
        } else {
            _height = screenHeight;
            _width = (int)(_height * ratioVideo);
            left = (screenWidth - _width) / 2;
        }
        Log.e("ViewTrace", "resize window width: " + _width + ", height: " + _height);
        Log.e("ViewTrace", "resize window top: " + top + ", left: " + left);

        ViewGroup.LayoutParams lp = mCameraTexturePreview.getLayoutParams();
        lp.width = _width;
        lp.height = _height;
        mCameraTexturePreview.setLayoutParams(lp);
        mCameraTexturePreview.setX(left);
        mCameraTexturePreview.setY(top);
    }

    /**
     * Every message sent to handler posts timeRun once, and timeRun reposts itself, so each
     * message adds another one-second chain.
     */
    public Handler handler;
    {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handler.post(timeRun);
            }
        };
    }

    TextView cpuInfo;
    private List<FileUploadContent> datas = new ArrayList<FileUploadContent>();
    private List<FileUploadContent> uploaddata = new ArrayList<FileUploadContent>();
    private ArrayList<File> stringList = new ArrayList<File>();
    private String mAllPath;
    int time2 = -1;
    /**
     * Counts seconds in time2 and cycles currentRec through 0 to 10: it resets to 0 once an
     * increment takes it to 11.
     */
    public Runnable timeRun = new Runnable() {
        @Override
        public void run() {
            time2++;
            handler.postDelayed(timeRun, 1000);
            currentRec++;
            if (currentRec > 10) {
                currentRec = 0;
            }
        }
    };
    /**
     * Resets the counter and shows 00:00, then schedules the first tick one second later. It
     * removes any pending tick first so only one chain runs.
     */
    private void showMessage() {
        time=0;
        handlerTime.sendEmptyMessage(2);
        mHandler.removeCallbacks(myRunnable);

        mHandler.postDelayed(myRunnable, 1000);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
            mLSensorValue = event.values[0];
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Stops the ticks and zeroes the count; the timer text keeps its last value.
     */
    private void hideMessage() {
        time=0;
        mHandler.removeCallbacks(myRunnable);

    }
    /**
     * Formats seconds as minutes:seconds with no hour field. Example: 125 gives 02:05, and 3725
     * gives 62:05.
     */
    private String getStrRecordTime(int mRecordTime) {

        int mRMS = mRecordTime / 60;
        int mRDS = mRecordTime % 60;
        return String.format(Locale.CHINA, "%02d:%02d", mRMS,  mRDS);
    }

    /**
     * Replaces end in the current name with Tools.getStrTime4 of now, so 1000000123_end.mp4
     * becomes 1000000123_<that text>.mp4. The file is renamed only if it exists, but the row is
     * always updated with the end time, the new name and the new path.
     */
    private void stopRecordingVideo(long endtime) {
        String newname = mVideoName.replace("end", ""+Tools.getStrTime4(System.currentTimeMillis()));
        File file = new File(mPath +File.separator+ mVideoName);
        if (file.exists()) {
            file.renameTo(new File(mPath +File.separator+ newname));
        }
        ContentValues cv = new ContentValues();
        cv.put("end", endtime);
        cv.put("name", newname);
        cv.put("path", mPath +File.separator+ newname);
        // The row is found by its old name, passed through Tools.stringFilter before it is placed
        // in the where clause.
        String name = Tools.stringFilter(mVideoName);
        CallHistoryDatabase.getInstance(SipUAApp.mContext).update(CallHistoryDatabase.Video_Table_Name, "name='" + name + "'", cv);
        // isUploadFiles shows toasts and dialogs, so it is posted to the main thread; newname is
        // captured as it is now.
        SipUAApp.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                isUploadFiles(mPath +File.separator+ newname);

            }
        });

    }
    /**
     * Stores the path in mAllPath for upload, then decides from fileWifiUpload (wifi only),
     * fileAutoUpload and the network type. On wifi it uploads only when auto upload is on. On
     * mobile data it asks once, refuses when wifi-only is set, or uploads once the user has
     * already agreed.
     */
    private void isUploadFiles(String path) {
        mAllPath=path;
        boolean isWifi = getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE)
                .getBoolean("fileWifiUpload", false);
        boolean isAuto = getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE)
                .getBoolean("fileAutoUpload", false);
        boolean isWifiNet = Tools.isWifi(SipUAApp.mContext);
        Log.e("FileTrace", "localvideorecord wifi==" + isWifiNet + ",isAuto===" + isAuto + ",isWifi===" + isWifi);
        if(!StateChecker.check(this, true)){
            com.ralrebex.toast.MyToast.showToast(true,this,R.string.notfast_1);
        }else {
            if (isWifiNet) {
                if (isAuto)
                    upload();
            } else {
                // Tools.isFirstUpload is static, so the confirmation dialog appears once per
                // process until it is declined.
                if (isAuto && !isWifi && Tools.isFirstUpload == false) {
                    Tools.isFirstUpload = true;
                    new AlertDialog.Builder(this).setTitle(R.string.tip)
                            .setMessage(getResources().getString(R.string.updata_video_notify))
                            .setPositiveButton(getResources().getString(R.string.delete_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    upload();
                                }
                            }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining resets the flag and switches auto upload off, so later
                            // segments neither prompt nor upload.
                            Tools.isFirstUpload = false;
                            getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).edit().putBoolean("fileAutoUpload", false).commit();

                        }
                    }).show();
                } else if (isAuto && isWifi) {
                    MyToast.showToast(true, this, "如使用数据流量进行自动上传，请关闭仅wifi下上传开关");
                } else {
                    if (isAuto && !isWifi && Tools.isFirstUpload == true) {
                        upload();
                    }
                }
            }
        }
    }

    /**
     * Needs CONFIG_EVIDENCESERVER. It sends the file from mAllPath first, then posts its metadata
     * with the URL returned by the first call. Only when both succeed is the local file deleted
     * and the deletion recorded.
     */
    public void upload(){
        if (!DeviceInfo.CONFIG_EVIDENCESERVER) {
            MessageBoxBuilder.showToast(getApplicationContext(), "无文件上传权限，请联系管理员!");
        } else {
            stringList.clear();
            stringList.add(new File(mAllPath));
            String token = Tools.getFileToken();
            String htxid = DataBaseService.getInstance().getCompanyId();
            for (int s = 0; s < stringList.size(); s++) {

                File file = new File(stringList.get(s).getPath());
                String path = file.getName();
                String filename=removeFileExtension(path);
                String[] split = filename.split("_");

                // The base name is split on underscores: split[0] is the start seconds and
                // split[1] is the text stopRecordingVideo inserted. s + 1 is the position, which
                // is 1 for the single file.
                httpInterface.uploadFile(token, htxid, stringList.get(s).getPath(), "" + split[0], "" + split[1], s + 1, new AiListener.liveUpdataFileStarts() {
                    @Override
                    public void success(String urlfile, String time, String endtime, String beigintime, int position) {
                        httpInterface.upload(token, htxid, Settings.getUserName(), displayName, time, endtime, beigintime, urlfile, position, new AiListener.liveUpdataStarts() {
                            @Override
                            public void success(String data, int position) {
                                File file = new File(data);
                                // Records the deletion as a new row before removing the file
                                // itself.
                                DeleteDbFileRecord(file);
                                if (file.isFile() && file.exists()) {
                                    file.delete();
                                    Log.i("zip4j_demo", "成功删除文件： ");
                                }
                                // Position is 1-based, so the list is cleared when the last file's
                                // metadata call succeeds.
                                if (position == stringList.size()) {
                                    stringList.clear();
                                }
                            }

                            @Override
                            public void error(String data) {
                                // Toasts go through runOnUiThread so they show on the UI thread,
                                // whatever thread the callback runs on.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MessageBoxBuilder.showToast(getApplicationContext(), "文件上传失败!");
                                    }
                                });

                            }

                            @Override
                            public void fault(String data) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MessageBoxBuilder.showToast(getApplicationContext(), "连接服务器异常");
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void error(String data) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MessageBoxBuilder.showToast(getApplicationContext(), "文件上传失败!");
                            }
                        });

                    }

                    @Override
                    public void fault(String data) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MessageBoxBuilder.showToast(getApplicationContext(), "连接服务器异常");
                            }
                        });
                    }

                });
            }
        }
    }

    /**
     * Removes everything from the last dot onward. Examples: a_b.mp4 gives a_b, a.b.c gives a.b,
     * and a name without a dot, an empty string or null comes back unchanged.
     */
    public static String removeFileExtension(String filePath) {
        if (filePath == null || filePath.isEmpty()) {
            return filePath;
        }
        int lastIndex = filePath.lastIndexOf(".");
        if (lastIndex != -1) {
            return filePath.substring(0, lastIndex);
        }
        return filePath;
    }
    /**
     * Inserts a new row with isdelete 1 and status 1 rather than changing the recording's original
     * row; any exception is only printed.
     */
    public synchronized void DeleteDbFileRecord(File file) {
        try {
            long nowtime = System.currentTimeMillis();
            ContentValues values = new ContentValues();
            values.put("time", Tools.parseUnixTimeConstainSecond(nowtime));
            values.put("path", file.getPath());
            values.put("isdelete", 1);
            values.put("showname", file.getName());
            values.put("status", 1);
            CallHistoryDatabase.getInstance(this).insert(CallHistoryDatabase.Video_Table_Name,
                    values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads rows for the path whose isdelete is '0'. When several match, the last row read wins,
     * and null means none matched. filetime is set to the current time, not taken from the row,
     * and the cursor is closed on both branches.
     */
    private synchronized FileUploadContent GetUploadDbFileData(String path) {
        SQLiteDatabase db = CallHistoryDatabase.getInstance(this).getReadableDatabase();
        String sql = "select * from " + CallHistoryDatabase.Video_Table_Name + " where path= ? and isdelete= '0'";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(path)});
        FileUploadContent fc = null;
        MyLog.e("DbTrace", "GetUploadDbFileData--------===" + cursor.getCount());
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    String filepath = cursor.getString(cursor.getColumnIndex("path"));
                    String shownameshowname = cursor.getString(cursor.getColumnIndex("showname"));
                    int statusstatus = cursor.getInt(cursor.getColumnIndex("status"));
                    int runableID = cursor.getInt(cursor.getColumnIndex("runableid"));
                    long nowtime = System.currentTimeMillis();
                    Log.e("FileTrace", "shownameshowname" + shownameshowname);
                    Log.e("FileTrace", "statusstatus" + statusstatus);
                    fc = new FileUploadContent();
                    fc.setFilename(shownameshowname);
                    fc.setFilestatus(String.valueOf(statusstatus));
                    fc.setFiletime(Tools.parseUnixTime(nowtime));
                    fc.setRunableid(runableID);
                    fc.setFilepath(filepath);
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

        return fc;
    }

    /**
     * Writes runableid to every row with this path; any exception is only printed.
     */
    private synchronized void UpdateDbFilestatus(String path, int runableID) {
        try {
            SQLiteDatabase db = CallHistoryDatabase.getInstance(SipUAApp.mContext).getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("runableid", runableID);
            db.update(CallHistoryDatabase.Video_Table_Name, values, "path = ?", new String[]{String.valueOf(path)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the path's row into datas. When its status is "0" it stores a fresh random runableid
     * and re-reads the row into uploaddata, so uploaddata holds only rows that have just been
     * given an id.
     */
    private void SetData(String path) {
        if (datas != null && datas.size() > 0) {
            datas.clear();
        }
        if (uploaddata != null && uploaddata.size() > 0) {
            uploaddata.clear();
        }
        FileUploadContent fc = GetUploadDbFileData(path);
        if (fc != null)
            datas.add(fc);
        for (int i = 0; i < datas.size(); i++) {
            String Filestatus = datas.get(i).getFilestatus();
            if (Filestatus.equals("0")) {
                int id = org.dratevan.tools.Random.nextInt();
                UpdateDbFilestatus(datas.get(i).getFilepath(), id);
                FileUploadContent fuc1 = GetUploadDbFileData(datas.get(i).getFilepath());
                if (fuc1 != null)
                    uploaddata.add(fuc1);
            }
        }
    }

    /**
     * Free space on the record path in whole megabytes. Example: 1,000,000 free blocks of 4096
     * bytes is 4,096,000,000 bytes, which gives 3906.
     */
    private long getSDFreeSize() {
        File path = Tools.getRecordpath(SipUAApp.mContext);
        StatFs sf = new StatFs(path.getPath());
        long blockSize = sf.getBlockSize();
        long freeBlocks = sf.getAvailableBlocks();

        return (freeBlocks * blockSize) / 1024 / 1024;
    }

    /**
     * Counts read-only external storage as mounted.
     */
    public boolean isSDMounted() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    // Returns false when no storage is mounted; when free space is low, deletes the oldest recording.
    public boolean setDbdata(File file) {
        MyLog.e("FileTrace", "getSDFreeSize()" + getSDFreeSize());
        boolean isSDCard = isSDMounted();
        boolean isTrue = false;
        if (isSDCard) {
            // At 3096 MB or less, one entry is removed per call, so each new segment frees at most
            // one old file. Example: 3000 MB free deletes the oldest, while 3100 MB deletes
            // nothing.
            if (getSDFreeSize() <= 3096) {
                File[] videoFiles = file.listFiles();
                Log.e("FileTrace", "videoFiles: " + videoFiles.length);
                if (videoFiles.length > 0) {
                    // Sorts ascending by modification time so index 0 is the oldest. Comparing the
                    // long difference by sign keeps large gaps from being truncated.
                    Arrays.sort(videoFiles, new Comparator<File>() {
                        @Override
                        public int compare(File f1, File f2) {
                            long diff = f1.lastModified() - f2.lastModified();
                            if (diff < 0) return -1;
                            else if (diff > 0) return 1;
                            else return 0;
                        }
                    });
                    File oldestFile = videoFiles[0];
                    String oldestPath = oldestFile.getAbsolutePath();
                    if (oldestFile.delete()) {
                        Log.e("FileTrace", "删除成功: " + oldestPath);
                    } else {
                        Log.e("FileTrace", "删除失败: " + oldestPath);
                    }
                }

            }
            isTrue = true;
        }
        return isTrue;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back and home so those keys cannot leave the recording screen; all other keys
        // get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }



    /**
     * Converts milliseconds to hh:mm:ss. Example: 3,723,000 ms is 3723 s, which gives 01:02:03.
     */
    public static String transformHMS(long time)
    {
        time = time / 1000;
        int s = (int) (time % 60);
        int m = (int) (time / 60 % 60);
        int h = (int) (time / 60 / 60 % 60);
        return String.format("%02d:%02d:%02d", h, m, s);
    }
    /**
     * Joins three random ints from 0 to 8,999,998, unpadded, and appends 0, so the length varies.
     * Example: 12, 345 and 6789 give 1234567890.
     */
    public static String getRecordId() {
        String fileId = (System.currentTimeMillis() / 1000) + "";
        Random random = new Random();
        int s = random.nextInt(8999999);
        String t = s + "";
        s = random.nextInt(8999999);
        t += s;
        s = random.nextInt(8999999);
        t += s;
        return t + "0";
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("RecTrace","intent"+intent.toString());
        // Each new intent delivered to this activity toggles recording through videoStart.
        videoStart();
    }
}
