package com.belritia.im.kit.model.camera;

import android.content.Intent;

/**
 * An activity result handed to the camera dialog.
 */
public class CameraDialogBean {

    private final int requestCode;
    private final int resultCode;
    private final Intent intent;

    public CameraDialogBean(int requestCode, int resultCode, Intent intent) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.intent = intent;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getIntent() {
        return intent;
    }
}
