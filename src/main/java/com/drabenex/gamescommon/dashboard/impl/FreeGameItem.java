package com.drabenex.gamescommon.dashboard.impl;

/**
 * Another of the maker's games offered on the dashboard: its icon, its name and the package
 * prefix that opens it (or its store page).
 */
public class FreeGameItem {

    private final int iconResource;
    private final int nameResource;
    private final String gamePrefix;

    public FreeGameItem(int iconResource, int nameResource, String gamePrefix) {
        this.iconResource = iconResource;
        this.nameResource = nameResource;
        this.gamePrefix = gamePrefix;
    }

    public int getIconResource() {
        return iconResource;
    }

    public int getNameResource() {
        return nameResource;
    }

    public String getGamePrefix() {
        return gamePrefix;
    }
}
