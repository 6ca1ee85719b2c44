/*
 * Gifting analytics event with a fixed id. setReasonPopup stores a free-form string under the
 * parameter key reason_popup.
 */
package com.drabenex.gamescommon.analyticsevent;

public class ClickConnectWithFacebook extends GiftingAnalyticsEvent {
	
	private static final String EVENT_ID = "click_connect_with_facebook";
	
	private static final String REASON_POPUP_ATTR = "reason_popup";
	
	@Override
	public String getEventId() {
		return EVENT_ID;
	}
	
	public void setReasonPopup(String reasonPopup){
		setParameter(REASON_POPUP_ATTR, reasonPopup);
	}
}
