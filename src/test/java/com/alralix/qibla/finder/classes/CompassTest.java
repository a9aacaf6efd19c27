/*
 * Feeds synthetic sensor events through Robolectric's shadow SensorManager into a real Compass and
 * records what its two listeners receive, checking heading values and the rule that flatness is
 * reported only on change.
 */
package com.alralix.qibla.finder.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class CompassTest {
    private final SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private final Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
    private final List<Float> headings = new ArrayList<>();
    private final List<Boolean> states = new ArrayList<>();

    private Compass startCompass() {
        // The sensors must be added before the Compass is built, since its constructor looks them
        // up.
        shadowOf(sensorManager).addSensor(accelerometer);
        shadowOf(sensorManager).addSensor(magnetometer);
        Compass compass = new Compass(RuntimeEnvironment.getApplication()).setCompassListener(new Compass.CompassListener() {
            @Override
            public void onNewAzimuth(float azimuth) {
                headings.add(azimuth);
            }
        }).setPhoneStateListener(new Compass.PhoneStateListener() {
            @Override
            public void onPhoneStateChanged(boolean isFlat) {
                states.add(isFlat);
            }
        });
        compass.start();
        return compass;
    }

    private void send(Sensor sensor, float x, float y, float z) {
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{x, y, z}).build());
    }

    @Test
    public void headingIsDegreesFromNorthBetween0And360() {
        startCompass();
        send(accelerometer, 0, 0, 9.81f);
        // The magnetometer has not read yet, so no heading comes out even though gravity is known.
        assertTrue("no heading before the magnetometer has read", headings.isEmpty());
        // With the phone flat, a field along +y puts north straight ahead (0), north to the left
        // means facing east (90), to the right facing west (270).
        send(magnetometer, 0, 20, -40);
        send(magnetometer, -20, 0, -40);
        send(magnetometer, 20, 0, -40);
        assertEquals(0, headings.get(0), 0.5);
        assertEquals(90, headings.get(1), 0.5);
        assertEquals(270, headings.get(2), 0.5);
    }

    @Test
    public void tellsWhetherThePhoneLiesFlatOnlyWhenThatChanges() {
        Compass compass = startCompass();
        send(accelerometer, 0, 0, 9.81f);
        // Still flat: norm is about 9.83, 0.9 of it about 8.84, and 9.8 exceeds that, so no
        // callback.
        send(accelerometer, 0.5f, 0.5f, 9.8f);
        send(accelerometer, 0, 9.81f, 0);
        // Face down counts as flat because the check uses |z|, so this is the third change.
        send(accelerometer, 0, 0, -9.81f);
        assertEquals(3, states.size());
        assertTrue(states.get(0));
        assertFalse(states.get(1));
        assertTrue(states.get(2));

        compass.stop();
        // After stop the listener is unregistered, so this upright reading reaches nothing.
        send(accelerometer, 0, 9.81f, 0);
        assertEquals(3, states.size());
    }
}
