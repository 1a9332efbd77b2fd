package com.ralrebex.sipua.message;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralrebex.message.ZedMessageManager;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.contact.ContactUtil;
import com.ralrebex.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversations: one row per chat (the newest message of each address), newest first.
 * Tapping a row opens it in MessageDialogueActivity (a group chat for group messages), "New"
 * opens a new message. The list reloads when messages change.
 */
public class MessageMainActivity extends Activity {
	private final List<String[]> mChats = new ArrayList<String[]>();
	private ArrayAdapter<String> mAdapter;
	private View mEmpty;

	private final BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			load();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_message_main);
		mEmpty = findViewById(R.id.message_main_empty);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
			@Override
			public View getView(int position, View convertView, android.view.ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				String[] chat = mChats.get(position);
				((android.widget.TextView) view.findViewById(android.R.id.text2)).setText(chat[3] + "  " + chat[4]);
				return view;
			}
		};
		ListView list = (ListView) findViewById(R.id.message_main_list);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String[] chat = mChats.get(position);
				Intent intent = new Intent(MessageMainActivity.this, MessageDialogueActivity.class);
				intent.putExtra("address", chat[0]);
				intent.putExtra("userName", chat[1]);
				intent.putExtra("type", "Single".equals(chat[2]) ? "look" : "GROUP");
				startActivity(intent);
			}
		});
		findViewById(R.id.message_main_new).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MessageMainActivity.this, MessageDialogueActivity.class);
				intent.putExtra("type", "new");
				startActivity(intent);
			}
		});
		findViewById(R.id.message_main_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		IntentFilter filter = new IntentFilter(MessageDialogueActivity.REFRESH_UI);
		filter.addAction(com.ralrebex.sipua.ui.MainActivity.READ_MESSAGE);
		registerReceiver(mRefreshReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		load();
	}

	/** One row per address: address, name, send type, time and the text or file of its newest message. */
	private void load() {
		mChats.clear();
		mAdapter.clear();
		Cursor c = ZedMessageManager.queryGroupBy(this, "", "address");
		if (c != null) {
			try {
				while (c.moveToNext()) {
					String address = c.getString(c.getColumnIndex("address"));
					String sendType = c.getString(c.getColumnIndex("reservedfield3"));
					String name = c.getString(c.getColumnIndex("groupusername"));
					if ("Single".equals(sendType) || TextUtils.isEmpty(name)) {
						name = ContactUtil.getUserName(address);
					}
					String txt = c.getString(c.getColumnIndex("txtbody"));
					if (TextUtils.isEmpty(txt)) {
						txt = c.getString(c.getColumnIndex("_type"));
					}
					String[] chat = { address, name, sendType, Tools.parseUnixTime(c.getString(c.getColumnIndex("time"))), txt };
					mChats.add(chat);
					mAdapter.add(name);
				}
			} finally {
				c.close();
			}
		}
		mEmpty.setVisibility(mChats.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mRefreshReceiver);
		super.onDestroy();
	}
}
