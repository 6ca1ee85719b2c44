/*
 * Defines a share event whose id is kept in its own field and returned by the getEventId override,
 * rather than passed to setEventId. The network and from parameters are added by setters.
 */
package com.drabenex.apalabrados.analyticsevent;

import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.logging.event.BaseAnalyticsEvent;

public class ShareEvent extends BaseAnalyticsEvent {

	private String eventId;

	public ShareEvent(String eventId) {
		this.eventId = eventId;
	}
	
    @Override
    public AnalyticsLogger.Type[] getAnalyticsTypes() {
        return ANALYTICS_ALL;
    }
    
    @Override
	public String getEventId() {
		return this.eventId;
	}
	public void setNetwork(String value) {
		setParameter("network", value);
	}
	public void setFrom(String value) {
		setParameter("from", value);
	}
}
