/*
 * Event with the id chat_delete_all. setFrom stores the from parameter; FROM_CHAT and
 * FROM_FRIENDS_PANEL are the values offered for it.
 */
package com.drabenex.gamescommon.analyticsevent;

public class ChatDeleteAllEvent extends CommonBaseEvent {
    private static final String FROM_ATTR = "from";

    public static final String FROM_CHAT = "chat";
    public static final String FROM_FRIENDS_PANEL = "mp_swipe";

    public ChatDeleteAllEvent() {
        setEventId("chat_delete_all");
    }

	public void setFrom(String value) {
		setParameter(FROM_ATTR, value);
	}
}
