/*
 * Handles Google C2DM callbacks. A new registration id goes to LoginDataSource to register the
 * device, an error sends an update-UI broadcast, and each incoming message is forwarded with its
 * extras to NotificationsService. Unregistration does nothing.
 */
package com.drabenex.apalabrados;

import android.content.Context;
import android.content.Intent;

import com.drabenex.apalabrados.service.NotificationsService;
import com.drabenex.gamescommon.login.datasource.LoginDataSource;
import com.drabenex.gamescommon.login.datasource.LoginDataSource_;
import com.google.android.c2dm.C2DMBaseReceiver;

public class C2DMApalabradosReceiver extends C2DMBaseReceiver {

    // El servicio que registra los dispositivos es gamescommon
    public static final String SENDER_ID = "YOUR_C2DM_SENDER_ID";

    /**
     * Creates an instance of this broadcast receiver.
     */
    public C2DMApalabradosReceiver() {
        super(SENDER_ID);
    }

    @Override
    public void onRegistered(Context context, String registrationId) {
        // Looks up the data source with the callback's context on each registration.
        LoginDataSource loginDataSource = LoginDataSource_.getInstance_(context);
        loginDataSource.registerDevice(registrationId);
    }

    @Override
    public void onUnregistered(Context context) {
    }

    @Override
    public void onError(Context context, String errorId) {
        context.sendBroadcast(new Intent("com.google.ctp.UPDATE_UI"));
    }

    @Override
    public void onMessage(Context context, Intent intent) {
        Intent i = new Intent(context, NotificationsService.class);
        // The push payload travels to the service as the extras of its start intent.
        i.putExtras(intent.getExtras());
        startService(i);
    }

}
