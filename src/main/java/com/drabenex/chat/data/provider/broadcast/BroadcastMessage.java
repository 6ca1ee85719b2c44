package com.drabenex.chat.data.provider.broadcast;

/**
 * A change that ChatEngine sends to its observers. Each kind delivers itself to the listener
 * method that matches it.
 */
public abstract class BroadcastMessage {

    public abstract void execute(IBroadcastListener broadcastListener);
}
