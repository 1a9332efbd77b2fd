/*
 * Keeps two static maps under one class lock: group members keyed by number, and map overlay items
 * keyed by their snippet, which updateItem sets to the member's number. reCalcMember compares an
 * incoming member list with the stored members and marks which changed. updateItem then removes
 * overlay items whose numbers are no longer in the list and rebuilds the items of marked members,
 * so reCalcMember must run first for the marks to match the list.
 */
package com.ralrebex.sipua.baiduMap;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dratevan.tools.MyLog;

public class MapMemberManager {
	/**
	 * Member number to member; these numbers decide which overlay items updateItem treats as
	 * deleted.
	 */
	private static HashMap<String, GroupMember> overLayData = new HashMap<String, GroupMember>();
	/**
	 * Snippet, that is member number, to the item currently on the overlay.
	 */
	private static Map<String, OverlayItem> mMap = new HashMap<String, OverlayItem>();

	public static synchronized boolean addMember(GroupMember m) {
			boolean result = false;
			// Null members and members with an empty number are refused with false; a repeated
			// number replaces the stored member.
			if (null != m) {
				String num = m.getNum();
				if (!TextUtils.isEmpty(num)) {
					overLayData.put(num, m);
					result = true;
				}
			}
			return result;
	}

	public static synchronized void clear() {
		if (overLayData != null) {
			overLayData.clear();
		}
		if (mMap != null) {
			mMap.clear();
		}
	}

	public static synchronized boolean remove(GroupMember m) {
			boolean result = false;
			// m must not be null, since its number is read without a check.
			if (null != overLayData.get(m.getNum())) {
				overLayData.remove(m.getNum());
				result = true;
			}
			return result;
	}

	public static synchronized void reCalcMember(List<GroupMember> list, String speaking, String callee) {
		for (GroupMember m : list) {
			GroupMember tm = overLayData.get(m.getNum());
			if (tm != null) {
				// An unknown number, or a member for which equalsMember reports a difference, is
				// stored and marked for update; an unchanged one is marked not to redraw and the
				// stored member is kept.
				if (!tm.equalsMember(m, speaking, tm, callee)) {
					m.setNendUpdate(true);
					overLayData.put(m.getNum(), m);
				} else {
					m.setNendUpdate(false);
				}
			} else {
				m.setNendUpdate(true);
				overLayData.put(m.getNum(), m);
			}
		}
	}

	/**
	 * Returns stored numbers absent from mList: stored {A, B, C} with list {A, C} gives [B]. Each
	 * stored number is checked against the whole list.
	 */
	public static synchronized List<String> getAlldeletedItemNums(List<GroupMember> mList) {
		List<String> itemList = new ArrayList<String>();
		if(overLayData.size() > 0){
			for (String num : overLayData.keySet()) {
					boolean flag = false;
					for (GroupMember m : mList) {
						if (num.equals(m.getNum())) {
							flag = true;
						}
					}
					if (!flag) {
						itemList.add(num);
					}
			}
		}
		return itemList;
	}

	public static synchronized HashMap<String, GroupMember> getMemberMap() {
			// Returns the live map, not a copy, so changes through it act on the shared state.
			return overLayData;
	}

	private static synchronized boolean addOverlayItem(OverlayItem item) {
		mMap.put(item.getSnippet(), item);
		return true;
	}

	public static synchronized boolean updateItem(Context context, LocationOverlayDemo.MyOverlay overLay, List<GroupMember> memberList, String speaking, MapView mMapView) {
		List<String> deletedItem = getAlldeletedItemNums(memberList);
		if (deletedItem.size() > 0) {
			for (String deleteNum : deletedItem) {
				// A deleted number with no held item is skipped; a failure while removing one is
				// printed and the loop goes on.
				OverlayItem temItem = mMap.get(deleteNum);
				if (temItem != null) {
					try {
						MyLog.e("MapMemberManager", "item = " + temItem.toString());
						overLay.removeItem(temItem);
						mMap.remove(deleteNum);
						if (mMapView != null) {
							mMapView.refresh();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		for (GroupMember member : memberList) {
			MyLog.e("MapMemberManager", "member.isNendUpdate() = " + member.isNendUpdate());
			if (member.isNendUpdate()) {
				// The old item for this number is removed before the new one is added, so this
				// path leaves one item per number.
				OverlayItem mItem = mMap.get(member.getNum());
				if (mItem != null) {
					try {
						overLay.removeItem(mItem);
						mMap.remove(member.getNum());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				OverlayItem item = new OverlayItem(member.getGeo(), member.getTime() + "\n" + member.getName(), member.getNum());
				if (!member.isOnline()) {
					item.setMarker(SipUAApp.mContext.getResources().getDrawable(R.drawable.icon_notonline));
					member.setIcon(1);
				}
				// This check runs after the offline one, so an offline member who is speaking ends
				// with the talkback marker and icon 2.
				if (speaking != null) {
					if (member.getNum().equals(speaking)) {
						item.setMarker(SipUAApp.mContext.getResources().getDrawable(R.drawable.icon_talkback));
						member.setIcon(2);
					}
				}
				overLayData.put(member.getNum(), member);
				overLay.addItem(item);
				MapMemberManager.addOverlayItem(item);
			}
		}
		return true;
	}

	public static synchronized OverlayItem getItem(String key) {
		return mMap.get(key);
	}

	public static synchronized void andItem(LocationOverlayDemo.MyOverlay overLay, OverlayItem item) {
		// Replaces only an item already held under the same snippet; an unknown item is ignored.
		OverlayItem mItem = mMap.get(item.getSnippet());
		if (mItem != null) {
			overLay.updateItem(item);
			mMap.put(item.getSnippet(), item);
		}
	}
	
	public static synchronized GroupMember getGroupMember(String key){
		return overLayData.get(key);
	}

}
