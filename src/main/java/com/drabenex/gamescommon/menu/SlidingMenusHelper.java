/*
 * Attaches the two default panels to the host activity and keeps them current. The left navigation
 * panel refreshes each time it opens. The right friends panel listens for new messages only while
 * it is open and loads its content as soon as it is enabled. refreshPanels reloads the friends
 * panel only when the data manager reports a stale cache. updateRightPanelContent reloads it every
 * time.
 */
package com.drabenex.gamescommon.menu;

import android.support.v4.app.FragmentActivity;

import com.drabenex.gamescommon.datasource.CommonDataSource;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.menu.friends.FriendsPanel;
import com.drabenex.gamescommon.menu.friends.FriendsPanelDataManager;
import com.drabenex.gamescommon.menu.friends.FriendsPanelOptionsManager;
import com.drabenex.gamescommon.menu.friends.FriendsPanel_;
import com.drabenex.gamescommon.menu.navigation.NavigationPanel;
import com.drabenex.gamescommon.menu.navigation.NavigationPanelItem;
import com.drabenex.gamescommon.menu.navigation.NavigationPanel_;
import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.navigation.SlidingMenus;
import com.drabenex.tools.navigation.SlidingMenusHost;

/**
 * Puts the default sliding panels on a SlidingMenusHost activity: the navigation panel on the left
 * and the friends panel on the right, and keeps them up to date.
 */
public class SlidingMenusHelper {

    /**
     * The screen that handles the navigation panel's options.
     */
    public interface NavigationPanelListener {
        void onNavigationPanelHelpClick();

        void onNavigationPanelProfileClick();

        void onNavigationPanelFindOpponentsClick();

        void onNavigationPanelSuggestQuestionClick();

        void onNavigationPanelAchievementsQuestionClick();

        void onNavigationPanelInboxClick();

        void onNavigationPanelMyTeamClick();

        void onNavigationPanelQuestionsFactoryClick();

        void onNavigationPanelRankingsClick();

        void onNavigationPanelSettingsClick();

        void onNavigationPanelShopClick();
    }

    /**
     * The screen that handles the friends panel's rows and options.
     */
    public interface FriendsPanelListener {
        void onFriendsPanelChatClick(UserDTO user);

        void onFriendsPanelDeleteClick(UserDTO user);

        void onFriendsPanelUserClick(UserDTO user);

        void onFriendsPanelPlayClick(UserDTO user);
    }

    /**
     * The host activity. getHost casts it to SlidingMenusHost, and checkInstance verifies that
     * cast.
     */
    protected FragmentActivity mActivity;
    protected FriendsPanelOptionsManager mFriendsPanelOptionsManager;
    protected FriendsPanelDataManager mFriendsPanelDataManager;
    protected AnalyticsLogger mAnalyticsLogger;
    protected CommonDataSource mCommonDataSource;

    /**
     * Stays null until the matching enable method runs, and refreshPanels and
     * updateRightPanelContent skip a panel that was never enabled.
     */
    private NavigationPanel mNavigationPanel;
    private FriendsPanel mFriendsPanel;

    protected void checkInstance() {
        // Fails early with a clear message, where a later getHost call would otherwise throw a
        // ClassCastException.
        if (!(mActivity instanceof SlidingMenusHost)) {
            throw new IllegalStateException("SlidingMenusHelper needs an activity that is a SlidingMenusHost");
        }
    }

    private SlidingMenusHost getHost() {
        return (SlidingMenusHost) mActivity;
    }

    public void enableDefaultLeftPanel(String facebookId, NavigationPanelListener listener, NavigationPanelItem.INavigationPanelItem itemInfo) {
        // Each call builds a new panel and replaces any earlier reference held here.
        mNavigationPanel = new NavigationPanel_(mActivity);
        mNavigationPanel.setup(facebookId, listener, itemInfo);
        getHost().enableLeftPanel(mNavigationPanel, new SlidingMenus.IPanelEventListener() {
            @Override
            public void onPanelOpened() {
                // Refreshes on every opening so its contents are current when seen. Closing needs
                // nothing.
                mNavigationPanel.refresh();
            }

            @Override
            public void onPanelClosed() {
            }
        });
    }

    public void enableDefaultRightPanel(FriendsPanelListener listener) {
        FriendsPanel_ panel = new FriendsPanel_(mActivity);
        // The panel is created in code and not inflated from XML, so Android never calls
        // onFinishInflate on it. The call here runs that step before the listener and content are
        // set.
        panel.onFinishInflate();
        panel.setListener(listener);
        mFriendsPanel = panel;
        getHost().enableRightPanel(mFriendsPanel, new SlidingMenus.IPanelEventListener() {
            @Override
            public void onPanelOpened() {
                // Opening registers the panel for new-message reloads. Closing removes that
                // registration, cancels any search and clears open options.
                mFriendsPanel.onPanelOpened();
            }

            @Override
            public void onPanelClosed() {
                mFriendsPanel.onPanelClosed();
            }
        });
        // Content loads at once, before the first opening.
        mFriendsPanel.loadContent();
    }

    /**
     * Refreshes the navigation counters, and reloads the friends panel when its chats or players
     * are out of date.
     */
    public void refreshPanels() {
        if (mNavigationPanel != null) {
            mNavigationPanel.refresh();
        }
        if (mFriendsPanel != null) {
            boolean reload = false;
            // Both checks run even when the first one is true, so both stale caches are cleaned
            // before the single reload reads them again.
            if (mFriendsPanelDataManager.needToUpdateChatHeaders()) {
                mFriendsPanelDataManager.cleanChatHeadersCache();
                reload = true;
            }
            if (mFriendsPanelDataManager.needToUpdateMessagingPanel()) {
                mFriendsPanelDataManager.cleanMessagingPanelCache();
                reload = true;
            }
            // The panel reloads once, and only if a cache was stale. A fresh panel keeps its
            // loaded pages and any search results.
            if (reload) {
                mFriendsPanel.loadContent();
            }
        }
    }

    public void updateRightPanelContent() {
        // Reloads the friends panel unconditionally, unlike refreshPanels. Does nothing if the
        // right panel was never enabled.
        if (mFriendsPanel != null) {
            mFriendsPanel.loadContent();
        }
    }
}
