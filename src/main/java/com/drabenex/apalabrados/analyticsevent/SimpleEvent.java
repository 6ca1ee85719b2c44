/*
 * Defines an event with no parameters for any id the caller gives. The types field is assigned
 * only in the constructor, always to ANALYTICS_ALL, and getAnalyticsTypes returns it.
 */
package com.drabenex.apalabrados.analyticsevent;

import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.logging.event.BaseAnalyticsEvent;

public class SimpleEvent extends BaseAnalyticsEvent {

	private String eventId;
	private AnalyticsLogger.Type[] analyticsTypes;
	
	public SimpleEvent(String eventId) {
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
}
