/*
 * Loads an animation resource, forces linear timing with a 5000 ms duration, starts it on the view
 * and returns it so the caller can later stop it.
 */
package com.ralrebex.sipua.z106w.service;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.ralrebex.sipua.R;

public class LoadingAnimationUtil {
	public static Animation startAnim(Context context, final View animationView) {
		Animation mLoadingAnimation = AnimationUtils.loadAnimation(context, R.anim.widget_fresh_rotate_anim);

		LinearInterpolator lin = new LinearInterpolator();
		mLoadingAnimation.setInterpolator(lin);
		
		// Overrides whatever duration the resource declares.
		mLoadingAnimation.setDuration(5000);
		animationView.startAnimation(mLoadingAnimation);
		return mLoadingAnimation;
	}
}
