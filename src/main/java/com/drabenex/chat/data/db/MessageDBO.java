/*
 * Mutable holder for one message, filled and read field by field; every setter stores its argument
 * as given and every getter returns it, so the only logic is the default of mIsRemote and the
 * check in hasUsersReceived.
 */
package com.drabenex.chat.data.db;
import java.util.Map;

/**
 * One row of the Message table, with the receipts read from MessageStatus.
 */
public class MessageDBO {

    /**
     * Primitive fields default to 0 and string fields to null, so a new instance reports id 0,
     * unlike ConversationDBO, whose id starts at -1.
     */
    private long mId;
    private long mConversationId;
    private long mSender;
    private String mRemoteId;
    private int mType;
    private long mLength;
    private String mOrientation;
    private long mDate;
    private long mDateDelivered;
    private String mTextMessage;
    private String mFileApiUrl;
    private String mLocalResource;
    private int mRead;
    private String mThumbnailPath;
    private int mStatus;
    private int mAttachmentStatus;
    private String mHead;
    private String mTail;
    private int mRemainingMessages;
    // Only the server's "more" markers are stored, so a row read back is remote; DataBaseHelper
    // makes the local marker with false.
    private boolean mIsRemote = true;
    /**
     * Null until setUsersReceived is called; the setter keeps the caller's map itself, not a copy,
     * so later changes made to that map are seen here too.
     */
    private Map<Long, Long> mUsersReceived;

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public long getConversationId() {
        return mConversationId;
    }

    public void setConversationId(long conversationId) {
        mConversationId = conversationId;
    }

    public long getSender() {
        return mSender;
    }

    public void setSender(long sender) {
        mSender = sender;
    }

    public String getRemoteId() {
        return mRemoteId;
    }

    public void setRemoteId(String remoteId) {
        mRemoteId = remoteId;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public long getLength() {
        return mLength;
    }

    public void setLength(long length) {
        mLength = length;
    }

    public String getOrientation() {
        return mOrientation;
    }

    public void setOrientation(String orientation) {
        mOrientation = orientation;
    }

    public long getDate() {
        return mDate;
    }

    public void setDate(long date) {
        mDate = date;
    }

    public long getDateDelivered() {
        return mDateDelivered;
    }

    public void setDateDelivered(long dateDelivered) {
        mDateDelivered = dateDelivered;
    }

    public String getTextMessage() {
        return mTextMessage;
    }

    public void setTextMessage(String textMessage) {
        mTextMessage = textMessage;
    }

    public String getFileApiUrl() {
        return mFileApiUrl;
    }

    public void setFileApiUrl(String fileApiUrl) {
        mFileApiUrl = fileApiUrl;
    }

    public String getLocalResource() {
        return mLocalResource;
    }

    public void setLocalResource(String localResource) {
        mLocalResource = localResource;
    }

    public int getRead() {
        return mRead;
    }

    public void setRead(int read) {
        mRead = read;
    }

    public String getThumbnailPath() {
        return mThumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        mThumbnailPath = thumbnailPath;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public int getAttachmentStatus() {
        return mAttachmentStatus;
    }

    public void setAttachmentStatus(int attachmentStatus) {
        mAttachmentStatus = attachmentStatus;
    }

    public String getHead() {
        return mHead;
    }

    public void setHead(String head) {
        mHead = head;
    }

    public String getTail() {
        return mTail;
    }

    public void setTail(String tail) {
        mTail = tail;
    }

    public int getRemainingMessages() {
        return mRemainingMessages;
    }

    public void setRemainingMessages(int remainingMessages) {
        mRemainingMessages = remainingMessages;
    }

    /**
     * A new instance answers true through the field initializer; only a call to setIsRemote(false)
     * makes it return false.
     */
    public boolean isIsRemote() {
        return mIsRemote;
    }

    public void setIsRemote(boolean isRemote) {
        mIsRemote = isRemote;
    }

    /**
     * Returns the stored reference, which may be null; use hasUsersReceived when only presence
     * matters.
     */
    public Map<Long, Long> getUsersReceived() {
        return mUsersReceived;
    }

    public void setUsersReceived(Map<Long, Long> usersReceived) {
        mUsersReceived = usersReceived;
    }

    /**
     * Treats null and empty alike: no map or {} gives false, while a map with one entry such as
     * {7=1200} gives true, so callers need no separate null check.
     */
    public boolean hasUsersReceived() {
        return mUsersReceived != null && !mUsersReceived.isEmpty();
    }

}
