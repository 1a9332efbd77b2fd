package com.ralrebex.sipua.message;

import com.ralrebex.sipua.R;

/** The photos this terminal sent (photo transfer). */
public class PhotoTransferSentActivity extends PhotoTransferListActivity {
	@Override
	protected int getMark() {
		return 1;
	}

	@Override
	protected int getTitleRes() {
		return R.string.ui_photo_sent_title;
	}
}
