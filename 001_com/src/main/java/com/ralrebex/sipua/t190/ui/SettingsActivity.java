/*
 * A settings menu with two rows: the first opens LiteSettingsActivity in this app, and the second
 * brings a separate settings app to the front or launches it. The first row's label depends on
 * whether the locale language contains "en". The running instance is kept in a static field for
 * getInstance and cleared in onDestroy. The other helpers look up launcher activities and check,
 * through ActivityManager, whether a package has running tasks or services.
 */
package com.ralrebex.sipua.t190.ui;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.t190.adapter.LauncherAdapter;
import com.ralrebex.sipua.t190.model.AppInfo;
import com.ralrebex.sipua.t190.util.IconUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends BasicInjectKeyEventActivity {

	/**
	 * Set in onCreate after the brought-to-front check and nulled in onDestroy, so it is null
	 * before creation and after destruction.
	 */
	private static SettingsActivity mContent;
	private ListView launcher_gv;
	private LauncherAdapter launcherAdapter;
	private List<String> StrList = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		setContentView(R.layout.lite_setting_layout);
		// When the intent only brought an existing task to the front, this instance finishes at
		// once, without a title or list.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}
		setBasicTitle(getResources().getString(R.string.settings2));  

		mContent = this;
		initViews();
	}

	public static SettingsActivity getInstance() {
		return mContent;
	}

	private void initViews() {
		StrList.clear();
		// Any language code containing "en" picks gqt_settings and all others pick mgk_settings;
		// in both cases the list ends with R.string.settings.
		if (mContent.getResources().getConfiguration().locale.getLanguage().contains("en")) {
			StrList.add(mContent.getResources().getString(R.string.gqt_settings));
		} else {
			StrList.add(mContent.getResources().getString(R.string.mgk_settings));
		}	
		StrList.add(mContent.getResources().getString(R.string.settings));
		launcher_gv = (ListView) findViewById(R.id.settting_listview_lite);
		launcherAdapter = new LauncherAdapter(this, launcher_gv);
		launcher_gv.setAdapter(launcherAdapter);
		launcherAdapter.setItems(StrList);
		launcher_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 maps to the in-app settings, and any other position goes to the external
				// settings app.
				if (position == 0) {
					sendMGCSetting();
				} else {
					sendSYSTEMSetting();
				}
			}

		});
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mContent != null) {
			mContent = null;
		}
	}

	/**
	 * Shows a short toast with a custom layout and an info icon, placed at the bottom and raised
	 * by a tenth of the display height, for example 80 px on an 800 px tall display.
	 */
	public static void showToast(Context context, String showContent) {
		View mLayout = LayoutInflater.from(context).inflate(R.layout.custome_toast_layout, null);
		TextView tv = (TextView) (mLayout.findViewById(R.id.message));
		ImageView iv = (ImageView) mLayout.findViewById(R.id.imageView);
		tv.setText(showContent);
		iv.setImageResource(R.drawable.operation_button_info);
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.BOTTOM, 0, ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getHeight() / 10);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(mLayout);
		toast.show();
	}

	final void sendMGCSetting() {
		Intent intent = new Intent(this, LiteSettingsActivity.class);
		startActivity(intent);
	}

	final void sendSYSTEMSetting() {
		// The target package and activity are fixed here, and moveToFront decides whether to
		// resume or start it.
		moveToFront("com.mgk.settings", "com.mgk.settings.MainActivity");
	}

	/**
	 * Scans all launcher activities for one fixed activity class name and wraps the match in an
	 * AppInfo; it returns null when nothing matches, and with several matches the last one wins.
	 */
	private AppInfo queryFilterAppInfo() {
		AppInfo info = null;
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// 通过查询，获得符合条件的应用程序
		PackageManager pm = getPackageManager();
		List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);
		if (apps != null) {
			for (ResolveInfo item : apps) {
				Log.e("jdoe", "all packageName = " + item.activityInfo.applicationInfo.packageName);
				if (item.activityInfo.name.equals("cc.unipro.usettings.MainActivity")) {
					info = makeAppInfo(pm, item);
					Log.e("jdoe", "****************** add : " + info.getLabel());
				}
			}
		}
		return info;
	}

	/**
	 * Resumes the target if it is already the top activity of a running task; otherwise it starts
	 * it in a new task.
	 */
	private void moveToFront(String pkg, String cls) {
		Log.i("jdoe", "moveToFront pkg=" + pkg + ",cls=" + cls);
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Only up to 100 recent tasks are checked; a match moves that task to the front and skips
		// the launch.
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(100);
		for (ActivityManager.RunningTaskInfo running : taskInfo) {
			if (running.topActivity.getPackageName().equals(pkg) && running.topActivity.getClassName().equals(cls)) {
				Log.i("jdoe", "moveToFront only move");
				am.moveTaskToFront(running.id, 0);
				return;
			}
		}
		// When no task matched, a launcher intent is built for the component and started in a new
		// task.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.setComponent(new ComponentName(pkg, cls));
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		try {
			// Uses request code 2; a missing activity or any other launch error is only printed.
			startActivityForResult(intent, 2);
		} catch (ActivityNotFoundException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/***
	 * 将ResolveInfo信息封装到AppInfo中
	 * 
	 * @param pm
	 *            应用程序管理，参数为手机中应用程序管理
	 * @param info
	 *            ResolveInfo信息
	 * @return AppInfo
	 */
	private AppInfo makeAppInfo(PackageManager pm, ResolveInfo info) {
		ComponentName comp = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
		AppInfo appInfo = new AppInfo();
		CharSequence label = info.loadLabel(pm);
		// When no label can be loaded, the activity class name is used instead.
		if (label == null) {
			label = info.activityInfo.name;
		}
		appInfo.setLabel(label.toString());
		appInfo.setIcon(IconUtils.toBitmap(info.activityInfo.loadIcon(pm), getApplicationContext()));
		appInfo.setPackageName(info.activityInfo.applicationInfo.packageName);
		appInfo.setClassName(info.activityInfo.name);// 设置ClassName

		return appInfo;
	}

	/**
	 * True only when the package resolves to a positive uid and either a task is based in it or a
	 * service runs under that uid.
	 */
	private boolean isAPPRun(Context context, String packageName) {
		boolean isAppRunning = false;
		int uid = getPackageUid(context, packageName);
		if (uid > 0) {
			isAppRunning = isAppRunning(context, packageName);
			boolean isProcessRunning = isProcessRunning(context, uid);
			if (isAppRunning || isProcessRunning) {
				isAppRunning = true;
			}
		}
		return isAppRunning;

	}

	/**
	 * Compares the package with the base activity of up to 100 running tasks.
	 */
	public static boolean isAppRunning(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
		if (list.size() <= 0) {
			return false;
		}
		for (ActivityManager.RunningTaskInfo info : list) {
			if (info.baseActivity.getPackageName().equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns -1 when the package is unknown or the lookup throws, which isAPPRun treats as not
	 * running.
	 */
	public static int getPackageUid(Context context, String packageName) {
		try {
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
			return applicationInfo != null ? applicationInfo.uid : -1;
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * True when any of up to 200 running services has the given uid.
	 */
	public static boolean isProcessRunning(Context context, int uid) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(200);
		if (list.size() <= 0) {
			return false;
		}
		for (ActivityManager.RunningServiceInfo info : list) {
			if (uid == info.uid) {
				return true;
			}
		}
		return false;
	}
}
