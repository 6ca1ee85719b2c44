/*
 * A vertical LinearLayout that inflates the profile_performance layout into itself and writes
 * three figures as text. init() must run before any setter, because none of the constructors calls
 * it and the three TextView fields stay null until it looks them up.
 */
package com.drabenex.gamescommon.profile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabenex.gamescommon.R;

/**
 * Profile section with the games won and lost and the share of games resigned.
 */
public class ProfilePerformanceView extends LinearLayout {

    protected TextView mWonValue;
    protected TextView mLostValue;
    protected TextView mResignedValue;

    public ProfilePerformanceView(Context context) {
        super(context);
    }

    public ProfilePerformanceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfilePerformanceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void init() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.profile_performance, this);
        mWonValue = (TextView) findViewById(R.id.performance_won_value);
        mLostValue = (TextView) findViewById(R.id.performance_lost_value);
        mResignedValue = (TextView) findViewById(R.id.performance_resigned_value);
    }

    public void setWon(long won) {
        mWonValue.setText(String.valueOf(won));
    }

    public void setLooses(long looses) {
        mLostValue.setText(String.valueOf(looses));
    }

    /**
     * The value is a whole percentage.
     */
    public void setResigned(int resignedPercentage) {
        // The integer is shown as it is, followed by a percent sign, so 25 appears as "25%".
        // Nothing clamps the value, so 130 shows as "130%".
        mResignedValue.setText(resignedPercentage + "%");
    }
}
