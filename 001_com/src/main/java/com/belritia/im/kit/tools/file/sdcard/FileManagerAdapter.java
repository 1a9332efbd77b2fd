/*
 * Binds FileInfoBean rows for FileManagerAct's list. Each row shows the name; file rows also show
 * a generic icon, a formatted size and a checkbox whose state is copied from the bean on every
 * bind. The base adapter creates a FileManagerViewHolder through getViewHolder, fills its views in
 * initAdapterView, and calls setHolderContent for each position.
 */
package com.belritia.im.kit.tools.file.sdcard;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belritia.im.kit.R;
import com.belritia.im.kit.base.ArrowIMBaseAdapter;
import com.belritia.im.kit.base.ViewHolder;
import com.belritia.im.kit.utils.StringUtils;

public class FileManagerAdapter extends ArrowIMBaseAdapter<FileInfoBean> {

	public FileManagerAdapter(Context ctx) {
		super(ctx);
	}

	/**
	 * Folders get the folder icon with the checkbox and size hidden; files get the unknown-type
	 * icon with both shown. Both branches set every view's visibility because holders are reused
	 * across rows.
	 */
	private void setImgDisplay(FileManagerViewHolder holder, FileInfoBean model) {
		if (holder == null) {
			return;
		}
		if (model.isDir()) {
			holder.CFileImg.setVisibility(View.VISIBLE);
			holder.CFileBox.setVisibility(View.GONE);
			holder.lengthCFileTxt.setVisibility(View.GONE);
			holder.CFileImg.setBackgroundResource(R.drawable.c_file_folder);
		} else {
			holder.CFileImg.setVisibility(View.VISIBLE);
			holder.CFileImg.setBackgroundResource(R.drawable.c_file_unknow_file_type);
			holder.CFileBox.setVisibility(View.VISIBLE);
			holder.lengthCFileTxt.setVisibility(View.VISIBLE);
			holder.lengthCFileTxt.setText(StringUtils.getFormatSize(model.getFileLength()));
		}
	}

	protected class FileManagerViewHolder extends ViewHolder {
		private TextView nameCFileTxt,lengthCFileTxt;

		private ImageView CFileImg;
		/**
		 * Protected so that FileManagerAct's item listener can read and toggle it through the
		 * row's holder.
		 */
		protected CheckBox CFileBox;
	}

	@Override
	protected int getContentViewResource() {
		return R.layout.chatting_choose_sd_card_file_manager_item;
	}

	@Override
	protected void initAdapterView(ViewHolder viewHolder, View convertView) {
		FileManagerViewHolder holder = (FileManagerViewHolder) viewHolder;
		holder.nameCFileTxt = (TextView) convertView.findViewById(R.id.nameCFileTxt);
		holder.lengthCFileTxt = (TextView) convertView.findViewById(R.id.lengthCFileTxt);
		holder.CFileImg = (ImageView) convertView.findViewById(R.id.CFileImg);
		holder.CFileBox = (CheckBox) convertView.findViewById(R.id.CFileBox);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new FileManagerViewHolder();
	}

	@Override
	protected void setHolderContent(ViewHolder viewHolder, int position) {
		FileManagerViewHolder holder = (FileManagerViewHolder) viewHolder;
		FileInfoBean model = list.get(position);
		holder.nameCFileTxt.setText(model.getFileName());
		setImgDisplay(holder, model);
		// Reapplies the bean's flag on each bind so a reused row does not keep another file's
		// check mark.
		holder.CFileBox.setChecked(model.isChecked());
	}
}
