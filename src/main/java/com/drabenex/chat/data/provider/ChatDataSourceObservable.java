package com.drabenex.chat.data.provider;

import com.drabenex.chat.data.provider.broadcast.BroadcastMessage;

import java.util.Observable;
import java.util.Observer;

/**
 * Hands every BroadcastMessage to the registered observers, which dispatch it with execute.
 */
public class ChatDataSourceObservable extends Observable {

    public void broadcast(BroadcastMessage message) {
        setChanged();
        notifyObservers(message);
    }

    public void register(Observer observer) {
        addObserver(observer);
    }

    public void unRegister(Observer observer) {
        deleteObserver(observer);
    }
}
