/*
 * Counts readings whose summed axis change since the last counted reading exceeds MIN_FORCE;
 * weaker readings are ignored and reset nothing. Counted readings closer together than
 * MAX_PAUSE_BETWEEN_DIRECTION_CHANGE build up one shake. The third one within
 * MAX_TOTAL_DURATION_OF_SHAKE calls onShake and starts over, and a longer pause drops the shake.
 * Times come from the wall clock, not from the event timestamp.
 */
package com.drabenex.apalabrados.views;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Accelerometer listener that reports a shake: several strong movements in a short time.
 */
public class ShakeEventListener implements SensorEventListener {

    /** Acceleration change, in m/s^2 beyond gravity, that counts as a movement. */
    private static final float MIN_FORCE = 10;
    /** Movements needed for a shake. */
    private static final int MIN_DIRECTION_CHANGE = 3;
    /** Longest pause between two movements of one shake, in ms. */
    private static final int MAX_PAUSE_BETWEEN_DIRECTION_CHANGE = 200;
    /** Longest duration of a shake, in ms. */
    private static final int MAX_TOTAL_DURATION_OF_SHAKE = 400;

    /**
     * Zero means no shake is in progress, so the next strong reading takes its time as the start.
     */
    private long mFirstDirectionChangeTime = 0;
    private long mLastDirectionChangeTime;
    private int mDirectionChangeCount = 0;
    /**
     * Holds the last counted reading, or zeros after a reset, so the first reading after a reset
     * is compared with zeros.
     */
    private float lastX = 0;
    private float lastY = 0;
    private float lastZ = 0;

    private OnShakeListener mShakeListener;

    public interface OnShakeListener {
        void onShake();
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mShakeListener = listener;
    }

    public void destroy() {
        mShakeListener = null;
    }

    @Override
    public void onSensorChanged(SensorEvent se) {
        float x = se.values[0];
        float y = se.values[1];
        float z = se.values[2];

        // Sums the axes before comparing, so opposite changes cancel out: x rising by 6 and y
        // falling by 6 give 0 and count as nothing.
        float totalMovement = Math.abs(x + y + z - lastX - lastY - lastZ);

        if (totalMovement > MIN_FORCE) {
            long now = System.currentTimeMillis();
            if (mFirstDirectionChangeTime == 0) {
                mFirstDirectionChangeTime = now;
                mLastDirectionChangeTime = now;
            }

            long lastChangeWasAgo = now - mLastDirectionChangeTime;
            // The first movement sees a gap of 0. A gap of 200 ms or more resets, and the reading
            // that caused it is not counted.
            if (lastChangeWasAgo < MAX_PAUSE_BETWEEN_DIRECTION_CHANGE) {
                mLastDirectionChangeTime = now;
                mDirectionChangeCount++;

                lastX = x;
                lastY = y;
                lastZ = z;

                // Example: strong readings at 0, 150 and 300 ms count as 1, 2 and 3. At 300 the
                // total of 300 is under 400, so onShake fires and the state resets.
                if (mDirectionChangeCount >= MIN_DIRECTION_CHANGE) {
                    long totalDuration = now - mFirstDirectionChangeTime;
                    if (totalDuration < MAX_TOTAL_DURATION_OF_SHAKE) {
                        if (mShakeListener != null) {
                            mShakeListener.onShake();
                        }
                        resetShakeParameters();
                    }
                }
            } else {
                resetShakeParameters();
            }
        }
    }

    private void resetShakeParameters() {
        mFirstDirectionChangeTime = 0;
        mDirectionChangeCount = 0;
        mLastDirectionChangeTime = 0;
        lastX = 0;
        lastY = 0;
        lastZ = 0;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
