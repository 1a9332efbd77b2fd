/*
 * Lists upload records, meaning rows of CallHistoryDatabase's video table with status '1' and
 * isdelete '0', in a swipeable list. Deletion is soft and only sets isdelete to 1. It happens
 * either for one path, after a confirmation dialog opened from a row's right-side swipe item, or
 * for all listed rows at once through the header button. After each delete, refreshAdapter runs
 * the query again and installs a new SwipeAdapter with its own listener. The database helpers are
 * synchronized on the activity instance.
 */
package com.ralrebex.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrebex.log.MyLog;
import com.ralrebex.sipua.CallHistoryDatabase;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.List;

public class FileUploadRecordActivity extends Activity {
   
	  private SwipeListView mListView; 
	  /**
	   * Filled by initview. refreshAdapter later builds its own local list and does not update
	   * this field.
	   */
	  private List<FileUploadContent> data = new ArrayList<FileUploadContent>();
	  private LinearLayout uploading; 
	  private TextView  uploadrecord_button;
	  LinearLayout btn_left;
	  private Dialog mDialog;
		private TextView mOffTextView;
		SwipeAdapter  mAdapter;
	  
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.fileuploadrecordactivity);
		initview();
		TextView title=(TextView) findViewById(R.id.title);
		title.setText(R.string.Upload_the_record);
		TextView btnrightTextView = (TextView) findViewById(R.id.t_leftbtn);
		btnrightTextView.setText(R.string.back);
		
		btn_left=(LinearLayout) findViewById(R.id.btn_leftbtn);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Swaps the back button's colors on press and release. Returning false lets the click
		// listener still run finish().
		btn_left.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				TextView title=(TextView) findViewById(R.id.t_leftbtn);
				TextView left_icon=(TextView) findViewById(R.id.left_icon);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					title.setTextColor(Color.WHITE);
					btn_left.setBackgroundResource(R.color.btn_click_bg);
					left_icon.setBackgroundResource(R.drawable.map_back_press);
					break;
				case MotionEvent.ACTION_UP:
					title.setTextColor(getResources().getColor(R.color.font_color3));
					btn_left.setBackgroundResource(R.color.whole_bg);
					left_icon.setBackgroundResource(R.drawable.map_back_release);
					break;
				default:
					break;
				}
				return false;
			}
		});
		
	}

	 private void initview(){
		 uploadrecord_button=(TextView) findViewById(R.id.uploadrecord_button);
		 uploadrecord_button.setText(R.string.delete_);
		 mListView = (SwipeListView) findViewById(R.id.splistview);
		 if (data!=null&&data.size()>0) {
			 data.clear();
		}
		 data = GetUploadRecordDbFileData();	  
		  mAdapter = new SwipeAdapter(this,data,mListView.getRightViewWidth());
		  // The path given here is the key that DeleteDbFileRecord uses to mark the row deleted.
		  mAdapter.setOnRightItemClickListener(new SwipeAdapter.onRightItemClickListener() {
				@Override
				public void onRightItemClick(View v, int position,String path) {
					
					initDialog(path);
					
				}
			});
		  mListView.setAdapter(mAdapter);
		  mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		  @Override
		  public void onItemClick(AdapterView<?> parent, View view,
		  int position, long id) {
		  }
		  });
		  uploadrecord_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks every listed record deleted with no confirmation, then reloads the list.
				DeleteAllDbFileRecord();
				refreshAdapter();
			}
		});
	 }
	 
	 /**
	  * Builds a new adapter instead of updating the old one, so the right-item listener has to be
	  * attached again.
	  */
	 private void refreshAdapter(){
		 ArrayList<FileUploadContent> data = GetUploadRecordDbFileData();
		 mAdapter = new SwipeAdapter(this, data, mListView.getRightViewWidth());
		 mAdapter.setOnRightItemClickListener(new SwipeAdapter.onRightItemClickListener() {
			@Override
			public void onRightItemClick(View v, int position,String path) {
				initDialog(path);
					
			}
		});
		 mListView.setAdapter(mAdapter);
	 }
	 
		/**
		 * Neither back nor an outside touch dismisses the dialog, so only its two buttons close
		 * it. Confirming soft-deletes by path, then reloads.
		 */
		void initDialog(final String path) {
			mOffTextView = new TextView(this);
			mOffTextView.setTextSize((float) 20.0);
			mOffTextView.setTextColor(Color.WHITE);
			mOffTextView.setText("是否删除文件？");
			mDialog = new AlertDialog.Builder(this)
			.setTitle("提示")
			.setCancelable(false)
			.setView(mOffTextView)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					DeleteDbFileRecord(path);
					refreshAdapter();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}).create();
			mDialog.show();
			mDialog.setCanceledOnTouchOutside(false);
			// Window attributes are changed after show(). Width is 90% of the screen, so a 1080 px
			// screen gives a 972 px dialog.
			Window dialogwindow = mDialog.getWindow();
			if(dialogwindow != null){
				WindowManager.LayoutParams p = dialogwindow.getAttributes();
				p.width = (int) (getScreenWidth() * 0.9); // 宽度
				p.gravity = Gravity.CENTER;
				dialogwindow.setAttributes(p);
			}
		}
		private int getScreenWidth() {
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			return metrics.widthPixels;
		}
		
		
		/**
		 * The concatenated filter reads "status= '1'and isdelete= '0'", which SQLite still parses
		 * as two conditions. Any exception is printed and an empty or partial list is returned.
		 * The cursor is closed in finally.
		 */
		private synchronized ArrayList<FileUploadContent> GetUploadRecordDbFileData() {
			Cursor c = CallHistoryDatabase.getInstance(FileUploadRecordActivity.this)
					.getReadableDatabase().rawQuery(
							"select * from " + CallHistoryDatabase.Video_Table_Name
									+ " where " + "status= '1'" + "and " + "isdelete= '0'", null);
			ArrayList<FileUploadContent> fileconentlist = new ArrayList<FileUploadContent>();

			MyLog.e("devlog","GetUploadRecordDbFileData--------==="+c.getCount());
			try {
				if (c != null && c.getCount() > 0) {
					while (c.moveToNext()) {
						// Columns are looked up by name on each row. The name column is only
						// logged, while showname becomes the displayed file name.
						String path = c.getString(c.getColumnIndex("path"));
						String showname= c.getString(c.getColumnIndex("showname"));
						String status= c.getString(c.getColumnIndex("status"));
						String time= c.getString(c.getColumnIndex("time"));
						String name= c.getString(c.getColumnIndex("name"));
						FileUploadContent fileContent=new FileUploadContent();
						MyLog.e("devlog2","showname--------==="+showname);
						MyLog.e("devlog2","name--------==="+name);
						fileContent.setFilename(showname);
						fileContent.setFilestatus(status);
						fileContent.setFiletime(time);
						fileContent.setFilepath(path);
						fileconentlist.add(fileContent);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if (c != null) {
					c.close();
				}
			}
			return fileconentlist;

		}
		/**
		 * Marks every row with this path, so duplicate paths are all hidden together. Errors are
		 * printed and swallowed, so the caller still refreshes.
		 */
		private synchronized void DeleteDbFileRecord(String path) {
			try {
				SQLiteDatabase db = CallHistoryDatabase.getInstance(this)
						.getReadableDatabase();
				ContentValues values = new ContentValues();
				values.put("isdelete",1);
				db.update(CallHistoryDatabase.Video_Table_Name, values, "path = ?",
						new String[] { path });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		private synchronized void DeleteAllDbFileRecord() {
			try {
				SQLiteDatabase db = CallHistoryDatabase.getInstance(this)
						.getReadableDatabase();
				ContentValues values = new ContentValues();
				values.put("isdelete", 1);
				// Uses the same filter as the query, so exactly the listed rows are marked
				// deleted.
				db.update(CallHistoryDatabase.Video_Table_Name, values,
						"status= '1'and isdelete= '0'", null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
}
