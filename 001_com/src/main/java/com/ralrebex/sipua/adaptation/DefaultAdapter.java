package com.ralrebex.sipua.adaptation;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.ralrebex.sipua.PttGrp;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.commom.adapter.DeviceAdaptable;
import com.ralrebex.sipua.ui.Settings;

/**
 * Behaviour of handsets without an adapter of their own; the model adapters (Z115Adapter,
 * Z116SAdapter, ...) override what differs.
 */
public class DefaultAdapter implements DeviceAdaptable {

    /** Audio route of a system call (Z116S: the vendor audio switch). */
    public void setAudioConnectMode(int mode) {
    }

    /** Call key on the home screen. */
    public void onCallDownFromMainStartAty(Context context) {
    }

    public void setSoftkeyboardShowMode(Window mWindow) {
    }

    /** Hides the input method indicator of the screen frame. */
    public void hideInputTypeText(LinearLayout mBasicParent) {
        View view = mBasicParent.findViewById(R.id.commonui_basic_inputmethod);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void onEndCallLongClick() {
    }

    public boolean isSupportFlashLight() {
        return true;
    }

    /** An extra (USB) camera is in use. */
    public boolean isSupportExtraCamera() {
        return false;
    }

    /** An extra (USB) camera can be attached. */
    public boolean isSupportedExtraCamera() {
        return false;
    }

    public boolean isSupportSIMCardSet() {
        return false;
    }

    public boolean isSupportKeyShortcut() {
        return false;
    }

    public boolean isSupportAutoBrightness() {
        return true;
    }

    /** Video sizes the front camera cannot deliver. */
    public int[] getFrontIgnoreVideoSizes() {
        return new int[0];
    }

    public int getDefualtTTSVolume() {
        return 15;
    }

    public int getDefualtTipToneVolume() {
        return 60;
    }

    public String getDefualtAMRMode() {
        return Settings.DEFAULT_AMR_MODE;
    }

    public String getDefualtMenuConfig() {
        return "MenuConfig_GQT.xml";
    }

    /** Text sizes of the home screen for the group state (Contants). */
    public void setLayoutStyleByPttGrpStatus(PttGrp grp) {
    }

    /** The status bar place holder is shown. */
    public boolean isSupportPlacHolder() {
        return false;
    }

    public boolean isSupportTTS() {
        return true;
    }
}
