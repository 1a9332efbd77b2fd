/*
 * Lets the user choose the location mode from five radio buttons. init checks the button for the
 * saved "locateModle" value, falling back to 3. Each selection stores its mode in
 * LocationSettings.locateMode and in the default preferences, then brings the location service and
 * the Receiver in line. Modes 0, 1, 2 and 4 start the service if it is stopped and restart
 * location. Mode 3 stops the service and location, and every case zeroes LocationData's latitude
 * and longitude.
 */
package com.ralrebex.sipua.t190.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.RadioGroup;

import com.ralrebex.location.LocationData;
import com.ralrebex.location.LocationSettings;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.z106w.fw.system.SystemService;

/**
 * 修改定位模式
 */

public class LiteClientSettingActivity extends BasicInjectKeyEventActivity {
    /**
     * Log tag constant.
     */
    private static final String TAG = "LiteClientSettingActivity";

    private RadioGroup group;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lite_client_setting_layout);
        setBasicTitle(R.string.setting_position_mode);
        group = (RadioGroup) findViewById(R.id.client_setting_radioGroup);
        // init runs before setOnCheckedChangeListener, so checking the saved button on open does
        // not trigger a mode change or a location restart.
        init();
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The button ids end in numbers that differ from the stored modes. For example,
                // rbtn_baidugps_setting_3 stores 0 and rbtn_baiduzn_setting_2 stores 1.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rbtn_baidugps_setting_3:
                        // The mode is set in LocationSettings and committed to preferences before
                        // location is restarted, so the new value is in place when startLocation
                        // runs.
                        LocationSettings.getInstance().locateMode = 0;
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(SipUAApp.appContext);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putInt("locateModle", 0);
                        editor.commit();
                        //开启百度定位服务
                        if (!SystemService.isLocationServiceRunning()) {
                            SystemService.startLocationService();
                        }
                        // Calling stopLocation before startLocation restarts the receiver from a
                        // stopped state, even when location was already running.
                        Receiver.getInstance().stopLocation();
                        Receiver.getInstance().startLocation();
                        // Clears the old fix, so latitude and longitude read 0 until location
                        // reports again under the new mode.
                        LocationData.latitude = 0;
                        LocationData.longitude = 0;

                        break;
                    case R.id.rbtn_gps_setting_1:
                        // This writes 2, the value init maps to rbtn_gps_setting_1, so reopening
                        // the screen checks that button.
                        LocationSettings.getInstance().locateMode = 2;
                        SharedPreferences sharedPreferences2 = PreferenceManager.getDefaultSharedPreferences(SipUAApp.appContext);
                        SharedPreferences.Editor editor2 = sharedPreferences2.edit();
                        editor2.putInt("locateModle", 2);
                        editor2.commit();

                        //开启百度定位服务
                        if (!SystemService.isLocationServiceRunning()) {
                            SystemService.startLocationService();
                        }
                        Receiver.getInstance().stopLocation();
                        Receiver.getInstance().startLocation();
                        LocationData.latitude = 0;
                        LocationData.longitude = 0;
                        break;
                    case R.id.rbtn_baiduzn_setting_2:
                        // Stores 1, which init maps back to rbtn_baiduzn_setting_2.
                        LocationSettings.getInstance().locateMode = 1;
                        SharedPreferences sharedPreferences3 = PreferenceManager.getDefaultSharedPreferences(SipUAApp.appContext);
                        SharedPreferences.Editor editor3 = sharedPreferences3.edit();
                        editor3.putInt("locateModle", 1);
                        editor3.commit();

                        //开启百度定位服务
                        if (!SystemService.isLocationServiceRunning()) {
                            SystemService.startLocationService();
                        }
                        Receiver.getInstance().stopLocation();
                        Receiver.getInstance().startLocation();
                        LocationData.latitude = 0;
                        LocationData.longitude = 0;
                        break;
                    case R.id.rbtn_none_setting_5:
                        // Mode 3 is the one case that shuts the service down and never calls
                        // startLocation.
                        LocationSettings.getInstance().locateMode = 3;
                        SharedPreferences sharedPreferences4 = PreferenceManager.getDefaultSharedPreferences(SipUAApp.appContext);
                        SharedPreferences.Editor editor4 = sharedPreferences4.edit();
                        editor4.putInt("locateModle", 3);
                        editor4.commit();

                        //百度定位服务开启关闭验证
                        if (SystemService.isLocationServiceRunning()) {
                            SystemService.stopLocationService();
                        }

                        // Location updates are stopped as well, and the coordinates are zeroed as
                        // in the other cases.
                        Receiver.getInstance().stopLocation();
                        LocationData.latitude = 0;
                        LocationData.longitude = 0;
                        break;
                    case R.id.rbtn_guge_setting_4:
                        // Stores 4 for rbtn_guge_setting_4, with the same start-if-needed and
                        // restart sequence as modes 0 to 2.
                        LocationSettings.getInstance().locateMode = 4;
                        SharedPreferences sharedPreferences5 = PreferenceManager.getDefaultSharedPreferences(SipUAApp.appContext);
                        SharedPreferences.Editor editor5 = sharedPreferences5.edit();
                        editor5.putInt("locateModle", 4);
                        editor5.commit();

                        if (!SystemService.isLocationServiceRunning()) {
                            SystemService.startLocationService();
                        }
                        Receiver.getInstance().stopLocation();
                        Receiver.getInstance().startLocation();
                        LocationData.latitude = 0;
                        LocationData.longitude = 0;
                        break;
                    default:
                        break;

                }
            }
        });

    }

    /**
     * 初始化
     */
    private void init() {
        // Reads from the "com.ralrebex.sipua_preferences" file, while the listener writes through
        // PreferenceManager's default preferences.
        SharedPreferences sharedPreferences = SipUAApp.getAppContext().getSharedPreferences("com.ralrebex.sipua_preferences", Activity.MODE_PRIVATE);
        // If no value is stored, 3 is used, so the no-location button starts checked.
        int locateModle = sharedPreferences.getInt("locateModle", 3);
        if (locateModle == 0) {
            group.check(R.id.rbtn_baidugps_setting_3);
        } else if (locateModle == 1) {
            group.check(R.id.rbtn_baiduzn_setting_2);
        } else if (locateModle == 2) {
            group.check(R.id.rbtn_gps_setting_1);
        } else if (locateModle == 4) {
            group.check(R.id.rbtn_guge_setting_4);
        } else if (locateModle == 3) {
            // A stored value outside 0 to 4 leaves the group with nothing checked.
            group.check(R.id.rbtn_none_setting_5);
        }
    }
}
