/*
 * Binds each row of a cursor of alert records to a list item showing the decoded contact name, the
 * record's date and whether the alert is still active. newView only inflates the
 * vlist_message_alert layout, and bindView fills it from the contact_name, status and date
 * columns, so the cursor must provide all three.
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

import java.io.UnsupportedEncodingException;

import org.apache.commons.net.util.Base64;

public class T190AlertMessageMainCursorAdapter extends CursorAdapter {
    private LayoutInflater mInflater;

    public T190AlertMessageMainCursorAdapter(Context context, Cursor c) {
        // The true flag turns on auto-requery, so the list refreshes when the underlying data
        // changes.
        super(context, c, true);
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public void changeCursor(Cursor cursor) {
        super.changeCursor(cursor);
    }

    public void setSelectItem(int id) {

    }

    @Override
    public Cursor getItem(int position) {
        // Returns the adapter's cursor moved to the given position, so callers read columns
        // straight from it.
        return (Cursor)super.getItem(position);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        
        String name = cursor.getString(cursor
                .getColumnIndex("contact_name"));
        int status = cursor.getInt(cursor
                .getColumnIndex("status"));
        String date = cursor.getString(cursor
                .getColumnIndex("date"));     
       
        TextView txtMsgName = (TextView)view.findViewById(R.id.thread_list_item_message_name); // 联系人
        TextView txtMsgtype = (TextView)view.findViewById(R.id.thread_list_item_message_summary);
        TextView txtMsgTime = (TextView)view.findViewById(R.id.thread_list_item_time);
        
        // 联系人名称以Base64编码存储
        byte[] contact_nameData =Base64.decodeBase64(name);
    	String contact_name = "";
		try {
			// If UTF-8 decoding fails, the name stays an empty string.
			contact_name = new String (contact_nameData,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        
		txtMsgName.setText(contact_name);// 联系人
		// Status 0 shows "告警中" (alarm active); every other value shows "已解除" (cleared).
		if(status==0){
			txtMsgTime.setText("告警中");}else{
		txtMsgTime.setText("已解除");
		}
        // The date goes into the summary field, while the time field holds the status text.
        txtMsgtype.setText(date);

    }

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return  mInflater.inflate(R.layout.vlist_message_alert, parent, false);
	}

}
