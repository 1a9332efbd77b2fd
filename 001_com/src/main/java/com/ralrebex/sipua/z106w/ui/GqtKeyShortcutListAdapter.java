/*
 * Backs a list of shortcut entries held as a String array that the caller supplies through
 * setData. For each row, TempGroupCallUtil turns the entry into a contact name and number and
 * turns the row position into the shortcut key number. Rows reuse their inflated views through
 * ViewHolder tags. Entries with no name show the number in the name slot with a different text
 * style and hide the separate number line. Each call to getCount, getItem and getView writes a
 * trace log line.
 */
package com.ralrebex.sipua.z106w.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.lowsdk.TempGroupCallUtil;
import com.ralrebex.utils.Zed3Log;

public class GqtKeyShortcutListAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Null until setData is called; getCount reports 0 while it is null, so the list asks for no
	 * rows.
	 */
	private String[] list;
	
	public GqtKeyShortcutListAdapter(Context context) {
		this.context = context;
		this.list = list;
	}
	
	/**
	 * Keeps the caller's array reference and calls notifyDataSetChanged so the list re-reads its
	 * count and redraws.
	 */
	public void setData(String[] list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int length = list == null ? 0 : list.length;
		Zed3Log.i("key09trace","GqtKeyShortcutListAdapter.getCount() return " + length);
		return length;
	}

	@Override
	public String getItem(int position) {
		Zed3Log.i("key09trace","GqtKeyShortcutListAdapter.getItem(" + position + ") return " + list[position]);
		return list[position];
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow the array order rather than the entries
		// themselves.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new view is inflated only when there is none to recycle; a recycled view brings its
		// holder back through getTag, so the four findViewById lookups run once per view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.key_shortcuts_item, null);
			holder.contactName = (TextView) convertView
					.findViewById(R.id.contact_name);
			holder.contactNum = (TextView) convertView
					.findViewById(R.id.contact_num);
			holder.contactState = (TextView) convertView
					.findViewById(R.id.contact_state);
			holder.shortcutKey = (TextView) convertView
					.findViewById(R.id.person_shortcut_key);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String number = list[position];
		String name = TempGroupCallUtil.getShortcutContactName(number);
		String num = TempGroupCallUtil.getShortcutContactNumber(number);
		// The key comes from the row position, not from the entry, so reordering the array changes
		// which key label each contact shows.
		int key = TempGroupCallUtil.getShortcutContactKey(position);
		Zed3Log.i("key09trace","GqtKeyShortcutListAdapter.getView(" + position + ")" + "key=" + key + ",name=" + name + ",num=" + num);
		holder.shortcutKey.setText(key + "");
		// An empty name, for example an entry with no matching contact, puts the number in the
		// name view with the plain text style and hides the separate number line.
		if (TextUtils.isEmpty(name)) {
			holder.contactName.setText(num);
			holder.contactName
					.setTextAppearance(context, R.style.z106wadaptertextviewstyle);
			holder.contactNum.setVisibility(View.GONE);
			holder.contactState.setVisibility(View.VISIBLE);
			holder.contactState.setVisibility(View.INVISIBLE);
		} else {
			// A named entry shows the name in the name style and the number on its own line.
			holder.contactName.setText(name);
			holder.contactName
					.setTextAppearance(context, R.style.z106wadapternametextstyle);
			holder.contactNum.setVisibility(View.VISIBLE);
			holder.contactNum.setText(num);
			holder.shortcutKey.setVisibility(View.VISIBLE);
			// The state view is set INVISIBLE in both branches, so it keeps its space in the row
			// without being drawn.
			holder.contactState.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * Caches the four text views of one row; it is stored as the row view's tag.
	 */
	class ViewHolder {

		TextView contactName;
		TextView contactNum;
		TextView contactState;
		TextView shortcutKey;
	}
}
