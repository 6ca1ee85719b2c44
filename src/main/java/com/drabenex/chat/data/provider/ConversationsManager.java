package com.drabenex.chat.data.provider;

import android.content.Context;

import com.drabenex.chat.ChatEngine;
import com.drabenex.chat.data.ActivityStatus;
import com.drabenex.chat.data.ChatMessage;
import com.drabenex.chat.data.ChatMessageType;
import com.drabenex.chat.data.ConnectionStatus;
import com.drabenex.chat.data.ConversationType;
import com.drabenex.chat.data.Participant;
import com.drabenex.chat.data.channel.Conversation;
import com.drabenex.chat.data.db.DataBaseHelper;
import com.drabenex.chat.data.db.storage.StorageUtils;
import com.drabenex.chat.data.identity.BaseContact;
import com.drabenex.chat.data.provider.broadcast.BroadcastMessageOnConversationUpdated;
import com.drabenex.chat.data.provider.broadcast.BroadcastMessageOnConversationsUpdated;
import com.drabenex.chat.data.provider.xmpp.iq.ConversationIQ;
import com.drabenex.chat.log.CLogger;
import com.drabenex.chat.ui.ChatUtils;
import com.drabenex.chatxmpp.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Holds the conversations of the logged-in user (loaded from the database on first use), the one
 * open on screen, and the messages waiting to be forwarded or shared into a conversation.
 */
public class ConversationsManager {

    ContactsManager mContactsManager;
    DataBaseHelper mDataBaseHelper;
    XMPPChatDataSource mXmppChatDataSource;
    ChatEngine mChatEngine;
    Context mContext;

    private final HashMap<Long, Conversation> mConversations = new HashMap<>();
    private volatile boolean mLoaded = false;
    private long mCurrentConversationId = -1;
    /**
     * Remote id of the last incoming message whose read ack was sent, per conversation, so the
     * same ack is not sent again.
     */
    private final HashMap<Long, String> mLastReadAck = new HashMap<>();

    private ArrayList<ChatMessage> mForwardMessages;
    private ArrayList<ChatMessage> mShareMessages;

    private final DataBaseHelper.LiveIdentityProvider mIdentityProvider = new DataBaseHelper.LiveIdentityProvider() {
        @Override
        public BaseContact getContactById(long id) {
            return mContactsManager.getContact(id);
        }
    };

    ///////////////////////////////////////////////////////////////////
    // CONVERSATIONS
    ///////////////////////////////////////////////////////////////////

    /**
     * The database is read outside the map's lock, so a database callback that needs the map
     * cannot wait on a thread that holds it.
     */
    private void ensureLoaded() {
        if (mLoaded) {
            return;
        }
        ArrayList<Conversation> stored = mDataBaseHelper.getConversations(mIdentityProvider);
        synchronized (mConversations) {
            if (mLoaded) {
                return;
            }
            for (Conversation conversation : stored) {
                if (conversation != null && !mConversations.containsKey(conversation.getConversationID())) {
                    mConversations.put(conversation.getConversationID(), conversation);
                }
            }
            mLoaded = !mConversations.isEmpty() || mXmppChatDataSource.getMyUserId() != 0;
        }
    }

    public HashMap<Long, Conversation> getAllConversations() {
        ensureLoaded();
        synchronized (mConversations) {
            return new HashMap<>(mConversations);
        }
    }

    public Conversation getConversation(long conversationId) throws ConversationNotFoundException {
        ensureLoaded();
        Conversation conversation;
        synchronized (mConversations) {
            conversation = mConversations.get(conversationId);
        }
        if (conversation == null) {
            throw new ConversationNotFoundException("No conversation " + conversationId);
        }
        return conversation;
    }

    public Conversation getConversationByRemoteId(String remoteId) throws ConversationNotFoundException {
        ensureLoaded();
        if (remoteId != null) {
            synchronized (mConversations) {
                for (Conversation conversation : mConversations.values()) {
                    if (remoteId.equals(conversation.getConversationRemoteId())) {
                        return conversation;
                    }
                }
            }
        }
        throw new ConversationNotFoundException("No conversation with remote id " + remoteId);
    }

