/*
 * Defines a power-up purchase event whose id the caller picks at construction, unlike the fixed-id
 * events. The language comes from the default locale, and pu_type and game are set afterwards
 * through the setters.
 */
package com.drabenex.apalabrados.analyticsevent;

import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.logging.event.BaseAnalyticsEvent;

import java.util.Locale;

public class BuyPowerUpEvent extends BaseAnalyticsEvent {


    public BuyPowerUpEvent(String value) {
        // The id is set before the language, and any string is accepted as the id.
        setEventId(value);
        setLanguage(Locale.getDefault().getLanguage());
    }

    @Override
    public AnalyticsLogger.Type[] getAnalyticsTypes() {
        return ANALYTICS_ALL;
    }

    public void setPowerUpType(String value) {
        setParameter("pu_type", value);
    }

    public void setLanguage(String value) { setParameter("language", value); }

    public void setGame(String value) {
        setParameter("game", value);
    }

}
