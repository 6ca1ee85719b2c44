/*
 * Defines the poke event, targeting ANALYTICS_ALL, which has a single from parameter set through
 * setFrom.
 */
package com.drabenex.apalabrados.analyticsevent;

import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.logging.event.BaseAnalyticsEvent;

public class PokeEvent extends BaseAnalyticsEvent {

    @Override
    public AnalyticsLogger.Type[] getAnalyticsTypes() {
        return ANALYTICS_ALL;
    }

    @Override
    public String getEventId() {
        return "poke";
    }

    public void setFrom(String value) {
        setParameter("from", value);
    }
}
