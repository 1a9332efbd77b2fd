// Stand-in for the XPopup library (com.lxj.xpopup, served only by JitPack): a popup shown just below the view it is attached to.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

public class AttachPopupView extends BasePopupView {
    public AttachPopupView(Context context) {
        super(context);
    }

    @Override
    int windowGravity() {
        return popupInfo.atView != null ? Gravity.TOP | Gravity.START : Gravity.CENTER;
    }

    @Override
    void placeWindow(WindowManager.LayoutParams lp) {
        if (popupInfo.atView != null) {
            int[] location = new int[2];
            popupInfo.atView.getLocationOnScreen(location);
            lp.x = location[0];
            lp.y = location[1] + popupInfo.atView.getHeight();
        }
    }
}
