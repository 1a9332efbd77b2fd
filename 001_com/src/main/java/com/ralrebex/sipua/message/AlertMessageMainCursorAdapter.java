/*
 * Binds rows of an alert cursor to list items inflated from vlist_message_alert. bindView decodes
 * the Base64 contact_name as UTF-8 for the name view, maps status to one of two labels in the time
 * view, and puts the raw date text in the summary view. Once a cursor is passed in, the adapter
 * owns it: changeCursor swaps in the new one and closes the old one.
 */
package com.ralrebex.sipua.message;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrebex.sipua.R;

import java.io.UnsupportedEncodingException;

import org.apache.commons.net.util.Base64;

public class AlertMessageMainCursorAdapter extends CursorAdapter {
	private LayoutInflater mInflater;



	public AlertMessageMainCursorAdapter(Context context, Cursor cursor) {

		// The third argument, true, asks CursorAdapter to requery when the cursor's content
		// changes.
		super(context, cursor, true);

		mInflater = LayoutInflater.from(context);

	}

	public void changeCursor(Cursor cur) {

		super.changeCursor(cur);

	}



	/**
	 * Returns the adapter's own cursor moved to the given position, so later moves change what a
	 * caller holding it sees.
	 */
	public Cursor getItem(int position) {

		return (Cursor) super.getItem(position);

	}



	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
		String name = cursor.getString(cursor
				.getColumnIndex("contact_name"));
		int status = cursor.getInt(cursor
				.getColumnIndex("status"));
		String date = cursor.getString(cursor
				.getColumnIndex("date"));
		
		TextView nameTextView = (TextView) view
				.findViewById(R.id.thread_list_item_message_name);

		TextView summaryTextView = (TextView) view
				.findViewById(R.id.thread_list_item_message_summary);
		TextView count = (TextView) view.findViewById(R.id.thread_list_item_time);
		
		// If UTF-8 is reported as unsupported, the name falls back to an empty string.
		byte[] data1 = Base64.decodeBase64(name);
		  
		try {
			name=new String(data1,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			name="";
		}
		nameTextView.setText(name);	

		// Status 0 shows the first label; every other value shows the second.
		if (status==0) {
			count.setText("告警中");
		}else {
			count.setText("已解除");
		}
		summaryTextView.setText(date);

	}



	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		// attachToRoot is false so the ListView attaches the row itself.
		return mInflater.inflate(R.layout.vlist_message_alert, parent, false);

	}



	public void setSelectItem(int position) {
		
	}





}
