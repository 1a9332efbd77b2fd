/*
 * Edits the location settings: the SNR and satellite thresholds, the location report interval, and
 * whether network location is used together with its accuracy value. initData fills the fields
 * from SharedPreferencesUtil; radio changes only update the report_interval and
 * isSupportNetworkLocation fields, and nothing is written until the menu-confirm key runs
 * saveSettings. saveSettings stores each value, copies the thresholds into GPSService's static
 * fields, and starts or stops network location on the current user agent's GPS service when one
 * can be reached.
 */
package com.ralrebex.sipua.z106w.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralrebex.location.GPSPacket;
import com.ralrebex.location.GPSReportAlarmReceiver;
import com.ralrebex.location.validator.GPSService;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil;
import com.ralrebex.sipua.z106w.service.SettingsDataUtil;

public class GQTPositionSettingActivity extends BasicActivity implements RadioGroup.OnCheckedChangeListener{

	private final static String TAG = "GQTPositionSettingActivity";
	private EditText gqt_position_snr_basicEditText, gqt_position_satellite_basicEditText;
	private RadioGroup setting_position_interval,networklocation_radioGroup;
	private RadioButton setting_position_interval5, setting_position_interval10, setting_position_interval15, setting_position_interval30, setting_position_interval60;
	private RadioButton networklocation_radioGroup_open;
	private RadioButton networklocation_radioGroup_close;

	private EditText gis_accuracy_basicEditText;
	/**
	 * These defaults are overwritten from preferences in initData; whenever a radio button sets
	 * report_interval, it becomes one of 5, 10, 15, 30 or 60.
	 */
	private int report_interval = 5;
	private int satellite_count = 5;
	private int snr = 21;
	private boolean isSupportNetworkLocation = true;

	@Override
	public int getContentViewId() {
		return 0;
	}

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
	    Logger.debug(TAG, "onActivityCreate()");
	    
