package com.ralrebex.sipua.message;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.sipua.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The photo-transfer history of one direction (table message_talk, type "mms"; mark 0 received,
 * 1 sent), newest first. Opening the received list marks its photos read; tapping a row shows the
 * photo.
 */
public abstract class PhotoTransferListActivity extends Activity {
	private final List<String> mPaths = new ArrayList<String>();

	/** 0 for the received photos, 1 for the sent ones. */
	protected abstract int getMark();

	protected abstract int getTitleRes();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_photo_transfer_list);
		((TextView) findViewById(R.id.photo_list_title)).setText(getTitleRes());
		findViewById(R.id.photo_list_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		SmsMmsDatabase database = new SmsMmsDatabase(this);
		String where = "type = ? and mark = ?";
		String[] args = { "mms", String.valueOf(getMark()) };
		SQLiteDatabase db = database.getWritableDatabase();
		Cursor cursor = db.query("message_talk", null, where, args, null, null, "date desc");
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String name = cursor.getString(cursor.getColumnIndex("contact_name"));
					if (TextUtils.isEmpty(name)) {
						name = cursor.getString(cursor.getColumnIndex("address"));
					}
					adapter.add(cursor.getString(cursor.getColumnIndex("date")) + "  " + name + "\n"
							+ cursor.getString(cursor.getColumnIndex("attachment_name")));
					mPaths.add(cursor.getString(cursor.getColumnIndex("attachment")));
				}
			} finally {
				cursor.close();
			}
		}
		if (getMark() == 0) {
			ContentValues read = new ContentValues();
			read.put("status", 1);
			db.update("message_talk", read, where, args);
		}
		database.close();
		findViewById(R.id.photo_list_empty).setVisibility(mPaths.isEmpty() ? View.VISIBLE : View.GONE);
		ListView list = (ListView) findViewById(R.id.photo_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = mPaths.get(position);
				if (!TextUtils.isEmpty(path)) {
					Intent intent = new Intent(PhotoTransferListActivity.this, GallActivity.class);
					intent.putExtra("next", "0");
					intent.putExtra("image", Uri.fromFile(new File(path)).toString());
					startActivity(intent);
				}
			}
		});
	}
}
