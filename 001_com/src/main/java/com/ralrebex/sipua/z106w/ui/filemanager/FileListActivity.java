package com.ralrebex.sipua.z106w.ui.filemanager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.z106w.fw.ui.DefaultTabLayoutLifecycleHandler;
import com.ralrebex.sipua.z106w.fw.ui.TabContentLayout;
import com.ralrebex.sipua.z106w.ui.filemanager.util.IntentBuilder;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The "all files" tab of the file manager: browses the folders of the storage, folders first;
 * OK or a tap opens a folder or the file, Back goes up to the parent folder.
 */
public class FileListActivity extends DefaultTabLayoutLifecycleHandler implements FileManagerActivity.FileListBackPressedListener {

	private Context mContext;
	private ListView listView;
	private TextView pathView;
	private TextView emptyView;
	private File root;
	private File current;
	private final List<File> files = new ArrayList<File>();
	private int selectionPosition = -1;

	@Override
	public TabContentLayout.TabParams createTabParams(Context context) {
		mContext = context;
		TabContentLayout.TabParams params = new TabContentLayout.TabParams();
		params.setContentViewId(R.layout.z106w_file_tab);
		params.setTitle(context.getString(R.string.z106w_file_all));
		return params;
	}

	@Override
	public void destroyTabParams(TabContentLayout contentLayout) {
	}

	@Override
	public void onContentLayoutCreate(TabContentLayout tabLayout) {
		mContext = tabLayout.getContext();
		View contentView = tabLayout.getContentView();
		listView = (ListView) contentView.findViewById(R.id.z106w_file_list);
		pathView = (TextView) contentView.findViewById(R.id.z106w_file_path);
		emptyView = (TextView) contentView.findViewById(R.id.z106w_file_empty);
		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectionPosition = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectionPosition = position;
				onConfrimDown();
			}
		});
		root = Environment.getExternalStorageDirectory();
		show(root);
	}

	/** Lists the folder: its subfolders, then its files, each by name. */
	void show(File dir) {
		current = dir;
		files.clear();
		File[] children = dir.listFiles();
		if (children != null) {
			Arrays.sort(children, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					if (a.isDirectory() != b.isDirectory()) {
						return a.isDirectory() ? -1 : 1;
					}
					return a.getName().compareToIgnoreCase(b.getName());
				}
			});
			files.addAll(Arrays.asList(children));
		}
		List<String> names = new ArrayList<String>();
		for (File file : files) {
			names.add(file.isDirectory() ? file.getName() + "/" : file.getName() + "  " + Formatter.formatFileSize(mContext, file.length()));
		}
		listView.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, names));
		pathView.setText(dir.getAbsolutePath());
		emptyView.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
		selectionPosition = files.isEmpty() ? -1 : 0;
		listView.requestFocus();
	}

	@Override
	public void onConfrimDown() {
		if (selectionPosition < 0 || selectionPosition >= files.size()) {
			return;
		}
		File file = files.get(selectionPosition);
		if (file.isDirectory()) {
			show(file);
		} else {
			openFile(mContext, file);
		}
	}

	@Override
	public void onMenuConfrimDown() {
		onConfrimDown();
	}

	@Override
	public boolean onBackDown() {
		return onFileListBack();
	}

	/** Goes up one folder; false at the top, so the file manager closes. */
	@Override
	public boolean onFileListBack() {
		if (current == null || current.equals(root) || current.getParentFile() == null) {
			return false;
		}
		show(current.getParentFile());
		return true;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	/**
	 * Opens a file by its kind: pictures in PictureViewerActivity, videos and sounds in
	 * VideoViewActivity, anything else with the app the system offers for its type.
	 */
	static void openFile(Context context, File file) {
		String mimeType = IntentBuilder.getMimeType(file.getAbsolutePath());
		String fileType = IntentBuilder.getFileType(mimeType);
		Intent intent;
		if (fileType.equals("image")) {
			intent = new Intent(context, PictureViewerActivity.class);
			intent.putExtra("filePath", file.getAbsolutePath());
		} else if (fileType.equals("video") || fileType.equals("audio")) {
			intent = new Intent(context, VideoViewActivity.class);
			intent.putExtra("filePath", file.getAbsolutePath());
			intent.putExtra("fileType", fileType);
		} else {
			intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), mimeType);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			MessageBoxBuilder.showToast(context, R.string.no_file);
		}
	}

	/** All files under dir (recursively) that the filter accepts. */
	static void collect(File dir, FilenameFilter filter, List<File> out) {
		File[] children = dir.listFiles(filter);
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				collect(child, filter, out);
			} else {
				out.add(child);
			}
		}
	}
}
