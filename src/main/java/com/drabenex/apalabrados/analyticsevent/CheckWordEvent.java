/*
 * Defines the check_word event, whose result and type parameters are set by the caller.
 */
package com.drabenex.apalabrados.analyticsevent;

import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.logging.event.BaseAnalyticsEvent;

public class CheckWordEvent extends BaseAnalyticsEvent {
    /**
     * Returns ANALYTICS_FLURRY instead of ANALYTICS_ALL, a different target set from most events
     * here.
     */
    @Override
    public AnalyticsLogger.Type[] getAnalyticsTypes() {
        return ANALYTICS_FLURRY;
    }

    @Override
    public String getEventId() {
    	return "check_word";
    }

    public void setResult(String value) {
    	setParameter("result", value);
    }

    public void setType(String value) {
    	setParameter("type", value);
    }
}
