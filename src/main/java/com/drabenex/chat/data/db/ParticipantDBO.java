/*
 * Value holder whose identity is the pair of conversation and user ids; equals and hashCode ignore
 * participant id and type, so two rows differing only there collapse into one HashSet entry.
 */
package com.drabenex.chat.data.db;
/**
 * One row of the Participant table; (conversationId, userId) is its key and decides equality.
 */
public class ParticipantDBO {

    private long mParticipantId;
    private long mUserId;
    private long mConversationId;
    private long mType;

    public long getParticipantId() {
        return mParticipantId;
    }

    public void setParticipantId(long participantId) {
        mParticipantId = participantId;
    }

    public long getUserId() {
        return mUserId;
    }

    public void setUserId(long userId) {
        mUserId = userId;
    }

    public long getConversationId() {
        return mConversationId;
    }

    public void setConversationId(long conversationId) {
        mConversationId = conversationId;
    }

    public long getType() {
        return mType;
    }

    public void setType(long type) {
        mType = type;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false without a separate null
        // check.
        if (!(o instanceof ParticipantDBO)) {
            return false;
        }
        ParticipantDBO other = (ParticipantDBO) o;
        return other.mConversationId == mConversationId && other.mUserId == mUserId;
    }

    @Override
    public int hashCode() {
        // Example: conversation 2 and user 5 give 2*31+5 = 67; the long result is truncated to
        // int, and equal objects hash alike since both methods use the same two fields.
        return (int) (mConversationId * 31 + mUserId);
    }
}
