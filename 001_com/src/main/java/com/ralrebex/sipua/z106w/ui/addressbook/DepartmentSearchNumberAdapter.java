package com.ralrebex.sipua.z106w.ui.addressbook;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrebex.addressbook.Member;
import com.ralrebex.sipua.R;

import java.util.List;

/**
 * Rows of the address book search: each member's name and number, gray while the member is
 * offline (state "0").
 */
public class DepartmentSearchNumberAdapter extends BaseAdapter {

	private final Context context;
	private List<Member> list;

	public DepartmentSearchNumberAdapter(Context context, List<Member> list) {
		this.context = context;
		this.list = list;
	}

	public void setList(List<Member> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.z106w_department_member_search_adapter, null);
			convertView.findViewById(R.id.title_layout).setVisibility(View.GONE);
		}
		TextView name = (TextView) convertView.findViewById(R.id.contact_name);
		TextView number = (TextView) convertView.findViewById(R.id.contact_num);
		Member member = list.get(position);
		name.setText(member.getmName());
		number.setText(member.getNumber());
		int color = "0".equals(member.getState()) ? Color.parseColor("#928686") : context.getResources().getColor(R.color.black);
		name.setTextColor(color);
		number.setTextColor(color);
		return convertView;
	}
}
