package com.samsung.android.knox;

import android.content.Context;

import com.samsung.android.knox.restriction.RestrictionPolicy;

/**
 * Stands in for Samsung Knox's device manager: gives the restriction policy.
 */
public class EnterpriseDeviceManager {
    private static final RestrictionPolicy sPolicy = new RestrictionPolicy();

    public static EnterpriseDeviceManager getInstance(Context context) {
        return new EnterpriseDeviceManager();
    }

    public RestrictionPolicy getRestrictionPolicy() {
        return sPolicy;
    }
}
