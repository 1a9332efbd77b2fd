/*
 * Lists stored attendance records and opens the detail screen for the one chosen. onActivityCreate
 * builds the views, opens the database, registers a broadcast receiver and runs a first refresh.
 * Each refresh re-queries the checking_in table, toggles the empty-view text and hands the new
 * cursor to the adapter. The list re-queries on every resume and whenever the text-message
 * broadcast arrives. onActivityDestroy unregisters the receiver and closes the current cursor.
 */
package com.ralrebex.sipua.t190.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.message.SmsMmsDatabase;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.LanguageChange;

import org.dratevan.tools.MyLog;

public class LiteAttendanceDocumentMainActivity extends BasicInjectKeyEventActivity
{

	private SmsMmsDatabase mSmsMmsDatabase;
	private Cursor mCursor;

	private LiteAttendanceMainCursorAdapter mMessageCursorAdapter;

	private TextView empty_textview;
	private ListView listView;
	private static Activity mContext;
	private IntentFilter mFilter;
	private static final String TAG = LiteAttendanceDocumentMainActivity.class.getSimpleName();

	private void showNullView()
	{

		empty_textview.setVisibility(View.VISIBLE);
		
	}

	private void showHaveDataView()
	{

		empty_textview.setVisibility(View.GONE);

	}

	@Override
	public void onActivityCreate(Bundle bundle)
	{
		LanguageChange.upDateLanguage(this);// 更新语言
		if (!DeviceInfo.CONFIG_SUPPORT_IM)
		{
			MyLog.e("ContactsLocationActivity", "ContactsLocationActivity:2");
			Toast.makeText(this, "未开通考勤功能", Toast.LENGTH_SHORT).show();
			finish();
		}

		setContentView(R.layout.lite_attendance_main_contacts_layout);
		setBasicTitle(R.string.checking_record);
		initView();
	}

	private void refresh()
	{

		// Each call takes a fresh cursor. The adapter is created once and afterwards swapped with
		// changeCursor, which in CursorAdapter closes the previous cursor, so mCursor stays the
		// cursor the list is showing.
		mCursor = mSmsMmsDatabase.mQuery("checking_in", null, "attendance_id", "time desc");
		// A null cursor and a cursor with zero rows both show the empty text.
		if (mCursor != null && mCursor.getCount() >= 1)
		{

			showHaveDataView();

		}
		else
		{

			showNullView();
		}

		if (mMessageCursorAdapter == null)
		{
			mMessageCursorAdapter = new LiteAttendanceMainCursorAdapter(mContext, mCursor);
			listView.setAdapter(mMessageCursorAdapter);
		}
		else
		{
			mMessageCursorAdapter.changeCursor(mCursor);
		}

	}

	private void initView()
	{

		mContext = this;
		mSmsMmsDatabase = new SmsMmsDatabase(mContext);
		listView = (ListView) findViewById(R.id.listView);
		empty_textview = (TextView) findViewById(R.id.empty_textview);
		// 注册广播，接收短信广播的action，来更新显示列表
		mFilter = new IntentFilter();
		mFilter.addAction("com.ralrebex.sipua.ui_receive_text_message");
		// The receiver is registered here and unregistered only in onActivityDestroy, so it stays
		// active from creation to destruction and can refresh the list while the activity is in
		// the background.
		mContext.registerReceiver(recv, mFilter);
		refresh();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent(mContext, LiteAttendanceDocumentActivity.class);
				// The shared cursor is moved to the clicked row. This works because the adapter is
				// bound to the same cursor, so list positions match cursor rows.
				mCursor.moveToPosition(position);
				intent.putExtra("attendance_id",mCursor.getString(mCursor.getColumnIndex("attendance_id")));
				startActivity(intent);
			}

		});
	}

	@Override
	public void onActivityStart()
	{

	}

	@Override
	public void onActivityPause()
	{

	}

	@Override
	public void onActivityStop()
	{

	}

	@Override
	public void onActivityResume()
	{
		refresh();

	}

	@Override
	public void onActivityDestroy()
	{
		mContext.unregisterReceiver(recv);
		if (mCursor != null)
			mCursor.close();

	}

	private BroadcastReceiver recv = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent)
		{
			if (intent.getAction().equalsIgnoreCase("com.ralrebex.sipua.ui_receive_text_message"))
			{
				refresh();
			}
		}
	};

	@Override
	protected boolean onCallDown()
	{
		return true;
	}

	@Override
	public int getContentViewId()
	{
		return 0;
	}

}
