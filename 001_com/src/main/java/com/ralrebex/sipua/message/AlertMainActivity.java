/*
 * Lists the emergency-type rows of the message_talk table, newest first, and opens a detail screen
 * for the tapped row. refresh runs the query, shows or hides the empty-state text, and hands the
 * cursor to a single AlertMessageMainCursorAdapter. That adapter is created on the first call and
 * receives each later cursor through changeCursor. refresh runs again in onResume, when the search
 * text changes, and when the RECEIVE_TEXT_MESSAGE broadcast reaches the receiver registered in
 * onCreate and unregistered in onDestroy. The item click reads from mCursor, so mCursor must
 * remain the cursor the adapter is showing.
 */
package com.ralrebex.sipua.message;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;

import org.dratevan.tools.MyLog;

public class AlertMainActivity extends BaseActivity implements SearchView.OnQueryTextListener {
	/**
	 * Static, so it keeps pointing at the most recently created instance of this activity.
	 */
	private static Activity mContext;
	private ListView lsvMsg;
	private Cursor mCursor;
	private SmsMmsDatabase mSmsMmsDatabase;
	private SearchView searchView;
	private AlertMessageMainCursorAdapter mAlertMessageCursorAdapter;
	private String mSearchWord = "";
	private LinearLayout btn_message_al;
	private IntentFilter mFilter;
	private TextView none_message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alertmessage);
		mContext = this;
		mFilter = new IntentFilter();
		mFilter.addAction(MessageDialogueActivity.RECEIVE_TEXT_MESSAGE);
		mSmsMmsDatabase = new SmsMmsDatabase(mContext);
		mContext.registerReceiver(recv, mFilter);
		lsvMsg = (ListView) findViewById(R.id.lsvMessage);
		registerForContextMenu(lsvMsg);

		searchView = (SearchView) findViewById(R.id.msearch);
		searchView.setVisibility(View.GONE);
		searchView.setOnQueryTextListener(this);
		none_message = (TextView) findViewById(R.id.none_message);
		btn_message_al = (LinearLayout) findViewById(R.id.btn_message_al);

		// Runs after the views are looked up, because refresh writes to none_message and lsvMsg;
		// onResume calls it again, so a fresh launch queries twice.
		refresh();

		btn_message_al.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});
		lsvMsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {

				Intent intent = new Intent(mContext, AlertMessageContentActivity.class);
				// Moves the shared cursor to the tapped row; this matches what the list shows only
				// because refresh gave the adapter this same cursor.
				mCursor.moveToPosition(position);
				// The row's attachment_name value is what AlertMessageContentActivity looks up
				// under the user_id key.
				intent.putExtra("user_id", mCursor.getString(mCursor.getColumnIndex("attachment_name")));
				startActivity(intent);

			}
		});
	}

	// Reloads the emergency messages and updates the list
	private void refresh() {

		mCursor = mSmsMmsDatabase.mQuery("message_talk", "type = 'emergency'", null, "date desc");
		MyLog.e("ContactsLocationActivity", "mCursor.getCount():"+mCursor.getCount());

		// A null or empty result shows the none_message text; one or more rows hide it.
		if (mCursor != null && mCursor.getCount() >= 1) {
			none_message.setVisibility(View.GONE);

		} else {
			none_message.setVisibility(View.VISIBLE);
		}
		if (mAlertMessageCursorAdapter == null) {
			mAlertMessageCursorAdapter = new AlertMessageMainCursorAdapter((Context) mContext, mCursor);
			lsvMsg.setAdapter(mAlertMessageCursorAdapter);
		} else {
			// CursorAdapter.changeCursor closes the previous cursor, so each refresh releases the
			// result of the last query.
			mAlertMessageCursorAdapter.changeCursor(mCursor);
		}
	}

	public void onStart() {
		super.onStart();
	}

	public void onResume() {
		// Reloading on every resume picks up alerts that changed while another screen was in
		// front.
		refresh();
		super.onResume();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		searchView.setFocusable(false);
		searchView.setFocusableInTouchMode(false);
		searchView.requestFocus();
		super.onPause();
	}

	public void onDestroy() {
		// mFilter is set just before the receiver is registered, so it stands for that
		// registration; a failed unregister is logged and not rethrown.
		if (mFilter != null) {
			try {
				unregisterReceiver(recv);
			} catch (Exception e) {
				MyLog.e("MessageMainActivity", "unregister error");
				e.printStackTrace();
			}
		}
		if (mAlertMessageCursorAdapter != null) {
			// Passing null makes the adapter close the last cursor it holds.
			mAlertMessageCursorAdapter.changeCursor(null);
		}
		super.onDestroy();
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// The comparison ignores case, so changing "Fire" to "fire" does not trigger another
		// query.
		if (!mSearchWord.equalsIgnoreCase(newText)) {
			mSearchWord = newText;
			refresh();
		}
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return true;
	}

	private BroadcastReceiver recv = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// Refreshes only for RECEIVE_TEXT_MESSAGE, the one action added to mFilter.
			if (intent.getAction().equalsIgnoreCase(
					(MessageDialogueActivity.RECEIVE_TEXT_MESSAGE))) {
				refresh();
			}
		}
	};

}
