package com.drabenex.chat.data.provider.broadcast;

/**
 * The chat logged in to the server.
 */
public class BroadcastMessageOnLogIn extends BroadcastMessage {

    @Override
    public void execute(IBroadcastListener broadcastListener) {
        broadcastListener.onLogIn();
    }
}
