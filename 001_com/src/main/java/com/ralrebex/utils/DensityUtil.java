package com.ralrebex.utils;

import android.content.Context;

public class DensityUtil {

	/** dp to pixels, rounded. */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
