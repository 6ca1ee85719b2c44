/*
 * Reports each terms-of-use popup event (popup shown, terms accepted, terms link clicked) to
 * UserInfoAnalytics as a custom event keyed by a CommonUserInfoKeys constant. Every call uses the
 * Context passed to the constructor.
 */
package com.drabenex.gamescommon.gdpr;

import android.content.Context;

import com.drabenex.gamescommon.analytics.CommonUserInfoKeys;
import com.drabenex.useranalytics.UserInfoAnalytics;

public class DefaultTermsOfUseTracker implements TermsOfUseTracker {

    private final Context context;

    public DefaultTermsOfUseTracker(Context context) {
        this.context = context;
    }

    @Override
    public void trackShowPopup() {
        UserInfoAnalytics.trackCustomEvent(context, CommonUserInfoKeys.GDPR_SHOW_POPUP);
    }

    @Override
    public void trackAcceptTerms() {
        UserInfoAnalytics.trackCustomEvent(context, CommonUserInfoKeys.GDPR_ACCEPT_TERMS);
    }

    @Override
    public void trackTermsClicked() {
        UserInfoAnalytics.trackCustomEvent(context, CommonUserInfoKeys.GDPR_CLICK_TERMS);
    }
}
