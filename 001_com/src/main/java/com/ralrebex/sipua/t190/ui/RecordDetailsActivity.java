/*
 * Offers two actions: one opens the list of recordings, and the other measures how much the record
 * directory already holds. If enough room is left, it opens RecordActivity with the remaining
 * budget as the "time" extra.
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

public class RecordDetailsActivity extends BasicInjectKeyEventActivity  {
	private TextView recording_tv ,recordedlist_tv;
	private String tag="RecordDetailsActivity";
	private static Activity mContext;
	Double time2;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState) ;
		LanguageChange.upDateLanguage(SipUAApp.appContext);
		ActivityRegistry.getInstance().add(this);
		setBasicTitle(getResources().getString(R.string.more_record) );
		setContentView(R.layout.record_details_layout);
		mContext = this;
		recording_tv = (TextView) findViewById(R.id.recording_tv);
		recordedlist_tv = (TextView) findViewById(R.id.recordedlist_tv);
		recording_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkSDCardSpace();
			}
		});

		recordedlist_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(RecordDetailsActivity.this,RecordJiLuActivity.class);
				startActivity(mIntent);
			}
		});
	}
	public void checkSDCardSpace(){
		// The size check runs off the UI thread, which is why the toast is posted through
		// runOnUiThread.
		new Thread(){
			public void run() {
				try {
					String sDStateType=Environment.getExternalStorageState();  
					if(Environment.MEDIA_MOUNTED.equals(sDStateType)){ //SD存在并可用
						Double size = 0.0;
						Double size2= 0.0;
						size =FileSizeUtil.getFileOrFilesSize(MessageTools.getRecordFilePath(),2);
						// The budget is 100*1024 minus the size already used, and dividing by 1.6
						// turns it into time. For example, a size of 1024 leaves 101376, which
						// gives 63360; RecordActivity reads that as 17 whole hours.
						size2= 100*1024.0-size;
						time2=size2/1.6;
						Log.d("recordFileSize", "所有录音文件大小: "+size+"**剩余空间**"+size2+"**Int剩余时长（Hour)**"+String.valueOf(time2));
						// Below 95 the recorder is not opened and only a toast is shown.
						if (size2<95 ) {
							Log.d("recordFileSize", "总秒数=");
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(RecordDetailsActivity.this, "内存不足，请删除录音", Toast.LENGTH_SHORT).show();
								}
							});
						}else {
							Intent intent = new Intent(RecordDetailsActivity.this, RecordActivity.class);
							intent.putExtra("time", time2);   /*传剩余时长*/
							startActivity(intent);	
						}
					}else {
						// When storage is not mounted, the state is only logged and the user sees
						// nothing.
						Log.d("recordFileSize", "checkSDCardSpace Environment.getExternalStorageState() "+sDStateType);
					}
				} catch (Exception e) {
					// Any exception is only printed, so the tap then has no visible effect.
					e.printStackTrace();
				}
				super.run();
			};
		}.start();
	}
}
