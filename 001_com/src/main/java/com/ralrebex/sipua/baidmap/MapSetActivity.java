/*
 * Runs the offline map download screen on Baidu's offline map service. It has two tabs: a city
 * list, where tapping a city or the current-city row starts a download, and a download manager,
 * which lists unfinished maps with pause, resume and remove, and finished maps with update and
 * remove. updateView rebuilds the shared status lists from mOffline.getAllUpdateInfo(). That
 * rebuild runs on every resume, on download-progress callbacks, on the two offline network
 * broadcasts and after each user action, and it then notifies all three adapters. hashMap and
 * clickMap record per city whether a download exists or was started here. The location listener
 * stores the located city in preferences, and setCurrentLocation reads it back for the
 * current-city row. onCreate must set up the offline map, views and location client before
 * initData and onStart use them.
 */
package com.ralrebex.sipua.baidmap;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.ralrebex.log.MyLog;
import com.ralrebex.net.util.StateChecker;
import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.welcome.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Handles its own tab clicks through OnClickListener and receives download progress from the
 * offline map, since this activity is passed to mOffline.init as the MKOfflineMapListener.
 */
public class MapSetActivity extends BaseActivity implements OnClickListener, MKOfflineMapListener {

	/**
	 * Static, so it outlives each instance. updateView clears it and refills it with every
	 * unfinished entry whose status is 1, 2, 3 or 6.
	 */
	public static ArrayList<MKOLUpdateElement> noNetworkList = new ArrayList<MKOLUpdateElement>();

	private SharedPreferences mSharedPreferences;

	/**
	 * Static handle shared by every screen instance. All start, pause, update, remove and query
	 * calls in this class go through it.
	 */
	private static MKOfflineMap mOffline = null;
	private LinearLayout IsShow_offline_maps;// 展示离线地图
	private ExpandableListView allcitylist;// 城市列表
	/**
	 * Maps a city name to "1" once a download was started or requested from this screen, and to
	 * "0" after removal. initData seeds only top-level cities, so child cities have no entry until
	 * they are clicked.
	 */
	public HashMap<String, String> clickMap;
	private ListViewForScrollView LocalMaplist;// 已下载列表
	private ArrayList<MKOLUpdateElement> localMapList = null;// 离线地图列表
	private LocalMapAdapter LocalMapAdapter = null;
	private loadingMapAdapter loadingMapAdapter = null;
	public String locationcity;

	private CityExpandableListAdapter adapter;

	private IntentFilter mFilter;
	/**
	 * Maps each city name to true when a download entry exists for it, or when one was started
	 * here. initData seeds it for every province and child city through downList. Starting a
	 * download sets true and removeCity sets false.
	 */
	private HashMap<String, Boolean> hashMap = new HashMap<String, Boolean>();

	/**
	 * Each XxxList and its matching XxxCity are filled together, so index i of both refers to the
	 * same element. unloadedList collects every entry that is not finished, across all in-progress
	 * statuses.
	 */
	public ArrayList<MKOLUpdateElement> loadingList = new ArrayList<MKOLUpdateElement>();
	public ArrayList<MKOLUpdateElement> loadedList = new ArrayList<MKOLUpdateElement>();

	public ArrayList<MKOLUpdateElement> unloadedList = new ArrayList<MKOLUpdateElement>();
	public ArrayList<MKOLUpdateElement> pauseList = new ArrayList<MKOLUpdateElement>();
	public ArrayList<MKOLUpdateElement> writingList = new ArrayList<MKOLUpdateElement>();
	public ArrayList<MKOLUpdateElement> undefineList = new ArrayList<MKOLUpdateElement>();

	public ArrayList<String> noNetworkCity = new ArrayList<String>();
	public ArrayList<String> undefineCity = new ArrayList<String>();
	public ArrayList<String> writingCity = new ArrayList<String>();
	public ArrayList<String> loadingCity = new ArrayList<String>();
	public ArrayList<String> loadedCity = new ArrayList<String>();
	public ArrayList<String> unloadedCity = new ArrayList<String>();
	public ArrayList<String> pauseCity = new ArrayList<String>();

