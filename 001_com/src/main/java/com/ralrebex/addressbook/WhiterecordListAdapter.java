/*
 * Binds call log entries to rows showing the caller's name, number, formatted call time and a
 * colored label and icon for the call type. The list is passed in at construction and read by
 * position in getView. When an entry has no cached name, a name is looked up from DataBaseService
 * by the entry's number. Colors come from SkinManager, and the nested holder caches the row's
 * views between binds.
 */
package com.ralrebex.addressbook;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.CallLog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.feng.skin.manager.loader.SkinManager;

import com.ralrebex.sipua.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class WhiterecordListAdapter extends BaseAdapter {
    /**
     * Holds the caller's list by reference, not a copy, so changes to that list show up after the
     * next notifyDataSetChanged.
     */
    List<CallLogInfo> mData;
    private LayoutInflater mInflater;

    public WhiterecordListAdapter(Context context, List<CallLogInfo> callList) {
        this.mData=callList;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change if the list is reordered.
        return position;
    }

    @SuppressLint({"WrongConstant", "SimpleDateFormat"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DepartmentViewHolder holder;
        // Inflation and view lookups run only for new rows; recycled rows reuse the holder stored
        // in their tag.
        if (convertView == null) {
            holder = new DepartmentViewHolder();
            convertView = mInflater.inflate(R.layout.bmd_item, null);
            holder.call_history_name = (TextView) convertView.findViewById(R.id.call_history_name);
            holder.call_history_number = (TextView) convertView.findViewById(R.id.call_history_number);
            holder.call_history_type = convertView.findViewById(R.id.call_history_type);
            holder.tempTime = convertView.findViewById(R.id.tempTime);
            holder.call_history_txt = convertView.findViewById(R.id.call_history_txt);


            convertView.setTag(holder);
        } else {
            holder = (DepartmentViewHolder) convertView.getTag();
        }

        // A new formatter is made on each bind; the pattern gives year/month/day and a 24-hour
        // clock, and the date field is read as epoch milliseconds.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String time = sdf.format(new Date(mData.get(position).date));
        holder.tempTime.setText(time);

        // Fall back to the whitelist name when the call log has no cached name
        String  name = mData.get(position).name;
        if (TextUtils.isEmpty(name)){
            // TextUtils.isEmpty treats both null and "" as missing, and whatever the lookup
            // returns is shown as is.
            name =  DataBaseService.getInstance().getnamebyphone(mData.get(position).number);
        }
        holder.call_history_number.setText(mData.get(position).number);
        holder.call_history_name.setText(name);

        // The stored type is compared with the CallLog.Calls constants, since getCallLog copies it
        // straight from the call log's TYPE column.
        int type  = mData.get(position).type;
        // Only incoming, outgoing and missed calls are styled. Any other type gets white text,
        // no label and no icon.
        switch (type) {
            case CallLog.Calls.INCOMING_TYPE:
                Log.e("20230103"," typeStr来电");
                holder.call_history_name.setTextColor(SkinManager.getInstance().getColor(R.color.white));
                holder.call_history_txt.setTextColor(SkinManager.getInstance().getColor(R.color.white));
                holder.call_history_txt.setText("来电");
                holder.call_history_type.setImageResource(R.drawable.phonenot);
                break;
            case CallLog.Calls.OUTGOING_TYPE:
                Log.e("20230103"," typeStr去电");
                holder.call_history_name.setTextColor(SkinManager.getInstance().getColor(R.color.white));
                holder.call_history_txt.setTextColor(SkinManager.getInstance().getColor(R.color.white));
                holder.call_history_txt.setText("去电");
                holder.call_history_type.setImageResource(R.drawable.phonetop);
                break;
            case CallLog.Calls.MISSED_TYPE:
                Log.e("20230103"," typeStr未接");
                // Missed calls take the swipe menu delete color for both name and label, so they
                // stand out from the white text of other types.
                holder.call_history_name.setTextColor(SkinManager.getInstance().getColor(R.color.swipeMenuDeleteBackgorund));
                holder.call_history_txt.setTextColor(SkinManager.getInstance().getColor(R.color.swipeMenuDeleteBackgorund));
                holder.call_history_txt.setText("未接");
                holder.call_history_type.setImageResource(R.drawable.misscall);
                break;
            default:
                // Clearing the label and icon matters because a recycled row may still carry an
                // earlier row's label and icon.
                holder.call_history_name.setTextColor(SkinManager.getInstance().getColor(R.color.white));
                holder.call_history_txt.setTextColor(SkinManager.getInstance().getColor(R.color.white));
                holder.call_history_txt.setText("");
                holder.call_history_type.setImageDrawable(null);
                break;
        }


        return convertView;
    }


    /**
     * Caches one row's views; it is stored as the row's tag and read back when the row is
     * recycled.
     */
    public class DepartmentViewHolder {
        public TextView call_history_name;
        public TextView call_history_number;
        public ImageView call_history_type;
        public TextView tempTime;
        public TextView call_history_txt;
    }
}
