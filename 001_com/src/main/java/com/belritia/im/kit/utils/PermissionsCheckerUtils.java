package com.belritia.im.kit.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.belritia.im.kit.R;
import com.belritia.im.kit.common.dialog.permission.CustomPermissionDialog;

/**
 * Checks a permission group; when one of it is not granted it tells the user (with a way to the
 * app's settings).
 */
public class PermissionsCheckerUtils {

    public static boolean lacksPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return true when a permission is missing (the dialog was shown)
     */
    public static boolean showPermissionDialog(Context context, String permissionName, boolean isLandscape,
                                               String[] permissions) {
        if (!lacksPermissions(context, permissions)) {
            return false;
        }
        CustomPermissionDialog dialog = new CustomPermissionDialog(context, R.style.dialog, permissionName);
        dialog.setLandscape(isLandscape);
        dialog.show();
        return true;
    }
}