		setContentView(R.layout.z106w_gqt_position_setting);
		// Order matters: initData needs the views found by initView, and setListener runs last so
		// the checks made while loading do not pass through onCheckedChanged.
		initView();
		initData();
		setListener();
	}
	private void initView(){

		setBasicTitle(getResources().getString(R.string.setting_position));
		String strDisplayMsg = SettingsDataUtil.getGQTVersion(GQTPositionSettingActivity.this);
		if (strDisplayMsg==null || strDisplayMsg.equals("")) {
			setDisplayMsg("");
		}else {
			setDisplayMsg(strDisplayMsg);
		}
		//ok键
		showBootomLeftView(getString(R.string.ok));
		gis_accuracy_basicEditText = (EditText)findViewById(R.id.gis_accuracy_basicEditText);
		gqt_position_snr_basicEditText = (EditText)findViewById(R.id.gqt_position_snr_basicEditText);
		gqt_position_satellite_basicEditText = (EditText)findViewById(R.id.gqt_position_satellite_basicEditText);

		setting_position_interval5 = (RadioButton)findViewById(R.id.setting_position_interval5);
		setting_position_interval10 = (RadioButton)findViewById(R.id.setting_position_interval10);
		setting_position_interval15 = (RadioButton)findViewById(R.id.setting_position_interval15);
		setting_position_interval30 = (RadioButton)findViewById(R.id.setting_position_interval30);
		setting_position_interval60 = (RadioButton)findViewById(R.id.setting_position_interval60);
		setting_position_interval = (RadioGroup) findViewById(R.id.setting_position_interval);
		networklocation_radioGroup=(RadioGroup) findViewById(R.id.networklocation_radioGroup);
		
		networklocation_radioGroup_open=(RadioButton) findViewById(R.id.networklocation_radioGroup_open);
		networklocation_radioGroup_close=(RadioButton) findViewById(R.id.networklocation_radioGroup_close);

	}

    @SuppressLint("LongLogTag")
	private void initData(){

		snr=SharedPreferencesUtil.getSNRValidate();
		satellite_count=SharedPreferencesUtil.getSatelliteValidate();
		gqt_position_snr_basicEditText.setText(""+snr);
		gqt_position_satellite_basicEditText.setText(""+satellite_count);
		Log.i(TAG, "initData SharedPreferencesUtil.getSNRValidate() = " + snr+ " , SharedPreferencesUtil.getSatelliteValidate() = " + satellite_count);
	    
		report_interval=SharedPreferencesUtil.getGoogleLocationReportInterval();
        // A stored interval other than 5, 10, 15, 30 or 60 leaves no button checked, yet
        // report_interval keeps that value and saveSettings writes it back unchanged.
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
        
		isSupportNetworkLocation=SharedPreferencesUtil.isSupportNetworkLocation();
		// Open makes the accuracy field visible; close leaves its visibility as the layout defines
		// it. The field is filled below in both cases.
		if (isSupportNetworkLocation) {
			networklocation_radioGroup.check(R.id.networklocation_radioGroup_open);
			gis_accuracy_basicEditText.setVisibility(View.VISIBLE);
		}else {
			networklocation_radioGroup.check(R.id.networklocation_radioGroup_close);
		}
		int netlocationacc=SharedPreferencesUtil.getNetworkLocationAcc();
		gis_accuracy_basicEditText.setText(""+netlocationacc);
		Log.i(TAG, "initData SharedPreferencesUtil.getPositionInterval() = " + report_interval+ " , SharedPreferencesUtil.isSupportNetworkLocation() = " + isSupportNetworkLocation);
	}

	private void setListener(){
		setting_position_interval.setOnCheckedChangeListener(this);
		networklocation_radioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.setting_position_interval5:
			report_interval=5;
			break;
		case R.id.setting_position_interval10:
			report_interval=10;
			break;
		case R.id.setting_position_interval15:
			report_interval=15;
			break;
		case R.id.setting_position_interval30:
			report_interval=30;
			break;
		case R.id.setting_position_interval60:
			report_interval=60;
			break;
		case R.id.networklocation_radioGroup_open:
			isSupportNetworkLocation = true;
			gis_accuracy_basicEditText.setVisibility(View.VISIBLE);
			// Focus moves to the accuracy field so it can be edited straight after network
			// location is switched on.
			gis_accuracy_basicEditText.requestFocus();
			break;

		case R.id.networklocation_radioGroup_close:
			isSupportNetworkLocation = false;
			gis_accuracy_basicEditText.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean isSupportDisplayMsg() {
		return false;
	}
	@Override
	protected boolean onMenuConfrimDown() {

	    Logger.debug(TAG, "onMenuDown()");
		saveSettings();

		finish();
		return true;
	}

	/** True when s is a whole number that fits an int; the position settings save only such fields. */
	public static boolean isInt(String s) {
		// parseInt accepts an optional sign but no spaces: "21" and "-3" give true, while " 21"
		// and "2147483648" give false.
		try {
			Integer.parseInt(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

    @SuppressLint("LongLogTag")
	private void saveSettings(){
    	
		// The interval is stored before GPSReportAlarmReceiver.startReport() is invoked, and both
		// happen on every save, whether or not the interval changed.
		SharedPreferencesUtil.setGoogleLocationReportInterval(report_interval);
		
		GPSReportAlarmReceiver.startReport();
		
		String snrStr = gqt_position_snr_basicEditText.getText().toString();
		// Text that fails isInt is skipped, so the stored value and the GPSService static
		// threshold both stay as they were. Any int is accepted, including a negative one.
		if (isInt(snrStr)) {
			int snr = Integer.valueOf(snrStr);
			SharedPreferencesUtil.setSNRValidate(snr);
			// Setting the static field alongside the preference gives code that reads GPSService
			// in this process the new threshold at once.
			GPSService.GPS_VALID_LOCATION_SNR = snr;
		}
		
		String satelliteStr = gqt_position_satellite_basicEditText.getText().toString();
		if (isInt(satelliteStr)) {
			int satellite = Integer.valueOf(satelliteStr);
			SharedPreferencesUtil.setSatelliteValidate(satellite);
			GPSService.GPS_VALID_LOCATION_MIN_SATELLITE = satellite;
		}

		// The accuracy text is read even when the field is hidden, so a valid number left there is
		// stored whichever network-location choice is made.
		String netlocationaccstr=gis_accuracy_basicEditText.getText().toString();
		Log.i(TAG, "snrStr = "+snrStr+" , satelliteStr = " + satelliteStr+" ,report_interval = "+report_interval+" ,isSupportNetworkLocation = "+isSupportNetworkLocation+ " ,netlocationacc = "+netlocationaccstr);		
		if(isInt(netlocationaccstr)){
			int netlocationacc=Integer.valueOf(netlocationaccstr);
			SharedPreferencesUtil.setNetworkLocationAcc(netlocationacc);
		}

		SharedPreferencesUtil.setSupportNetworkLocation(isSupportNetworkLocation);
		// The switch is applied only when a current UserAgent, its GPSPacket and that packet's
		// GPSService all exist. Otherwise only the stored preference changes.
		UserAgent mCurUA = Receiver.GetCurUA();
		
		if(mCurUA!=null){
			GPSPacket gpsPakcet = mCurUA.getGpsPacket();
			if(gpsPakcet!=null){
				GPSService mLocationService = gpsPakcet.mGpsService ;
				if(mLocationService!=null){
					if(isSupportNetworkLocation)
						mLocationService.startNetworkLocation();
					else
						mLocationService.stopNetworkLocation();
				}
			}
		}
		
	}
	@Override
	public void onActivityStart() {
	    Logger.debug(TAG, "onActivityStart()");
	}

	@Override
	public void onActivityPause() {
	    Logger.debug(TAG, "onActivityPause()");
	}

	@Override
	public void onActivityStop() {
	    Logger.debug(TAG, "onActivityStop()");
	}

	@Override
	public void onActivityResume() {
	    Logger.debug(TAG, "onActivityResume()");
	}

	@Override
	public void onActivityDestroy() {
	    Logger.debug(TAG, "onActivityDestory()");
	}
}
