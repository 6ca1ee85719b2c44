package com.drabenex.tools.navigation;

/**
 * The left and right sliding panels of a SlidingMenusHost.
 */
public class SlidingMenus {

    /**
     * Listener given with a panel when it is enabled.
     */
    public interface IPanelEventListener {
    }
}
