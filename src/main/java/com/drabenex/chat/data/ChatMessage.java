/*
 * A chat list item: one message with its content, media transfer and delivery state, its sender
 * and its position within a run of messages. Identity comes from getId, which reports an unsaved
 * message (internal id 0) as null. So equals and hashCode treat unsaved messages as distinct
 * unless they are the same object. Subclasses for date separators, load-more rows and new-message
 * markers override getId and the touch and selection behavior so they can act as non-message rows
 * in the same list.
 */
package com.drabenex.chat.data;

import com.drabenex.chat.data.identity.BaseContact;
import com.drabenex.chat.data.identity.Unknown;
import com.drabenex.chat.log.CLogger;
import com.drabenex.chat.ui.Listable;
import com.drabenex.gamescommon.IUserPopulable;

import java.util.Date;
import java.util.HashMap;

public class ChatMessage implements Listable {

    /**
     * Where a message sits within a run of consecutive messages, which shouldShowAvatar uses.
     */
    public enum ItemArrangement {
        FIRST_IN_GROUP, MIDDLE_IN_GROUP, LAST_IN_GROUP, SINGLE;
    }

    private String mRemoteId;
    private ChatMessageType mType;
    private String mConversationRemoteId;
    /**
     * Stays -1 until a conversation is assigned.
     */
    private long mConversationId = -1;
    private String mFileUrl;
    private String mThumbnailPath;
    private long mLength;
    /**
     * Defaults to "p", and only "l" counts as landscape.
     */
    private String mOrientation = "p";
    private int mChatMessageStatus;
    private int mAttachmentStatus;
    private boolean mCancelRequest = false;
    private int mTransferPercent;
    private boolean mRead;
    private String mTextMessage;
    private String mThumbnailBase64;
    private String mLocalResource;

    private Date mDate;
    private Date mDateDelivered;
    private HashMap<Long, Date> mUsersReceived;

    /**
     * 0 means not yet stored, and getId turns it into null.
     */
    private long mId = 0;

    private ItemArrangement itemArrangement;
    private BaseContact mSender;

    private boolean shouldInformIncompatibility = false;
    /**
     * The incompatibility warning is off and the username is empty until they are set.
     */
    private String incompatibleForMediaUsername = "";

    /**
     * Every message starts with attachment status 8 and an Unknown sender, so getSender is
     * non-null unless setSender(null) is called.
     */
    public ChatMessage(ChatMessageType type) {
        setType(type);
        setAttachmentStatus(8);
        setSender(new Unknown());
    }

    /**
     * Debug text built from the type, ids, text, dates and local path, where null fields print as
     * "null".
     */
    @Override
    public String toString() {
        String result = "Type:" + this.mType;
        result += " chatMessageId:" + this.mId;
        result += " Text:" + this.mTextMessage;
        result += " conversationId:" + this.mConversationId;
        result += " remoteId:" + this.mRemoteId;
        result += " conversationRemoteId:" + this.mConversationRemoteId;
        result += " date:" + this.mDate;
        result += " dateDelivered: " + this.mDateDelivered;
        result += " PathLocalResource:" + this.mLocalResource;
        return result;
    }

    /**
     * Unlike getId, this returns the raw id, so an unsaved message gives 0 rather than null.
     */
    public Long getEterId() {
        return mId;
    }

    public String getRemoteId() {
        return mRemoteId;
    }

    public void setRemoteId(String id) {
        mRemoteId = id;
    }

    public ChatMessageType getType() {
        return mType;
    }

    public void setType(ChatMessageType type) {
        mType = type;
    }

    public String getConversationRemoteId() {
        return mConversationRemoteId;
    }

    public void setConversationRemoteId(String id) {
        mConversationRemoteId = id;
    }

    public long getConversationId() {
        return mConversationId;
    }

    public void setConversationId(long conversationId) {
        mConversationId = conversationId;
    }

    public long getLength() {
        return mLength;
    }

    public void setLength(long length) {
        mLength = length;
    }

    /**
     * A null orientation counts as portrait, as does any value other than "l".
     */
    public boolean isLandscape() {
        if (mOrientation != null) {
            return mOrientation.equals("l");
        } else {
            return false;
        }
    }

    public void setOrientation(String orientation) {
        mOrientation = orientation;
    }

    public String getOrientation() {
        return mOrientation;
    }

    /**
     * True only when a sender is set and that sender reports itself as me.
     */
    public boolean isMine() {
        return mSender != null && mSender.isMe();
    }

    public int getChatMessageStatus() {
        return mChatMessageStatus;
    }

    public void setChatMessageStatus(int status) {
        mChatMessageStatus = status;
    }

    public int getAttachmentStatus() {
        return mAttachmentStatus;
    }

    public void setAttachmentStatus(int status) {
        mAttachmentStatus = status;
    }

    public ItemArrangement getItemArrangement() {
        return itemArrangement;
    }

