/*
 * Shows offline-map search records as an expandable list. A record with childCities becomes an
 * expandable group of those child records, and a record without children is a leaf group that
 * shows its size and a download icon. Each row's status label depends on the city name's entry in
 * hashMap, its entry in the owning MapSetActivity's clickMap, and which of the activity's city
 * collections contains it. The adapter reads those activity collections on every bind, so a label
 * changes only when the activity updates them and the rows are bound again.
 */
package com.ralrebex.sipua.baidmap;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;

import java.util.ArrayList;
import java.util.HashMap;

public class CityExpandableListAdapter extends BaseExpandableListAdapter {
	
	/**
	 * Top-level records; the index in this list is the group position.
	 */
	private ArrayList<MKOLSearchRecord> records;
	private MapSetActivity context;
	/**
	 * Keyed by city name. The Boolean is unboxed in both getGroupView and getChildView, so every
	 * displayed name needs an entry.
	 */
	private HashMap<String,Boolean> hashMap;
	

	public CityExpandableListAdapter(MapSetActivity context,ArrayList<MKOLSearchRecord> records,HashMap<String,Boolean> hashMap) {
		this.context = context;
		this.records = records;
		this.hashMap = hashMap;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A record with null childCities has zero children and is drawn as a leaf group.
		if(records.get(groupPosition).childCities != null){
			return records.get(groupPosition).childCities.size();
		}
		return 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getGroupCount() {
		return records.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return records.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Leaf groups give null. childPosition is not range-checked, so an index out of range
		// throws from ArrayList.get.
		if(records.get(groupPosition).childCities != null){
			return records.get(groupPosition).childCities.get(childPosition);
		}
		return null;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder = null;
		// Inflates and caches the views only for a new row; recycled rows get their holder back
		// from the tag.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.expandlist_group, parent,false);
			holder = new GroupHolder();
			holder.txt=(TextView) convertView.findViewById(R.id.group_names);
			holder.isdown=(TextView) convertView.findViewById(R.id.group_isdown);
			holder.size = (TextView) convertView.findViewById(R.id.group_size);
			holder.img=(ImageView) convertView.findViewById(R.id.group_img);
			convertView.setTag(holder);
		}else{
			holder = (GroupHolder)convertView.getTag();
		}
		String name = records.get(groupPosition).cityName;
		holder.txt.setText(name);
		
		
		// Leaf group: shows the download size and icon instead of an expand arrow.
		if(records.get(groupPosition).childCities == null){
			holder.size.setVisibility(View.VISIBLE);
			// The label is hidden first because a recycled row may still show another city's
			// status.
			holder.isdown.setVisibility(View.INVISIBLE);
			
			holder.size.setText(context.formatDataSize(records.get(groupPosition).size));
			
			// Shows the status label when hashMap marks the name true or clickMap holds "1" for
			// it. Example: a name mapped to false with no clickMap entry keeps the label hidden.
			if(hashMap.get(name)){
				changeGroupStatus(name, holder);
			}else{
				if("1".equals(context.clickMap.get(name))){
					changeGroupStatus(name, holder);
				}else{
					holder.isdown.setVisibility(View.INVISIBLE);
				}
			}
			
			holder.img.setImageDrawable(context.getResources().getDrawable(R.drawable.ditu_xiazai));
		}else{
			// Expandable groups hide both size and status, and the icon follows isExpanded: up
			// when open, down when closed.
			holder.size.setVisibility(View.INVISIBLE);
			holder.isdown.setVisibility(View.INVISIBLE);
			if(isExpanded){
				holder.img.setImageDrawable(context.getResources().getDrawable(R.drawable.ditu_up));
			}else{
				holder.img.setImageDrawable(context.getResources().getDrawable(R.drawable.ditu_down));
			}
		}
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.expandlist_item, parent,false);
			holder = new ItemHolder();
			holder.txt=(TextView) convertView.findViewById(R.id.child_names);
			holder.size=(TextView) convertView.findViewById(R.id.child_size);
			holder.img=(ImageView) convertView.findViewById(R.id.child_img);
			holder.isdown=(TextView) convertView.findViewById(R.id.child_isdown);
			convertView.setTag(holder);
		}else{
			holder = (ItemHolder) convertView.getTag();
		}
		// Leaf groups have no children to bind, and getChildrenCount already returns zero for
		// them.
		if(records.get(groupPosition).childCities != null){
			ArrayList<MKOLSearchRecord> childRecords = records.get(groupPosition).childCities;
			if(childRecords.size()>0){
				MKOLSearchRecord item;
				item = childRecords.get(childPosition);
				String name = item.cityName;
				holder.txt.setText(name);
				holder.size.setText(context.formatDataSize(item.size));
				// The status is hidden first so a recycled child row does not keep a previous
				// city's label.
				holder.isdown.setVisibility(View.INVISIBLE);
				
				// Same rule as for leaf groups: hashMap true or clickMap "1" shows the status,
				// anything else keeps it hidden.
				if(hashMap.get(name)){
					changeGroupStatus(name, holder);
				}else{
					if("1".equals(context.clickMap.get(name))){
						changeGroupStatus(name, holder);
					}else{
						holder.isdown.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
		return convertView;
	}
	
	/**
	 * Uses the first activity collection that contains the name, checked in this order: loaded,
	 * loading, paused, writing, undefined (label hidden), no network (shown with the paused text).
	 * A name found in none of them shows the error text. The strings come from SipUAApp.mContext
	 * resources.
	 */
	private void changeGroupStatus(String name,GroupHolder holder){
		if(context.loadedCity.contains(name)){
			holder.isdown.setVisibility(View.VISIBLE);
			holder.isdown.setText(SipUAApp.mContext.getResources().getString(R.string.offlinemap_downloded));
		}else if(context.loadingCity.contains(name)){
			holder.isdown.setVisibility(View.VISIBLE);
			holder.isdown.setText(SipUAApp.mContext.getResources().getString(R.string.offlinemap_downloding));
		}else if(context.pauseCity.contains(name)){
			holder.isdown.setVisibility(View.VISIBLE);
			holder.isdown.setText(SipUAApp.mContext.getResources().getString(R.string.offlinemap_pause));
		}else if(context.writingCity.contains(name)){
			holder.isdown.setVisibility(View.VISIBLE);
			holder.isdown.setText(SipUAApp.mContext.getResources().getString(R.string.offlinemap_writing));
		}else if(context.undefineCity.contains(name)){
			holder.isdown.setVisibility(View.INVISIBLE);
		}else if(context.noNetworkCity.contains(name)){
			holder.isdown.setVisibility(View.VISIBLE);
			holder.isdown.setText(SipUAApp.mContext.getResources().getString(R.string.offlinemap_pause));
		}else{
			holder.isdown.setVisibility(View.VISIBLE);
			holder.isdown.setText(SipUAApp.mContext.getResources().getString(R.string.offlinemap_error));
		}
	}
	
	/**
	 * Same decision as the group overload, applied to a child row's holder.
	 */
	private void changeGroupStatus(String name,ItemHolder holder){
		if(context.loadedCity.contains(name)){
			holder.isdown.setVisibility(View.VISIBLE);
			holder.isdown.setText(SipUAApp.mContext.getResources().getString(R.string.offlinemap_downloded));
		}else if(context.loadingCity.contains(name)){
			holder.isdown.setVisibility(View.VISIBLE);
			holder.isdown.setText(SipUAApp.mContext.getResources().getString(R.string.offlinemap_downloding));
		}else if(context.pauseCity.contains(name)){
			holder.isdown.setVisibility(View.VISIBLE);
			holder.isdown.setText(SipUAApp.mContext.getResources().getString(R.string.offlinemap_pause));
		}else if(context.writingCity.contains(name)){
			holder.isdown.setVisibility(View.VISIBLE);
			holder.isdown.setText(SipUAApp.mContext.getResources().getString(R.string.offlinemap_writing));
		}else if(context.undefineCity.contains(name)){
			holder.isdown.setVisibility(View.INVISIBLE);
		}else if(context.noNetworkCity.contains(name)){
			holder.isdown.setVisibility(View.VISIBLE);
			holder.isdown.setText(SipUAApp.mContext.getResources().getString(R.string.offlinemap_pause));
		}else{
			holder.isdown.setVisibility(View.VISIBLE);
			holder.isdown.setText(SipUAApp.mContext.getResources().getString(R.string.offlinemap_error));
		}
	}
	

	/**
	 * Ids are positions, so they stay stable only while records and each childCities list keep
	 * their order.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	/**
	 * Caches a group row's views in the row tag so findViewById runs only when a row is inflated.
	 */
	class GroupHolder{
		public ImageView img;
		public TextView txt,isdown;
		public TextView size;
	}
	class ItemHolder{
		public ImageView img;
		public TextView txt,isdown;
		public TextView size;
	}

}
