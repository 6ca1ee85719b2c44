package com.drabenex.apalabrados.analyticsevent;

/**
 * An event tagged while a behaviour is being studied; like SimpleEvent, only an id.
 */
public class TemporalEvent extends SimpleEvent {

	public TemporalEvent(String eventId) {
		super(eventId);
	}
}
