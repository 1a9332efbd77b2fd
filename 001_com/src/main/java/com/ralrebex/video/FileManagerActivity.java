package com.ralrebex.video;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.welcome.AutoLoginService;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.MyFtpClient;
import com.ralrebex.utils.MyFtpStatusImp;
import com.ralrebex.utils.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The recorded files (videos, audio, photos) of the last 30 days, grouped as today, within 7,
 * 15 and 30 days. Files are picked one by one or a whole group at a time, then uploaded to the
 * FTP server or deleted. The lists tell this screen about picks through mHandler.
 */
public class FileManagerActivity extends Activity implements View.OnClickListener {

	public static final int PAGE_VIDEO = 0;
	public static final int PAGE_AUDIO = 1;
	public static final int PAGE_IMAGE = 2;
	private static final String[] FOLDERS = { "Video", "Audio", "Image" };
	/** Upper age of each group, in days; the group keys are "1" to "4". */
	private static final int[] GROUP_DAYS = { 0, 7, 15, 30 };
	private static final long DAY = 24L * 60 * 60 * 1000;

	private static FileManagerActivity sInstance;

	/** pages[page][group] */
	private final List<List<List<File>>> mPages = new ArrayList<List<List<File>>>();
	private int mPage = PAGE_VIDEO;
	private ListView mListView;
	private BaseAdapter mAdapter;

	public Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // one file picked or unpicked
				File file = (File) msg.obj;
				file.setSelected(!file.isSelected());
				refresh();
				break;
			case 1: // a whole group (arg2) of a page (arg1)
				for (File f : group(msg.arg1, msg.arg2)) {
					f.setSelected((Boolean) msg.obj);
				}
				refresh();
				break;
			case MyFtpClient.DOWNLOADFAIL:
				Toast.makeText(FileManagerActivity.this, R.string.ftpservererror, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	public static FileManagerActivity getsInstance() {
		return sInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videolistlayout);
		sInstance = this;
		((TextView) findViewById(R.id.t_leftbtn)).setText(R.string.back);
		((TextView) findViewById(R.id.check_button)).setText(R.string.delete);
		findViewById(R.id.btn_leftbtn).setOnClickListener(this);
		findViewById(R.id.check_button).setOnClickListener(this);
		findViewById(R.id.upload).setOnClickListener(this);
		findViewById(R.id.tv_video).setOnClickListener(this);
		findViewById(R.id.tv_audio).setOnClickListener(this);
		findViewById(R.id.tv_image).setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.filelistview);
		loadFiles();
		showPage(PAGE_VIDEO);
	}

	@Override
	protected void onDestroy() {
		if (sInstance == this) {
			sInstance = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_leftbtn) {
			finish();
		} else if (id == R.id.tv_video) {
			showPage(PAGE_VIDEO);
		} else if (id == R.id.tv_audio) {
			showPage(PAGE_AUDIO);
		} else if (id == R.id.tv_image) {
			showPage(PAGE_IMAGE);
		} else if (id == R.id.upload) {
			uploadSelected();
		} else if (id == R.id.check_button) {
			deleteSelected();
		}
	}

	/** The files picked on the page shown. */
	List<File> getSelected() {
		List<File> selected = new ArrayList<File>();
		for (List<File> group : mPages.get(mPage)) {
			for (File f : group) {
				if (f.isSelected()) {
					selected.add(f);
				}
			}
		}
		return selected;
	}

	private void uploadSelected() {
		List<File> selected = getSelected();
		if (selected.isEmpty()) {
			return;
		}
		DeviceInfo.IP_FTP = AutoLoginService.getDefault().getUploadIp();
		// the status keeper listens to the FTP client and keeps the video table up to date
		MyFtpStatusImp.getMyFtpStatusImp(this);
		UploadHandlerThread thread = UploadHandlerThread.getInstance();
		for (File f : selected) {
			thread.sendInsertSendMessage(f.getPath(), f.getPath().hashCode());
			f.setSelected(false);
		}
		refresh();
	}

	private void deleteSelected() {
		for (File f : getSelected()) {
			new java.io.File(f.getPath()).delete();
		}
		loadFiles();
		showPage(mPage);
	}

	private List<File> group(int page, int key) {
		List<List<File>> groups = mPages.get(page);
		return key >= 1 && key <= groups.size() ? groups.get(key - 1) : new ArrayList<File>();
	}

	private void loadFiles() {
		mPages.clear();
		long now = System.currentTimeMillis();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(now);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		long startOfToday = cal.getTimeInMillis();
		for (int page = 0; page < FOLDERS.length; page++) {
			List<List<File>> groups = new ArrayList<List<File>>();
			for (int g = 0; g < GROUP_DAYS.length; g++) {
				groups.add(new ArrayList<File>());
			}
			java.io.File dir = new java.io.File(Tools.getRecordpath(this) + java.io.File.separator
					+ "ZedUploadFiles" + java.io.File.separator + FOLDERS[page]);
			java.io.File[] files = dir.listFiles();
			if (files != null) {
				for (java.io.File f : files) {
					int g = groupOf(f.lastModified(), startOfToday);
					if (f.isFile() && g >= 0) {
						groups.get(g).add(new File(f.getAbsolutePath(), f.getName(),
								page == PAGE_IMAGE ? "" : duration(f)));
					}
				}
			}
			mPages.add(groups);
		}
	}

	/** 0 today, 1 within 7 days, 2 within 15, 3 within 30, -1 older. */
	static int groupOf(long modified, long startOfToday) {
		if (modified >= startOfToday) {
			return 0;
		}
		for (int g = 1; g < GROUP_DAYS.length; g++) {
			if (modified >= startOfToday - GROUP_DAYS[g] * DAY) {
				return g;
			}
		}
		return -1;
	}

	/** True when every file of the group is picked, so its "all" tap unpicks them. */
	static boolean allSelected(List<File> files) {
		for (File f : files) {
			if (!f.isSelected()) {
				return false;
			}
		}
		return true;
	}

	private static String duration(java.io.File f) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(f.getAbsolutePath());
			String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			long s = ms == null ? 0 : Long.parseLong(ms) / 1000;
			return String.format(java.util.Locale.US, "%02d:%02d", s / 60, s % 60);
		} catch (RuntimeException e) {
			return "";
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				// nothing to free
			}
		}
	}

	private void showPage(int page) {
		mPage = page;
		List<Map<String, List<File>>> rows = new ArrayList<Map<String, List<File>>>();
		List<List<File>> groups = mPages.get(page);
		for (int g = 0; g < groups.size(); g++) {
			if (!groups.get(g).isEmpty()) {
				Map<String, List<File>> row = new HashMap<String, List<File>>();
				row.put(String.valueOf(g + 1), groups.get(g));
				rows.add(row);
			}
		}
		if (page == PAGE_AUDIO) {
			mAdapter = new FileManagerAudioAdapter(rows, this);
		} else if (page == PAGE_IMAGE) {
			mAdapter = new FileManagerImageAdapter(rows, this);
		} else {
			mAdapter = new FileManagerVideoAdapter(rows, this);
		}
		mListView.setAdapter(mAdapter);
	}

	private void refresh() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
}
