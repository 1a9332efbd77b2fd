/*
 * Screen with two entries: one checks how much room is left for recordings and then opens the
 * recording screen, the other opens the playlist screen. onCreate registers the activity, sets the
 * title and layout, and wires both click handlers. Each tap on the recording entry starts a new
 * thread that derives free space and a time value from the size of the record folder. It then
 * either shows a toast on the UI thread or starts TranscribeActivity with that value as the "time"
 * extra.
 */
package com.ralrebex.sipua.t190.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrebex.lifecycle.ActivityRegistry;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.t190.util.FileSizeUtil;
import com.ralrebex.utils.LanguageChange;
import com.ralrebex.utils.MessageTools;

public class LoudSpeakerActivity extends BasicInjectKeyEventActivity {
	private TextView transcribe_tv;
	private TextView playlist_tv;
	private static Activity mContext;

	private String tag = "RecordDetailsActivity";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        LanguageChange.upDateLanguage(SipUAApp.appContext);
		ActivityRegistry.getInstance().addActivity(this);
		setBasicTitle(getResources().getString(R.string.more_loudspeaker));
		setContentView(R.layout.loudspeaker_details_layout);
		// Static field keeps this activity once onCreate has run.
		mContext = this;

		transcribe_tv = (TextView) findViewById(R.id.transcribe_tv);
		playlist_tv = (TextView) findViewById(R.id.playlist_tv);
		
		transcribe_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkSDCardSpace();
			}
		});
		
		playlist_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoudSpeakerActivity.this, PlaylistActivity.class));
			}
		});
	
	}
	/**
	 * Written by the worker thread and passed on as the "time" extra; holds the result of the most
	 * recent check.
	 */
	Double time2;

	// 检测SD卡的剩余空间，方格剩余时长用
	public void checkSDCardSpace() {
		new Thread() {
			public void run() {
				try {
					String SDright = Environment.getExternalStorageState();

					if (Environment.MEDIA_MOUNTED.equals(SDright)) {
						Double usedSpace = FileSizeUtil.getSize(MessageTools.getRecordFilePath(), 2);

						Double sumSpace = 100 * 1024.0;

						Double freeSpace = sumSpace - usedSpace;
						// Example: used 1024 gives free 102400 - 1024 = 101376 and time2 = 101376
						// / 1.6 = 63360.
						time2 = freeSpace / 1.6;
						Log.d("recordFileSize","所有录音文件大小: "+ usedSpace + "**剩余空间**"+ freeSpace
								+ "**Int剩余时长（Hour)**" + String.valueOf(time2));

						// The toast is posted through runOnUiThread because Toast needs a looper
						// thread and this code runs on a plain worker thread.
						if (freeSpace < 95.0) {
							Log.d("recordFileSize","总秒数=");
							LoudSpeakerActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(LoudSpeakerActivity.this, "内存不足，请删除记录", Toast.LENGTH_SHORT).show();
								}
							});

						} else {
							// Reached only when free space is 95 or more.
							Intent intent = new Intent(LoudSpeakerActivity.this, TranscribeActivity.class);
							intent.putExtra("time", time2);
							startActivity(intent);
						}

					} else {
						Log.d("recordFileSize","checkSDCardSpace Environment.getExternalStorageState() "+ SDright);
					}
				} catch (Exception e) {
					// Any failure in the check is only printed; the user sees no toast and no new
					// screen.
					e.printStackTrace();
				}
				super.run();
			}
		}.start();
	}
}
