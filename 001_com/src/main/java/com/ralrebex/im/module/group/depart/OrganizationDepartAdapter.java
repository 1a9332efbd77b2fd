/*
 * Expandable list adapter over a shared list of department display beans: each group row shows a
 * department name with an arrow for its expanded state, and each child row shows one user of that
 * department with name, department name and icon. Positions map straight to list indexes and
 * nothing is cached, so the caller's edits show after notifyDataSetChanged.
 */
package com.ralrebex.im.module.group.depart;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belritia.im.kit.utils.ImageLoaderUtils;
import com.belritia.im.kit.utils.StringUtils;
import com.belritia.im.kit.widget.roundimageview.RoundedImageView;
import com.ralrebex.im.http.result.depart.DepartDisplayBean;
import com.ralrebex.im.http.result.depart.DepartUserBean;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.List;

public class OrganizationDepartAdapter extends BaseExpandableListAdapter {
	
	private List<DepartDisplayBean> list;
	
	private LayoutInflater inflater;
	
	private Context context;
	
	/**
	 * A null list is replaced by a private empty one; otherwise the caller's list is kept by
	 * reference.
	 */
	public OrganizationDepartAdapter(List<DepartDisplayBean> list,Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		if (list == null) {
			this.list = new ArrayList<DepartDisplayBean>();
		}else {
			this.list = list;
		}
	}
	
	
	/**
	 * After the base notification, the list's toString is written to standard output.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		System.out.println(list);
	}
	
	/**
	 * composite第一级view的数量
	 */
	@Override
	public int getGroupCount() {
		return list.size();
	}

	/**
	 * 指定组的数据数量
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// Every bean in list needs a non-null user list here.
		return list.get(groupPosition).getUsers().size();
	}

	/**
	 * No group or child objects or ids are given out; hasStableIds stays false to match the
	 * constant ids.
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.organization_depart_item, parent,false);
			holder = new GroupViewHolder();
			holder.parentDepartTxt = (TextView) convertView.findViewById(R.id.departParentTxt);
			holder.parentDepartImg = (ImageView) convertView.findViewById(R.id.departParentImg);
			convertView.setTag(holder);
		}else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		// The arrow is set on every bind because recycled rows carry the previous group's image:
		// sort_down when expanded, sort_right when collapsed.
		if (isExpanded) {
			holder.parentDepartImg.setImageResource(R.drawable.sort_down);
		}else {
			holder.parentDepartImg.setImageResource(R.drawable.sort_right);
		}
		DepartDisplayBean bean = list.get(groupPosition);
		holder.parentDepartTxt.setText(bean.getDepartName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.organization_depart_child_item, parent,false);
			holder = new ChildViewHolder();
			holder.departChildHeadImg = (RoundedImageView) convertView.findViewById(R.id.departChildHeadImg);
			holder.departChildNameTxt = (TextView) convertView.findViewById(R.id.departChildNameTxt);
			holder.departChildDepartTxt = (TextView) convertView.findViewById(R.id.departChildDepartTxt);
			convertView.setTag(holder);
		}else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		// The user is read from list at these positions, so in search mode rows show the filtered
		// users.
		List<DepartUserBean>  userBeans = list.get(groupPosition).getUsers();
		DepartUserBean userBean = userBeans.get(childPosition);
		Log.i("TAG", "DepartBean->" + userBean.toString());
		if (userBeans != null) {
			holder.departChildNameTxt.setText(userBean.getUserName());
			holder.departChildDepartTxt.setText(userBean.getDepartName());
			// A non-empty icon is loaded through ImageLoaderUtils with default_icon passed as both
			// drawable arguments; an empty one sets default_icon directly, which also replaces a
			// recycled row's old picture.
			if (!StringUtils.isEmpty(userBean.getUserIcon())) {
				String userIcon = userBean.getUserIcon();
				ImageLoaderUtils.setNormalImage(context, holder.departChildHeadImg, userIcon, R.drawable.default_icon,R.drawable.default_icon);
			} else {
				holder.departChildHeadImg.setImageResource(R.drawable.default_icon);
			}
		}
		return convertView;
	}

	/**
	 * Children report selectable so that taps on them reach the activity's child click listener.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	
	public class GroupViewHolder {
		private ImageView parentDepartImg;
		private TextView parentDepartTxt;
	}
	
	/**
	 * Holders keep the looked-up views in the row tag so reused rows skip findViewById.
	 */
	private class ChildViewHolder{
		private RoundedImageView departChildHeadImg;
		private TextView departChildNameTxt,departChildDepartTxt;
	}
}
