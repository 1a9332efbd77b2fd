/*
 * Fills attendance list rows from a cursor. newView inflates one vlist_attendance row for each
 * view the list needs, and bindView fills that row's name and time TextViews from the cursor's
 * name and time columns.
 */
package com.ralrebex.sipua.t190.ui;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrebex.sipua.R;

import org.dratevan.tools.MyLog;

public class LiteAttendanceMainCursorAdapter extends CursorAdapter
{

	private LayoutInflater mInflater;
	private String sipName, siptime;
	private String mUserName, mAddress;

	public LiteAttendanceMainCursorAdapter(Context context, Cursor c)
	{
		// Passing true turns on auto-requery, so the adapter re-queries when the cursor reports
		// that its content changed.
		super(context, c, true);
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public void changeCursor(Cursor cursor)
	{
		super.changeCursor(cursor);
	}

	public void setSelectItem(int selectItem)
	{

	}

	@Override
	public Cursor getItem(int position)
	{
		return (Cursor) super.getItem(position);
	}

	@Override
	public void bindView(View convertView, Context context, Cursor cursor)
	{
		// sipName and siptime are overwritten on every bind, so they only hold the last row bound.
		sipName = cursor.getString(cursor.getColumnIndex("name"));
		siptime = cursor.getString(cursor.getColumnIndex("time"));
		MyLog.e("sipname Main", "sipname = " + sipName);

		TextView txtMsgName = (TextView) convertView.findViewById(R.id.thread_list_item_message_name);

		TextView txtMsgtime = (TextView) convertView.findViewById(R.id.thread_list_item_message_time);
		txtMsgName.setText(sipName);
		txtMsgtime.setText(siptime);

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent)
	{

		// Passing false keeps the row out of parent, because the list attaches it itself.
		return mInflater.inflate(R.layout.vlist_attendance, parent, false);
	}

}
