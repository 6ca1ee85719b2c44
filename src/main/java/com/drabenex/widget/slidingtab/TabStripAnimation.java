package com.drabenex.widget.slidingtab;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Animations of the tabs of a SlidingTabLayout.
 */
public class TabStripAnimation {

    /**
     * A short vertical bounce of a quarter of the view's height, repeated four times over the
     * given duration.
     */
    public static Animation getChatBubbleBounceAnimation(long duration) {
        TranslateAnimation bounce = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -0.25f);
        bounce.setInterpolator(new CustomBounceInterpolator());
        bounce.setDuration(duration);
        return bounce;
    }
}
