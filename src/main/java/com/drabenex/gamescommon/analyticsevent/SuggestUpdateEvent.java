/*
 * Suggested-update event. Type SHOW gives the id "update_suggest_show", and any other value gives
 * "update_suggest_click". setClickOk and setClickLater record the choice under "click", and
 * setUserVersion adds "user_version". Nothing ties the click setters to the CLICK type.
 */
package com.drabenex.gamescommon.analyticsevent;

/**
 * [ANALYTICS] [NAVIGATION] Update Suggest
 */
public class SuggestUpdateEvent extends CommonBaseEvent {

    private static final String EVENT_ID_SHOW = "update_suggest_show";
    private static final String EVENT_ID_CLICK = "update_suggest_click";

    public SuggestUpdateEvent(Type type){
        // A null type takes the else branch and gets the click id.
        if (type == Type.SHOW){
            setEventId(EVENT_ID_SHOW);
        } else {
            setEventId(EVENT_ID_CLICK);
        }
    }

    public void setUserVersion(String userVersion){
        setParameter("user_version", userVersion);
    }

    public void setClickOk(){
        // setClickOk and setClickLater write the same "click" key, with "ok" or "later".
        setParameter("click", "ok");
    }

    public void setClickLater(){
        setParameter("click", "later");
    }

    public enum Type{
        SHOW,
        CLICK
    }
}
