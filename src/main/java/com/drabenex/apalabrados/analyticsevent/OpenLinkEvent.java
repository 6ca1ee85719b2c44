/*
 * Defines the open_link event, targeting ANALYTICS_ALL, which has one type parameter set through
 * setType.
 */
package com.drabenex.apalabrados.analyticsevent;

import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.logging.event.BaseAnalyticsEvent;

public class OpenLinkEvent extends BaseAnalyticsEvent {

    @Override
    public AnalyticsLogger.Type[] getAnalyticsTypes() {
        return ANALYTICS_ALL;
    }

    @Override
    public String getEventId() {
    	return "open_link";
    }

    public void setType(String value) {
    	setParameter("type", value);
    }
}
