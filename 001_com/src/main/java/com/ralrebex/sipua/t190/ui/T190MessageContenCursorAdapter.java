/*
 * Fills list rows from a message cursor, showing a sent or received label, the message or alarm
 * text, and the date. Views are inflated empty in newView and every field is set in bindView, so
 * recycled rows never keep old text.
 */
package com.ralrebex.sipua.t190.ui;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;

public class T190MessageContenCursorAdapter extends CursorAdapter{

	private LayoutInflater mInflater;
	public T190MessageContenCursorAdapter(Context context, Cursor c) {
		// The true flag asks the adapter to requery automatically when the cursor's content
		// changes.
		super(context, c, true);

		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public void changeCursor(Cursor cursor) {
		super.changeCursor(cursor);
	}

	public void setSelectItem(int selectItem) {
	}

	@Override
	public void bindView(View convertView, Context context, Cursor cursor) {
		TextView item_message_content_time = (TextView) convertView.findViewById(R.id.item_message_content_time);
		TextView item_message_content_type = (TextView) convertView.findViewById(R.id.item_message_content_type);
		TextView item_message_content = (TextView) convertView.findViewById(R.id.item_message_content);

		Log.e("msgtrace", "11111111----"+cursor.getInt(cursor.getColumnIndex("mark")));
		// A mark of 1 shows the send label, and any other value shows the receive label.
		if(1 == cursor.getInt(cursor.getColumnIndex("mark"))) {
			item_message_content_type.setText(SipUAApp.mContext.getResources().getString(R.string.send));
		}else {
			item_message_content_type.setText(SipUAApp.mContext.getResources().getString(R.string.rate_message_receive));
		}

		String body = cursor.getString(cursor.getColumnIndex("body"));
		Log.e("msgtrace", "body----"+body);
		if (!TextUtils.isEmpty(body)) {
			// Non-sms bodies are split on '&'. If the third field is "alarm", a fixed alarm text
			// is shown. Otherwise the text is built from the third field followed by the first two
			// in parentheses: "12.3&45.6&Gate" gives Gate(12.3,45.6) inside that text. A body with
			// fewer than three fields throws, and the catch shows the raw body instead.
			String[] str = body.trim().split("&");
			if ("sms".equals(cursor.getString(cursor.getColumnIndex("type")))) {
				item_message_content.setText(body);
			} else {
				try {
					if ("alarm".equals(str[2].trim())) {
						item_message_content.setText("发起告警");
					} else {
						item_message_content.setText("在" + str[2] + "(" + str[0] + "," + str[1] + ")发起告警");
					}
				} catch (Exception e) {
					item_message_content.setText(body);
				}
			}
		} else {
			item_message_content.setText("");
		}
		String time = cursor.getString(cursor.getColumnIndex("date"));
		item_message_content_time.setText(time);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return mInflater.inflate(R.layout.content_message, parent, false);
	}
}
