/*
 * Lets the user pick a video resolution from up to three radio buttons and saves the choice in
 * shared preferences. At creation the buttons for sizes missing from MemoryMg's
 * SupportVideoSizeStr are hidden, and the button matching the stored code is checked. Each change
 * of the checked button writes the code into both the main and the "_usb" preference editors. Only
 * the editor chosen by Contants.isUsb is committed, and getCurVideoKey reads from the file chosen
 * by the same flag.
 */
package com.ralrebex.sipua.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.ralrebex.constant.Contants;
import com.ralrebex.location.MemoryMg;
import com.ralrebex.sipua.R;
import com.ralrebex.video.DeviceVideoInfo;

import org.dratevan.tools.MyLog;

/**
 * 视频分辨率设置页面
 */
public class FenBlActivity extends AppCompatActivity {

    /**
     * Codes stored as strings under the resolution keys: "5" for 320*240 and "6" for 640*480. The
     * 720p choice is stored as "2", taken from RESOLUTION_720P.
     */
    public static final String QVGA = "5";
    public static final String VGA = "6";
    /**
     * Decides whether a pick is also saved under the front-camera key or the rear-camera key. It
     * starts false, which selects the rear key.
     */
    public boolean isFront;
    SharedPreferences mypre = null;
    // RadioGroup 及 RadioButton
    private RadioGroup solutionGroup = null;
    private RadioButton rb_qvga, rb_vga, rb_720p;
    SharedPreferences usbpre = null;
    private final String sharedPrefsFile = "com.ralrebex.sipua_preferences";
    private final String sharedPrefsFile_Usb = sharedPrefsFile + "_usb";
    /**
     * Compared in getCurVideoKey with the upload and monitor action strings to choose the default
     * code.
     */
    private static String mAction = "";