    /**
     * The single conversation with this user, made (locally and on the server) if there is none.
     */
    public Conversation getOrCreateConversationWith(BaseContact contact) {
        ensureLoaded();
        synchronized (mConversations) {
            for (Conversation conversation : mConversations.values()) {
                try {
                    if (conversation.getSingleInterlocutor().getUserId() == contact.getDrabenexId()) {
                        return conversation;
                    }
                } catch (Participant.ParticipantNotFoundException e) {
                    // not a single conversation
                }
            }
        }
        Conversation conversation = newConversation(null, contact.getDrabenexId(), contact.getDisplayName(), contact.getPhotoUrl(), true);
        mXmppChatDataSource.createConversation(conversation);
        return conversation;
    }

    private Conversation newConversation(String remoteId, long interlocutorId, String title, String photoUrl, boolean isNew) {
        long conversationId = mDataBaseHelper.getNextConversationId();
        Conversation.Builder builder = new Conversation.Builder()
                .setConversationId(conversationId)
                .setConversationRemoteId(remoteId)
                .setConversationType(ConversationType.SINGLE)
                .setConversationTitle(title)
                .setConversationPhotoUrl(photoUrl)
                .addParticipant(new Participant(mXmppChatDataSource.getMyUserId(), conversationId, Participant.Type.OWNER.getCode()));
        // An unknown interlocutor (0) is left out; the server's answer adds it.
        if (interlocutorId > 0) {
            builder.addParticipant(new Participant(interlocutorId, conversationId, Participant.Type.SINGLE_INTERLOCUTOR.getCode()));
        }
        Conversation conversation = builder.build(mIdentityProvider, isNew);
        mDataBaseHelper.setConversation(conversation);
        synchronized (mConversations) {
            mConversations.put(conversationId, conversation);
        }
        return conversation;
    }

    /**
     * The server answered a create or query; packetId is the local conversation id.
     */
    public Conversation updateConversation(String packetId, ConversationIQ conversationIQ) {
        long conversationId = Long.valueOf(packetId);
        Conversation conversation;
        try {
            conversation = getConversation(conversationId);
        } catch (ConversationNotFoundException e) {
            long interlocutor = 0;
            if (conversationIQ.getParticipants() != null) {
                for (Long id : conversationIQ.getParticipants()) {
                    if (id != mXmppChatDataSource.getMyUserId()) {
                        interlocutor = id;
                    }
                }
            }
            conversation = newConversation(conversationIQ.getConversationID(), interlocutor, null, null, false);
        }
        conversation.setConversationRemoteId(conversationIQ.getConversationID());
        if (conversationIQ.getParticipants() != null) {
            for (Long id : conversationIQ.getParticipants()) {
                Participant participant = new Participant(id, conversation.getConversationID(),
                        id == mXmppChatDataSource.getMyUserId() ? Participant.Type.OWNER.getCode() : Participant.Type.SINGLE_INTERLOCUTOR.getCode());
                if (!conversation.getParticipants().contains(participant)) {
                    participant.setContact(mContactsManager.getContact(id));
                    conversation.getParticipants().add(participant);
                }
            }
        }
        mDataBaseHelper.setConversation(conversation);
        mXmppChatDataSource.createConversation(conversation.getConversationRemoteId());
        return conversation;
    }

    public ArrayList<Conversation> updateConversationsWithContacts(ArrayList<BaseContact> contacts) {
        ArrayList<Conversation> updated = new ArrayList<>();
        for (Conversation conversation : getAllConversations().values()) {
            for (Participant participant : conversation.getParticipants()) {
                for (BaseContact contact : contacts) {
                    if (contact != null && participant.getUserId() == contact.getDrabenexId()) {
                        participant.setContact(contact);
                        if (!updated.contains(conversation)) {
                            updated.add(conversation);
                        }
                    }
                }
            }
        }
        return updated;
    }

