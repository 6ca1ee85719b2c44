// Stand-in for the chat's XMPP server: what it keeps in memory (users seen, conversations, messages, receipts).
package stubs.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Conversations and their messages. Every method is called under the store's own lock by the
 * server.
 */
final class ChatStore {

    static final class Message {
        final String id;
        final long seq;
        final String conversationId;
        final long sender;
        final long time;
        final String body;
        /** The media extension as sent (image, audio, video, location), or null. */
        final Xml custom;
        final Map<Long, Long> receivedBy = new LinkedHashMap<>();
        final Map<Long, Long> readBy = new LinkedHashMap<>();
        boolean deleted;

        Message(String id, long seq, String conversationId, long sender, long time, String body, Xml custom) {
            this.id = id;
            this.seq = seq;
            this.conversationId = conversationId;
            this.sender = sender;
            this.time = time;
            this.body = body;
            this.custom = custom;
        }
    }

    static final class Conversation {
        final String id;
        final String type;
        final TreeSet<Long> members;
        final List<Message> messages = new ArrayList<>();
        /** Per user: messages up to this time were deleted from the user's view of the conversation. */
        final Map<Long, Long> clearedAt = new LinkedHashMap<>();

        Conversation(String id, String type, TreeSet<Long> members) {
            this.id = id;
            this.type = type;
            this.members = members;
        }

        String membersText() {
            StringBuilder sb = new StringBuilder();
            for (Long member : members) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(member);
            }
            return sb.toString();
        }

        /** The messages the user may see, oldest first. */
        List<Message> visibleTo(long user) {
            long cleared = clearedAt.containsKey(user) ? clearedAt.get(user) : Long.MIN_VALUE;
            List<Message> visible = new ArrayList<>();
            for (Message message : messages) {
                if (!message.deleted && message.time > cleared) {
                    visible.add(message);
                }
            }
            return visible;
        }

        Message message(String messageId) {
            for (Message message : messages) {
                if (message.id.equals(messageId)) {
                    return message;
                }
            }
            return null;
        }
    }

    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    /** Client tracking ids already stored, per sender, so a resent message is stored once. */
    private final Map<String, Message> byTracking = new LinkedHashMap<>();
    private final Map<Long, Long> lastSeen = new LinkedHashMap<>();
    private long nextConversation = 1;
    private long nextMessage = 1;
    private long lastTime = 0;

    /** Strictly increasing times, so every message has its own. */
    long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    /** The conversation of exactly these users, made when there is none. */
    Conversation conversationFor(String type, TreeSet<Long> members) {
        for (Conversation conversation : conversations.values()) {
            if (conversation.members.equals(members) && conversation.type.equals(type)) {
                return conversation;
            }
        }
        Conversation conversation = new Conversation("c" + nextConversation++, type, members);
        conversations.put(conversation.id, conversation);
        return conversation;
    }

    Conversation conversation(String id) {
        return conversations.get(id);
    }

    List<Conversation> conversationsOf(long user) {
        List<Conversation> result = new ArrayList<>();
        for (Conversation conversation : conversations.values()) {
            if (conversation.members.contains(user)) {
                result.add(conversation);
            }
        }
        return result;
    }

    /**
     * Stores a message; the same tracking id from the same sender gives back the stored one.
     */
    Message post(Conversation conversation, long sender, String trackingId, String body, Xml custom) {
        String key = sender + "/" + trackingId;
        if (trackingId != null && byTracking.containsKey(key)) {
            return byTracking.get(key);
        }
        long seq = nextMessage++;
        Message message = new Message("m" + seq, seq, conversation.id, sender, now(), body, custom);
        conversation.messages.add(message);
        if (trackingId != null) {
            byTracking.put(key, message);
        }
        return message;
    }

    /** Unread messages of others in the conversation, for the user. */
    int unread(Conversation conversation, long user) {
        int unread = 0;
        for (Message message : conversation.visibleTo(user)) {
            if (message.sender != user && !message.readBy.containsKey(user)) {
                unread++;
            }
        }
        return unread;
    }

    void seen(long user, long time) {
        lastSeen.put(user, time);
    }

    Long lastSeen(long user) {
        return lastSeen.get(user);
    }
}
