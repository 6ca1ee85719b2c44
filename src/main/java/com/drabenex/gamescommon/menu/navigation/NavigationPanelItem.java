package com.drabenex.gamescommon.menu.navigation;

public class NavigationPanelItem {
    private NavigationPanelItemConfiguration config;

    /**
     * Throws NullPointerException while config is null.
     */
    public String getGamePackagePrefix(){
        return config.getGamePackagePrefix();
    }

    public NavigationPanelItemConfiguration getConfiguration() {
        return config;
    }
}
