/*
 * Edits the GPS validation thresholds and network location settings. initData loads the SNR
 * threshold, minimum satellite count, network location flag and accuracy from
 * SharedPreferencesUtil into the fields. The radio group changes only the in-memory flag and shows
 * or hides the accuracy field, and nothing is stored until Save. saveSettings writes the parsed
 * values back, updates the static GPSService thresholds, and starts or stops network location on
 * the current user agent's GPS service when one exists. The left title button finishes without
 * saving.
 */
package com.ralrebex.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralrebex.location.GPSPacket;
import com.ralrebex.location.validator.GPSService;
import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.utils.SharedPreferencesUtil;

import static com.ralrebex.sipua.z106w.ui.GQTPositionSettingActivity.isInt;

/**
 * GQT定位设置
 */
public class GQTPositionSettingActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	private static final String TAG = "GQTPositionSettingActivity";

	private RadioGroup networklocation_radioGroup;
	private RadioButton networklocation_radioGroup_open, networklocation_radioGroup_close;

	private EditText gis_accuracy_basicEditText;

	private int report_interval = 5;

	private int satellite_count = 5;// 有效定位卫星数

	private int snr = 21;

	/**
	 * The defaults here are replaced by stored values in initData.
	 */
	private boolean isSupportNetworkLocation = true;
	
	private EditText gqt_position_snr_basicEditText;
	private EditText gqt_position_satellite_basicEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gqt_position_setting);
		
		// initView must run first because initData writes into the views. Attaching the listener
		// last keeps initData's radio check from calling requestFocus on the accuracy field.
		initView();
		
		initData();
		
		setListener();
	}
	
	private void initView() {
		TextView t_leftbtn = (TextView) findViewById(R.id.t_leftbtn);
		t_leftbtn.setText(getResources().getString(R.string.gis_info));
		t_leftbtn.setOnClickListener(this);
		
		Button gps_save = (Button) findViewById(R.id.gps_save);
		gps_save.setOnClickListener(this);
		
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.setting_position_10));
		
		gis_accuracy_basicEditText = (EditText) findViewById(R.id.gis_accuracy_basicEditText);

		gqt_position_snr_basicEditText = (EditText) findViewById(R.id.gqt_position_snr_basicEditText);
		gqt_position_satellite_basicEditText = (EditText) findViewById(R.id.gqt_position_satellite_basicEditText);
		
		networklocation_radioGroup = (RadioGroup) findViewById(R.id.networklocation_radioGroup);
		networklocation_radioGroup_open = (RadioButton) findViewById(R.id.networklocation_radioGroup_open);
		networklocation_radioGroup_close = (RadioButton) findViewById(R.id.networklocation_radioGroup_close);
	}

	private void initData() {
		snr = SharedPreferencesUtil.getSNRValidate();
		satellite_count = SharedPreferencesUtil.getSatelliteValidate();
		
		gqt_position_snr_basicEditText.setText("" + snr);
		gqt_position_satellite_basicEditText.setText("" + satellite_count);
		
		isSupportNetworkLocation = SharedPreferencesUtil.isSupportNetworkLocation();
		if (isSupportNetworkLocation) {
			networklocation_radioGroup.check(R.id.networklocation_radioGroup_open);
			gis_accuracy_basicEditText.setVisibility(View.VISIBLE);
		} else {
			networklocation_radioGroup.check(R.id.networklocation_radioGroup_close);
		}
		int networkLocationAcc = SharedPreferencesUtil.getNetworkLocationAcc();
		// The accuracy field is filled even when network location is off, so switching it on later
		// shows the stored value.
		gis_accuracy_basicEditText.setText("" + networkLocationAcc);
	}
	
	private void setListener() {
		networklocation_radioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {

		case R.id.networklocation_radioGroup_open:// 网络定位
			isSupportNetworkLocation = true;
			gis_accuracy_basicEditText.setVisibility(View.VISIBLE);
			gis_accuracy_basicEditText.requestFocus();
			break;
		case R.id.networklocation_radioGroup_close:// 关闭网络定位
			isSupportNetworkLocation = false;
			gis_accuracy_basicEditText.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * An empty or non-numeric field is skipped, so its stored value stays. For example, "21" in
	 * the SNR field stores 21.
	 */
	private void saveSettings() {
		String gqt_position_snr = gqt_position_snr_basicEditText.getText().toString();
		if (isInt(gqt_position_snr)) {
			// Setting both the stored value and the static GPSService field makes the new
			// threshold take effect at once, not only after the next load.
			int snr=Integer.valueOf(gqt_position_snr);
			
			SharedPreferencesUtil.setSNRValidate(snr);
			GPSService.GPS_VALID_LOCATION_SNR=snr;
		}
		String gqt_position_satellite = gqt_position_satellite_basicEditText.getText().toString();
		if (isInt(gqt_position_satellite)) {
			int satellitecount=Integer.valueOf(gqt_position_satellite);
			
			SharedPreferencesUtil.setSatelliteValidate(satellitecount);
			GPSService.GPS_VALID_LOCATION_MIN_SATELLITE=satellitecount;
		}
		String gis_accuracy_basic = gis_accuracy_basicEditText.getText().toString();
		if(isInt(gis_accuracy_basic)){
			// Accuracy is saved from the field's text even when network location is off and the
			// field is hidden.
			SharedPreferencesUtil.setNetworkLocationAcc(Integer.valueOf(gis_accuracy_basic));
		}
		// The flag is stored even when some numeric fields were rejected.
		SharedPreferencesUtil.setSupportNetworkLocation(isSupportNetworkLocation);
		UserAgent ua = Receiver.GetCurUA();
		// By these early returns all settings are already stored; only the live start or stop of
		// network location is skipped when there is no current user agent, GPS packet or service.
		if(ua==null){
			return;
		}
		GPSPacket packet=ua.getGpsPacket();
		if(packet==null){
			return;
		}
		GPSService service=packet.mGpsService;
		if(service!=null){
			if(isSupportNetworkLocation){
				service.startNetworkLocation();
			}else{
				service.stopNetworkLocation();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gps_save:
			saveSettings();
			break;

		// Leaving this way drops any edits that were not saved.
		case R.id.t_leftbtn:
			finish();
			break;
		}
	}
}
