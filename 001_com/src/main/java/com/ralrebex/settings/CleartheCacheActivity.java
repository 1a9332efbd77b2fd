/*
 * Shows how many bytes the file cache directory holds and what share of the external storage total
 * that is. From here the user can delete the whole cache or open ClearSingleActivity to clear
 * single sessions. Each onResume, and each confirmed clear-all, starts a worker thread that walks
 * the directory with getFolderSize and posts the byte count to handler as message 1. On the main
 * thread, handler passes the count to formatFileSize, which picks a unit, computes the share
 * against getSDTotalSize, and hands both to ComputationsSize. ComputationsNotify and
 * ComputationsSize switch the screen between a progress view with an animation and the result
 * view.
 */
package com.ralrebex.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belritia.im.kit.common.config.FilePathConfig;
import com.belritia.im.kit.utils.FileUtils;
import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

public class CleartheCacheActivity extends BaseActivity implements View.OnClickListener{

	TextView cache_proportion;

	Button clear_out_all;

	Button clear_out_single;

	TextView cache_size;
	/**
	 * Result view; ComputationsSize shows it and ComputationsNotify hides it.
	 */
	LinearLayout cache_deleting;
	/**
	 * Progress view holding tipTextView and the animated image; always shown in the opposite state
	 * to cache_deleting.
	 */
	LinearLayout dialog_computations;
	/**
	 *  Notify the message
	 */
	TextView tipTextView;

	Context mContext;
	Dialog progressDialog;

	ImageView spaceshipImage;

	/**
	 * Created on the thread that builds the activity, so handleMessage runs on its looper and may
	 * touch views; the worker threads only send messages.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1){
				//calculate the cache size has been finished
				try {
					// obj holds the Long boxed by the worker, and the cast unboxes it.
					formatFileSize((long) msg.obj);
				} catch (IOException e) {
				}

			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_clear_cache);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("\u5b58\u50a8\u7a7a\u95f4");
		TextView t_leftbtn = (TextView)findViewById(R.id.t_leftbtn);
		t_leftbtn.setText("\u8bbe\u7f6e");
		mContext = this;
		LinearLayout btn_leftbtn = (LinearLayout) findViewById(R.id.btn_leftbtn);
		btn_leftbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		clear_out_all = (Button) findViewById(R.id.clear_out_all);
		clear_out_single = (Button) findViewById(R.id.clear_out_single);

		cache_size = (TextView) findViewById(R.id.cache_size);
		cache_proportion = (TextView) findViewById(R.id.cache_proportion);
		cache_deleting = (LinearLayout) findViewById(R.id.cache_deleting);
		dialog_computations = (LinearLayout) findViewById(R.id.dialog_computations);
		tipTextView = (TextView) findViewById(R.id.tipTextView);

		spaceshipImage = (ImageView) findViewById(R.id.img);

		initvalue();
		// The progress view stays up until the first size arrives from the thread started in
		// onResume.
		ComputationsNotify("\u6b63\u5728\u8ba1\u7b97\u7ec8\u7aef\u5df2\u7528\u7a7a\u95f4...");

	}
   
	private void initvalue(){
		clear_out_all.setOnClickListener(this);
		clear_out_single.setOnClickListener(this);
	}
	/**
	 * Shows the progress view with the given tip
	 * @param message
	 */
	private void ComputationsNotify(String message){
		cache_deleting.setVisibility(View.GONE);
		dialog_computations.setVisibility(View.VISIBLE);
		tipTextView.setText(message);
		Animation exitAnim = AnimationUtils.loadAnimation(mContext, R.anim.loading_animation);
		spaceshipImage.startAnimation(exitAnim);
	}
	/**
	 * Shows the computed cache size and its share of the storage
	 */
	private void ComputationsSize(String value,long total,float propertion){
		cache_proportion.setText((int) propertion +"%");
		cache_deleting.setVisibility(View.VISIBLE);
		dialog_computations.setVisibility(View.GONE);
		cache_size.setText(value);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.clear_out_all:

				createConfirmDialog();
				break;
			case R.id.clear_out_single:
				// Per-session clearing happens in ClearSingleActivity. When the user comes back,
				// onResume measures again, so the total reflects what was deleted there.
				Intent intent = new Intent(CleartheCacheActivity.this,ClearSingleActivity.class);
				startActivity(intent);
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from ClearSingleActivity. The directory walk
		// stays off the main thread, and only the result is posted.
		new Thread(new Runnable() {
			@Override
			public void run() {
				long size = getFolderSize(new File(FilePathConfig.fileCachePath));
				Message message = new Message();
				message.what = 1;
				message.obj = size;
				handler.sendMessage(message);
			}
		}).start();
	}

