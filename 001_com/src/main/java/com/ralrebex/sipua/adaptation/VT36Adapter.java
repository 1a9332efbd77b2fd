/*
 * Describes the VT36 device profile on top of the Z116S profile, with twelve update directories
 * and twelve packages in the same pattern as the other models. The volumes match Z116S, so what
 * actually differs is the menu file and the group text sizes.
 */
package com.ralrebex.sipua.adaptation;

import com.ralrebex.sipua.PttGrp;
import com.ralrebex.sipua.commom.adapter.AdapterClass;
import com.ralrebex.sipua.commom.adapter.DeviceModel;
import com.ralrebex.sipua.commom.adapter.DeviceUpdateDirs;
import com.ralrebex.sipua.commom.adapter.DeviceUpdatePkgs;
import com.ralrebex.sipua.commom.adapter.DeviceUpdateUrl;
import com.ralrebex.sipua.contant.Contants;

@DeviceModel(model = "VT36")
@DeviceUpdateDirs(dirs = {
        "VT_VT36_Neutral_Auto",
        "VT_VT36_Ime",
        "VT_VT36_Launcher",
        "VT_VT36_Phone",
        "VT_VT36_Dialer",
        "VT_VT36_Camera",
        "VT_VT36_Soundrecorder",
        "VT_VT36_Systeminterfaceprovider",
        "VT_VT36_Coreapp",
        "VT_VT36_Pluginresource",
        "VT_VT36_Inspect",
        "VT_VT36_ZSJJ"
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
public class VT36Adapter extends Z116SAdapter{

    // The TTS default 5 here and the tip tone default 50 below repeat the Z116S values.
    @Override
    public int getDefualtTTSVolume() {
        return 5;
    }

    @Override
    public int getDefualtTipToneVolume() {
        return 50;
    }

    // Uses the VT menu file where Z116S uses the GQT one.
    @Override
    public String getDefualtMenuConfig() {
        return "MenuConfig_VT.xml";
    }

    // Writes the global text sizes in Contants, and grp must not be null since its state is read.
    // For a shut-down group the sizes are left alone and keep the last values written. 28 and 44
    // are 4/3 of Z115's 21 and 33.
    @Override
    public void setLayoutStyleByPttGrpStatus(PttGrp grp) {
        if (grp.state != PttGrp.E_Grp_State.GRP_STATE_SHOUDOWN) {
            Contants.GROUP_NAME_TEXT_SIZE = 28;
            Contants.GROUP_SPEAKER_TEXT_SIZE = 44;
        }
    }
}
