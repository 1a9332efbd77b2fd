/*
 * Turns the camera flash on or off as a torch from a two-button radio group and records the choice
 * through SettingsDataUtil, 1 for on and 0 for off. The Camera handle is static, so the open and
 * close paths share one instance, and releaseCamera lets other code free it. Closing sets the
 * flash off, stores 0 and releases the camera.
 */
package com.ralrebex.sipua.z106w.ui;

import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.service.SettingsDataUtil;

public class FlashLightActivity extends BasicActivity { 
	/**
	 * Static, so it outlives this activity; openLight or closeLight set it and only releaseCamera
	 * clears it.
	 */
	private static Camera mCamera;
	private static Camera.Parameters parameters;
	private RadioGroup group;
	private RadioButton foucsButton;
	private final String TAG = "FlashLightActivity";

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		setContentView(R.layout.z106w_flashlight_activity);

		group = (RadioGroup)findViewById(R.id.z106w_flashlight_radioGroup1);

		int light_flag = SettingsDataUtil.getFlashLightSetting();
		int checkedId = R.id.close;
		// Any stored value other than 1 shows the close button as checked.
		if(light_flag == 1)
			checkedId = R.id.open;
		RadioButton radioButton = (RadioButton) findViewById(checkedId);
		radioButton.setChecked(true);
		setBasicTitle(SipUAApp.getResString(R.string.z106w_tool_flashlight));
		showBootomLeftView(SipUAApp.getResString(R.string.ok));
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (group.getCheckedRadioButtonId()) {
				case R.id.open:
					// When Camera.open or a parameter call throws, the handler releases the
					// camera, reverts the selection to close and shows a toast.
					try {
						openLight(1);
					} catch (Exception e) {
						e.printStackTrace();
						releaseCamera();
						// The listener is detached while the selection reverts, so closeLight does
						// not run and reopen the camera for that change.
						group.setOnCheckedChangeListener(null);
						group.check(R.id.close);
						group.setOnCheckedChangeListener(this);
						Toast.makeText(FlashLightActivity.this, R.string.camera_not_use, Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.close:
					try {
						closeLight(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		});
		
		foucsButton = (RadioButton)findViewById(R.id.rb_camera);
		foucsButton.setVisibility(View.GONE);
	}

	/**
	 * 打开电筒
	 */
	private void openLight(int state) {

		if (mCamera == null) {
			mCamera = Camera.open();
		}
		parameters = mCamera.getParameters();

		// If the flash is already in torch mode, only the setting is stored; otherwise torch mode
		// is applied and the preview started first.
		if (parameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
			SettingsDataUtil.commitFlashLightSetting(state);
		} else {
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			mCamera.setParameters(parameters);
			mCamera.startPreview();
			SettingsDataUtil.commitFlashLightSetting(state);
			Log.i(TAG, "lightstate change open  手电筒开启");
		}
	}

	/**
	 * 关闭电筒
	 */
	private void closeLight(int state) {
		if (mCamera == null) {
			mCamera = Camera.open();
		}
		parameters = mCamera.getParameters();
		parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		mCamera.setParameters(parameters);
		SettingsDataUtil.commitFlashLightSetting(state);
		// Releasing after storing 0 means the next open starts with a fresh Camera.open.
		releaseCamera();
		Log.i(TAG, "lightstate change close  手电筒关闭");
	}

	public static void releaseCamera() {
		try {
			if (mCamera != null) {
				mCamera.release(); // release the camera for other applications
				mCamera = null;
				SettingsDataUtil.commitFlashLightSetting(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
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

	}

	@Override
	public int getContentViewId() {
		return 0;
	}

	@Override
	protected boolean onMenuConfrimDown() {
		// getFocusedChild returns the radio button holding focus, if any. Checking it runs the
		// listener, so confirming with focus on open or close switches the light before the
		// activity finishes.
		RadioButton rb = (RadioButton) group.getFocusedChild();
		if (rb != null) {
			
			rb.setChecked(true);
		}  
		finish();
		return true;
	}

	@Override
	protected boolean onConfrimDown() {
		RadioButton rb = (RadioButton) group.getFocusedChild();
		if (rb != null) {
			
			rb.setChecked(true);
		} 
		finish();
		return true;
	}

}
