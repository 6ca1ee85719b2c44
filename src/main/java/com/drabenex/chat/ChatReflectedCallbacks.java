/*
 * Supplies the app's own chat hooks: exceptions go to the chat logger under the CHAT tag, and a
 * profile request opens ProfileActivity for the given user id.
 */
package com.drabenex.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.drabenex.apalabrados.ui.ProfileActivity;
import com.drabenex.chat.log.CLogger;
import com.drabenex.chat.reflection.BaseChatReflectedCallbacks;
import com.drabenex.gamescommon.analyticsevent.ProfileEvent;

/**
 * The app's side of the chat hooks, loaded by name: the profile screen and error reporting.
 */
public class ChatReflectedCallbacks extends BaseChatReflectedCallbacks {

    @Override
    public void logException(Exception e) {
        CLogger.e("CHAT", "Chat exception", e);
    }

    @Override
    public void openProfileFor(Context context, long otherUserId, ProfileEvent.ProfileEventFrom profileEventFrom) {
        // The event source is passed as text, so a null source becomes the string null.
        Intent intent = ProfileActivity.getIntent(context, otherUserId, String.valueOf(profileEventFrom));
        // Starting an activity from a context that is not an activity needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
