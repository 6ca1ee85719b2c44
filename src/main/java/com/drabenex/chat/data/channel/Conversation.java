/*
 * Holds one conversation for lists and chat screens and is built only through the nested Builder,
 * which also attaches each participant's contact. The name, photo and user shown prefer the single
 * interlocutor's contact and fall back on the stored title and photo. The unread count is kept at
 * zero or above by its setter, and equality and hashing use the local id alone.
 */
package com.drabenex.chat.data.channel;

import android.content.Context;
import android.text.format.DateUtils;

import com.drabenex.chat.data.ChatMessage;
import com.drabenex.chat.data.ConversationType;
import com.drabenex.chat.data.Participant;
import com.drabenex.chat.data.db.DataBaseHelper;
import com.drabenex.chat.data.identity.BaseContact;
import com.drabenex.chat.ui.ChatUtils;
import com.drabenex.chat.ui.Listable;
import com.drabenex.gamescommon.IUserPopulable;
import com.drabenex.tools.widget.adapter.IFilterableSource;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A chat channel: its local id, the server's id once known, its participants and what the list
 * shows of it (title, photo, unread count, last message, text left in the input field). A single
 * conversation takes its title and photo from the interlocutor when it has none of its own.
 */
public class Conversation implements Serializable, Listable, IFilterableSource {

    private static final long serialVersionUID = -1839140265387470187L;

    /**
     * -1 until the conversation has a local id; equals and hashCode use this value alone.
     */
    private long mConversationId = -1;
    /**
     * Stays null until the server's id is set.
     */
    private String mConversationRemoteId;
    private ConversationType mConversationType = ConversationType.SINGLE;
    private int mUnreadMessages;
    private String mTitle;
    private String mPhotoUrl;
    private String mTextInput;
    private ArrayList<Participant> mParticipants = new ArrayList<>();
    /**
     * Set only by build or its own setter; Builder itself has no field for it.
     */
    private boolean mIsNewConversation;
    /**
     * Messages are not Serializable; a copy passed in an Intent loses it.
     */
    private transient ChatMessage mLastMessage;

    /**
     * Private, so instances come only from Builder.build.
     */
    private Conversation() {
    }

    public long getConversationID() {
        return mConversationId;
    }

    public void setConversationID(long conversationId) {
        mConversationId = conversationId;
    }

    public String getConversationRemoteId() {
        return mConversationRemoteId;
    }

    public void setConversationRemoteId(String conversationRemoteId) {
        mConversationRemoteId = conversationRemoteId;
    }

    public ConversationType getConversationType() {
        return mConversationType;
    }

    /**
     * Returns the list itself, not a copy, so changes made by the caller alter this conversation.
     */
    public ArrayList<Participant> getParticipants() {
        return mParticipants;
    }

    /**
     * The participant that is not the owner; for a single conversation, the other user.
     */
    public Participant getSingleInterlocutor() throws Participant.ParticipantNotFoundException {
        // Scans in list order and returns the first participant whose type code is the
        // single-interlocutor code. When none has it, the exception is thrown.
        for (Participant participant : mParticipants) {
            if (participant.getType() == Participant.Type.SINGLE_INTERLOCUTOR.getCode()) {
                return participant;
            }
        }
        throw new Participant.ParticipantNotFoundException();
    }

    /**
     * Turns the missing-interlocutor case into null, which the name, photo and user getters read
     * as having no contact.
     */
    private BaseContact getInterlocutorContact() {
        try {
            return getSingleInterlocutor().getContact();
        } catch (Participant.ParticipantNotFoundException e) {
            return null;
        }
    }

    public int getUnreadMessages() {
        return mUnreadMessages;
    }

    public void setUnreadMessages(int unreadMessages) {
        // A negative value is stored as zero; for example, -4 becomes 0.
        mUnreadMessages = Math.max(0, unreadMessages);
    }

    public void incrementUnreadMessages() {
        // Adds one with no upper limit and without passing through the clamp.
        mUnreadMessages++;
    }

    /**
     * Never goes below zero; e.g. 2 unread lowered by 3 leaves 0.
     */
    public void decrementUnreadMessages(int read) {
        setUnreadMessages(mUnreadMessages - read);
    }

    /**
     * Prefers the interlocutor's display name; otherwise returns the stored title, which may be
     * null.
     */
    public String getName() {
        BaseContact contact = getInterlocutorContact();
        // "..." is what a contact shows until its data arrives; the stored title is better then.
        if (contact != null && contact.getDisplayName() != null && !"...".equals(contact.getDisplayName())) {
            return contact.getDisplayName();
        }
        return mTitle;
    }

    public String getPhotoUrl() {
        BaseContact contact = getInterlocutorContact();
        // Any non-null contact photo wins, even an empty one; only a null one falls back to the
        // stored URL.
        if (contact != null && contact.getPhotoUrl() != null) {
            return contact.getPhotoUrl();
        }
        return mPhotoUrl;
    }

