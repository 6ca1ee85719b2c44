/*
 * Plays a set of frame animations together. Each SubAnimatedView is an ImageView driving one
 * AnimationDrawable, and its start and stop requests are posted to that view's message queue. For
 * INFINITE views, a CountDownTimer whose tick interval is one loop's length restarts every sub
 * animation on each tick. stop() cancels that timer, stops every sub animation and sets the state
 * to LOADED, and detaching from the window calls stop().
 */
package com.drabenex.gamescommon.animations.v1;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drabenex.gamescommon.animations.IAnimatedView;

import java.util.ArrayList;
import java.util.List;

public class AnimatedView extends RelativeLayout implements IAnimatedView {

    private List<SubAnimatedView> subAnimations;
    private EterAnimation eterAnimation;
    AnimatedViewType type = AnimatedViewType.INFINITE;
    AnimatedViewState state = AnimatedViewState.EMPTY;
    private long mDarwablesSize;
    private CountDownTimer loopTimer;
    private float mScale;

    public AnimatedView(Context context) {
        super(context);
        mScale = 1;
        init();
    }

    public AnimatedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScale = 1;
        init();
    }

    public AnimatedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScale = 1;
        init();
    }

    private void init() {
        subAnimations = new ArrayList<SubAnimatedView>();
    }

    public long getDrawablesSize() {
        return mDarwablesSize;
    }

    private void createTimerLoop() {
        // Only one timer is ever built, so repeated calls reuse it.
        if (loopTimer != null) return;

        // A duration of Long.MAX_VALUE keeps the timer ticking in practice; the interval is frames
        // times milliseconds per frame, e.g. 24 frames at 10 fps gives 24 × 100 = 2400 ms.
        loopTimer = new CountDownTimer(Long.MAX_VALUE, eterAnimation.getTotalFrames() * (1000 / eterAnimation.getFramerate())) {
            @Override
            public void onTick(long millisUntilFinished) {
                startLoop();
            }

            @Override
            public void onFinish() {
            }
        };
    }


    public void stop() {
        // The timer is created here only so it can be cancelled, and is skipped while
        // eterAnimation is not set.
        if (type == AnimatedViewType.INFINITE && eterAnimation != null) {
            createTimerLoop();
            loopTimer.cancel();
        }

        stopLoop();
        state = AnimatedViewState.LOADED;
    }

    public AnimatedViewState getState() {
        return state;
    }

    private void startLoop() {
        for (SubAnimatedView view : subAnimations) {
            view.start();
        }
    }

    private void stopLoop() {
        for (SubAnimatedView view : subAnimations) {
            view.stop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping first ends the loop timer and the sub animations of a view that has left the
        // screen.
        stop();
        super.onDetachedFromWindow();
    }

    @Deprecated
    public long getDuration() {
        // Sums each sub animation's own duration, unlike getTotalDuration, which derives one
        // loop's length from the frame count and framerate.
        long total = 0;
        for (SubAnimatedView view : subAnimations) {
            total += view.getTotalDuration();
        }
        return total;
    }

    public long getTotalDuration() {
        // Computed in double so a fractional frame time is kept: 30 frames at 24 fps gives 1.25 s,
        // rounded to 1250 ms.
        double duration = ((double) eterAnimation.getTotalFrames() * 1d) / (double) eterAnimation.getFramerate() * 1000d;

        return Math.round(duration);
    }


    private class SubAnimatedView extends ImageView {

        private AnimationDrawable mSubAnimation;
        private long mTotalDuration;

        public void start() {
            post(new Runnable() {
                @Override
                public void run() {
                    // AnimationDrawable.start() does nothing while the animation is running, so
                    // stopping it first makes it replay from its first frame.
                    mSubAnimation.stop();
                    mSubAnimation.start();
                }
            });
        }

        public void stop() {
            post(new Runnable() {
                @Override
                public void run() {
                    mSubAnimation.stop();
                }
            });
        }

        public long getTotalDuration() {
            return mTotalDuration;
        }

        @Override
        public void setBackgroundColor(int color) {
            // Colour 0 clears the filter; any other colour becomes an XOR colour filter on the
            // drawable instead of a view background.
            if (color == 0)
                mSubAnimation.setColorFilter(null);
            else
                mSubAnimation.setColorFilter(color, PorterDuff.Mode.XOR);
        }

        protected SubAnimatedView() {
            super(null);
        }
    }


    public void setAnimatedViewType(AnimatedViewType type) {
        this.type = type;

    }


    public int getVersion() {
        return 1;
    }
}
