/*
 * Analytics event for friend and block lists whose id is passed in, for example one of the four
 * *_LIST_* constants. The setters store the type, amount and action parameters, with amount
 * written in decimal, so 12 becomes "12". OWN, FRIEND and OTHER are the values offered for type.
 * VIEW_PROFILE, CHAT and UNBLOCK are the values offered for action.
 */
package com.drabenex.gamescommon.analyticsevent;

public class ListEvent extends CommonBaseEvent {

    public static String FRIEND_LIST_VIEW = "friend_list_view";
    public static String FRIEND_LIST_ACTION = "friend_list_action";
    public static String BLOCK_LIST_VIEW = "block_list_view";
    public static String BLOCK_LIST_ACTION = "block_list_action";

    private static String TYPE = "type";
    private static String AMOUNT = "amount";
    private static String ACTION = "action";

    public static String OWN = "own";
    public static String FRIEND = "friend";

    public static String OTHER = "other";

    public static String VIEW_PROFILE = "view_profile";
    public static String CHAT = "chat";
    public static String UNBLOCK = "unblock";

    /**
     * Any string is accepted as the event id; nothing ties it to the constants above.
     */
    public ListEvent(String event) {
        setEventId(event);
    }

    public void setType(String value) {
        setParameter(TYPE, value);
    }

    public void setAmount(int value) {
        setParameter(AMOUNT, String.valueOf(value));
    }

    public void setAction(String value) {
        setParameter(ACTION, value);
    }

}
