/*
 * Presents a list of DataTitle sections as one flat list for a ListView. Each section adds
 * item.size() rows, and the row at offset 0 of each section is drawn as a disabled header. The
 * other rows are GroupInfoItem entries with a name and a number. getCount, getItem and
 * getItemViewType all walk the sections in order and subtract running sizes to turn a flat
 * position into a section offset. setData swaps the list and notifies the view.
 */
package com.ralrebex.sipua.t190.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrebex.customgroup.GroupInfoItem;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;

import java.util.List;

public class LocationDepartmenAdapter extends BaseAdapter {

	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;

	private List<DataTitle> mList;
	private LayoutInflater inflater;

	public LocationDepartmenAdapter(Context context) {
		inflater = LayoutInflater.from(context);

	}

	public void setData(List<DataTitle> result) {
		mList = result;
		notifyDataSetChanged();
	}

	/**
	 * Returns 0 while no data is set, so the list requests no rows before setData.
	 */
	public int getCount() {
		int counter = 0;
		if (mList != null) {
			for (DataTitle item : mList) {
				counter += item.size();
			}
		}
		return counter;
	}

	public Object getItem(int position) {
		int counter = 0;
		Object obj = null;
		for (DataTitle item : mList) {
			int size = item.size();
			// Example with sections of sizes 3 and 2: position 4 skips the first section (counter
			// 3), then takes offset 1 of the second. Positions past the total give null.
			if (position - counter < size) {
				obj = item.getItem(position - counter);
				break;
			}
			counter += size;
		}
		return obj;

	}

	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		switch (getItemViewType(position)) {
		case TYPE_HEADER: {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.lite_header_item, parent, false);
				holder.title = (TextView) convertView
						.findViewById(R.id.department_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The element at offset 0 of a section is used as the header text, so it must be a
			// CharSequence.
			holder.title.setText(((CharSequence) getItem(position)));
			break;
		}
		case TYPE_ITEM: {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.lite_location_adapter_item,
						parent, false);
				holder.name = (TextView) convertView
						.findViewById(R.id.department_name);
				holder.num = (TextView) convertView
						.findViewById(R.id.department_num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			GroupInfoItem data = (GroupInfoItem) getItem(position);
			holder.name.setText(data.getGrp_uName());
			holder.num.setText(data.getGrp_uNumber());
			String grpState = data.getGrpState();
			// A state of "0" draws the name and number in grey; any other value, including null,
			// draws them in black.
			if("0".equals(grpState)) {
				holder.name.setTextColor(Color.parseColor("#928686"));
				holder.num.setTextColor(Color.parseColor("#928686"));
			} else {
				holder.name.setTextColor(SipUAApp.mContext.getResources().getColor(R.color.black));
				holder.num.setTextColor(SipUAApp.mContext.getResources().getColor(R.color.black));
			}
			break;
		}
		}
		return convertView;
	}

	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * With sizes 3 and 2, positions 0 and 3 are headers and every other position is an item.
	 */
	public int getItemViewType(int position) {
		int counter = 0;
		for (DataTitle item : mList) {
			int size = item.size();
			if (position - counter == 0) {
				return TYPE_HEADER;
			}
			counter += size;

		}
		return TYPE_ITEM;

	}

	/**
	 * Headers are not selectable, which is why areAllItemsEnabled reports false.
	 */
	public boolean isEnabled(int position) {
		if (getItemViewType(position) == TYPE_HEADER) {
			return false;
		}
		return true;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Header rows fill only title, and item rows fill only name and num; reuse is safe because
	 * recycled views stay within one of the two types.
	 */
	public class ViewHolder {
		TextView name;
		TextView num;

		TextView title;
	}
}
