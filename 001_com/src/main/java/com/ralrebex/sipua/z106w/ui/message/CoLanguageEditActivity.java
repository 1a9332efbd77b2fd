/*
 * Lets the user write a new common-language phrase or edit an existing one, stored as "content" in
 * the "common_language" table. The caller passes the old text in "mMessageBodyStr" and its row id
 * in "mMessageBodyid". When the text extra is empty, saving inserts a new row; otherwise it
 * updates that row. Both the menu key and the confirm key run commit, and the screen closes only
 * when commit reports success. onActivityCreate must run first, because initViews creates the
 * database helper that save and update use.
 */
package com.ralrebex.sipua.z106w.ui.message;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.message.SmsMmsDatabase;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.utils.LogUtil;

public class CoLanguageEditActivity extends BasicActivity implements
		DialogInterface.OnClickListener {

	/**
	 * Set to the activity itself in onActivityCreate and used for resources and toasts.
	 */
	private Context mContext;
	private EditText mMessageET;// 通讯内容 MessageBody
	/**
	 * Text of the phrase being edited. It is null or empty when a new phrase is being created.
	 */
	private String mMessageBodyStr;
	private static final String TAG = "CoLanguageEditActivity";

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		LogUtil.makeLog(TAG, " onActivityCreate()");
		mContext = this;
		setContentView(R.layout.z106w_phototransfer_message_edict);
		// getExtras and findViews must both come before initViews, which pre-fills the EditText
		// from mMessageBodyStr.
		getExtras();
		findViews();
		initViews();
		setListeners();
		setBasicTitle(getResources().getString(R.string.editing));
	}

	@Override
	public void onActivityStart() {

	}

	@Override
	public void onActivityPause() {

	}

	@Override
	public void onActivityStop() {

	}

	@Override
	public void onActivityResume() {

	}

	@Override
	public void onActivityDestroy() {

	}

	private void setListeners() {

	}

	private void getExtras() {
		// A missing extra leaves this null, which initViews and commit treat the same as empty,
		// meaning a new phrase.
		mMessageBodyStr = getIntent().getStringExtra("mMessageBodyStr");
	}

	private void findViews() {
		mMessageET = (EditText) findViewById(R.id.phototransfer_message_et);
	}

	private void initViews() {
		mMessageET.setHint("");
		Resources resources = mContext.getResources();
		// The field is filled only for an existing phrase, so a new one starts blank.
		if (!TextUtils.isEmpty(mMessageBodyStr)) {
			mMessageET.setText(mMessageBodyStr);
		}
		showBootomLeftView(resources.getString(R.string.save));
		showBootomRightView(resources.getString(R.string.back));
		// save and update both use this helper, so commit cannot run before onActivityCreate.
		database = new SmsMmsDatabase(this);
	}

	@Override
	public int getContentViewId() {
		return 0;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

	SmsMmsDatabase database;

	@Override
	protected boolean onMenuDown() {
		// Returns true in every case; finish happens only when commit succeeded, so a rejected
		// entry keeps the editor open.
		if (commit()) {
			finish();
		}
		return true;
	}

	/**
	 * Chooses insert or update by re-reading the intent extra. An empty "mMessageBodyStr" gives
	 * save(msg); text such as "See you" with id 7 gives update(msg) on the row where _id = 7.
	 */
	private boolean commit() {
		// Trimming makes a whitespace-only entry count as empty, so save and update reject it with
		// the null-content toast.
		String msg = mMessageET.getText().toString().trim();  
		boolean isSuccess = false;
		if (TextUtils.isEmpty(getIntent().getStringExtra("mMessageBodyStr"))) {
			isSuccess = save(msg);
		} else {
			isSuccess = update(msg);
		}
		return isSuccess;
	}

	public boolean save(String msg) {
		boolean isSuccess = false;
		if (TextUtils.isEmpty(msg)) {
			MessageBoxBuilder.showToast(mContext, getString(R.string.colanguage_null_content));
			isSuccess = false;
		} else {
			try {
				ContentValues values = new ContentValues();
				values.put("content", msg);
				// Only a result other than -1 is treated as success. An exception is logged and
				// leaves isSuccess false.
				if (database.insert("common_language", values) != -1) {
					MessageBoxBuilder.showToast(mContext, getString(R.string.modify_success));
					isSuccess = true;
				}
					
				
			} catch (Exception e) {
				LogUtil.makeLog(TAG, " save() failed: " + e);
			}
		}
		return isSuccess;
	}

	public boolean update(String msg) {
		boolean isSuccess = false;
		if (TextUtils.isEmpty(msg)) {
			MessageBoxBuilder.showToast(mContext, getString(R.string.colanguage_null_content));
			isSuccess = false;
		} else {
			try {
				ContentValues values = new ContentValues();
				values.put("content", msg);
				// The where clause is built by concatenating the id. A missing "mMessageBodyid"
				// extra gives 0, producing "_id = 0".
				database.update("common_language",
						"_id"
								+ " = "
								+ getIntent().getIntExtra("mMessageBodyid", 0),
						values);
				// Success is reported once update returns without throwing; the count of changed
				// rows is not read.
				MessageBoxBuilder.showToast(mContext, getString(R.string.modify_success));
				isSuccess = true;
			} catch (Exception e) {
				LogUtil.makeLog(TAG, " update() failed: " + e);
			}
		}
		return isSuccess;
	}

	@Override
	protected boolean onMenuConfrimDown() {

		// The confirm key follows the same commit-then-finish path as the menu key.
		if (commit()) {
			this.finish();
		}

		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

}
