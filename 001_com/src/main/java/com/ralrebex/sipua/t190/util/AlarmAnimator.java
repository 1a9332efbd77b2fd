package com.ralrebex.sipua.t190.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Makes an alarm notice's layout flash until the notice goes away.
 */
public class AlarmAnimator {

	private static final AlarmAnimator sInstance = new AlarmAnimator();

	public static AlarmAnimator getInstance() {
		return sInstance;
	}

	public void start(View view) {
		AlphaAnimation flash = new AlphaAnimation(1.0f, 0.2f);
		flash.setDuration(500);
		flash.setRepeatMode(Animation.REVERSE);
		flash.setRepeatCount(Animation.INFINITE);
		view.startAnimation(flash);
	}
}
