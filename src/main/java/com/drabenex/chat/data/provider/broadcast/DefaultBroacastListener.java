/*
 * Implements every IBroadcastListener callback with an empty body, so a subclass overrides only
 * the events it handles and the rest are silently ignored.
 */
package com.drabenex.chat.data.provider.broadcast;

import com.drabenex.chat.data.ChatMessage;
import com.drabenex.chat.data.channel.Conversation;
import com.drabenex.chat.data.identity.BaseContact;

import java.util.ArrayList;

public class DefaultBroacastListener implements IBroadcastListener {
    public void onConversationUpdated(Conversation conversation){
        //do nothing
    }

    public void onConversationsUpdated(ArrayList<Conversation> chatList){
        //do nothing
    }

    public void onMessageUpdated(ChatMessage message){
        //do nothing
    }

    public void onMessageArrived(ChatMessage chatMessage){
        //do nothing
    }

    public void onUserSentAMessage(ChatMessage message){
        //do nothing
    }

    public void onUserLoadedMoreLocalMessages(ArrayList<ChatMessage> messages) {
        //do nothing
    }

    public void onChatLoaded(ArrayList<ChatMessage> messageList){
        //do nothing
    }

    public void onLogIn(){
        //do nothing
    }

    public void onMessagesUpdated(ArrayList<ChatMessage> messageList){
        //do nothing
    }

    /**
     * Overload for a list of messages. A call with a single ChatMessage goes to the overload
     * below, chosen at compile time by the argument's type, so a subclass must override the one
     * its callers use.
     */
    public void onMessageDeleted(ArrayList<ChatMessage> messages){
        //do nothing
    }

    @Override
    public void onMessageDeleted(ChatMessage message) {
        //do nothing
    }

    @Override
    public void onConversationDeleted(Conversation conversation) {
        //do nothing
    }

    @Override
    public void onContactUpdated(BaseContact contact) {
        //do nothing
    }

    @Override
    public void onContactsUpdated(ArrayList<BaseContact> contacts) {
        //do nothing
    }

    /**
     * Receives the value that BroadcastMessageOnNoSpaceOnDeviceToPerformAction.execute passes in;
     * ignoring it here means an unhandled case goes unreported.
     */
    @Override
    public void onNoSpaceOnDeviceToPerformAction(BroadcastMessageOnNoSpaceOnDeviceToPerformAction.NoSpaceOperation reason) {
        //do nothing
    }
}
