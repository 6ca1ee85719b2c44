/*
 * Guest signup event whose id is fixed by overriding getEventId rather than by calling setEventId,
 * with an optional "type" parameter.
 */
package com.drabenex.gamescommon.analyticsevent;

public class GuestSignupEvent extends CommonBaseEvent {

    public void setType(String type) {
        setParameter("type", type);
    }

    @Override
    public String getEventId() {
        return "guest_signup";
    }
}
