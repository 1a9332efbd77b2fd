/*
 * Lets the user choose the front or back camera for photos under a video action named in the
 * launching intent. onCreate reads the action and title extras and closes the screen when the
 * action is empty. Otherwise it prepares VideoManagerService for that action and wires the back
 * button and the camera radio group. Each selection change writes "1" for front or "0" for back
 * under the photo camera key and commits it. InitRadioButton then restores the stored choice, and
 * USB mode disables both buttons.
 */
package com.ralrebex.sipua.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralrebex.constant.Contants;
import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;
import com.ralrebex.video.DeviceVideoInfo;
import com.ralrebex.video.VideoManagerService;

public class SettingUploadImageSize extends BaseActivity {

	/**
	 * Static, so it is shared by all instances; it is assigned only after the empty-action check
	 * passes.
	 */
	private static String mAction = "";

	private final String sharedPrefsFile = "com.ralrebex.sipua_preferences";
	private final String sharedPrefsFile_Usb = "com.ralrebex.sipua_preferences_usb";

	private RadioButton rb_720p, rb_vga, rb_qvga;
	private RadioGroup photogroup = null;
	private RadioButton photofrontcamera, photobackcamera;
	/**
	 * Only the group listener updates this, so it follows the last selection made through the
	 * group.
	 */
	public boolean isFront = false;
	private RadioGroup maingroup = null;
	private RadioGroup solutionGroup = null;
	SharedPreferences mypre = null;
	SharedPreferences usbpre = null;
	SharedPreferences mSharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.settinguploadimagesize);

		Intent intent = getIntent();
		String actionString = getAction(intent);
		String titleString = getTitle(intent);

		usbpre = getSharedPreferences(sharedPrefsFile_Usb, Context.MODE_PRIVATE);
		// Without an action extra, the screen finishes before any view is bound or any service
		// setting is touched.
		if (TextUtils.isEmpty(actionString)) {
			finish();
			return;
		}
		mAction = actionString;

		VideoManagerService videoManagerService = VideoManagerService
				.getDefault();
		videoManagerService.initVideoSettingColumns(actionString);
		// Columns are set up for this action before its setting values are loaded.
		VideoManagerService.getDefault().initSettingValue(SettingUploadImageSize.this,
				actionString);

		((TextView) findViewById(R.id.title)).setText(titleString);
		((TextView) findViewById(R.id.t_leftbtn)).setText(R.string.back);
		LinearLayout leftbtn = ((LinearLayout) findViewById(R.id.btn_leftbtn));
		leftbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		mSharedPreferences = getSharedPreferences(sharedPrefsFile,
				Context.MODE_PRIVATE);
		photogroup = (RadioGroup) findViewById(R.id.photogroup);
		photofrontcamera = (RadioButton) findViewById(R.id.photofrontcamera);
		photobackcamera = (RadioButton) findViewById(R.id.photobackcamera);
		photogroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						mypre = getSharedPreferences(sharedPrefsFile,
								Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = mypre.edit();
						if (checkedId == photofrontcamera.getId()) {
							editor.putString(
									DeviceVideoInfo.CAMERA_TYPE_FRONT_OR_POSTPOS_PHOTO, "1");
							isFront = true;
						}
						if (checkedId == photobackcamera.getId()) {
							editor.putString(
									DeviceVideoInfo.CAMERA_TYPE_FRONT_OR_POSTPOS_PHOTO, "0");
							isFront = false;
						}
						// Commit runs even when the checked id matches neither button, which then
						// writes nothing.
						editor.commit();
					}
				});
		// The listener is attached first, so the check made here also fires it and writes the
		// restored or default value back to preferences.
		InitRadioButton();
		// In USB mode both choices are disabled and cleared, so no camera is shown as selected.
		if(Contants.isUsb) {
			photobackcamera.setEnabled(false);
			photobackcamera.setChecked(false);
			photofrontcamera.setEnabled(false);
			photofrontcamera.setChecked(false);
		}
	}

	private String getTitle(Intent intent) {
		return intent
				.getStringExtra("com.ralrebex.extra.VIDEO_TITLE");
	}

	private String getAction(Intent intent) {
		return intent
				.getStringExtra("com.ralrebex.extra.VIDEO_ACTION");
	}

	private void InitRadioButton() {
		mypre = getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE);
		// upload and monitor default to the back camera, others to the front one
		int defaultSelectIndex = 0;
		if (mAction.equals("com.ralrebex.action.VIDEO_UPLOAD")
				|| mAction.equals("com.ralrebex.action.VIDEO_MONITOR")) {
			defaultSelectIndex = 1;
		}

		// For example, VIDEO_UPLOAD with nothing stored sets the index to 1, which gives "0" and
		// checks the back camera; any other action gives "1", the front camera.
		String cameraID = mypre.getString(
				DeviceVideoInfo.CAMERA_TYPE_FRONT_OR_POSTPOS_PHOTO,
				defaultSelectIndex == 1 ? "0" : "1");

		// A stored value other than "0" or "1" leaves the group unchecked.
		if (cameraID.equals("0")) {
			photogroup.check(R.id.photobackcamera);
		}
		if (cameraID.equals("1")) {
			photogroup.check(R.id.photofrontcamera);
		}

	}
}
