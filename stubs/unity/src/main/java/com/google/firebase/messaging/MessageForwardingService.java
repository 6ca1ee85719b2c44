// Stand-in for the Firebase Unity SDK's message forwarding service (not on a registry): keeps the forwarded intents, no Unity side receives them.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class MessageForwardingService {

    private static final List<Intent> forwarded = new ArrayList<>();

    public static void enqueueWork(Context context, Intent intent) {
        forwarded.add(intent);
    }

    public static List<Intent> getForwardedIntents() {
        return new ArrayList<>(forwarded);
    }
}
