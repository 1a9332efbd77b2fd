/*
 * Supplies list rows for a department list from a list of string maps, each row showing the map's
 * "name" value. getView inflates the row layout only when no recycled view is given, caches its
 * four child views in a ViewHolder stored as the view's tag, and then switches the row between two
 * looks depending on whether the map's "id" equals "company". getid, getpid and getname read
 * single keys from the map at a position.
 */
package com.ralrebex.sipua.z106w.ui.addressbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.z106w.service.SettingsDataUtil;

import java.util.List;
import java.util.Map;

/**
 * 部门适配器
 */
public class DepartmentAdapter extends BaseAdapter{
	
	/**
	 * Backing rows, held by reference; each map is read by the keys "id", "pid", "name" and
	 * "number", and the list's size drives getCount.
	 */
	private List<Map<String,String>> data;
	private Context context;
	public DepartmentAdapter(Context context,List<Map<String,String>> data){
		this.data = data;
		this.context = context;
	}
	@Override
	public int getCount() {
		return data.size();
	}
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so an id only names the same row while the list
		// order is unchanged.
		return position;
	}
	
	/**
	 * Returns null when the map has no "id" key; a position outside the list throws from List.get.
	 */
	public String getid(int position){
		
		return data.get(position).get("id");
	}
	public String getpid(int position){
		return data.get(position).get("pid");
	}
	public String getname(int position){
		return data.get(position).get("name");
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		 // A null convertView means no recycled row is available, so the layout is inflated and
		 // its children are looked up once; later calls reuse them through the tag.
		 if(convertView == null ){
			 holder = new ViewHolder();
			//加载布局
			convertView = LayoutInflater.from(context).inflate(R.layout.department_item, null);
			holder.teamnameTextView = (TextView)convertView.findViewById(R.id.tv_company_name);
			holder.imageView = (ImageView)convertView.findViewById(R.id.person_icon_id);
			holder.tvnum = (TextView)convertView.findViewById(R.id.tv_company_num);
			holder.tvjt = (TextView)convertView.findViewById(R.id.tv_company_jt);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
			
		}
		//绑定数据
		holder.teamnameTextView.setText(data.get(position).get("name"));
		String typeid = data.get(position).get("id");
		// Rows whose id is "company" hide the icon and show the "number" text and the tvjt label;
		// any other id, including null, shows the icon and hides both texts. Both branches set
		// every view because a recycled row keeps the state of the row it last showed.
		if(typeid!=null && typeid.equals("company")){

			holder.imageView.setImageResource(R.drawable.z106w_contact_item_icon_selector);
			holder.tvnum.setText(data.get(position).get("number"));
			holder.imageView.setVisibility(View.GONE);
			holder.tvnum.setVisibility(View.VISIBLE);
			holder.tvjt.setVisibility(View.VISIBLE);				
		}else{
			holder.imageView.setImageResource(R.drawable.z106w_icon_dispatcher_selector);
			holder.tvnum.setText("");
			holder.imageView.setVisibility(View.VISIBLE);
			holder.tvnum.setVisibility(View.GONE);
			holder.tvjt.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * Maps the stored font-size setting 0, 1 or 2 to one of three text styles; any other value
	 * leaves the TextView's appearance as it was.
	 */
	private void setDepartmentTextSize(Context context,TextView tv){
		int addressBookFontSize = SettingsDataUtil.getAddressBookFontSize();
		switch (addressBookFontSize) {
		case 0:
			tv.setTextAppearance(context, R.style.z106wadaptertextviewstyle);
			break;
		case 1:
			tv.setTextAppearance(context, R.style.z106wadaptertextviewnormalstyle);
			break;
		case 2:
			tv.setTextAppearance(context, R.style.z106wadaptertextviewlargestyle);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The four child views found at inflation, kept as the row's tag.
	 */
	class ViewHolder {
		ImageView imageView;
		TextView teamnameTextView ;
		TextView tvnum;
		TextView tvjt;
	}
}
