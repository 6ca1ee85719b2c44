/*
 * Analytics event like, sent with no parameters of its own.
 */
package com.drabenex.gamescommon.analyticsevent;

public class LikeEvent extends CommonBaseEvent {

    public LikeEvent() {
        setEventId("like");
    }
}
