package com.ralrebex.sipua.message.voice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The input level bar of the voice recorder: {@link #changed(int)} takes the level (0 to about
 * 100, twice the dB of the microphone amplitude) and draws a bar that wide. The second
 * constructor argument is the screen position of its frame, which the bar does not need.
 */
public class VolumeView extends View {
	private static final int MAX_LEVEL = 100;
	private final Paint mPaint = new Paint();
	private int mLevel;

	public VolumeView(Context context, int top) {
		super(context);
		mPaint.setColor(Color.GREEN);
	}

	public void changed(int level) {
		mLevel = Math.max(0, Math.min(level, MAX_LEVEL));
		invalidate();
	}

	public int getLevel() {
		return mLevel;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float right = getWidth() * mLevel / (float) MAX_LEVEL;
		canvas.drawRect(0, 0, right, getHeight(), mPaint);
	}
}
