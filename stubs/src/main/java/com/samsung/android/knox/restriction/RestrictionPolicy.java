// Stand-in for the Samsung Knox SDK (not public, not served by any registry): device restrictions. Reading works; changing one needs an activated licence, which this build
// never has, so it throws SecurityException as the real SDK does.
package com.samsung.android.knox.restriction;

import android.app.admin.DevicePolicyManager;
import android.content.Context;

public class RestrictionPolicy {
    private final Context mContext;

    public RestrictionPolicy(Context context) {
        mContext = context;
    }

    public boolean isCameraEnabled(boolean showMsg) {
        DevicePolicyManager dpm = (DevicePolicyManager) mContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
        return dpm == null || !dpm.getCameraDisabled(null);
    }

    public boolean setCameraState(boolean enable) {
        throw new SecurityException("Knox licence is not activated");
    }
}
