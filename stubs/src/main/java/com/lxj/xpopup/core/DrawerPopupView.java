// Stand-in for the XPopup library (com.lxj.xpopup, served only by JitPack): a full-height drawer from the left, or from the right.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import com.lxj.xpopup.enums.PopupPosition;

public class DrawerPopupView extends BasePopupView {
    public DrawerPopupView(Context context) {
        super(context);
    }

    @Override
    int windowGravity() {
        return (popupInfo.popupPosition == PopupPosition.Right ? Gravity.END : Gravity.START) | Gravity.FILL_VERTICAL;
    }

    @Override
    void placeWindow(WindowManager.LayoutParams lp) {
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
    }
}
