package com.drabenex.gamescommon.gdpr;

/**
 * Reports the steps of the terms-of-use popup.
 */
public interface TermsOfUseTracker {

    void trackShowPopup();

    void trackAcceptTerms();

    void trackTermsClicked();
}
