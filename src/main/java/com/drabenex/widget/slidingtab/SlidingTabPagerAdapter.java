package com.drabenex.widget.slidingtab;

import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

/**
 * Pager adapter that also gives a SlidingTabLayout each tab's icon and badge.
 */
public abstract class SlidingTabPagerAdapter extends FragmentPagerAdapter {

    public SlidingTabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * The tab's icon; null for none.
     */
    public abstract Drawable getTabDrawable(int position);

    /**
     * The tab's badge view; null for none.
     */
    public abstract View getNotificationBadge(int position);

    /**
     * Whether the tab bounces when its badge has news.
     */
    public abstract boolean shouldAnimate(int position);

    /**
     * Whether the tab hides its title while it shows an icon.
     */
    public abstract boolean shouldManageTextVisibility(int position);
}
