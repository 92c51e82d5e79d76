/*
 * Reports the device's rotation angle, derived from accelerometer readings, to subclasses through
 * onOrientationChanged. enable registers a SensorHandler and starts a timer that raises tickReady
 * every 500 ms; the handler acts only on a sensor event that arrives after a tick, so at most one
 * reading per tick is processed. disable unregisters the handler and cancels the timer. Without an
 * accelerometer both calls only log a warning.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Timer;
import java.util.TimerTask;

public abstract class OrientationListener {
    private final Sensor accelerometer;
    private final int rateType;
    private final SensorManager sensorManager;
    /**
     * Starts at -1, so the first real angle is reported while a flat first reading is not.
     */
    private int lastOrientation = -1;
    private boolean orientationValid;
    private boolean enabled = false;
    private SensorEventListener sensorListener;
    private Timer timer;
    private boolean tickReady = false;

    public OrientationListener(Context context, int rate) {
        this.rateType = rate;
        // The rate is passed unchanged to registerListener in enable.
        this.sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        this.accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (this.accelerometer != null) {
            this.sensorListener = new OrientationListener.SensorHandler();
        }

    }

    public abstract void onOrientationChanged(int orientation);

    public void disable() {
        if (timer != null) {
            timer.cancel();
        }

        if (this.accelerometer == null) {
            Logger.warn("OrientationEventListener", "Cannot detect sensors. Invalid disable");
        } else {
            // A second disable only cancels the timer again.
            if (this.enabled) {
                this.sensorManager.unregisterListener(this.sensorListener);
                this.enabled = false;
                this.orientationValid = false;
            }

        }
    }

    public void enable() {
        if (this.accelerometer == null) {
            Logger.warn("OrientationEventListener", "Cannot detect sensors. Not enabled");
        } else {
            if (!this.enabled) {
                try {
                    Logger.info("OrientationEventListener", "OrientationEventListener enabled");
                    this.sensorManager.registerListener(this.sensorListener, this.accelerometer, this.rateType);
                    // Each enable creates a new timer; the enabled guard means any earlier one was
                    // cancelled by disable.
                    timer = new Timer();
                    // sensor events are only handled once per tick
                    timer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            tickReady = true;
                        }
                    }, 0, 500);
                    this.enabled = true;
                    this.orientationValid = true;
                } catch (IllegalStateException illegalStateException) {
                    Logger.error("OrientationEventListener", "enable IllegalStateException");
                }
            }

        }
    }

    public boolean isOrientationValid() {
        return orientationValid;
    }

    private final class SensorHandler implements SensorEventListener {
        private SensorHandler() {
        }

        public void onSensorChanged(SensorEvent event) {
            if (!tickReady) {
                return;
            }
            // The flag is cleared first, so events between ticks are dropped rather than queued.
            tickReady = false;
            // orientationValid holds while the listener is enabled.
            if (!isOrientationValid()) {
                return;
            }
            // Axes are negated before use. Example: values (-9.8, 0, 0) give x 9.8, y 0, z 0; the
            // test below passes, atan2(0, 9.8) is 0, and the orientation is 90.
            float x = -event.values[0];
            float y = -event.values[1];
            float z = -event.values[2];
            int orientation = -1;
            // When z squared exceeds four times x squared plus y squared, the device is treated as
            // too flat and the orientation stays -1.
            if ((x * x + y * y) * 4.0F >= z * z) {
                double angle = Math.atan2(-y, x);
                orientation = 90 - Math.round((float) (angle * 57.295780181884766D));

                while (orientation >= 360) {
                    orientation -= 360;
                }

                while (orientation < 0) {
                    orientation += 360;
                }
            }

            // Only changes are delivered, including a switch to -1.
            if (orientation != lastOrientation) {
                lastOrientation = orientation;
                onOrientationChanged(orientation);
            }

        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }
}
