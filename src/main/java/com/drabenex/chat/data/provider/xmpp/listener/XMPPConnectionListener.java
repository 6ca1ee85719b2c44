/*
 * Forwards Smack connection lifecycle events to the XMPPManager, and logs most of them. Connect,
 * authenticate, close and close-on-error each call the matching manager method. The three
 * reconnection callbacks only write a log line, so the manager is never told about reconnect
 * attempts or their results through this class.
 */
package com.drabenex.chat.data.provider.xmpp.listener;

import com.drabenex.chat.data.provider.xmpp.XMPPManager;
import com.drabenex.chat.log.CLogger;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;

public class XMPPConnectionListener implements ConnectionListener {
    private XMPPManager xmppManager;

    public XMPPConnectionListener(XMPPManager xmppManager) {
        this.xmppManager = xmppManager;
    }

    @Override
    public void connected(XMPPConnection connection) {
        CLogger.i("XMPP_CONNECTION","Connected to " + connection);
        // The connection object is only logged here. The manager is notified with no arguments, so
        // it has to keep its own reference to the connection.
        xmppManager.connected();
    }

    @Override
    public void authenticated(XMPPConnection connection) {
        CLogger.i("XMPP_CONNECTION","Authenticated in " + connection + " with mConnection id " + connection.getConnectionID());
        xmppManager.authenticated();
    }

    @Override
    public void connectionClosed() {
        xmppManager.connectionClosed();
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        CLogger.i("XMPP_CONNECTION","ConnectionClosedOnError");
        // The exception is neither passed on nor logged, so the manager learns only that the close
        // was caused by an error.
        xmppManager.connectionClosedOnError();
    }

    @Override
    public void reconnectingIn(int seconds) {
        // The countdown in seconds is logged only and does not reach the manager.
        CLogger.i("XMPP_CONNECTION","Reconnecting In " + seconds);
    }

    @Override
    public void reconnectionSuccessful() {
        CLogger.i("XMPP_CONNECTION","Reconnection Successful");
    }

    @Override
    public void reconnectionFailed(Exception e) {
        CLogger.i("XMPP_CONNECTION","Reconnection Failed");
    }
}
