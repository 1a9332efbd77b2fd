/*
 * Calls View.postOnAnimation, which needs API 16, so the runnable runs on the next animation
 * frame.
 */
package com.ralrebex.sipua.message.album;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(value=16)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
