/*
 * Analytics event remove_friend; setFrom records where the removal came from.
 */
package com.drabenex.gamescommon.analyticsevent;

public class RemoveFriendEvent extends CommonBaseEvent {

    public RemoveFriendEvent() {
        setEventId("remove_friend");
    }

    public void setFrom(String from) {
        setParameter("from", from);
    }
}
