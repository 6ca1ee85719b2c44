/*
 * A date divider row identified by its date.
 */
package com.drabenex.chat.data;

public class ChatMessageDateSeparator extends ChatMessage {

    public ChatMessageDateSeparator() {
        super(ChatMessageType.DATE);
    }

    @Override
    public Long getId() {
        // Returns the negated timestamp, e.g. a date 1000 ms after the epoch gives id -1000. The
        // date must be set before getId, equals or hashCode.
        return getDate().getTime() * -1;
    }

    @Override
    public int getAttachmentStatus() {
        return 8;
    }

    @Override
    public boolean shouldShowAvatar() {
        return false;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }
}
