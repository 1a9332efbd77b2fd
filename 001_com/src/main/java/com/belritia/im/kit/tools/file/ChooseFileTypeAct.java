/*
 * Shows a picker screen with three rows and opens FileManagerAct for the two storage rows. Each
 * launch passes on the upload flag and the group flag this screen received, plus a chooseFileType
 * of 100 or 200, which FileManagerAct maps to the root directory path or the SD card path. A
 * result that comes back with RESULT_OK or 888 and non-null data, or with
 * StringConfig.CHOOSE_FILE_RESULT_CODE, is passed unchanged to this screen's caller, and the
 * screen closes.
 */
package com.belritia.im.kit.tools.file;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.belritia.im.kit.R;
import com.belritia.im.kit.base.ArrowIMBaseActivity;
import com.belritia.im.kit.common.config.StringConfig;
import com.belritia.im.kit.tools.file.sdcard.FileManagerAct;
import com.belritia.im.kit.utils.SDCardUtils;
import com.belritia.im.kit.utils.ToastUtils;

public class ChooseFileTypeAct extends ArrowIMBaseActivity implements View.OnClickListener {
	private RelativeLayout picRela, sdCardRela, expandSdCardRela;
	private boolean isWhiteBoard;//是否上传文件
	/**
	 * Read from the "isgroup" extra and only handed on to FileManagerAct.
	 */
	private boolean isgroup;

	private void init(){
		picRela = (RelativeLayout) findViewById(R.id.picRela);
		sdCardRela = (RelativeLayout) findViewById(R.id.sdCardRela);
		expandSdCardRela = (RelativeLayout) findViewById(R.id.expandSdCardRela);
	}

	@Override
	protected int getContentViewID() {
		return R.layout.choose_file_type_act;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		init();
		topBar.setcancleArrow(true);
		setActionTitle(R.string.file_choose);
		// The extras must be read before any click can happen, because onClick copies these flags
		// into the launch intents.
		initIntent();
		expandSdCardRela.setOnClickListener(this);
		sdCardRela.setOnClickListener(this);
		picRela.setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, and both launches use 888. A 888 result with null data,
		// which FileManagerAct sets when it gets a bad chooseFileType, leaves this screen open.
		if (resultCode == RESULT_OK || resultCode == 888) {
			if (data != null) {
				setResult(resultCode, data);
				ChooseFileTypeAct.this.finish();
			}
		}else if (resultCode == StringConfig.CHOOSE_FILE_RESULT_CODE){

			// Passed on even when data is null; FileManagerAct sets this code on both of its send
			// paths.
			setResult(resultCode, data);
			ChooseFileTypeAct.this.finish();
		}
	}
	
	private void initIntent(){
		Intent intent = getIntent();
		isWhiteBoard = intent.getBooleanExtra(StringConfig.UP_LOAD_FILE_KEY, false);
		isgroup = intent.getBooleanExtra("isgroup", false);
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.picRela) {
			// picture selection is not handled here
		} else if (id == R.id.sdCardRela) {
			Intent intentSD = new Intent(CTX, FileManagerAct.class);
			intentSD.putExtra("chooseFileType", 100);
			intentSD.putExtra(StringConfig.UP_LOAD_FILE_KEY, isWhiteBoard);
			intentSD.putExtra("isgroup", isgroup);
			startActivityForResult(intentSD, 888);
		} else if (id == R.id.expandSdCardRela) {
			// The 200 listing reads from the SD card path, so if the card cannot be used a toast
			// is shown and FileManagerAct is not opened.
			if (SDCardUtils.IsCanUseSdCard()) {
				Intent intentExpand = new Intent(CTX, FileManagerAct.class);
				intentExpand.putExtra(StringConfig.UP_LOAD_FILE_KEY, isWhiteBoard);
				intentExpand.putExtra("chooseFileType", 200);
				intentExpand.putExtra("isgroup", isgroup);
				startActivityForResult(intentExpand, 888);
			} else {
                ToastUtils.showShort(CTX, "SD卡不可用,请检查SD卡是否存在");
            }
		}
	}
}
