/*
 * List adapter for the department picker rows: each row shows a department name and a check image
 * picked from that entry's choice flag.
 */
package com.ralrebex.im.module.group.depart;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改信息界面修改部门的adapter
 *
 */
public class ModifyUserDepartAdapter extends BaseAdapter{
	/**
	 * 部门适配数据源
	 */
	private List<ModifyUserDepartBean> list;
	private Context context;
	/**
	 * adpter构造函数
	 * @param list
	 */
	public ModifyUserDepartAdapter(List<ModifyUserDepartBean> list,Context context) {
		// A null or empty list is replaced by a private empty list that later changes to the
		// caller's list will not reach; a non-empty list is kept by reference.
		if (list == null || list.size() == 0) {
			this.list = new ArrayList<ModifyUserDepartBean>();
		} else {
			this.list = list;
		}
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * getItem and getItemId give null and 0 for every position, so row data is read only from the
	 * list.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder holder ;
		// Rows are recycled through the tag holder, and text and image are set on every bind so
		// nothing from a reused row remains; a flag of 0 shows no_checked, any other value
		// is_selected.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.modify_depart_item, null);
			holder = new viewHolder();
			holder.deparTxt= (TextView) convertView
					.findViewById(R.id.modifyItemDepartTxt);
			holder.departImg = (ImageView) convertView
					.findViewById(R.id.modifyItemOuterImg);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		holder.deparTxt.setText(list.get(position).getDepartName());
		if (list.get(position).getDepartChoice() == 0 ) {
			holder.departImg.setImageResource(R.drawable.no_checked);	
		} else {
			holder.departImg.setImageResource(R.drawable.is_selected);
		}
		return convertView;
	}
	/**
	 * 修改信息部门item控件
	 *
	 */
	public class viewHolder{
		/**
		 * 部门名称
		 */
		private TextView deparTxt;
		/**
		 * item最右边部门部标记
		 */
		private ImageView departImg;
	}

}
