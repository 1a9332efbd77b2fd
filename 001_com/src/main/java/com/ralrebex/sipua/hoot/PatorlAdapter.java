package com.ralrebex.sipua.hoot;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.hoot.bean.Patroldata;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the patrol task list: the route's name, the patrol period and today's patrols done out
 * of those scheduled.
 */
public class PatorlAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	private List<Patroldata> mData = new ArrayList<Patroldata>();

	public PatorlAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setData(List<Patroldata> data) {
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Patroldata getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.biz_patrol_item, parent, false);
		}
		Patroldata data = mData.get(position);
		((TextView) convertView.findViewById(R.id.patrol_name)).setText(data.getTlineName());
		((TextView) convertView.findViewById(R.id.patrol_time)).setText(
				com.ralrebex.utils.Tools.parseUnixTime(data.getTinspectionStarttime()) + " - "
						+ com.ralrebex.utils.Tools.parseUnixTime(data.getTinspectionEndtime()));
		((TextView) convertView.findViewById(R.id.patrol_count)).setText(
				data.getTtasksScheduleDay() + "/" + data.getTinspectionnumber());
		return convertView;
	}
}
