/*
 * Turns raw accelerometer and magnetometer readings into a compass heading and a lying-flat
 * signal. The caller builds a Compass, chains the two optional listener setters, then calls
 * start() to register for both sensors and stop() to unregister. Each event overwrites the stored
 * vector for its sensor, then recomputes the heading from the latest pair, so once both vectors
 * exist a heading goes out on every event of either sensor. The flat state is kept between events
 * so the phone-state listener hears only changes.
 */
package com.alralix.qibla.finder.classes;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reads the accelerometer and the magnetometer between start() and stop(). Each reading gives the
 * heading (degrees from north, 0 to 360) to the CompassListener, once both sensors have spoken,
 * and tells the PhoneStateListener whether the phone lies flat, on the first reading and on each
 * change.
 */
public class Compass implements SensorEventListener {
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;
    /**
     * Latest copies of each sensor vector; they stay null until that sensor's first event, which
     * holds back any heading.
     */
    private float[] gravity;
    private float[] geomagnetic;
    /**
     * Boxed so that null means no reading yet, which makes the first accelerometer event always
     * report its state.
     */
    private Boolean flat;
    private CompassListener compassListener;
    private PhoneStateListener phoneStateListener;

    public Compass(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    public Compass setCompassListener(CompassListener compassListener) {
        this.compassListener = compassListener;
        return this;
    }

    public Compass setPhoneStateListener(PhoneStateListener phoneStateListener) {
        this.phoneStateListener = phoneStateListener;
        return this;
    }

    public void start() {
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Copied because the framework may reuse the event's array for later events.
            gravity = event.values.clone();
            // Flat when gravity lies within about 25 degrees of the screen's normal.
            double norm = Math.sqrt(gravity[0] * gravity[0] + gravity[1] * gravity[1] + gravity[2] * gravity[2]);
            // Standing upright, gravity (0, 9.81, 0) gives |z| = 0, not above 0.9 times 9.81, so
            // not flat; abs makes face-down count as flat too.
            boolean isFlat = Math.abs(gravity[2]) > 0.9 * norm;
            // The null check must come first, since comparing with the boolean unboxes flat and
            // would throw on null.
            if (flat == null || flat != isFlat) {
                flat = isFlat;
                if (phoneStateListener != null) {
                    phoneStateListener.onPhoneStateChanged(isFlat);
                }
            }
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagnetic = event.values.clone();
        }
        if (gravity == null || geomagnetic == null) {
            return;
        }
        float[] rotation = new float[9];
        // A false result, such as in free fall, skips the heading for this event.
        if (SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            float[] orientation = new float[3];
            SensorManager.getOrientation(rotation, orientation);
            // getOrientation gives azimuth in radians from -π to π; -90 degrees becomes (-90 +
            // 360) % 360 = 270.
            float azimuth = ((float) Math.toDegrees(orientation[0]) + 360) % 360;
            if (compassListener != null) {
                compassListener.onNewAzimuth(azimuth);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface CompassListener {
        void onNewAzimuth(float azimuth);
    }

    public interface PhoneStateListener {
        void onPhoneStateChanged(boolean isFlat);
    }
}
