/*
 * Lets the user pick a location report interval of 5, 10, 15, 30 or 60 from a radio group.
 * onCreate finds the buttons and checks the one that matches the stored interval. Only then does
 * it attach the listener, so that first check saves nothing. Each later change stores the new
 * value and calls GPSReportAlarmReceiver.startReport().
 */
package com.ralrebex.sipua.lite.ui;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralrebex.location.GPSReportAlarmReceiver;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.t190.ui.BasicInjectKeyEventActivity;
import com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil;

public class LiteGPSUploadIntervalSetting extends BasicInjectKeyEventActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioButton setting_position_interval60;
    private RadioButton setting_position_interval30;
    private RadioButton setting_position_interval15;
    private RadioButton setting_position_interval10;
    private RadioButton setting_position_interval5;
    /**
     * Current choice; it is 5 until initData replaces it with the stored value.
     */
    private int report_interval = 5;
    private RadioGroup setting_position_interval;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This screen overrides onCreate directly, so super must run before setContentView and the
        // lookups.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lite_gpsupload_interval_setting);

        initView();

        initData();

        setListener();


    }

    private void setListener() {
        setting_position_interval.setOnCheckedChangeListener(this);
    }


    private void initData() {
        report_interval = SharedPreferencesUtil.getGoogleLocationReportInterval();
        // A stored value outside the five choices leaves every button unchecked, while
        // report_interval still holds that value.
        switch (report_interval) {
            case 5:
                setting_position_interval5.setChecked(true);

                break;
            case 10:
                setting_position_interval10.setChecked(true);

                break;
            case 15:
                setting_position_interval15.setChecked(true);

                break;
            case 30:
                setting_position_interval30.setChecked(true);

                break;
            case 60:
                setting_position_interval60.setChecked(true);

                break;
            default:
                break;
        }
    }


    private void initView() {
        setBasicTitle(R.string.setting_position_upload_interval);
        setting_position_interval5 = (RadioButton) findViewById(R.id.setting_position_interval5);
        setting_position_interval10 = (RadioButton) findViewById(R.id.setting_position_interval10);
        setting_position_interval15 = (RadioButton) findViewById(R.id.setting_position_interval15);
        setting_position_interval30 = (RadioButton) findViewById(R.id.setting_position_interval30);
        setting_position_interval60 = (RadioButton) findViewById(R.id.setting_position_interval60);
        setting_position_interval = (RadioGroup) findViewById(R.id.setting_position_interval);
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An unknown ID leaves report_interval as it was, and that value is still saved.
        switch (checkedId) {
            case R.id.setting_position_interval5:
                report_interval = 5;
                break;
            case R.id.setting_position_interval10:
                report_interval = 10;
                break;
            case R.id.setting_position_interval15:
                report_interval = 15;
                break;
            case R.id.setting_position_interval30:
                report_interval = 30;
                break;
            case R.id.setting_position_interval60:
                report_interval = 60;
                break;

            default:
                break;
        }
        saveSettings();
    }

    /**
     * The preference is written before startReport is called, so anything that call reads from
     * preferences already sees the new interval.
     */
    private void saveSettings() {
        SharedPreferencesUtil.setGoogleLocationReportInterval(report_interval);
        GPSReportAlarmReceiver.startReport();
    }

}
