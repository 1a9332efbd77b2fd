/*
 * Binds one group file row. The constructor looks up the row's views once. setBaseDisplay, called
 * by GroupFileAdapter on every bind, fills those views from a GroupFileBean and sets a click on
 * the info area that opens GroupFileDetaiAct with that bean. The getters and setters return or
 * replace the stored view references without touching the layout.
 */
package com.ralrebex.im.module.group.file;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belritia.im.kit.utils.DateUtil;
import com.belritia.im.kit.utils.ImageLoaderUtils;
import com.belritia.im.kit.widget.circleimageview.CircleImageView;
import com.ralrebex.sipua.R;

import java.util.Date;

public class GroupFileViewHolder extends RecyclerView.ViewHolder {
	private LinearLayout fileInfoRela;
	private CircleImageView fileTypeImage;
	private TextView  fileNameTxt,
	uploadTimeTxt, fileSizeTxt, uploaderNameTxt;
	private ImageView downloadStateImg;

	public GroupFileViewHolder(View view) {
		super(view);
		
		fileInfoRela=(LinearLayout)view.findViewById(R.id.fileInfoRela);
		fileTypeImage = (CircleImageView) view.findViewById(R.id.fileTypeImage);
		fileNameTxt = (TextView) view.findViewById(R.id.fileNameTxt);
		uploadTimeTxt = (TextView) view.findViewById(R.id.uploadTimeTxt);
		fileSizeTxt = (TextView) view.findViewById(R.id.fileSizeTxt);
		uploaderNameTxt = (TextView) view.findViewById(R.id.uploaderNameTxt);
		downloadStateImg = (ImageView) view.findViewById(R.id.downloadStateImg);
	}

	/**
	 * CTX is cast to Activity, so callers must pass an Activity. Types 1 to 4 each pick an icon;
	 * for any other type the background stays as the row's previous bind left it, because holders
	 * are reused.
	 */
	public void setBaseDisplay(final Context CTX, final GroupFileBean bean) {
		if (bean.getFileType() == 1) {
			fileTypeImage.setBackground(((Activity)CTX).getResources().getDrawable(R.drawable.filelook_icon_xls));
		} else if (bean.getFileType() == 2) {
			fileTypeImage.setBackground(((Activity)CTX).getResources().getDrawable(R.drawable.filelook_icon_doc));
		}else if (bean.getFileType() == 3) {
			fileTypeImage.setBackground(((Activity)CTX).getResources().getDrawable(R.drawable.filelook_icon_jpg));
		}else if (bean.getFileType() == 4){
			fileTypeImage.setBackground(((Activity)CTX).getResources().getDrawable(R.drawable.filelook_icon_txt));
		}
		
		fileNameTxt.setText(bean.getFileName());
		// Upload time is taken as epoch milliseconds and wrapped in a Date for DateUtil.
		uploadTimeTxt.setText(DateUtil.getChatDateByAP(new Date(bean.getUploadTime()), CTX));
		fileSizeTxt.setText(bean.getFileLength());
		// uploadMem must be non-null, or reading its remark name throws.
		uploaderNameTxt.setText(bean.getUploadMem().getRemarkName());
		// The state icon depends only on isDownload, and the loader is given an empty path.
		if (!bean.isDownload()) {
			ImageLoaderUtils.setHDImage(CTX, downloadStateImg, "", R.drawable.chatting_resend, R.drawable.chatting_resend);
		}else{
			ImageLoaderUtils.setHDImage(CTX, downloadStateImg, "", R.drawable.search, R.drawable.search);
		}
		
		// A new listener is set on every bind and replaces the old one, so a reused row always
		// opens the bean it currently shows. The bean travels as a serializable extra, which
		// GroupFileDetaiAct reads back with getSerializableExtra under the same key.
		fileInfoRela.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.fileInfoRela) {
					Intent fileIntent=new Intent(CTX, GroupFileDetaiAct.class);
					fileIntent.putExtra(GroupFileDetaiAct.GROUP_FILE_BEAN, bean);
					CTX.startActivity(fileIntent);
				}
			}
		});
	}

	/**
	 * A view set through these setters is the one that later binds write to.
	 */
	public CircleImageView getFileTypeImage() {
		return fileTypeImage;
	}

	public void setFileTypeImage(CircleImageView fileTypeImage) {
		this.fileTypeImage = fileTypeImage;
	}

	public TextView getFileNameTxt() {
		return fileNameTxt;
	}

	public void setFileNameTxt(TextView fileNameTxt) {
		this.fileNameTxt = fileNameTxt;
	}

	public TextView getUploadTimeTxt() {
		return uploadTimeTxt;
	}

	public void setUploadTimeTxt(TextView uploadTimeTxt) {
		this.uploadTimeTxt = uploadTimeTxt;
	}

	public TextView getFileSizeTxt() {
		return fileSizeTxt;
	}

	public void setFileSizeTxt(TextView fileSizeTxt) {
		this.fileSizeTxt = fileSizeTxt;
	}

	public TextView getUploaderNameTxt() {
		return uploaderNameTxt;
	}

	public void setUploaderNameTxt(TextView uploaderNameTxt) {
		this.uploaderNameTxt = uploaderNameTxt;
	}

	public ImageView getDownloadStateImg() {
		return downloadStateImg;
	}

	public void setDownloadStateImg(ImageView downloadStateImg) {
		this.downloadStateImg = downloadStateImg;
	}
}
