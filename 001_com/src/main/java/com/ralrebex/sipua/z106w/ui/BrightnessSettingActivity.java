/*
 * Lets the user set screen brightness. A 0–255 slider applies each value to this window at once
 * and writes it to the system brightness setting, while a check box switches the system between
 * automatic and manual mode. onActivityCreate reads the current system level and mode, sets up the
 * slider, then hands off to initAutoBox. initAutoBox wires the check box and forces manual mode
 * when the adapter reports no auto-brightness support. The slider is disabled whenever auto mode
 * is on, and mode changes reach the system only through the system interface service.
 */
package com.ralrebex.sipua.z106w.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.adaptation.Adapter;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.common.service.client.ClientServiceFactory;
import com.ralrebex.sipua.common.service.client.SystemInterfaceService;
import com.ralrebex.sipua.z106w.fw.util.PttManagerService;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;

public class BrightnessSettingActivity extends BasicActivity{
	
	private static final String TAG = "BrightnessSetting";
	private SeekBar mSeekBar;
	private Context mContext;
	private CheckBox checkBox;
	
	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		
		Logger.debug(TAG, "onActivityCreate()");
		
		setContentView(R.layout.z106w_brightness_dialog);	
		
		mContext = this;
		
		setBasicTitle(getResources().getString(R.string.z106w_settings_brightness));
		
		goneBottomLeftView();
	        
	    mSeekBar = (SeekBar)findViewById(R.id.brightnessSeekBar);
	        
	    // The slider uses the same 0–255 range that getBrightness reads and saveBrightness writes,
	    // so progress is stored with no conversion.
	    mSeekBar.setMax(255);
	    // Progress is set before the listener is attached, so loading the current value does not
	    // write it back to the system setting.
	    mSeekBar.setProgress(getBrightness());
	    mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Each change, whether by touch or by code, updates this window first and then the
				// stored system value.
				setBrightness(BrightnessSettingActivity.this, progress);
				saveBrightness(mContext,progress);
			}
		});   
	    
	    // If the mode cannot be read, isAutoBrightness returns false and the slider stays usable.
	    boolean isAuto = isAutoBrightness();
	    if (isAuto) {
	    	mSeekBar.setEnabled(false);
		}else{
			mSeekBar.setEnabled(true);
		}
	    
	    initAutoBox(isAuto);
	
	}
	
	private void initAutoBox(boolean isAuto) {
		checkBox = (CheckBox)findViewById(R.id.brightness_checkBox);
		// The checked state is restored before the listener exists, so restoring it does not
		// trigger a mode switch.
		checkBox.setChecked(isAuto);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					setAutoBrightness();
					mSeekBar.setEnabled(false);
				}else{
					setManualBrightness();
					mSeekBar.setEnabled(true);
				}
			}
		});
		
		// Devices without auto brightness support always use manual mode
		if(!Adapter.getAdapter().isSupportAutoBrightness()){
			checkBox.setVisibility(View.INVISIBLE);
			// This runs after the listener is attached and overrides the state chosen in
			// onActivityCreate, re-enabling the slider even if the system reported auto mode.
			setManualBrightness();
			mSeekBar.setEnabled(true);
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

	/**
	 * Returns the system brightness, or 0 if it cannot be read.
	 */
	private int getBrightness() {  
        int brightnessValue = 0;  
        try {  
            brightnessValue = Settings.System.getInt(SipUAApp.getAppContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return brightnessValue;  
    }  
      
    private void setBrightness(Activity activity,int brightness) {  
    	WindowManager.LayoutParams params = activity.getWindow().getAttributes();  
    	// Scales 0–255 to the window's 0–1 range; for example, progress 128 gives 128/255 ≈ 0.502.
    	params.screenBrightness = Float.valueOf(brightness) * (1f/255f);
    	activity.getWindow().setAttributes(params);  
    }  
      
    private void saveBrightness(Context context,int brightness) {  
        ContentResolver resolver =  context.getContentResolver();  
        Uri uri = Settings.System.getUriFor("screen_brightness");  
        Settings.System.putInt(resolver,Settings.System.SCREEN_BRIGHTNESS,brightness);  
        // After writing, observers of the brightness URI are notified so they pick up the new
        // value.
        resolver.notifyChange(uri, null);  
    }  
      
    private boolean isAutoBrightness() {  
        boolean automicBrightness = false;   
        try {  
            automicBrightness = Settings.System.getInt(SipUAApp.getAppContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return automicBrightness;  
    }  
      
    private void setAutoBrightness() {  
    	// Without the system service this does nothing, so the system mode stays unchanged even
    	// though the caller still disables the slider.
    	if (PttManagerService.getDefault().isSupportSysService()) {
    		SystemInterfaceService systemsettings = (SystemInterfaceService) ClientServiceFactory
    				.getFactory(SipUAApp.getAppContext()).getService(
    						"system_interface");
    		systemsettings.enableAutoScreenBrightness();
		}
    }  
      
    private void setManualBrightness()   {  
    	// As in setAutoBrightness, nothing changes without the system service, though the caller
    	// still enables the slider.
    	if (PttManagerService.getDefault().isSupportSysService()) {
    		SystemInterfaceService systemsettings = (SystemInterfaceService) ClientServiceFactory
    				.getFactory(SipUAApp.getAppContext()).getService(
    						"system_interface");
    		systemsettings.disableAutoScreenBrightness();
		}
    }  
}
