// Stand-in for the Vungle publisher SDK (not served by the registry): plays a blank full-screen "video" that counts as fully watched when closed.
package com.vungle.publisher;

public class AdConfig {

    private boolean incentivized;
    private String incentivizedUserId;
    private String cancelDialogBodyText;
    private String cancelDialogCloseButtonText;
    private String cancelDialogKeepWatchingButtonText;
    private String cancelDialogTitle;

    public void setIncentivized(boolean incentivized) {
        this.incentivized = incentivized;
    }

    public void setIncentivizedUserId(String incentivizedUserId) {
        this.incentivizedUserId = incentivizedUserId;
    }

    public void setIncentivizedCancelDialogBodyText(String text) {
        cancelDialogBodyText = text;
    }

    public void setIncentivizedCancelDialogCloseButtonText(String text) {
        cancelDialogCloseButtonText = text;
    }

    public void setIncentivizedCancelDialogKeepWatchingButtonText(String text) {
        cancelDialogKeepWatchingButtonText = text;
    }

    public void setIncentivizedCancelDialogTitle(String title) {
        cancelDialogTitle = title;
    }
}
