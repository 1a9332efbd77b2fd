package com.ralrebex.sipua.t190.model;

import android.graphics.Bitmap;

/**
 * A launcher entry of another app: its label, icon and the activity that starts it.
 */
public class AppInfo {

	private String label;
	private Bitmap icon;
	private String packageName;
	private String className;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setClassName(String className) {
		this.className = className;
	}
}
