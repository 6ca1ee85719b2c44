/*
 * Analytics event block_friend, with an optional from parameter set by setFrom.
 */
package com.drabenex.gamescommon.analyticsevent;

public class BlockFriendEvent extends CommonBaseEvent {

    public BlockFriendEvent() {
        setEventId("block_friend");
    }

    public void setFrom(String from) {
        setParameter("from", from);
    }
}
