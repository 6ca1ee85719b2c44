/*
 * Analytics event unblock_friend; setFrom records where the unblock came from.
 */
package com.drabenex.gamescommon.analyticsevent;

public class UnblockFriendEvent extends CommonBaseEvent {

    public UnblockFriendEvent() {
        setEventId("unblock_friend");
    }

    public void setFrom(String from) {
        setParameter("from", from);
    }
}
