/*
 * Binds a list of CallHistoryBean rows to the z106w_call_history_list_item layout, where each row
 * shows a label, the call time and an icon. setData has to run before any row is drawn, and
 * getCount reports zero until it does. The label comes from the systemcontacts map when the number
 * is a key there, otherwise from the bean's name or its number. For calltype 2 rows the label can
 * later be replaced from resultMap, or from the contact of the participant who is not the
 * logged-in user. The icon's drawable set is chosen by calltype, and the variant within it by the
 * bean's own type of 1, 2 or 3.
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
import com.ralrebex.sipua.z106w.bean.CallHistoryBean;

import java.util.HashMap;
import java.util.List;

public class CallHistoryDataAdapter extends BaseAdapter {

	private List<CallHistoryBean> list;

	private Context context;

	private int type = 0;

	/**
	 * Optional map from call number to display name, read only for calltype 2 rows; it may stay
	 * null, and getView checks for that before using it.
	 */
	private HashMap<String, String> resultMap;

	/**
	 * Maps a number to a contact name; it is never null once setData has run.
	 */
	private HashMap<String, String> systemcontacts;

	private final static String TAG = "CallHistoryDataAdapter";

	public CallHistoryDataAdapter(Context context, int type) {
		Logger.debug(TAG, "new CallHistoryDataAdapter()");
		this.context = context;
		this.type = type;
	}

	/**
	 * @param list
	 *            the list to set
	 */
	public void setData(List<CallHistoryBean> list, HashMap<String, String> systemcontacts) {
		// Keeps a reference to the caller's list rather than a copy, and triggers no redraw of the
		// list view.
		this.list = list;
		this.systemcontacts = systemcontacts;
		// Replacing null with an empty map lets getView call containsKey without a null check.
		if (this.systemcontacts == null) {
			this.systemcontacts = new HashMap<String, String>();
		}
	}

	/**
	 * Can be called before or after setData, because getView reads the map each time it draws a
	 * calltype 2 row.
	 */
	public void setResultMap(HashMap<String, String> resultMap) {
		this.resultMap = resultMap;
	}

	@Override
	public int getCount() {
		// Returns zero until setData supplies a list, so an adapter attached early draws no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever rows are reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// A row is inflated only when the list view has none to recycle. Its child views are
		// cached in a ViewHolder stored as the view's tag, so a recycled row skips findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.z106w_call_history_list_item, null);
			viewHolder.userInfo = (TextView) convertView.findViewById(R.id.userInfo);
			viewHolder.callTime = (TextView) convertView.findViewById(R.id.callTime);
			viewHolder.userInfoImg = (ImageView) convertView.findViewById(R.id.userInfo_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		CallHistoryBean item = list.get(position);

		// The icon switches below use this per-item value, taken from each bean.
		int type = item.getType();
		// For any calltype but 2, a contact name wins over the bean's own name, and the number is
		// the last resort. Concatenating with an empty string shows a null value as the text
		// "null" rather than throwing.
		if (item.getCalltype()!=2) {
			if (systemcontacts.containsKey(item.getNumber())) {
				viewHolder.userInfo.setText("" + systemcontacts.get(item.getNumber()));
			}else{
				if (TextUtils.isEmpty(item.getName())) {
					viewHolder.userInfo.setText("" + item.getNumber());
				} else {
					viewHolder.userInfo.setText("" + item.getName());
				}
			}
		}else{
			if (TextUtils.isEmpty(item.getName())) {
				viewHolder.userInfo.setText("" + item.getNumber());
			}else{
				viewHolder.userInfo.setText("" + item.getName());
			}
		}
		viewHolder.callTime.setText(item.getCallTime());

		// When the type is outside 1 to 3, no image is set, so a recycled row keeps the icon it
		// had before.
		if (item.getCalltype() == 0) {
			switch (type) {
			// 接收
			case 1:
				viewHolder.userInfoImg.setImageResource(R.drawable.z106w_ip_received_backgroud_selector);
				break;
			// 呼出
			case 2:
				viewHolder.userInfoImg.setImageResource(R.drawable.z106w_ip_dialed_backgroud_selector);
				break;
			// 未接
			case 3:
				viewHolder.userInfoImg.setImageResource(R.drawable.z106w_ip_missed_backgroud_selector);
				break;
			default:
				break;
			}
		} else if (item.getCalltype() == 1) {
			switch (type) {
			// 接收
			case 1:
				viewHolder.userInfoImg.setImageResource(R.drawable.z106w_received_backgroud_selector);
				break;
			// 呼出
			case 2:
				viewHolder.userInfoImg.setImageResource(R.drawable.z106w_dialed_backgroud_selector);
				break;
			// 未接
			case 3:
				viewHolder.userInfoImg.setImageResource(R.drawable.z106w_missed_backgroud_selector);
				break;
			default:
				break;
			}
		} else if (item.getCalltype() == 2) {
			//判断是否可以获取到真实姓名
			if (!TextUtils.isEmpty(item.getCallNumber()) && resultMap != null && !resultMap.isEmpty() && resultMap.containsKey(item.getCallNumber())){
				viewHolder.userInfo.setText(""+resultMap.get(item.getCallNumber()));
			}
			// Three or more comma-separated numbers count as a larger group; for example, "a,b,c"
			// gives length 3. The person icon set first stays only for a type outside 1 to 3,
			// because the switch below replaces it.
			String[] numArray = item.getNumber().split(",");
			if (numArray.length > 2) {
				viewHolder.userInfoImg.setImageResource(R.drawable.z106w_call_history_person_selector);
				switch (type) {
				// 接收
				case 1:
					viewHolder.userInfoImg.setImageResource(R.drawable.z106w_grp_received_backgroud_selector);
					break;
				// 呼出
				case 2:
					viewHolder.userInfoImg.setImageResource(R.drawable.z106w_grp_dialed_backgroud_selector);
					break;
				// 未接
				case 3:
					viewHolder.userInfoImg.setImageResource(R.drawable.z106w_grp_missed_backgroud_selector);
					break;
				default:
					break;
				}
			} else {
				String callnumber = null;
				String[] callNumArray = item.getNumber().split(",");
				// Keeps the last entry that differs from the user name. For example, "1001,1002"
				// with user 1001 leaves 1002; if every entry matches, callnumber stays null and
				// the label is unchanged.
				for (int i = 0; i < callNumArray.length; i++) {
					if (!callNumArray[i].equals(Settings.getUserName())) {
						callnumber = callNumArray[i];
					}
				}
				// A contact name for that participant replaces any earlier label, including one
				// taken from resultMap.
				if (!TextUtils.isEmpty(callnumber)) {
					if (systemcontacts.containsKey(callnumber)) {
						viewHolder.userInfo.setText("" + systemcontacts.get(callnumber));
					}
				}

				switch (type) {
				// 接收
				case 1:
					viewHolder.userInfoImg.setImageResource(R.drawable.z106w_grp_received_backgroud_selector);
					break;
				// 呼出
				case 2:
					viewHolder.userInfoImg.setImageResource(R.drawable.z106w_grp_dialed_backgroud_selector);
					break;
				// 未接
				case 3:
					viewHolder.userInfoImg.setImageResource(R.drawable.z106w_grp_missed_backgroud_selector);
					break;
				default:
					break;
				}
			}
		} else if (item.getCalltype() == 3) {
			switch (type) {
			// 接收
			case 1:
				viewHolder.userInfoImg.setImageResource(R.drawable.z106w_video_call_received_backgroud_selector);
				break;
			// 呼出
			case 2:
				viewHolder.userInfoImg.setImageResource(R.drawable.z106w_video_call_dialed_backgroud_selector);
				break;
			// 未接
			case 3:
				viewHolder.userInfoImg.setImageResource(R.drawable.z106w_video_call_missed_backgroud_selector);
				break;
			default:
				break;
			}
		} else if (item.getCalltype() == 4) {
			// Calltypes 4 and 5 use the same two drawables in swapped roles, and types 1 and 3
			// share the same drawable.
			switch (type) {
			// 接收或未接
			case 1:
			case 3:
				viewHolder.userInfoImg.setImageResource(R.drawable.z106w_video_view_backgroud_selector);
				break;
			// 呼出
			case 2:
				viewHolder.userInfoImg.setImageResource(R.drawable.z106w_video_upload_backgroud_selector);
				break;
			default:
				break;
			}
		} else if (item.getCalltype() == 5) {
			switch (type) {
			// 接收或未接
			case 1:
			case 3:
				viewHolder.userInfoImg.setImageResource(R.drawable.z106w_video_upload_backgroud_selector);
				break;
			// 呼出
			case 2:
				viewHolder.userInfoImg.setImageResource(R.drawable.z106w_video_view_backgroud_selector);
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
