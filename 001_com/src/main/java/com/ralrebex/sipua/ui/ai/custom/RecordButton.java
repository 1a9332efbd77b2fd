package com.ralrebex.sipua.ui.ai.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** The assistant's hold-to-talk button; the screen drives its states and texts. */
public class RecordButton extends Button {

	public RecordButton(Context context) {
		super(context);
	}

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
