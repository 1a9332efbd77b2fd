package com.ralrebex.sipua.ui.contact;

/** A tile of the apps grid: its name (also its click key), icon and badge count (0 = none). */
public class AppItem {
	private final String name;
	private final int iconRes;
	private int count;

	public AppItem(String name, int iconRes, int count) {
		this.name = name;
		this.iconRes = iconRes;
		this.count = count;
	}

	public String getName() {
		return name;
	}

	public int getIconRes() {
		return iconRes;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
