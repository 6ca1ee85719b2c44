/*
 * Gifting analytics event with a fixed id. setAttemptToBuy stores the count under attempt_to_buy
 * as a decimal string, so 3 becomes "3".
 */
package com.drabenex.gamescommon.analyticsevent;

public class AttemptToBuyTicketsNoTicketsPopup extends GiftingAnalyticsEvent {
	
	private static final String EVENT_ID = "attempt_to_buy_tickets_no_tickets_popup";
	private static final String ATTEMPT_TO_BUY_ATTR = "attempt_to_buy";
	
	@Override
	public String getEventId() {
		return EVENT_ID;
	}
	
	public void setAttemptToBuy(int attemptToBuy) {
		setParameter(ATTEMPT_TO_BUY_ATTR, String.valueOf(attemptToBuy));
	}
}
