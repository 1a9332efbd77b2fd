/*
 * Binds message rows from a cursor into the content_message layout. Each row shows a direction
 * label taken from the mark column, a body and the date string. Bodies whose type is "sms" are
 * shown as they are, while all other bodies are split on '&' and rebuilt into an alarm sentence.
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

public class LiteAttendanceContenCursorAdapter extends CursorAdapter {

	public LiteAttendanceContenCursorAdapter(Context context, Cursor c) {
		// Passing true turns on auto-requery, so the list follows changes in the cursor's data.
		super(context, c, true);
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
	}
	

	private LayoutInflater mInflater;
	@Override
	public void changeCursor(Cursor cursor) {
		super.changeCursor(cursor);
	}
	public void setSelectItem(int parseInt) {
	
	}
	@Override
	public void bindView(View convertView, Context arg1, Cursor cursor) {
		TextView item_message_content_time = (TextView) convertView.findViewById(R.id.item_message_content_time);
		TextView item_message_content_type = (TextView) convertView.findViewById(R.id.item_message_content_type);
		TextView item_message_content = (TextView) convertView.findViewById(R.id.item_message_content);
		Log.e("jdoe", "11111111----" + cursor.getInt(cursor.getColumnIndex("mark")));
		// Only mark 1 counts as sent, and every other value, including 0, shows the receive label.
		if(1 == (cursor.getInt(cursor.getColumnIndex("mark")))){
			item_message_content_type.setText(SipUAApp.mContext.getResources().getString(R.string.send));
		}else{
			item_message_content_type.setText(SipUAApp.mContext.getResources().getString(R.string.rate_message_receive));
		}
		String body = cursor.getString(cursor.getColumnIndex("body"));
        Log.e("jdoe", "body----" + body);
		if(!TextUtils.isEmpty(body)){
			 String[] str = body.trim().split("&");
			 if("sms".equals(cursor.getString(cursor.getColumnIndex("type")))){
				 item_message_content.setText(body);
			 }else{
				 // Non-sms bodies need at least three '&'-separated fields. For example, "a&b&c"
				 // shows as 在c(a,b)发起告警, with field 2 as the place and fields 0 and 1 in the
				 // brackets.
				 item_message_content.setText("在"+ str[2]+"("+str[0]+","+str[1]+")"+"发起告警");
			 }
			 
		}
		// The date column is shown exactly as stored, with no formatting.
		String time = cursor.getString(cursor.getColumnIndex("date"));
		item_message_content_time.setText(time);
	}

	@Override
	public View newView(Context arg0, Cursor cursor, ViewGroup parent) {
		// A new row is inflated only when there is no view to reuse, and bindView fills it
		// afterwards.
		return mInflater.inflate(R.layout.content_message, parent, false);
	}

}
