/*
 * Shows the details of one group file, passed as a serialized GroupFileBean under GROUP_FILE_BEAN.
 * Type 3 is shown as a loaded image; other types are shown as an icon with name and size. The top
 * bar's more button dims the window and opens a popup with relay and collect entries. A single
 * click listener, dispatched by view id, serves those entries and the download text, and each
 * action first dismisses the popup. init must run before initIntentData and initListener, which
 * use the views it finds.
 */
package com.ralrebex.im.module.group.file;

import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.im.kit.utils.ImageLoaderUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.module.chat.module.relay.ChatRelayAct;
import com.ralrebex.sipua.R;

public class GroupFileDetaiAct extends BaseActivity {
	private GroupFileBean bean;
	/**
	 * Intent extra key shared with GroupFileViewHolder, which puts the bean under it.
	 */
	public static final String GROUP_FILE_BEAN = "GROUP_FILE_BEAN";
	private ImageView fileTypeImg,fileImage;
	private TextView fileNameTxt, fileSizeTxt, downloadTxt;
	private PopupWindow popUpWindow;
	private LinearLayout rightLinear;
	private RelativeLayout relayRela,collectRela;
	@Override
	protected int getContentViewID() {
		return R.layout.group_file_detail_act;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		init();
		initIntentData();
		initListener();
		topBar.setcancleArrow(true);
		topBar.setActSubTitle("群文件");
		topBar.setRightBackground(R.drawable.action_more);
		initPopWindow();
	}

	private void init() {
		rightLinear=(LinearLayout)findViewById(R.id.rightLinear);
		fileTypeImg = (ImageView) findViewById(R.id.fileTypeImg);
		fileNameTxt = (TextView) findViewById(R.id.fileNameTxt);
		fileSizeTxt = (TextView) findViewById(R.id.fileSizeTxt);
		fileImage=(ImageView)findViewById(R.id.fileImage);
		downloadTxt = (TextView) findViewById(R.id.downloadTxt);
	}

	private void initIntentData() {
		bean = (GroupFileBean) getIntent().getSerializableExtra(GROUP_FILE_BEAN);
		// Type 3 takes the image branch; types 1, 2 and 4 each pick an icon and a suffix, so a
		// type 1 file named report shows as report.xlsx. Any other type sets no icon and leaves
		// fileSuffix null, which string concatenation prints as null after the name.
		if (bean.getFileType()!=3) {
			fileImage.setVisibility(View.GONE);
			String fileSuffix=null;
			if (bean.getFileType() == 1) {
				fileTypeImg.setBackground(CTX.getResources().getDrawable(R.drawable.filelook_icon_xls));
				fileSuffix=".xlsx";
			} else if (bean.getFileType() == 2) {
				fileTypeImg.setBackground(CTX.getResources().getDrawable(R.drawable.filelook_icon_doc));
				fileSuffix=".word";
			}else if (bean.getFileType() == 4){
				fileTypeImg.setBackground(CTX.getResources().getDrawable(R.drawable.filelook_icon_txt));
				fileSuffix=".txt";
			}
			fileNameTxt.setText(bean.getFileName()+fileSuffix);
			fileSizeTxt.setText(bean.getFileLength());
			// The label wraps the size text, so a length of 12.6k appears inside the full-width
			// brackets.
			downloadTxt.setText("下载文件（" + bean.getFileLength() + "）");
		}else{
			fileImage.setVisibility(View.VISIBLE);
			fileNameTxt.setVisibility(View.GONE);
			fileSizeTxt.setVisibility(View.GONE);
			fileTypeImg.setVisibility(View.GONE);
			ImageLoaderUtils.setHDImage(CTX, fileImage,bean.getFileAbsolutePath(), R.drawable.ic_launcher, R.drawable.ic_launcher);
			downloadTxt.setText("下载到手机");
		}
		
	}
	
	private void initPopWindow() {
		LayoutInflater popUpInflater = LayoutInflater.from(CTX);
		View contentView = popUpInflater.inflate(R.layout.group_file_detail_popwindow, null);
		// 创建弹出式窗口对象
		popUpWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 关闭时恢复背景透明度
		popUpWindow.setOnDismissListener(new PoponDismissListener());
		// 设置PopupWindow可获得焦点
		popUpWindow.setFocusable(true);
		// 设置PopupWindow的背景
		popUpWindow.setBackgroundDrawable(new PaintDrawable(0));
		
		relayRela=(RelativeLayout)contentView.findViewById(R.id.relayRela);
		relayRela.setOnClickListener(clickListener);
		
		collectRela=(RelativeLayout)contentView.findViewById(R.id.collectRela);
		collectRela.setOnClickListener(clickListener);
	}

	@Override
	public void onRightClick(View view) {
		super.onRightClick(view);
		// Dims the window before showing the popup below rightLinear. PoponDismissListener sets
		// alpha back to 1 when the popup closes, so every show is paired with a restore.
		backgroundAlpha(0.7f);
		popUpWindow.showAsDropDown(rightLinear);
	}

	private class PoponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}

	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = CTX.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		// Writing the changed attributes back to the window is what applies the new alpha.
		CTX.getWindow().setAttributes(lp);
	}

	private void initListener() {
		downloadTxt.setOnClickListener(clickListener);
	}
	
	private View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.relayRela) {
				if (popUpWindow!=null) {
					fileRelay(bean);
				}
			} else if (id == R.id.collectRela) {
				fileCollect(bean);
			} else if (id == R.id.downloadTxt) {
				fileDownload();
			}
		}
	};
	
	protected void fileDownload() {
		// PopupWindow.dismiss does nothing when the popup is not showing, which is why the
		// download button can share this path.
		popUpWindow.dismiss();
		ToastUtils.showShort(CTX, "下载成功！");
	}

	protected void fileCollect(GroupFileBean bean) {
		popUpWindow.dismiss();
		ToastUtils.showShort(CTX, "收藏成功！");
	}

	protected void fileRelay(GroupFileBean bean) {
		popUpWindow.dismiss();
		// A bean without a file URL is not relayed: the user gets a long toast and no screen
		// opens.
		if (bean.getFileUrl()==null) {
			ToastUtils.showLong(this, "此文件在网络上已失效，不能转发");
		}else{
			ChatInfo info=new ChatInfo();
			// The relay content joins path and length with ###, so /sdcard/a.txt with length 1024
			// gives /sdcard/a.txt###1024.
			info.setContent(bean.getFileAbsolutePath()+"###"+bean.getFileLongLength());
			Intent chatRelayIntent=new Intent(this, ChatRelayAct.class);
			startActivity(chatRelayIntent);
		}
	}
}
