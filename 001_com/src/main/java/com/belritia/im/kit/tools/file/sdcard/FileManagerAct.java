/*
 * Browses one folder at a time under a root chosen by the chooseFileType extra and lets the user
 * pick files to return. refreshAdapter rebuilds showDataList from the current folder, with folders
 * first. allCheckedPath keeps the picked files across folder changes and drives the size summary
 * and the send button. In normal mode up to three non-empty files of at most 20 MiB can be picked,
 * and their paths are sent as a broadcast. With the upload flag set only one file can be picked,
 * and it is returned as an extra if its extension is in an accepted list. Back walks up through
 * folders until the root is reached.
 */
package com.belritia.im.kit.tools.file.sdcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belritia.im.kit.R;
import com.belritia.im.kit.base.ArrowIMBaseActivity;
import com.belritia.im.kit.common.broadcast.RefreshReceiverUtils;
import com.belritia.im.kit.common.config.StringConfig;
import com.belritia.im.kit.utils.SDCardUtils;
import com.belritia.im.kit.utils.StringUtils;
import com.belritia.im.kit.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileManagerAct extends ArrowIMBaseActivity implements View.OnClickListener {
	private TextView sdPathTxt, chooseInforTxt, emptyDataTxt;
	private RelativeLayout mainRela;
	private ListView lv;
	private FileManagerAdapter adapter;
	private Button sendFileBtn;
	/**
	 * Stays -1 until checkChooseType reads the extra; onKeyDown switches on it.
	 */
	private int chooseFileType = -1;
	/**
	 * rootPath is the highest folder the user can reach; pathAbs tracks the folder now shown.
	 */
	private String rootPath, pathAbs;
	/**
	 * showDataList mirrors the rows on screen and is rebuilt for each folder; allCheckedPath keeps
	 * the chosen files across folders.
	 */
	private List<FileInfoBean> showDataList, allCheckedPath;
	
	private String fileUrl;//点击要发送的文件
	private boolean isWhiteBoard;//是否上传文件

	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The row's tag holds the adapter's holder, and its checkbox still shows the state
			// from before this click.
			FileManagerAdapter.FileManagerViewHolder holder = (FileManagerAdapter.FileManagerViewHolder) view.getTag();
			File f = new File(showDataList.get(position).getFileAbs());
			if (f.isFile()) {
				// Set on every file click, whether the file ends up checked or unchecked; the
				// upload-mode send reads it.
				fileUrl = showDataList.get(position).getFileAbs();
				if (isWhiteBoard) {
					// Upload mode allows one file. Every flag is cleared, the clicked row takes
					// the inverse of its displayed state, and setCheckedData then empties
					// allCheckedPath before adding it.
					for (FileInfoBean fileInfoBean : allCheckedPath) {
						fileInfoBean.setChecked(false);
					}
					for (FileInfoBean fileInfoBean : showDataList) {
						fileInfoBean.setChecked(false);
					}
					showDataList.get(position).setChecked(!holder.CFileBox.isChecked());
					setCheckedData(showDataList.get(position), !holder.CFileBox.isChecked());
					holder.CFileBox.toggle();
					adapter.setData(showDataList);
					setChoosedFileInfoDisplay();
				}else {
					// Empty files are refused before any size or count check.
					if (showDataList.get(position).getFileLength() == 0) {
						ToastUtils.showShort(CTX, "不能选择空文件");
						return;
					}
					//文件大小限制 20M
					if (showDataList.get(position).getFileLength() > 20971520) {
						ToastUtils.showShort(CTX, "文件不能大于20M");
						return;
					}
					if (!holder.CFileBox.isChecked()) {// 限制添加
						// Checked only when adding. With three files already chosen the size is 3
						// and the add is refused, so the limit is three; unchecking is always
						// allowed.
						if (allCheckedPath.size() > 2) {
							ToastUtils.showShort(CTX, getString(R.string.choose_files_tips));
							return;
						}
					}
					// The model, the selection list and the visible checkbox are all updated from
					// the same pre-click state. The adapter is then refreshed and the summary
					// recomputed.
					showDataList.get(position).setChecked(!holder.CFileBox.isChecked());
					setCheckedData(showDataList.get(position), !holder.CFileBox.isChecked());
					holder.CFileBox.toggle();
					adapter.setData(showDataList);
					setChoosedFileInfoDisplay();
				}
			} else if (f.isDirectory()) {
				// Opening a folder replaces the listing; the selections stay in allCheckedPath.
				refreshAdapter(showDataList.get(position).getFileAbs());
			}
		}
	};

	private void init(){
		sdPathTxt = (TextView) findViewById(R.id.sdPathTxt);
		chooseInforTxt = (TextView) findViewById(R.id.chooseInforTxt);
		mainRela = (RelativeLayout) findViewById(R.id.mainRela);
		emptyDataTxt = (TextView) findViewById(R.id.emptyDataTxt);
		sendFileBtn = (Button) findViewById(R.id.sendFileBtn);
		lv = (ListView) findViewById(R.id.lv);
		isWhiteBoard = getIntent().getBooleanExtra(StringConfig.UP_LOAD_FILE_KEY, false);
	}

	@Override
	protected int getContentViewID() {
		return R.layout.chatting_choose_sd_card_file_manager_act;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		init();
		// Must run before pathAbs is set from rootPath. On an unknown type it sets result 888 and
		// finishes.
		checkChooseType();
		setActionTitle(R.string.file);
		topBar.setcancleArrow(true);
		sendFileBtn.setOnClickListener(this);
		chooseInforTxt.setText(getResources().getString(R.string.choosed) + StringUtils.getFormatSize(0.0));
		// Both lists must exist before refreshAdapter, which clears and fills showDataList.
		showDataList = new ArrayList<FileInfoBean>();
		allCheckedPath = new ArrayList<FileInfoBean>();
		pathAbs = rootPath;
		lv.setOnItemClickListener(itemListener);
		adapter = new FileManagerAdapter(this);
		lv.setAdapter(adapter);
		refreshAdapter(rootPath);
	}

	private void checkChooseType() {
		chooseFileType = getIntent().getIntExtra("chooseFileType", -1);
		switch (chooseFileType) {
		case 100:
			rootPath = SDCardUtils.getRootDirectoryPath();
			break;
		case 200:
			rootPath = SDCardUtils.getSDPath();
			break;
		default: {
			ToastUtils.showShort(this, "选择文件参数错误!");
			setResult(888);
			this.finish();
			break;
		}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed. At the root the screen closes; otherwise the listing is
		// refreshed with the path StringUtils.subStringToLastFlag derives from pathAbs and "/".
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			switch (chooseFileType) {
			case 100:
				if (SDCardUtils.getRootDirectoryPath().equals(pathAbs)) {
					FileManagerAct.this.finish();
				} else {
					refreshAdapter(StringUtils.subStringToLastFlag(pathAbs, "/"));
				}
				break;
			case 200:
				if (SDCardUtils.getSDPath().equals(pathAbs)) {
					FileManagerAct.this.finish();
				} else {
					refreshAdapter(StringUtils.subStringToLastFlag(pathAbs, "/"));
				}
				break;
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void refreshAdapter(String filePathAbs) {
		// Clearing first keeps showDataList indices equal to the listFiles indices that
		// convertList uses.
		if (showDataList.size() > 0) {
			showDataList.clear();
		}
		// pathAbs is updated even when the folder cannot be listed, so Back still works from it.
		pathAbs = filePathAbs;
		sdPathTxt.setText(filePathAbs);// 文件的绝对路径、
		// The entry count decides whether the list or the empty-state text is shown.
		int length = convertList(filePathAbs);
		setEmptyDisplay(length);

		sortList();
		adapter.setData(showDataList);
	}

	/**
	 * Splits the list into folders then files, each group kept in listFiles order; names are not
	 * sorted.
	 */
	private void sortList() {
		List<FileInfoBean> dirList = new ArrayList<FileInfoBean>();
		List<FileInfoBean> fileList = new ArrayList<FileInfoBean>();
		for (FileInfoBean bean : showDataList) {
			if (bean.isDir()) {
				dirList.add(bean);
			} else {
				fileList.add(bean);
			}
		}
		showDataList.clear();
		showDataList.addAll(dirList);
		showDataList.addAll(fileList);
	}

	/**
	 * Returns the number of entries added. It returns 0 for an empty path, a non-directory, an
	 * empty folder, or a null listFiles result, such as for an unreadable folder.
	 */
	private int convertList(String filePathAbs) {
		if (StringUtils.isEmpty(filePathAbs)) {
			return 0;
		}
		File dirFile = new File(filePathAbs);
		if (dirFile.isDirectory()) {
			File[] files = dirFile.listFiles();
			if (files == null) {
				return 0;
			}
			int fileNum = files.length;
			if (fileNum > 0) {
				for (int i = 0; i < files.length; i++) {
					File file = files[i];
					FileInfoBean info = new FileInfoBean();
					info.setFileName(file.getName());
					info.setFileAbs(file.getAbsolutePath());// 绝对路径
					info.setDir(file.isDirectory());// 是否目录
					// Lengths are read only for files; folders keep the bean's default length.
					if (!info.isDir()) {
						info.setFileLength(file.length());// 文件长度
					}
					showDataList.add(info);
					if (!info.isDir()) {
						// Restores check marks for files chosen on earlier visits, matching by
						// absolute path. showDataList.get(i) is the bean just added, because the
						// list was cleared beforehand.
						if (allCheckedPath.size() > 0) {
							for (FileInfoBean fileInfoBean : allCheckedPath) {
								if (fileInfoBean.getFileAbs() == info.getFileAbs()
										|| fileInfoBean.getFileAbs().equals(info.getFileAbs())) {
									showDataList.get(i).setChecked(fileInfoBean.isChecked());
								} 
							}
						}
					}
				}
				return fileNum;
			}
		}
		return 0;
	}

	/**
	 * Sums the byte lengths of every chosen file, then updates the send button. For example, files
	 * of 1000 and 2500 bytes give 3500, which goes to StringUtils.getFormatSize.
	 */
	private void setChoosedFileInfoDisplay() {
		if (allCheckedPath != null) {
			double totalLength = 0;
			for (FileInfoBean bean : allCheckedPath) {
				totalLength += bean.getFileLength();
			}
			setSendButtonDisplay();
			chooseInforTxt.setText(getString(R.string.choosed) + StringUtils.getFormatSize(totalLength));
		}
	}

	/**
	 * With two files chosen the label is the send string followed by "(2)". With none, the button
	 * is disabled and faded to 30% opacity.
	 */
	private void setSendButtonDisplay() {
		if (allCheckedPath.size() > 0) {
			sendFileBtn.setEnabled(true);
			sendFileBtn.setAlpha(1.0f);
			sendFileBtn.setText(getString(R.string.send) + "(" + allCheckedPath.size() + ")");
		} else {
			sendFileBtn.setEnabled(false);
			sendFileBtn.setAlpha(0.3f);
			sendFileBtn.setText(getString(R.string.send));
		}
	}

	private void setEmptyDisplay(int length) {
		if (length > 0) {
			mainRela.setVisibility(View.VISIBLE);
			emptyDataTxt.setVisibility(View.GONE);
		} else {
			mainRela.setVisibility(View.GONE);
			emptyDataTxt.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Keeps allCheckedPath in step with a checkbox change; folders are ignored.
	 */
	private void setCheckedData(FileInfoBean info, boolean isChecked) {
		if (info == null) {
			return;
		}
		if (!info.isDir()) { // 文件
			if (!isChecked) { // 取消选中
				// Finds the matching entry by path, then removes it by index.
				int postition = 0;
				for (FileInfoBean fileInfoBean : allCheckedPath) {
					if (fileInfoBean.getFileAbs() == info.getFileAbs() || fileInfoBean.getFileAbs().equals(info.getFileAbs())) {
						break;
					}
					postition++;
				}
				allCheckedPath.remove(postition);
			} else {
				// The caller has just set info.isChecked(), so only checked beans are added. In
				// upload mode the list is emptied first so it holds a single entry.
				if (info.isChecked()) {
					if (isWhiteBoard) {
						allCheckedPath.clear();
					}
					allCheckedPath.add(info);
				}
			}
		}
	}

	public void onClick(View v) {
		if (v.getId() == R.id.sendFileBtn) {
			if (!isWhiteBoard) {
				// Normal mode sends the paths out through a RefreshReceiverUtils broadcast; the
				// result intent carries no extras.
				if (allCheckedPath.size() > 3) {
					ToastUtils.showShort(CTX, getString(R.string.choose_files_tips));
					return;
				}
				Intent intent = new Intent();
				List<String> result = new ArrayList<String>();
				for (FileInfoBean bean : allCheckedPath) {
					result.add(bean.getFileAbs());
				}
				RefreshReceiverUtils.sendChatChooseFile(CTX, result);
				setResult(StringConfig.CHOOSE_FILE_RESULT_CODE, intent);
				FileManagerAct.this.finish();
			}else {
				// Upload mode compares the extension StringUtils.subStringLastFromFlag takes from
				// fileUrl, ignoring case, against these office, PDF and image types.
				String s = StringUtils.subStringLastFromFlag(fileUrl, ".");
				if ("ppt".equalsIgnoreCase(s) || "pptx".equalsIgnoreCase(s) || "doc".equalsIgnoreCase(s)|| 
						"docx".equalsIgnoreCase(s) || "pdf".equalsIgnoreCase(s) || "xls".equalsIgnoreCase(s)|| "xlsx".equalsIgnoreCase(s)
						|| "jpg".equalsIgnoreCase(s) || "png".equalsIgnoreCase(s) || "jpeg".equalsIgnoreCase(s) || "bmp".equalsIgnoreCase(s)) {
					Intent intent = new Intent();
					intent.putExtra(StringConfig.CHOOSE_FILE_RESULT, fileUrl);
					setResult(StringConfig.CHOOSE_FILE_RESULT_CODE, intent);
					FileManagerAct.this.finish();
				}else {
					ToastUtils.showShort(CTX, getString(R.string.choose_right_format));
				}
			}
		}
	}
}
