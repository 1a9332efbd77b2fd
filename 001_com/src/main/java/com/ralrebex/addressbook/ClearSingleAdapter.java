package com.ralrebex.addressbook;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the chat-cache clearing list: the group or friend name, the cache size and whether the
 * row is ticked. getData takes the list to show (held by reference).
 */
public class ClearSingleAdapter extends BaseAdapter {
    private List<Clearbean> mData = new ArrayList<Clearbean>();
    private final LayoutInflater mInflater;

    public ClearSingleAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<Clearbean> list) {
        mData = list;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.clear_single_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.clear_single_name);
            holder.size = (TextView) convertView.findViewById(R.id.clear_single_size);
            holder.check = (CheckBox) convertView.findViewById(R.id.clear_single_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Clearbean bean = mData.get(position);
        holder.name.setText(TextUtils.isEmpty(bean.getGroupName()) ? bean.getFriendName() : bean.getGroupName());
        holder.size.setText(bean.getSize());
        holder.check.setChecked(bean.isChecked());
        return convertView;
    }

    static class ViewHolder {
        TextView name;
        TextView size;
        CheckBox check;
    }
}
