/*
 * Shows the message thread for one address. The address, message type and direction flag come from
 * the launching intent's extras. The title is the direction string, or else a name looked up first
 * in contacts, then in groups, and finally the raw address. refresh queries "message_talk" for
 * that address and type, newest first, and feeds the cursor to the list adapter. It then marks the
 * address's messages as read. For "sms" threads a reply footer opens MessageReplyActivity, while
 * other types show messages only. A receiver registered in initView reruns refresh when a text
 * message arrives, and onActivityDestroy unregisters it and closes the cursor.
 */
package com.ralrebex.sipua.t190.ui;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.adapter.ButtonBroadcastConfig;
import com.ralrebex.sipua.common.ui.view.BasicFooterTextView;
import com.ralrebex.sipua.message.SmsMmsDatabase;
import com.ralrebex.sipua.t190.bean.PublicWay;
import com.ralrebex.sipua.ui.contact.ContactUtil;
import com.ralrebex.sipua.ui.lowsdk.GroupListUtil;
import com.ralrebex.utils.LanguageChange;

import org.dratevan.tools.MyLog;

public class MessageContentActivity extends BasicInjectKeyEventActivity {
	
	public static final String NUM_TYPE = "num_type";
	public static final String USER_NAME = "userName";
	public static final String USER_NUMBER = "address";
	/**
	 * The key string keeps its trailing space, so senders must use this constant to match it.
	 */
	public static final String USER_SEND = "move_towards ";
	
	private static final String TAG = MessageContentActivity.class
			.getSimpleName();
	private ListView message_list;
	private BasicFooterTextView message_reply;
	private Context mContext;
	/**
	 * 数据库操作
	 */
	private SmsMmsDatabase mSmsMmsDatabase;
	private Cursor mCursor;
	/**
	 * 消息内容
	 */
	private T190MessageContenCursorAdapter mMessageCursorAdapter;
	/**
	 * 短信发送方
	 */
	private String mAddress;

	/**
	 * 用户名
	 */
	private String mUserName;
	/**
	 * 发送标记
	 */
	private int towards;
	private IntentFilter mFilter;

	/**
	 * 消息类型
	 */
	private String message_type;

	@Override
	public void onActivityCreate(Bundle bundle) {
		// 更新语言
		LanguageChange.upDateLanguage(this);
		
		setContentView(R.layout.lite_message_content_activity);
		
		// 获取传递的号码
		Intent intent = getIntent();
		Bundle mBundle = intent.getExtras();
		mAddress = mBundle.getString(USER_NUMBER);
		message_type = mBundle.getString(NUM_TYPE);
		// getInt gives 0 when the extra is missing, which selects the name-based title.
		towards = mBundle.getInt(USER_SEND);
		MyLog.e("gengjibin", "message_type" + message_type);

		mUserName = null;
		
		// 联系人中查找名字
		if (ContactUtil.getUserName(mAddress) != null) {
			mUserName = ContactUtil.getUserName(mAddress);
		}
		// 群组中找到名字
		if (mUserName == null) {
			mUserName = GroupListUtil.getUserName(mAddress);
			if (mUserName == null) {
				mUserName = mAddress;
			}
		}
		if (towards == 1) {
			setBasicTitle(SipUAApp.mContext.getResources().getString(R.string.user_moblie));
		} else {
			setBasicTitle(mUserName);
		}
		
		initView();
	}

