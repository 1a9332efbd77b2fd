package com.ralrebex.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid shown inside a list row: it takes the height of all its cells instead of scrolling.
 */
public class FileCustomeGridView extends GridView {

	public FileCustomeGridView(Context context) {
		super(context);
	}

	public FileCustomeGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
