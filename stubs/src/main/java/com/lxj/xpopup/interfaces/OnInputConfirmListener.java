// Stand-in for the XPopup library (com.lxj.xpopup, served only by JitPack): confirm callback with the typed text.
package com.lxj.xpopup.interfaces;

public interface OnInputConfirmListener {
    void onConfirm(String text);
}
