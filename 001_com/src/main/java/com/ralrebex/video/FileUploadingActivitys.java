/*
 * Lists the files queued for upload and starts the upload step for the ones that are ready. On
 * create, paths from the uploadlist extra are added to ListUtils, and each listed path is looked
 * up in the video table of CallHistoryDatabase. Rows with status 0 or 4 get a fresh random
 * runableid and are gathered for upload, and all found rows feed the swipe list adapter. The
 * right-side swipe action asks for confirmation, then resets the row's status, drops the path from
 * ListUtils and rebuilds the list. Other code can reach the live instance through getsInstance and
 * post to mHandler to refresh the list or show error toasts.
 */
package com.ralrebex.video;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.log.MyLog;
import com.ralrebex.sipua.CallHistoryDatabase;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivitys;
import com.ralrebex.utils.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.dratevan.tools.Random;

public class FileUploadingActivitys extends BasicActivitys {

    /**
     * Rows shown in the list adapter; rebuilt by SetData and getData.
     */
    private List<FileUploadContent> data = new ArrayList<FileUploadContent>();
    
    /**
     * Every non-deleted row found for the current upload list, before filtering by status.
     */
    private List<FileUploadContent> datas = new ArrayList<FileUploadContent>();
    
    /**
     * Rows whose status was 0 or 4 when SetData ran, read again after their runableid was written;
     * these are handed to UploadFile.
     */
    private List<FileUploadContent> uploaddata = new ArrayList<FileUploadContent>();
    
    /**
     * Holds the live instance; getsInstance returns null before the first create and after destroy.
     */
    private static FileUploadingActivitys sInstance;
    
    private CallHistoryDatabase db;
    
    private TextView mOffTextView;
    
    private String displayName;
    
    private List<String> uploadlist;
    
    private Dialog mDialog;
    
    private UploadingSwipeAdapter mAdapter;
    
    public boolean isClick = false;
    
    private ArrayList<File> stringList = new ArrayList<File>();
    
    private ArrayList<String> intentList;
    
    private SwipeListView mListView;
    
    
    /**
     * True only when the activity was started with extras, which is the only case in which
     * initview runs the upload step.
     */
    private boolean uploadingFalg;
    
    public static FileUploadingActivitys getsInstance() {
		return sInstance;
	}

