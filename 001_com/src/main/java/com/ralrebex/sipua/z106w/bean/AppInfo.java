/*
 * Plain holder for an application's icon, display name, package name and launch intent; toString
 * prints only the name and package.
 */
package com.ralrebex.sipua.z106w.bean;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class AppInfo {

	public Drawable appIcon;
	public String appName;
	public String pkgName;
	public Intent appIntent;

	@Override
	public String toString() {
		return "AppInfo [appName=" + appName + ", pkgName=" + pkgName + "]";
	}

}
