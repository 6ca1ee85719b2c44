/*
 * A load-more row in the message list. It carries whether the extra messages are remote, how many
 * remain, and head and tail values. It inherits getId, so with no id set it equals only itself.
 */
package com.drabenex.chat.data;

public class ChatMessageHasMore extends ChatMessage {

    private boolean mIsRemote;
    private int mRemainingMessages;
    private String mHead;
    private String mTail;

    private boolean hasBeenTouched;

    public ChatMessageHasMore() {
        super(ChatMessageType.HAS_MORE);
        setAttachmentStatus(8);
        setChatMessageStatus(8);
    }

    public boolean isIsRemote() {
        return mIsRemote;
    }

    public void setIsRemote(boolean mIsRemote) {
        this.mIsRemote = mIsRemote;
    }

    public int getRemainingMessages() {
        return mRemainingMessages;
    }

    public void setRemainingMessages(int mRemainingMessages) {
        this.mRemainingMessages = mRemainingMessages;
    }

    public String getHead() {
        return mHead;
    }

    public void setHead(String mHead) {
        this.mHead = mHead;
    }

    public String getTail() {
        return mTail;
    }

    public void setTail(String mTail) {
        this.mTail = mTail;
    }

    /**
     * Returns true on the first call only, and later calls on the same instance return false, so
     * whatever acts on a true result runs once per row.
     */
    public boolean canBeTouched() {
        if(!this.hasBeenTouched) {
            this.hasBeenTouched = true;
            return true;
        }
        return false;
    }

    public boolean isSelectable() {
        return false;
    }

}
