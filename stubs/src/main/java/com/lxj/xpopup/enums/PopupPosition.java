// Stand-in for the XPopup library (com.lxj.xpopup, served only by JitPack, not reached here): which side a popup opens on.
package com.lxj.xpopup.enums;

public enum PopupPosition { Left, Right, Top, Bottom }
