/*
 * Picks the secret camera (back 0, front 1, external 2) and resolution mode (rqvga 0, rvga 1,
 * r720p 2). Each change is written at once to SharedPreferencesUtil, and the camera id also goes
 * to SystemService. init restores both groups from storage, hides the resolutions the adapter
 * ignores for the front camera, and shows either the back or the external camera button. An
 * UPDATE_CAMERA_SET event reruns init with mReloading set, so the reload does not force the
 * resolution back to rvga.
 */
package com.ralrebex.sipua.z106w.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.adaptation.Adapter;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventListener;
import com.ralrebex.sipua.z106w.fw.event.EventType;
import com.ralrebex.sipua.z106w.fw.system.SystemService;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil;

public class GQTSecretCameraSettingActivity extends BasicActivity  implements EventListener {

	private RadioGroup maingroup,solution_group;
	private static final String TAG = "GQTSecretCameraSettingActivity";
	/**
	 * Resolution codes the front camera cannot use, from the adapter; 0, 1 and 2 match rqvga, rvga
	 * and r720p as in initFrontSet.
	 */
	int[] mFrontIgnoreSize;
	private RadioButton backcamera;
	private RadioButton rqvga;
	private RadioButton rvga;
	private RadioButton externalcamera;
	private RadioButton r720p;
	/**
	 * True only while handle() reruns init; it stops the camera listener from resetting the
	 * resolution during a reload.
	 */
	private boolean mReloading = false;
	@Override
	public int getContentViewId() {
		return 0;
	}

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
	    
		setContentView(R.layout.z106w_gqt_secret_camera_setting);
		setBasicTitle(getResources().getString(R.string.gqt_setting_camera_set));
		showBootomLeftView(getString(R.string.ok));

		maingroup=(RadioGroup) findViewById(R.id.maingroup);
		solution_group=(RadioGroup) findViewById(R.id.solution_group);
		externalcamera=(RadioButton)findViewById(R.id.externalcamera);
		backcamera=(RadioButton)findViewById(R.id.backcamera);

		rqvga=(RadioButton)findViewById(R.id.rqvga);
		rvga=(RadioButton)findViewById(R.id.rvga);
		r720p=(RadioButton)findViewById(R.id.r720p);
		
		// init runs before either listener is attached, so restoring the checked buttons on first
		// start writes nothing back.
		init();

		maingroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
				switch (id) {
				case R.id.frontcamera:
					setCameraId(1);
					initFrontSet();
					break;
				case R.id.backcamera:
					setCameraId(0);
					initBackSet();
					break;
				case R.id.externalcamera:
					setCameraId(2);
					initBackSet();
					break;
				default:
					break;
				}
				// Any camera change made on this screen resets the resolution to rvga, which through
				// solution_group stores size mode 1.
				if (!mReloading) {
					rvga.setChecked(true);
				}
			}
		});
		
		solution_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
				switch (id) {
				case R.id.rqvga:
					setSizeMode(0);
					break;
				case R.id.rvga:
					setSizeMode(1);
					break;
				case R.id.r720p:
					setSizeMode(2);
					break;
				default:
					break;
				}
			}
		});
		
		EventDispatcher.getDefault().addEventListener(EventType.UPDATE_CAMERA_SET, this);

	}

	private void init(){
		mFrontIgnoreSize = Adapter.getAdapter().getFrontIgnoreVideoSizes();
		// Any stored mode other than 0 or 2 shows as rvga.
		if (SharedPreferencesUtil.getSecertSizeMode()==0) {
			solution_group.check(R.id.rqvga);
		}else if (SharedPreferencesUtil.getSecertSizeMode()==2) {
			solution_group.check(R.id.r720p);
		}else {
			solution_group.check(R.id.rvga);
		}
		
		if (Adapter.getAdapter().isSupportExtraCamera()){
			
			if(SystemService.isEarPhonePlugedIn()) {
			}else{
				
			}
		}
		// A stored id outside 0 to 2 leaves the camera group as the layout sets it and changes no
		// resolution button.
		if (SharedPreferencesUtil.getSecertCameraId() == 0) { 
			maingroup.check(R.id.backcamera);
			initBackSet();
		}else if (SharedPreferencesUtil.getSecertCameraId()== 1) {
			maingroup.check(R.id.frontcamera);
			initFrontSet();
		}else if (SharedPreferencesUtil.getSecertCameraId()== 2) {
			maingroup.check(R.id.externalcamera);
			initBackSet();
		}
		
		// This condition and the one below are complements. The external button replaces the back
		// one only when the adapter supports an extra camera and the earphone is plugged in; in
		// every other case back is shown and external hidden.
		if((!Adapter.getAdapter().isSupportExtraCamera())||(!SystemService.isEarPhonePlugedIn())){
			
			if(backcamera.getVisibility()==View.GONE){
				backcamera.setVisibility(View.VISIBLE);
			}		
			
			if(externalcamera.getVisibility()==View.VISIBLE){
				externalcamera.setVisibility(View.GONE);
			}
		}
		
		if((Adapter.getAdapter().isSupportExtraCamera())&&(SystemService.isEarPhonePlugedIn())){
			
			if(backcamera.getVisibility()==View.VISIBLE){
				backcamera.setVisibility(View.GONE);
			}
			
			if(externalcamera.getVisibility()==View.GONE){
				externalcamera.setVisibility(View.VISIBLE);
			}
		}
		
		
	}
	
	private void initFrontSet(){
		
		// Each listed code hides its button, and only initBackSet shows them again. If r720p is
		// checked when ignored, rvga is checked first, which stores mode 1 once the listeners are
		// attached. For example, the ignore list {2} with 720p selected ends with rvga selected
		// and 720p hidden.
		if (mFrontIgnoreSize.length>0) {
			for (int i = 0; i < mFrontIgnoreSize.length; i++) {
				if (mFrontIgnoreSize[i]==0) {
					rqvga.setVisibility(View.GONE);
				}else if (mFrontIgnoreSize[i]==1) {
					rvga.setVisibility(View.GONE);
				}else if (mFrontIgnoreSize[i]==2) {
					if (r720p.isChecked()) {
						rvga.setChecked(true);
					}
					r720p.setVisibility(View.GONE);
				}
			}
		}
	}
	
	private void initBackSet(){
		rqvga.setVisibility(View.VISIBLE);
		rvga.setVisibility(View.VISIBLE);
		r720p.setVisibility(View.VISIBLE);
	}
	
	@SuppressLint("LongLogTag")
	private void setCameraId(int id){
		Log.d("GQTSecretCameraSettingActivity", "GQTSecretCameraSettingActivity setCameraId = "+id);
		SharedPreferencesUtil.setSecertCameraId(id);
		SystemService.setSecretCameraId(id);
	}
	
	@SuppressLint("LongLogTag")
	private void setSizeMode(int mode){
		Log.d("GQTSecretCameraSettingActivity", "GQTSecretCameraSettingActivity setSizeMode = "+mode);
		SharedPreferencesUtil.setSecertSizeMode(mode);
	}

	@Override
	protected boolean onMenuConfrimDown() {

		finish();
		return true;
	}

	@Override
	public void onActivityStart() {
	}

	@Override
	public void onActivityPause() {
	}

	@Override
	public void onActivityStop() {
	}

	@Override
	public void onActivityResume() {
	}

	@Override
	public void onActivityDestroy() {
		// Removes the UPDATE_CAMERA_SET listeners so handle() is no longer called on this finished
		// activity.
		EventDispatcher.getDefault().deleteEventListeners(EventType.UPDATE_CAMERA_SET);
	}

	@Override
	public boolean handle(Event event) {
		// The listeners are attached by now, so any check in init that changes a selection fires
		// them and stores it. mReloading stops the camera listener from also forcing rvga.
		mReloading = true;
		init();
		mReloading = false;
		return false;
	}

}
