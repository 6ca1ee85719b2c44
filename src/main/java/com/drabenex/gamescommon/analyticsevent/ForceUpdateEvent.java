/*
 * Forced-update event. Type SHOW gives the id "update_forced_show", and any other value, null
 * included, gives "update_forced_ok". setUserVersion adds a "user_version" parameter.
 */
package com.drabenex.gamescommon.analyticsevent;

/**
 * [ANALYTICS] [NAVIGATION] Force Update
 */
public class ForceUpdateEvent extends CommonBaseEvent {

    private static final String EVENT_ID_SHOW = "update_forced_show";
    private static final String EVENT_ID_OK = "update_forced_ok";

    public ForceUpdateEvent(Type type){
        // Only SHOW is tested, so a null type takes the else branch instead of throwing.
        if (type == Type.SHOW){
            setEventId(EVENT_ID_SHOW);
        } else {
            setEventId(EVENT_ID_OK);
        }
    }

    public void setUserVersion(String userVersion){
        setParameter("user_version", userVersion);
    }

    public enum Type{
        SHOW,
        OK
    }
}
