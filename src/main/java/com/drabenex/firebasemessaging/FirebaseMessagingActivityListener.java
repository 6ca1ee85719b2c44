/*
 * Passes push-message intents that reach the activity through onNewIntent to Firebase's
 * MessageForwardingService, then makes the intent the activity's current one. An intent counts as
 * a message only if its extras hold a sender under "from" and a message id under either id key. An
 * intent with no extras returns early and is not set on the activity.
 */
package com.drabenex.firebasemessaging;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.drabenex.activity_listener_helper.AbstractDrabenexActivityListener;
import com.google.firebase.messaging.MessageForwardingService;
import com.unity3d.player.UnityPlayer;

public class FirebaseMessagingActivityListener extends AbstractDrabenexActivityListener {

    private static final String EXTRA_FROM = "from";
    private static final String EXTRA_MESSAGE_ID_KEY = "google.message_id";
    private static final String EXTRA_MESSAGE_ID_KEY_SERVER = "message_id";

    @Override
    public void onNewIntent(Intent intent) {
        Log.d("DrabenexActivity", "Firebase on new Intent");
        Activity activity = UnityPlayer.currentActivity;
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        String from = extras.getString(EXTRA_FROM);
        String messageId = extras.getString(EXTRA_MESSAGE_ID_KEY);
        if (messageId == null) {
            messageId = extras.getString(EXTRA_MESSAGE_ID_KEY_SERVER);
        }

        // Forward intents carrying a message to Firebase's forwarding service
        if (from != null && messageId != null) {
            Intent forwardIntent = new Intent(activity, MessageForwardingService.class);
            forwardIntent.setAction("com.google.android.c2dm.intent.RECEIVE");
            // The forwarded intent carries all of the original's extras and its data URI, under
            // the receive action.
            forwardIntent.putExtras(intent);
            forwardIntent.setData(intent.getData());
            MessageForwardingService.enqueueWork(activity, forwardIntent);
        }
        activity.setIntent(intent);
    }
}
