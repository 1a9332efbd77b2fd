package com.belritia.im.kit.utils;

import android.content.Context;

import com.belritia.im.kit.common.dialog.ProgressAlertDialog;

/**
 * The waiting dialog of a screen.
 */
public class ProgressUtils {

    private final Context context;
    private ProgressAlertDialog dialog;

    public ProgressUtils(Context context) {
        this.context = context;
    }

    public void showProgressDialog() {
        showProgressDialog(null, null);
    }

    public void showProgressDialog(String title, String msg) {
        if (dialog == null) {
            dialog = new ProgressAlertDialog(context, msg != null ? msg : title);
        } else if (msg != null || title != null) {
            dialog.setTitleText(msg != null ? msg : title);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
