package com.drabenex.gamescommon.dashboard.tabs;

/**
 * A dashboard tab's page that wants to know when its tab is selected or left.
 */
public interface OnTabChangedListener {

    void onSelected();

    void onDeselected();
}
