package com.drabenex.tools.widget.dashboard;

/**
 * Another game of the maker: its icon and the package prefix that opens it or its store page.
 */
public class GameItem {

    private final int mIconResource;
    private final String mGamePrefix;

    public GameItem(int iconResource, String gamePrefix) {
        mIconResource = iconResource;
        mGamePrefix = gamePrefix;
    }

    public int getIconResource() {
        return mIconResource;
    }

    public String getGamePrefix() {
        return mGamePrefix;
    }
}
