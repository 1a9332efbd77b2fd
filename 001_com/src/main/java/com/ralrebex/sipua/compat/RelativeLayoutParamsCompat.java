/*
 * Removes one rule from RelativeLayout params on any API level; null params are ignored.
 */
package com.ralrebex.sipua.compat;

import android.os.Build;
import android.widget.RelativeLayout;

/**
 * 适配{@link android.widget.RelativeLayout.LayoutParams#removeRule(int)}方法，
 * {@link android.widget.RelativeLayout.LayoutParams#removeRule(int)}方法是在API
 * 17之后添加的。
 */
public class RelativeLayoutParamsCompat {
	public static void removeRule(RelativeLayout.LayoutParams params, int verb) {
		if (null != params) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				// Below API 17 there is no removeRule, so the rule's anchor is set to 0, which
				// clears it.
				params.addRule(verb, 0);
			} else {
				params.removeRule(verb);
			}
		}
	}
}
