/*
 * Lists permanent and custom talk groups with their members in an expandable list and opens
 * location screens from it. A child click opens one member's location, and a double click on a
 * group header opens a radar view for the whole group. Group data is built off the UI thread by
 * getAllMember1 and passed to editorHandler as GET_DATA, which rebuilds the adapter. The database
 * observer repeats that rebuild on GET_ALL_TEAMS. Member states in permanent groups are replaced
 * by states from the address-book team members collected in dataState. A location client runs
 * while the activity lives and stores each fix in static latitude and longitude.
 */
package com.ralrebex.sipua.t190.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MyLocationData;
import com.ralrebex.addressbook.AddressBookSync;
import com.ralrebex.addressbook.ContactInfo;
import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.addressbook.DataBaseService.ChangedEvent;
import com.ralrebex.addressbook.DataBaseService.ChangedType;
import com.ralrebex.customgroup.CustomGroup;
import com.ralrebex.customgroup.GroupMember;
import com.ralrebex.sipua.PttGrp;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.config.AppConfigManager;
import com.ralrebex.sipua.common.log.Logger;
import com.ralrebex.sipua.t190.util.PinYin;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.lowsdk.GroupListUtil;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.Zed3Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.dratevan.tools.GroupListInfo;
import org.dratevan.tools.MyLog;

