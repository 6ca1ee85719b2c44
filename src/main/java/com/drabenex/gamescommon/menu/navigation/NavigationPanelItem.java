package com.drabenex.gamescommon.menu.navigation;

public class NavigationPanelItem {
    private NavigationPanelItemConfiguration config;

    /**
     * The screen that shows the panel: it gives each item's counter and "new" sticker.
     */
    public interface INavigationPanelItem {
        int getItemCounter(NavigationPanelItem item);

        boolean showNewSticker(NavigationPanelItem item);
    }

    public NavigationPanelItem(NavigationPanelItemConfiguration config) {
        this.config = config;
    }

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
