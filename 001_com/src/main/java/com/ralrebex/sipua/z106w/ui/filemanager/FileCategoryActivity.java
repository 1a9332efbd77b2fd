package com.ralrebex.sipua.z106w.ui.filemanager;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.z106w.fw.ui.DefaultTabLayoutLifecycleHandler;
import com.ralrebex.sipua.z106w.fw.ui.TabContentLayout;
import com.ralrebex.sipua.z106w.ui.filemanager.util.FilenameExtFilter;
import com.ralrebex.sipua.z106w.ui.filemanager.util.FilenameOtherExtFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The category tab of the file manager: pictures, videos, music, documents, apps and other files
 * found anywhere on the storage, each with its count. OK or a tap lists a category's files, then
 * opens the chosen file; Back returns to the categories.
 */
public class FileCategoryActivity extends DefaultTabLayoutLifecycleHandler implements FileManagerActivity.CategotyBackPressedListener {

	private static final int[] NAMES = { R.string.z106w_category_picture, R.string.z106w_category_video,
			R.string.z106w_category_music, R.string.z106w_category_document, R.string.z106w_category_apk,
			R.string.z106w_category_other };

	private final FilenameExtFilter[] filters;
	private Context mContext;
	private ListView listView;
	private TextView pathView;
	private TextView emptyView;
	private final List<List<File>> categories = new ArrayList<List<File>>();
	/** The category whose files are listed, or -1 while the categories are shown. */
	private int openCategory = -1;
	private int selectionPosition = -1;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public FileCategoryActivity() {
		FilenameExtFilter[] known = {
				new FilenameExtFilter(new String[] { "jpg", "jpeg", "png", "gif", "bmp", "webp" }),
				new FilenameExtFilter(new String[] { "mp4", "3gp", "3gpp", "avi", "mkv", "mov", "ts" }),
				new FilenameExtFilter(new String[] { "mp3", "amr", "wav", "aac", "ogg", "m4a" }),
				new FilenameExtFilter(new String[] { "txt", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "ini", "log" }),
				new FilenameExtFilter(new String[] { "apk" }) };
		filters = new FilenameExtFilter[known.length + 1];
		System.arraycopy(known, 0, filters, 0, known.length);
		filters[known.length] = new FilenameOtherExtFilter(known);
	}

	@Override
	public TabContentLayout.TabParams createTabParams(Context context) {
		mContext = context;
		TabContentLayout.TabParams params = new TabContentLayout.TabParams();
		params.setContentViewId(R.layout.z106w_file_tab);
		params.setTitle(context.getString(R.string.z106w_file_category));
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
		final File root = Environment.getExternalStorageDirectory();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<List<File>> found = new ArrayList<List<File>>();
				for (FilenameExtFilter filter : filters) {
					List<File> files = new ArrayList<File>();
					FileListActivity.collect(root, filter, files);
					found.add(files);
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						categories.clear();
						categories.addAll(found);
						showCategories();
					}
				});
			}
		}).start();
	}

	private void showCategories() {
		openCategory = -1;
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < NAMES.length; i++) {
			int count = i < categories.size() ? categories.get(i).size() : 0;
			names.add(mContext.getString(NAMES[i]) + "  " + mContext.getString(R.string.z106w_file_count, count));
		}
		listView.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, names));
		pathView.setText(R.string.z106w_file_category);
		emptyView.setVisibility(View.GONE);
		selectionPosition = 0;
		listView.requestFocus();
	}

	private void showCategory(int index) {
		openCategory = index;
		List<String> names = new ArrayList<String>();
		for (File file : categories.get(index)) {
			names.add(file.getName());
		}
		listView.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, names));
		pathView.setText(NAMES[index]);
		emptyView.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
		selectionPosition = names.isEmpty() ? -1 : 0;
		listView.requestFocus();
	}

	@Override
	public void onConfrimDown() {
		if (selectionPosition < 0) {
			return;
		}
		if (openCategory == -1) {
			if (selectionPosition < categories.size()) {
				showCategory(selectionPosition);
			}
		} else if (selectionPosition < categories.get(openCategory).size()) {
			FileListActivity.openFile(mContext, categories.get(openCategory).get(selectionPosition));
		}
	}

	@Override
	public void onMenuConfrimDown() {
		onConfrimDown();
	}

	@Override
	public boolean onBackDown() {
		return onCategotyBack();
	}

	/** Back from a category's files returns to the categories; false when they are shown. */
	@Override
	public boolean onCategotyBack() {
		if (openCategory == -1) {
			return false;
		}
		showCategories();
		return true;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}
}
