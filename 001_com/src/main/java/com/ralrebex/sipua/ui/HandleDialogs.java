/*
 * Base for popup dialogs that show a subclass-supplied layout in an AlertDialog window, either
 * pinned to the bottom at full width or centered at content width, with the screen behind dimmed.
 * A subclass gives the layout id and wires up its views in initView, and may override getGravity
 * and getAnimations. beginShow is the entry point: it shows the dialog, then restyles the window,
 * then hands the window to initView.
 */
package com.ralrebex.sipua.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.ralrebex.sipua.R;

public abstract class HandleDialogs {
    Context mContext;
    AlertDialog mDialog;
    int gravity = Gravity.BOTTOM;

    public HandleDialogs(Context context) {
        this.mContext = context;
        mDialog = new AlertDialog.Builder(context).create();
    }

    public void beginShow() {
        // show() comes first so the content set on the next lines replaces the layout AlertDialog
        // installs when it is shown.
        showDialog();
        Window window = mDialog.getWindow();
        window.setContentView(getLayoutId());
        gravity = getGravity();
        window.setGravity(gravity);
        // A ColorDrawable with no color set is transparent, so only the custom layout's own
        // background shows.
        window.setBackgroundDrawable(new ColorDrawable());
        window.setWindowAnimations(getAnimations());
        // Only BOTTOM and CENTER are accepted; any other gravity throws here, after the dialog is
        // already visible.
        switch (gravity) {
        case Gravity.BOTTOM:
            initBottomWindow(window);
            break;
        case Gravity.CENTER:
            initCenterWindow(window);
            break;
        default:
            throw new IllegalArgumentException("gravity not supported！");
        }
        initView(window);
    }

    private void initBottomWindow(Window window) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Assigning flags replaces every existing window flag with dim-behind alone; a dimAmount
        // of 0.5 darkens the content behind by half.
        attributes.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.dimAmount = 0.5f;
        window.setAttributes(attributes);
    }

    private void initCenterWindow(Window window) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.dimAmount = 0.5f;
        window.setAttributes(attributes);
    }

    public void showDialog() {
        mDialog.show();
    }

    public void dismissDialog() {
        mDialog.dismiss();
    }

    abstract void initView(Window window);


    public abstract int getLayoutId();

    public int getAnimations() {
        return R.style.pop_bottom_anim;
    }

    public int getGravity() {
        return Gravity.BOTTOM;
    }
}
