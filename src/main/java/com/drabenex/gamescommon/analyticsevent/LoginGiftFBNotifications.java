/*
 * Gifting analytics event that only supplies its fixed id and adds no parameters.
 */
package com.drabenex.gamescommon.analyticsevent;

public class LoginGiftFBNotifications extends GiftingAnalyticsEvent {
	
	private static final String EVENT_ID = "login_gift_FB_notifications";
	
	@Override
	public String getEventId() {
		return EVENT_ID;
	}
}
