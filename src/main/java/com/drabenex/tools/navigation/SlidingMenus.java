/*
 * Manages two optional side panels, each added as a child of the activity's android.R.id.content
 * view and shown by toggling its visibility between VISIBLE and GONE. A panel counts as open
 * exactly when it is VISIBLE. Each panel has its own optional listener, which is told only when
 * the panel actually changes state. A global enabled flag stops panels from opening but never from
 * closing.
 */
package com.drabenex.tools.navigation;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The left and right sliding panels of a SlidingMenusHost: each panel is laid over the activity's
 * content at its side and shown or hidden on demand. Opening one panel closes the other.
 */
public class SlidingMenus {

    /**
     * Listener given with a panel when it is enabled; told when its panel opens or closes.
     */
    public interface IPanelEventListener {

        void onPanelOpened();

        void onPanelClosed();
    }

    /**
     * Each panel's width is this share of the screen width, worked out once when it is attached.
     * For example, 1080 pixels gives 864.
     */
    private static final float PANEL_WIDTH_RATIO = 0.8f;

    private final Activity mActivity;
    private View mLeftPanel;
    private View mRightPanel;
    private IPanelEventListener mLeftListener;
    private IPanelEventListener mRightListener;
    /**
     * This flag is checked only when opening. toggleLeftPanel and toggleRightPanel can still close
     * an open panel while disabled.
     */
    private boolean mEnabled = true;

    public SlidingMenus(Activity activity) {
        mActivity = activity;
    }

    public void enableLeftPanel(View panel, IPanelEventListener panelListener) {
        // Any earlier left panel is removed first. Its listener is not told, because detach
        // removes the view without calling close.
        disableLeftPanel();
        mLeftPanel = attach(panel, Gravity.LEFT);
        mLeftListener = panelListener;
    }

    public void disableLeftPanel() {
        mLeftPanel = detach(mLeftPanel);
        mLeftListener = null;
    }

    public void enableRightPanel(View panel, IPanelEventListener panelListener) {
        disableRightPanel();
        mRightPanel = attach(panel, Gravity.RIGHT);
        mRightListener = panelListener;
    }

    public void disableRightPanel() {
        mRightPanel = detach(mRightPanel);
        mRightListener = null;
    }

    public void enablePanels() {
        mEnabled = true;
    }

    public void disablePanels() {
        // Panels are hidden before the flag is cleared, so open panels close and their listeners
        // hear onPanelClosed.
        hidePanels();
        mEnabled = false;
    }

    public void hidePanels() {
        close(mLeftPanel, mLeftListener);
        close(mRightPanel, mRightListener);
    }

    public void toggleLeftPanel() {
        if (isLeftPanelOpen()) {
            close(mLeftPanel, mLeftListener);
        } else if (mEnabled && mLeftPanel != null) {
            // The other panel is closed first, so at most one panel is visible at a time.
            close(mRightPanel, mRightListener);
            open(mLeftPanel, mLeftListener);
        }
    }

    public void toggleRightPanel() {
        if (isRightPanelOpen()) {
            close(mRightPanel, mRightListener);
        } else if (mEnabled && mRightPanel != null) {
            close(mLeftPanel, mLeftListener);
            open(mRightPanel, mRightListener);
        }
    }

    public boolean isLeftPanelOpen() {
        return mLeftPanel != null && mLeftPanel.getVisibility() == View.VISIBLE;
    }

    public boolean isRightPanelOpen() {
        return mRightPanel != null && mRightPanel.getVisibility() == View.VISIBLE;
    }

    private View attach(View panel, int gravity) {
        if (panel == null) {
            return null;
        }
        // A view can have only one parent, so it is taken from its old one before addView.
        if (panel.getParent() instanceof ViewGroup) {
            ((ViewGroup) panel.getParent()).removeView(panel);
        }
        int width = (int) (mActivity.getResources().getDisplayMetrics().widthPixels * PANEL_WIDTH_RATIO);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
                ViewGroup.LayoutParams.MATCH_PARENT, gravity);
        // A new panel starts closed.
        panel.setVisibility(View.GONE);
        ((ViewGroup) mActivity.findViewById(android.R.id.content)).addView(panel, params);
        return panel;
    }

    private View detach(View panel) {
        if (panel != null && panel.getParent() instanceof ViewGroup) {
            ((ViewGroup) panel.getParent()).removeView(panel);
        }
        // Always null, so callers clear their field in the same assignment.
        return null;
    }

    private void open(View panel, IPanelEventListener listener) {
        panel.setVisibility(View.VISIBLE);
        // bringToFront keeps the panel above any views added to the content area after it.
        panel.bringToFront();
        if (listener != null) {
            listener.onPanelOpened();
        }
    }

    private void close(View panel, IPanelEventListener listener) {
        // Only a visible panel is hidden and reported, so repeated hidePanels calls do not send
        // onPanelClosed twice.
        if (panel != null && panel.getVisibility() == View.VISIBLE) {
            panel.setVisibility(View.GONE);
            if (listener != null) {
                listener.onPanelClosed();
            }
        }
    }
}
