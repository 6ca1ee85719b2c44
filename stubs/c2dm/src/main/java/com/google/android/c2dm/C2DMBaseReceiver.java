// Stand-in for the old C2DM client helper (not served by any registry): an IntentService that hands registration results and pushed messages to its subclass.
package com.google.android.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class C2DMBaseReceiver extends IntentService {

    public static final String REGISTRATION_CALLBACK_INTENT = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String C2DM_INTENT = "com.google.android.c2dm.intent.RECEIVE";
    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    public static final String EXTRA_UNREGISTERED = "unregistered";
    public static final String EXTRA_ERROR = "error";

    private final String mSenderId;

    public C2DMBaseReceiver(String senderId) {
        super(senderId);
        mSenderId = senderId;
    }

    public String getSenderId() {
        return mSenderId;
    }

    public abstract void onRegistered(Context context, String registrationId);

    public abstract void onUnregistered(Context context);

    public abstract void onError(Context context, String errorId);

    public abstract void onMessage(Context context, Intent intent);

    /**
     * Unlike the C2DM client helper, which holds a wake lock around this, saves the registration
     * id and retries registration when the service is unavailable, this stub only dispatches to
     * the subclass.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Context context = getApplicationContext();
        if (REGISTRATION_CALLBACK_INTENT.equals(intent.getAction())) {
            String error = intent.getStringExtra(EXTRA_ERROR);
            String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
            if (error != null) {
                onError(context, error);
            } else if (intent.getStringExtra(EXTRA_UNREGISTERED) != null) {
                onUnregistered(context);
            } else if (registrationId != null) {
                onRegistered(context, registrationId);
            }
        } else if (C2DM_INTENT.equals(intent.getAction())) {
            onMessage(context, intent);
        }
    }
}