	private ListViewForScrollView CurrentMaplist;
	private ListViewForScrollView loadingMaplist;// 未下载完成的地图列表

	private LocationClientOption option;
	private LinearLayout btn_left;
	private TextView download_management;
	private TextView city_list;
	private LinearLayout citylist_layout;
	private LinearLayout localmap_layout;
	private TextView current_city;
	private TextView current_isdown;
	private TextView current_size;
	private TextView loadingtext;
	private TextView loadedtext;
	private ImageView current_down;
	/**
	 * Update info of currentRecord from the offline map. It is null when that city has never been
	 * queued.
	 */
	private MKOLUpdateElement temp;
	/**
	 * First search match for the stored current city, or null when the search finds nothing. The
	 * current-row click does nothing while it is null.
	 */
	private MKOLSearchRecord currentRecord;
	public String city;
	private TextView none;
	private RelativeLayout current_layout;
	/**
	 * Both offline network actions trigger the same full refresh, so a change in connectivity
	 * re-reads every download status.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action == null)
				return;

			if ("com.baidu.mapapi.map.offline.havenet".equalsIgnoreCase(action)) {
				updateView();
			} else if ("com.baidu.mapapi.map.offline.net".equalsIgnoreCase(action)) {
				updateView();
			}
		}

	};

	
	LocationClient mLocClient;
	LocationManager lm = null;
	public MyLocationListenner myListener = new MyLocationListenner();

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mapset);
		YCAppBar.translucentStatusBar(this, true);
		// Skin 0 gets dark status bar text via StatusBarLightMode. The same value picks the
		// city_list text colour in initView.
		DeviceInfo.CONFIG_SKIN_TYPE = getSharedPreferences("com.ralrebex.sipua_preferences", MODE_PRIVATE).getInt("skinId", 0);
		YCAppBar.translucentStatusBar(this, true);
		if(DeviceInfo.CONFIG_SKIN_TYPE==0){
			StatusBarUtils.StatusBarLightMode(this);
		}
		// Prefers the app-wide offline map instance so downloads started elsewhere appear here.
		mOffline = SipUAApp.mOffline;
		if (mOffline == null) {
			mOffline = new MKOfflineMap();
		}
		// If init reports failure it is called once more and offline_flag is set. A new offline
		// map instance is used when SipUAApp has none.
		if (mOffline != null && !mOffline.init(this)) {
			mOffline.init(this);
			offline_flag = true;
		}
		// Brings offline packages already present on storage into the service before the lists are
		// read in initData.
		mOffline.importOfflineData();

		// 加载上次所在城市
		mSharedPreferences = getSharedPreferences("com.ralrebex.sipua_preferences", android.content.Context.MODE_PRIVATE);

		// The receiver is registered here and unregistered in onDestroy, which keeps the pair
		// balanced over the activity's life.
		registerReceiver();

		// initView must run before initData, which attaches adapters and listeners to these views.
		// initCurLocation must run before onStart uses mLocClient.
		initView();

		initCurLocation();

		initData();

	}

	private void registerReceiver() {
		mFilter = new IntentFilter();
		mFilter.addAction("com.baidu.mapapi.map.offline.havenet");
		mFilter.addAction("com.baidu.mapapi.map.offline.net");
		registerReceiver(mReceiver, mFilter);

	}

	private void unRegisterReceiver() {
		unregisterReceiver(mReceiver);
	}

	private void initView() {
		loadingtext = (TextView) findViewById(R.id.loadingtext);
		loadedtext = (TextView) findViewById(R.id.loadedtext);
		none = (TextView) findViewById(R.id.none);

		IsShow_offline_maps = (LinearLayout) findViewById(R.id.IsShow_offline_maps);
		IsShow_offline_maps.setOnClickListener(this);

		citylist_layout = (LinearLayout) findViewById(R.id.citylist_layout);
		citylist_layout.setOnClickListener(this);
		localmap_layout = (LinearLayout) findViewById(R.id.localmap_layout);
		localmap_layout.setOnClickListener(this);
		download_management = (TextView) findViewById(R.id.download_management);
		download_management.setOnClickListener(this);
		city_list = (TextView) findViewById(R.id.city_list);
		city_list.setOnClickListener(this);
		if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
			city_list.setTextColor(getResources().getColor(R.color.peopletext));
		} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
			city_list.setTextColor(getResources().getColor(R.color.white));
		}

		// Initial tab styling marks download management as the selected tab and draws city_list in
		// white on the grey background.
		download_management.setTextColor(getResources().getColor(R.color.people));
		download_management.setBackgroundResource(R.drawable.yuanj);
		city_list.setBackgroundResource(R.drawable.huiyuanj);
		city_list.setTextColor(getResources().getColor(R.color.white));
		allcitylist = (ExpandableListView) findViewById(R.id.allcitylist);
		LocalMaplist = (ListViewForScrollView) findViewById(R.id.LocalMaplist);
		loadingMaplist = (ListViewForScrollView) findViewById(R.id.loadingMaplist);
		current_city = (TextView) findViewById(R.id.current_city);
		current_isdown = (TextView) findViewById(R.id.current_isdown);
		current_size = (TextView) findViewById(R.id.current_size);
		current_down = (ImageView) findViewById(R.id.current_down);
		current_layout = (RelativeLayout) findViewById(R.id.current_layout);
		btn_left = (LinearLayout) findViewById(R.id.btn_leftbtn);
		btn_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});



	}

	/**
	 * Builds the first status split from the service. Status 1, 2 and 3 entries go both to their
	 * own list and to unloadedList. For example, a paused entry for city A lands in pauseList,
	 * pauseCity, unloadedList and unloadedCity. updateView later rebuilds all of this with
	 * ratio-based rules.
	 */
	private void initData() {
		city = mSharedPreferences.getString("current_city", getResources().getString(R.string.defult_city));
		// 新版获取本地地图方法
		localMapList = mOffline.getAllUpdateInfo();

		if (localMapList == null) {
			localMapList = new ArrayList<MKOLUpdateElement>();
		}

		// 状态：1 下载中，2 等待/写入，3 暂停，4 已完成
		for (MKOLUpdateElement localMap : localMapList) {

			if (localMap.status == 1) {
				loadingList.add(localMap);
				loadingCity.add(localMap.cityName);

				unloadedList.add(localMap);
				unloadedCity.add(localMap.cityName);
			} else if (localMap.status == 3) {
				pauseList.add(localMap);
				pauseCity.add(localMap.cityName);

				unloadedList.add(localMap);
				unloadedCity.add(localMap.cityName);

			} else if (localMap.status == 4) {
				loadedList.add(localMap);
				loadedCity.add(localMap.cityName);
			} else if (localMap.status == 2) {
				writingList.add(localMap);
				writingCity.add(localMap.cityName);

				unloadedList.add(localMap);
				unloadedCity.add(localMap.cityName);

			} else {
				undefineList.add(localMap);
				undefineCity.add(localMap.cityName);
			}
		}

		// Top-level records from the service, each possibly carrying childCities. They back the
		// expandable list's groups.
		ArrayList<MKOLSearchRecord> records = mOffline.getOfflineCityList();
		clickMap = new HashMap<String, String>();
		// 给hashmap添加父子城市数据

		for (MKOLSearchRecord record : records) {

			// Pre-marks each city that already has a local download entry, so the adapter can show
			// its state before any click.
			hashMap.put(record.cityName, downList(record.cityName));
			clickMap.put(record.cityName, "0");
			if (record.childCities != null && record.childCities.size() != 0) {
				for (MKOLSearchRecord record1 : record.childCities) {
					hashMap.put(record1.cityName, downList(record1.cityName));
				}
			}

		}

		adapter = new CityExpandableListAdapter(this, records, hashMap);
		allcitylist.setAdapter(adapter);

		// Removes the default expand arrow from the group rows.
		allcitylist.setGroupIndicator(null);

		LocalMapAdapter = new LocalMapAdapter();
		LocalMaplist.setAdapter(LocalMapAdapter);

		loadingMapAdapter = new loadingMapAdapter();
		loadingMaplist.setAdapter(loadingMapAdapter);
		// Taps on the current-city row start a download only when the network check passes, a
		// record was found, and hashMap does not yet mark that city.
		current_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!StateChecker.check(MapSetActivity.this, true)) {
					return;
				}
				if (currentRecord == null) {
					return;
				}
				if (hashMap.get(currentRecord.cityName) == false) {
					int cityid = currentRecord.cityID;
					// Marking hashMap and clickMap before updateView makes setCurrentLocation show
					// a status text for the city at once.
					hashMap.put(currentRecord.cityName, true);
					clickMap.put(currentRecord.cityName, "1");
					mOffline.start(cityid);
					updateView();

				}

			}
		});
		// Only groups without childCities are treated as downloadable cities. Returning false on
		// every path keeps the list's default handling, so groups with children still expand and
		// collapse.
		allcitylist.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

				if (!StateChecker.check(MapSetActivity.this, true)) {
					return false;
				}
				int cityid = 0;
				if (records != null) {
					MKOLSearchRecord record = records.get(groupPosition);
					if (record.childCities == null) {
						if (hashMap.get(record.cityName) == true) {
							if (!loadedCity.contains(record.cityName) && !loadingCity.contains(record.cityName) && !writingCity.contains(record.cityName) && !pauseCity.contains(record.cityName)) {
								return false;
							}
						} else {
							// An unmarked single city gets marked and its download is started by
							// city id, followed by a refresh.
							cityid = record.cityID;
							hashMap.put(record.cityName, true);
							clickMap.put(record.cityName, "1");
							mOffline.start(cityid);
							updateView();
						}
					}
				}

				return false;
			}

		});

		// Resolves the tapped child city through its group's record and applies the same
		// start-once rule as group clicks.
		allcitylist.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

				if (!StateChecker.check(MapSetActivity.this, true)) {
					return false;
				}

				MKOLSearchRecord record1;
				int cityid1;
				if (records != null) {
					MKOLSearchRecord record = records.get(groupPosition);

					record1 = record.childCities.get(childPosition);
					if (hashMap.get(record1.cityName) == true) {
						if (!loadedCity.contains(record1.cityName) && !loadingCity.contains(record1.cityName) && !writingCity.contains(record1.cityName) && !pauseCity.contains(record1.cityName))
							return false;
					} else {
						cityid1 = record1.cityID;
						hashMap.put(record1.cityName, true);
						clickMap.put(record1.cityName, "1");
						mOffline.start(cityid1);
						updateView();
					}
				}

				return false;
			}
		});

	}

	/**
	 * Configures but does not start the client: it asks for address data, GPS and bd09ll
	 * coordinates, and a 10000 ms scan span (one fix every 10 seconds). onStart starts it.
	 */
	private void initCurLocation() {
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (lm != null) {
			mLocClient = new LocationClient(this);
			mLocClient.registerLocationListener(myListener);
			option = new LocationClientOption();
			option.setIsNeedAddress(true);
			option.setOpenGps(true);// 打开gps
			option.setCoorType("bd09ll"); // 设置坐标类型
			option.setAddrType("all");
			option.setScanSpan(10000);
			mLocClient.setLocOption(option);
		}
	}

	/**
	 * Shows the city name, then the first search match's size. The status text shows only when the
	 * service has update info and either hashMap is true or clickMap is "1". Otherwise it is
	 * hidden.
	 */
	public void setCurrentLocation(String city) {
		current_city.setText(city);
		// search takes the first match, so the shown size and update info belong to that record.
		// With no search result the size and status are left as they are.
		currentRecord = search(city);
		if (currentRecord == null) {
			return;
		}
		 
		current_size.setText(formatDataSize(currentRecord.size));
		temp = mOffline.getUpdateInfo(currentRecord.cityID);
		if (temp != null) {
			current_isdown.setVisibility(View.VISIBLE);
			if (hashMap.get(city)) {
				changeCurrentStutas(city);
			} else if ("1".equals(clickMap.get(city))) {
				changeCurrentStutas(city);
			} else if (temp != null) {

				current_isdown.setVisibility(View.INVISIBLE);
			}
		} else {
			current_isdown.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Checks the lists in a fixed order, so a city found in several lists gets the first matching
	 * text. Status 1, 2 and 3 cities are also in noNetworkCity, so that branch only decides for
	 * status 6, which shows the pause text.
	 */
	private void changeCurrentStutas(String city) {
		if (loadedCity.contains(city)) {
			current_isdown.setText(getResources().getString(R.string.offlinemap_downloded));
		} else if (loadingCity.contains(city)) {
			current_isdown.setText(getResources().getString(R.string.offlinemap_downloding));
		} else if (pauseCity.contains(city)) {
			current_isdown.setText(getResources().getString(R.string.offlinemap_pause));
		} else if (writingCity.contains(city)) {
			current_isdown.setText(getResources().getString(R.string.offlinemap_writing));
		} else if (undefineCity.contains(city)) {

			current_isdown.setVisibility(View.GONE);
		} else if (noNetworkCity.contains(city)) {
			current_isdown.setText(getResources().getString(R.string.offlinemap_pause));
		} else {
			current_isdown.setText(getResources().getString(R.string.offlinemap_error));
		}
	}

	/**
	 * Returns null for no match, and otherwise the first result of the service's name search.
	 */
	public MKOLSearchRecord search(String cityName) {
		ArrayList<MKOLSearchRecord> records2 = mOffline.searchCity(cityName);
		if (records2 == null || records2.isEmpty()) {
			return null;
		}
		return records2.get(0);
	}

	/**
	 * Asks for confirmation first. On OK the download is removed and both flag maps are reset so
	 * the city can be started again. Cancel changes nothing.
	 */
	private void removeCity(MKOLUpdateElement ele) {
		new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.remove_tip)).setMessage(getResources().getString(R.string.remove_message))
				.setPositiveButton(getResources().getString(R.string.remove_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						mOffline.remove(ele.cityID);
						clickMap.put(ele.cityName, "0");
						hashMap.put(ele.cityName, false);
						updateView();
					}
				}).setNegativeButton(getResources().getString(R.string.remove_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}

	/**
	 * Backs the unfinished-downloads list with unloadedList rows, each with a ratio, a start/pause
	 * toggle and a remove button.
	 */
	public class loadingMapAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return unloadedList.size();
		}

		@Override
		public Object getItem(int position) {
			return unloadedList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		boolean flag;

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(MapSetActivity.this);
				convertView = inflater.inflate(R.layout.loding_list, null);

			}

			TextView city_name = (TextView) convertView.findViewById(R.id.city_name);
			TextView down_ratio = (TextView) convertView.findViewById(R.id.down_ratio);
			Button city_staus = (Button) convertView.findViewById(R.id.city_staus);
			Button city_remove = (Button) convertView.findViewById(R.id.city_remove);

			final MKOLUpdateElement ele = unloadedList.get(position);
			city_name.setText(ele.cityName);
			// The ratio comes from the element cached at the last updateView. The status below is
			// read fresh from the service.
			down_ratio.setText(ele.ratio + "%");
			MKOLUpdateElement mkolUpdateElement = mOffline.getUpdateInfo(ele.cityID);
			// 状态：1 下载中，2 等待，3 暂停，6 网络异常
			if (mkolUpdateElement != null && (mkolUpdateElement.status == 3 || mkolUpdateElement.status == 6)) {
				city_staus.setText(getResources().getString(R.string.offline_start));// 开始
			} else if (mkolUpdateElement != null && (mkolUpdateElement.status == 1 || mkolUpdateElement.status == 2)) {
				city_staus.setText(getResources().getString(R.string.offline_pause));// 暂停
			}
			city_staus.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!StateChecker.check(MapSetActivity.this, true)) {
						return;
					}
					if (unloadedList == null)
						return;
					MKOLUpdateElement updateElement = mOffline.getUpdateInfo(ele.cityID);
					// The click only resumes status 3 or 6 and only pauses status 1 or 2. Any other
					// status does nothing.
					if (updateElement != null && (updateElement.status == 3 || updateElement.status == 6)) {
						mOffline.start(ele.cityID);
						updateView();

					} else if (updateElement != null && (updateElement.status == 1 || updateElement.status == 2)) {
						mOffline.pause(ele.cityID);
						updateView();
					}

				}
			});
			city_remove.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					removeCity(ele);
				}
			});

			return convertView;
		}

	}

	/**
	 * Backs the finished-downloads list with loadedList rows showing ratio, name, update state and
	 * remove.
	 */
	public class LocalMapAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return loadedList.size();
		}

		@Override
		public Object getItem(int index) {
			return loadedList.get(index);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int index, View view, ViewGroup arg2) {
			MKOLUpdateElement e = (MKOLUpdateElement) getItem(index);
			if (view == null) {
				view = View.inflate(MapSetActivity.this, R.layout.offline_localmap_list, null);
			}
			initViewItem(view, e);
			return view;
		}

		void initViewItem(View view, final MKOLUpdateElement e) {
			Button remove = (Button) view.findViewById(R.id.remove);
			TextView title = (TextView) view.findViewById(R.id.title);
			final TextView update = (TextView) view.findViewById(R.id.update);
			TextView ratio = (TextView) view.findViewById(R.id.ratio);

			ratio.setText(e.ratio + "%");

			title.setText(e.cityName);
			// e.update true means the service offers a newer package. The label and the click
			// below both follow it.
			if (e.update) {
				update.setText(MapSetActivity.this.getResources().getString(R.string.offline_Renewable));
			} else {
				update.setText(MapSetActivity.this.getResources().getString(R.string.offline_Newest));
			}
			remove.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					removeCity(e);
				}
			});
			update.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (!StateChecker.check(MapSetActivity.this, true)) {
						return;
					}

					// Clicks only request an update when one is offered. Otherwise the tap does
					// nothing.
					if (e.update) {
						mOffline.update(e.cityID);

						updateView();

					}
				}

			});

		}

	}

	/**
	 * Exact-name linear scan of the last fetched localMapList. It returns false for a null or
	 * empty list. initData calls it once per city, so the cost grows with cities times downloads.
	 */
	public boolean downList(String cityname) {
		boolean found = false;
		if (localMapList != null)
			for (int j = 0; j < localMapList.size(); j++) {
				if (cityname.equals(localMapList.get(j).cityName)) {
					found = true;
					break;
				}
			}
		return found;
	}

	/**
	 * Treats size as bytes. Sizes below 1048576 show whole kilobytes, truncated: 524288 gives
	 * "512K" and 1023 gives "0K". Larger sizes show megabytes to one decimal: 3670016 gives
	 * "3.5M".
	 */
	public String formatDataSize(int size) {
		String ret = "";
		if (size < (1024 * 1024))
			ret = String.format("%dK", size / 1024);
		else
			ret = String.format("%.1fM", size / (1024 * 1024.0));
		return ret;
	}

	/**
	 * Switches tabs by swapping the two layouts and the highlight styles. Choosing the city list
	 * also re-reads the stored city and refreshes the current-city row. Other views that use this
	 * listener match no case.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.download_management:// 下载管理按钮
			localmap_layout.setVisibility(View.VISIBLE);
			citylist_layout.setVisibility(View.GONE);

			download_management.setTextColor(getResources().getColor(R.color.people));
			download_management.setBackgroundResource(R.drawable.yuanj);
			city_list.setBackgroundResource(R.drawable.huiyuanj);
			city_list.setTextColor(getResources().getColor(R.color.white));
			break;
		case R.id.city_list:// 城市列表按钮

			city_list.setTextColor(getResources().getColor(R.color.people));
			city_list.setBackgroundResource(R.drawable.yuanj);
			download_management.setBackgroundResource(R.drawable.huiyuanj);
			download_management.setTextColor(getResources().getColor(R.color.white));

			localmap_layout.setVisibility(View.GONE);
			citylist_layout.setVisibility(View.VISIBLE);
			city = mSharedPreferences.getString("current_city", getResources().getString(R.string.defult_city));
			MyLog.e("MapSetActivity", "city====" + city);
			if (city != null)
				setCurrentLocation(city);

			break;
		}
	}

	/**
	 * For TYPE_DOWNLOAD_UPDATE, state is the city id whose progress changed. When the network
	 * check fails the method returns before any refresh. A ratio of 100 adds a toast before
	 * refreshing.
	 */
	@Override
	public void onGetOfflineMapState(int type, int state) {
		switch (type) {
		case MKOfflineMap.TYPE_DOWNLOAD_UPDATE:
			MKOLUpdateElement update = mOffline.getUpdateInfo(state);
			if (!StateChecker.check(this, true)) {
				return;
			}
			if (update != null) {
				// 处理下载进度更新提示
				if (update.ratio == 100)
					Toast.makeText(MapSetActivity.this, getResources().getString(R.string.map_downloded), Toast.LENGTH_SHORT).show();
				updateView();
			}
			break;
		case MKOfflineMap.TYPE_NEW_OFFLINE:
			// 有新离线地图安装
			MyLog.d("MapSetActivity", String.format("add offlinemap num:%d", state));
			break;
		case MKOfflineMap.TYPE_VER_UPDATE:
			// 版本更新提示
			break;
		default:
			break;
		}
	}

	// 定位
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {

			new MyLocationData.Builder().accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			String address = location.getAddrStr();
            locationcity = location.getCity();// 定位所在城市
			MyLog.e("MapSetActivity", "city ====" + locationcity + ",address==" + address+",location.getLatitude()=="+location.getLatitude());
			// Writes only non-null cities, so a fix without address data keeps the previous city.
			// commit writes synchronously.
			if (locationcity != null) {
				// 将定位到的城市写到SharedPreferences中
				Editor editor = mSharedPreferences.edit();
				editor.putString("current_city", locationcity);
				editor.commit();
			}
		}

		@Override
		public void onConnectHotSpotMessage(String arg0, int arg1) {

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	
	/**
	 * Starts the client only once per life, but asks for a fresh location on every start.
	 */
	@Override
	protected void onStart() {
		if (!mLocClient.isStarted()) {
			mLocClient.start();
		}
		mLocClient.requestLocation();
		super.onStart();
	}

	@Override
	protected void onPause() {

		super.onPause();

	}

	/**
	 * Refreshing on each resume picks up progress made while the screen was in the background.
	 */
	@Override
	protected void onResume() {
		updateView();
		super.onResume();
	}

	/**
	 * Releases the location listener and client and the broadcast receiver registered in onCreate.
	 */
	@Override
	protected void onDestroy() {
		mLocClient.unRegisterLocationListener(myListener);
		// 退出时，销毁定位
		if (mLocClient != null) {
			mLocClient.stop();
		}
		unRegisterReceiver();
		super.onDestroy();
	}

	/**
	 * Set when the first init call in onCreate reports failure. Static, so it stays set across
	 * instances.
	 */
	public static boolean offline_flag = false;

	/**
	 * Rebuilds all status lists from the service, classifying first by ratio. Any entry at ratio
	 * 100 counts as loaded whatever its status. For example, status 3 at ratio 40 goes to
	 * unloadedList, noNetworkList and pauseList. Status 4 below ratio 100 is put in both
	 * unloadedList and loadedList.
	 */
	public void updateView() {
		// 新版获取到所有下载地图列表
		localMapList = mOffline.getAllUpdateInfo();
		if (localMapList == null) {
			localMapList = new ArrayList<MKOLUpdateElement>();
		}

		// Every list is cleared before refilling so no entry is counted twice across refreshes.
		loadingList.clear();
		loadingCity.clear();
		loadedList.clear();
		loadedCity.clear();
		pauseList.clear();
		pauseCity.clear();
		writingList.clear();
		writingCity.clear();
		unloadedList.clear();
		unloadedCity.clear();
		undefineList.clear();
		undefineCity.clear();
		noNetworkCity.clear();
		noNetworkList.clear();
		mOffline.getAllUpdateInfo();
		
		// 状态：1 下载中，2 等待/写入，3 暂停，4 已完成，6 网络异常
		for (MKOLUpdateElement localMap : localMapList) {

			// Entry statuses are logged only while the network check reports no connection.
			if (!StateChecker.check(this, false)) {

				MyLog.e("MapSetActivity", "updateView() 城市==" + localMap.cityName + ",状态为===" + localMap.status);
			}
			if (localMap.ratio == 100) {
				loadedList.add(localMap);
				loadedCity.add(localMap.cityName);
			} else {


				unloadedList.add(localMap);

				unloadedCity.add(localMap.cityName);
				if (localMap.status == 1) {
					loadingList.add(localMap);
					loadingCity.add(localMap.cityName);
					noNetworkList.add(localMap);
					noNetworkCity.add(localMap.cityName);

				} else if (localMap.status == 6) {
					noNetworkList.add(localMap);
					noNetworkCity.add(localMap.cityName);
				}

				else if (localMap.status == 3) {
					noNetworkList.add(localMap);
					noNetworkCity.add(localMap.cityName);

					pauseList.add(localMap);
					pauseCity.add(localMap.cityName);

				} else if (localMap.status == 4) {
					loadedList.add(localMap);
					loadedCity.add(localMap.cityName);
				} else if (localMap.status == 2) {
					noNetworkList.add(localMap);
					noNetworkCity.add(localMap.cityName);
					writingList.add(localMap);
					writingCity.add(localMap.cityName);
				} else {
					undefineList.add(localMap);
					undefineCity.add(localMap.cityName);
				}

			}

		}
		// Re-reading the stored city on every refresh lets the current-city row follow the latest
		// location fix.
		city = mSharedPreferences.getString("current_city", getResources().getString(R.string.defult_city));
		if (city != null) {
			setCurrentLocation(city);
		}

		// The empty hint shows only when there are neither unfinished nor finished downloads. Each
		// section heading hides when its own list is empty.
		if (unloadedCity.size() == 0 && loadedCity.size() == 0)
			none.setVisibility(View.VISIBLE);
		else
			none.setVisibility(View.GONE);

		if (unloadedCity.size() == 0) {
			loadingtext.setVisibility(View.GONE);
		} else
			loadingtext.setVisibility(View.VISIBLE);

		if (loadedCity.size() == 0) {
			loadedtext.setVisibility(View.GONE);
		} else
			loadedtext.setVisibility(View.VISIBLE);

		// The two inner adapters read unloadedList and loadedList directly. Because those lists
		// are cleared and refilled in place, this notification is enough for the rows to show the
		// new data.
		adapter.notifyDataSetChanged();
		loadingMapAdapter.notifyDataSetChanged();
		LocalMapAdapter.notifyDataSetChanged();

	}

}
