/*
 * Collects menu data and a selection callback, packs them into an Intent and starts
 * MenuBoxActivity or a subclass. A listener cannot travel in an Intent, so it is stored in a
 * static map under a random UUID, and only that code is sent for the activity to look up with
 * getListener. Call addOnMenuItemSelectedListener, then build, then show: build copies the code
 * into the intent, and show needs both the intent and a Context.
 */
package com.ralrebex.sipua.common.ui.menu;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

/**
 * 弹出菜单构建类
 */
public class MenuBoxBuilder {

	public static final String EXTRA_MENUBOX_ITEMS = "com.ralrebex.extra.MENUBOX_ITEMS";
	public static final String EXTRA_MENULEVEL_ITEMS = "com.ralrebex.extra.MENULEVEL_ITEMS";
	public static final String EXTRA_MENUBOX_REQUEST_CODE = "com.ralrebex.extra.REQUEST_CODE";

	private Context context;
	private Intent intent;
	private String[] menuItems;
	//菜单列表
	private List<LevelMenu> menulist;
	//回调监听对应的请求码
	private String requestCode;
	/**
	 * Shared by every builder and the activity. The activity never removes an entry, so each stays
	 * until removeOnMenuItemSelectedListener is called.
	 */
	private static final LinkedHashMap<String, OnMenuItemSelectedListener> sListeners = new LinkedHashMap<String, MenuBoxBuilder.OnMenuItemSelectedListener>();

	//菜单选项被选中时的监听
	public MenuBoxBuilder addOnMenuItemSelectedListener(
			OnMenuItemSelectedListener l) {
		// Each call makes a fresh code, so calling twice leaves the earlier listener mapped under
		// a code this builder no longer holds.
		requestCode = UUID.randomUUID().toString();
		sListeners.put(requestCode, l);
		return this;
	}

	public static OnMenuItemSelectedListener getListener(String requestCode) {
		return sListeners.get(requestCode);
	}

	public static void removeOnMenuItemSelectedListener(String requestCode) {
		sListeners.remove(requestCode);
	}

	public MenuBoxBuilder(Context context) {
		super();
		this.context = context;
	}

	public MenuBoxBuilder() {
		// Has no Context, so show and showInNewTask do nothing; obtain uses this form on the
		// activity side.
		super();
	}

	/**
	 * 设置菜单选项
	 */
	public MenuBoxBuilder setMenuItems(String[] list) {
		this.menuItems = list;
		return this;
	}
	
	/**
	 * 设置菜单选项
	 */
	public MenuBoxBuilder setMenuItems(List<LevelMenu> menulist) {
		this.menulist = menulist;
		return this;
	}

	public String[] getMenuItems() {
		return menuItems;
	}

	public MenuBoxBuilder build() {
		intent = new Intent();
		// Level data is sent only when non-empty, and the list must be Serializable at runtime or
		// the cast fails.
		if ((menulist != null) && (menulist.size() > 0)) {
			intent.putExtra(EXTRA_MENULEVEL_ITEMS, (Serializable)menulist);
		}
		intent.putExtra(EXTRA_MENUBOX_ITEMS, menuItems);
		intent.putExtra(EXTRA_MENUBOX_REQUEST_CODE, requestCode);
		return this;
	}

	public static boolean isShow = false;

	public void show() {
		show(MenuBoxActivity.class);
	}

	public void show(Class<? extends MenuBoxActivity> clazz) {
		// Does nothing unless build ran and a Context was given. isShow is cleared again in
		// MenuBoxActivity.onActivityDestroy.
		if (intent != null && context != null) {
			isShow = true;
			intent.setClass(context, clazz);
			context.startActivity(intent);
		}
	}

	public void showInNewTask() {
		if (intent != null && context != null) {
			isShow = true;
			intent.setClass(context, MenuBoxActivity.class);
			// Android requires this flag when starting an activity from a Context that is not an
			// Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * 菜单选择回调接口
	 */
	public static interface OnMenuItemSelectedListener {
		public void onSelected(int position, String text);
	}
	
	/**
	 * Reverse of build, with menulist left null when no level data was sent.
	 */
	public static MenuBoxBuilder obtain(Intent intent) {
		MenuBoxBuilder boxBuilder = new MenuBoxBuilder();
		String[] items = intent.getStringArrayExtra(EXTRA_MENUBOX_ITEMS);
		boxBuilder.setMenuItems(items);
		if (intent.getSerializableExtra(EXTRA_MENULEVEL_ITEMS) != null) {
			List<LevelMenu> menulist = (List<LevelMenu>)intent.getSerializableExtra(EXTRA_MENULEVEL_ITEMS);
			boxBuilder.setMenulist(menulist);
		}
		String requestCode = intent.getStringExtra(EXTRA_MENUBOX_REQUEST_CODE);
		boxBuilder.setRequestCode(requestCode);
		return boxBuilder;
	}

	public String getRequestCode() {
		return requestCode;
	}

	public void setRequestCode(String requestCode) {
		this.requestCode = requestCode;
	}

	public List<LevelMenu> getMenulist() {
		return menulist;
	}

	public MenuBoxBuilder setMenulist(List<LevelMenu> menulist) {
		this.menulist = menulist;
		return this;
	}
}
