/*
 * Analytics event invite, sent with no parameters of its own.
 */
package com.drabenex.gamescommon.analyticsevent;

public class InviteEvent extends CommonBaseEvent {

    public InviteEvent() {
        setEventId("invite");
    }
}
