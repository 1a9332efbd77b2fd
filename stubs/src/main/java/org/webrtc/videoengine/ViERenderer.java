package org.webrtc.videoengine;

import android.content.Context;
import android.view.SurfaceView;

/**
 * Stands in for the old WebRTC video engine's renderer factory (native rendering): the views are plain
 * SurfaceViews; the local one sits on top of the remote one.
 */
public class ViERenderer {

    public static SurfaceView CreateRenderer(Context context, boolean useOpenGLES2, boolean isPortrait) {
        return new SurfaceView(context);
    }

    public static SurfaceView CreateLocalRenderer(Context context) {
        SurfaceView view = new SurfaceView(context);
        view.setZOrderMediaOverlay(true);
        return view;
    }
}
