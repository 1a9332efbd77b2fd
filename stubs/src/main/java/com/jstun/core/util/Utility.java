// Stand-in for the vendor device helper com.jstun.core.util.Utility (not the JSTUN library; not served by
// any registry): the handset model check and the earpiece-microphone state the audio code reads.
package com.jstun.core.util;

import android.os.Build;

public class Utility {
    /** True while the earpiece microphone is in use; nothing on this build switches it. */
    public static boolean s_isEarMic = false;

    public static boolean isZ508() {
        return "Z508".equalsIgnoreCase(Build.MODEL);
    }
}
