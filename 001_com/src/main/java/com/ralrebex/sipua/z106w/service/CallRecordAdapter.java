/*
 * Binds CallRecordBean rows to the call_record_item layout using the drawable variants whose names
 * end in 25. Each row's icon follows the record's own type, so a single list can mix received,
 * dialed and missed entries. setData supplies the records and the contact map, and has to run
 * before any row is drawn. The label prefers a contact name for any calltype other than 2, then
 * the record's name, then its number. Calltype 2 rows with at most two participants are renamed
 * from the contact of the participant who is not the logged-in user.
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
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.z106w.bean.CallRecordBean;

import java.util.HashMap;
import java.util.List;

public class CallRecordAdapter extends BaseAdapter {

	private List<CallRecordBean> list;

	private Context context;

	/**
	 * Number-to-name map, replaced by an empty map when setData receives null.
	 */
	private HashMap<String, String> systemcontacts;

	private final static String TAG = "CallRecordAdapter";

	public CallRecordAdapter(Context context) {
		Logger.debug(TAG, "new CallHistoryDataAdapter()");
		this.context = context;
	}

	/**
	 * Keeps a reference to the caller's list rather than a copy, and triggers no redraw.
	 */
	public void setData(List<CallRecordBean> list, HashMap<String, String> systemcontacts) {
		this.list = list;
		this.systemcontacts = systemcontacts;
		if (this.systemcontacts == null) {
			this.systemcontacts = new HashMap<String, String>();
		}
	}

	@Override
	public int getCount() {
		// Returns zero until setData supplies a list, so no rows are drawn before then.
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
		final ViewHolder viewHolder;
		// Inflates a row only when there is none to recycle, and caches its child views in the
		// ViewHolder stored as the view's tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(R.layout.call_record_item, null);

			viewHolder.userInfo = (TextView) convertView.findViewById(R.id.userInfo);
			viewHolder.callTime = (TextView) convertView.findViewById(R.id.callTime);
			viewHolder.userInfoImg = (ImageView) convertView.findViewById(R.id.userInfoImg);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		CallRecordBean item = list.get(position);
		// A contact name is used only when the number is a key in the map and the calltype is not
		// 2; otherwise the bean's name is shown, or its number when the name is empty.
		if (systemcontacts.containsKey(item.getNumber()) && item.getCalltype() != 2) {
			viewHolder.userInfo.setText("" + systemcontacts.get(item.getNumber()));
		} else {
			if (TextUtils.isEmpty(item.getName())) {
				viewHolder.userInfo.setText("" + item.getNumber());
			} else {
				viewHolder.userInfo.setText("" + item.getName());
			}
		}
		viewHolder.callTime.setText(item.getCallTime());

		if (item.getCalltype() == 0) {
			// The drawable set is chosen by calltype and the variant by the record's type 1, 2 or
			// 3. Any other type leaves the image view unchanged, so a recycled row keeps its old
			// icon.
			switch (item.getType()) {
			// 接收
			case 1:
				viewHolder.userInfoImg.setImageResource(R.drawable.z106w_ip_received_backgroud_selector25);
				break;
			// 呼出
			case 2:
				viewHolder.userInfoImg.setImageResource(R.drawable.z106w_ip_dialed_backgroud_selector25);
				break;
			// 未接
			case 3:
				viewHolder.userInfoImg.setImageResource(R.drawable.z106w_ip_missed_backgroud_selector25);
				break;
			default:
				break;
			}
		} else if (item.getCalltype() == 1) {
			switch (item.getType()) {
			// 接收
			case 1:
				viewHolder.userInfoImg.setImageResource(R.drawable.z106w_received_backgroud_selector25);
				break;
			// 呼出
			case 2:
				viewHolder.userInfoImg.setImageResource(R.drawable.z106w_dialed_backgroud_selector25);
				break;
			// 未接
			case 3:
				viewHolder.userInfoImg.setImageResource(R.drawable.z106w_missed_backgroud_selector25);
				break;
			default:
				break;
			}
		} else if (item.getCalltype() == 2) {
			String[] numArray = item.getNumber().split(",");
			// With three or more comma-separated numbers, the row gets the person icon whatever
			// its type, and the label stays as set above.
			if (numArray.length > 2) {
				viewHolder.userInfoImg.setImageResource(R.drawable.z106w_call_history_person_selector25);
			} else {
				String callnumber = null;
				String[] callNumArray = item.getNumber().split(",");
				// Keeps the last entry that differs from Settings.getUserName(); for example,
				// "2001,2002" with user 2002 gives 2001. If every entry matches, callnumber stays
				// null, which HashMap.containsKey accepts.
				for (int i = 0; i < callNumArray.length; i++) {
					if (!callNumArray[i].equals(Settings.getUserName())) {
						callnumber = callNumArray[i];
					}
				}
				if (systemcontacts.containsKey(callnumber) && !TextUtils.isEmpty(callnumber)) {
					viewHolder.userInfo.setText("" + systemcontacts.get(callnumber));
				}
				switch (item.getType()) {
				// 接收
				case 1:
					viewHolder.userInfoImg.setImageResource(R.drawable.z106w_grp_received_backgroud_selector25);
					break;
				// 呼出
				case 2:
					viewHolder.userInfoImg.setImageResource(R.drawable.z106w_grp_dialed_backgroud_selector25);
					break;
				// 未接
				case 3:
					viewHolder.userInfoImg.setImageResource(R.drawable.z106w_grp_missed_backgroud_selector25);
					break;
				default:
					break;
				}
			}
		} else if (item.getCalltype() == 3) {
			switch (item.getType()) {
			// 接收
			case 1:
				viewHolder.userInfoImg.setImageResource(R.drawable.z106w_video_call_received_backgroud_selector25);
				break;
			// 呼出
			case 2:
				viewHolder.userInfoImg.setImageResource(R.drawable.z106w_video_call_dialed_backgroud_selector25);
				break;
			// 未接
			case 3:
				viewHolder.userInfoImg.setImageResource(R.drawable.z106w_video_call_missed_backgroud_selector25);
				break;
			default:
				break;
			}
		} else if (item.getCalltype() == 4) {
			// Calltypes 4 and 5 swap the view and upload drawables, and types 1 and 3 share the
			// same drawable.
			switch (item.getType()) {
			// 接收或未接
			case 1:
			case 3:
				viewHolder.userInfoImg.setImageResource(R.drawable.z106w_video_view_backgroud_selector25);
				break;
			// 呼出
			case 2:
				viewHolder.userInfoImg.setImageResource(R.drawable.z106w_video_upload_backgroud_selector25);
				break;
			default:
				break;
			}
		} else if (item.getCalltype() == 5) {
			switch (item.getType()) {
			// 接收或未接
			case 1:
			case 3:
				viewHolder.userInfoImg.setImageResource(R.drawable.z106w_video_upload_backgroud_selector25);
				break;
			// 呼出
			case 2:
				viewHolder.userInfoImg.setImageResource(R.drawable.z106w_video_view_backgroud_selector25);
				break;
			default:
				break;
			}
		}
		return convertView;
	}

	/**
	 * Holds a row's child views so that each inflated row looks them up only once.
	 */
	private static class ViewHolder {

		private TextView userInfo;
		private TextView callTime;
		private ImageView userInfoImg;

	}

}
