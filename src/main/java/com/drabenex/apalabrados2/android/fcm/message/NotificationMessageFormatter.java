/*
 * Builds a notification's display text from a payload, using the context to read resources.
 */
package com.drabenex.apalabrados2.android.fcm.message;

import android.content.Context;

import com.drabenex.apalabrados2.android.fcm.payload.NotificationPayload;

public interface NotificationMessageFormatter {
    String format(Context context, NotificationPayload payload);
}
