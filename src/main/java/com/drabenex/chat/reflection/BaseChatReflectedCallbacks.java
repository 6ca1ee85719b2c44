/*
 * Abstract callbacks for reporting an exception and for opening another user's profile by id;
 * subclasses supply both.
 */
package com.drabenex.chat.reflection;

import android.content.Context;

import com.drabenex.gamescommon.analyticsevent.ProfileEvent;

public abstract class BaseChatReflectedCallbacks {

    public abstract void logException(Exception e);

    public abstract void openProfileFor(Context context, long otherUserId, ProfileEvent.ProfileEventFrom profileEventFrom);
}
