/*
 * Describes an analytics event for a click on an ad, reported to every logger type the base class
 * groups as ANALYTICS_ALL. Callers choose one of the position constants below and pass it to
 * setAdPosition, which stores it under the ad_position parameter before the event is tagged.
 */
package com.drabenex.apalabrados.analyticsevent;

import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.logging.event.BaseAnalyticsEvent;

public class AdClickEvent extends BaseAnalyticsEvent {

    public static final String AD_POSITION_SPONSORED_WORD = "sponsored_word";
    public static final String AD_POSITION_DASHBOARD_TOURNAMENT = "dasboard_tournament";
    public static final String AD_POSITION_DASHBOARD_BANNER = "dashboard_banner";
    public static final String AD_POSITION_INTERSTITIAL = "interstitial";
    public static final String AD_POSITION_BOARD_HEADER = "board_header";
    public static final String AD_POSITION_SHARE_BANNER = "share_banner";

    private static final String AD_POSITION_ATTR = "ad_position";

    @Override
    public AnalyticsLogger.Type[] getAnalyticsTypes() {
        return ANALYTICS_ALL;
    }

    @Override
    public String getEventId() {
        return "ad_click";
    }

    public void setAdPosition(String value) {
        setParameter(AD_POSITION_ATTR, value);
    }
}
