/*
 * Binds grouped call records to list rows, each showing a label with an optional repeat count, a
 * call time and an icon. setData supplies the records plus two maps keyed by number: one of
 * contact names and one of fallback labels. getView reads both maps for every row. The label is
 * picked from contacts, then the record's name, then its number, and for calltype 2 it is picked
 * again from the group's call number. The icon depends on the pair of calltype and type.
 */
package com.ralrebex.sipua.z106w.service;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.z106w.bean.CallRecordBean;
import com.ralrebex.sipua.z106w.bean.CallRecordNumberBean;

import java.util.HashMap;
import java.util.List;

public class CallRecordNumberGroupAdapter extends BaseAdapter {
	
	private static final String TAG= "CallRecordNumberGroupAdapter";
	
	private Context context;
	private List<CallRecordNumberBean> list;
	private HashMap<String, String> systemcontacts;
	private HashMap<String, String> resultMap;
	
	public CallRecordNumberGroupAdapter(Context context){
		Logger.debug(TAG, "new CallRecordNumberGroupAdapter()");
		this.context = context;
	}

	
	
	/**
	 * The data is replaced wholesale and nothing here triggers a refresh. A null contacts map
	 * becomes an empty one so the containsKey lookups in getView work, while resultMap is stored
	 * exactly as given.
	 */
	public void setData(List<CallRecordNumberBean> list,HashMap<String, String> systemcontontacts,HashMap<String, String> resultMap) {
		this.list = list;
		systemcontacts = systemcontontacts;
		this.resultMap = resultMap;
		if(systemcontacts==null){
			systemcontacts = new HashMap<String, String>();
		}
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested before setData has run.
		return  list != null ? list.size() : 0;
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
		CallRecordNumberGroupAdapter.ViewHolder holder;
		// A row is inflated only when there is no recycled view. A recycled row carries its
		// ViewHolder in its tag, so the findViewById lookups happen once per inflated row.
		if(convertView == null){
			holder = new CallRecordNumberGroupAdapter.ViewHolder();
			// Inflated without a parent, so layout parameters declared on the root of
			// call_record_item are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.call_record_item, null);
			
			holder.userInfo = (TextView) convertView.findViewById(R.id.userInfo);
			holder.callTime = (TextView) convertView.findViewById(R.id.callTime);
			holder.userInfoImg = (ImageView) convertView.findViewById(R.id.userInfoImg);
			convertView.setTag(holder);
		}else{
			holder = (CallRecordNumberGroupAdapter.ViewHolder) convertView.getTag();
		}
		
		CallRecordNumberBean mCallRecordNumberBean = list.get(position);
		CallRecordBean mCallRecordBean =  mCallRecordNumberBean.getCallRecordBean();
		int count = mCallRecordNumberBean.getCount();
		// A count of 3 gives " (3)", while a count of 1 or less adds nothing.
		String countString = "";
		if (count > 1) {
			countString = " (" + count + ")";
		}
		
		// The contacts name wins for every calltype except 2. Otherwise the record's own name is
		// used, and the bare number if that name is empty. For calltype 2 this text is overwritten
		// further down.
		if (systemcontacts.containsKey(mCallRecordBean.getNumber()) && mCallRecordBean.getCalltype() != 2) {
			holder.userInfo.setText(systemcontacts.get(mCallRecordBean.getNumber()) + countString);
		} else {
			if (TextUtils.isEmpty(mCallRecordBean.getName())) {
				holder.userInfo.setText(mCallRecordBean.getNumber() + countString);
			} else {
				holder.userInfo.setText(mCallRecordBean.getName() + countString);
			}
		}
		
		holder.callTime.setText(mCallRecordBean.getCallTime());
		// Each branch maps type 1, 2 or 3 to an icon. Any other type, or a calltype outside 0 to
		// 5, sets no icon, so the ImageView keeps whatever it showed before.
		if(mCallRecordBean.getCalltype() == 0){
			switch (mCallRecordBean.getType()) {
			case 1:
				holder.userInfoImg.setImageResource(R.drawable.z106w_ip_received_backgroud_selector25);
				break;
			case 2:
				holder.userInfoImg.setImageResource(R.drawable.z106w_ip_dialed_backgroud_selector25);
				break;
			case 3:
				holder.userInfoImg.setImageResource(R.drawable.z106w_ip_missed_backgroud_selector25);
				break;
			default:
				break;
			}
		}else if(mCallRecordBean.getCalltype() == 1){
			switch (mCallRecordBean.getType()) {
			case 1:
				holder.userInfoImg.setImageResource(R.drawable.z106w_received_backgroud_selector25);
				break;
			case 2:
				holder.userInfoImg.setImageResource(R.drawable.z106w_dialed_backgroud_selector25);
				break;
			case 3:
				holder.userInfoImg.setImageResource(R.drawable.z106w_missed_backgroud_selector25);
				break;
			default:
				break;
			}			
		}else if(mCallRecordBean.getCalltype() == 2){
			// Calltype 2 labels the row from the group's call number, not the record's number: the
			// contacts name if present, else the resultMap entry, else the number itself.
			String number = mCallRecordNumberBean.getCallNumber();
			// "a,b,c" splits into 3 parts and takes this branch, while "a,b" splits into 2 and
			// goes to the else branch.
			if(mCallRecordBean.getNumber().split(",").length>2){ //为群组通话时
				
				// The type switch below overwrites this icon for types 1 to 3, so it stays only
				// for other types.
				holder.userInfoImg.setImageResource(R.drawable.z106w_call_history_person_selector25);
				if (!TextUtils.isEmpty(number) && systemcontacts.containsKey(number)) {
					holder.userInfo.setText(systemcontacts.get(number) + countString);
				} else {
					holder.userInfo.setText((resultMap.containsKey(number) ? resultMap.get(number) : number) + countString);
				}
				
				switch (mCallRecordBean.getType()) {
				case 1:
					holder.userInfoImg.setImageResource(R.drawable.z106w_grp_received_backgroud_selector25);	
					break;
				case 2:
					holder.userInfoImg.setImageResource(R.drawable.z106w_grp_dialed_backgroud_selector25);
					break;
				case 3:
					holder.userInfoImg.setImageResource(R.drawable.z106w_grp_missed_backgroud_selector25);
					break;
				default:
					break;
				}				
				
			}else{//为单人通话时
				
				if (!TextUtils.isEmpty(number) && systemcontacts.containsKey(number)) {
					holder.userInfo.setText(systemcontacts.get(number) + countString);
				} else {
					holder.userInfo.setText((resultMap.containsKey(number) ? resultMap.get(number) : number) + countString);
				}
				// Uses the same three icons as the multi-number branch; the two branches differ
				// only in the person icon set there.
				switch (mCallRecordBean.getType()) {
		
				case 1:
					holder.userInfoImg.setImageResource(R.drawable.z106w_grp_received_backgroud_selector25);
					break;
				case 2:
					holder.userInfoImg.setImageResource(R.drawable.z106w_grp_dialed_backgroud_selector25);
					break;
				case 3:
					holder.userInfoImg.setImageResource(R.drawable.z106w_grp_missed_backgroud_selector25);
					break;
				default:
					break;
				}			
			}
		
		}else if(mCallRecordBean.getCalltype() == 3){
			switch (mCallRecordBean.getType()) {
			case 1:
				holder.userInfoImg.setImageResource(R.drawable.z106w_video_call_received_backgroud_selector25);
				break;
			case 2:
				holder.userInfoImg.setImageResource(R.drawable.z106w_video_call_dialed_backgroud_selector25);
				break;
			case 3:
				holder.userInfoImg.setImageResource(R.drawable.z106w_video_call_missed_backgroud_selector25);
				break;
			default:
				break;
			}
		}else if(mCallRecordBean.getCalltype() == 4){
			// Case 1 has no break and falls through, so types 1 and 3 share one icon.
			switch (mCallRecordBean.getType()) {
			case 1:

			case 3:
				holder.userInfoImg.setImageResource(R.drawable.z106w_video_view_backgroud_selector25);
				break;
			
			case 2:
				holder.userInfoImg.setImageResource(R.drawable.z106w_video_upload_backgroud_selector25);
				break;
			
			default:
				break;
			}
		}else if(mCallRecordBean.getCalltype() == 5){
			// Mirrors calltype 4 with the two icons swapped: types 1 and 3 get the upload icon and
			// type 2 the view icon.
			switch (mCallRecordBean.getType()) {
			case 1:

			case 3:
				holder.userInfoImg.setImageResource(R.drawable.z106w_video_upload_backgroud_selector25);
				break;
			
			case 2:
				holder.userInfoImg.setImageResource(R.drawable.z106w_video_view_backgroud_selector25);
				break;
			
			default:
				break;
			}
		}
		return convertView;
	}
	
	/**
	 * Holds a row's three views in its tag so recycled rows skip the lookups.
	 */
	private static class ViewHolder {
		private TextView userInfo;
		private TextView callTime;
		private ImageView userInfoImg;
	}
	
}