    public void updateBadgeFor(String remoteId, int badge) {
        try {
            Conversation conversation = getConversationByRemoteId(remoteId);
            conversation.setUnreadMessages(badge);
            mDataBaseHelper.updateConversation(conversation);
            mChatEngine.broadcast(new BroadcastMessageOnConversationUpdated(conversation));
        } catch (ConversationNotFoundException e) {
            CLogger.e("CHAT", "updateBadgeFor", e);
        }
    }

    public void updateTextField(long conversationId, String text) {
        try {
            Conversation conversation = getConversation(conversationId);
            conversation.setTextInput(text);
            mDataBaseHelper.updateConversation(conversation);
        } catch (ConversationNotFoundException e) {
            CLogger.e("CHAT", "updateTextField", e);
        }
    }

    /**
     * Reads the newest stored message of the conversation back into it.
     */
    public void updateLastMessage(long conversationId) {
        try {
            Conversation conversation = getConversation(conversationId);
            conversation.setLastMessage(mDataBaseHelper.getLastMessageFor(conversationId, mIdentityProvider));
        } catch (ConversationNotFoundException e) {
            CLogger.e("CHAT", "updateLastMessage", e);
        }
    }

    public void remove(Conversation conversation) {
        synchronized (mConversations) {
            mConversations.remove(conversation.getConversationID());
        }
        mLastReadAck.remove(conversation.getConversationID());
    }

    public void deleteAttachmentsForConversation(long conversationId) {
        for (ChatMessage message : getChatMessagesWithLocalResources(conversationId)) {
            StorageUtils.deleteFile(mContext, message.getLocalResource());
        }
    }

    public ArrayList<ChatMessage> getChatMessagesWithLocalResources(long conversationId) {
        return mDataBaseHelper.getMessagesWithLocalResources(String.valueOf(conversationId), mIdentityProvider);
    }

    ///////////////////////////////////////////////////////////////////
    // CURRENT CONVERSATION
    ///////////////////////////////////////////////////////////////////

    public void setCurrent(long conversationId) {
        mCurrentConversationId = conversationId;
    }

    public long getCurrentConversationId() {
        return mCurrentConversationId;
    }

    public Conversation getCurrentConversation() throws ConversationNotFoundException {
        return getConversation(mCurrentConversationId);
    }

    /**
     * Null when no conversation is open.
     */
    public String getCurrentConversationRemoteId() {
        try {
            return getCurrentConversation().getConversationRemoteId();
        } catch (ConversationNotFoundException e) {
            return null;
        }
    }

    public BaseContact getCurrentInterlocutor() {
        return getInterlocutor(mCurrentConversationId);
    }

    public BaseContact getInterlocutor(long conversationId) {
        try {
            return getInterlocutor(getConversation(conversationId));
        } catch (ConversationNotFoundException e) {
            return null;
        }
    }

    /**
     * The live contact of the conversation's other user, or null for none.
     */
    public BaseContact getInterlocutor(Conversation conversation) {
        try {
            return mContactsManager.getContact(conversation.getSingleInterlocutor().getUserId());
        } catch (Participant.ParticipantNotFoundException e) {
            return null;
        }
    }

    public String getConversationTitle() {
        try {
            String name = getCurrentConversation().getName();
            return name != null ? name : "";
        } catch (ConversationNotFoundException e) {
            return "";
        }
    }

    /**
     * Typing, online, or when the interlocutor was last seen.
     */
    public String getConversationSubTitle() {
        BaseContact interlocutor = getCurrentInterlocutor();
        if (interlocutor == null) {
            return "";
        }
        if (interlocutor.getActivityStatus() == ActivityStatus.WRITING) {
            return mContext.getString(R.string.typing);
        }
        if (interlocutor.getConnectionStatus() == ConnectionStatus.ONLINE) {
            return mContext.getString(R.string.online);
        }
        Date lastActivity = interlocutor.getLastActivity();
        if (lastActivity != null) {
            return mContext.getString(R.string.last_updated) + " "
                    + ChatUtils.dateStringFromTimestamp(mContext, lastActivity.getTime()) + " "
                    + ChatUtils.timeStringFromTimestamp(mContext, lastActivity.getTime());
        }
        return "";
    }

