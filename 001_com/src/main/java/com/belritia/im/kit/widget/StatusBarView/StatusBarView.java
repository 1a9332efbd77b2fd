/*
 * A plain View that adds no behaviour of its own and offers the two standard constructors for use
 * from XML or code.
 */
package com.belritia.im.kit.widget.StatusBarView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class StatusBarView extends View {

	public StatusBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StatusBarView(Context context) {
		super(context);
	}
}
