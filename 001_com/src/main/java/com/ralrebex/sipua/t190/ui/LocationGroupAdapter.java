/*
 * Feeds an expandable list with a two-level list of titled groups, where each group holds its own
 * list of members shown with a name, a number and an online state. setData swaps in the whole list
 * and asks the attached view to redraw. Every count, item and view lookup then indexes into that
 * list by group position and child position. Group rows and child rows reuse recycled views
 * through small holder objects kept in each view's tag.
 */
package com.ralrebex.sipua.t190.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;

import java.util.List;

public class LocationGroupAdapter extends BaseExpandableListAdapter {
	/**
	 * Outer list of groups, each carrying a title and an inner list of members. It stays null
	 * until setData is called, so data must be set before the list asks for counts, or
	 * getGroupCount throws a NullPointerException.
	 */
	private List<DataTitle> mList;
	private LayoutInflater inflater;

	public LocationGroupAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setData(List<DataTitle> list) {
		// Stores the reference as passed, not a copy; notifyDataSetChanged then makes the attached
		// list re-read counts and rebuild its rows.
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return mList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Comes straight from that group's inner list, so an empty inner list gives a group with
		// no children.
		return mList.get(groupPosition).mList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mList.get(groupPosition).mList.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Sum of the two positions, e.g. group 1, child 2 gives id 3.
		return groupPosition + childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder groupHolder = null;
		// Inflates the row and finds its views only for a fresh row; a recycled row already
		// carries its holder in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lite_location_group_item, parent, false);
			groupHolder = new GroupViewHolder();
			groupHolder.tvTitle = (TextView) convertView.findViewById(R.id.text1);
			groupHolder.ivOpen = (ImageView) convertView.findViewById(R.id.exp_open_close_iv);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupViewHolder) convertView.getTag();
		}
		groupHolder.tvTitle.setText(mList.get(groupPosition).title);
		// Set on every bind because a recycled view may come from a group in the opposite state.
		if (isExpanded)
			groupHolder.ivOpen.setImageResource(R.drawable.exp_close);
		else
			groupHolder.ivOpen.setImageResource(R.drawable.exp_open);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder childHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lite_location_child_item, parent, false);
			childHolder = new ChildViewHolder();
			childHolder.tvName = (TextView) convertView.findViewById(R.id.name_child);
			childHolder.tvNumber = (TextView) convertView.findViewById(R.id.number_child);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildViewHolder) convertView.getTag();
		}
		// The member is looked up again by both positions for each field it fills.
		childHolder.tvName.setText(mList.get(groupPosition).mList.get(childPosition).getName());
		childHolder.tvNumber.setText(mList.get(groupPosition).mList.get(childPosition).getNumber());
		// "0" marks an offline member
		if ("0".equals(mList.get(groupPosition).mList.get(childPosition).getOnlineStatus())) {
			childHolder.tvName.setTextColor(SipUAApp.appContext.getResources().getColor(R.color.commonui_offline_txt_color));
			childHolder.tvName.setTextColor(SipUAApp.appContext.getResources().getColor(R.color.commonui_offline_txt_color));
			childHolder.tvNumber.setTextColor(SipUAApp.appContext.getResources().getColor(R.color.commonui_offline_txt_color));
			childHolder.tvNumber.setTextColor(SipUAApp.appContext.getResources().getColor(R.color.commonui_offline_txt_color));
		} else {
			// Any status other than "0", including null, takes the online colour; both branches
			// colour both views on every bind, so a recycled row never keeps the previous member's
			// colour.
			childHolder.tvName.setTextColor(SipUAApp.appContext.getResources().getColor(R.color.commonui_online_txt_color));
			childHolder.tvName.setTextColor(SipUAApp.appContext.getResources().getColor(R.color.commonui_online_txt_color));
			childHolder.tvNumber.setTextColor(SipUAApp.appContext.getResources().getColor(R.color.commonui_online_txt_color));
			childHolder.tvNumber.setTextColor(SipUAApp.appContext.getResources().getColor(R.color.commonui_online_txt_color));
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Holds the views found once per inflated group row, so later binds skip findViewById.
	 */
	static class GroupViewHolder {
		TextView tvTitle;
		ImageView ivOpen;
	}

	static class ChildViewHolder {
		TextView tvName;
		TextView tvNumber;
	}
}
