/*
 * Gifting analytics event with a fixed id. setReasonPopup stores the given string under the
 * reasonPopup parameter.
 */
package com.drabenex.gamescommon.analyticsevent;

public class ClickNoThanks extends GiftingAnalyticsEvent {
	
	private static final String EVENT_ID = "click_no_thanks";
	
	private static final String REASON_POPUP_ATTR = "reasonPopup";
	
	@Override
	public String getEventId() {
		return EVENT_ID;
	}
	
	public void setReasonPopup(String reasonPopup){
		setParameter(REASON_POPUP_ATTR, reasonPopup);
	}
}