	/*
 @ Method description: Gets the file size of the specified file directory
 @ Function description: getFolderSize
 @ param File file
 @ The return value: size
		 */
	public  long getFolderSize(File file){
		// The same recursive walk as in ClearSingleActivity: a missing or empty directory counts
		// 0, and an exception at this level stops with the partial sum.
		long size = 0;
		try {
			File[] fileList = file.listFiles();
			if (fileList == null || fileList.length == 0) {
				return 0;
			}
			for (int i = 0; i < fileList.length; i++)
			{
				if (fileList[i].isDirectory())
				{
					size = size + getFolderSize(fileList[i]);

				} else
				{
					size = size + fileList[i].length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return size;
	}

	/*
    @ Method description: formats the file size with two decimal places and shows it
    @ Function description: formatFileSize
    @ param long fileS
    @ throws
   */
	private void  formatFileSize(long fileS) throws IOException {
		// Storage total is read before the size is checked, but it is used only as the divisor in
		// the MB and GB ranges.
		long a=getSDTotalSize();
		DecimalFormat df = new DecimalFormat("#.00");
		float propertion = 0;
		String fileSizeString = "";
		// An empty cache skips unit selection and shows 0B with 0%.
		if (fileS == 0){
			fileSizeString =  "0B";
			ComputationsSize(fileSizeString,fileS,0);
			return;

		}
		if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "KB";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "MB";
			// The share is computed in the MB and GB ranges. For example, 50 MB on 32 GB is 52428800
			// / 34359738368 * 100 ≈ 0.15, which shows "0%". The B and KB ranges keep 0.
			propertion = (float)fileS/a * 100;
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "GB";
			propertion = (float)fileS/a * 100;
		}

		ComputationsSize(fileSizeString,fileS,propertion);
	}

    /*
   @ Method description: gets the total capacity of the storage card
   @ Function description: getSDTotalSize
   @ param void
   @ The return value: totalSize
  */

	private long getSDTotalSize() {
		// Total bytes are block size times block count; 4096-byte blocks times 8388608 blocks
		// gives 34359738368 bytes, which is 32 GB.
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		long totalSize = blockSize * totalBlocks;
		return totalSize;
	}

	/**
	 * Builds the clear-all confirmation. The positive button has the cancel label and does
	 * nothing; the negative button has the OK label and starts the clear.
	 */
	private void createConfirmDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(this.getResources().getString(R.string.clearcachetip));
		builder.setPositiveButton(this.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		builder.setNegativeButton(this.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The progress view shows while a worker deletes the cache directory. The worker
				// then measures what remains and posts it to handler the same way the resume path
				// does.
				ComputationsNotify("\u6b63\u5728\u6e05\u7406\u7f13\u5b58...");
				new Thread(new Runnable() {
					@Override
					public void run() {
						File file = new File(FilePathConfig.fileCachePath);
						FileUtils.delete(file);
						long size = getFolderSize(new File(FilePathConfig.fileCachePath));

						Message message = new Message();
						message.what = 1;
						message.obj = size;
						handler.sendMessage(message);
					}
				}).start();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
}
