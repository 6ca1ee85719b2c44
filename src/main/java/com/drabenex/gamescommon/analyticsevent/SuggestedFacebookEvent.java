/*
 * Event with the id suggested_facebook. setClick stores the chosen option under click, and CONNECT
 * and INVITE are the values offered.
 */
package com.drabenex.gamescommon.analyticsevent;

public class SuggestedFacebookEvent extends CommonBaseEvent {

    private static final String CLICK_ATTR = "click";

    public static final String CONNECT = "connect";
    public static final String INVITE = "invite";

	public SuggestedFacebookEvent() {
        setEventId("suggested_facebook");
    }

    public void setClick(String value) {
        setParameter(CLICK_ATTR, value);
    }
}
