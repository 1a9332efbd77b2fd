// Stand-in for the XPopup library (com.lxj.xpopup, served only by JitPack): confirm callback.
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
