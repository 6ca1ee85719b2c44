/*
 * Gifting analytics event with a fixed id. setFriends records the friend count under the friends
 * parameter as a decimal string.
 */
package com.drabenex.gamescommon.analyticsevent;

public class SentFBRequestNotification extends GiftingAnalyticsEvent {
	
	private static final String EVENT_ID = "sent_FB_request_notification";
	private static final String FRIENDS_ATTR = "friends";
	
	@Override
	public String getEventId() {
		return EVENT_ID;
	}
	
	public void setFriends(int friends){
		setParameter(FRIENDS_ATTR, String.valueOf(friends));
	}

}
