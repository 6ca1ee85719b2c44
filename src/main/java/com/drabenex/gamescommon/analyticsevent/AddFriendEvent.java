/*
 * Analytics event add_friend; setFrom records where the friend was added from.
 */
package com.drabenex.gamescommon.analyticsevent;

public class AddFriendEvent extends CommonBaseEvent {

    public AddFriendEvent() {
        setEventId("add_friend");
    }

    public void setFrom(String from) {
        setParameter("from", from);
    }
}