    /**
     * Marks the open conversation read, stored and on screen, and tells the server which is the
     * last message read.
     */
    public void markConversationAsRead() {
        Conversation conversation;
        try {
            conversation = getCurrentConversation();
        } catch (ConversationNotFoundException e) {
            return;
        }
        mDataBaseHelper.markMessagesAsRead(System.currentTimeMillis(), conversation.getConversationID());
        boolean changed = conversation.getUnreadMessages() > 0;
        conversation.setUnreadMessages(0);
        if (changed) {
            mDataBaseHelper.updateConversation(conversation);
            mChatEngine.broadcast(new BroadcastMessageOnConversationUpdated(conversation));
        }
        try {
            ChatMessage lastIncoming = mDataBaseHelper.getLastIncomeMessageFor(conversation.getConversationID());
            String remoteId = lastIncoming.getRemoteId();
            if (remoteId != null && conversation.getConversationRemoteId() != null
                    && !remoteId.equals(mLastReadAck.get(conversation.getConversationID()))) {
                mXmppChatDataSource.informMessagesRead(lastIncoming, conversation.getConversationRemoteId());
                mLastReadAck.put(conversation.getConversationID(), remoteId);
            }
        } catch (DataBaseHelper.NoIncomingMessagesForConversation e) {
            // nothing to acknowledge
        }
    }

    ///////////////////////////////////////////////////////////////////
    // MESSAGES
    ///////////////////////////////////////////////////////////////////

    /**
     * A new outgoing message of the open conversation, from me, dated now and waiting to be sent.
     */
    public ChatMessage compose(ChatMessageType type) {
        ChatMessage message = new ChatMessage(type);
        message.setSender(mContactsManager.getContact(mXmppChatDataSource.getMyUserId()));
        message.setConversationId(mCurrentConversationId);
        message.setConversationRemoteId(getCurrentConversationRemoteId());
        message.setDate(new Date());
        message.setRead(true);
        message.setChatMessageStatus(1);
        return message;
    }

    /**
     * Ties an incoming message to its conversation, making the conversation when the message is
     * the first one seen from it.
     */
    public void onMessageArrived(ChatMessage message) {
        Conversation conversation;
        try {
            conversation = getConversationByRemoteId(message.getConversationRemoteId());
        } catch (ConversationNotFoundException e) {
            BaseContact sender = message.getSender();
            long interlocutor = sender != null && !sender.isMe() ? sender.getDrabenexId() : 0;
            conversation = newConversation(message.getConversationRemoteId(), interlocutor,
                    sender != null && !sender.isMe() ? sender.getDisplayName() : null, null, false);
            // Asks the server for the participants of the conversation.
            mXmppChatDataSource.createConversation(conversation);
            mXmppChatDataSource.createConversation(conversation.getConversationRemoteId());
        }
        message.setConversationId(conversation.getConversationID());
        if (message.getType() != ChatMessageType.HAS_MORE) {
            if (!message.isRead() && !message.isMine()) {
                conversation.incrementUnreadMessages();
            }
            ChatMessage last = conversation.getLastMessage();
            if (last == null || last.getDate() == null || message.getDate() == null || !message.getDate().before(last.getDate())) {
                conversation.setLastMessage(message);
            }
            conversation.setIsNewConversation(false);
        }
        mDataBaseHelper.updateConversation(conversation);
        mChatEngine.broadcast(new BroadcastMessageOnConversationUpdated(conversation));
    }

    public void onMessageSent(ChatMessage message) {
        try {
            Conversation conversation = getConversation(message.getConversationId());
            conversation.setLastMessage(message);
            conversation.setIsNewConversation(false);
            mChatEngine.broadcast(new BroadcastMessageOnConversationUpdated(conversation));
        } catch (ConversationNotFoundException e) {
            CLogger.e("CHAT", "onMessageSent", e);
        }
    }

