package com.ralrebex.addressbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrebex.sipua.R;

import java.util.List;
import java.util.Map;

/**
 * Groups or departments to pick (rows with "curGrp_name" and "isChecked" = "true"/"false"), each
 * with a check mark.
 */
public class ContactPttAdapter extends BaseAdapter {

	public static class Holder {
		public TextView name;
		public ImageView checkImage;
	}

	private final LayoutInflater mInflater;
	private List<Map<String, String>> mData;

	public ContactPttAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setData(List<Map<String, String>> list) {
		mData = list;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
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
		Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.contact_ptt_item, parent, false);
			holder = new Holder();
			holder.name = (TextView) convertView.findViewById(R.id.grp_name);
			holder.checkImage = (ImageView) convertView.findViewById(R.id.checkImage);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Map<String, String> row = mData.get(position);
		holder.name.setText(row.get("curGrp_name"));
		holder.checkImage.setBackgroundResource("true".equals(row.get("isChecked")) ? R.drawable.checked : R.drawable.unchecked);
		return convertView;
	}
}
