/*
 * Supplies an AdapterView with address book rows, each a map whose "name" entry is shown and whose
 * "id" is read through getmId. setData must provide the list before the view asks for getCount,
 * because mData starts null. getView inflates addressbook_item only when no view is passed in for
 * reuse, and keeps its children in an AddressViewHolder stored as the view's tag. It then colors
 * the name according to the global skin type.
 */
package com.ralrebex.addressbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.welcome.DeviceInfo;

import java.util.List;
import java.util.Map;

public class AddressAdapter extends BaseAdapter{

	Context context;
	private LayoutInflater mInflater;//LayoutInflater获取布局对象
	List<Map<String,String>> mData;
	//有人从外部实例此List
	 public void setData(List<Map<String,String>> list){
		 mData=list;
	 }
    //获取数据
	 public String getmId(int position){
		 return mData.get(position).get("id");
	 }
	 public String getmName(int position){
		 return mData.get(position).get("name");
	 }

	 public AddressAdapter(Context context){
		 this.mInflater = LayoutInflater.from(context);
		 this.context = context;
	 }
	@Override
	public int getCount() {
		return mData.size();
	}
	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers get the real id through getmId instead.
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AddressViewHolder holder=null;
		if(convertView==null){
			holder=new AddressViewHolder();
			//前面为xml文件，后面为找到AddressViewHoder中对象
			convertView = mInflater.inflate(R.layout.addressbook_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.department);
			holder.memberNum = (TextView) convertView.findViewById(R.id.memberNum);
			holder.im_discuss_company = (ImageView)convertView.findViewById(R.id.im_disscuss_company);
			holder.meeting_disscuss_company = (ImageView)convertView.findViewById(R.id.meeting_disscuss_company);
			convertView.setTag(holder);
		}else{
			holder = (AddressViewHolder) convertView.getTag();
		}

		// Skin 0 gives black text and skin 1 gives white. Any other value keeps whatever color the
		// reused view already had.
		if(DeviceInfo.CONFIG_SKIN_TYPE == 0){
			holder.name.setTextColor(context.getResources().getColor(R.color.black));
		}else if(DeviceInfo.CONFIG_SKIN_TYPE == 1){
			holder.name.setTextColor(context.getResources().getColor(R.color.white));
		}
		String name = mData.get(position).get("name");
		holder.name.setText(name);

		// Both icons are hidden on every bind, so a recycled row never shows them.
		holder.im_discuss_company.setVisibility(View.GONE);
		holder.meeting_disscuss_company.setVisibility(View.GONE);

		return convertView;
	}
}
