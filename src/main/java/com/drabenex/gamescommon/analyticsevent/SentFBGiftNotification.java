/*
 * Gifting analytics event with a fixed id. setFriends records the friend count under friends as a
 * decimal string.
 */
package com.drabenex.gamescommon.analyticsevent;

public class SentFBGiftNotification extends GiftingAnalyticsEvent {
	
	private static final String EVENT_ID = "sent_FB_gift_notification";
	private static final String FRIENDS_ATTR = "friends";
	
	@Override
	public String getEventId() {
		return EVENT_ID;
	}
	
	public void setFriends(int friends){
		setParameter(FRIENDS_ATTR, String.valueOf(friends));
	}

}
