/*
 * Describes the Z116S device profile, which VT36 extends. It routes audio connect mode changes to
 * the AudioUtil singleton, opens call history on call-down, hides the input method label, and does
 * nothing on a long end-call press. Flash light and auto brightness are reported as supported, and
 * methods not overridden here keep the DefaultAdapter behavior.
 */
package com.ralrebex.sipua.adaptation;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrebex.audio.AudioUtil;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.commom.adapter.AdapterClass;
import com.ralrebex.sipua.commom.adapter.DeviceModel;
import com.ralrebex.sipua.commom.adapter.DeviceUpdateDirs;
import com.ralrebex.sipua.commom.adapter.DeviceUpdatePkgs;
import com.ralrebex.sipua.commom.adapter.DeviceUpdateUrl;
import com.ralrebex.sipua.z106w.ui.CallHistoryMainActivity;

@DeviceModel(model = "Z116S")
@DeviceUpdateDirs(dirs = {
        "GQT_Z116S_Neutral_Auto",
        "GQT_Z116S_Ime",
        "GQT_Z116S_Launcher",
        "GQT_Z116S_Phone",
        "GQT_Z116S_Dialer",
        "GQT_Z116S_Camera",
        "GQT_Z116S_Soundrecorder",
        "GQT_Z116S_Systeminterfaceprovider",
        "GQT_Z116S_Coreapp",
        "GQT_Z116S_Pluginresource",
        "GQT_Z116S_Inspect",
        "GQT_Z116S_ZSJJ"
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
public class Z116SAdapter extends DefaultAdapter{

    @Override
    public void setAudioConnectMode(int mode) {
       // Passes the mode straight to the AudioUtil singleton without checking its value.
       AudioUtil.getInstance().setAudioConnectMode(mode);
    }

    @Override
    public void onCallDownFromMainStartAty(Context context) {
        Intent intent = new Intent(context,
                CallHistoryMainActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void hideInputTypeText(LinearLayout mBasicParent) {
        // The view with this id must exist under mBasicParent, since a missing one leaves
        // mTextView null. INVISIBLE keeps the label's space in the layout.
        TextView mTextView = (TextView) mBasicParent.findViewById(R.id.commonui_basic_inputmethod);
        mTextView.setVisibility(View.INVISIBLE);
    }

    // Empty, unlike Z115, which powers the device off here.
    @Override
    public void onEndCallLongClick() {

    }

    @Override
    public boolean isSupportFlashLight() {
        return true;
    }

    @Override
    public boolean isSupportAutoBrightness() {
        return true;
    }

    // One entry, 2, where Z115 returns none.
    @Override
    public int[] getFrontIgnoreVideoSizes() {
        return new int[]{2};
    }

    // These defaults are lower than Z115's 20 and 60, and VT36 inherits the same values.
    @Override
    public int getDefualtTTSVolume() {
        return 5;
    }

    @Override
    public int getDefualtTipToneVolume() {
        return 50;
    }

    @Override
    public String getDefualtMenuConfig() {
        return "MenuConfig_GQT.xml";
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
