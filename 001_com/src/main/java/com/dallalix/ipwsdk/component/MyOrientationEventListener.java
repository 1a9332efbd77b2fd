/*
 * Turns accelerometer readings into a rotation angle in degrees. When that angle falls in one of
 * four narrow bands near 90, 180, 270 or 0, it calls RealPlayManager.updateCamRotation with that
 * rotation and stores 1 or 0 under "orientation_key" through ShareDataUtils. init gives one shared
 * instance for the process, start registers the inner listener with the sensor service, and stop
 * unregisters it. The isPortrait flag is the only state kept between events, and each band acts
 * only when the flag differs, so repeated readings in one band send nothing again.
 */
package com.dallalix.ipwsdk.component;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.dallalix.ipwsdk.manager.RealPlayManager;

public class MyOrientationEventListener {

    /**
     * This is the context passed to the first init call; later init calls return the existing
     * instance and ignore their argument. It is used for the preference writes made from sensor
     * callbacks.
     */
    private Context mContext;

    /**
     * Starts true, so the first reading in the 90 or 270 band takes effect, while a first reading
     * near 0 or 180 changes nothing.
     */
    private boolean isPortrait = true;

    private SensorManager sm;
    private Sensor sensor;
    private OrientationSensorListener listener;

    private static volatile MyOrientationEventListener mInstance = null;

    // Lazily created, thread-safe singleton
    public static MyOrientationEventListener init(Context context) {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from each building one. The volatile
        // field lets other threads see the finished object.
        if (mInstance == null) {
            synchronized (MyOrientationEventListener.class) {
                if (mInstance == null) {
                    mInstance = new MyOrientationEventListener(context);
                }
            }
        }
        return mInstance;
    }

    public boolean isPortrait() {
        return isPortrait;
    }

    private MyOrientationEventListener(Context context) {
        this.mContext = context;
        sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        listener = new OrientationSensorListener();
    }

    public void start() {
        sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    public void stop() {
        sm.unregisterListener(listener);
    }

    public class OrientationSensorListener implements SensorEventListener {
        private static final int _DATA_X = 0;
        private static final int _DATA_Y = 1;
        private static final int _DATA_Z = 2;

        public static final int ORIENTATION_UNKNOWN = -1;

        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            int orientation = ORIENTATION_UNKNOWN;
            float X = -values[_DATA_X];
            float Y = -values[_DATA_Y];
            float Z = -values[_DATA_Z];
            // Squared length in the screen plane only. Z is left out so that the test below can
            // weigh in-plane tilt against Z: it passes when the in-plane length is at least half
            // of |Z|. A device lying flat fails it and keeps ORIENTATION_UNKNOWN (-1), which
            // matches no band.
            float magnitude = X * X + Y * Y;
            // Don't trust the angle if the magnitude is small compared to the z value
            if (magnitude * 4 >= Z * Z) {
                // 180 divided by pi, turning atan2's radians into degrees.
                float oneEightyOverPi = 57.29577957855f;
                float angle = (float) Math.atan2(-Y, X)  * oneEightyOverPi;
                // Example: an angle of 30 gives 60; an angle of 120 gives -30, which the loop
                // below lifts to 330.
                orientation = 90 - Math.round(angle);
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            }

            // The bands are open integer ranges: 86..89 gives rotation 90, 176..179 gives 180,
            // 271..274 gives 270, and 356..359 or 1..44 gives 0. Any other value, including
            // exactly 0, 90, 180, 270 and -1, leaves the state unchanged.
            if (orientation > 85 && orientation < 90) {
                // The preference value 1 goes with rotations 90 and 270, and 0 goes with 180 and
                // 0. Each write comes with a flip of isPortrait.
                if (isPortrait) {
                    RealPlayManager.updateCamRotation(90);
                    ShareDataUtils.setSharedIntData(mContext,"orientation_key",1);
                    isPortrait = false;
                }
            } else if (orientation > 175 && orientation < 180) {
                if (!isPortrait) {
                    RealPlayManager.updateCamRotation(180);
                    ShareDataUtils.setSharedIntData(mContext,"orientation_key",0);
                    isPortrait = true;
                }
            } else if (orientation > 270 && orientation < 275) {
                if (isPortrait) {
                    RealPlayManager.updateCamRotation(270);
                    ShareDataUtils.setSharedIntData(mContext,"orientation_key",1);
                    isPortrait = false;
                }
            } else if ((orientation > 355 && orientation < 360) || (orientation > 0 && orientation < 45)) {
                if (!isPortrait) {
                    RealPlayManager.updateCamRotation(0);
                    isPortrait = true;
                    ShareDataUtils.setSharedIntData(mContext,"orientation_key",0);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

    }
}
