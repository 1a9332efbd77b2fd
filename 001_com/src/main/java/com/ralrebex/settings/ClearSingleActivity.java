/*
 * Lists the user's chat sessions with the size of each one's cached files, and lets the user
 * delete the cache of the sessions they pick. onCreate fills the shared list through
 * loadSessionList and only then hands that same list to the adapter. Item clicks toggle one bean,
 * and the select-all control checks or clears every bean. The delete control opens a confirmation
 * dialog whose OK handler deletes each checked session's cache and drops the sessions that
 * succeeded from the list. Sizes come from walking each session folder with getFolderSize and
 * formatting the byte count with formatFileSize.
 */
package com.ralrebex.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.SessionBufManager;
import com.belritia.arrow.core.buf.db.SessionManager;
import com.belritia.arrow.core.buf.db.bean.SessionInfo;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.config.ArrowIMFileCachePathConfig;
import com.ralrebex.addressbook.ClearSingleAdapter;
import com.ralrebex.addressbook.Clearbean;
import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ClearSingleActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Delect the button
	 */
	LinearLayout delectrecord;
	/**
	 * Select-all control; its click sets every bean's checked state to the same value.
	 */
	LinearLayout allselect;
	TextView all_text;

	Context mContext;

	Dialog progressDialog;

	ImageView spaceshipImage;

	ListView list_history;

	ClearSingleAdapter adapter;

	/**
	 * Tracks which way the select-all control flips next. Toggling single rows does not update it,
	 * so after manual changes it can disagree with the beans.
	 */
	boolean isAllselected = false;

	/**
	 * Backing data of the adapter. It is changed in place (cleared, refilled, items removed) and
	 * then passed to the adapter again.
	 */
	private  List<Clearbean> list = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clear_im_single);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("\u6e05\u7406\u804a\u5929\u8bb0\u5f55");
		mContext = this;
		LinearLayout btn_leftbtn = (LinearLayout) findViewById(R.id.btn_leftbtn);
		btn_leftbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		list_history = (ListView) findViewById(R.id.list_history);
		allselect = (LinearLayout) findViewById(R.id.allselect);
		allselect.setOnClickListener(this);
		TextView textcache = (TextView)findViewById(R.id.textcache);
		all_text = (TextView) findViewById(R.id.all_text);

		TextView t_leftbtn = (TextView) findViewById(R.id.t_leftbtn);
		t_leftbtn.setText("\u5b58\u50a8\u7a7a\u95f4");
        /**
         * Delect the button
         * */
		delectrecord = (LinearLayout) findViewById(R.id.delectrecord);
		delectrecord.setOnClickListener(this);
		// Runs before the adapter exists, so the list it fills is the one given to setData below;
		// true asks for group sessions as well as single chats.
		loadSessionList(true);

		adapter = new ClearSingleAdapter(ClearSingleActivity.this);
		adapter.setData(list);
		list_history.setAdapter(adapter);
		list_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows and list share one order because the adapter was given this list, so
				// position picks the clicked bean.
				list.get(position).toggleSelect();
				adapter.setData(list);
				adapter.notifyDataSetChanged();
			}
		});
	}
	/**
	 * Builds a new list of the checked beans in list order. It is empty when nothing is checked,
	 * which the delete click uses to skip the dialog.
	 */
	List<Clearbean> getSelectList() {
		List<Clearbean> selectList = new ArrayList<>();
		if (list.size() > 0) {
			for (Clearbean address : list) {
				if (address.isChecked()) {
					selectList.add(address);
				}
			}
		}
		return selectList;
	}
	/**
	 * Rebuilds list from the session store for the current app user. If the service is not bound,
	 * the method returns before clearing, so list keeps its previous contents (empty on first
	 * load). A session whose groupId is above 0 becomes a group bean; any other becomes a
	 * single-chat bean. Both kinds start unchecked and carry the size of their cache folder.
	 */
	private void loadSessionList(boolean loadGroupSessionInfo){
		List<SessionInfo> result = new ArrayList<>();
		try {
			Log.e("jiangkai","loadSessionList SessionManager.instance().");
			result = SessionManager.instance().loadSessionList(SipUAApp.mContext, ArrowIMEngine.getInstance().getAppConfig().getUserId(), true, loadGroupSessionInfo);
			Log.e("jiangkai","result===."+result.toString());
		} catch (ServiceNotBindException e) {
			e.printStackTrace();
			return;
		}
		list.clear();
		Log.e("jiangkai","loadSessionList toSessionShowBean "+result.size());
		for(int i = 0;i<result.size();i++){

			Clearbean address = new Clearbean();
			if(result.get(i).getGroupId()>0){
				address.setGroupName(result.get(i).getGroupName());
				address.setGroupId(result.get(i).getGroupId());
				address.setChecked(false);
				address.setFriendId(0);
				address.setCurrentUserId(result.get(i).getUserDbInfo().getUserId());
				// Group cache folder is root + "/fileCache/" + user id + "g" + group id; for user
				// 7 and group 12 that ends in fileCache/7g12.
				String path = ArrowIMFileCachePathConfig.ImRootFileCachePath
						+ "/fileCache/"
						+ ArrowIMEngine.getInstance().getAppConfig().getUserId() +"g"+ result.get(i).getGroupId();
				Log.e("jiangkai","path 1"+path);
				try {
					address.setSize(formatFileSize(getFolderSize(new File(path))));
				} catch (IOException e) {
					// If formatting throws, the row shows 0B instead of the whole load failing.
					address.setSize("0B");
				}
			}else{
				address.setFriendName(result.get(i).getFriendName());
				address.setFriendId(result.get(i).getFriendId());
				address.setChecked(false);
				address.setGroupId(0);
				address.setCurrentUserId(result.get(i).getUserDbInfo().getUserId());

				// Single-chat folders put "s" between the user id and the friend id, for example
				// fileCache/7s35 for user 7 and friend 35.
				String path = ArrowIMFileCachePathConfig.ImRootFileCachePath
						+ "/fileCache/"
						+  ArrowIMEngine.getInstance().getAppConfig().getUserId() +"s"+ result.get(i).getFriendId();

				Log.e("jiangkai","path22221111 "+path);
				Log.e("jiangkai","path22221111 "+ArrowIMEngine.getInstance().getAppConfig().getUserId());

				try {
					address.setSize(formatFileSize(getFolderSize(new File(path))));
				} catch (IOException e) {
					address.setSize("0B");
				}
			}
			list.add(address);
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.allselect:
				// With an empty list nothing happens, so the label and isAllselected stay as they
				// were.
				if (list != null && list.size() > 0) {

					if (!isAllselected) {
						all_text.setText("\u53d6\u6d88\u5168\u9009");
						for (Clearbean address : list) {
							address.setChecked(true);
						}
						isAllselected = true;
					}else{
						all_text.setText("\u5168\u9009");
						for (Clearbean address : list) {
							address.setChecked(false);
						}
						isAllselected = false;
					}
					adapter.notifyDataSetChanged();
				}
				break;

	        /*
	        Delect the button click event
	        Produce the dialog box
	        */
			case R.id.delectrecord:
				// The confirmation opens only when at least one bean is checked.
				if (getSelectList().size() > 0) {
					createDialog();
				}
				break;

		}
	}

	/**
	 * Builds the delete confirmation. The positive button carries the cancel label and does
	 * nothing; the negative button carries the OK label and performs the deletion.
	 */
	private void createDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(this.getResources().getString(R.string.clearcachetip));
		builder.setPositiveButton(this.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		builder.setNegativeButton(this.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Each checked session is deleted through the session buffer manager for the
				// current app user: group beans (groupId above 0) by group id, the others by
				// friend id.
				List<Clearbean> selectList = getSelectList();
				if (null != selectList && selectList.size() > 0) {

					List<Clearbean> failedList = new ArrayList<>();
					for (Clearbean sessionbean : selectList) {
						int groupId = sessionbean.getGroupId();
						try {

                            if (groupId > 0) {
                                SessionBufManager.getInstance().deleteGroupChatSessionCache(mContext, ArrowIMEngine.getInstance().getAppConfig().getUserId(), sessionbean.getGroupId());
                            } else {
                                // Mirrors the single-chat folder used for sizing, with a trailing
                                // slash; here it is only logged.
                                String path = ArrowIMFileCachePathConfig.ImRootFileCachePath
                                        + "/fileCache/"
                                        + sessionbean.getCurrentUserId() + "s" + sessionbean.getFriendId() + "/";
                                Log.e("jiangkai","\u5220\u9664\u8def\u5f84== "+path);

                                SessionBufManager.getInstance().deleteSingleChatSessionCache(mContext, ArrowIMEngine.getInstance().getAppConfig().getUserId(), sessionbean.getFriendId());
                            }
                        }catch (Exception e){
							// a session that fails to delete is kept in the list
							e.printStackTrace();
							failedList.add(sessionbean);
						}
					}


					// Every selected bean is removed from the list, except any whose delete
					// threw.
					selectList.removeAll(failedList);
					// Failures were taken out of selectList, so their rows stay: with three rows
					// selected and one delete throwing, two rows leave the list.
					list.removeAll(selectList);
					if (adapter != null){
						adapter.setData(list);
						adapter.notifyDataSetChanged();
					}

				}
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}


	/**
	 * Adds up the lengths of all files under file, recursing into subdirectories. A missing,
	 * unreadable or empty directory yields 0, and an exception at this level returns the bytes
	 * counted so far.
	 */
	public long getFolderSize(File file) {
		long size = 0;
		try {
			File[] fileList = file.listFiles();
			if (fileList == null || fileList.length == 0) {
				return 0;
			}
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isDirectory()) {
					size = size + getFolderSize(fileList[i]);

				} else {
					size = size + fileList[i].length();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		Log.e("jiangkai","size 11s"+size);
		return size;
	}

	/**
	 * Picks a unit by 1024-based thresholds and prints two decimals with "#.00". For example, 1536
	 * bytes is 1536 / 1024 = 1.5, shown as 1.50KB; 512 bytes shows as 512.00B; 0 returns 0B at
	 * once.
	 */
	private String formatFileSize(long fileS) throws IOException {
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (fileS == 0) {
			return "0B";
		}else if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "KB";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "MB";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "GB";
		}

		return fileSizeString;
	}
}
