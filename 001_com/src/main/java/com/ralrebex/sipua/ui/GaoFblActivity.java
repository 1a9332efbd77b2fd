/*
 * Lets the user pick one of three capture resolutions from a radio group and saves the choice as a
 * code string ("2", "6" or "5") in one of two private preference files. On each change, the
 * listener writes the front or rear key, chosen by isFront, plus the shared resolution key to the
 * main editor, and writes the shared key to the USB editor. It then commits only one of the two
 * editors, depending on Contants.isUsb. Finally it maps the code to a size string and asks
 * VideoManagerService for a column name, which updateVedioframe uses to look up stored values.
 */
package com.ralrebex.sipua.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.ralrebex.constant.Contants;
import com.ralrebex.sipua.R;
import com.ralrebex.video.DeviceVideoInfo;
import com.ralrebex.video.VideoManagerService;

import org.dratevan.tools.MyLog;

public class GaoFblActivity extends AppCompatActivity {
	/**
	 * This is never reassigned in this class, so buildColumn always receives an empty action from
	 * here.
	 */
	private static String mAction = "";
	private RadioGroup solutionGroup = null;
	private RadioButton rb_vga;
	private RadioButton rb_qvga;
	private RadioButton rb_720p;
	SharedPreferences mypre = null;
	/**
	 * Defaults to false, so the rear-camera key is written unless a caller sets this first.
	 */
	public boolean isFront;
	private final String sharedPrefsFile = "com.ralrebex.sipua_preferences";
	private final String sharedPrefsFile_Usb = "com.ralrebex.sipua_preferences_usb";
	SharedPreferences usbpre = null;


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gao_fbl);

       mypre = getSharedPreferences(sharedPrefsFile, MODE_PRIVATE);
       usbpre = getSharedPreferences(sharedPrefsFile_Usb, MODE_PRIVATE);
		solutionGroup = (RadioGroup) findViewById(R.id.solution_group);
		rb_qvga = (RadioButton) findViewById(R.id.rqvga);
		
		rb_vga = (RadioButton) findViewById(R.id.rvga);
		rb_720p = (RadioButton) findViewById(R.id.r720p);
		solutionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				mypre = getSharedPreferences(sharedPrefsFile, MODE_PRIVATE);
				SharedPreferences.Editor editor = mypre.edit();
				SharedPreferences.Editor editorusb = usbpre.edit();

				// Starts as "5", so the QVGA branch needs no assignment, and an unmatched id also
				// passes "5" to updateVedioframe.
				String value = "5";
				if (checkedId == rb_720p.getId()) {
					if (isFront) {
						editor.putString(
								DeviceVideoInfo.CAMERA_FRONT_RESOLUTION, "2");

					} else {
						editor.putString(
								DeviceVideoInfo.CAMERA_POSTPOSTION_RESOLUTIN,
								"2");

					}
					// The shared key goes to both editors so it is present in whichever file gets
					// committed.
					editor.putString(DeviceVideoInfo.CAMERA_RESOLUTION, "2");
					editorusb.putString(DeviceVideoInfo.CAMERA_RESOLUTION, "2");
					value = "2";
				} else {
					if (checkedId == rb_vga.getId()) {

						if (isFront) {
							editor.putString(
									DeviceVideoInfo.CAMERA_FRONT_RESOLUTION,
									"6");

						} else {
							editor.putString(
									DeviceVideoInfo.CAMERA_POSTPOSTION_RESOLUTIN,
									"6");

						}
						editor.putString(DeviceVideoInfo.CAMERA_RESOLUTION, "6");
						editorusb.putString(DeviceVideoInfo.CAMERA_RESOLUTION, "6");
						value = "6";
					} else if (checkedId == rb_qvga.getId()) {
						if (isFront) {
							editor.putString(
									DeviceVideoInfo.CAMERA_FRONT_RESOLUTION,
									"5");

						} else {
							editor.putString(
									DeviceVideoInfo.CAMERA_POSTPOSTION_RESOLUTIN,
									"5");

						}
						editor.putString(DeviceVideoInfo.CAMERA_RESOLUTION, "5");
						editorusb.putString(DeviceVideoInfo.CAMERA_RESOLUTION, "5");
					}

				}

				// Only the preferences file in use for the current camera source is saved.
				if (Contants.isUsb) {
					editorusb.commit();
				} else {
					editor.commit();
				}

				updateVedioframe(value);

			}
		});
		
	}


	public void updateVedioframe(String value) {

		String buildColumn = getCurVideoSize(value, mAction);
		// Falls back to "5,10,300" when the column key is absent, which gives a length of 3.
		String mSolution = mypre.getString(buildColumn, "5,10,300");
		int length = mSolution.split(",").length;

	}


	  	public static String getCurVideoSize(String value,String action) {
        String result = "";
        // For example, "6" maps to "640*480"; any other code leaves result empty, and the empty
        // string is still passed to buildColumn.
        if("2".equals(value)){
            // 720P
            result = "1080*720";
        }else if("5".equals(value)){
            // qvga
            result = "320*240";
        }else if("6".equals(value)){
            // vga
            result = "640*480";
        }
        MyLog.e("dev_user","result=="+result);
        return  VideoManagerService.getDefault().buildColumn(action,result);
    }

}
