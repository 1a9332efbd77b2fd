/*
 * Stub volume-mode switch that always reports disabled and ignores every setting.
 */
package android.flyscale;

public class FlyscaleManager {

    public boolean isVolumeModeEnabled() {
        return false;
    }

    public void setVolumeModeEnabled(boolean enabled) {
    }
}
