/*
 * Lists installed packages with icon and label and launches the chosen one. initAppList fills
 * mApplicationInfos once during creation, with Settings and com.ralrebex packages first; the
 * adapter reads that list by position. A tap uses the clicked position, while the menu key and the
 * pop-up menu listener use currentPosition, which focus selection updates.
 */
package com.ralrebex.sipua.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.ui.menu.MenuBoxBuilder;
import com.ralrebex.sipua.z106w.bean.AppInfo;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;

import java.util.ArrayList;
import java.util.List;

public class PackageInfoActivity extends BasicActivity {

	private ListView mListView;

	private ArrayList<AppInfo> mApplicationInfos;
	
	/**
	 * Defaults to 0, so the menu key before any selection targets the first entry.
	 */
	private int currentPosition;

	@Override
    public void onActivityCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_package_info);
		setBasicTitle(getResources().getString(
				R.string.background_packageinfo));
		
		showBootomLeftView(getString(R.string.dial_package_start));

		// Order matters: the list must exist before initAppList fills it, and be filled before the
		// adapter is attached.
		initData();
		initAppList();
		findViews();

		initListView();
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

	@Override
    public void onActivityDestroy() {
		
	}
	

	@Override
	public int getContentViewId() {
		return 0;
	}

	private void initData() {
		mApplicationInfos = new ArrayList<AppInfo>();
	}

	private void initAppList() {
		PackageManager pm = getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		
		ArrayList<AppInfo> zedAPPList = new ArrayList<AppInfo>();
		for (PackageInfo packageInfo : packages) {
			AppInfo appInfo = new AppInfo();
			appInfo.appName = packageInfo.applicationInfo.loadLabel(pm).toString();
			appInfo.pkgName = packageInfo.packageName;
			appInfo.appIcon = packageInfo.applicationInfo.loadIcon(pm);
			// getLaunchIntentForPackage returns null for packages without a launcher activity; the
			// click and menu handlers then do nothing.
			appInfo.appIntent = pm.getLaunchIntentForPackage(packageInfo.packageName);
			
			
			if(appInfo.pkgName.startsWith("com.ralrebex")) {//把自己的app和系统设置放在最上方
				zedAPPList.add(appInfo);
			} else if(appInfo.pkgName.equals("com.android.settings")){
				// Index 0 keeps Settings first even if some com.ralrebex packages were added before
				// it. Final order: Settings, com.ralrebex apps, then the rest in system order.
				zedAPPList.add(0, appInfo);
			} else {
				mApplicationInfos.add(appInfo);
			}
		}
		
		// Inserting at index 0 puts the priority group ahead of everything added in the loop.
		mApplicationInfos.addAll(0, zedAPPList);
	}

	private void findViews() {
		mListView = (ListView) findViewById(R.id.lv_debug_mode_packageinfo);
	}

	private void initListView() {
		// A zero cache color hint makes the list's scrolling cache transparent.
		mListView.setCacheColorHint(0);
		mListView.setAdapter(new PackageInfoAdapter());
		mListView.setOnItemClickListener(new OnAPPInfoItemClickListener());
		
		mListView.setOnItemSelectedListener(new OnAppInfoItemSelectedListener());
	}

	private class OnAppInfoItemSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Selection events follow key or focus movement, not touch taps, which go through the
			// click listener with their own position.
			currentPosition = position;
			Log.i("PackageInfoActivity", ""+currentPosition);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
		
	}
	
	private class OnAPPInfoItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = mApplicationInfos.get(position).appIntent;
			
			if(null != intent) {
				startActivity(intent);
			}
		}

	}

	class ViewHolder {
		ImageView iv_app_icon;
		TextView tv_app_name;
	}

	public class PackageInfoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mApplicationInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return mApplicationInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// Recycled rows reuse the holder stored in their tag, avoiding repeated findViewById
			// calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(SipUAApp.getAppContext(), R.layout.appinfo_list_item,
						null);
				holder.iv_app_icon = (ImageView) convertView
						.findViewById(R.id.iv_app_icon);
				holder.tv_app_name = (TextView) convertView
						.findViewById(R.id.tv_app_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.iv_app_icon.setImageDrawable(mApplicationInfos.get(position).appIcon);
			holder.tv_app_name.setText(mApplicationInfos.get(position).appName);

			return convertView;
		}
	}
	
	@Override
	protected boolean onMenuDown() {
		// Launches the focused entry, then defers to the base class for the return value.
		Intent intent = mApplicationInfos.get(currentPosition).appIntent;
		
		if(null != intent) {
			startActivity(intent);
		}
		return super.onMenuDown();
	}
	
	private MenuBoxBuilder.OnMenuItemSelectedListener mOnMenuItemSelectedListener = new MenuBoxBuilder.OnMenuItemSelectedListener() {
		
		@Override
		public void onSelected(int position, String content) {
			// Index 0 is the single "启动" item set in showMenu.
			switch (position) {
			case 0:
				Intent intent = mApplicationInfos.get(currentPosition).appIntent;
				
				if(null != intent) {
					startActivity(intent);
				}
				break;

			default:
				break;
			}
		}
	};

	private void showMenu() {
		MenuBoxBuilder menuBoxBuilder = new MenuBoxBuilder(
				getApplicationContext());
		menuBoxBuilder.setMenuItems(new String[] { "启动" });
		menuBoxBuilder.addOnMenuItemSelectedListener(mOnMenuItemSelectedListener);
		
		menuBoxBuilder.build().showInNewTask();
	}
}
