package com.ralrebex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The recorder's elapsed-time labels; they are turned with the View rotation when the device is
 * held sideways.
 */
public class RotateTextView extends TextView {

	public RotateTextView(Context context) {
		super(context);
	}

	public RotateTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
