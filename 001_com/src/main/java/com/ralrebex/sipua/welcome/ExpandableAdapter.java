/*
 * Feeds an ExpandableListView in which every group title comes from list and every group shows the
 * same children from childrenlist. Group rows swap an indicator background depending on whether
 * the group is expanded, and every row is inflated fresh rather than recycled.
 */
package com.ralrebex.sipua.welcome;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ralrebex.sipua.R;

import java.util.List;

public class ExpandableAdapter extends BaseExpandableListAdapter {
	Context context;
	private List<String> list;
	private List<String> childrenlist;

	public ExpandableAdapter(Context context, List<String> list,
			List<String> childrenlist) {
		this.context = context;
		this.list = list;
		this.childrenlist = childrenlist;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		return childrenlist.size();
	}

	@Override
	public Object getGroup(int groupPosition) {

		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		// Children are shared across groups; only childPosition selects the entry.
		return childrenlist.get(childPosition);
	}

	/**
	 * Ids are just positions, so with stable ids declared, changing list order changes which item
	 * an id names.
	 */
	@Override
	public long getGroupId(int groupPosition) {

		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		return childPosition;
	}

	@Override
	public boolean hasStableIds() {

		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// convertView is ignored and a new row is inflated on each call.
		View view = View.inflate(context, R.layout.expandgroup, null);
		
		
		TextView textView = (TextView) view.findViewById(R.id.group_text);
		textView.setText(list.get(groupPosition));
		
		TextView bigjian = (TextView) view.findViewById(R.id.bigjian);
		// The indicator drawable follows the expanded state on every redraw.
		if (isExpanded) {
			bigjian.setBackgroundResource(R.drawable.tophuijian);
		} else {
			bigjian.setBackgroundResource(R.drawable.bottomhuijian);
		}
		return view;
	}



	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = View.inflate(context, R.layout.expandchild, null);
		TextView textView = (TextView) view.findViewById(R.id.child_text);
		textView.setText(childrenlist.get(childPosition));
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}

}
