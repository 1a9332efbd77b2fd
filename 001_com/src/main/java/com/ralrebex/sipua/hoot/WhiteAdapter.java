package com.ralrebex.sipua.hoot;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrebex.addressbook.WhiteList;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.List;

/** Rows of the relatives' white list: name and phone number. */
public class WhiteAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	private List<WhiteList> mData = new ArrayList<WhiteList>();

	public WhiteAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setData(List<WhiteList> data) {
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public WhiteList getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.biz_white_item, parent, false);
		}
		WhiteList item = mData.get(position);
		((TextView) convertView.findViewById(R.id.white_name)).setText(item.getWname());
		((TextView) convertView.findViewById(R.id.white_phone)).setText(item.getWphone());
		return convertView;
	}
}
