/*
 * Singleton bridge between an FTP client's status callbacks, the video table of
 * CallHistoryDatabase, and an optional UI callback. upload() runs only on Wi-Fi: it clears the
 * UploadHandlerThread queue, resets status to 0 on every row not marked deleted, and for each row
 * still at "0" assigns a fresh random runableid and queues it. Client callbacks then move rows
 * along: start sets status 2, failure sets status 0 and removes the queued item, and success sets
 * status 1 and isdelete 1. The datas and upload lists are scratch buffers that SetData rebuilds
 * for each path.
 */
package com.ralrebex.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ralrebex.log.MyLog;
import com.ralrebex.net.util.StateChecker;
import com.ralrebex.sipua.CallHistoryDatabase;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.message.UploadService;
import com.ralrebex.sipua.welcome.AutoLoginService;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.toast.MyToast;
import com.ralrebex.video.FileUploadContent;
import com.ralrebex.video.ListUtils;
import com.ralrebex.video.UploadHandlerThread;
import com.ralrebex.video.VideoListActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.dratevan.tools.Random;

public class MyFtpStatusImp implements MyFtpClient.IMyFtpStatusCallback {
    
	private static MyFtpStatusImp mFtpStatusImp;
	private MyFtpClient mFtpClient;
	private IUploadStatusCallback mCallback;
	private VideoListActivity.ListViewAdapter mAdapter = null;
	private List<FileUploadContent> datas = new ArrayList<FileUploadContent>();
	private List<FileUploadContent> upload = new ArrayList<FileUploadContent>();
    private CallHistoryDatabase db; 
	private Context mContext;
	/**
	 * Message 0 shows the server-error toast and every other code is ignored; the no-argument
	 * Handler binds to the looper of the thread that builds the singleton.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 0){
				MyToast.showToast(true,
						SipUAApp.mContext,R.string.ftpservererror);
			}
		}
	};

	/**
	 * The FTP client is obtained with the DeviceInfo.IP_FTP and PORT_FTP values current at
	 * construction, and this instance registers itself for the client's status events.
	 */
	private MyFtpStatusImp(Context context) {
		this.mContext = context;
		this.db = CallHistoryDatabase.getInstance(mContext);
		mFtpClient = MyFtpClient.getFtpClient(DeviceInfo.IP_FTP, DeviceInfo.PORT_FTP);
		mFtpClient.setIMyFtpStatusCallback(this);
		Log.e("ftpstatus", "文件上传====="+DeviceInfo.IP_FTP+DeviceInfo.PORT_FTP);
	}

	public interface IUploadStatusCallback {
		void uploadStart();

		void uploadFail();

		void uploadCancel();

		void uploadSuccess();

		void uploadProcess(long uploadByte, int len, String fullpath);
		
		void uploadCancelRestart();
	}

	public void setIUploadStatusCallback(IUploadStatusCallback callback) {
		this.mCallback = callback;
	}

	/**
	 * Lazy and unsynchronized; only the Context from the first call is kept, and later arguments
	 * are ignored until initMyFtpStatusImp clears the instance.
	 */
	public static MyFtpStatusImp getMyFtpStatusImp(Context mContext) {
		if (mFtpStatusImp == null) {
			mFtpStatusImp = new MyFtpStatusImp(mContext);
		}
		return mFtpStatusImp;
	}

	/**
	 * Dropping the instance makes the next getMyFtpStatusImp build a new one, reading the FTP
	 * address and port again.
	 */
	public static void initMyFtpStatusImp() {
		if (mFtpStatusImp != null) {
			mFtpStatusImp = null;
		}
	}
	/**
	 * Collects the path column of every row whose isdelete is '0'; it returns an empty list when
	 * the query yields no rows.
	 */
	private ArrayList<String> getUpdataList(){
		
		ArrayList<String> uploadList = new ArrayList<String>();
		
		SQLiteDatabase db = CallHistoryDatabase.getInstance(SipUAApp.mContext).getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from " + CallHistoryDatabase.Video_Table_Name +" where isdelete= '0'", null);
		if(cursor == null){
			return uploadList;
		}
		if(cursor.getCount() <= 0){
			cursor.close();
			return uploadList;
		}
		
		try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(cursor.getColumnIndex("path"));
				uploadList.add(path);

			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return uploadList;
		
	}

