/*
 * Gifting analytics event with a fixed id. setReasonPopup stores a string under reasonPopup, and
 * the three REASON_POPUP_ constants are the values offered, taken from click names such as
 * click_send_tickets.
 */
package com.drabenex.gamescommon.analyticsevent;

public class EffectiveFacebookConnection extends GiftingAnalyticsEvent {
	
	public static final String REASON_POPUP_SEND_TICKETS = "click_send_tickets";
	public static final String REASON_POPUP_INBOX = "click_inbox";
	public static final String REASON_POPUP_ASK_FRIENDS = "click_ask_friends";
	
	private static final String EVENT_ID = "effective_facebook_connection";
	private static final String REASON_POPUP_ATTR = "reasonPopup";
	
	@Override
	public String getEventId() {
		return EVENT_ID;
	}
	
	public void setReasonPopup(String reasonPopup){
		setParameter(REASON_POPUP_ATTR, reasonPopup);
	}

}
