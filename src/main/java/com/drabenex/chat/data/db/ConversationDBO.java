/*
 * Plain value holder for a conversation row: each getter returns the field as last set and each
 * setter stores its argument unchanged, with no checks, conversion or copying.
 */
package com.drabenex.chat.data.db;
/**
 * One row of the Conversation table, with the text left in its input field. An id of -1 means no local id yet.
 */
public class ConversationDBO {

    private long mConversationId = -1;
    /**
     * Null until set; it is kept apart from the local id, so a conversation can hold either id
     * without the other.
     */
    private String mConversationRemoteId;
    private int mType;
    /**
     * Defaults to 0 for a new instance, like the other int field.
     */
    private int mUnread;
    private String mConversationTitle;
    private String mConversationPhotoUrl;
    /**
     * Null until set; the setter stores whatever string it gets, null or empty included.
     */
    private String mTextInput;

    public long getConversationId() {
        return mConversationId;
    }

    public void setConversationId(long conversationId) {
        mConversationId = conversationId;
    }

    public String getConversationRemoteId() {
        return mConversationRemoteId;
    }

    public void setConversationRemoteId(String conversationRemoteId) {
        mConversationRemoteId = conversationRemoteId;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getUnread() {
        return mUnread;
    }

    public void setUnread(int unread) {
        mUnread = unread;
    }

    public String getConversationTitle() {
        return mConversationTitle;
    }

    public void setConversationTitle(String conversationTitle) {
        mConversationTitle = conversationTitle;
    }

    public String getConversationPhotoUrl() {
        return mConversationPhotoUrl;
    }

    public void setConversationPhotoUrl(String conversationPhotoUrl) {
        mConversationPhotoUrl = conversationPhotoUrl;
    }

    public String getTextInput() {
        return mTextInput;
    }

    public void setTextInput(String textInput) {
        mTextInput = textInput;
    }

}