    public String getTextInput() {
        return mTextInput;
    }

    public void setTextInput(String textInput) {
        mTextInput = textInput;
    }

    public ChatMessage getLastMessage() {
        return mLastMessage;
    }

    public void setLastMessage(ChatMessage lastMessage) {
        mLastMessage = lastMessage;
    }

    /**
     * The last message's time when it is from today, its date otherwise; empty without one.
     */
    public String getLastMessageDate(Context context) {
        if (mLastMessage == null || mLastMessage.getDate() == null) {
            return "";
        }
        // isToday compares against the current day in the device's time zone.
        long time = mLastMessage.getDate().getTime();
        if (DateUtils.isToday(time)) {
            return ChatUtils.timeStringFromTimestamp(context, time);
        }
        return ChatUtils.dateStringFromTimestamp(context, time);
    }

    /**
     * True for a conversation made on this device and not yet used; it may be dropped if it stays
     * empty.
     */
    public boolean isNewConversation() {
        return mIsNewConversation;
    }

    public void setIsNewConversation(boolean isNewConversation) {
        mIsNewConversation = isNewConversation;
    }

    /**
     * Without an interlocutor contact, returns an object with no id and no Facebook data whose
     * name and photo read the stored title and URL.
     */
    public IUserPopulable getUserPopulable() {
        BaseContact contact = getInterlocutorContact();
        if (contact != null) {
            return contact.getUserPopulable();
        }
        return new IUserPopulable() {
            @Override
            public String getFacebookId() {
                return null;
            }

            @Override
            public boolean isFbShowPicture() {
                return false;
            }

            @Override
            public String getName() {
                return mTitle;
            }

            @Override
            public Long getId() {
                return null;
            }

            @Override
            public String getPhotoUrl() {
                return mPhotoUrl;
            }
        };
    }

    @Override
    public String getFilterableSource() {
        // Filtering never sees null: a conversation with no name filters as the empty string.
        String name = getName();
        return name != null ? name : "";
    }

    @Override
    public boolean equals(Object o) {
        // Only the local id counts, so two conversations that both still hold -1 are equal.
        return o instanceof Conversation && ((Conversation) o).mConversationId == mConversationId;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by xoring its halves, consistent with equals; for
        // example, -1 hashes to 0.
        return (int) (mConversationId ^ (mConversationId >>> 32));
    }

    /**
     * Collects values through chainable setters. Its defaults match Conversation's: -1 for the id
     * and SINGLE for the type.
     */
    public static class Builder {
        private long mConversationId = -1;
        private String mConversationRemoteId;
        private ConversationType mConversationType = ConversationType.SINGLE;
        private int mUnreadMessages;
        private String mTitle;
        private String mPhotoUrl;
        private String mTextInput;
        private ArrayList<Participant> mParticipants = new ArrayList<>();

        public Builder setConversationId(long conversationId) {
            mConversationId = conversationId;
            return this;
        }

        public Builder setConversationRemoteId(String conversationRemoteId) {
            mConversationRemoteId = conversationRemoteId;
            return this;
        }

        public Builder setConversationType(ConversationType conversationType) {
            mConversationType = conversationType;
            return this;
        }

        public Builder setUnreadMessages(int unreadMessages) {
            mUnreadMessages = unreadMessages;
            return this;
        }

        public Builder setConversationTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setConversationPhotoUrl(String photoUrl) {
            mPhotoUrl = photoUrl;
            return this;
        }

        public Builder setTextFieldText(String text) {
            mTextInput = text;
            return this;
        }

        public Builder addParticipant(Participant participant) {
            // A participant already present by equals is skipped, so adding it twice keeps one
            // entry.
            if (!mParticipants.contains(participant)) {
                mParticipants.add(participant);
            }
            return this;
        }

        /**
         * Each participant gets its contact from the identity provider, when one is given.
         */
        public Conversation build(DataBaseHelper.LiveIdentityProvider identityProvider, boolean isNewConversation) {
            Conversation conversation = new Conversation();
            conversation.mConversationId = mConversationId;
            conversation.mConversationRemoteId = mConversationRemoteId;
            conversation.mConversationType = mConversationType;
            conversation.mUnreadMessages = mUnreadMessages;
            conversation.mTitle = mTitle;
            conversation.mPhotoUrl = mPhotoUrl;
            conversation.mTextInput = mTextInput;
            conversation.mIsNewConversation = isNewConversation;
            // The conversation gets its own list but the same Participant objects, so building
            // twice shares them, and with a provider each build sets their contacts again.
            for (Participant participant : mParticipants) {
                if (identityProvider != null) {
                    // Whatever the provider returns for the user id replaces any contact the
                    // participant held.
                    participant.setContact(identityProvider.getContactById(participant.getUserId()));
                }
                conversation.mParticipants.add(participant);
            }
            return conversation;
        }
    }
}
