/*
 * Base for per-network managers: subclasses implement the action and session steps, while this
 * class tracks the current action, which starts at NONE. The two-argument tryAction uses the
 * activity itself as the handler.
 */
package com.drabenex.apalabrados;

import android.app.Activity;

public abstract class BaseSocialNetworkManager {

	private SocialAction _currentAction = SocialAction.NONE;
	
	protected abstract void tryAction(Activity context, ISocialHandler handler, SocialAction action);
	protected abstract boolean restore();
	protected abstract void persist();
	protected abstract void clear();
	protected abstract void logout();
	protected abstract void reset();

	public boolean isCurrentAction(SocialAction action) {
		return _currentAction == action;
	}

	public void setCurrentAction(SocialAction action) {
		_currentAction = action;
	}

	public void tryAction(Activity context, SocialAction action) {
		// The activity must implement ISocialHandler, or this cast throws ClassCastException.
		tryAction(context, (ISocialHandler)context, action);
	}
	
	public static enum SocialAction {
		NONE,
		LOGIN,
		SHARE,
		INVITE,
		LIKE,
		FOLLOW,
		LINK
	}
}
