/*
 * Describes the VT35 device profile on top of the Z115 profile: it inherits every Z115 behavior
 * and changes only the default TTS and tip tone volumes and the menu config file. The annotations
 * give the model name, twelve update directories, twelve package names and the update address for
 * this model.
 */
package com.ralrebex.sipua.adaptation;

import com.ralrebex.sipua.commom.adapter.AdapterClass;
import com.ralrebex.sipua.commom.adapter.DeviceModel;
import com.ralrebex.sipua.commom.adapter.DeviceUpdateDirs;
import com.ralrebex.sipua.commom.adapter.DeviceUpdatePkgs;
import com.ralrebex.sipua.commom.adapter.DeviceUpdateUrl;

@DeviceModel(model = "VT35")
@DeviceUpdateDirs(dirs = {
        "VT_VT35_Neutral_Auto",
        "VT_VT35_Ime",
        "VT_VT35_Launcher",
        "VT_VT35_Phone",
        "VT_VT35_Dialer",
        "VT_VT35_Camera",
        "VT_VT35_Soundrecorder",
        "VT_VT35_Systeminterfaceprovider",
        "VT_VT35_Coreapp",
        "VT_VT35_Pluginresource",
        "VT_VT35_Inspect",
        "VT_VT35_ZSJJ"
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
public class VT35Adapter extends Z115Adapter{

    // Halves the Z115 default of 20.
    @Override
    public int getDefualtTTSVolume() {
        return 10;
    }

    // Same value as Z115, restated here.
    @Override
    public int getDefualtTipToneVolume() {
        return 60;
    }

    // Picks the VT menu file instead of the GQT one that Z115 returns.
    @Override
    public String getDefualtMenuConfig() {
        return "MenuConfig_VT.xml";
    }
}
