/*
 * Shows a settings screen where the user picks front or back camera and a video resolution, and
 * stores the choice in shared preferences. onCreate reads an action and a title from the launching
 * Intent and closes the screen if the action is empty. It prepares VideoManagerService for that
 * action, wires both radio groups to write preferences on change, then calls InitRadioButton to
 * restore the saved choices. A main preference file and a USB preference file are kept apart, and
 * Contants.isUsb decides which one is read and committed. Resolutions are stored as the string
 * codes below, which getCurVideoSize turns into "width*height" sizes.
 */
package com.ralrebex.sipua.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralrebex.constant.Contants;
import com.ralrebex.location.MemoryMg;
import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;
import com.ralrebex.video.DeviceVideoInfo;
import com.ralrebex.video.VideoManagerService;

import org.dratevan.tools.MyLog;

public class SettingUploadVideoSize extends BaseActivity {

    SharedPreferences mSharedPreferences;
    private static final String LOG_TAG = SettingUploadVideoSize.class.getSimpleName();
    private final String sharedPrefsFile = "com.ralrebex.sipua_preferences";
    /**
     * Resolution codes written to preferences; 1080p uses the literal "10" rather than a constant.
     */
    public static final String QVGA = "5";
    public static final String VGA = "6";
    public static final String R720P = "2";
    private RadioGroup maingroup;
    private RadioGroup solutionGroup;
    SharedPreferences mypre = null;
    SharedPreferences usbpre = null;
    private RadioButton frontcamera;
    private RadioButton backcamera;
    private RadioButton rb_qvga;
    private RadioButton rb_vga;
    private RadioButton rb_720p;
    private RadioButton rb_1080p;
    /**
     * Set by the camera listener and read by the resolution listener to choose the per-camera
     * resolution key, so the camera group must be checked before the resolution group.
     */
    public boolean isFront;
    private RadioButton photofrontcamera;
    private RadioButton photobackcamera;
    private RadioGroup photogroup;

    /**
     * Static, so the action survives across instances and is what getCurVideoKey tests; it is only
     * overwritten when a non-empty action arrives.
     */
    private static String mAction = "";