public class LocationGroupActivity extends BasicInjectKeyEventActivity
		implements java.util.Observer {

	private static final String TAG = LocationGroupActivity.class
			.getSimpleName();

	ExpandableListView ExlistView;
	LocationGroupAdapter Exadapter;

	Handler handlerClick = new Handler();
	/**
	 * Counts header clicks inside the current 300 ms window; it is reset to 0 by the first delayed
	 * runnable that fires.
	 */
	int clickNum = 0;
	private boolean isClicked = false;
	private boolean isDoubleClicked = false;

	int selectIndex = 0;

	/**
	 * The list exactly as delivered by the last GET_DATA message.
	 */
	List<DataTitle> sourceResult = new ArrayList<DataTitle>();

	/**
	 * The copy the adapter displays; a double click indexes into it by group position, so it must
	 * stay in step with the adapter.
	 */
	List<DataTitle> result = new ArrayList<DataTitle>();

	List<GroupMember> allMember;

	private boolean editTextHasFocus = true;

	private boolean flag = false;

	int num = 0;

	/**
	 * Overwritten by every location callback and readable by any class; both stay 0.0 until the
	 * first fix arrives.
	 */
	public static double latitude;
	public static double longitude;

	/*---------定位模式----start-----*/
	LocationClient mLocClient;
	public MyLocationListener myListener = new MyLocationListener();

	/*-------定位模式-----end-----*/
	
	private DataBaseService dbService;

	/**
	 * Flat list of every member of every address-book team, refilled on each getAllMember1 call
	 * and used to override permanent-group member states.
	 */
	List<GroupMember> dataState = new ArrayList<GroupMember>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBasicTitle(R.string.location_title);
		// Without map support the activity shows a toast and finishes before any layout, observer
		// or location client exists, which is why the destroy hook checks for nulls.
		if (!DeviceInfo.CONFIG_SUPPORT_PTTMAP) {
			MyLog.e("ContactsLocationActivity", "ContactsLocationActivity:2");
			Toast.makeText(
					this,
					SipUAApp.appContext.getResources().getString(
							R.string.location_hint_error),
					Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		this.setContentView(R.layout.lite_location_group_layout);
		dbService = DataBaseService.getInstance();
		// The observer is registered before the first load, so a team change arriving during the
		// load triggers another rebuild.
		dbService.addObserver(this);
		initView();

		AddressBookSync.getInstance().startSync();

		// The database and group reads run on a worker thread; only the handler touches the views.
		new Thread(new Runnable() {
			public void run() {
				List<DataTitle> allMember = getAllMember1();
				Message msg = Message.obtain();
				msg.what = GET_DATA;
				msg.obj = allMember;
				editorHandler.sendMessage(msg);
			}
		}).start();

		// The location client is started here and stopped in onActivityDestroy.
		mLocClient = new LocationClient(this);

		mLocClient.registerLocationListener(myListener);
		mLocClient.start();
	}

	private static final int GET_DATA = 0;// 获取数据

	/**
	 * Builds one title per address-book team, named after the team and holding that team's members
	 * read from the database.
	 */
	public List<DataTitle> getAllMember() {
		List<DataTitle> mData = new ArrayList<DataTitle>();
		List<ContactInfo> allMemberInfos = DataBaseService.getInstance()
				.getAllTeams();
		MyLog.e("jdoe", "allMemberInfos="+allMemberInfos.toString());
		for (int i = 0; i < allMemberInfos.size(); i++) {
			DataTitle t = new DataTitle(allMemberInfos.get(i).getName());
			t.addItem(DataBaseService.getInstance().getMembers(
					allMemberInfos.get(i).getId()));
			mData.add(t);
		}
		return mData;
	}

	/**
	 * Synchronized because both the loader thread and observer callbacks call it, and each call
	 * clears and refills the shared dataState. dataState must be filled before any children are
	 * built, because getPermanentChildrenData reads it.
	 */
	public synchronized List<DataTitle> getAllMember1() {
		List<DataTitle> mData1 = new ArrayList<DataTitle>();
		List<ContactInfo> allTeams = DataBaseService.getInstance()
				.getAllTeams();
		List<DataTitle> mData = new ArrayList<DataTitle>();

		List<Map<String, String>> groupList = getPermanentData(
				GroupListUtil.getFixGroupListsMap(), Receiver.getInstance()
						.getCustomGroups());
		dataState.clear();
		for (int i = 0; i < allTeams.size(); i++) {
			dataState.addAll(DataBaseService.getInstance().getMembers(allTeams.get(i).getId()));
		}
		// Each group map yields one title whose children come from a fresh read of the fixed and
		// custom group maps, matched by the group's ID and type.
		for (int j = 0; j < groupList.size(); j++) {
			Map<String, String> GroupItem = groupList.get(j);
			DataTitle t = new DataTitle(GroupItem.get("curGrp_name"));
			t.addItem(getPermanentChildrenData(
					GroupListUtil.getFixGroupListsMap(), Receiver.getInstance()
							.getCustomGroups(), GroupItem.get("curGrp_ID"),
					GroupItem.get("curGrp_type")));

			mData1.add(t);
		}
		return mData1;
	}

	/**
	 * Builds the member list for one group. Any group_type other than "permanent" is treated as
	 * custom. Permanent groups match a type-0 key by ID; custom groups match by ID and skip null
	 * members. Each child carries groupID as its group number. Any exception returns null rather
	 * than a partial list.
	 */
	private synchronized List<GroupMember> getPermanentChildrenData(
			HashMap<PttGrp, ArrayList<GroupListInfo>> permanentGrpData,
			Map<String, CustomGroup> customGrpData, String groupID,
			String group_type) {

		List<GroupMember> groupMember = null;
		try {

			groupMember = new ArrayList<GroupMember>();
			if (group_type.equals("permanent")) {
				if (!permanentGrpData.isEmpty()) {
					for (Map.Entry<PttGrp, ArrayList<GroupListInfo>> entry : permanentGrpData
							.entrySet()) {
						PttGrp pttGrp = entry.getKey();

						if (pttGrp != null && pttGrp.getType() == 0
								&& pttGrp.getGrpID().equals(groupID)) {
							ArrayList<GroupListInfo> grpMember = entry
									.getValue();
							for (int i = 0; i < grpMember.size(); i++) {
								Logger.debug(TAG,
										"pttGrp.getGrpID() = %s",
										pttGrp.getGrpID());
								GroupMember data = new GroupMember();
								data.setNumber(grpMember.get(i).GrpNum);
								data.setName(grpMember.get(i).GrpName);
								data.setState(grpMember.get(i).GrpState);
								data.setGroupNum(groupID);
								
								groupMember.add(data);
							}
							// For each dataState entry whose number matches a child, that child
							// takes its state, and a later match in dataState overwrites an
							// earlier one. Example: children 101 and 102 with dataState holding
							// 102 in state X leaves 101 unchanged and sets 102 to X.
							for(int i = 0;i<dataState.size();i++){
								for(int j = 0;j<groupMember.size();j++){
									if(dataState.get(i).getNumber().equals(groupMember.get(j).getNumber())){
										
										groupMember.get(j).setState(dataState.get(i).getState());
										
									}
								}
							}

						}
					}
				}

			} else {
				LinkedHashMap<String, CustomGroup> tmpHashMap = new LinkedHashMap<String, CustomGroup>(
						customGrpData);
				if (!tmpHashMap.isEmpty()) {
					for (Map.Entry<String, CustomGroup> entry : tmpHashMap
							.entrySet()) {
						CustomGroup customGrp = entry.getValue();
						if (customGrp.getId().equals(groupID)) {
							for (int i = 0; i < customGrp.getMembers().size(); i++) {
								if (customGrp.getMembers().get(i) != null) {
									GroupMember data = new GroupMember();
									data.setNumber(customGrp.getMembers()
											.get(i).getNumber());
									data.setName(customGrp.getMembers().get(i)
											.getName());
									data.setState(customGrp.getMembers().get(i)
											.getState());
									data.setGroupNum(groupID);
									groupMember.add(data);
								}

							}
						}
					}

				}
			}
		} catch (Exception e) {
			Logger.debug(TAG, "exception = %s", e.getMessage());
			groupMember = null;

		}
		return groupMember;
	}

	/**
	 * Produces one string map per group with keys curGrp_name, curGrp_ID, curGrp_member_count and
	 * curGrp_type. Permanent type-0 groups come first, in HashMap order, which is unspecified.
	 * Custom groups follow in the order of the map given. A null member list counts as "0". On an
	 * exception the groups collected so far are returned.
	 */
	private synchronized List<Map<String, String>> getPermanentData(
			HashMap<PttGrp, ArrayList<GroupListInfo>> permanentGrpData,
			Map<String, CustomGroup> customGrpData) {

		List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();

		try {
			if (!permanentGrpData.isEmpty()) {
				for (Map.Entry<PttGrp, ArrayList<GroupListInfo>> entry : permanentGrpData
						.entrySet()) {
					PttGrp pttGrp = entry.getKey();
					Logger.debug(TAG, "pttGrp = %s",
							pttGrp == null ? "is null" : pttGrp.getType());
					if (pttGrp != null && pttGrp.getType() == 0) {
						ArrayList<GroupListInfo> grpMember = entry.getValue();

						Map<String, String> item = new HashMap<String, String>();
						item.put("curGrp_name", pttGrp.getGrpName());
						item.put("curGrp_ID", pttGrp.getGrpID());
						item.put("curGrp_member_count", ""
								+ (grpMember == null ? 0 : grpMember.size()));
						item.put("curGrp_type", "permanent");
						groupData.add(item);
						Logger.debug(TAG, "permanentGrpData.size = %s",
								groupData.size());

					}
				}
			}

			// The loop runs over a copy, so changes to the source map after the copy is made do
			// not affect this iteration.
			LinkedHashMap<String, CustomGroup> tmpHashMap = new LinkedHashMap<String, CustomGroup>(
					customGrpData);
			if (!tmpHashMap.isEmpty()) {
				for (Map.Entry<String, CustomGroup> entry : tmpHashMap.entrySet()) {
					CustomGroup customGrp = entry.getValue();
					Map<String, String> item = new HashMap<String, String>();
					item.put("curGrp_name", customGrp.getName());
					item.put("curGrp_ID", customGrp.getId());
					item.put("curGrp_member_count", ""
							+ customGrp.getMembers().size());
					item.put("curGrp_type", "custom");
					groupData.add(item);

				}
			}

		} catch (Exception e) {
			Logger.debug(TAG, "exception = %s", e.getMessage());

		}
		return groupData;
	}

	private void initView() {

		ExlistView = (ExpandableListView) findViewById(R.id.expandablelistview_location);
		ExlistView.setGroupIndicator(null);
		ExlistView
				.setOnGroupClickListener(new android.widget.ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, final int groupPosition, long id) {
						// Every click bumps the count and schedules a check 300 ms later. The
						// first check to run reads the count, then removes all pending checks and
						// resets the count, so later checks never run. Example: clicks at 0 and
						// 100 ms give a count of 2 at 300 ms, which is a double click. Clicks at 0
						// and 350 ms are two single clicks.
						clickNum++;
						// a second click within 300 ms counts as a double click
						handlerClick.postDelayed(new Runnable() {

							@Override
							public void run() {
								if (clickNum == 1) {
									Log.d("btn listener:", "btn is clicked!");

								} else if (clickNum == 2
										&& Exadapter.getChildrenCount(groupPosition) > 0) {
									Log.d("btn listener:",
											"btn is doubleClicked!");
									// Child 0 supplies the group number and member number extras,
									// and the whole member list of that group in result is passed
									// as a serializable extra.
									selectIndex = groupPosition;
									GroupMember grpMember = (GroupMember) Exadapter
											.getChild(groupPosition, 0);
									final List<GroupMember> badapter = (List) result
											.get(groupPosition).mList;
									Log.d("btn listener:",
											grpMember.getGroupNum() + "---组号码="
													+ grpMember.getNumber());
									Intent intent = new Intent(
											LocationGroupActivity.this,
											RadarLocationActivity.class);
									intent.putExtra("grp_data",
											(Serializable) badapter);
									intent.putExtra("location_grp_num",
											grpMember.getGroupNum());
									intent.putExtra("location_num",
											grpMember.getNumber());
									intent.putExtra("location_type", "location");
									startActivity(intent);

								}
								handlerClick.removeCallbacksAndMessages(null);
								clickNum = 0;
							}
						}, 300);
						// Returning false leaves normal expand and collapse working on every
						// click, single or double.
						return false;
					}
				});

		ExlistView
				.setOnChildClickListener(new android.widget.ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {

						// Opens the location screen for the single member tapped, tagged with its
						// group number.
						GroupMember grpMember = (GroupMember) Exadapter
								.getChild(groupPosition, childPosition);
						Log.d("child", "组号码=" + grpMember.getGroupNum() + "---号码="
								+ grpMember.getNumber());
						Intent intent = new Intent(LocationGroupActivity.this,
								LiteLocationActivity.class);
						intent.putExtra("location_grp_num",
								grpMember.getGroupNum());
						intent.putExtra("location_num", grpMember.getNumber());
						intent.putExtra("location_type", "location");
						startActivity(intent);
						return false;
					}
				});
		ExlistView
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View v,
							int position, long id) {
						// Keeps the row selected by key navigation scrolled into view.
						ExlistView.smoothScrollToPosition(position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		// With a custom input method this flag keeps the window from interacting with the system
		// soft keyboard.
		if (AppConfigManager.getInstance().isSupportCustomInputMethod()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		}

	}

	/**
	 * Searches a copy of the given titles. A member matches when the pinyin of its name contains
	 * the pinyin of the query, or its number contains the raw query. The owning title is added
	 * once for each matching member.
	 */
	private List<DataTitle> getSearchData(String search, List<DataTitle> result) {
		List<DataTitle> resultPage = new ArrayList<DataTitle>();
		resultPage.addAll(result);
		List<DataTitle> searchResult = new ArrayList<DataTitle>();
		for (int i = 0; i < resultPage.size(); i++) {
			for (int j = 0; j < resultPage.get(i).mList.size(); j++) {
				if (PinYin
						.getPinYin(resultPage.get(i).mList.get(j).getName())
						.contains(PinYin.getPinYin(search))
						|| resultPage.get(i).mList.get(j).getNumber()
								.contains(search)) {
					searchResult.add(resultPage.get(i));
				}
			}
		}
		return searchResult;
	}

	@Override
	public void onActivityStart() {

	}

	@Override
	public void onActivityPause() {

	}

	@Override
	public void onActivityStop() {

	}

	@Override
	public void onActivityResume() {
	}

	/**
	 * Both resources may be null if onCreate finished early, so each is checked before release.
	 */
	@Override
	public void onActivityDestroy() {
		if (dbService != null) {
			dbService.deleteObserver(this);
		}
		if (mLocClient != null) {
			mLocClient.stop();
		}

	}

	@Override
	public int getContentViewId() {
		return 0;
	}

	/**
	 * When a custom input method is supported, starts that input activity by explicit component
	 * with request code 170; a failed start is only logged.
	 */
	private void sendIntent() {
		if (AppConfigManager.getInstance().isSupportCustomInputMethod()) {
			Logger.debug("inputMethod", "===sendIntent===");
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			intent.setComponent(new ComponentName("cc.unipro.nasim",
					"cc.unipro.nasim.Main"));
			try {
				startActivityForResult(intent, 170);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Looks in permanent groups first and falls back to custom groups only when no permanent group
	 * holds the number; returns null if neither does.
	 */
	private String getGrp_num(String number) {
		String grpId = getPermanentChildrenData(
				GroupListUtil.getFixGroupListsMap(), number);
		return grpId == null ? getCustomChildrenData(Receiver.getInstance()
				.getCustomGroups(), number) : grpId;
	}

	/**
	 * Only type-0 groups are searched. Because HashMap order is unspecified, a number in several
	 * groups may return any one of their IDs. Exceptions yield null.
	 */
	private synchronized String getPermanentChildrenData(
			HashMap<PttGrp, ArrayList<GroupListInfo>> permanentGrpData,
			String number) {
		try {
			if (!permanentGrpData.isEmpty()) {
				for (Map.Entry<PttGrp, ArrayList<GroupListInfo>> entry : permanentGrpData
						.entrySet()) {
					PttGrp pttGrp = entry.getKey();
					Logger.debug(TAG, "pttGrp = %s",
							pttGrp == null ? "is null" : pttGrp.getType());
					if (pttGrp != null && pttGrp.getType() == 0) {
						ArrayList<GroupListInfo> grpMember = entry.getValue();
						for (int i = 0; i < grpMember.size(); i++) {
							if (number.equals(grpMember.get(i).GrpNum)) {
								Logger.debug(TAG, "pttGrp.getGrpID() = %s",
										pttGrp.getGrpID());
								return pttGrp.getGrpID();
							}
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.debug(TAG, "exception = %s", e.getMessage());
		}
		return null;
	}

	/**
	 * Returns the ID of the first custom group, in map order, whose members include the number.
	 */
	private synchronized String getCustomChildrenData(
			Map<String, CustomGroup> customGrpData, String number) {
		LinkedHashMap<String, CustomGroup> tmpHashMap = new LinkedHashMap<String, CustomGroup>(
				customGrpData);
		if (!tmpHashMap.isEmpty()) {
			for (Map.Entry<String, CustomGroup> entry : tmpHashMap.entrySet()) {
				CustomGroup customGrp = entry.getValue();
				for (int i = 0; i < customGrp.getMembers().size(); i++) {
					if (number.equals(customGrp.getMembers().get(i).getNumber())) {
						MyLog.e("jdoe", "11=" + customGrp.getId());
						return customGrp.getId();
					}
				}
			}
		}
		return null;
	}

	/*----------定位模式---------start-----*/
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			MyLocationData locData = new MyLocationData.Builder()
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// Each fix overwrites the static coordinates.
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}

		public void onConnectHotSpotMessage(String s, int i) {
		}
	}

	/*-------定位模式-----end-----*/

	Handler editorHandler = new Handler() {

		// Runs on the main thread. A new adapter is built each time, and result is cleared and
		// refilled from the delivered list, so the adapter and the double-click handler read the
		// same entries.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_DATA:
				Exadapter = new LocationGroupAdapter(LocationGroupActivity.this);
				sourceResult = (List<DataTitle>) msg.obj;
				result.clear();
				result.addAll(sourceResult);
				Exadapter.setData(result);
				ExlistView.setAdapter(Exadapter);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Returning true consumes the call key, so it starts nothing on this screen.
	 */
	@Override
	protected boolean onCallDown() {
		return true;
	}

	/**
	 * Observer .
	 */
	public void update(final Observable observable, final Object object) {

		// Ignores notifications that are not ChangedEvent. For GET_ALL_TEAMS it rebuilds the whole
		// group list on the notifying thread, then posts it to the handler. Every other type is
		// ignored.
		if (object == null || !(object instanceof ChangedEvent))
			return;

		final ChangedEvent e = (ChangedEvent) object;
		final ChangedType ctype = e.type;

		Zed3Log.i("ContactNewActivity#update ctype=" + ctype);

		switch (ctype) {

		case GET_ALL_TEAMS:
			Zed3Log.i("ContactNewActivity#update GET_ALL_TEAMS");
			List<ContactInfo> teams = (List<ContactInfo>) e.data;
			Message msgFour = new Message();
			List<DataTitle> listData = getAllMember1();
			msgFour.what = GET_DATA;
			msgFour.obj = listData;
			editorHandler.sendMessage(msgFour);
			break;

		default:
			break;
		}

	}
}
