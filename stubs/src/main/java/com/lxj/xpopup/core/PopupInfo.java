// Stand-in for the XPopup library (com.lxj.xpopup, served only by JitPack): the options a builder gives a popup.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.enums.PopupPosition;

public class PopupInfo {
    public View atView;
    public Boolean hasShadowBg = true;
    public boolean isDestroyOnDismiss;
    public PopupPosition popupPosition;
    public int popupWidth;
    public boolean autoOpenSoftInput;
    public boolean isDarkTheme;
    public boolean hasStatusBarShadow;
}