    /**
     * If several rows match, the loop keeps only the last one. The filetime is the current clock,
     * not a stored value, and null is returned when nothing matches.
     */
    private synchronized FileUploadContent GetUploadDbFileData(String path){
    	FileUploadContent datas = null;
		SQLiteDatabase db = CallHistoryDatabase.getInstance(SipUAApp.mContext).getReadableDatabase();
		String sql = "select " + " * "+" from "+CallHistoryDatabase.Video_Table_Name + " where path= ? and isdelete= '0'";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(path) });
		MyLog.e("ftpdata", "GetUploadDbFileData--------==="+cursor.getCount());
		if(cursor==null){
			return datas;
		}
		
		if(cursor.getCount()<=0){
			cursor.close();
			return datas;
		}
		try {
			while(cursor.moveToNext()){
	    		String file_path = cursor.getString(cursor.getColumnIndex("path"));
	    		String showname = cursor.getString(cursor.getColumnIndex("showname"));
	    		int status = cursor.getInt(cursor.getColumnIndex("status"));
	    		int runableid = cursor.getInt(cursor.getColumnIndex("runableid"));
    			long times = System.currentTimeMillis();
    			Log.e("ftpstatus", "shownameshowname"+
    					showname);
    			Log.e("ftpstatus", "statusstatus"+
    					status);
				datas = new FileUploadContent();
				datas.setFilename(showname);
				datas.setFilestatus(String.valueOf(status));
				datas.setFiletime(Tools.parseUnixTime(times));
				datas.setRunableid(runableid);
				datas.setFilepath(file_path);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		
		//返回结果
		return datas;
    }
	/**
	 * Nothing happens off Wi-Fi. The queue is cleared and statuses reset before paths are listed,
	 * so every non-deleted row starts this run at status 0.
	 */
	public void upload() {
		if(!StateChecker.isWifi(SipUAApp.getAppContext())){
			return;
		}
		
		getUpdataList();
		Log.e("ftpstatus", "开始清理通道");
		UploadHandlerThread.getInstance();
		UploadHandlerThread.workListSender.clear();
		updateState();
		Log.e("ftpstatus", "清理通道完毕");
		Log.e("ftpstatus", "开始上传");
        ArrayList<String> uploadlist = getUpdataList();
        // The upload address is re-read on every call, and an empty address aborts with a toast
        // only when there are rows to send.
        DeviceInfo.IP_FTP= AutoLoginService.getDefault().getUploadIp();
        if(uploadlist.size()>0){
        	if(TextUtils.isEmpty(DeviceInfo.IP_FTP)){
        		MyToast.showToast(true,
						SipUAApp.mContext,"未配置上传服务器地址!");
        		return;
        	}
        	Intent intent = new Intent(SipUAApp.mContext, UploadService.class);
        	
    		SipUAApp.mContext.startService(intent);
        	Log.e("ftpstatus", "uploaddata44444===="+uploadlist.size());
        	for(int i=0;i<uploadlist.size();i++){
        	SetData(uploadlist.get(i));
           	Log.e("ftpstatus", "uploaddata44444===="+uploadlist.get(i));
           	// upload stays empty when the row vanished or its status is no longer "0", so that
           	// path is skipped.
           	if(upload.isEmpty()){
           		continue;
           	}
           	// After SetData, upload holds at most one entry, carrying the runableid just written.
           	UploadHandlerThread.getInstance().sendInsertSendMessage(upload.get(0).getFilepath(), upload.get(0).getRunableid());
        	Log.e("ftpstatus", "uploadlist.get(i)-----"+String.valueOf(upload.get(0))+"[[["+upload.get(0).getRunableid());
        	}
        }
	}

	private void checkerpath(ArrayList<String> pathlist){
		if(pathlist.size()>0){
			File f = null;
			for(int i=0;i<pathlist.size();i++){
				f = new File(pathlist.get(i));
					ContentValues cv = new ContentValues();
					cv.put("isdelete", 1);
					int result = db.update(CallHistoryDatabase.Video_Table_Name, "path = '" + pathlist.get(i)+"'",cv);
				}
			}
		}

    /**
     * Sets status 0 on each non-deleted path, issuing one update per path.
     */
    public void updateState(){
    	ArrayList<String> uplist = getUpdataList();
    	if(uplist.size()>0){
    		for(int i=0;i<uplist.size();i++){
    		Log.e("ftpstatus", "uploaddata55454545454545===="+uplist.get(i));
    		ContentValues cv = new ContentValues();
    		cv.put("status", 0);
    		int result = db.getWritableDatabase().update(CallHistoryDatabase.Video_Table_Name, cv, "path = ?", new String[] { uplist.get(i) });
    		}
    	}
    }
	/**
	 * Example: for a row with status "0", the row gets a new random runableid, is re-read so the
	 * id is current, and upload ends with one entry. A row with status "2" leaves upload empty.
	 */
	private void SetData(String path) {
		if (datas!=null&&datas.size()> 0) {
			datas.clear();
		}
		if (upload!=null&&upload.size()>0) {
			upload.clear();
		}
		FileUploadContent content = GetUploadDbFileData(path);
		if (content != null) {
			datas.add(content);
		}
		Log.e("ftpstatus", "datas44444====" + datas.size());
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i).getFilestatus().equals("0")) {
				int runableid = Random.nextInt();
				Log.e("ftpstatus", "datas.get(i).getFilepath()====" + (datas.get(i).getFilepath()));
				UpdateDbFilestatus(datas.get(i).getFilepath(), runableid);
				 FileUploadContent fileUploadContent = GetUploadDbFileData(datas.get(i).getFilepath());
				if (fileUploadContent != null) {
					upload.add(fileUploadContent);
				}
			}
		}
	}
    /**
     * Overwrites runableid on every row whose path equals the argument; exceptions are only
     * printed.
     */
    private synchronized void UpdateDbFilestatus(String filepath,int runableid){
    	try {
			SQLiteDatabase db = CallHistoryDatabase.getInstance(SipUAApp.mContext).getReadableDatabase();
			ContentValues values = new ContentValues();
			values.put("runableid", runableid);
			db.update(CallHistoryDatabase.Video_Table_Name, values, "path = ?", new String[] { String.valueOf(filepath) });
		} catch (Exception e2) {
			e2.printStackTrace();
		}
    }
	/**
	 * Only forwards to the UI callback; the database row is left as it is.
	 */
	@Override
	public void uploadCancel(int id, String fullpath) {
		if (mCallback != null) {
			mCallback.uploadCancel();
		}
	}

	/**
	 * The row is reset and its queued item removed before the UI is told about the failure.
	 */
	@Override
	public void uploadFail(int id, String fullpath) {
		UpdataDbFileRecord(fullpath);
		if (mCallback != null) {
			mCallback.uploadFail();
		}
	}

	/**
	 * Forwards only when both an adapter and a callback have been set.
	 */
	@Override
	public void uploadCancelRestart(int id ,String fullpath) {
		if (mAdapter != null && mCallback != null) {
			mCallback.uploadCancelRestart();
		}
	}

	public void setListViewAdapter(VideoListActivity.ListViewAdapter adapter) {
		this.mAdapter = adapter;
	}

	public boolean isUploading() {
		return mFtpClient.isUploading();
	}

	public void setIsUploading(Boolean isUploading) {
		mFtpClient.setIsUploading(isUploading);
	}

	/**
	 * The database row is finalized before the UI callback fires.
	 */
	@Override
	public void uploadSuccess(int id, String fullpath) {
		DeleteDbFileRecord(fullpath);
		if (mCallback != null) {
			mCallback.uploadSuccess();
		}
	}

	@Override
	public void uploadStart(int id, String fullpath) {
		UpdataDbFileStart(fullpath);
		if (mCallback != null) {
			mCallback.uploadStart();
		}
	}

	/**
	 * Progress events from the client are ignored here and never reach mCallback.
	 */
	@Override
	public void uploadProcess(long uploadByte, int len, String fullpath) {
	}

	@Override
	public void connectFail(String ip, int port, String failreason) {
    
	}

	@Override
	public void connectSuccess() {
	}

	/**
	 * Each call starts a new thread for connectServer; the outcome arrives through connectFail or
	 * connectSuccess, which do nothing here.
	 */
	public void FtpClientSet() {
		Runnable connecRunnable = new Runnable() {
			public void run() {
				mFtpClient.connectServer();
			}
		};
		new Thread(connecRunnable).start();
	}

	/**
	 * Subfolders are matched by name only: for each one whose name contains Video, Audio or Image,
	 * the fixed folder under Tools.getRecordpath plus ZedUploadFiles of that kind is listed, not
	 * the entry itself. With entries "Video" and "Image", the result is all video files followed
	 * by all image files, and a name holding two keywords adds both folders. An unlistable or
	 * empty path returns null.
	 */
	public static File[] getAllFiles(String path) {
		ArrayList<File> fileList = new ArrayList<File>();
		File file = new File(path);
		File[] entries = null;
		if (file != null) {
			 entries = file.listFiles();
		}
		if (entries == null) {
			return null;
		}
		if (entries.length > 0) {
			for (int i = 0; i < entries.length; i++) {
				if (entries[i].isDirectory()) {
					if (entries[i].getName().contains("Video") ) {
						File folder = new File(Tools.getRecordpath(SipUAApp.mContext)+File.separator+"ZedUploadFiles"+File.separator+"Video");
						File[] videos =  folder.listFiles();
						if (videos.length > 0) {
							for (int j = 0; j < videos.length; j++) {
								fileList.add(videos[j]);
							}
						}
					}
					if (entries[i].getName().contains("Audio")) {
						File folder = new File(Tools.getRecordpath(SipUAApp.mContext)+File.separator+"ZedUploadFiles"+File.separator+"Audio");
						File[] audios =  folder.listFiles();
						if (audios.length > 0) {
							for (int j = 0; j < audios.length; j++) {
								fileList.add(audios[j]);
							}
						}
					}
					if (entries[i].getName().contains("Image")) {
						File folder = new File(Tools.getRecordpath(SipUAApp.mContext)+File.separator+"ZedUploadFiles"+File.separator+"Image");
						File[] images =  folder.listFiles();
						if (images.length > 0) {
							for (int j = 0; j < images.length; j++) {
								fileList.add(images[j]);
							}
						}
					}
				}
			}
			File[] files = new File[fileList.size()];
			for (int i = 0; i < fileList.size(); i++) {
				files[i] = fileList.get(i);
			}
			return files;
		} else {
			return null;
		}

    }

	public void cancel(int id) {
		mFtpClient.cancel(id);
	}

	public void upload(String filename, String path, int id, String fullpath) throws IOException {
		MyLog.e("MyFtpStatusImp", "upload() Service upload  " + fullpath);
		mFtpClient.upload(filename, path, id, fullpath);
	}

	public void setPosition(int position) {
		mFtpClient.setPosition(position);
	}

	public String getUploadingVideoName() {
		return mFtpClient.getUploadingVideoName();
	}
	/**
	 * Matches on the name column, not path. Only the first match's runableid gets a delete
	 * message, while status 0 is written to every row with that name.
	 */
	private synchronized void UpdataDbFileRecord(String fullpath){
		Log.e("ftpstatus", "MyFtpClient------222222222uploadFail2"+fullpath);
		try {
			Cursor cursor = db.getReadableDatabase().query(CallHistoryDatabase.Video_Table_Name, null, "name = ?", new String[] { fullpath }, null, null, null);
			if(cursor!=null&&cursor.moveToNext()){
				int runableid = cursor.getInt(cursor.getColumnIndex("runableid"));
				String path = cursor.getString(cursor.getColumnIndex("path"));
				UploadHandlerThread.getInstance().sendDeleteSendMessage(runableid);
			}
			if(cursor!=null){
				cursor.close();
			}
			ContentValues cv = new ContentValues();
			cv.put("status", 0);
			int result = db.getWritableDatabase().update(CallHistoryDatabase.Video_Table_Name, cv, "name = ?", new String[] { fullpath });
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
	}
	
    /**
     * Status 2 is written to every row whose name equals fullpath.
     */
    private synchronized void UpdataDbFileStart(String fullpath){
    	Log.e("ftpstatus", "MyFtpClient------222222222开始上传"+fullpath);
    	try {
			ContentValues cv = new ContentValues();
			cv.put("status", 2);
			int result = db.getWritableDatabase().update(CallHistoryDatabase.Video_Table_Name, cv, "name = ?", new String[] { fullpath });
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		}
    
    /**
     * Uses the first row matching by name, then updates by its path, setting status 1, isdelete 1
     * and the current time. The list and queue removals happen only if the file still exists on
     * disk; the file itself is not deleted here.
     */
    public synchronized void DeleteDbFileRecord(String fullpath){
    	Log.e("ftpstatus", "MyFtpClient------DeleteDbFileRecord"+fullpath);
       	try {
    		long times = System.currentTimeMillis();
			Cursor cursor = db.getReadableDatabase().query(CallHistoryDatabase.Video_Table_Name, null, "name = ?", new String[] { fullpath }, null, null, null);
			if(cursor!=null&&cursor.moveToNext()){
				int runableid = cursor.getInt(cursor.getColumnIndex("runableid"));
				String path = cursor.getString(cursor.getColumnIndex("path"));
		    	ContentValues cv = new ContentValues();
		    	cv.put("status", 1);
		    	cv.put("isdelete", 1);
		    	cv.put("time", Tools.parseUnixTime(times));
		    	int result = db.getWritableDatabase().update(CallHistoryDatabase.Video_Table_Name, cv, "path = ?", new String[] { path });
		    	File f = new File(path);
				if(f.exists()){
					ListUtils.removeFileList(path);
    				UploadHandlerThread.getInstance().sendDeleteSendMessage(runableid);
					}
			}
			if(cursor!=null){
				cursor.close();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
    }
}
