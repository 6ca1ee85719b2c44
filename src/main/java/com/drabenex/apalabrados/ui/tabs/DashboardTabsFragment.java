/*
 * Builds the dashboard pager with four pages in a fixed order: home, chats, friends and menu, and
 * offers helpers that refresh the home page or jump to a tab. The chat page carries a badge view
 * keyed by the chat manager's badge key. onDestroyView later removes that badge's observer from
 * the badge manager. Neither manager is assigned in this class; the AndroidAnnotations subclass
 * fills both in its onCreate, so instances should come from getNewFragment.
 */
package com.drabenex.apalabrados.ui.tabs;

import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

import com.drabenex.apalabrados.ui.ApalabradosFriendListFragment;
import com.drabenex.apalabrados.ui.DashboardFragment;
import com.drabenex.apalabrados.ui.DashboardFragment_;
import com.drabenex.apalabrados.ui.MenuFragment;
import com.drabenex.chat.ChatManager;
import com.drabenex.chatxmpp.R;
import com.drabenex.gamescommon.dashboard.tabs.BadgeView;
import com.drabenex.gamescommon.dashboard.tabs.BaseDashboardTabsFragment;
import com.drabenex.gamescommon.dashboard.tabs.DashboardPagerAdapter;
import com.drabenex.gamescommon.dashboard.tabs.NotificationBadgeManager;

public class DashboardTabsFragment extends
        BaseDashboardTabsFragment<DashboardTabsFragment.Callbacks>
{

    /**
     * Badge manager the chat badge is unregistered from; set by the subclass before any view
     * exists.
     */
    protected NotificationBadgeManager mBadgeNotificationManager;
    ChatManager mChatManager;
    /**
     * Set only in addTabs, so onDestroyView relies on addTabs having run.
     */
    protected BadgeView chatBadgeObserver;

    public DashboardTabsFragment()
    {
    }

    @Override
    protected void addTabs(DashboardPagerAdapter pagerAdapter)
    {
        // Inflated without a parent, so the badge layout's root gets no layout params from a
        // container.
        chatBadgeObserver = (BadgeView) LayoutInflater.from(getActivity())
                .inflate(R.layout.badge_view_chat, null);
        // The shared key ties this badge to the chat manager's unread count.
        chatBadgeObserver.setNotificationKey(mChatManager.getBadgeKey());

        // Tab order fixes positions: 0 home, 1 chats, 2 friends, 3 menu. updateDashboardFragment
        // depends on home staying at 0, and selectTab indexes follow this order.
        pagerAdapter.addTab(new DashboardPagerAdapter.DashboardPageItem(
                com.drabenex.apalabrados.lite.R.drawable.icon_tab_home, getString(com.drabenex.apalabrados.lite.R.string.home),
                DashboardFragment_.builder().build()));
        pagerAdapter.addTab(new DashboardPagerAdapter.DashboardPageItem(
                com.drabenex.apalabrados.lite.R.drawable.icon_tab_chats, getString(R.string.chat), mChatManager.getConversationsList(), chatBadgeObserver));
        pagerAdapter.addTab(new DashboardPagerAdapter.DashboardPageItem(
                com.drabenex.apalabrados.lite.R.drawable.icon_tab_friends,
                getString(R.string.friend_plural),
                ApalabradosFriendListFragment.getNewFragment()));
        pagerAdapter.addTab(new DashboardPagerAdapter.DashboardPageItem(
                com.drabenex.apalabrados.lite.R.drawable.icon_tab_menu, getString(com.drabenex.apalabrados.lite.R.string.menu),
                MenuFragment.getNewFragment()));
    }

    @Override
    public Callbacks getDummyCallbacks()
    {
        // Callbacks declares no methods, so this placeholder has nothing to implement.
        return new Callbacks()
        {

        };
    }

    @Override
    public void onDestroyView()
    {
        // The observer is unregistered before the base view teardown so the badge manager stops
        // notifying a view that is going away.
        mBadgeNotificationManager
                .deleteObserver(mChatManager.getBadgeKey(), chatBadgeObserver.getObserverParent());
        super.onDestroyView();
    }

    public static Fragment getNewFragment()
    {
        // Returns the annotated subclass, which is what injects both managers.
        return DashboardTabsFragment_.builder().build();
    }

    public void updateDashboardFragment()
    {
        // Position 0 is the home page added first in addTabs.
        Fragment dashboardFragment = getFragmentAtPosition(0);

        // instanceof is false for null, and hidden pages are skipped, so only a visible home page
        // is refreshed.
        if ((dashboardFragment instanceof DashboardFragment)
                && dashboardFragment.isVisible())
        {
            DashboardFragment fragment = (DashboardFragment) dashboardFragment;
            fragment.refresh();
        }
    }
    
    /**
     * Switches pages without animation; nothing happens before the pager exists. For example,
     * selectTab(1) shows the chats page.
     */
    public void selectTab(final int index)
    {
        if (pager != null)
        {
            // isAttachedToWindow exists only from KitKat on, so older devices switch at once.
            // Newer ones switch at once only when the pager child at the same index is attached.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                 (pager.getChildAt(index) != null && pager.getChildAt(index).isAttachedToWindow())) || 
                Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                pager.setCurrentItem(index, false);
            else
            {
                // The tab view is not attached yet, so switch once the pager has been laid out
                pager.post(new Runnable() {

                    @Override
                    public void run() {
                        // Runs on a later pass of the UI thread, after the pager has processed the
                        // work already queued.
                        pager.setCurrentItem(index, false);
                    }
                });
            }
        }
    }

    /**
     * Host contract for this fragment; it currently has no methods.
     */
    public interface Callbacks
    {

    }
}
