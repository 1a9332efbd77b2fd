/*
 * Shows address-book entries, each given as a map of strings, as rows of a ListView. Each map
 * becomes either a department row (no "mname" value) with a ">" marker, or a user row with name,
 * number and icon. Its "state" value then sets the text colour to grey or white. setData swaps in
 * a new list and refreshes. Rows reuse their views through a ViewHolder kept in the view's tag.
 */
package com.ralrebex.sipua.z106w.ui.addressbook;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrebex.sipua.R;

import java.util.List;
import java.util.Map;

public class EnterpriseAddressBookListAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows and to resolve the white colour resource.
	 */
	private Context context;
	/**
	 * Stays null until setData is called; getCount then reports 0, so the ListView asks for no
	 * rows.
	 */
	private List<Map<String, String>> list;

	public EnterpriseAddressBookListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list reference rather than a copy, so later edits to that list only show
	 * after another notify.
	 */
	public void setData(List<Map<String, String>> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		// Has no null guard, unlike getCount; it is valid only for positions below getCount().
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the row does not take layout params from the
			// ListView.
			convertView = LayoutInflater.from(context).inflate(R.layout.z106w_contact_item, null);
			holder.contactName = (TextView) convertView.findViewById(R.id.contact_name);
			holder.contactNum = (TextView) convertView.findViewById(R.id.contact_num);
			holder.contactState = (TextView) convertView.findViewById(R.id.contact_state);
			holder.iconImage = (ImageView) convertView.findViewById(R.id.person_icon_id);
			// The tag lets a recycled row skip the findViewById lookups in the else branch.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String,String> map = list.get(position);

		String number = map.get("number");
		String mname = map.get("mname");

		// A missing or empty "mname" marks a department; any non-empty value makes the row a user.
		if(TextUtils.isEmpty(mname)){
			// 部门
			String id = map.get("id");
			String pid = map.get("pid");
			String name = map.get("name");
			holder.contactName.setText(name);
			holder.contactNum.setVisibility(View.GONE);
			holder.iconImage.setVisibility(View.GONE);
			holder.contactState.setVisibility(View.VISIBLE);
			holder.contactState.setText(">");
		}else{
			// 用户
			String mtype = map.get("mtype");
			String position2 = map.get("position");
			String sex = map.get("sex");
			String phone = map.get("phone");
			String dtype = map.get("dtype");
			String video = map.get("video");
			String audio = map.get("audio");
			String pttmap = map.get("pttmap");
			String gps = map.get("gps");
			String pictureupload = map.get("pictureupload");
			String smsswitch = map.get("smsswitch");
			holder.contactName.setText(mname);
			holder.contactNum.setText(number);
			holder.contactNum.setVisibility(View.VISIBLE);
			holder.iconImage.setVisibility(View.VISIBLE);
			
			// INVISIBLE rather than GONE, so the state column still takes its space and user rows
			// keep the same layout as department rows.
			holder.contactState.setVisibility(View.INVISIBLE);
		}

		String state = map.get("state");
		// A missing or empty state counts as "0"; for example, a map with no "state" key gets grey
		// text.
		if(TextUtils.isEmpty(state)){
			state = "0";
		}

		// Both colours are set on every bind because a recycled row still has the previous row's
		// colour.
		if("0".equals(state)){
			holder.contactName.setTextColor(Color.parseColor("#928686"));
			holder.contactNum.setTextColor(Color.parseColor("#928686"));
		}else {
			holder.contactName.setTextColor(context.getResources().getColor(R.color.white));
			holder.contactNum.setTextColor(context.getResources().getColor(R.color.white));
		}

		return convertView;
	}

	class ViewHolder {
		TextView contactName;
		TextView contactNum;
		TextView contactState;
		ImageView iconImage;
		
	}

}
