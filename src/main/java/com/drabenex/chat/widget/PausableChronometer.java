/*
 * A chronometer that remembers the elapsed time when it is stopped and moves its base forward when
 * started again, so the count goes on from where it was. Setting the base from outside clears the
 * saved pause.
 */
package com.drabenex.chat.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Chronometer;

/**
 * A chronometer that continues where it was stopped when started again, and can go back to zero.
 */
public class PausableChronometer extends Chronometer {

    /**
     * Elapsed milliseconds at the last stop; this is only meaningful while mStopped is true.
     */
    private long mElapsedAtStop = 0;
    private boolean mStopped = false;

    public PausableChronometer(Context context) {
        super(context);
    }

    public PausableChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setBase(long base) {
        // Any explicit base starts a fresh count, so a pending resume is dropped.
        mStopped = false;
        mElapsedAtStop = 0;
        super.setBase(base);
    }

    @Override
    public void start() {
        if (mStopped) {
            // Moves the base back by the saved time; for example, after a stop at 12 s the new
            // base is now minus 12 s, so the display resumes at 00:12. super.setBase is used so
            // the saved state is not cleared.
            super.setBase(SystemClock.elapsedRealtime() - mElapsedAtStop);
            mStopped = false;
        }
        super.start();
    }

    @Override
    public void stop() {
        super.stop();
        // A second stop does not overwrite the time saved by the first, so the pause time stays
        // correct.
        if (!mStopped) {
            mElapsedAtStop = SystemClock.elapsedRealtime() - getBase();
            mStopped = true;
        }
    }

    public void reset() {
        // super.stop is used so nothing is saved; setBase then zeroes the count. The chronometer
        // stays stopped until start is called.
        super.stop();
        setBase(SystemClock.elapsedRealtime());
    }
}
