/*
 * Binds rows of a message list from a cursor with address, sip_name, mark, status, type, body and
 * date columns. The shown name is the contact name for the address, else a non-empty sip_name,
 * else a group-list name, else the raw address. mark and status decide whether that name is
 * replaced or given an unread suffix. Alarm rows show a summary label, and non-sms bodies are
 * reformatted from their &-separated fields.
 */
package com.ralrebex.sipua.t190.ui;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.contact.ContactUtil;
import com.ralrebex.sipua.ui.lowsdk.GroupListUtil;

import org.dratevan.tools.MyLog;

public class T190MessageMainCursorAdapter extends CursorAdapter {
    /**
     * Scratch values for the row being bound; each bindView call overwrites them.
     */
    private String mAddress;
    private LayoutInflater mInflater;
    private String mUserName;
    private String sipName;

    public T190MessageMainCursorAdapter(Context context, Cursor cursor) {
        // The true flag asks CursorAdapter to requery automatically when the cursor's data
        // changes.
        super(context, cursor, true);
        // mContext is the field inherited from CursorAdapter.
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public void changeCursor(Cursor cursor) {
        super.changeCursor(cursor);
    }

    public void setSelectItem(int position) {
    }

    @Override
    public Cursor getItem(int position) {
        // The base class returns its cursor moved to that position, so the cast only narrows the
        // type.
        return (Cursor) super.getItem(position);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        mAddress = cursor.getString(cursor.getColumnIndex("address"));
        sipName = cursor.getString(cursor.getColumnIndex("sip_name"));
        MyLog.e("sipname Main", "sipname = " + sipName);
        // Example: an address with no contact name and an empty sip_name falls to GroupListUtil;
        // if that also returns null, the address itself is shown.
        mUserName = ContactUtil.getUserName(mAddress);
        if (mUserName == null) {
            if(sipName!=null&&!sipName.equals("")){
                mUserName = sipName;
            }else {
                mUserName = GroupListUtil.getUserName(mAddress);
                if (mUserName == null) {
                    mUserName = mAddress;
                }
            }
        }
        TextView mTxtName = (TextView) view.findViewById(R.id.thread_list_item_message_name);
        TextView mTxtType = (TextView) view.findViewById(R.id.thread_list_item_message_summary);
        TextView mTxtTime = (TextView) view.findViewById(R.id.thread_list_item_time);
        TextView mTxtContent = (TextView) view.findViewById(R.id.thread_list_item_text);
        // mark 1 replaces the name with the user_moblie string; otherwise status 0 adds the unread
        // string after the name.
        if (1 == cursor.getInt(cursor.getColumnIndex("mark"))) {
            mTxtName.setText(SipUAApp.mContext.getResources().getString(R.string.user_moblie));
        } else if (cursor.getInt(cursor.getColumnIndex("status")) == 0) {
            mTxtName.setText(mUserName + SipUAApp.mContext.getResources().getString(R.string.unread));
        } else {
            mTxtName.setText(mUserName);
        }
        // The summary view serves only as an alarm marker and is hidden for every other type.
        if ("alarm".equals(cursor.getString(cursor.getColumnIndex("type")))) {
            mTxtType.setVisibility(View.VISIBLE);
        } else {
            mTxtType.setVisibility(View.GONE);
        }
        if ("sms".equals(cursor.getString(cursor.getColumnIndex("type")))) {
            mTxtContent.setText(cursor.getString(cursor.getColumnIndex("body")));
        } else {
            //发起告警
            String mAlarmContent = cursor.getString(cursor.getColumnIndex("body"));
            // For non-sms bodies, "a&b&place" shows as 在place(a,b)发起告警. A body with fewer than
            // three fields throws on str[2] and is shown unchanged; a missing body shows empty.
            String[] str = (mAlarmContent == null ? "" : mAlarmContent).trim().split("&");

            //str[2] = "alarm" 时只显示发起告警
            try {
                Log.e("jdoe", "发起告警 ===" + str[2].trim());
                // A third field equal to alarm shows only the fixed text, without place or the
                // first two fields.
                if ("alarm".equals(str[2].trim())) {
                    mTxtContent.setText("发起告警");
                } else {
                    mTxtContent.setText("在" + str[2] + "(" + str[0] + "," + str[1] + ")" + "发起告警");
                }
            } catch (Exception e) {
                mTxtContent.setText(mAlarmContent);
            }
        }
        // Only the last six characters of date are shown, so date is expected to hold at least six
        // characters.
        String mTxtTimeString = cursor.getString(cursor.getColumnIndex("date"));
        mTxtTime.setText(mTxtTimeString.substring(mTxtTimeString.length() - 6));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Passing false lets the parent's layout parameters apply without adding the view yet;
        // CursorAdapter then calls bindView.
        return mInflater.inflate(R.layout.vlist_message, parent, false);
    }
}
