/*
 * Edits one GPS setting per launch, picked by the integer "type" extra: a signal-to-noise
 * threshold (18), a minimum satellite count (19), a network-location on/off switch (20) or a
 * network-location accuracy value (21), as the title each case sets shows. setContentByType shows
 * only the matching control and fills it from SharedPreferencesUtil. The toggle saves as soon as
 * it changes. The numeric fields are saved only by setOkOption, which runs through onMenuDown when
 * the dial text or a confirming key is pressed. A first Enter key may instead hand input to an
 * external input method; its result returns through onActivityResult and search, and
 * editTextHasFocus decides which step the next Enter takes.
 */
package com.ralrebex.sipua.lite.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralrebex.location.GPSPacket;
import com.ralrebex.location.validator.GPSService;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.adapter.ButtonBroadcastConfig;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.resource_manager.DeviceConfiguration;
import com.ralrebex.sipua.t190.ui.BasicInjectKeyEventActivity;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil;

public class LiteGPSSettingsDetailActivity extends BasicInjectKeyEventActivity implements RadioGroup.OnCheckedChangeListener {

    private static final String TAG = "LiteSettingsDetailActivity";
    private Context mContext;

    private EditText gqt_position_snr_basicEditText;
    private EditText gqt_position_satellite_basicEditText;
    private EditText gis_accuracy_basicEditText;
    private TextView gps_dial_tv;
    private RadioGroup networklocation_radioGroup;
    private RadioButton networklocation_radioGroup_open;
    private RadioButton networklocation_radioGroup_close;
    /**
     * Selected setting from the "type" extra; -1 when the extra is absent, which matches no case.
     */
    private int type;
    /**
     * Mirrors the stored network-location preference for type 20; onCheckedChanged updates it and
     * writes it back.
     */
    private boolean isSupportNetworkLocation = true;
    /**
     * Starts true, so the first confirming key asks for input. search clears it once a non-empty
     * result arrives, and after that the same key saves and closes. Nothing in this class sets it
     * back to true.
     */
    private boolean editTextHasFocus = true;
    /**
     * snr and satellite_count keep the values loaded for display; setOkOption parses the field
     * text again rather than reading these.
     */
    private int snr;
    private int satellite_count;

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "onActivityCreate()");
        setContentView(R.layout.lite_settings_gps_detail);
        mContext = this;
        type = getIntent().getIntExtra("type", -1);

        // Views must be looked up and the listener attached before setContentByType shows, fills
        // and checks them.
        initViewsAndListeners();
        setContentByType(type);
        // The dial text works as an OK button: a click saves the current field through onMenuDown
        // and closes the screen.
        gps_dial_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onMenuDown();
            }
        });
    }

    private void initViewsAndListeners() {
        gps_dial_tv = (TextView) findViewById(R.id.gps_dial_tv);
        gis_accuracy_basicEditText = (EditText) findViewById(R.id.gis_accuracy_basicEditText);
        gqt_position_snr_basicEditText = (EditText) findViewById(R.id.gqt_position_snr_basicEditText);
        gqt_position_satellite_basicEditText = (EditText) findViewById(R.id.gqt_position_satellite_basicEditText);
        networklocation_radioGroup = (RadioGroup) findViewById(R.id.networklocation_radioGroup);
        networklocation_radioGroup_open = (RadioButton) findViewById(R.id.networklocation_radioGroup_open);
        networklocation_radioGroup_close = (RadioButton) findViewById(R.id.networklocation_radioGroup_close);
        networklocation_radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 170 is the one sendIntent uses for the external input method; other codes
        // are ignored, and so is a null result.
        switch (requestCode) {
            case 170:
                if (null != data) {
                    String input_results = data.getStringExtra("input results");
                    search(input_results);
                }
                break;
        }
    }

    /**
     * Returns true only if every char passes Character.isDigit. An empty string returns true
     * because the loop never runs, and a null string throws. "12" passes while "-3" and "1.5"
     * fail, so negatives and decimals never reach a field this way.
     */
    public static boolean isNumeric(String str) {
        for (int i = str.length(); --i >= 0;) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Puts input-method text into the field for the current type. Nothing happens unless
     * editTextHasFocus is true and the text is non-empty. The flag is then cleared even when the
     * text fails isNumeric and the field stays unchanged, so the next Enter saves whatever the
     * field already holds.
     */
    private void search(final String text) {
        if (editTextHasFocus) {
            if (!TextUtils.isEmpty(text)) {
                // Type 20 has no text field, so it matches no case here.
                switch (type) {
                    case 18:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isNumeric(text)) {
                                    gqt_position_snr_basicEditText.setText(text);
                                }
                            }
                        });

                        break;
                    case 19:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isNumeric(text)) {
                                    gqt_position_satellite_basicEditText.setText(text);
                                }
                            }
                        });

                        break;
                    case 21:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isNumeric(text)) {
                                    gis_accuracy_basicEditText.setText(text);
                                }
                            }
                        });

                        break;

                }
                editTextHasFocus = false;
            }
        }
    }

    /**
     * Decides how text input is offered. When the device configuration string
     * "supportSendCustomInputMethod" is "1", it clears FLAG_ALT_FOCUSABLE_IM so the focused
     * EditText can use the system soft keyboard. Otherwise, if ButtonBroadcastConfig reports
     * custom input support, it starts an external activity by a fixed component name with request
     * code 170. A launch failure is printed and leaves the screen as it is. With neither setting,
     * nothing happens.
     */
    private void sendIntent() {
        String supportSendCustomInputMethod = DeviceConfiguration.getString("supportSendCustomInputMethod");
        Log.i("deviceConfig", "supportSendCustomInputMethod = " + supportSendCustomInputMethod);
        if (!TextUtils.isEmpty(supportSendCustomInputMethod) && "1".equals(supportSendCustomInputMethod)) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        } else if (ButtonBroadcastConfig.getDeviceConfiguration().isSupportCustomInputMethod()) {
            Logger.info("inputMethod", "===sendIntent===");
            Intent input_methon = new Intent();
            input_methon.setAction(Intent.ACTION_MAIN);
            input_methon.setComponent(new ComponentName("cc.unipro.nasim", "cc.unipro.nasim.Main"));
            try {
                startActivityForResult(input_methon, 170);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Shows only the control for the given type, hides the others and loads the stored value into
     * it. The dial text is hidden for type 20 because the toggle saves itself. For example, type
     * 19 reads getSatelliteValidate() and, if that returns 4, the field shows "4".
     */
    private void setContentByType(int type) {
        int titleResID = 0;
        switch (type) {
            case 18:
                titleResID = R.string.setting_position_snr;
                gqt_position_snr_basicEditText.setVisibility(View.VISIBLE);
                gqt_position_satellite_basicEditText.setVisibility(View.GONE);
                networklocation_radioGroup.setVisibility(View.GONE);
                gis_accuracy_basicEditText.setVisibility(View.GONE);
                gps_dial_tv.setVisibility(View.VISIBLE);
                gqt_position_snr_basicEditText.requestFocus();
                snr = SharedPreferencesUtil.getSNRValidate();
                gqt_position_snr_basicEditText.setText("" + snr);
                break;
            case 19:
                titleResID = R.string.setting_position_satellite;
                gqt_position_satellite_basicEditText.setVisibility(View.VISIBLE);
                gqt_position_snr_basicEditText.setVisibility(View.GONE);
                networklocation_radioGroup.setVisibility(View.GONE);
                gis_accuracy_basicEditText.setVisibility(View.GONE);
                gps_dial_tv.setVisibility(View.VISIBLE);
                satellite_count = SharedPreferencesUtil.getSatelliteValidate();
                gqt_position_satellite_basicEditText.setText("" + satellite_count);
                break;
            case 20:
                titleResID = R.string.setting_position_networklocation;
                networklocation_radioGroup.setVisibility(View.VISIBLE);
                gqt_position_snr_basicEditText.setVisibility(View.GONE);
                gis_accuracy_basicEditText.setVisibility(View.GONE);
                gqt_position_satellite_basicEditText.setVisibility(View.GONE);
                gps_dial_tv.setVisibility(View.GONE);
                isSupportNetworkLocation = SharedPreferencesUtil.isSupportNetworkLocation();
                Logger.debug(TAG, "onCheckedChanged()" + isSupportNetworkLocation);
                // Checking a button goes through the group's listener, which initViewsAndListeners
                // has already attached. If this changes the selection, onCheckedChanged runs too:
                // it saves the same value again and starts or stops network location to match.
                if (isSupportNetworkLocation) {
                    networklocation_radioGroup_open.setChecked(true);
                } else {
                    networklocation_radioGroup_close.setChecked(true);
                }
                break;
            case 21:
                titleResID = R.string.setting_position_networkacc;
                networklocation_radioGroup.setVisibility(View.GONE);
                gqt_position_snr_basicEditText.setVisibility(View.GONE);
                gqt_position_satellite_basicEditText.setVisibility(View.GONE);
                gis_accuracy_basicEditText.setVisibility(View.VISIBLE);
                gps_dial_tv.setVisibility(View.VISIBLE);
                int netlocationacc = SharedPreferencesUtil.getNetworkLocationAcc();
                gis_accuracy_basicEditText.setText("" + netlocationacc);
                break;
            default:
                break;
        }
        setBasicTitle(getResources().getString(titleResID));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Logger.debug(TAG, "onCheckedChanged()");
        UserAgent ua = Receiver.GetCurUA();
        GPSPacket gpsPacket = ua != null ? ua.getGpsPacket() : null;
        GPSService mGpsService = gpsPacket != null ? gpsPacket.mGpsService : null;
        switch (checkedId) {
            case R.id.networklocation_radioGroup_open:
                isSupportNetworkLocation = true;
                Logger.debug(TAG, "isSupportNetworkLocation" + isSupportNetworkLocation);
                SharedPreferencesUtil.setSupportNetworkLocation(isSupportNetworkLocation);
                if (mGpsService != null) {
                    mGpsService.startNetworkLocation();
                }
                break;
            case R.id.networklocation_radioGroup_close:
                isSupportNetworkLocation = false;
                Logger.debug(TAG, "isSupportNetworkLocation" + isSupportNetworkLocation);
                SharedPreferencesUtil.setSupportNetworkLocation(isSupportNetworkLocation);
                if (mGpsService != null) {
                    mGpsService.stopNetworkLocation();
                }
                break;

            default:
                break;
        }
    }


    @Override
    protected boolean onMenuDown() {
        Logger.debug(TAG, "onMenuDown()");
        View mFocusView = getCurrentFocus();
        Logger.debug(TAG, "mFocusView" + mFocusView);
        if (mFocusView != null) {
            setOkOption(mFocusView);
        }
        finish();
        return true;
    }

    @Override
    public void onHiddenSoftInput(KeyEvent event) {
        super.onHiddenSoftInput(event);
        Logger.info("inputMethod", "[onHiddenSoftInput] keycode = %s", event.toString());
        if (20 == type) {
            return;
        }
        if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
            Logger.info("inputMethod", "editTextHasFocus = %s", editTextHasFocus);
            if (editTextHasFocus) {
                sendIntent();
            } else {
                onMenuDown();
            }
        }
    }



    /**
     * Parses the field for the current type and stores it; empty text stores nothing. For SNR and
     * satellite count the parsed value also goes into GPSService's static fields
     * GPS_VALID_LOCATION_SNR or GPS_VALID_LOCATION_MIN_SATELLITE, while accuracy goes only to
     * preferences. Text that is not a valid int, such as "99999999999", throws
     * NumberFormatException, which is logged and changes nothing. For example, "25" with type 18
     * stores 25 and sets GPS_VALID_LOCATION_SNR to 25.
     */
    private void setOkOption(View view) {
        try {
        switch (type) {
            case 18:
                String snrStr = gqt_position_snr_basicEditText.getText().toString();
                if (!TextUtils.isEmpty(snrStr)) {
                    int snr = Integer.valueOf(snrStr).intValue();
                    SharedPreferencesUtil.setSNRValidate(snr);
                    GPSService.GPS_VALID_LOCATION_SNR = snr;

                }
                break;

            case 19:
                String satelliteStr = gqt_position_satellite_basicEditText.getText().toString();
                if (!TextUtils.isEmpty(satelliteStr)) {
                    int satellite = Integer.valueOf(satelliteStr).intValue();
                    SharedPreferencesUtil.setSatelliteValidate(satellite);
                    GPSService.GPS_VALID_LOCATION_MIN_SATELLITE = satellite;
                }
                break;

            case 21:
                String accStr = gis_accuracy_basicEditText.getText().toString();
                if (!TextUtils.isEmpty(accStr)) {
                    int netlocationacc = Integer.valueOf(accStr).intValue();
                    SharedPreferencesUtil.setNetworkLocationAcc(netlocationacc);
                }
                break;
        }
        } catch (NumberFormatException e) {
            Logger.debug(TAG, "setOkOption() invalid number " + e);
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

    @Override
    public int getContentViewId() {
        return 0;
    }

}
