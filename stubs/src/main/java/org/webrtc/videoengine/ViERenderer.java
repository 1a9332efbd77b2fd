// Stand-in for the old WebRTC video engine's org.webrtc.videoengine.ViERenderer (native renderer, not
// served by any registry): the surfaces the native engine would draw into.
package org.webrtc.videoengine;

import android.content.Context;
import android.view.SurfaceView;

public class ViERenderer {
    public static SurfaceView CreateRenderer(Context context, boolean useOpenGLES2, boolean portrait) {
        return new SurfaceView(context);
    }

    public static SurfaceView CreateLocalRenderer(Context context) {
        return new SurfaceView(context);
    }
}
