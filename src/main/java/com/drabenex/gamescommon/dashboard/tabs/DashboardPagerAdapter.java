/*
 * Page adapter for the dashboard that keeps an ordered list of tab entries, each bundling a page
 * fragment, a title, an optional icon resource and an optional badge view. It answers every
 * adapter query by position from that list. Tabs appear in the order addTab is called, and entries
 * are never removed.
 */
package com.drabenex.gamescommon.dashboard.tabs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.drabenex.widget.slidingtab.SlidingTabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class DashboardPagerAdapter extends SlidingTabPagerAdapter {

    Context mContext;

    public DashboardPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;

    }

    /**
     * The list order is the tab order. Every getter indexes it directly, so a position outside 0
     * to size-1 throws.
     */
    List<DashboardPageItem> items = new ArrayList<DashboardPageItem>();

    public void addTab(DashboardPageItem item) {
        items.add(item);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.items.get(position).label;
    }

    @Override
    public Fragment getItem(int position) {
        return items.get(position).page;
    }

    @Override
    public int getCount() {
        return items.size();
    }


    @Override
    public Drawable getTabDrawable(int position) {
        int tabDrawableID = items.get(position).icon;
        // An id of zero or less means the tab has no icon, and a null drawable is returned.
        if (tabDrawableID > 0){
            return mContext.getResources().getDrawable(tabDrawableID);
        }
        return null;
    }


    @Override
    public View getNotificationBadge(int position) {
        return items.get(position).badge;
    }

    @Override
    public boolean shouldAnimate(int position) {
        return items.get(position).shouldAnimate;
    }

    @Override
    public boolean shouldManageTextVisibility(int position) {
        return items.get(position).shouldManageTextVisibility;
    }

    /**
     * Configuration for one tab; its fields are set only by the constructors.
     */
    public static class DashboardPageItem {

        private int icon;
        private String label;
        private Fragment page;

        private View badge;
        private boolean shouldAnimate;
        /**
         * Defaults to true and no constructor changes it, so every entry asks the strip to manage
         * its text visibility.
         */
        private boolean shouldManageTextVisibility = true;

        /**
         * A tab without a badge: badge stays null and shouldAnimate stays false.
         */
        public DashboardPageItem(int icon, String label, Fragment page) {
            this.icon = icon;
            this.label = label;
            this.page = page;
        }

        /**
         * A tab with a badge but no animation; it delegates with shouldAnimate set to false.
         */
        public DashboardPageItem(int icon, String label, final Fragment page,  View badge) {
            this(icon, label, page, badge, false);
        }

        public DashboardPageItem(int icon, String label, final Fragment page,  View badge, boolean shouldAnimate) {
            this(icon, label, page);
            this.badge = badge;
            this.shouldAnimate  = shouldAnimate;
        }

    }
}
