package com.ralleza.devicemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** LED, infrared and camera-mode control through the device control service (its stand-in). */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {

    @Test
    public void lightsFollowTheServiceOnceConnected() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName service = new ComponentName(app, LovService.class);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(LovUtility.ACTION_LOV_SERVICE));
        shadowOf(app).setComponentNameAndServiceForBindService(service,
                Robolectric.setupService(LovService.class).onBind(null));

        DeviceManager manager = new DeviceManager(app, new LovUtility(app));
        assertEquals(-1, manager.getLedStatus());
        assertEquals(-1, manager.getProximitySensorValue());
        assertFalse(manager.setLedColor(0xff0000, false));
        assertNull(manager.getExternalSdCard());

        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.setLedColor(0xff0000, true));
        assertEquals(2, manager.getLedStatus());
        assertEquals(0xff0000, manager.getLedColor());
        assertTrue(manager.setInfraredBrightness(5));
        assertTrue(manager.isInfraredOpen());
        assertFalse(manager.setCameraMode(3));
        assertTrue(manager.setCameraMode(1));
        assertEquals(1, manager.getCameraMode());
        assertNotNull(manager.getExternalSdCard());

        manager.release();
        assertEquals(-1, manager.getLedStatus());
        assertEquals(-1, manager.getProximitySensorValue());
        assertNull(manager.getExternalSdCard());
    }
}
