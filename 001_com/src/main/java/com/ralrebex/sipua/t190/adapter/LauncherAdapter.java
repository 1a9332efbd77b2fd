/*
 * Supplies a ListView with one row per string, inflating each row from the launcher item layout
 * and putting the string in its label view.
 */
package com.ralrebex.sipua.t190.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The ListView handed to the constructor is stored but not read by any method here.
 */
public class LauncherAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<String> items = new ArrayList<String>();
	private ListView listView;

	public LauncherAdapter(Context context, ListView mListView) {
		this.inflater = LayoutInflater.from(context);
		this.listView = mListView;
	}

	public void setItems(List<String> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		// A null or empty list reports 0 rows, so the framework never calls getView and never
		// reaches items.get there.
		return items == null || items.size() == 0 ? 0 : items.size();
	}

	public String getItemText(int position) {
		// Gives null for a null or empty list; otherwise position must be in 0..size-1.
		return items == null || items.size() == 0 ? null : items.get(position);
	}

	@Override
	public Object getItem(int position) {

		return getItemText(position);
	}

	@Override
	public long getItemId(int position) {

		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// A recycled row already carries its ViewHolder as a tag, so findViewById runs only when a
		// row is first inflated.
		if (convertView == null) {

			holder = new ViewHolder();

			convertView = inflater.inflate(
					R.layout.launcher_item_layout, null);

			holder.label = (TextView) convertView.findViewById(R.id.label);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.label.setText(items.get(position));

		return convertView;
	}

	private class ViewHolder {
		TextView label;
	}

}
