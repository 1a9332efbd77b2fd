/*
 * Feeds a short menu list in which each row shows a string resource as text, with an icon drawn to
 * its left. The constructor stores the caller's string ids and picks one of two fixed three-icon
 * sets by iconSet. getView then pairs the string and the icon found at the same position.
 */
package com.ralrebex.sipua.z106w.service;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.List;

public class CallHistoryListAdapter extends BaseAdapter {

	private Context context;
	private List<Integer> iconResIdList;
	private List<Integer> itemNameResList;
	/**
	 * 0 selects the ip_ drawables, and any other value selects the plain set.
	 */
	int iconSet;

	public CallHistoryListAdapter(Context context, List<Integer> list, int iconSet) {
		this.context = context;
		this.iconSet = iconSet;

		setData(list);
	}

	private void setData(List<Integer> list) {
		// Icons are always stored in the order dialed, received, missed, so the string id at each
		// position must match that order. Positions past 2 have no icon, and getView would throw
		// IndexOutOfBoundsException for them.
		iconResIdList = new ArrayList<Integer>();
		if (iconSet == 0) {
			iconResIdList.add(R.drawable.z106w_ip_dialed_backgroud_selector);
			iconResIdList.add(R.drawable.z106w_ip_received_backgroud_selector);
			iconResIdList.add(R.drawable.z106w_ip_missed_backgroud_selector);
		} else {
			iconResIdList.add(R.drawable.z106w_dialed_backgroud_selector);
			iconResIdList.add(R.drawable.z106w_received_backgroud_selector);
			iconResIdList.add(R.drawable.z106w_missed_backgroud_selector);
		}
		itemNameResList = list;
	}

	@Override
	public int getCount() {
		// The row count follows only the string id list, so a null list shows no rows.
		return itemNameResList != null ? itemNameResList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return itemNameResList != null ? itemNameResList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.z106w_call_history_main_item, null);

			viewHolder.item = (TextView) convertView.findViewById(R.id.list_item);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.item.setText(context.getResources().getString(itemNameResList.get(position)));
		Drawable drawable = context.getResources().getDrawable(iconResIdList.get(position));
		// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set here
		// to the drawable's minimum size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
		viewHolder.item.setCompoundDrawables(drawable, null, null, null); 
		return convertView;
	}

	private static class ViewHolder {
		private TextView item;
	}

}