    private final String sharedPrefsFile_Usb = "com.ralrebex.sipua_preferences_usb";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.settinguploadvideosize);
        Intent intent = getIntent();
        String action = getAction(intent);
        String title = getTitle(intent);
        usbpre = getSharedPreferences(sharedPrefsFile_Usb, MODE_PRIVATE);

        // Leaving here skips every view setup below, and mAction keeps whatever value an earlier
        // instance stored.
        if (TextUtils.isEmpty(action)) {
            finish();
            return;
        }
        mAction = action;

        // The service is set up for this action before any view is bound.
        VideoManagerService mVideoService = VideoManagerService.getDefault();
        mVideoService.initVideoSettingColumns(action);
        mVideoService.initSettingValue(this, action);
        ((TextView) findViewById(R.id.title)).setText(title);
        ((TextView) findViewById(R.id.t_leftbtn)).setText(R.string.back);
        ((LinearLayout) findViewById(R.id.btn_leftbtn)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSharedPreferences = getSharedPreferences(sharedPrefsFile, MODE_PRIVATE);
        maingroup = (RadioGroup) findViewById(R.id.maingroup);
        frontcamera = (RadioButton) findViewById(R.id.frontcamera);
        backcamera = (RadioButton) findViewById(R.id.backcamera);
        // Records the camera as "1" for front and "0" for back in the main file. Checking it from
        // InitRadioButton also fires this, writing the same value back.
        maingroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mypre = getSharedPreferences(sharedPrefsFile, MODE_PRIVATE);
                SharedPreferences.Editor editor = mypre.edit();
                if (checkedId == frontcamera.getId()) {
                    editor.putString(DeviceVideoInfo.CAMERA_TYPE_FRONT_OR_POSTPOS, "1");
                    // 前置
                    isFront = true;
                }
                if (checkedId == backcamera.getId()) {
                    editor.putString(DeviceVideoInfo.CAMERA_TYPE_FRONT_OR_POSTPOS, "0");
                    isFront = false;
                }
                editor.commit();
            }
        });
        solutionGroup = (RadioGroup) findViewById(R.id.solution_group);
        rb_qvga = (RadioButton) findViewById(R.id.rqvga);
        rb_vga = (RadioButton) findViewById(R.id.rvga);
        rb_720p = (RadioButton) findViewById(R.id.r720p);
        rb_1080p = (RadioButton) findViewById(R.id.p1080);
        solutionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mypre = getSharedPreferences(sharedPrefsFile, MODE_PRIVATE);
                SharedPreferences.Editor editor = mypre.edit();
                // Both editors are filled on every change, but only one is committed below. In USB
                // mode that means the per-camera keys in the main file are not saved.
                SharedPreferences.Editor usbeditor = usbpre.edit();
                // Each branch writes the code under the front or back key (chosen by isFront) and
                // under the shared CAMERA_RESOLUTION key. For example, VGA with the front camera
                // writes "6" to CAMERA_FRONT_RESOLUTION and to CAMERA_RESOLUTION.
                if (checkedId == rb_720p.getId()) {
                    // 分辨率为720
                    if (isFront) {
                        editor.putString(DeviceVideoInfo.CAMERA_FRONT_RESOLUTION, R720P);
                    } else {
                        editor.putString(DeviceVideoInfo.CAMERA_POSTPOSTION_RESOLUTIN, R720P);
                    }
                    editor.putString(DeviceVideoInfo.CAMERA_RESOLUTION, R720P);
                    usbeditor.putString(DeviceVideoInfo.CAMERA_RESOLUTION, R720P);
                } else if (checkedId == rb_vga.getId()) {
                    // 分辨率为VGA
                    if (isFront) {
                        editor.putString(DeviceVideoInfo.CAMERA_FRONT_RESOLUTION, VGA);
                    } else {
                        editor.putString(DeviceVideoInfo.CAMERA_POSTPOSTION_RESOLUTIN, VGA);
                    }
                    editor.putString(DeviceVideoInfo.CAMERA_RESOLUTION, VGA);
                    usbeditor.putString(DeviceVideoInfo.CAMERA_RESOLUTION, VGA);
                } else if (checkedId == rb_qvga.getId()) {
                    // 分辨率为QVGA
                    if (isFront) {
                        editor.putString(DeviceVideoInfo.CAMERA_FRONT_RESOLUTION, QVGA);
                    } else {
                        editor.putString(DeviceVideoInfo.CAMERA_POSTPOSTION_RESOLUTIN, QVGA);
                    }
                    editor.putString(DeviceVideoInfo.CAMERA_RESOLUTION, QVGA);
                    usbeditor.putString(DeviceVideoInfo.CAMERA_RESOLUTION, QVGA);
                } else if (checkedId == rb_1080p.getId()) {
                    // 分辨率为1080p
                    if (isFront) {
                        editor.putString(DeviceVideoInfo.CAMERA_FRONT_RESOLUTION, "10");
                    } else {
                        editor.putString(DeviceVideoInfo.CAMERA_POSTPOSTION_RESOLUTIN, "10");
                    }
                    editor.putString(DeviceVideoInfo.CAMERA_RESOLUTION, "10");
                    usbeditor.putString(DeviceVideoInfo.CAMERA_RESOLUTION, "10");
                }
                // Only one file is committed, matching the file getCurVideoKey later reads.
                if (Contants.isUsb)
                    usbeditor.commit();
                else
                    editor.commit();
            }
        });

        // Runs after both listeners exist, so restoring the checks also rewrites the stored
        // values.
        InitRadioButton();

        // A USB camera offers neither QVGA nor a front/back choice, so those buttons are disabled
        // and unchecked after the saved state was restored.
        if (Contants.isUsb) {
            rb_qvga.setEnabled(false);
            rb_qvga.setChecked(false);

            frontcamera.setEnabled(false);
            frontcamera.setChecked(false);

            backcamera.setEnabled(false);
            backcamera.setChecked(false);
        }
    }

    private String getTitle(Intent intent) {
        return intent.getStringExtra("com.ralrebex.extra.VIDEO_TITLE");
    }

    private String getAction(Intent intent) {
        return intent.getStringExtra("com.ralrebex.extra.VIDEO_ACTION");
    }

    /**
     * Restores the camera choice first, which sets isFront, then filters and restores the
     * resolution. Any stored camera value other than "0" or "1" leaves the camera group unchecked.
     */
    private void InitRadioButton() {

        // mypre must be assigned here before getCurVideoKey, which reads it in non-USB mode.
        mypre = getSharedPreferences(sharedPrefsFile, MODE_PRIVATE);
        String cameraType = mypre.getString(DeviceVideoInfo.CAMERA_TYPE_FRONT_OR_POSTPOS, "0");
        if (cameraType.equals("0")) {
            // 后置
            maingroup.check(R.id.backcamera);
        }
        if (cameraType.equals("1")) {
            // 前置
            maingroup.check(R.id.frontcamera);
        }

        String resoltion = getCurVideoKey();

        String videosizes = MemoryMg.getInstance().SupportVideoSizeStr;
        MyLog.e("SupportVideoSizeStr", videosizes);
        // 320表示qvga，640表示vga，1280表示720p，1920表示1080p
        // 320*240,640*480,1280*720,1920*1080
        if (videosizes.length() > 0) {
            String[] str = videosizes.split(",");
            if (str != null) {
                rb_qvga.setVisibility(View.GONE);
                rb_vga.setVisibility(View.GONE);
                rb_720p.setVisibility(View.GONE);
                rb_1080p.setVisibility(View.GONE);
                for (String temp : str) {
                    if (temp.equals("320*240")) {
                        rb_qvga.setVisibility(View.VISIBLE);
                    } else if (temp.equals("640*480")) {
                        rb_vga.setVisibility(View.VISIBLE);
                    } else if (temp.equals("1280*720")) {
                        rb_720p.setVisibility(View.VISIBLE);
                    } else if (temp.equals("1920*1080")) {
                        rb_1080p.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // Any code other than QVGA, VGA or "10", including the R720P default, checks the 720p
        // button. The check fires the resolution listener, which stores that code.
        if (resoltion.equals(QVGA)) {
            solutionGroup.check(R.id.rqvga);
        } else if (resoltion.equals(VGA)) {
            solutionGroup.check(R.id.rvga);
        } else if (resoltion.equals("10")) {
            solutionGroup.check(R.id.p1080);
        } else {
            solutionGroup.check(R.id.r720p);
        }
    }

    /**
     * Maps a resolution code to its size and passes the size and column to
     * VideoManagerService.buildColumn. For example, "6" gives "640*480", and an unknown or null
     * code gives "".
     */
    public static String getCurVideoSize(String resolution, String column) {
        String result = "";
        if (R720P.equals(resolution)) {
            result = "1280*720";
        } else if (QVGA.equals(resolution)) {
            result = "320*240";
        } else if (VGA.equals(resolution)) {
            result = "640*480";
        } else if ("10".equals(resolution)) {
            result = "1920*1080";
        } else {
            result = "";
        }
        MyLog.e("jdoe", "result==" + result);
        return VideoManagerService.getDefault().buildColumn(column, result);
    }

    /**
     * Whatever mAction holds, the value comes from CAMERA_RESOLUTION in the USB file when
     * Contants.isUsb is set and from the main file otherwise, defaulting to R720P ("2").
     */
    String getCurVideoKey() {
        if (mAction.equals("com.ralrebex.action.VIDEO_UPLOAD")
                || mAction.equals("com.ralrebex.action.VIDEO_MONITOR")) {
            if (Contants.isUsb) {
                return usbpre.getString(DeviceVideoInfo.CAMERA_RESOLUTION, R720P);
            } else {
                return mypre.getString(DeviceVideoInfo.CAMERA_RESOLUTION, R720P);
            }
        } else {
            if (Contants.isUsb) {
                return usbpre.getString(DeviceVideoInfo.CAMERA_RESOLUTION, R720P);
            } else {
                return mypre.getString(DeviceVideoInfo.CAMERA_RESOLUTION, R720P);
            }
        }
    }

    /**
     * Maps the names "720p", "qvga" and "vga" to their sizes. Any other input, including "1080p"
     * or null, returns "".
     */
    public static String getResolution(String ss) {
        String result = "";
        if ("720p".equals(ss)) {
            result = "1280*720";
        } else if ("qvga".equals(ss)) {
            result = "320*240";
        } else if ("vga".equals(ss)) {
            result = "640*480";
        }

        return result;
    }

    /**
     * Stores an integer under the given column in the main preference file and commits it at once.
     */
    private void commit(String column, int index) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(column, index);
        editor.commit();
    }
}
