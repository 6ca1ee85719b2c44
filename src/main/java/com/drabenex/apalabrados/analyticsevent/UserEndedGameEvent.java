/*
 * Defines a game-end event whose id the caller chooses, for example EVENT_ID or EVENT_ID_FAST.
 * Reason, turns played and elapsed hours are added through the setters, and the REASON_ constants
 * are values offered for setReason.
 */
package com.drabenex.apalabrados.analyticsevent;

import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.logging.event.BaseAnalyticsEvent;

import java.util.Date;

public class UserEndedGameEvent extends BaseAnalyticsEvent {

	public static String EVENT_ID = "game_ended";
	public static String EVENT_ID_FAST = "game_ended_fast";
	
	public static String REASON_COMPLETED = "completed";
	public static String REASON_RESIGNED = "resigned";
	public static String REASON_REJECTED = "rejected";
	
	public static String TYPE_FAST = "fast";
	public static String TYPE_NORMAL = "normal";
	
	private static String REASON_ATTR = "reason";
	private static String TURNS_PLAYED_ATTR = "turns_played";
	private static String TYPE = "type";
	private static String TIME_ELAPSED = "time_elapsed";

    @Override
	public AnalyticsLogger.Type[] getAnalyticsTypes() {
		return ANALYTICS_ALL;
	}
	
	public UserEndedGameEvent(String eventId) {
		setEventId(eventId);
	}
	
	public void setReason(String value) {
		setParameter(REASON_ATTR, value);
	}

	/**
	 * The int is stored as its decimal text, so 12 becomes "12".
	 */
	public void setTurnsPlayed(int value) {
		setParameter(TURNS_PLAYED_ATTR, String.valueOf(value));
	}
	
	/**
	 * Does nothing for a null start, leaving time_elapsed unset.
	 */
	public void setTimeElapsed(Date start) {
		if (start != null) {
			long now = new Date().getTime();
			// Milliseconds from start to now; a start later than now makes this negative.
			long elapsed = now - start.getTime();
			// elapsed time in whole hours
			int hours = Math.round((float)elapsed / (60 * 60 * 1000));
			// The value is rounded to the nearest hour with halves going up: 90 minutes is
			// 5,400,000 ms, which is 1.5 hours and is stored as "2", while 20 minutes is stored as
			// "0".
			setParameter(TIME_ELAPSED, String.valueOf(hours));
		}
	}
}