	/**
	 * Quotes a value as an SQL string literal.
	 */
	private static String quoteSql(String value) {
		// Doubles embedded quotes so the address stays one literal, for example O'Neil becomes
		// 'O''Neil'. A null value becomes the text 'null'.
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	/**
	 * Depends on mContext, message_list, message_reply and mSmsMmsDatabase, so initView must set
	 * them before the first call.
	 */
	private void refresh() {
		// 刷新数据
		if ("sms".equals(message_type)) {
			// Any message_type other than "sms", including null, takes the alarm branch below.
			mCursor = mSmsMmsDatabase.mQuery("message_talk", "address"
					+ " = " + quoteSql(mAddress) + " and " + "type"
					+ " = '" + "sms" + "'", null, "date" + " desc");
			if (mMessageCursorAdapter == null) {
				mMessageCursorAdapter = new T190MessageContenCursorAdapter(
						mContext, mCursor);
				message_list.setAdapter(mMessageCursorAdapter);
			} else {
				// changeCursor closes the previous cursor, so repeated refreshes do not leak
				// earlier query results.
				mMessageCursorAdapter.changeCursor(mCursor);
			}
			
			message_reply.setVisibility(View.VISIBLE);
			if (message_reply != null && message_reply.getVisibility() == View.VISIBLE) {
				message_reply.setFocusable(true);
				message_reply.requestFocus();
			}
			// Clicking the footer does the same as the menu key.
			message_reply.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					onMenuDown();
				}
			});

		} else {
			mCursor = mSmsMmsDatabase.mQuery("message_talk", "address"
					+ " = " + quoteSql(mAddress) + " and " + "type"
					+ " = '" + "alarm" + "'", null, "date" + " desc");
			if (mMessageCursorAdapter == null) {
				mMessageCursorAdapter = new T190MessageContenCursorAdapter(
						mContext, mCursor);
				message_list.setAdapter(mMessageCursorAdapter);
			} else {
				mMessageCursorAdapter.changeCursor(mCursor);
			}
			// With the footer hidden, onMenuDown no longer opens the reply screen for alarm
			// threads.
			message_reply.setVisibility(View.GONE);
		}

		// update to have read
		ContentValues mContentValues = new ContentValues();
		// Marks every row for the address as read, whatever its type, not only the rows currently
		// shown.
		mContentValues.put("status", Integer.valueOf(1));
		mSmsMmsDatabase.update("message_talk", "address"
				+ " = " + quoteSql(mAddress), mContentValues);
	}

	private void initView() {
		
		mContext = this;
		PublicWay.activity.add(this);
		
		mSmsMmsDatabase = new SmsMmsDatabase(mContext);
		
		message_list = (ListView) findViewById(R.id.listView);
		message_reply = (BasicFooterTextView) findViewById(R.id.message_reply);

		mFilter = new IntentFilter();
		mFilter.addAction("com.ralrebex.sipua.ui_receive_text_message");

		// The receiver is registered here after mContext is set, which is why onActivityDestroy
		// unregisters only when mContext is non-null.
		mContext.registerReceiver(recv, mFilter);
		
		refresh();
		
		if(ButtonBroadcastConfig.getDeviceConfiguration().isSupportCustomInputMethod()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		}
	}

	@Override
	protected boolean onMenuDown() {
		// The reply goes to the address in the cursor's first row, or to the thread address when
		// the thread has no rows.
		if (message_reply.getVisibility() == View.VISIBLE && message_reply.getVisibility() == View.VISIBLE ) {
			Log.e("gengjibin", "11111111");
			Intent intent = new Intent(mContext, MessageReplyActivity.class);
			// Rows are sorted newest first, so the first row's address is that of the latest
			// message.
			intent.putExtra(USER_NUMBER,
					mCursor.moveToFirst() ? mCursor.getString(mCursor.getColumnIndex("address")) : mAddress);// 传递联系人号码
			startActivity(intent);
			return true;
		}
		return false;
	}
	
	@Override
	protected boolean onBackDown() {
		// Finishes directly so Back always leaves the thread.
		finish();
		return true;
	}

	@Override
	protected boolean onCallDown() {
		// Returns true without acting on the call key.
		return true;
	}

	private BroadcastReceiver recv = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// equalsIgnoreCase is called on the action, so a broadcast without an action would
			// throw here.
			if (intent.getAction().equalsIgnoreCase(
					"com.ralrebex.sipua.ui_receive_text_message")) {

				refresh();

			}
		}
	};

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
		if (mContext != null) {
			mContext.unregisterReceiver(recv);
		}
		if (mCursor != null) {
			mCursor.close();
		}
	}

	@Override
	public int getContentViewId() {
		return 0;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 170:
			if (data != null) {
				data.getStringExtra("input results");
			}
			break;
		}
	}
}
