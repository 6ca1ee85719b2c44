package com.drabenex.widget.slidingtab;

import android.view.View;

/**
 * A tab view of a SlidingTabLayout that can show a notification badge.
 */
public interface SlidingTabBadgeInterface {

    /**
     * The badge view has been put in the tab's badge container.
     */
    void addBadge(View badge);

    void shouldAnimate(boolean shouldAnimate);
}
