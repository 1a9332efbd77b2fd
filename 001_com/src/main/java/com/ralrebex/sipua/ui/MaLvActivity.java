/*
 * Bitrate settings screen that reads video settings from two preference files, a regular one and
 * one with the "_usb" suffix, with Contants.isUsb choosing between them. onCreate checks the
 * bitrate field once, warning when it is empty or out of range. getCurVideoKey chooses the stored
 * resolution value, and updateVedioframe copies the bitrate part of a stored video-size setting
 * into the field.
 */
package com.ralrebex.sipua.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralrebex.constant.Contants;
import com.ralrebex.sipua.R;
import com.ralrebex.video.DeviceVideoInfo;

public class MaLvActivity extends AppCompatActivity {
    private final String sharedPrefsFile = "com.ralrebex.sipua_preferences";
    public static final String VGA = "6";
    public static final String QVGA = "5";
    /**
     * The action string that decides which defaults getCurVideoKey and SettingVideoSize use. It
     * starts out empty.
     */
    private static String mAction = "";
    SharedPreferences mypre = null;
    SharedPreferences usbpre = null;
    EditText et_netrate;
    EditText et_frame;
    EditText et_iframe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_lv);

        //VGA = 6
        //QVGA = 5
        mypre = getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE);
        usbpre = getSharedPreferences(sharedPrefsFile + "_usb", Context.MODE_PRIVATE);
        et_netrate = findViewById(R.id.net_rate); //码率
        if (TextUtils.isEmpty(et_netrate.getText())) {
            Toast.makeText(MaLvActivity.this, "码率不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String rate = et_netrate.getText().toString();

        int outer_rate_size = 5;
        int rateSize = rate.length();

        // A value longer than five digits triggers the warning without being parsed, because ||
        // stops at the first true test. For example, "50" warns because it is below 100, while
        // "300" passes. Devices whose model name matches the check skip the warning.
        if((rateSize > outer_rate_size || Integer.parseInt(rate) < 100) && !Build.MODEL.toLowerCase().contains("datang")) {
            Toast.makeText(MaLvActivity.this, "码率范围100~99999", Toast.LENGTH_SHORT).show();
        }
    }

    String getCurVideoKey() {
        String key = DeviceVideoInfo.CAMERA_RESOLUTION;
        boolean mNeedChange = mAction.equals("com.ralrebex.action.VIDEO_UPLOAD") || mAction.equals("com.ralrebex.action.VIDEO_MONITOR");
        String reg;
        // For the upload and monitor actions, both preference files default to VGA ("6").
        // Otherwise, only the USB file defaults to VGA and the regular file defaults to QVGA
        // ("5").
        if (mNeedChange) {
            SharedPreferences mPreferences = Contants.isUsb ? usbpre : mypre;
            reg = mPreferences.getString(key, VGA);
        } else {
            reg = Contants.isUsb ? usbpre.getString(key, VGA) : mypre.getString(key, QVGA);
        }

        return reg;
    }
    public void updateVedioframe(String valueStr) {
        String key = SettingVideoSize.getCurVideoSize(valueStr, mAction);
        String defValue = "5,10,300";
        // A stored value has three comma-separated fields, and the third is the bitrate. With the
        // default "5,10,300", the field is set to 300.
        String value = mypre.getString(key, defValue);
        String[] values = value.split(",");
        // A value without exactly three fields leaves the field unchanged.
        if (values.length == 3) {
            String defBps = values[2];
            et_netrate.setText(defBps);
        }
    }
}
