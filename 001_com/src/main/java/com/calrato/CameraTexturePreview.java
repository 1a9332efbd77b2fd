package com.calrato;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * The TextureView whose SurfaceTexture takes the CameraWrapper preview.
 */
public class CameraTexturePreview extends TextureView {

    public CameraTexturePreview(Context context) {
        super(context);
    }

    public CameraTexturePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
