/*
 * Analytics event for chat activity, sent to every logger type. The constructor takes its id from
 * ChatEventId, and setters store values under fixed attribute names. Each nested enum overrides
 * toString to return a lowercase id, so the stored value is that id and not the constant name.
 * Enum setters call toString on their argument, so they need a non-null value.
 */
package com.drabenex.gamescommon.analyticsevent;

import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.logging.event.BaseAnalyticsEvent;

public class ChatEvent extends BaseAnalyticsEvent {

    /**
     * Attribute names under which the setters store values.
     */
    private final String LANG_ATTR = "lang";
    private final String COUNTRY_ATTR = "country";
    private final String TYPE_ATTR = "type";
    private final String FROM_ATTR = "from";
    private final String ACTION_ATTR = "action";
    private final String PAGE_ATTR = "page_number";
    private final String USER_ATTR = "user";
    private final String GENDER_ATTR = "gender";
    private final String AGE_ATTR = "age";


    @Override
    public AnalyticsLogger.Type[] getAnalyticsTypes() {
        // ANALYTICS_ALL comes from BaseAnalyticsEvent and sends this event to all logger types.
        return ANALYTICS_ALL;
    }

    public ChatEvent(ChatEventId eventId) {
        // For example, CHAT_OPEN yields the id "chat_open".
        setEventId(eventId.toString());
    }


    public void setLang(String lang) {
        setParameter(LANG_ATTR, lang);
    }

    public void setUser(ChatUserType userType) {
        // A null userType throws NullPointerException here; the same holds for the other enum
        // setters below.
        setParameter(USER_ATTR, userType.toString());
    }

    public void setGender(String gender) {
        setParameter(GENDER_ATTR, gender);
    }

    public void setCountry(String country) {
        setParameter(COUNTRY_ATTR, country);
    }

    /**
     * Age is taken as text and stored without checking.
     */
    public void setAge(String age) {
        setParameter(AGE_ATTR, age);
    }

    public void setMessageType(ChatEventType type) {
        setParameter(TYPE_ATTR, type.toString());
    }

    public void setFrom(ChatEventFrom from) {
        setParameter(FROM_ATTR, from.toString());
    }

    public void setAction(ChatEventAction action) {
        setParameter(ACTION_ATTR, action.toString());
    }

    /**
     * Whether the other chat user is a friend.
     */
    public enum ChatUserType {
        FRIEND("friend"),
        NO_FRIEND("no_friend");

        String id;

        ChatUserType(String id) {
            this.id = id;
        }

        public String toString() {
            return id;
        }
    }

    /**
     * Kind of message sent.
     */
    public enum ChatEventType {
        TEXT("text"),
        IMAGE("image"),
        VIDEO("video"),
        LOCATION("location"),
        AUDIO("audio"),
        LINK("link"),
        FILE("file"),
        EVENT("event"),
        DATE("date"),
        CONTACT("contact"),
        STICKER("sticker");

        String id;

        ChatEventType(String id) {
            this.id = id;
        }

        public String toString() {
            return id;
        }
    }

    /**
     * Event ids; one of these is required by the constructor.
     */
    public enum ChatEventId {
        CHAT_MESSAGE("chat_message"),
        CHAT_OPEN("chat_open"),
        CHAT_MORE_ACTIONS("chat_more_actions"),
        CHAT_LOAD_EARLIER("chat_load_earlier"),
        CHAT_DELETE("chat_delete");

        String id;

        ChatEventId(String id) {
            this.id = id;
        }

        public String toString() {
            return id;
        }
    }

    /**
     * Screen the chat was opened from. Some sent values differ from the names, e.g. FRIENDS_PANEL
     * yields "mp_swipe" and CHAT_HEADER yields "chat_headers".
     */
    public enum ChatEventFrom {
        DASHBOARD("dashboard"),
        GAME("game"),
        CHAT_HEADER("chat_headers"),
        PROFILE_BUTTON("profile_button"),
        FRIEND_LIST("friend_list"),
        FRIEND_PROFILE("friend_profile"),
        GAME_SCORE("game_score"),
        FRIENDS_PANEL("mp_swipe"),
        ROUND_SCORE("round_score"),
        NOTIFICATION("notification"),
        NEW_CHAT("new_chat"),
        CHAT_LIST("chat_list");

        String id;

        ChatEventFrom(String id) {
            this.id = id;
        }

        public String toString() {
            return id;
        }
    }

    /**
     * Action picked in the chat's options.
     */
    public enum ChatEventAction {
        ADD_FRIEND("add_friend"),
        FOLLOW("follow"),
        UNFOLLOW("unfollow"),
        BLOCK("block"),
        UNBLOCK("unblock"),
        DELETE_CHAT("delete_chat"),
        CANCEL("cancel");

        String id;

        ChatEventAction(String id) {
            this.id = id;
        }

        public String toString() {
            return id;
        }
    }
}
