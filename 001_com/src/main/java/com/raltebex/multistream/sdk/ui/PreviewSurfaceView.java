package com.raltebex.multistream.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The SurfaceView a MediaSourceListenerPreview draws into (its holder's Surface is handed to
 * BackgroundRecorderManager.setPreviewSurface).
 */
public class PreviewSurfaceView extends SurfaceView {

    public PreviewSurfaceView(Context context) {
        super(context);
    }

    public PreviewSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