    public void setItemArrangement(ItemArrangement itemArrangement) {
        this.itemArrangement = itemArrangement;
    }

    /**
     * True for the same type and an equal sender. A null argument, or a null sender on the
     * argument, throws inside the try, is logged and yields false.
     */
    public boolean sameAs(ChatMessage c) {
        boolean result = false;
        try {
            if (c.getType() == this.getType() && c.getSender().equals(this.getSender())) {
                result = true;
            }
        } catch (Exception e1) {
            CLogger.e("CHAT", "sameAs", e1);
        }
        return result;

    }

    @Override
    public boolean equals(Object o) {
        // The same object is always equal. Otherwise two messages match only when both have a
        // non-null id and the ids are equal, e.g. two saved messages with id 42 are equal even if
        // their text differs.
        if (super.equals(o)) {
            return true;
        } else if (o instanceof ChatMessage) {
            ChatMessage comparedMessage = (ChatMessage) o;
            Long id = this.getId();
            return id != null && id.equals(comparedMessage.getId());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes by the same id as equals, with 0 for unsaved messages.
        Long id = getId();
        return id == null ? 0 : id.hashCode();
    }

    public int getTransferPercent() {
        return mTransferPercent;
    }

    public void setTransferPercent(int transferPercent) {
        mTransferPercent = transferPercent;
    }

    public Date getDate() {
        return mDate;
    }

    public void setDate(Date date) {
        mDate = date;
    }

    public Date getDateDelivered() {
        return mDateDelivered;
    }

    public void setDateDelivered(Date date) {
        mDateDelivered = date;
    }

    public void setUsersReceived(HashMap<Long, Date> hashMap) {
        mUsersReceived = hashMap;
    }

    public HashMap<Long, Date> getUsersReceived() {
        return mUsersReceived;
    }

    public String getTextMessage() {
        return mTextMessage;
    }

    public void setTextMessage(String text) {
        mTextMessage = text;
    }

    public String getLocalResource() {
        return mLocalResource;
    }

    public void setLocalResource(String path) {
        mLocalResource = path;
    }

    public boolean isRead() {
        return mRead;
    }

    public void setRead(boolean isRead) {
        mRead = isRead;
    }

    public String getThumbnailBase64() {
        return mThumbnailBase64;
    }

    public void setThumbnailBase64(String thumbnail) {
        mThumbnailBase64 = thumbnail;
    }

    public String getThumbnailPath() {
        return mThumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.mThumbnailPath = thumbnailPath;
    }

    public boolean getCancelRequest() {
        return mCancelRequest;
    }

    public void setCancelRequest(boolean cancel) {
        mCancelRequest = cancel;
    }

    /**
     * Subclasses override this to give list rows a fixed or date-derived id.
     */
    public Long getId() {
        return mId == 0 ? null : mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    /**
     * Own messages never show an avatar. Other messages show it when they are last in their group
     * or alone, and image or video messages show it in any position. E.g. another user's
     * MIDDLE_IN_GROUP text hides it, but a MIDDLE_IN_GROUP image shows it.
     */
    public boolean shouldShowAvatar() {
        if(isMine()) return false;
        else if (getItemArrangement() == ItemArrangement.LAST_IN_GROUP) return true;
        else if (getItemArrangement() == ItemArrangement.SINGLE) return true;
        else if (getType() == ChatMessageType.IMAGE || getType() == ChatMessageType.VIDEO) return true;
        else return false;
    }

    public String getFileApiUrl() {
        return mFileUrl;
    }

    public void setFileApiUrl(String mFileUrl) {
        this.mFileUrl = mFileUrl;
    }

    /**
     * Audio, image and video count as media, while location and file do not.
     */
    public boolean isMediaType() {
        return mType == ChatMessageType.AUDIO || mType == ChatMessageType.IMAGE || mType == ChatMessageType.VIDEO;
    }

    public void setSender(BaseContact sender) {
        this.mSender = sender;
    }

    public BaseContact getSender() {
        return mSender;
    }

    /**
     * Delegates to the sender, so the sender must be non-null.
     */
    public IUserPopulable getUserPopulable(){
        return mSender.getUserPopulable();
    }

    public String getIncompatibleForMediaUsername() {
        return incompatibleForMediaUsername;
    }

    public void setIncompatibleForMediaUsername(String incompatibleForMediaUsername) {
        this.incompatibleForMediaUsername = incompatibleForMediaUsername;
    }

    public boolean shouldInformIncompatibility() {
        return shouldInformIncompatibility;
    }

    public void setShouldInformIncompatibility(boolean shouldWarn) {
        this.shouldInformIncompatibility = shouldWarn;
    }

    /**
     * Base messages can always be touched and selected, while the marker subclasses make touching
     * one-shot and turn selection off.
     */
    public boolean canBeTouched() {
        return true;
    }

    public boolean isSelectable() {
        return true;
    }
}
