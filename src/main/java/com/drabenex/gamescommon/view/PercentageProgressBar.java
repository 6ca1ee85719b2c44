/*
 * Compound view that inflates a layout holding a spacer view, a progress bar and a number label,
 * and keeps a duration and a target value. It listens to an Animation, and a flag records whether
 * one is running, true from the animation's start until its end.
 */
package com.drabenex.gamescommon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenex.gamescommon.R;

public class PercentageProgressBar extends RelativeLayout implements Animation.AnimationListener {

    protected View dummyView;
    protected ProgressBar progressBar;
    protected TextView progressNumber;

    /**
     * Defaults to 1000 and takes whatever setDuration passes, with no check for zero or negative
     * values.
     */
    private long DURATION = 1000;
    private int toValue = 0;
    private boolean inAnimation = false;

    public PercentageProgressBar(Context context) {
        super(context);
        initViews();
    }

    public PercentageProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PercentageProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Inflating with this as root attaches the layout to the view, so the finds below search its
     * own children; all three constructors call it, so the fields are set before any other method
     * can run.
     */
    private void initViews() {
        inflate(getContext(), R.layout.percentage_progress_bar, this);
        dummyView = findViewById(R.id.dummy_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressNumber = (TextView) findViewById(R.id.progress_number);
    }

    public void setDuration(long duration) {
        DURATION = duration;
    }

    public void setToValue(int toValue) {
        this.toValue = toValue;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        inAnimation = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        inAnimation = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // ignore
    }

    public int getToValue() {
        return toValue;
    }
}
