// Stand-in for the XPopup library (com.lxj.xpopup, served only by JitPack). The popup's layout (getImplLayoutId) is inflated into this
// view, onCreate runs once, and the view is shown in a plain Dialog: centred, docked to a side, or
// below the view it is attached to.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    private boolean mCreated;
    private Dialog mDialog;

    public BasePopupView(Context context) {
        super(context);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected void onCreate() {
    }

    /** The popup's width in pixels; 0 means as wide as its content. */
    protected int getPopupWidth() {
        return 0;
    }

    /** Gravity of the dialog window: centred unless a subclass docks it. */
    int windowGravity() {
        return Gravity.CENTER;
    }

    public BasePopupView show() {
        if (!mCreated) {
            mCreated = true;
            if (getImplLayoutId() != 0) {
                LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            }
            onCreate();
        }
        if (mDialog == null) {
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
            mDialog = new Dialog(getContext());
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(this);
            Window window = mDialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            int width = popupInfo.popupWidth > 0 ? popupInfo.popupWidth : getPopupWidth();
            lp.width = width > 0 ? width : WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = windowGravity();
            placeWindow(lp);
            window.setAttributes(lp);
            if (Boolean.FALSE.equals(popupInfo.hasShadowBg)) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            if (popupInfo.autoOpenSoftInput) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        }
        mDialog.show();
        return this;
    }

    /** Lets a subclass move the window, e.g. next to the view it is attached to. */
    void placeWindow(WindowManager.LayoutParams lp) {
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
            if (popupInfo.isDestroyOnDismiss) {
                mDialog = null;
            }
        }
    }
}