    public ArrayList<ChatMessage> getPendingMessages() {
        return mDataBaseHelper.getUnsentMessages(mIdentityProvider);
    }

    public ArrayList<ChatMessage> getPendingToDownload() {
        return mDataBaseHelper.getMessagesPendingForDownload(mIdentityProvider);
    }

    ///////////////////////////////////////////////////////////////////
    // SESSION
    ///////////////////////////////////////////////////////////////////

    /**
     * Loads the stored conversations; those still without a server id ask for one again.
     */
    public void onLogIn() {
        synchronized (mConversations) {
            mConversations.clear();
            mLoaded = false;
        }
        for (Conversation conversation : getAllConversations().values()) {
            if (conversation.getConversationRemoteId() != null) {
                mXmppChatDataSource.createConversation(conversation.getConversationRemoteId());
            } else {
                mXmppChatDataSource.createConversation(conversation);
            }
        }
    }

    public void onSyncFinished() {
        mChatEngine.broadcast(new BroadcastMessageOnConversationsUpdated(new ArrayList<>(getAllConversations().values())));
    }

    public void logOut() {
        synchronized (mConversations) {
            mConversations.clear();
            mLoaded = false;
        }
        mLastReadAck.clear();
        mCurrentConversationId = -1;
        mForwardMessages = null;
        mShareMessages = null;
    }

    ///////////////////////////////////////////////////////////////////
    // FORWARD AND SHARE
    ///////////////////////////////////////////////////////////////////

    public void setForwardMessages(ArrayList<ChatMessage> messages) {
        mForwardMessages = messages;
    }

    /**
     * Copies of the parked messages for the open conversation, each with a new id; handed out
     * once. Files already uploaded are not uploaded again.
     */
    public ArrayList<ChatMessage> getForwardMessages() {
        ArrayList<ChatMessage> originals = mForwardMessages;
        mForwardMessages = null;
        if (originals == null) {
            return null;
        }
        ArrayList<ChatMessage> copies = new ArrayList<>();
        for (ChatMessage original : originals) {
            ChatMessage copy = compose(original.getType());
            copy.setId(mDataBaseHelper.getNextMessageId());
            copy.setTextMessage(original.getTextMessage());
            copy.setLength(original.getLength());
            copy.setOrientation(original.getOrientation());
            copy.setLocalResource(original.getLocalResource());
            copy.setThumbnailPath(original.getThumbnailPath());
            copy.setThumbnailBase64(original.getThumbnailBase64());
            copy.setFileApiUrl(original.getFileApiUrl());
            if (copy.isMediaType() && copy.getFileApiUrl() == null) {
                copy.setAttachmentStatus(3);
            }
            copies.add(copy);
        }
        return copies;
    }

    public void clearForwardMessages() {
        mForwardMessages = null;
    }

    public void setShareImageMessage(String path) {
        addShareMessage(ChatMessageType.IMAGE, path, null);
    }

    public void setShareVideoMessage(String path) {
        addShareMessage(ChatMessageType.VIDEO, path, null);
    }

    public void setShareTextMessage(String text) {
        addShareMessage(ChatMessageType.TEXT, null, text);
    }

    private void addShareMessage(ChatMessageType type, String path, String text) {
        if (mShareMessages == null) {
            mShareMessages = new ArrayList<>();
        }
        ChatMessage message = new ChatMessage(type);
        message.setLocalResource(path);
        message.setTextMessage(text);
        mShareMessages.add(message);
    }

    /**
     * Handed out once, so the next resume does not offer them again.
     */
    public ArrayList<ChatMessage> getShareMessages() {
        ArrayList<ChatMessage> messages = mShareMessages;
        mShareMessages = null;
        return messages;
    }

    public void clearShareMessages() {
        mShareMessages = null;
    }

    public static class ConversationNotFoundException extends Exception {
        private static final long serialVersionUID = -6171440453386440412L;

        public ConversationNotFoundException(String message) {
            super(message);
        }
    }
}
