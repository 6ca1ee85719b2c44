/*
 * Declares what a host of side panels must offer: turning both panels or either side on and off,
 * attaching a view and a SlidingMenus.IPanelEventListener to one side, toggling, hiding, and
 * asking whether a side is open.
 */
package com.drabenex.tools.navigation;

import android.view.View;

public interface SlidingMenusHost {

    public abstract void disablePanels();

    public abstract void enablePanels();

    public abstract void hidePanels();

    public abstract void enableLeftPanel(View panel, SlidingMenus.IPanelEventListener panelListener);

    public abstract void disableLeftPanel();

    public abstract void enableRightPanel(View panel, SlidingMenus.IPanelEventListener panelListener);

    public abstract void disableRightPanel();

    public abstract void toggleLeftPanel();

    public abstract void toggleRightPanel();

    public abstract boolean isLeftPanelOpen();

    public abstract boolean isRightPanelOpen();
}
