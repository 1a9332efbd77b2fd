/*
 * LinearLayout subclass that adds nothing beyond the single-context constructor.
 */
package com.ralrebex.sipua.z106w.fw.ui;

import android.content.Context;
import android.widget.LinearLayout;

public class StatusBarLayout extends LinearLayout {
	public StatusBarLayout(Context context) {
		super(context);
	}
}
