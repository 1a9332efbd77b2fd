package com.ralrebex.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list shown inside a list row: it takes the height of all its items instead of scrolling.
 */
public class AudioNoScrollListview extends ListView {

	public AudioNoScrollListview(Context context) {
		super(context);
	}

	public AudioNoScrollListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
