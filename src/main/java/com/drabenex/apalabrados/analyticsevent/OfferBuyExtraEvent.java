/*
 * Defines an offer event whose constructor fixes the id to "offer_validation" through setEventId
 * and fills in the language; type and game are set by the caller.
 */
package com.drabenex.apalabrados.analyticsevent;

import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.logging.event.BaseAnalyticsEvent;

import java.util.Locale;

public class OfferBuyExtraEvent extends BaseAnalyticsEvent {

    public OfferBuyExtraEvent() {
        setEventId("offer_validation");
        setLanguage(Locale.getDefault().getLanguage());
    }

    @Override
    public AnalyticsLogger.Type[] getAnalyticsTypes() {
        return ANALYTICS_ALL;
    }

    public void setType(String value) {
        setParameter("type", value);
    }

    public void setLanguage(String value) {
        setParameter("language", value);
    }

    public void setGame(String value) {
        setParameter("game", value);
    }

}
