/*
 * Lists recorded media files of one type (video, audio or picture) from fixed folders under the
 * record path, and lets the user open, select, upload, cancel or delete them. Opening a tab
 * rescans its folder through updateFiles, turns the files into FileMember rows with getFileName
 * (newest first), and hands a new ListViewAdapter to the shared MyFtpStatusImp. Upload progress
 * comes back through the adapter's callbacks as Handler messages, and updataView redraws the
 * matching visible row. Upload state and a play lock are kept per file name in a
 * CallHistoryDatabase table.
 */
package com.ralrebex.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.log.MyLog;
import com.ralrebex.net.util.StateChecker;
import com.ralrebex.settings.SettingsInfo;
import com.ralrebex.sipua.CallHistoryDatabase;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.z106w.bean.MarqueeTextView;
import com.ralrebex.toast.MyToast;
import com.ralrebex.utils.MyFtpStatusImp;
import com.ralrebex.utils.Tools;

import java.io.FileFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Activity and its own click listener; it also receives list item and long-click events, though
 * row taps are really handled by each row's layout listener set in getView.
 */
public class VideoListActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private ListView mVideoListView;
	private ImageButton set_button;
	private Button upload;
	private FileMember fileMember;
	/**
	 * Files of the current type. getFileName sorts this array in place, so after a reload its
	 * order matches the rows of filesMembers.
	 */
	private java.io.File[] mFiles;

	private TextView checkButton;
	/**
	 * Select-all toggle state; true means every row was last marked checked.
	 */
	private Boolean isCheck = false;

	private ListView FileListView;
	/**
	 * Folder that the last updateFiles call scanned.
	 */
	private String mPath;
	private ListViewAdapter adapter;
	private TextView tv_image, tv_video, tv_audio;
	/**
	 * One of "video", "audio" or "picture"; any other value makes updateFiles keep the previous
	 * mFiles.
	 */
	private String type;
	private MyFtpStatusImp mFtpStatusImp;
	private CallHistoryDatabase db;

	/**
	 * Preferences read once in onCreate; isWifiNet is refreshed again only in btnOperateList.
	 */
	boolean isWifi, isAuto, isWifiNet;
	private final String sharedPrefsFile = "com.ralrebex.sipua_preferences";
	SharedPreferences mypre = null;
	/**
	 * Rows shown by the adapter, rebuilt whenever the folder is rescanned.
	 */
	List<FileMember> filesMembers = new ArrayList<FileMember>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videolistlayout);
		// Wi-Fi-only upload defaults to off and auto upload to on when the keys are missing.
		mypre = getSharedPreferences(sharedPrefsFile, MODE_PRIVATE);
		isWifi = mypre.getBoolean("fileWifiUpload", false);
		isAuto = mypre.getBoolean("fileAutoUpload", true);
		isWifiNet = Tools.isWifi(SipUAApp.mContext);
		init();
	}

	private void init() {
		// Wires the title bar, select-all, upload and tab buttons, then opens the starting tab.
		db = CallHistoryDatabase.getInstance(this);
		((TextView) this.findViewById(R.id.t_leftbtn)).setText(R.string.back);
		findViewById(R.id.btn_leftbtn).setOnClickListener(this);
		// 全选
		checkButton = (TextView) findViewById(R.id.check_button);
		set_button = (ImageButton) findViewById(R.id.set_button);
		set_button.setVisibility(View.GONE);
		checkButton.setVisibility(View.VISIBLE);
		checkButton.setOnClickListener(this);
		// 上传
		upload = (Button) findViewById(R.id.upload);
		upload.setOnClickListener(this);

		tv_image = (TextView) findViewById(R.id.tv_image);
		tv_image.setOnClickListener(this);
		tv_video = (TextView) findViewById(R.id.tv_video);
		tv_video.setOnClickListener(this);
		tv_audio = (TextView) findViewById(R.id.tv_audio);
		tv_audio.setOnClickListener(this);
		// The "path" extra picks the starting tab: "audio" and "picture" open their tabs, anything
		// else, null included, opens video. performClick runs the tab handler, so mFtpStatusImp
		// and adapter are set before any other button can be used.
		type = getIntent().getStringExtra("path");
		mVideoListView = (ListView) findViewById(R.id.filelistview);
		mVideoListView.setOnItemClickListener(this);
		mVideoListView.setOnItemLongClickListener(this);
		// opens on the list of the type the caller chose
		("audio".equals(type) ? tv_audio : "picture".equals(type) ? tv_image : tv_video).performClick();
	}

	private void filePath() {
		updateFiles();
	}

	/**
	 * Rescans the folder for the current type and stores the result in mFiles and mPath. Returns
	 * null only when type is null; on an unknown type it returns the old mFiles.
	 */
	private java.io.File[] updateFiles() {
		if (type != null) {

			if (type.equals("video")) {
				java.io.File mFile = new java.io.File(
						Tools.getRecordpath(SipUAApp.mContext)
								+ java.io.File.separator + "ZedUploadFiles"
								+ java.io.File.separator + "Video");
				// Creates the folder when it is missing so that later listings have a directory to
				// read.
				if (!mFile.exists() || mFile.isFile()) {
					mFile.mkdirs();
				}

				mPath = mFile.toString();
				// Matching is by substring of the lowercased name, so "clip.MP4" is listed as
				// well.
				mFiles = getFiles(mPath, ".mp4");
			} else if (type.equals("audio")) {
				java.io.File mFile = new java.io.File(
						Tools.getRecordpath(SipUAApp.mContext)
								+ java.io.File.separator + "ZedUploadFiles"
								+ java.io.File.separator + "Audio");
				if (!mFile.exists() || mFile.isFile()) {
					mFile.mkdirs();
				}
				mPath = mFile.toString();
				mFiles = getFiles(mPath, ".3gpp");
			} else if (type.equals("picture")) {
				java.io.File mFile = new java.io.File(
						Tools.getRecordpath(SipUAApp.mContext)
								+ java.io.File.separator + "ZedUploadFiles"
								+ java.io.File.separator + "Image");
				if (!mFile.exists() || mFile.isFile()) {
					mFile.mkdirs();
				}
				mPath = mFile.toString();
				mFiles = getFiles(mPath, ".jpg");
			}
		} else {
			// mFiles is left as it was in this case.
			return null;
		}

		return mFiles;
	}

	@Override
	protected void onPause() {

		super.onPause();

	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_leftbtn:
			this.finish();
			break;
		case R.id.check_button:

			// After the toggle, the label shows the action that the next press will take.
			isCheck = !isCheck;
			if (isCheck == true) {

				checkButton.setText(R.string.all_uncheck);
				btnSelectAllList();
			} else {
				checkButton.setText(R.string.all_check);
				btnNoLis();

			}
			break;
		case R.id.tv_image:
			// Each tab sets the type, rescans, builds a fresh adapter and registers it with the
			// upload helper, so progress callbacks reach the list that is on screen.
			type = "picture";
			filePath();
			filesMembers = getFileName(mFiles);
			adapter = new ListViewAdapter(filesMembers);
			mVideoListView.setAdapter(adapter);
			// This is the only place mFtpStatusImp is assigned; btnOperateList and the dialog
			// depend on a tab having been opened first.
			mFtpStatusImp = MyFtpStatusImp
					.getMyFtpStatusImp(SipUAApp.mContext);
			mFtpStatusImp.setListViewAdapter(adapter);
			break;
		case R.id.tv_video:
			type = "video";
			filePath();
			filesMembers = getFileName(mFiles);
			adapter = new ListViewAdapter(filesMembers);
			mVideoListView.setAdapter(adapter);
			mFtpStatusImp = MyFtpStatusImp
					.getMyFtpStatusImp(SipUAApp.mContext);
			mFtpStatusImp.setListViewAdapter(adapter);
			break;
		case R.id.tv_audio:
			type = "audio";
			filePath();
			filesMembers = getFileName(mFiles);
			adapter = new ListViewAdapter(filesMembers);
			mVideoListView.setAdapter(adapter);
			mFtpStatusImp = MyFtpStatusImp
					.getMyFtpStatusImp(SipUAApp.mContext);
			mFtpStatusImp.setListViewAdapter(adapter);
			break;
		case R.id.upload:
			btnOperateList();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the action menu for row id: upload, cancel all, delete, and two entries with no
	 * action.
	 */
	public VideoManagerService.VideoSelectDialogBuilder getDialog(int id) {
		VideoManagerService.VideoSelectDialogBuilder mDialog = new VideoManagerService.VideoSelectDialogBuilder(this);
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				switch (keyCode) {
				// Back closes the dialog; returning false lets the key continue through normal
				// handling.
				case KeyEvent.KEYCODE_BACK:
					dialog.dismiss();
					break;
				}
				return false;
			}
		});

		mDialog.setItems(getResources()
				.getStringArray(R.array.videoListItem),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int item) {
						switch (item) {

						// Upload: needs a usable network, skips files the table already marks as
						// uploaded, and allows only one transfer at a time.
						case 0:
							try {
								if (!StateChecker.check(VideoListActivity.this,
										true)) {
									MyToast.showToast(true,
											VideoListActivity.this,
											R.string.notfast_1);
									return;
								}
								// Single quotes are doubled for the SQL literal, e.g. a'b.mp4
								// becomes name='a''b.mp4'.
								Cursor cursor = db.mQuery(
										CallHistoryDatabase.Video_Table_Name,
										"name='"
												+ filesMembers.get(id).file
														.getName().replace("'", "''") + "'");

								if (cursor != null && cursor.moveToNext()) {
									int status = cursor.getInt(cursor
											.getColumnIndex("status"));
									// Status 1 means the upload succeeded, so the file is not sent
									// again.
									if (status == 1) {

										cursor.close();
										MyToast.showToast(true,
												VideoListActivity.this,
												R.string.uploadsuccesshints);
										return;
									}
								}
								if (cursor != null) {
									cursor.close();
								}
								// The remote path is "/" plus the file name with "ip_address"
								// replaced by the saved server value; with server "srv1",
								// "ip_address_cam.mp4" goes to "/srv1_cam.mp4".
								if (!mFtpStatusImp.isUploading()) {
									String serverip = SipUAApp.mContext
											.getSharedPreferences(
													sharedPrefsFile,
													Context.MODE_PRIVATE)
											.getString("server", "");

									mFtpStatusImp
											.upload(filesMembers.get(id).file
													.getAbsolutePath(), "/"
													+ filesMembers.get(id).file
															.getName()
															.replace(
																	"ip_address",
																	serverip),
													id,
													filesMembers.get(id).file
															.getName());
									// Records id as the uploading row and shows 0% at once, before
									// the first progress callback arrives.
									adapter.setState(id,
											Long.valueOf(0),
											filesMembers.get(id).file
													.getName());
								} else if (mFtpStatusImp.isUploading()
										&& adapter.getPosition() != id) {
									// Another row is uploading: after confirmation, cancel is
									// called with this row's id.
									new AlertDialog.Builder(VideoListActivity.this)

											.setTitle(R.string.information)
											.setMessage(
													getResources()
															.getString(
																	R.string.uploadcancelrestart))
											.setPositiveButton(
													getResources()
															.getString(
																	R.string.autoRun_on),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															mFtpStatusImp
																	.cancel(id);
														}
													})
											.setNegativeButton(
													getResources()
															.getString(
																	R.string.autoRun_off),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
														}
													}).show();
								} else if (mFtpStatusImp.isUploading()) {
									// Reached when this same row is already uploading.
									MyToast.showToast(true,
											VideoListActivity.this,
											R.string.uploadingnotoperate);
									return;
								}
							} catch (IOException e) {
								e.printStackTrace();
							}

							break;
						case 1:
							// -1 is passed as the row to cancel, as the menu's cancel entry.
							mFtpStatusImp.cancel(-1);
							break;
						case 2:
							// Delete asks for confirmation before removing the file from disk.
							new AlertDialog.Builder(VideoListActivity.this)

									.setTitle(R.string.delete_video)
									.setMessage(
											getResources()
													.getString(
															R.string.delete_video_notify))
									.setPositiveButton(
											getResources().getString(
													R.string.delete_ok),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface arg0,
														int arg1) {
													try {
														// A file that is being uploaded cannot be deleted.
														if (adapter
																.getPosition() == id
																&& mFtpStatusImp
																		.isUploading()) {
															MyToast.showToast(
																true,
																VideoListActivity.this,
																R.string.uploadingnotdel);

															return;
														} else {
															filesMembers
																	.get(id).file
																	.delete();
														}

														// Rescans after the delete so row indexes match the
														// folder again.
														updateFiles();

														filesMembers = getFileName(mFiles);

														// Removing a row above the uploading one moves it up
														// by one; if row 4 is uploading and row 2 is
														// deleted, the upload position becomes 3.
														if (mFtpStatusImp
																.isUploading()
																&& id < adapter
																		.getPosition()) {
															mFtpStatusImp
																	.setPosition(adapter
																			.getPosition() - 1);
														}
														adapter.setFiles(filesMembers);
													} catch (Exception e) {

													}

												}

											})
									.setNegativeButton(
											getResources().getString(
													R.string.cancel),
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface arg0,
														int arg1) {
												}
											}).show();

							break;
						case 3:
							break;

						case 4:
							break;
						}
					}
				});

		return mDialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Opens the file in an external viewer, setting lock to 1 in its table row and remembering the
	 * name so onActivityResult can unlock it.
	 */
	public void itemVideoClick(int position) {
		if (type == null) {
			return;
		}

		if (filesMembers.get(position).file.exists()) {
			mPlayVideoName = filesMembers.get(position).file.getName();
			ContentValues values = new ContentValues();
			// lock is set to 1 while the viewer is open and reset to 0 in onActivityResult.
			values.put("lock", 1);
			String filteredName = Tools.stringFilter(mPlayVideoName);// 字符过滤
			db.update(CallHistoryDatabase.Video_Table_Name, "name='"
					+ filteredName + "'", values);
			Intent i = new Intent(Intent.ACTION_VIEW);
			java.io.File file = new java.io.File(
					filesMembers.get(position).file.getAbsolutePath());
			if (type.equals("picture")) {
				i.setDataAndType(Uri.fromFile(file), "image/*");
			} else {
				i.setDataAndType(Uri.fromFile(file), "video/*");

			}
			// Request code 100 is what onActivityResult checks to know the viewer closed.
			startActivityForResult(i, 100);
		}

	}

	/**
	 * Name of the file open in the viewer; null when none is open.
	 */
	private String mPlayVideoName;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		MyLog.e("ListViewAdapter", "onActivityResult() requestCode  "
				+ requestCode + " resultCode " + resultCode);

		// When the viewer returns, clears the lock, and if the file was already uploaded and
		// auto-delete is on, deletes it and reloads the list.
		if (mPlayVideoName != null && requestCode == 100) {
			ContentValues values = new ContentValues();
			values.put("lock", 0);
			db.update(CallHistoryDatabase.Video_Table_Name, "name='"
					+ mPlayVideoName.replace("'", "''") + "'", values);
			Cursor cursor = db.mQuery(CallHistoryDatabase.Video_Table_Name,
					"name='" + mPlayVideoName.replace("'", "''") + "'");

			if (cursor != null && cursor.moveToNext()) {
				int status = cursor.getInt(cursor.getColumnIndex("status"));

				// The file is deleted at the path stored in the table, not at the path in
				// filesMembers.
				if (status == 1 && SettingsInfo.isUploadSuccessAutoDelect) {
					java.io.File file = new java.io.File(
							cursor.getString(cursor
									.getColumnIndex("path")));
					file.delete();

					// Rows shift after a delete, so the uploading row is looked up again by file
					// name.
					int position = getFilePosition(mFtpStatusImp
							.getUploadingVideoName());
					if (position != -1) {
						mFtpStatusImp.setPosition(position);
					}
					mFiles = updateFiles();

					filesMembers = getFileName(mFiles);
					adapter.setFiles(filesMembers);
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			mPlayVideoName = null;
		}
	}

	/**
	 * Returns the index of uploadingVideoName in a fresh folder listing, or -1 when the folder is
	 * empty, unreadable or lacks the name. It also refreshes mFiles and mPath through updateFiles.
	 */
	private int getFilePosition(String uploadingVideoName) {

		java.io.File[] files = updateFiles();
		if (files == null || files.length == 0) {
			return -1;
		}
		for (int i = 0; i < files.length; i++) {
			if (files[i].getName().equals(uploadingVideoName)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Binds FileMember rows to list items and turns upload callbacks into Handler messages, so the
	 * list is changed on the thread that created the adapter.
	 */
	public class ListViewAdapter extends BaseAdapter {

		private List<FileMember> beans;
		/**
		 * Row index of the current upload, -1 until setState is called.
		 */
		private int position = -1;
		public boolean flage = true;

		public ListViewAdapter(List<FileMember> beans) {
			this.beans = beans;
		}

		/**
		 * Swaps the rows and posts arg1 5, which makes the handler call notifyDataSetChanged.
		 */
		public void setFiles(List<FileMember> files) {
			beans = files;
			mHandler.obtainMessage(position, 5, 0).sendToTarget();
		}

		@Override
		public int getCount() {
			return beans.size();
		}

		@Override
		public Object getItem(int position) {
			return beans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public int getPosition() {

			return position;
		}

		/**
		 * Stores the uploading row and posts state 2 with the percentage in arg2 and the file name
		 * in obj.
		 */
		public void setState(int position, long process, String fileName) {
			this.position = position;
			mHandler.obtainMessage(position, 2, (int) process, fileName)
					.sendToTarget();

		}

		/**
		 * Callback codes in arg1: 0 fail, 1 success, 2 progress, 3 cancelled, 4 connect fail; 5 is
		 * reserved for a full refresh.
		 */
		public void uploadSuccess(int pos, String fileName) {

			mHandler.obtainMessage(pos, 1, 0, fileName).sendToTarget();
		}

		public void uploadFail(int pos, String fileName) {
			mHandler.obtainMessage(pos, 0, 0, fileName).sendToTarget();
		}

		public void uploadCancel(int pos, String fileName) {
			mHandler.obtainMessage(pos, 3, 0, fileName).sendToTarget();
		}

		public void connectFail(int pos, String fileName) {
			mHandler.obtainMessage(pos, 4, 0, fileName).sendToTarget();
		}

		/**
		 * Restarts the upload of row pos using the same remote path rule as the dialog's upload
		 * entry; pos -1 means there is nothing to restart.
		 */
		public void uploadCancelRestart(int pos, String fileName) {

			if (pos == -1) {
				return;
			}
			String serverip = SipUAApp.mContext.getSharedPreferences(
					sharedPrefsFile, Context.MODE_PRIVATE).getString("server",
					"");
			try {
				mFtpStatusImp
						.upload(filesMembers.get(pos).file.getAbsolutePath(),
								"/"
										+ filesMembers.get(pos).file.getName()
												.replace(
														"ip_address",
														serverip), pos,
								filesMembers.get(pos).file.getName());
				adapter.setState(pos, Long.valueOf(0),
						filesMembers.get(pos).file.getName());
			} catch (IOException e) {

				e.printStackTrace();
			}

		}

		/**
		 * Fills one row: name, last-modified time, upload state read from the table, and a
		 * checkbox that can be locked on.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder holder = null;
			String fileName, fileLength;
			fileName = beans.get(position).file.getName();
			// The time column shows the file's last-modified date, e.g. 2024/01/05 14:30.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			fileLength = formatter.format(new Date(beans.get(position).file
					.lastModified()));
			LayoutInflater inflater = LayoutInflater
					.from(VideoListActivity.this);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.videolistitem, null);
				holder = new ViewHolder();
				holder.checkboxOperateData = (CheckBox) convertView
						.findViewById(R.id.checkbox_operate_data);
				holder.ll_videolist = (LinearLayout) convertView
						.findViewById(R.id.ll_videolist);
				holder.tvName = (MarqueeTextView) convertView
						.findViewById(R.id.tv_device_name);
				holder.tvState = (TextView) convertView
						.findViewById(R.id.statetext);
				holder.tvTime = (MarqueeTextView) convertView
						.findViewById(R.id.tv_device_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tvName.setText(fileName);
			holder.tvTime.setText(fileLength);
			// Row taps go through itemVideoClick; the ListView item click handler does nothing.
			holder.ll_videolist.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					itemVideoClick(position);
				}
			});

			// Status 0 shows failed, 1 uploaded and 3 not uploaded; no table row or another status
			// leaves the text as it already was.
			Cursor cursor = db.mQuery(CallHistoryDatabase.Video_Table_Name,
					"name='" + fileName.replace("'", "''") + "'");

			if (cursor != null && cursor.moveToNext()) {
				int status = cursor.getInt(cursor.getColumnIndex("status"));
				switch (status) {
				case 0:// 上传失败

					holder.tvState.setText(R.string.uploadfail);
					break;
				case 1:// 上传成功
					holder.tvState.setText(R.string.uploadsuccess);

					break;
				case 3:// 未上传
					holder.tvState.setText(R.string.notuploaded);
					break;
				}
			}
			if (cursor != null) {
				cursor.close();
			}

			final FileMember dataBean = beans.get(position);
			Log.e("lele", "videoListAcvity-----isAuto==" + isAuto
					+ ",isWifiNet==" + isWifiNet + ",isWifi==" + isWifi);
			// The box is forced on and locked when the member is flagged for upload, or when auto
			// upload is on and either Wi-Fi is connected or Wi-Fi-only is off. With auto on, no
			// Wi-Fi and Wi-Fi-only on, the user controls it.
			if (beans.get(position).isUpload
					|| (isAuto && isWifiNet)
					|| (isAuto && (!isWifiNet) && (isWifi == false))) {

				holder.checkboxOperateData.setChecked(true);
				holder.checkboxOperateData.setClickable(false);
				holder.checkboxOperateData.setEnabled(false);
			} else {

				holder.checkboxOperateData.setChecked(beans.get(position).isCheck);
				holder.checkboxOperateData.setClickable(true);
				holder.checkboxOperateData.setEnabled(true);
			}
			// Toggles the member's flag directly; the view is not rebound, since the CheckBox
			// already shows the new state.
			holder.checkboxOperateData.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dataBean.isCheck == true) {
						dataBean.isCheck = false;

					} else {
						dataBean.isCheck = true;
					}
				}
			});

			return convertView;
		}

		/**
		 * Looks up fileName in mFiles, whose order matches the rows because getFileName sorted it
		 * in place.
		 */
		private int getFilePosition(String mPath, String fileName) {
			for (int i = 0; i < mFiles.length; i++) {
				if (mFiles[i].getName().equals(fileName)) {
					return i;
				}
			}
			return -1;
		}

		/**
		 * Applies one upload callback to the row of fileName, found by name because rows can move
		 * while an upload runs.
		 */
		public void updataView(int tag, int state, ListView listview,
				long process, String fileName) {

			int posi = getFilePosition(mPath, fileName);
			Log.e("lele", "videolistactivity==posi====" + posi + ",mPath==="
					+ mPath + ",name======" + fileName + ",state====="
					+ state + "  process " + process);
			// An unknown name means the folder changed, so the whole list is rebuilt instead.
			if (posi == -1) {
				mFiles = updateFiles();
				filesMembers = getFileName(mFiles);
				adapter.setFiles(filesMembers);
				return;
			}
			int start = listview.getFirstVisiblePosition();
			int end = listview.getLastVisiblePosition();
			MyLog.i("VideoListActivity", "updataView" + posi
					+ "  updataView  " + state + "  process " + process);
			// Only visible rows have child views; with first visible 3 and posi 5, the holder
			// comes from child 2.
			if (posi >= start && posi <= end) {

				ViewHolder holder = (ViewHolder) listview.getChildAt(
						posi - start).getTag();
				switch (state) {
				case 0:
					holder.tvState.setText(R.string.uploadfail);

					break;
				// On success the list is reloaded and the select-all label is reset.
				case 1:
					holder.tvState.setText(R.string.uploadsuccess);

					mFiles = updateFiles();
					filesMembers = getFileName(mFiles);
					adapter.setFiles(filesMembers);
					checkButton.setText(R.string.all_check);
					break;
				// process is the percentage passed through arg2.
				case 2:
					holder.tvState.setText(getResources().getString(
							R.string.uploadvideoing)
							+ " " + process + "%");

					break;
				case 3:
					holder.tvState.setText(R.string.notuploaded);

					break;

				case 4:
					holder.tvState.setText(R.string.uploadfail);
					MyToast.showToast(true, VideoListActivity.this,
							R.string.ftpservererror);
					break;
				}
			}

		}

		/**
		 * Created on the thread that builds the adapter, so callback messages are handled there.
		 * what carries the row, arg1 the code, arg2 the progress and obj the file name.
		 */
		private Handler mHandler = new Handler() {

			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);

				// Code 5 comes from setFiles and redraws everything; other codes update a single
				// row.
				if (msg.arg1 == 5) {
					ListViewAdapter.this.notifyDataSetChanged();
				} else {
					ListViewAdapter.this.updataView(msg.what, msg.arg1, mVideoListView,
							msg.arg2, (String) msg.obj);
				}

			}
		};
	}

	/**
	 * Child views of a row, cached in the view's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		MarqueeTextView tvName;
		TextView tvState;
		MarqueeTextView tvTime;
		CheckBox checkboxOperateData;
		LinearLayout ll_videolist;
	}

	/**
	 * Returning true consumes long presses so they do nothing further.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {

		return true;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Lists entries in rootDir whose lowercased name contains the given suffix text; listFiles
	 * returns null if the folder cannot be read.
	 */
	private java.io.File[] getFiles(String rootDir, final String fileName) {

		java.io.File file = new java.io.File(rootDir);
		java.io.File[] list = file.listFiles(new FileFilter() {

			@Override
			public boolean accept(java.io.File pathname) {

				// fileName here is the extension fragment, e.g. ".jpg", not a full name.
				if (pathname.getName().toLowerCase().contains(fileName)) {

					return true;
				}
				return false;
			}

		});
		return list;
	}

	/**
	 * Marks every row checked and redraws; like the other bulk actions it runs only while flage is
	 * true, and flage starts true.
	 */
	public void btnSelectAllList() {

		if (adapter.flage) { // 判断是全选还是取消，flage来判断

			for (int i = 0; i < filesMembers.size(); i++) {
				filesMembers.get(i).isCheck = true;
			}
			adapter.notifyDataSetChanged();
		}
	}

	// 全勾了就清空

	public void btnNoLis() {
		// Clears every row's check.
		if (adapter.flage) {

			for (int i = 0; i < filesMembers.size(); i++) {
				filesMembers.get(i).isCheck = false;
			}
			adapter.notifyDataSetChanged();
		}
	}

	// 反选列表
	public void btnfanxuanList() {
		// Inverts each row's check.
		if (adapter.flage) {
			for (int i = 0; i < filesMembers.size(); i++) {
				if (filesMembers.get(i).isCheck) {
					filesMembers.get(i).isCheck = false;
				} else {
					filesMembers.get(i).isCheck = true;
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	// 上传选中列表
	public void btnOperateList() {
		// Upload button: needs a usable network and no running upload, then applies the Wi-Fi
		// rules before queuing the checked files.
		if (!StateChecker.check(VideoListActivity.this, true)) {
			MyToast.showToast(true, VideoListActivity.this, R.string.notfast_1);
			return;
		}
		if (mFtpStatusImp.isUploading()) {
			MyToast.showToast(true, VideoListActivity.this, R.string.record_notify0);
			return;
		}
		// Rechecks Wi-Fi now, since the value read in onCreate may be stale.
		isWifiNet = Tools.isWifi(SipUAApp.mContext);
		if (isWifiNet) {
			updataCheckFiles();
		} else if (isWifi == false && Tools.isFirstUpload == false) {
			// Tools.isFirstUpload is static, so the mobile-data warning appears once per process
			// unless the user cancels it.
			Tools.isFirstUpload = true;
			new AlertDialog.Builder(VideoListActivity.this)
					.setTitle(R.string.tip)
					.setMessage(
							getResources().getString(R.string.updata_video_notify))
					.setPositiveButton(
							getResources().getString(R.string.delete_ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									updataCheckFiles();
								}
							})
					.setNegativeButton(
							getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									// Cancelling resets the flag so the next press asks again.
									Tools.isFirstUpload = false;

								}
							}).show();
		} else if (isWifi == false && Tools.isFirstUpload == true) {
			updataCheckFiles();
		} else if (isWifi == true) {
			// Wi-Fi-only is on and there is no Wi-Fi, so the upload is refused.
			MyToast.showToast(true, VideoListActivity.this,
					"如使用数据流量进行上传，请关闭仅wifi下上传开关");
		}
	}

	/**
	 * Collects the checked files into the upload members and reloads, so getFileName flags them
	 * and getView shows them locked on.
	 */
	public void updataCheckFiles() {
		if (!StateChecker.check(VideoListActivity.this, true)) {
			MyToast.showToast(true, VideoListActivity.this, R.string.notfast_1);
			return;
		}
		List<java.io.File> checkList = new ArrayList<java.io.File>();

		if (adapter.flage) { // 判断是全选还是取消，flage来判断

			// The upload list is stored on every loop pass, so it holds the complete checked set
			// after the last one.
			for (int i = 0; i < filesMembers.size(); i++) {
				if (filesMembers.get(i).isCheck) {
					checkList.add(filesMembers.get(i).file);
				}
				fileMember.setUploadMembers(checkList);
			}
			java.io.File[] files = new java.io.File[checkList.size()];
			for (int i = 0; i < checkList.size(); i++) {
				files[i] = checkList.get(i);
			}

			// Rebuilds the rows so the new upload flags show.
			mFiles = updateFiles();//重新赋值;
			filesMembers = getFileName(mFiles);
			adapter.setFiles(filesMembers);
		}

	}

	/**
	 * Sorts allFiles newest first in place and wraps each file in a FileMember, flagged when its
	 * name is in the upload members. A null array gives an empty list.
	 */
	public List<FileMember> getFileName(java.io.File[] allFiles) {

		List<FileMember> members = new ArrayList<FileMember>();
		if (allFiles != null) {
			// Newer files come first: f1 at 2000 ms and f2 at 1000 ms give 1000 > 0, so the result
			// is -1 and f1 sorts ahead.
			Arrays.sort(allFiles, new Comparator<java.io.File>() {
				@Override
				public int compare(java.io.File f1, java.io.File f2) {
					long resultTime = f1.lastModified() - f2.lastModified();

					if (resultTime > 0) {
						return -1;
					} else if (resultTime == 0) {
						return 0;
					} else {
						return 1;
					}

				}

				@Override
				public boolean equals(Object object) {
					return true;
				}

			});
			for (java.io.File file : allFiles) {
				if (file.isDirectory()) { // 如果是目录,递归
					getFileName(file.listFiles());
				} else { // 如果是文件

					boolean value = false;
					// Matching is by name only, so files with the same name in different folders
					// count as the same file.
					List<java.io.File> beans = fileMember.getUploadMembers();
					if (beans != null) {
						for (int j = 0; j < beans.size(); j++) {
							if (beans.get(j).getName().equals(file.getName())) {
								value = true;
								break;
							}
						}
					}
					// Files that are not in the upload members get both flags false, and matched
					// ones get both flags true.
					if (value == false) {
						members.add(new FileMember(file, false, false)); // 将文件保存起来
					} else {
						members.add(new FileMember(file, true, true));
					}
				}
			}
		}
		return members;
	}

}
