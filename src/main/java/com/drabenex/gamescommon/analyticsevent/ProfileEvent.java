/*
 * Profile-view event built entirely in the constructor from an origin string and a
 * ProfileEventType. ProfileEventFrom offers origin strings through toString, but the constructor
 * takes a plain String.
 */
package com.drabenex.gamescommon.analyticsevent;

public class ProfileEvent extends CommonBaseEvent {

    public ProfileEvent(String from, ProfileEventType type) {
        super();
        setEventId("profile_view");

        String fromValue = from;
        // A null type throws NullPointerException here, before any check runs.
        String typeValue = type.toString();

        // A null from simply leaves the "from" parameter out.
        if (fromValue != null) {
            setParameter("from", fromValue);
        }
        if (typeValue != null) {
            setParameter("type", typeValue);
        }
    }


    public enum ProfileEventType {
        PROFILE_EVENT_TYPE_OWN("own"),
        PROFILE_EVENT_TYPE_FRIEND("friend"),
        PROFILE_EVENT_TYPE_OTHER("other");

        private String id;

        private ProfileEventType(String name) {
            this.id = name;
        }

        @Override
        public String toString() {
            return this.id;
        }
    }

    /**
     * Callers pass toString() of these as the from argument, e.g. FRIENDS_LIST gives "friendlist"
     * and FRIENDS_PANEL gives "mp_swipe".
     */
    public enum ProfileEventFrom {
        MENU ("menu"),
        DASHBOARD ("dashboard"),
        MESSAGING_PANEL ("messaging_panel"),
        FRIENDS_LIST ("friendlist"),
        GAME_BOARD ("board"),
        BLOCKED_LIST ("blocklist"),
        SEARCH ("search"),
        GAME_SCORE ("game_score"),
        ROUND_SCORE ("round_score"),
        FRIENDS_PANEL ("mp_swipe"),
        DUEL_RESULT ("duel_result"),
        RANKINGS ("rankings"),
        NOTIFICATION ("notification"),
        CHAT ("chat");

        private String id;

        private ProfileEventFrom(String name) {
            this.id = name;
        }

        @Override
        public String toString() {
            return this.id;
        }
    }

}