    private static final int RESOLUTION_720P = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fen_bl);

        solutionGroup = findViewById(R.id.solution_group);
        rb_qvga = findViewById(R.id.rqvga);
        rb_vga = findViewById(R.id.rvga);
        rb_720p = findViewById(R.id.r720p);

        // initView must run before initData. It opens both preference files that getCurVideoKey
        // reads, and it installs the listener, so the check made in initData also goes through the
        // listener and writes the current code back.
        initView();
        initData();
    }

    private void initData() {
        String key = getCurVideoKey();
        String datastring = MemoryMg.getInstance().SupportVideoSizeStr;
        MyLog.e("SupportVideoSizeStr", datastring);
        // An empty list leaves all three buttons as the layout declares them. Otherwise every
        // button is hidden first and only the sizes named in the comma-separated list are shown
        // again. Example: "640*480,1280*720" keeps the QVGA button hidden.
        if (datastring.length() > 0) {
            String datas[] = datastring.split(",");
            if (datas != null) {
                rb_qvga.setVisibility(View.GONE);
                rb_vga.setVisibility(View.GONE);
                rb_720p.setVisibility(View.GONE);
                for (String data : datas) {
                    if (data.equals("320*240")) {
                        rb_qvga.setVisibility(View.VISIBLE);
                    } else if (data.equals("640*480")) {
                        rb_vga.setVisibility(View.VISIBLE);
                    } else if (data.equals("1280*720")) {
                        rb_720p.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // Any code other than "5" or "6", including the "2" saved for 720p, checks the 720p
        // button. When this changes the checked button, the listener runs and saves the code, so
        // opening the page with nothing stored persists the default returned by getCurVideoKey.
        if (key.equals(QVGA)) {
            solutionGroup.check(R.id.rqvga);
        } else if (key.equals(VGA)) {
            solutionGroup.check(R.id.rvga);
        } else {
            solutionGroup.check(R.id.r720p);
        }

    }

    private void initView() {
        // Both files are opened once here; the listener below reopens only the main file.
        mypre = this.getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE);
        usbpre = this.getSharedPreferences(sharedPrefsFile_Usb, Context.MODE_PRIVATE);
        solutionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mypre = FenBlActivity.this.getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE);
                SharedPreferences.Editor mypreEdit = mypre.edit();
                // Both editors are filled on every pick, but only one is committed below, so the
                // pending edits in the other are dropped.
                SharedPreferences.Editor usbpreEdit = usbpre.edit();
                if (checkedId == rb_720p.getId()) {
                    if (isFront) {
                        mypreEdit.putString(DeviceVideoInfo.CAMERA_FRONT_RESOLUTION, "" + RESOLUTION_720P);
                    } else {
                        mypreEdit.putString(DeviceVideoInfo.CAMERA_POSTPOSTION_RESOLUTIN, "" + RESOLUTION_720P);
                    }
                    // CAMERA_RESOLUTION is the key getCurVideoKey reads back. The front or rear
                    // key is written only to the main file.
                    mypreEdit.putString(DeviceVideoInfo.CAMERA_RESOLUTION, "" + RESOLUTION_720P);
                    usbpreEdit.putString(DeviceVideoInfo.CAMERA_RESOLUTION, "" + RESOLUTION_720P);
                } else if (checkedId == rb_vga.getId()) {
                    if (isFront) {
                        mypreEdit.putString(DeviceVideoInfo.CAMERA_FRONT_RESOLUTION, "" + VGA);
                    } else {
                        mypreEdit.putString(DeviceVideoInfo.CAMERA_POSTPOSTION_RESOLUTIN, "" + VGA);
                    }
                    mypreEdit.putString(DeviceVideoInfo.CAMERA_RESOLUTION, "" + VGA);
                    usbpreEdit.putString(DeviceVideoInfo.CAMERA_RESOLUTION, "" + VGA);
                } else if (checkedId == rb_qvga.getId()) {
                    if (isFront) {
                        mypreEdit.putString(DeviceVideoInfo.CAMERA_FRONT_RESOLUTION, "" + QVGA);
                    } else {
                        mypreEdit.putString(DeviceVideoInfo.CAMERA_POSTPOSTION_RESOLUTIN, "" + QVGA);
                    }
                    mypreEdit.putString(DeviceVideoInfo.CAMERA_RESOLUTION, "" + QVGA);
                    usbpreEdit.putString(DeviceVideoInfo.CAMERA_RESOLUTION, "" + QVGA);
                }
                // Commits to the file that getCurVideoKey reads under the same flag. commit()
                // writes synchronously on the UI thread.
                if (Contants.isUsb) {
                    usbpreEdit.commit();
                } else {
                    mypreEdit.commit();
                }
            }
        });
    }

    /**
     * Returns the stored code from the file chosen by Contants.isUsb, and only the default changes
     * by case. The default is "5" when not on USB and mAction is neither the upload nor the
     * monitor action, and "6" otherwise. The front and rear keys are not read.
     */
    String getCurVideoKey() {
        boolean isUploadOrMonitor;
        if (mAction.equals("com.ralrebex.action.VIDEO_UPLOAD") || mAction.equals("com.ralrebex.action.VIDEO_MONITOR")) {
            isUploadOrMonitor = true;
        } else {
            isUploadOrMonitor = false;
        }
        String keytmp = VGA;
        if (isUploadOrMonitor) {
            if (Contants.isUsb){
                keytmp = usbpre.getString(DeviceVideoInfo.CAMERA_RESOLUTION, "" + VGA);
            } else {
                keytmp = mypre.getString(DeviceVideoInfo.CAMERA_RESOLUTION, "" + VGA);
            }
        } else {
            if (Contants.isUsb){
                keytmp = usbpre.getString(DeviceVideoInfo.CAMERA_RESOLUTION, "" + VGA);
            } else {
                keytmp = mypre.getString(DeviceVideoInfo.CAMERA_RESOLUTION,  "" + QVGA);
            }
        }
        return keytmp;
    }


}
