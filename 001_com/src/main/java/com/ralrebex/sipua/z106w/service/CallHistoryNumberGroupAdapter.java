/*
 * Binds grouped call records to the z106w_call_history_list_item layout, where each
 * CallRecordNumberBean wraps one CallRecordBean and a repeat count. setData supplies the list and
 * both name maps in a single call. getView builds a label, appends the count when it is above one,
 * shows the call time and picks an icon by calltype and by this adapter's type. Names are looked
 * up in systemcontacts first, then in resultMap for calltype 2 rows, and most paths shorten them
 * with Tools.getSubstrName. The icon variant follows the single type given to the constructor, so
 * every row draws from the same variant.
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
import com.ralrebex.utils.Tools;

import java.util.HashMap;
import java.util.List;

public class CallHistoryNumberGroupAdapter extends BaseAdapter {

	private List<CallRecordNumberBean> list;

	private Context context;

	/**
	 * Set once by the constructor. Values 1, 2 and 3 select the received, dialed and missed
	 * drawables for every row, and any other value leaves the icon unset.
	 */
	private int type = 0;

	/**
	 * Maps a call number to a display name for calltype 2 rows; getView calls containsKey on it
	 * for those rows, so it has to be non-null whenever such rows exist.
	 */
	private HashMap<String, String> resultMap;

	/**
	 * Never null after setData, because a null argument is replaced by an empty map.
	 */
	private HashMap<String, String> systemcontacts;

	private final static String TAG = "CallHistoryNumberGroupAdapter";

	public CallHistoryNumberGroupAdapter(Context context, int type) {
		Logger.debug(TAG, "new CallHistoryNumberGroupAdapter()");
		this.context = context;
		this.type = type;
	}

	/**
	 * @param list
	 *            the list to set
	 */
	public void setData(List<CallRecordNumberBean> list, HashMap<String, String> systemcontacts,
			HashMap<String, String> resultMap) {
		// Keeps references to the caller's list and maps rather than copies, and triggers no
		// redraw.
		this.list = list;
		this.systemcontacts = systemcontacts;
		this.resultMap = resultMap;
		if (this.systemcontacts == null) {
			this.systemcontacts = new HashMap<String, String>();
		}
	}

	@Override
	public int getCount() {
		// Returns zero until setData supplies a list.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.z106w_call_history_list_item, null);
			viewHolder.userInfo = (TextView) convertView.findViewById(R.id.userInfo);
			viewHolder.callTime = (TextView) convertView.findViewById(R.id.callTime);
			viewHolder.userInfoImg = (ImageView) convertView.findViewById(R.id.userInfo_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		CallRecordNumberBean callRecordNumberBean = list.get(position);
		CallRecordBean item = callRecordNumberBean.getCallRecordBean();

		// For example, a count of 3 gives the suffix " (3)" after the name, while a count of 1 or
		// less leaves the label bare.
		int count = callRecordNumberBean.getCount();
		String cStr = "";
		if (count > 1) {
			cStr = " (" + count + ")";
		}
		// The order is contact name, then bean name, then number, each shortened by
		// Tools.getSubstrName; calltype 2 skips the contacts lookup here and replaces the label
		// further down.
		if (item.getCalltype() != 2) {
			if (systemcontacts.containsKey(item.getNumber())) {
				viewHolder.userInfo.setText(Tools.getSubstrName(systemcontacts.get(item.getNumber())) + cStr);
			} else {
				if (TextUtils.isEmpty(item.getName())) {
					viewHolder.userInfo.setText(Tools.getSubstrName(item.getNumber()) + cStr);
				} else {
					viewHolder.userInfo.setText(Tools.getSubstrName(item.getName()) + cStr);
				}
			}
		} else {
			if (TextUtils.isEmpty(item.getName())) {
				viewHolder.userInfo.setText(Tools.getSubstrName(item.getNumber()) + cStr);
			} else {
				viewHolder.userInfo.setText(Tools.getSubstrName(item.getName()) + cStr);
			}
		}
		viewHolder.callTime.setText(item.getCallTime());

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
			// For calltype 1 the label is set again from the same sources but without
			// Tools.getSubstrName, so the row shows the untrimmed name plus the count.
			if (item.getCalltype() != 2) {
				if (systemcontacts.containsKey(item.getNumber())) {
					viewHolder.userInfo.setText(systemcontacts.get(item.getNumber()) + cStr);
				} else {
					if (TextUtils.isEmpty(item.getName())) {
						viewHolder.userInfo.setText(item.getNumber() + cStr);
					} else {
						viewHolder.userInfo.setText(item.getName() + cStr);
					}
				}
			} else {
				if (TextUtils.isEmpty(item.getName())) {
					viewHolder.userInfo.setText(item.getNumber() + cStr);
				} else {
					viewHolder.userInfo.setText(item.getName() + cStr);
				}
			}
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
			// The number used for naming comes from the grouping bean rather than being parsed
			// from the record's comma-separated list.
			String callnumber = callRecordNumberBean.getCallNumber();
			// Three or more entries count as a larger group; the person icon stays only for a type
			// outside 1 to 3, since the switch below replaces it. Both branches name the row the
			// same way.
			String[] numArray = item.getNumber().split(",");
			if (numArray.length > 2) {
				viewHolder.userInfoImg.setImageResource(R.drawable.z106w_call_history_person_selector);

				// The name order is systemcontacts, then resultMap, then the raw call number, each
				// shortened and followed by the count suffix. An empty callnumber skips the
				// contacts lookup.
				if (!TextUtils.isEmpty(callnumber) && systemcontacts.containsKey(callnumber)) {
					viewHolder.userInfo.setText(Tools.getSubstrName(systemcontacts.get(callnumber)) + cStr);
				} else {
					viewHolder.userInfo.setText(resultMap.containsKey(callnumber)
							? Tools.getSubstrName(resultMap.get(callnumber)) + cStr
							: Tools.getSubstrName(callnumber) + cStr);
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
			} else {
				if (!TextUtils.isEmpty(callnumber) && systemcontacts.containsKey(callnumber)) {
					viewHolder.userInfo.setText(Tools.getSubstrName(systemcontacts.get(callnumber)) + cStr);
				} else {
					viewHolder.userInfo.setText(resultMap.containsKey(callnumber)
							? Tools.getSubstrName(resultMap.get(callnumber)) + cStr
							: Tools.getSubstrName(callnumber) + cStr);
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
			// Calltypes 4 and 5 swap the view and upload drawables, and types 1 and 3 share the
			// same drawable.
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
