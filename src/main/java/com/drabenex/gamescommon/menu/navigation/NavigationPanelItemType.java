package com.drabenex.gamescommon.menu.navigation;

import com.drabenex.gamescommon.R;

/**
 * The entries of the left navigation panel, in the order the default panel shows them, each with
 * its title and icon.
 */
public enum NavigationPanelItemType {

    PROFILE(R.string.view_profile, R.drawable.profile_img),
    FIND_OPPONENTS(R.string.suggested_opponent_plural, R.drawable.icon_tab_friends),
    SHOP(R.string.shop, R.drawable.dashboard_shop),
    SETTINGS(R.string.settings, R.drawable.dashboard_settings),
    HELP(R.string.help, R.drawable.dashboard_help);

    private final int title;
    private final int icon;

    private NavigationPanelItemType(int title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public int getTitleRes() {
        return title;
    }

    public int getIconRes() {
        return icon;
    }
}
