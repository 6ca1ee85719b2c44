/*
 * Defines a game-creation event whose id the caller picks. The public constants hold the ids and
 * the values offered for the opponent parameter, and setLanguage and setOpponent add parameters
 * after construction.
 */
package com.drabenex.apalabrados.analyticsevent;

import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.logging.event.BaseAnalyticsEvent;

public class GameCreatedEvent extends BaseAnalyticsEvent {

	/**
	 * Ids the caller can pass to the constructor; nothing here checks that the given id is one of
	 * them.
	 */
	public static String EVENT_ID = "game_created";
	public static String EVENT_ID_FAST = "game_created_fast";

	public static String TYPE_FAST = "fast";
	public static String TYPE_NORMAL = "normal";

	/**
	 * Values offered for setOpponent; setOpponent accepts any string, so these are not enforced.
	 */
	public static String OPPONENT_SUGGESTED = "suggested";
	public static String OPPONENT_SUGGESTED_BOX = "suggested_box";
	public static String OPPONENT_RANDOM = "random";
	public static String OPPONENT_FACEBOOK_FRIENDS = "facebook_friends";
	public static String OPPONENT_FRIENDS = "friends";
	public static String OPPONENT_PROFILE = "profile";
	public static String OPPONENT_USER_SEARCH = "user_search";
	public static String OPPONENT_CHAT = "chat";
	public static String OPPONENT_REMATCH = "rematch";
	public static String OPPONENT_RECENT_OPPONENTS = "recent_opponents";
						  
	/**
	 * Parameter keys: setOpponent writes under "opponent" and setLanguage under "language".
	 */
	private static String OPPONENT_ATTR = "opponent";
	private static String TYPE_ATTR = "type";
	private static String LANGUAGE_ATTR = "language";

    @Override
	public AnalyticsLogger.Type[] getAnalyticsTypes() {
		return ANALYTICS_ALL;
	}
	
	public GameCreatedEvent(String eventId) {
		setEventId(eventId);
	}
	
	public void setLanguage(String value) {
		setParameter(LANGUAGE_ATTR, value);
	}

	public void setOpponent(String value) {
		setParameter(OPPONENT_ATTR, value);
	}
}
