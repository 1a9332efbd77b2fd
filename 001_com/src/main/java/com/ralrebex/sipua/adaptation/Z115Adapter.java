/*
 * Describes the Z115 device profile, which VT35 extends. Each override either returns a fixed
 * capability flag or default, or performs a device action: opening call history, hiding the soft
 * keyboard, powering off on a long end-call press, or setting the group text sizes in the shared
 * Contants fields. Extra camera support combines a stored setting with the isSupportedExtraCamera
 * flag, so a subclass can turn it off by overriding that one method.
 */
package com.ralrebex.sipua.adaptation;

import android.content.Context;
import android.content.Intent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.ralrebex.sipua.PttGrp;
import com.ralrebex.sipua.commom.adapter.AdapterClass;
import com.ralrebex.sipua.commom.adapter.DeviceModel;
import com.ralrebex.sipua.commom.adapter.DeviceUpdateDirs;
import com.ralrebex.sipua.commom.adapter.DeviceUpdatePkgs;
import com.ralrebex.sipua.commom.adapter.DeviceUpdateUrl;
import com.ralrebex.sipua.contant.Contants;
import com.ralrebex.sipua.z106w.fw.system.SystemService;
import com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil;
import com.ralrebex.sipua.z106w.ui.CallHistoryMainActivity;

@DeviceModel(model = "Z115")
@DeviceUpdateDirs(dirs = {
        "GQT_Z115_Neutral_Auto",
        "GQT_Z115_Ime",
        "GQT_Z115_Launcher",
        "GQT_Z115_Phone",
        "GQT_Z115_Dialer",
        "GQT_Z115_Camera",
        "GQT_Z115_Soundrecorder",
        "GQT_Z115_Systeminterfaceprovider",
        "GQT_Z115_Coreapp",
        "GQT_Z115_Pluginresource",
        "GQT_Z115_Inspect",
        "GQT_Z115_ZSJJ"
})
@DeviceUpdatePkgs(packages = {
        "com.ralrebex.sipua",
        "com.ralrebex.sipua.softkeyboard",
        "com.ralrebex.sipua.z106w.launcher",
        "com.android.phone",
        "com.android.dialer",
        "com.android.gallery3d",
        "com.ralrebex.sipua.soundrecorder",
        "com.ralrebex.sipua.systeminterfaceprovider",
        "com.ralrebex.sipua.assist",
        "com.ralrebex.sipua.plugin.resource",
        "com.ralrebex.sipua.inspect",
        "com.ralrebex.sipua.accidenthandle"
})
@DeviceUpdateUrl(url = "http://updateServiceIP:8000/pttUpgrade/android/?/md5_pttLatest.ver")
@AdapterClass
public class Z115Adapter extends DefaultAdapter{

    @Override
    public void onCallDownFromMainStartAty(Context context) {
        Intent intent = new Intent(context,
                CallHistoryMainActivity.class);
        context.startActivity(intent);
    }

    // Keeps the soft keyboard hidden when the window opens.
    @Override
    public void setSoftkeyboardShowMode(Window mWindow) {
        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    // Left empty, so the input type label stays as the layout defines it.
    @Override
    public void hideInputTypeText(LinearLayout mBasicParent) {

    }

    // A long press on end-call wakes the screen and then asks the system to power off. Neither
    // call's result is checked.
    @Override
    public void onEndCallLongClick() {
        SystemService.setScreenOn();
        SystemService.shutDownPhone();
    }

    @Override
    public boolean isSupportFlashLight() {
        return false;
    }

    // True only when the M6 interface setting is 2 and isSupportedExtraCamera() agrees. With the
    // setting at 1 the result is false whatever the flag says.
    @Override
    public boolean isSupportExtraCamera() {
        return SharedPreferencesUtil.M6.getM6InterfaceSet()==2 && isSupportedExtraCamera();
    }

    @Override
    public boolean isSupportSIMCardSet() {
        return true;
    }

    @Override
    public boolean isSupportKeyShortcut() {
        return true;
    }

    @Override
    public boolean isSupportAutoBrightness() {
        return false;
    }

    // Returns an empty array rather than null, so callers can loop over it and no size is skipped.
    @Override
    public int[] getFrontIgnoreVideoSizes() {
        return new int[0];
    }

    @Override
    public int getDefualtTTSVolume() {
        return 20;
    }

    @Override
    public int getDefualtTipToneVolume() {
        return 60;
    }

    @Override
    public String getDefualtAMRMode() {
        return "12.2";
    }

    @Override
    public String getDefualtMenuConfig() {
        return "MenuConfig_GQT.xml";
    }

    // Writes the shared Contants text sizes 21 and 33 unless the group is shut down, in which case
    // the previous sizes stay. grp must not be null.
    @Override
    public void setLayoutStyleByPttGrpStatus(PttGrp grp) {
        if (grp.state != PttGrp.E_Grp_State.GRP_STATE_SHOUDOWN) {
            Contants.GROUP_NAME_TEXT_SIZE = 21;
            Contants.GROUP_SPEAKER_TEXT_SIZE = 33;
        }
    }

    @Override
    public boolean isSupportedExtraCamera() {
        return true;
    }

    @Override
    public boolean isSupportPlacHolder() {
        return true;
    }

    @Override
    public boolean isSupportTTS() {
        return true;
    }
}
