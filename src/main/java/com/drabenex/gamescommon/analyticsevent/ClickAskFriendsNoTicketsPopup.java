/*
 * Gifting analytics event with a fixed id. setReasonPopup stores the given string under
 * reasonPopup. The three public REASON_POPUP_ constants are the values offered, though any string
 * is accepted.
 */
package com.drabenex.gamescommon.analyticsevent;

public class ClickAskFriendsNoTicketsPopup extends GiftingAnalyticsEvent {
	public static final String REASON_POPUP_ATTEMPT_TO_PLAY = "attempt_to_play";
	public static final String REASON_POPUP_CLICK_HEADER = "click_header";
	public static final String REASON_POPUP_0_TICKETS = "0tickets";
	
	private static final String EVENT_ID = "click_ask_friends_no_tickets_popup";
	
	private static final String REASON_POPUP_ATTR = "reasonPopup";
	
	@Override
	public String getEventId() {
		return EVENT_ID;
	}
	
	public void setReasonPopup(String reason){
		setParameter(REASON_POPUP_ATTR, reason);
	}
}
