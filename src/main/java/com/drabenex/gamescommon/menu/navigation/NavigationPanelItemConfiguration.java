/*
 * Holds the fixed settings of one navigation panel entry: the item type and an analytics option
 * string, both given at construction and only read back through getters; NavigationPanelItem reads
 * its package prefix from here.
 */
package com.drabenex.gamescommon.menu.navigation;

public class NavigationPanelItemConfiguration {

    private String gamePackagePrefix;
    private NavigationPanelItemType type;
    private String analyticsOption;

    public NavigationPanelItemConfiguration(NavigationPanelItemType type, String analyticsOption) {
        this.type = type;
        this.analyticsOption = analyticsOption;
    }

    public String getGamePackagePrefix() {
        return gamePackagePrefix;
    }

    public NavigationPanelItemType getType() {
        return type;
    }

    public String getAnalyticsOption() {
        return analyticsOption;
    }
}
