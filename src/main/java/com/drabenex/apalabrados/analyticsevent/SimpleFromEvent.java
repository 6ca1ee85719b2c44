/*
 * Like SimpleEvent, with an id fixed at construction and ANALYTICS_ALL as its types, plus setFrom
 * for a single from parameter.
 */
package com.drabenex.apalabrados.analyticsevent;

import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.logging.event.BaseAnalyticsEvent;

public class SimpleFromEvent extends BaseAnalyticsEvent {

	private String eventId;
	/**
	 * Only ever ANALYTICS_ALL, since nothing reassigns it after the constructor.
	 */
	private AnalyticsLogger.Type[] analyticsTypes;
	
	public SimpleFromEvent(String eventId) {
		this.eventId = eventId;
		this.analyticsTypes = ANALYTICS_ALL;
	}
	
	@Override
	public AnalyticsLogger.Type[] getAnalyticsTypes() {
		return this.analyticsTypes;
	}

	@Override
	public String getEventId() {
		return this.eventId;
	}


    public void setFrom(String value) {
        setParameter("from", value);
    }
}
