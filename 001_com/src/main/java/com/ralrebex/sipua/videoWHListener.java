/*
 * Callback for a change in video size, carrying one boolean flag.
 */
package com.ralrebex.sipua;

public interface videoWHListener {
    void onVideoWHchange(boolean pushChange);
}
