/*
 * A conversation member that links a user id, a conversation id and a numeric role type, with an
 * optional contact for blocking checks. Equality and hashing use only the user id, so the same
 * user in two conversations counts as equal.
 */
package com.drabenex.chat.data;

import com.drabenex.chat.data.identity.BaseContact;

import java.io.Serializable;

public class Participant implements Serializable {

    private static final long serialVersionUID = 8051092559843750514L;

    /**
     * Stays -1 until it is set.
     */
    private long mParticipantId = -1;
    private long mUserId;
    private long mConversationId;
    /**
     * Holds a Type code, 0 for OWNER or 1 for SINGLE_INTERLOCUTOR, though any long is accepted.
     */
    private long mType;
    private BaseContact mContact;

    public enum Type {
        OWNER,
        SINGLE_INTERLOCUTOR,;

        private long code;

        public long getCode() {
            return code;
        }

        static {
            // The codes are assigned here, after the constants exist.
            OWNER.code = 0;
            SINGLE_INTERLOCUTOR.code = 1;
        }
    }

    public Participant(long userId, long conversationId, long type) {
        mUserId = userId;
        mConversationId = conversationId;
        mType = type;
    }

    public long getType() {
        return mType;
    }

    public long getParticipantId() {
        return mParticipantId;
    }

    public void setParticipantId(long id) {
        mParticipantId = id;
    }

    public long getConversationId() {
        return mConversationId;
    }

    public long getUserId() {
        return mUserId;
    }

    public BaseContact getContact() {
        return mContact;
    }

    public void setContact(BaseContact mContact) {
        this.mContact = mContact;
    }

    /**
     * False when no contact is attached.
     */
    public boolean isBlocked() {
        return mContact != null && this.mContact.isBlocked();
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        } else if (object == this) {
            return true;
        } else if (!(object instanceof Participant)) {
            return false;
        } else {
            Participant participant = (Participant) object;
            return participant.getUserId() == getUserId();
        }
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit user id into 32 bits as Long.hashCode does, e.g. user id 5 gives 5,
        // which matches equality on user id.
        return (int) (mUserId ^ (mUserId >>> 32));
    }

    public static class ParticipantNotFoundException extends Exception {
        private static final long serialVersionUID = 8051092559843750897L;
    }
}
