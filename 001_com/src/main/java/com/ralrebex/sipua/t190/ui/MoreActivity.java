/*
 * Menu screen that routes taps to other screens: recording, recording history, loudspeaker,
 * warning, location, and the system torch app. onCreate registers the activity and binds all seven
 * entries to one click handler. It also hides the location entry for custom versions 1 and 2 and
 * makes sure the record folder exists. onClick maps each view id to its target. The torch entry
 * goes through moveToFront, which reuses a running task whose top activity is the torch screen and
 * otherwise launches it in a new task.
 */
package com.ralrebex.sipua.t190.ui;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ralrebex.lifecycle.ActivityRegistry;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.lite.ui.WarningActivity;
import com.ralrebex.sipua.t190.util.FileSizeUtil;
import com.ralrebex.sipua.z106w.fw.util.AppSettings;
import com.ralrebex.utils.LanguageChange;
import com.ralrebex.utils.MessageTools;

import java.io.File;

public class MoreActivity extends BasicInjectKeyEventActivity
		implements View.OnClickListener {

	private TextView more_record_tv;
	private TextView more_record_history_tv;
	private TextView more_warn_tv;
	private TextView more_loudspeaker_tv;
	private TextView more_flashlight_tv;
	private TextView more_location_tv;
	private TextView more_blelock_tv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        LanguageChange.upDateLanguage(SipUAApp.appContext);
		ActivityRegistry.getInstance().addActivity(this);
		setBasicTitle(getResources().getString(R.string.more_title));
		setContentView(R.layout.more_layout);
		
		more_record_tv=(TextView)this.findViewById(R.id.more_record_tv);
		more_record_history_tv=(TextView)this.findViewById(R.id.more_record_history_tv);
		more_warn_tv=(TextView)this.findViewById(R.id.more_warn_tv);
		more_loudspeaker_tv=(TextView)this.findViewById(R.id.more_Loudspeaker_tv);
		more_flashlight_tv = (TextView)this.findViewById(R.id.more_flashlight_tv);
		more_location_tv = (TextView) this.findViewById(R.id.more_location_tv);
		more_blelock_tv = (TextView) this.findViewById(R.id.more_blelock_tv);
		
		more_record_tv.setOnClickListener(this);
		more_record_history_tv.setOnClickListener(this);
		more_warn_tv.setOnClickListener(this);
		more_loudspeaker_tv.setOnClickListener(this);
		more_flashlight_tv.setOnClickListener(this);
		more_location_tv.setOnClickListener(this);
		more_blelock_tv.setOnClickListener(this);
		
		int flag = AppSettings.getCustomVersion();
		// Versions 1 and 2 both hide the location entry; any other value leaves it visible.
		if (flag == 1 ) {
		    more_location_tv.setVisibility(View.GONE);
		} else if (flag == 2) {
		    more_location_tv.setVisibility(View.GONE);
		}
		
		File file=new File(MessageTools.getRecordFilePath());
		// mkdirs also creates any missing parent folders of the record path.
		if(!file.exists()){
				file.mkdirs();
			}
	}

	@Override
	public void onClick(View v) {
		// Stays null when a tap matches none of the cases below.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.more_record_tv:
			intent = new Intent(MoreActivity.this, RecordDetailsActivity.class);
			startActivity(intent);
			break;
		case R.id.more_record_history_tv:
			intent = new Intent(MoreActivity.this, RecordJiLuActivity.class);
			startActivity(intent);
			break;			
		case R.id.more_Loudspeaker_tv:
			intent = new Intent(MoreActivity.this, LoudSpeakerActivity.class);
			startActivity(intent);
			break;
		case R.id.more_warn_tv:
			intent = new Intent(MoreActivity.this, WarningActivity.class);
			startActivity(intent);
			break;
		case R.id.more_flashlight_tv:
			// The torch screen belongs to another package, so it is reached by component name
			// rather than by an in-app class.
			moveToFront("com.android.torchcontrol", "com.android.torchcontrol.TorchActivity");
			break;
		case R.id.more_location_tv:
			intent = new Intent(MoreActivity.this, LocationGroupActivity.class);
			startActivity(intent);
            break;
		// Taps on any other view id do nothing.
		default:
			break;
		}
	}
	/**
	 * Set by checkSDCardSpace; here it is only written and logged.
	 */
	Double time2;

	// 检测SD卡的剩余空间，方格剩余时长用
	public void checkSDCardSpace() {
		new Thread() {
			public void run() {
				try {
					String SDright = Environment.getExternalStorageState();

					// Unlike the loudspeaker screen, this check only computes and logs, with no
					// toast and no navigation.
					if (Environment.MEDIA_MOUNTED.equals(SDright)) {
						Double usedSpace = FileSizeUtil.getSize(MessageTools.getRecordFilePath(), 2);

						Double sumSpace = 112 * 1024.0;
						
						// Example: with a total of 112 * 1024 = 114688 and used 2048, free is
						// 112640 and time2 is 112640 / 1.6 = 70400.
						Double freeSpace = sumSpace - usedSpace;
						time2 = freeSpace / 1.6;
						Log.d("recordFileSize","所有录音文件大小: "+ usedSpace + "--剩余空间--"+ freeSpace
								+ "--Int剩余时长（Hour）--" + String.valueOf(time2));

					} else {
						Log.d("recordFileSize","checkSDCardSpace Environment.getExternalStorageState() "+ SDright);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.run();
			}
		}.start();
	}
	// Brings an already running task of the given activity to the front, otherwise launches it
	private void moveToFront(String pkg, String cls) {
		Log.i("tracelog", "moveToFront pkg="+pkg+",cls="+cls);
        final ActivityManager am = (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at up to 100 running tasks, and a match needs both the package and the class of
        // the task's top activity; the first match is moved to the front and the method returns.
        for (ActivityManager.RunningTaskInfo t : am.getRunningTasks(100)) {
            if (t.topActivity.getPackageName().equals(pkg) &&
                        t.topActivity.getClassName().equals(cls)) {
            	Log.i("tracelog", "moveToFront only move");
                am.moveTaskToFront(t.id, 0);
                return;
            }
        }
        // No running match was found, so a launcher-style main intent is built for the explicit
        // component.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName(pkg, cls));
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK starts the target in its own task, and RESET_TASK_IF_NEEDED resets that task
        // the way a launch from the home screen does.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        try {
            // Uses request code 2; if the torch app is not installed, ActivityNotFoundException is
            // caught and printed, so the tap has no further effect.
            startActivityForResult(intent, 2);
        } catch (ActivityNotFoundException e) {
        	e.printStackTrace();
        } catch (Exception e) {
        	e.printStackTrace();
        }
       
    }
}
