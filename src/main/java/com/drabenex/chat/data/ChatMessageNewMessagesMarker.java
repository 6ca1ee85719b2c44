/*
 * A marker row showing how many new messages follow. It is always read, never selectable and never
 * shows an avatar.
 */
package com.drabenex.chat.data;

public class ChatMessageNewMessagesMarker extends ChatMessage {

    private int mTotalNewMessages;
    private boolean hasBeenTouched;

    public ChatMessageNewMessagesMarker() {
        super(ChatMessageType.NEW_MESSAGES_MARK);
    }

    public int getTotalNewMessages() {
        return mTotalNewMessages;
    }

    public void setTotalNewMessages(int mTotalNewMessages) {
        this.mTotalNewMessages = mTotalNewMessages;
    }

    @Override
    public Long getId() {
        // Fixed id -7, so every marker equals every other marker and they share one hash code.
        return -7L;
    }

    @Override
    public boolean canBeTouched() {
        // True on the first call only, and false on every later call.
        if(!this.hasBeenTouched) {
            this.hasBeenTouched = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldShowAvatar() {
        return false;
    }

    @Override
    public boolean isRead() {
        return true;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }
}
