package com.ralrebex.sipua.z106w.service;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of phone numbers, each with the name known for it (setMap: number to name) before the
 * number. The item of a row is its number.
 */
public class DetailAdapter extends BaseAdapter {

	private final Context context;
	private final List<String> numbers;
	private Map<String, String> names = new HashMap<String, String>();

	public DetailAdapter(Context context, List<String> numbers) {
		this.context = context;
		this.numbers = numbers;
	}

	public void setMap(Map<String, String> names) {
		this.names = names == null ? new HashMap<String, String>() : names;
	}

	@Override
	public int getCount() {
		return numbers == null ? 0 : numbers.size();
	}

	@Override
	public Object getItem(int position) {
		return numbers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		String number = numbers.get(position);
		String name = names.get(number);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(TextUtils.isEmpty(name) ? number : name + "  " + number);
		return convertView;
	}
}
