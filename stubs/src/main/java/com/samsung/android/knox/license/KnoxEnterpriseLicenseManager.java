// Stand-in for the Samsung Knox SDK (not public, not served by any registry): the licence manager. There is no licence server here, so every activation or deactivation is
// refused: the result arrives, as with the real SDK, in the KNOX_LICENSE_STATUS broadcast, with error 201
// (invalid licence).
package com.samsung.android.knox.license;

import android.content.Context;
import android.content.Intent;

public class KnoxEnterpriseLicenseManager {
    public static final String ACTION_LICENSE_STATUS = "com.samsung.android.knox.intent.action.KNOX_LICENSE_STATUS";
    public static final String EXTRA_LICENSE_RESULT_TYPE = "com.samsung.android.knox.intent.extra.KNOX_LICENSE_RESULT_TYPE";
    public static final String EXTRA_LICENSE_ERROR_CODE = "com.samsung.android.knox.intent.extra.KNOX_LICENSE_ERROR_CODE";
    public static final int LICENSE_RESULT_TYPE_ACTIVATION = 800;
    public static final int LICENSE_RESULT_TYPE_DEACTIVATION = 802;
    public static final int ERROR_INVALID_LICENSE = 201;

    private final Context mContext;

    private KnoxEnterpriseLicenseManager(Context context) {
        mContext = context;
    }

    public static KnoxEnterpriseLicenseManager getInstance(Context context) {
        return new KnoxEnterpriseLicenseManager(context);
    }

    public void activateLicense(String licenseKey) {
        report(LICENSE_RESULT_TYPE_ACTIVATION);
    }

    public void deActivateLicense(String licenseKey) {
        report(LICENSE_RESULT_TYPE_DEACTIVATION);
    }

    private void report(int resultType) {
        Intent intent = new Intent(ACTION_LICENSE_STATUS);
        intent.setPackage(mContext.getPackageName());
        intent.putExtra(EXTRA_LICENSE_RESULT_TYPE, resultType);
        intent.putExtra(EXTRA_LICENSE_ERROR_CODE, ERROR_INVALID_LICENSE);
        mContext.sendBroadcast(intent);
    }
}
