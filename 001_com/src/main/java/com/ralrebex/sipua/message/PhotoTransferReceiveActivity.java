package com.ralrebex.sipua.message;

import com.ralrebex.sipua.R;

/** The photos this terminal received (photo transfer). */
public class PhotoTransferReceiveActivity extends PhotoTransferListActivity {
	@Override
	protected int getMark() {
		return 0;
	}

	@Override
	protected int getTitleRes() {
		return R.string.ui_photo_received_title;
	}
}