	@Override
    public void onActivityCreate(Bundle savedInstanceState) {

        setContentView(R.layout.fileuploadingactivity);
        setBasicTitle(R.string.be_uploading);

        goneBottomLeftView();

        sInstance = this;
        
        Intent intents = this.getIntent();
        Bundle extra = intents.getExtras();
        if(null != extra){
        	intentList = extra.getStringArrayList("uploadlist");
        	// Runs before initview, whose SetData reads the list back through
        	// ListUtils.getUploadList.
        	ListUtils.addFileList(intentList);
        	uploadingFalg = true;
        } else {
        	uploadingFalg = false;
        }
        

        
        SharedPreferences configout = SipUAApp.mContext.getSharedPreferences(
				"com.ralrebex.sipua_preferences", 0);
        
        displayName = configout.getString("displayname", "");
        
        // initview runs before the db field is set. The lookups and runableid writes it reaches
        // open their own database handle, whereas the delete and status-update methods use db and
        // need it assigned.
        initview();
        db = CallHistoryDatabase.getInstance(FileUploadingActivitys.this);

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
        // Clears the static reference only if it still points here, so destroying an older
        // instance never clears a newer one.
        if (sInstance == this) {
            sInstance = null;
        }
    }

    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    public boolean handle(Event event) {
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    

    private void initview() {
        mListView = (SwipeListView) findViewById(R.id.splistview);
        
        // The lists must be built before setAdapter hands data to the adapter; UploadFile then
        // works on the uploaddata filled here.
        SetData();
        
        setAdapter();

        if(uploadingFalg) {
        	UploadFile(uploaddata);  
        }
    }
    /**
     * <p>
     * 该方法用来进行查询数据库操作，得到需要显示的数据
     */
    
	private void SetData() {

		uploadlist = ListUtils.getUploadList();
		
		// The three lists are emptied first so that a repeated call does not append duplicates.
		if (datas != null) {
			if (datas.size() > 0) {
				datas.clear();
			}
		}
		if (data != null) {
			if (data.size() > 0) {
				data.clear();
			}
		}

		if (uploaddata != null) {
			if (uploaddata.size() > 0) {
				uploaddata.clear();
			}
		}

		// Paths with no row, or with only rows marked isdelete, give null and are skipped.
		for (int i = 0; i < uploadlist.size(); i++) {
			FileUploadContent uploadfiledata = GetUploadDbFileData(uploadlist
					.get(i));
			if (uploadfiledata != null) {
				datas.add(uploadfiledata);
			}
		}
		
		Log.e("lele", "MyFtpClient------uploadsCheckBox------run-----datas-"
				+ datas.size());

		for (int i = 0; i < datas.size(); i++) {
			
			Log.e("lele","MyFtpClient------uploadsCheckBox------run-----datas.get(i).getFilestatus()-"+ datas.get(i).getFilestatus());
			
			int keyId;
			// Rows with status 0 or 4 are tagged with a random runableid and read again, so
			// uploaddata carries the new id. For example, a row read with status 4 gets a value
			// from Random.nextInt, is written back, and lands in both uploaddata and data; a row
			// with status 2 lands only in data.
			if (datas.get(i).getFilestatus().equals("0")|| datas.get(i).getFilestatus().equals("4")) {

				keyId = Random.nextInt();

				UpdateDbFilestatus(datas.get(i).getFilepath(), keyId);

				FileUploadContent uploadfiledata = GetUploadDbFileData(datas.get(i).getFilepath());
				if (uploadfiledata != null) {
					uploaddata.add(uploadfiledata);
				}

			}

			// Each row is read again here, so data reflects any runableid written just above.
			FileUploadContent uploadfiledata = GetUploadDbFileData(datas.get(i).getFilepath());
			if (uploadfiledata != null) {
				data.add(uploadfiledata);
			}

		}

	}

	/**
	 * Rebuilds only the displayed rows from the current upload list, without changing statuses or
	 * runableids; used after a delete and on refresh message 0.
	 */
	private void getData(){
		uploadlist = ListUtils.getUploadList();
		if (data != null) {
			if (data.size() > 0) {
				data.clear();
			}

		}

		for (int i = 0; i < uploadlist.size(); i++) {
			FileUploadContent uploadfiledata = GetUploadDbFileData(uploadlist
					.get(i).toString());

			if (uploadfiledata != null) {

				data.add(uploadfiledata);
			}

		}

	}

    public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			// what 0 reloads and refreshes the list, 1 and 2 show fixed error toasts, and other
			// values do nothing.
			switch (msg.what) {
			// 更新UI
			case 0:
				Log.i("zip4j_demo", "刷新ui ");
				getData();
				refreshAdapter();
				break;
			case 1:
				MessageBoxBuilder.showToast(getApplicationContext(), "连接服务器异常");
				break;
			case 2:
				MessageBoxBuilder.showToast(getApplicationContext(), "文件上传失败!");
				break;
			}
		}
	};
    
    /**
     * <p>
     * 该方法用来初始化适配器
     */
    private void setAdapter() {
    	// Each call builds a new adapter over the data list; the delete confirmation calls this
    	// again, which replaces the adapter rather than refreshing it.
    	mAdapter = new UploadingSwipeAdapter(this, data,mListView.getRightViewWidth());
    	mAdapter.setOnRightItemClickListener(new UploadingSwipeAdapter.onRightItemClickListener() { 
			
			@Override
			public void onRightItemClick(View v, int position,String path) {
				
				initDialog(path);
				
			}
		});
    	
    	mListView.setAdapter(mAdapter);

    	mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int posi,
					long id) {

			}
		});
	}
    
    void initDialog(final String path) {
		mOffTextView = new TextView(this);
		mOffTextView.setTextSize(20);
		mOffTextView.setTextColor(Color.WHITE);

		mOffTextView.setText("    是否删除文件？");// message

		// Back and outside touches do not close the dialog, so only one of the two buttons
		// dismisses it.
		mDialog = new AlertDialog.Builder(this).setTitle("提示").setCancelable(false)
				.setView(mOffTextView).setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Resets the row's status to 0 and drops the path from ListUtils,
								// so the following getData no longer lists it.
								DeleteDbFileRecord2(path);
								
								getData();
								setAdapter();

							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}).create();

		mDialog.show();
		mDialog.setCanceledOnTouchOutside(false);
	}
    
    /**
     * <p>
     * 该方法用来刷新适配器的数据
     */
    private void refreshAdapter() {
        // Does nothing until setAdapter has created the adapter.
        if (mAdapter != null) {
            mAdapter.setData(data);
        }
    }
    
    /**
     * Marks the row deleted with status 1 and isdelete 1 and stamps the current time.
     * GetUploadDbFileData matches only isdelete 0, so the row is no longer listed. If the update
     * throws, the exception is printed and the path stays in ListUtils.
     */
    public synchronized void DeleteDbFileRecord(String path) {
		Log.e("lele", "MyFtpClient------DeleteDbFileRecord" + path);
		try {
			
			long nowtime = System.currentTimeMillis();
			ContentValues values = new ContentValues();

			values.put("status", 1);
			values.put("isdelete", 1);
			values.put("time", Tools.parseUnixTime(nowtime));

			db.getReadableDatabase().update(CallHistoryDatabase.Video_Table_Name, values,
					"path = ?", new String[] { path });
			
			ListUtils.removeFileList(path);

		} catch (Exception e) {

			e.printStackTrace();
		}

	}
    
    /**
     * Unlike DeleteDbFileRecord, this leaves isdelete untouched and sets status 0. The row stays
     * queryable and counts as ready for upload again if its path is listed again.
     */
    public synchronized void DeleteDbFileRecord2(String path) {
		Log.e("lele", "MyFtpClient------DeleteDbFileRecord" + path);
		
		try {
			
			long nowtime = System.currentTimeMillis();
			ContentValues values = new ContentValues();

			values.put("status", 0);
			values.put("time", Tools.parseUnixTime(nowtime));

			db.getReadableDatabase().update(CallHistoryDatabase.Video_Table_Name, values,
					"path = ?", new String[] { path });
			ListUtils.removeFileList(path);

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	private void UploadFile(List<FileUploadContent> data2) {
		// Cleared first so that the list holds only the files from data2.
		stringList.clear();

		for (int i = 0; i < data2.size(); i++) {
			stringList.add(new File(data2.get(i).getFilepath()));

		}
		Log.e("zip4j_demo","MyFtpClient------uploadsCheckBox------run-----正在执行"+ stringList.size());

		Tools.getFileToken();
		DataBaseService.getInstance().getCompanyId();

	}
	
	/**
	 * Sets status 2 for the row at path; it uses the db field, so onActivityCreate must have
	 * assigned it.
	 */
	public synchronized void UpdataDbFileStart(String path) {

		Log.e("lele", "MyFtpClient------222222222开始上传" + path);

		try {


			ContentValues values = new ContentValues();

			values.put("status", 2);

			db.getReadableDatabase().update(CallHistoryDatabase.Video_Table_Name, values,
					"path = ?", new String[] { path });


		} catch (Exception e) {

			e.printStackTrace();
		}

	}
	
	/**
	 * Takes a handle from SipUAApp.mContext rather than the db field, so it works while initview
	 * runs before db is assigned.
	 */
	private synchronized void UpdateDbFilestatus(String path, int keyId) {
		try {
			SQLiteDatabase db = CallHistoryDatabase.getInstance(SipUAApp.mContext).getReadableDatabase();
			ContentValues values = new ContentValues();

			values.put("runableid", keyId);

			db.update(CallHistoryDatabase.Video_Table_Name, values,
					"path = ?", new String[] { path });


		} catch (Exception e) {

			e.printStackTrace();
		}

	}
	
	/**
	 * Sets status 4, one of the two values SetData treats as ready for upload.
	 */
	private synchronized void UpdataDbFileRecord(String path) {
		Log.e("lele", "MyFtpClient------222222222uploadFail2" + path);
		try {
			ContentValues values = new ContentValues();
			
			values.put("status", 4);
			
			
			db.getReadableDatabase().update(CallHistoryDatabase.Video_Table_Name, values,
					"path = ?", new String[] { path });


		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	
	/**
	 * Synchronized on the activity like the writers above, so lookups and updates through these
	 * methods don't interleave.
	 */
	private synchronized FileUploadContent GetUploadDbFileData(String path) {
		FileUploadContent fileuploadcontent = null;
		
		SQLiteDatabase db = CallHistoryDatabase.getInstance(this).getReadableDatabase();
		
		// Only rows not marked deleted match; the path is bound as a query parameter.
		String sql = "select * from " + CallHistoryDatabase.Video_Table_Name+ " where path= ?"+" and isdelete= '"+0+"'";
		
		Cursor cursor = db.rawQuery(sql, new String[] { path });
		
		MyLog.e("huangfujian", "GetUploadDbFileData--------==="+cursor.getCount());
		if (cursor != null && cursor.getCount() > 0) {

			try {

				// If several rows share the path, each one overwrites the previous object and the
				// last one is returned.
				while (cursor.moveToNext()) {


					String filepath = cursor.getString(cursor.getColumnIndex("path"));
					String showname = cursor.getString(cursor.getColumnIndex("showname"));
					int status = cursor.getInt(cursor.getColumnIndex("status"));
					int runableid = cursor.getInt(cursor.getColumnIndex("runableid"));
					long nowtime = System.currentTimeMillis();

					Log.e("lele","shownameshowname" + showname);
					Log.e("lele", "statusstatus" + status);

					fileuploadcontent = new FileUploadContent();

					fileuploadcontent.setFilename(showname);
					fileuploadcontent.setFilestatus(String.valueOf(status));
					// The file time is the current time at lookup, not a value stored in the row.
					fileuploadcontent.setFiletime(Tools.parseUnixTime(nowtime));
					fileuploadcontent.setRunableid(runableid);
					fileuploadcontent.setFilepath(filepath);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

		} else if (cursor != null) {
			cursor.close();
		}

		// null when no matching row exists.
		return fileuploadcontent;
	}
	
	


}
