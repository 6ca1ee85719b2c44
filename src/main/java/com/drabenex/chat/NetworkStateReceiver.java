/*
 * Reacts to connectivity broadcasts. It reads the NetworkInfo extra, logs its fields, and tells
 * the shared XMPP chat data source whether the connection was restored or lost.
 */
package com.drabenex.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.drabenex.chat.data.provider.XMPPChatDataSource;
import com.drabenex.chat.data.provider.XMPPChatDataSource_;
import com.drabenex.chat.log.CLogger;

public class NetworkStateReceiver extends BroadcastReceiver {
    /**
     * Looked up again on every broadcast instead of being kept across calls.
     */
    XMPPChatDataSource mChatDataSource;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        mChatDataSource = XMPPChatDataSource_.getInstance_(context);
        Bundle extras = intent.getExtras();
        // A broadcast without extras is ignored completely, so neither callback runs.
        if (extras != null) {
            NetworkInfo info = (android.net.NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
            showNetworkInformation(info);
            // A missing NetworkInfo, or one that is not fully connected yet (for example, still
            // connecting), is reported as a lost connection.
            if (info != null && info.isConnected()) {
                mChatDataSource.onConnectionRestored();
            } else {
                mChatDataSource.onConnectionLost();
            }
        }
    }

    /**
     * Logs every NetworkInfo field at info level under the XMPP_CONNECTION tag. A null info logs
     * nothing.
     */
    private void showNetworkInformation(NetworkInfo info) {
        if (info == null) {
            return;
        }
        CLogger.i("XMPP_CONNECTION", "Tipo : " + String.valueOf(info.getType()));
        CLogger.i("XMPP_CONNECTION", "Sub-Tipo : " + String.valueOf(info.getSubtype()));
        CLogger.i("XMPP_CONNECTION", "Availability : " + String.valueOf(info.isAvailable()));
        CLogger.i("XMPP_CONNECTION", "ConnectedOrConnecting : " + String.valueOf(info.isConnectedOrConnecting()));
        CLogger.i("XMPP_CONNECTION", "Failover : " + String.valueOf(info.isFailover()));
        CLogger.i("XMPP_CONNECTION", "Roaming : " + String.valueOf(info.isRoaming()));
        CLogger.i("XMPP_CONNECTION", "DetailedState : " + info.getDetailedState());
        CLogger.i("XMPP_CONNECTION", "Extra-Info : " + info.getExtraInfo());
        CLogger.i("XMPP_CONNECTION", "Reason : " + info.getReason());
        CLogger.i("XMPP_CONNECTION", "State : " + info.getState());
        CLogger.i("XMPP_CONNECTION", "SubtypeName : " + info.getSubtypeName());
        CLogger.i("XMPP_CONNECTION", "TypeName : " + info.getTypeName());
    }
}
