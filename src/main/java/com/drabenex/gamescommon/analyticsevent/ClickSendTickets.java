/*
 * Gifting analytics event that carries only its fixed id and adds no parameters.
 */
package com.drabenex.gamescommon.analyticsevent;

public class ClickSendTickets extends GiftingAnalyticsEvent {
	
	private static final String EVENT_ID = "click_send_tickets";
	
	@Override
	public String getEventId() {
		return EVENT_ID;
	}

}
