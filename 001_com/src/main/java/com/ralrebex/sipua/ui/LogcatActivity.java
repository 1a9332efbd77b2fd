/*
 * Captures the device's main logcat buffer into a timestamped text file under a dated folder on
 * external storage, driven by one toggle button. Clicks post messages to a main-thread handler,
 * which updates the button and a running status text and then starts a background reader thread or
 * raises the stop flag. The volatile flag and the catchlogThread reference together let a reader
 * loop notice a stop request or that a newer thread has replaced it. Back press and destruction
 * set the same flag, so the reader ends on its next line.
 */
package com.ralrebex.sipua.ui;

import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogcatActivity extends BasicActivity implements View.OnClickListener {
	private String TAG = "LogcatActivity";
	private Button button1, button2;
	private TextView textView;
	/**
	 * Built when the instance is constructed, so the folder uses the day the activity was created;
	 * a capture running past midnight still writes there.
	 */
	String dirName = Environment.getExternalStorageDirectory()
			.getAbsolutePath()
			+ File.separator
			+ "com.ralrebex.sipua"
			+ File.separator
			+ getDateString() + File.separator;
	private String ADB_LOGCAT = "logcat -v time -b main";
	private String ADB_CLEAR = "logcat -c";
	
	@Override
    public void onActivityCreate(Bundle bundle) {
		setContentView(R.layout.layout_checknetstatus);
		
		initView();
	}
	
	private void initView() {
		textView = (TextView) findViewById(R.id.network_status_textview);
		button1 = (Button) findViewById(R.id.network_status_button1);
		button2 = (Button) findViewById(R.id.network_status_button2);

		button1.setText("开始抓取Log");
		button1.setOnClickListener(this);

		button2.setVisibility(View.GONE);
		
		setBasicTitle("");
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
	
	/**
	 * Accumulates every status line shown in textView; it is never cleared, so the text grows
	 * across captures.
	 */
	StringBuffer buffer = new StringBuffer();

	@Override
	public int getContentViewId() {
		return 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.network_status_button1:
			String text = ((Button) v).getText().toString();
			// The button label doubles as the capture state, because the handler swaps it between
			// these two strings.
			if (text.equals("开始抓取Log")) {
				handler.sendEmptyMessage(0);
			} else if (text.equals("停止")) {
				handler.sendEmptyMessage(2);
			}

			break;

		}
	}

	/**
	 * True means no capture is wanted; it starts true so a back press before any capture finishes
	 * at once.
	 */
	private volatile boolean mCalled = true;
	volatile Thread catchlogThread;
	
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 0:// 开始
				button1.setText("停止");
				// The button stays unclickable until message 1 arrives 400 ms later, so a second
				// click cannot land in that window.
				button1.setClickable(false);
				handler.sendEmptyMessageDelayed(1, 400);

				buffer.append("正在抓取log.....");
				buffer.append("\n");
				textView.setText(buffer.toString());

				startCatchLog();
				break;
			case 1:
				button1.setClickable(true);
				break;
			case 2:// 停止
				button1.setText("开始抓取Log");
				button1.setClickable(false);

				stopCatchLog();
				buffer.append("已退出抓取log");
				buffer.append("\n");
				textView.setText(buffer.toString());
				handler.sendEmptyMessageDelayed(1, 400);
				break;
			// Carries the new file name from the reader thread, because views may only be touched
			// on the main thread.
			case 3:
				String name = (String) msg.obj;
				buffer.append(name);
				buffer.append("\n");
				textView.setText(buffer.toString());
				break;
			default:
				break;
			}

		};
	};

	/**
	 * Also true when a newer startCatchLog has replaced catchlogThread, so an older reader quits
	 * even though the new start reset the flag to false.
	 */
	private boolean isStop() {
		return mCalled || Thread.currentThread() != catchlogThread;
	}

	private void stopCatchLog() {
		mCalled = true;
	}

	private void startCatchLog() {
		mCalled = false;

		catchlogThread = new Thread(new Runnable() {

			@Override
			public void run() {
				String logcatMsg;
				FileWriter logWriter = null;
				Process cmdExecuter = null;
				Process cmdClear = null;
				
				try {
					String name = getLogName();
					File dir=new File(dirName);
					if(!dir.exists()){
						dir.mkdirs();
					}
					File file=new File(dir,name);
					// Only a newly created file is scanned and announced; names have one-second
					// resolution, so a restart within the same second appends to the existing file
					// silently.
					if(!file.exists()){
						file.createNewFile();
						
						MediaScannerConnection.scanFile(SipUAApp.getAppContext(),
				                new String[] { file.getPath()}, null, null);
						
						Message message = new Message();
						message.what = 3;
						message.obj = name;
						handler.sendMessage(message);
					}
					logWriter = new FileWriter(file, true);
					logWriter.write("开始抓取Log，" +name + "\n");
					Log.i(TAG, TAG + "----------Start adb logcat--------- ");
					Log.i(TAG, TAG + "log =" + dirName + name);

					cmdExecuter = Runtime.getRuntime().exec(ADB_LOGCAT);
					BufferedReader br = new BufferedReader(new InputStreamReader(
							cmdExecuter.getInputStream()));

					// readLine blocks until logcat emits another line, so a stop request is only
					// seen once the next line arrives.
					while ((logcatMsg = br.readLine()) != null) {
						if (isStop())
							break;
						try {
							logWriter.write(logcatMsg + "\n");
						} catch (IOException e) {
							e.printStackTrace();
							// A failed write raises the stop flag so the loop exits on the next
							// line instead of failing on every line.
							stopCatchLog();
						}
					}

					// clear log
					cmdClear = Runtime.getRuntime().exec(ADB_CLEAR);
					logWriter.write("停止抓取Log\n");
				} catch (IOException e) {
					e.printStackTrace();
					// Only the current reader posts message 2, so an error in a superseded thread
					// cannot reset the UI of a newer capture.
					if (Thread.currentThread() == catchlogThread) {
						handler.sendEmptyMessage(2);
					}
				} finally {
					// The logcat process would otherwise keep running after the reader stops.
					if (null != cmdExecuter)
						cmdExecuter.destroy();
					if (null != cmdClear)
						cmdClear.destroy();
					if (null != logWriter) {
						try {
							logWriter.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		catchlogThread.start();
	}

	private String getLogName() {
		// The pattern has a space on each side, which trim removes, giving names of the form
		// zedtrace_yyyy-MM-dd-HH-mm-ss.txt.
		String logName = "zedtrace_" + getTimeString().trim() + ".txt";
		return logName;
	}

	private static String getTimeString() {
		SimpleDateFormat formatter = new SimpleDateFormat(" yyyy-MM-dd-HH-mm-ss ");
		long systemTime = System.currentTimeMillis();
		Date curDate = new Date(systemTime);
		return formatter.format(curDate);
	}
	
	private static String getDateString() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		long systemTime = System.currentTimeMillis();
		Date curDate = new Date(systemTime);
		return formatter.format(curDate);
	}

	@Override
	protected boolean onBackDown() {
		// The flag is true when no capture is running; while a capture runs, leaving needs
		// confirmation.
		if (mCalled) {
			finish();
		} else {
			MessageBoxBuilder builder = new MessageBoxBuilder(this);
			builder.setLevel(MessageBoxBuilder.Level.INFO);
			builder.setTitle(R.string.information);
			builder.setTextContent("正在抓取Log，是否退出");
			builder.setShowConfirmBtn(true);
			builder.setShowCancelBtn(true);
			builder.addOnMBButtonClickListener(new MessageBoxBuilder.OnMBButtonClickListener() {

				@Override
				public void onPerform(View view) {
					stopCatchLog();
					LogcatActivity.this.finish();
				}

				@Override
				public void onCancel(View view) {

				}
			});
			builder.build().show();
		}
		return super.onBackDown();
	}

	@Override
	protected void onDestroy() {
		// Raising the flag here makes a running reader exit on its next line rather than outliving
		// the activity.
		stopCatchLog();

		super.onDestroy();
	}

}
