/*
 * Base fragment for a tabbed dashboard. Subclasses supply pages through addTabs, and this class
 * wires them into a ViewPager with a styled sliding tab strip that uses badge-capable tab views.
 * It listens to page changes itself: on each selection it marks exactly one strip child as
 * selected and tells every created child fragment that implements OnTabChangedListener whether it
 * was selected or deselected. Back presses first move the pager to the home tab before the press
 * is left to the activity.
 */
package com.drabenex.gamescommon.dashboard.tabs;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.gamescommon.R;
import com.drabenex.tools.navigation.BaseFragmentActivity;
import com.drabenex.tools.navigation.NavigationFragment;
import com.drabenex.utils.Utils;
import com.drabenex.widget.slidingtab.SlidingTabLayout;

public abstract class BaseDashboardTabsFragment<T> extends NavigationFragment<T> implements ViewPager.OnPageChangeListener, BaseFragmentActivity.BackPressedCallbacks {

        protected ViewPager pager;
        protected DashboardPagerAdapter adapter;
        protected SlidingTabLayout slidingTab;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.dashboard_tabs_fragment_layout, container, false);

            pager = (ViewPager) view.findViewById(R.id.pager);
            adapter = new DashboardPagerAdapter(getChildFragmentManager(), getApplicationContext());
            // Tabs are added before setAdapter, so the pager and the tab strip see the full page
            // list when they are attached.
            addTabs(adapter);
            pager.setAdapter(adapter);
            // Keeps up to four pages alive on each side of the current one, so with five tabs or
            // fewer every page fragment stays created and can be found by tag in onPageSelected.
            pager.setOffscreenPageLimit(4);
            slidingTab = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
            slidingTab.setOnPageChangeListener(this);
            // These ids tell the strip where the text, icon and badge container sit inside each
            // custom tab view.
            slidingTab.setCustomTabView(R.layout.dashboard_tabs_badge_item_layout, R.id.tab_text, R.id.tab_image, R.id.tab_badge_container);

            slidingTab.setDividerColors(0);
            slidingTab.setSelectedIndicatorColors(Color.WHITE);
            slidingTab.setSelectedIndicatorThickness(2);
            slidingTab.setBottomBorderThickness(0);
            // The pager is attached last, so the strip builds its tabs with the custom view and
            // styling already configured.
            slidingTab.setViewPager(pager);

            // ViewPager does not report the initial page as selected, so the first tab's state and
            // listener are set by hand.
            onPageSelected(0);
            return view;
        }

        /**
         * Returns null when there is no pager yet or when its adapter is not a
         * FragmentPagerAdapter.
         */
        public Fragment getFragmentAtPosition(int position) {
            if (pager != null && pager.getAdapter() instanceof FragmentPagerAdapter) {
                return ((FragmentPagerAdapter)pager.getAdapter()).getItem(position);
            } else {
                return null;
            }
        }

        @Override
        public boolean onBackPressedCallback() {
            // On API 17 and up with a right-to-left layout, the last index is treated as home;
            // otherwise index 0 is home. Example: with 3 tabs in RTL at item 0, back jumps to item
            // 2 and returns true; at item 2 it returns false and the activity handles the press.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
                    getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                if (pager != null && pager.getCurrentItem() < adapter.getCount() - 1) {
                    pager.setCurrentItem(adapter.getCount() - 1, true);
                    return true;
                }
            } else {
                if (pager != null && pager.getCurrentItem() > 0) {
                    pager.setCurrentItem(0, true);
                    return true;
                }
            }
            return false;
        }

        protected abstract void addTabs(DashboardPagerAdapter adapter);

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Any page change also hides an open soft keyboard tied to the tab strip's window.
            Utils.hideKeyboardFromWindow(getActivity(), slidingTab.getWindowToken());
            // update each tab's selection state and notify its fragment
            for (int i=0; i< slidingTab.getTabStrip().getChildCount(); i++) {
                View child = slidingTab.getTabStrip().getChildAt(i);
                Fragment fragment = getChildFragmentManager()
                        .findFragmentByTag("android:switcher:"+R.id.pager+":"+i);
                boolean isOnTabChanged = fragment instanceof OnTabChangedListener;
                OnTabChangedListener listener = isOnTabChanged ? (OnTabChangedListener) fragment : null;
                if (i == position) {
                    if (listener != null) {
                        listener.onSelected();
                    }
                    child.setSelected(true);
                } else {
                    if (listener != null) {
                        listener.onDeselected();
                    }
                    child.setSelected(false);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
