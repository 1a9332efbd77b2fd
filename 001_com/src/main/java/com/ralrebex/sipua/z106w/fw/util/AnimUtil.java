/*
 * Static helpers that start slide-in animations loaded from XML resources, start looping nudge
 * translations, cancel animations, and look up the screen width.
 */
package com.ralrebex.sipua.z106w.fw.util;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import com.ralrebex.sipua.R;

public class AnimUtil {

    //右侧侧滑进入动画
    public static void startRightAnimation(Context ctx, View view) {
        Animation anim = AnimationUtils.loadAnimation(ctx, R.anim.slide_right_in);
        view.startAnimation(anim);
    }

    //右侧侧滑动画，监听
    public static void startRightAnimationWithAnimationListener(Context ctx, View view, Animation.AnimationListener animationListener) {
        Animation anim = AnimationUtils.loadAnimation(ctx, R.anim.slide_right_in);
        anim.setAnimationListener(animationListener);
        view.startAnimation(anim);
    }

    //左侧侧滑进入动画
    public static void startLeftAnimation(Context ctx, View view) {
        Animation animation = AnimationUtils.loadAnimation(ctx, R.anim.slide_left_in);
        view.startAnimation(animation);
    }

    //左侧侧滑进入动画
    public static void startLeftAnimationWithAnimationListener(Context ctx, View view, Animation.AnimationListener animationListener) {
        Animation animation = AnimationUtils.loadAnimation(ctx, R.anim.slide_left_in);
        animation.setAnimationListener(animationListener);
        view.startAnimation(animation);

    }

    /**获取屏幕宽度*/
    @SuppressWarnings("deprecation")
	public static int getWindowWidth(Context ctx){
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    /**右移动画提示 */
    public static void startCycleRightAnim(Context ctx, View view) {

        // Shifts the view from its place to 20 pixels left and back every 500 ms, reversing and
        // repeating indefinitely until the animation is cancelled, for example through cancelAnim.
        TranslateAnimation anim = new TranslateAnimation(Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, -20,
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f);
        anim.setDuration(500);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        view.startAnimation(anim);
    }

    /**左移动画提示 */
    public static void startCycleLeftAnim(Context ctx, View view) {
        // Mirror of startCycleRightAnim: the view moves 20 pixels to the right and back.
        TranslateAnimation anim = new TranslateAnimation(Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 20,
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f);
        anim.setDuration(500);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        view.startAnimation(anim);
    }

    /**取消动画*/
    public static void cancelAnim(View view){
        // Acts only when an animation is attached: it cancels it, clears it and hides the view
        // with GONE, so a view without an animation keeps its current visibility.
        if (view.getAnimation() != null) {
            view.getAnimation().cancel();
            view.clearAnimation();
            view.setVisibility(View.GONE);
        }
    }


}
