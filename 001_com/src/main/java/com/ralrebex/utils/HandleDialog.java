/*
 * Base class for AlertDialog popups that a subclass fills with its own layout and view setup.
 * beginShow shows the dialog first, then replaces the window content with getLayoutId(), applies
 * the gravity, a transparent background and the animation, sets width and dimming by gravity, and
 * finally calls initView so the subclass can reach the views. Only BOTTOM and CENTER gravity are
 * accepted.
 */
package com.ralrebex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.ralrebex.sipua.R;

public abstract class HandleDialog {
    public AlertDialog mDialog;
    public Context     mContext;


    public int gravity = Gravity.BOTTOM;

    public HandleDialog(Context mContext) {

        this.mContext = mContext;

        mDialog = new AlertDialog.Builder(mContext).create();

    }

    public void beginShow() {

        // Showing first lets AlertDialog build its own window content; the setContentView call
        // after it replaces that content with the subclass layout.
        showDialog();

        Window window = mDialog.getWindow();

        window.setContentView(getLayoutId());

        // The field is overwritten with the subclass choice on every call, so any value assigned
        // to it directly is lost.
        gravity = getGravity();

        window.setGravity(gravity);

        //设置窗口背景
        window.setBackgroundDrawable(new ColorDrawable());

        window.setWindowAnimations(getAnimations());
        switch (gravity) {

            case Gravity.BOTTOM:

                initBottomWindow(window);

                break;

            case Gravity.CENTER:

                initCenterWindow(window);

                break;

            default:

                // This is reached after the dialog is already shown with its content set, so the
                // dialog stays on screen when the exception propagates.
                throw new IllegalArgumentException("gravity not supported！");

        }

        initView(window);

    }


    private void initBottomWindow(Window window) {

        WindowManager.LayoutParams lp = window.getAttributes();

        // Assigns rather than ORs the flags, so any flags already in the attributes are replaced
        // by FLAG_DIM_BEHIND alone.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        lp.dimAmount = 0.5f;

        window.setAttributes(lp);

    }


    private void initCenterWindow(Window window) {

        WindowManager.LayoutParams lp = window.getAttributes();

        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;

        lp.dimAmount = 0.5f;

        window.setAttributes(lp);

    }

    public abstract int getLayoutId();//添加内容

    public abstract void initView(Window window);//处理内容

    public int getAnimations() {

        return R.style.pop_bottom_anim;

    }

    /**
     * Overrides must return BOTTOM or CENTER; any other value makes beginShow throw.
     */
    public int getGravity() {

        return Gravity.BOTTOM;

    }


    public void showDialog() {

        mDialog.show();

    }

    public void dismissDialog() {

        mDialog.dismiss();

    }

    /**
     * A short notice to the user of the form (what is missing or wrong).
     */
    public static void makeText(Activity activity, String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
