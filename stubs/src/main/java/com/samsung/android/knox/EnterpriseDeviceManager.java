// Stand-in for the Samsung Knox SDK (not public, not served by any registry): the device-management entry point.
package com.samsung.android.knox;

import android.content.Context;

import com.samsung.android.knox.restriction.RestrictionPolicy;

public class EnterpriseDeviceManager {
    private final Context mContext;

    private EnterpriseDeviceManager(Context context) {
        mContext = context;
    }

    public static EnterpriseDeviceManager getInstance(Context context) {
        return new EnterpriseDeviceManager(context);
    }

    public RestrictionPolicy getRestrictionPolicy() {
        return new RestrictionPolicy(mContext);
    }
}
