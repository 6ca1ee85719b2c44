/*
 * Compound view that animates a win/loss display: two counters count up from zero while two
 * progress bars fill toward each side's share of the total. startAnimation computes the target
 * fractions and plays a two-second bouncing animation through a hidden child view, and the inner
 * animation reads the outer fields on every frame. Listener callbacks track whether the animation
 * is running. Detaching cancels it and jumps straight to the final values.
 */
package com.drabenex.tools.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.Transformation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenex.tools.R;

/**
 * displays a progress bar animation that represent the wins/loses ratio.
 * you can setWins(int) and setLoses(int) and then invoke startAnimation()
 */
public class ProfileProgressBar extends RelativeLayout implements Animation.AnimationListener {
	/**
	 * Host view for ProgressBarAnimation; cancelAnimation finds the running animation through it.
	 */
	private View dummyView;

	private TextView textWin;
	private TextView textloses;

	private ProgressBar progressBarWin;
	private ProgressBar progressBarLoss;

	/**
	 * The counts are read on every animation frame, so changing them mid-animation changes what is
	 * shown.
	 */
	private int mWins = 0;
	private int mLoses = 0;

	/**
	 * Target fractions of each bar's max, from 0 to 1. onDetachedFromWindow also uses them, and
	 * they stay zero until startAnimation runs.
	 */
	private float mProgressBarWinsFinalPercentage;
	private float mProgressBarLosesFinalPercentage;
	private boolean mIsInAnimation = false;

	public ProfileProgressBar(Context context) {
		super(context);
		initViews(context);
	}

	public ProfileProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public ProfileProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	/**
	 * Every constructor calls this. The fields are looked up here, and other methods use them
	 * without null checks.
	 */
	public void initViews(Context context) {
		inflate(context, R.layout.profile_progress_bar, this);
		dummyView = findViewById(R.id.dummy_view);
		textWin = (TextView) findViewById(R.id.txtWin);
		textloses = (TextView) findViewById(R.id.txtLoses);

		progressBarWin = (ProgressBar) findViewById(R.id.progress_bar_win);
		progressBarLoss = (ProgressBar) findViewById(R.id.progress_bar_loss);
	}

	/**
	 * Not called in this class; the ProfileProgressBar_ subclass calls it once its views are
	 * bound.
	 */
	protected void initialize() {
		// Start the counters from zero.
		textWin.setText(String.valueOf(0));
		textloses.setText(String.valueOf(0));
	}

	/** The number of wins. */
	public void setWins(int wins) {
		this.mWins = wins;
	}

	/** The number of loses. */
	public void setLoses(int loses) {
		this.mLoses = loses;
	}

	/**
	 * Start to draw the animation. Values for wins and loses MUST be set
	 * before.
	 */
	public void startAnimation() {
		// A max of 1000 gives the bars steps of 0.1%.
		progressBarWin.setMax(1000);
		progressBarLoss.setMax(1000);
		if (mWins + mLoses == 0) {
			// assign half of the available space if both are zero
			mProgressBarWinsFinalPercentage = (float) progressBarWin.getMax() / (2 * 1000);
			mProgressBarLosesFinalPercentage = (float) progressBarLoss.getMax() / (2 * 1000);
		} else {

			mProgressBarWinsFinalPercentage = (float) mWins / (mWins + mLoses);
			mProgressBarLosesFinalPercentage = (float) mLoses / (mWins + mLoses);

			// Handle edge percentaje cases.
			if (mProgressBarWinsFinalPercentage < 0.135f) {
				mProgressBarWinsFinalPercentage = 0.135f;
				mProgressBarLosesFinalPercentage = 0.865f;
			} else if (mProgressBarLosesFinalPercentage < 0.135f) {
				mProgressBarWinsFinalPercentage = 0.865f;
				mProgressBarLosesFinalPercentage = 0.135f;
			}

		}

        ProgressBarAnimation animation = new ProgressBarAnimation();
        animation.setDuration(2000);
        // The listener is this view, so mIsInAnimation follows the animation's start and end.
        animation.setAnimationListener(ProfileProgressBar.this);
        animation.setInterpolator(new BounceInterpolator());

        // We must assign the animation to a view
		// to wire up animation methods, even if the
        // view is a dummy view.
		dummyView.startAnimation(animation);
	}

    class ProgressBarAnimation extends Animation {
        /**
         * Highest count shown so far. The text is rewritten only when the rounded count has not
         * fallen, so bounce dips below 1 do not make the numbers go back down.
         */
        private int mCurrentAnimatedWinsCount = 0;
        private int mCurrentAnimatedLosesCount = 0;

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);

            // For example, 10 wins at an interpolated time of 0.74 gives round(7.4) = 7.
            int deltaWins = Math.round(mWins * interpolatedTime);
            if (deltaWins >= mCurrentAnimatedWinsCount) {
                mCurrentAnimatedWinsCount = deltaWins;
                textWin.setText(String.valueOf(mCurrentAnimatedWinsCount));
            }

            // The bars follow the interpolator directly, so they do bounce. For example, max 1000,
            // time 0.5 and fraction 0.4 give a progress of 200.
            progressBarWin.setProgress((int) (progressBarWin.getMax() * interpolatedTime * mProgressBarWinsFinalPercentage));

            int deltaLoses = Math.round(mLoses * interpolatedTime);
            if (deltaLoses >= mCurrentAnimatedLosesCount) {
                mCurrentAnimatedLosesCount = deltaLoses;
                textloses.setText(Integer.toString(mCurrentAnimatedLosesCount));
            }

            progressBarLoss.setProgress((int) (progressBarLoss.getMax() * interpolatedTime * mProgressBarLosesFinalPercentage));
        }
    }

	/**
	 * True between onAnimationStart and onAnimationEnd.
	 */
	public boolean isInAnimation() {
		return mIsInAnimation;
	}

	public void cancelAnimation() {
		// Nothing is done if no animation was ever started on the host view.
		if (dummyView.getAnimation() != null) {
			dummyView.getAnimation().cancel();
			dummyView.getAnimation().reset();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Show the final values.
		cancelAnimation();

		// These match the animation's last frame; before any startAnimation the fractions are
		// zero, so both bars end up empty.
		textWin.setText(String.valueOf(mWins));
		textloses.setText(String.valueOf(mLoses));

		progressBarWin.setProgress((int) (progressBarWin.getMax() * mProgressBarWinsFinalPercentage));
		progressBarLoss.setProgress((int) (progressBarLoss.getMax() * mProgressBarLosesFinalPercentage));
		super.onDetachedFromWindow();
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		mIsInAnimation = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {
		mIsInAnimation = true;
	}
}
