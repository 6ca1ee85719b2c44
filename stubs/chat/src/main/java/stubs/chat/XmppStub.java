// Stand-in for the chat's XMPP server: a loopback XMPP server speaking what the app's Smack 4.0 client and its custom IQs and extensions need.
package stubs.chat;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

/**
 * Serves one XMPP domain on a loopback port (5222 by default, the port the app uses). Users log in
 * with SASL PLAIN as "userId@domain" and the game session cookie value as the password; with an
 * API address given, the password is checked against the game server and user names come from it.
 * Conversations ("c1", "c2", ...) are JIDs of this domain; messages sent to them are stored,
 * acknowledged to the sender and relayed to the other members' sessions.
 *
 * Usage: java stubs.chat.XmppStub [xmppPort] [domain] [apiBaseUrl] [attachmentHttpPort]
 */
public final class XmppStub {

    static final String NS_STREAM = "http://etherx.jabber.org/streams";
    static final String NS_SASL = "urn:ietf:params:xml:ns:xmpp-sasl";
    static final String NS_BIND = "urn:ietf:params:xml:ns:xmpp-bind";
    static final String NS_SESSION = "urn:ietf:params:xml:ns:xmpp-session";
    static final String NS_ROSTER = "jabber:iq:roster";
    static final String NS_LAST = "jabber:iq:last";
    static final String NS_PING = "urn:xmpp:ping";
    static final String NS_DISCO_INFO = "http://jabber.org/protocol/disco#info";
    static final String NS_CHATSTATES = "http://jabber.org/protocol/chatstates";
    static final String NS_SYNC = "drabenex:iq:sync";
    static final String NS_USERS = "drabenex:iq:users";
    static final String NS_HISTORY = "drabenex:iq:history";
    static final String NS_CONVERSATION = "com:drabenex:conversation";
    static final String NS_MESSAGE = "com:drabenex:message";
    static final String NS_ACK = "com:drabenex:ack";
    static final String NS_SENDER = "com:drabenex:sender";
    static final String NS_EVENT = "com:drabenex:event";
    static final String NS_MORE = "com:drabenex:more";
    static final String NS_BADGE = "com:drabenex:badge";

    /** Messages pushed at once by a sync or a history request, per conversation. */
    static final int PAGE = 20;

    final String domain;
    final String api;
    final ChatStore store = new ChatStore();
    final List<Session> sessions = new CopyOnWriteArrayList<>();
    /** Per user, the users whose presence it asked for (roster entries and subscriptions). */
    final Map<Long, Set<Long>> roster = new LinkedHashMap<>();
    private ServerSocket serverSocket;

    public XmppStub(String domain, String api) {
        this.domain = domain;
        this.api = api;
    }

    /** Listens on the loopback address; returns the port (useful with port 0). */
    public int start(int port) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread acceptor = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    Session session = new Session(this, socket);
                    sessions.add(session);
                    Thread reader = new Thread(session::run, "xmpp-session");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "xmpp-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
        for (Session session : sessions) {
            session.close();
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 5222;
        String domain = args.length > 1 ? args[1] : "localhost";
        String api = args.length > 2 && !args[2].isEmpty() ? args[2] : null;
        XmppStub stub = new XmppStub(domain, api);
        System.out.println("XMPP stand-in for " + domain + " on port " + stub.start(port));
        if (args.length > 3) {
            AttachmentServer files = new AttachmentServer();
            System.out.println("Attachment stand-in on " + files.start(Integer.parseInt(args[3])));
        }
        Thread.currentThread().join();
    }

    ///////////////////////////////////////////////////////////////////
    // USERS AND SESSIONS
    ///////////////////////////////////////////////////////////////////

    /** The user id of "12@domain/res", "12@domain" or "12"; -1 when it is no user JID. */
    static long userOf(String jid) {
        if (jid == null) {
            return -1;
        }
        String node = jid.split("/")[0].split("@")[0];
        try {
            return Long.parseLong(node);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The node of "c1@domain/..." when it names a conversation. */
    ChatStore.Conversation conversationOf(String jid) {
        if (jid == null) {
            return null;
        }
        return store.conversation(jid.split("/")[0].split("@")[0]);
    }

    String jid(Object node) {
        return node + "@" + domain;
    }

    List<Session> sessionsOf(long user) {
        List<Session> result = new ArrayList<>();
        for (Session session : sessions) {
            if (session.user == user && session.bound) {
                result.add(session);
            }
        }
        return result;
    }

    boolean online(long user) {
        for (Session session : sessionsOf(user)) {
            if (session.available) {
                return true;
            }
        }
        return false;
    }

    /** Users who share a conversation with the user or asked for its presence, and the reverse. */
    Set<Long> contactsOf(long user) {
        Set<Long> contacts = new LinkedHashSet<>();
        for (ChatStore.Conversation conversation : store.conversationsOf(user)) {
            contacts.addAll(conversation.members);
        }
        if (roster.containsKey(user)) {
            contacts.addAll(roster.get(user));
        }
        for (Map.Entry<Long, Set<Long>> entry : roster.entrySet()) {
            if (entry.getValue().contains(user)) {
                contacts.add(entry.getKey());
            }
        }
        contacts.remove(user);
        return contacts;
    }

    /**
     * With an API address, the password must be a live session of the user on the game server.
     */
    boolean checkPassword(long user, String password) {
        if (password == null || password.isEmpty()) {
            return false;
        }
        if (api == null) {
            return true;
        }
        return fetch(api + "/users/" + user, password) != null;
    }

    /** GET with the session cookie; the body, or null on any failure. */
    String fetch(String address, String sessionToken) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setRequestProperty("Cookie", "sessionid=" + sessionToken);
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            if (connection.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            return null;
        }
    }

    static String jsonValue(String json, String key) {
        if (json == null) {
            return null;
        }
        Matcher matcher = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|true|false|-?\\d+)").matcher(json);
        if (!matcher.find()) {
            return null;
        }
        return matcher.group(2) != null ? matcher.group(2) : matcher.group(1);
    }

    ///////////////////////////////////////////////////////////////////
    // STANZAS
    ///////////////////////////////////////////////////////////////////

    void handle(Session session, Xml stanza) {
        synchronized (store) {
            switch (stanza.name) {
                case "iq":
                    handleIq(session, stanza);
                    break;
                case "message":
                    handleMessage(session, stanza);
                    break;
                case "presence":
                    handlePresence(session, stanza);
                    break;
                default:
                    break;
            }
        }
    }

    private Xml result(Xml iq, String from) {
        return Xml.el("iq", null).attr("type", "result").attr("id", iq.attr("id"))
                .attr("from", from).attr("to", null);
    }

    private void error(Session session, Xml iq, String condition) {
        Xml reply = Xml.el("iq", null).attr("type", "error").attr("id", iq.attr("id")).attr("from", iq.attr("to"))
                .attr("to", session.fullJid())
                .add(Xml.el("error", null).attr("type", "cancel")
                        .add(Xml.el(condition, "urn:ietf:params:xml:ns:xmpp-stanzas")));
        session.send(reply);
    }

    private void handleIq(Session session, Xml iq) {
        String type = iq.attr("type");
        if ("result".equals(type) || "error".equals(type)) {
            return;
        }
        Xml query = iq.children.isEmpty() ? null : iq.children.get(0);
        String ns = query != null ? query.ns : "";
        if (query != null && NS_BIND.equals(ns)) {
            String resource = query.childText("resource");
            session.resource = resource != null && !resource.isEmpty() ? resource : "res" + System.nanoTime();
            session.bound = true;
            session.send(result(iq, null).add(Xml.el("bind", NS_BIND).addText("jid", session.fullJid())));
            return;
        }
        if (!session.authenticated) {
            error(session, iq, "not-authorized");
            return;
        }
        switch (ns) {
            case NS_SESSION:
            case NS_PING:
                session.send(result(iq, iq.attr("to")));
                break;
            case NS_DISCO_INFO:
                session.send(result(iq, iq.attr("to")).add(Xml.el("query", NS_DISCO_INFO)
                        .add(Xml.el("identity", null).attr("category", "server").attr("type", "im").attr("name", "chat stand-in"))
                        .add(Xml.el("feature", null).attr("var", NS_PING))
                        .add(Xml.el("feature", null).attr("var", NS_LAST))));
                break;
            case NS_ROSTER:
                roster(session, iq, query);
                break;
            case NS_LAST:
                lastActivity(session, iq);
                break;
            case NS_SYNC:
                sync(session, iq, query);
                break;
            case NS_USERS:
                users(session, iq, query);
                break;
            case NS_HISTORY:
                history(session, iq, query);
                break;
            case NS_CONVERSATION:
                if ("delete".equals(query.name)) {
                    deleteConversation(session, iq);
                } else {
                    conversation(session, iq, query);
                }
                break;
            case NS_MESSAGE:
                deleteMessage(session, iq, query);
                break;
            default:
                error(session, iq, "service-unavailable");
                break;
        }
    }

    private void roster(Session session, Xml iq, Xml query) {
        Set<Long> entries = roster.computeIfAbsent(session.user, k -> new LinkedHashSet<>());
        if ("set".equals(iq.attr("type"))) {
            for (Xml item : query.children) {
                long contact = userOf(item.attr("jid"));
                if (contact > 0) {
                    if ("remove".equals(item.attr("subscription"))) {
                        entries.remove(contact);
                    } else {
                        entries.add(contact);
                    }
                }
            }
            session.send(result(iq, null));
            return;
        }
        Xml list = Xml.el("query", NS_ROSTER);
        for (Long contact : entries) {
            list.add(Xml.el("item", null).attr("jid", jid(contact)).attr("subscription", "both"));
        }
        session.send(result(iq, null).add(list));
    }

    private void lastActivity(Session session, Xml iq) {
        long user = userOf(iq.attr("to"));
        Long seen = store.lastSeen(user);
        if (user <= 0 || (!online(user) && seen == null)) {
            error(session, iq, "item-not-found");
            return;
        }
        long seconds = online(user) ? 0 : Math.max(0, (System.currentTimeMillis() - seen) / 1000);
        session.send(result(iq, jid(user)).add(Xml.el("query", NS_LAST).attr("seconds", seconds)));
    }

    /** Every message the user may see since the date (all without one), then the result. */
    private void sync(Session session, Xml iq, Xml query) {
        long since = query.attr("date") != null ? Long.parseLong(query.attr("date")) : Long.MIN_VALUE;
        for (ChatStore.Conversation conversation : store.conversationsOf(session.user)) {
            List<ChatStore.Message> newer = new ArrayList<>();
            ChatStore.Message lastKnown = null;
            for (ChatStore.Message message : conversation.visibleTo(session.user)) {
                if (message.time > since) {
                    newer.add(message);
                } else {
                    lastKnown = message;
                }
            }
            pushPage(session, conversation, newer, lastKnown);
        }
        session.send(result(iq, null).add(Xml.el("query", NS_SYNC)));
    }

    /**
     * Pushes at most PAGE messages, the newest; older ones are announced by a "more" marker whose
     * head is the oldest message pushed and whose tail is the newest message the client had.
     */
    private void pushPage(Session session, ChatStore.Conversation conversation, List<ChatStore.Message> messages,
                          ChatStore.Message tail) {
        int from = Math.max(0, messages.size() - PAGE);
        if (from > 0) {
            ChatStore.Message head = messages.get(from);
            Xml more = Xml.el("more", NS_MORE).attr("total", from).attr("time", head.time - 1)
                    .addText("head", head.id);
            if (tail != null) {
                more.addText("tail", tail.id);
            }
            session.send(Xml.el("message", null).attr("type", "normal").attr("from", jid(conversation.id))
                    .attr("to", session.fullJid()).attr("id", "more-" + head.id + "-" + (tail != null ? tail.id : "0"))
                    .add(more));
        }
        for (ChatStore.Message message : messages.subList(from, messages.size())) {
            deliver(session, conversation, message);
        }
    }

    private void history(Session session, Xml iq, Xml query) {
        ChatStore.Conversation conversation = store.conversation(query.attr("conversation_id"));
        if (conversation == null || !conversation.members.contains(session.user)) {
            error(session, iq, "item-not-found");
            return;
        }
        ChatStore.Message head = conversation.message(query.childText("head"));
        ChatStore.Message tail = conversation.message(query.childText("tail"));
        List<ChatStore.Message> range = new ArrayList<>();
        for (ChatStore.Message message : conversation.visibleTo(session.user)) {
            if ((head == null || message.seq < head.seq) && (tail == null || message.seq > tail.seq)) {
                range.add(message);
            }
        }
        pushPage(session, conversation, range, tail);
        session.send(result(iq, null).add(Xml.el("query", NS_HISTORY).attr("result", "ok")));
    }

    private void users(Session session, Xml iq, Xml query) {
        Xml list = Xml.el("userQuery", NS_USERS);
        String ids = query.childText("id");
        if (ids != null) {
            for (String id : ids.split(",")) {
                long user = userOf(id.trim());
                if (user <= 0) {
                    continue;
                }
                String json = api != null ? fetch(api + "/users/" + session.user + "/users/" + user, session.password) : null;
                String name = jsonValue(json, "facebook_name");
                if (name == null || "null".equals(name)) {
                    name = jsonValue(json, "username");
                }
                Long seen = store.lastSeen(user);
                long lastActivity = online(user) ? System.currentTimeMillis() : (seen != null ? seen : 0);
                Xml entry = Xml.el("user", null).attr("id", user)
                        .addText("displayName", name != null ? name : "User " + user)
                        .addText("isFavorite", "true".equals(jsonValue(json, "is_favorite")))
                        .addText("hasCrackme", true)
                        .addText("isBlocked", "true".equals(jsonValue(json, "is_blacklisted")));
                if (lastActivity > 0) {
                    entry.addText("lastActivity", lastActivity);
                }
                list.add(entry);
            }
        }
        session.send(result(iq, null).add(list));
    }

    /** Creates (set) or looks up (get) a conversation; the answer carries its id and members. */
    private void conversation(Session session, Xml iq, Xml query) {
        ChatStore.Conversation conversation;
        if ("create".equals(query.name)) {
            TreeSet<Long> members = new TreeSet<>();
            members.add(session.user);
            String users = query.childText("users");
            if (users != null) {
                for (String id : users.split(",")) {
                    long user = userOf(id.trim());
                    if (user > 0) {
                        members.add(user);
                    }
                }
            }
            String type = query.childText("type");
            conversation = store.conversationFor(type != null ? type : "SINGLE", members);
        } else {
            conversation = store.conversation(query.childText("id"));
            if (conversation == null || !conversation.members.contains(session.user)) {
                error(session, iq, "item-not-found");
                return;
            }
        }
        session.send(result(iq, null).add(Xml.el("conversation", NS_CONVERSATION)
                .addText("id", conversation.id)
                .addText("type", conversation.type)
                .addText("users", conversation.membersText())));
    }

    /** Hides the conversation's messages from the user; the user's other devices drop it too. */
    private void deleteConversation(Session session, Xml iq) {
        ChatStore.Conversation conversation = conversationOf(iq.attr("to"));
        if (conversation == null || !conversation.members.contains(session.user)) {
            error(session, iq, "item-not-found");
            return;
        }
        long time = store.now();
        conversation.clearedAt.put(session.user, time);
        session.send(result(iq, jid(conversation.id)).add(Xml.el("query", NS_CONVERSATION)));
        for (Session other : sessionsOf(session.user)) {
            if (other != session) {
                other.send(Xml.el("message", null).attr("type", "normal").attr("from", jid(conversation.id))
                        .attr("to", other.fullJid())
                        .add(Xml.el("event", NS_EVENT).attr("type", "DC").addText("date", time)));
            }
        }
    }

    /** Deletes a message of the conversation; every other session of its members is told. */
    private void deleteMessage(Session session, Xml iq, Xml query) {
        ChatStore.Conversation conversation = conversationOf(iq.attr("to"));
        String messageId = query.childText("id");
        ChatStore.Message message = conversation == null ? null : conversation.message(messageId);
        if (message == null || !conversation.members.contains(session.user)) {
            error(session, iq, "item-not-found");
            return;
        }
        message.deleted = true;
        session.send(result(iq, jid(conversation.id)).add(Xml.el("deleted", NS_MESSAGE).addText("id", messageId)));
        for (Long member : conversation.members) {
            for (Session other : sessionsOf(member)) {
                if (other != session) {
                    other.send(Xml.el("message", null).attr("type", "normal").attr("from", jid(conversation.id))
                            .attr("to", other.fullJid())
                            .add(Xml.el("event", NS_EVENT).attr("type", "DM").addText("messageId", messageId)));
                }
            }
        }
    }

    private void handleMessage(Session session, Xml stanza) {
        if (!session.bound) {
            return;
        }
        ChatStore.Conversation conversation = conversationOf(stanza.attr("to"));
        if (conversation == null || !conversation.members.contains(session.user)) {
            return;
        }
        Xml chatState = stanza.childNs(NS_CHATSTATES);
        Xml ack = stanza.child("ack", NS_ACK);
        if (chatState != null) {
            relayChatState(session, conversation, chatState);
        } else if (ack != null) {
            markRead(session, conversation, ack.attr("messageId"));
        } else if ("chat".equals(stanza.attr("type"))) {
            Xml custom = null;
            for (Xml child : stanza.children) {
                if ("custom".equals(child.name)) {
                    custom = child;
                }
            }
            String body = stanza.childText("body");
            ChatStore.Message message = store.post(conversation, session.user, stanza.attr("id"),
                    body != null ? body : "", custom);
            session.send(Xml.el("message", null).attr("type", "normal").attr("from", jid(conversation.id))
                    .attr("to", session.fullJid())
                    .add(Xml.el("ack", NS_ACK).attr("messageId", message.id).attr("trackingId", stanza.attr("id"))
                            .add(Xml.el("delivered", null).attr("time", message.time))));
            for (Long member : conversation.members) {
                for (Session other : sessionsOf(member)) {
                    if (other != session && other.available) {
                        deliver(other, conversation, message);
                    }
                }
            }
        }
    }

    /** Sends a stored message to a session; reaching another user counts as received by it. */
    private void deliver(Session session, ChatStore.Conversation conversation, ChatStore.Message message) {
        if (message.sender != session.user && !message.receivedBy.containsKey(session.user)) {
            long time = store.now();
            message.receivedBy.put(session.user, time);
            Xml received = Xml.el("ack", NS_ACK).attr("messageId", message.id)
                    .add(Xml.el("received", null).attr("userId", session.user).attr("time", time));
            toUser(message.sender, conversation, received);
        }
        Xml ack = Xml.el("ack", NS_ACK).attr("messageId", message.id)
                .add(Xml.el("delivered", null).attr("time", message.time));
        for (Map.Entry<Long, Long> entry : message.receivedBy.entrySet()) {
            ack.add(Xml.el("received", null).attr("userId", entry.getKey()).attr("time", entry.getValue()));
        }
        for (Map.Entry<Long, Long> entry : message.readBy.entrySet()) {
            ack.add(Xml.el("read", null).attr("userId", entry.getKey()).attr("time", entry.getValue()));
        }
        Xml stanza = Xml.el("message", null).attr("type", "chat").attr("from", jid(conversation.id))
                .attr("to", session.fullJid()).attr("id", message.id)
                .add(Xml.el("body", null).text(message.body));
        if (message.custom != null) {
            stanza.add(message.custom);
        }
        stanza.add(Xml.el("sender", NS_SENDER).addText("id", message.sender)).add(ack);
        session.send(stanza);
    }

    private void toUser(long user, ChatStore.Conversation conversation, Xml extension) {
        for (Session session : sessionsOf(user)) {
            session.send(Xml.el("message", null).attr("type", "normal").attr("from", jid(conversation.id))
                    .attr("to", session.fullJid()).add(extension));
        }
    }

    /** Everything up to the message counts as read by the user; its devices get the new badge. */
    private void markRead(Session session, ChatStore.Conversation conversation, String messageId) {
        ChatStore.Message last = conversation.message(messageId);
        if (last == null) {
            return;
        }
        long time = store.now();
        Set<Long> senders = new LinkedHashSet<>();
        for (ChatStore.Message message : conversation.visibleTo(session.user)) {
            if (message.seq <= last.seq && message.sender != session.user && !message.readBy.containsKey(session.user)) {
                message.readBy.put(session.user, time);
                senders.add(message.sender);
            }
        }
        Xml read = Xml.el("ack", NS_ACK).attr("messageId", last.id)
                .add(Xml.el("read", null).attr("userId", session.user).attr("time", time));
        for (Session other : sessionsOf(session.user)) {
            if (other != session) {
                other.send(Xml.el("message", null).attr("type", "normal").attr("from", jid(conversation.id))
                        .attr("to", other.fullJid()).add(read));
            }
        }
        for (Long sender : senders) {
            toUser(sender, conversation, read);
        }
        toUser(session.user, conversation, Xml.el("badge", NS_BADGE).attr("unread", store.unread(conversation, session.user)));
    }

    private void relayChatState(Session session, ChatStore.Conversation conversation, Xml chatState) {
        for (Long member : conversation.members) {
            if (member == session.user) {
                continue;
            }
            for (Session other : sessionsOf(member)) {
                other.send(Xml.el("message", null).attr("type", "chat").attr("from", jid(conversation.id))
                        .attr("to", other.fullJid())
                        .add(Xml.el(chatState.name, NS_CHATSTATES))
                        .add(Xml.el("sender", NS_SENDER).addText("id", session.user)));
            }
        }
    }

    private void handlePresence(Session session, Xml presence) {
        if (!session.bound) {
            return;
        }
        String type = presence.attr("type");
        long target = userOf(presence.attr("to"));
        if ("subscribe".equals(type) && target > 0) {
            roster.computeIfAbsent(session.user, k -> new LinkedHashSet<>()).add(target);
            session.send(Xml.el("presence", null).attr("type", "subscribed").attr("from", jid(target)).attr("to", session.fullJid()));
            if (online(target)) {
                session.send(Xml.el("presence", null).attr("from", jid(target) + "/chat").attr("to", session.fullJid()));
            }
        } else if (type == null && presence.attr("to") == null) {
            session.available = true;
            broadcastPresence(session.user, true);
            for (Long contact : contactsOf(session.user)) {
                if (online(contact)) {
                    session.send(Xml.el("presence", null).attr("from", jid(contact) + "/chat").attr("to", session.fullJid()));
                }
            }
        } else if ("unavailable".equals(type) && presence.attr("to") == null) {
            session.available = false;
            if (!online(session.user)) {
                store.seen(session.user, System.currentTimeMillis());
                broadcastPresence(session.user, false);
            }
        }
    }

    void broadcastPresence(long user, boolean available) {
        for (Long contact : contactsOf(user)) {
            for (Session session : sessionsOf(contact)) {
                Xml presence = Xml.el("presence", null).attr("to", session.fullJid());
                if (available) {
                    presence.attr("from", jid(user) + "/chat");
                } else {
                    presence.attr("type", "unavailable").attr("from", jid(user));
                }
                session.send(presence);
            }
        }
    }

    void closed(Session session) {
        sessions.remove(session);
        synchronized (store) {
            if (session.user > 0 && session.available && !online(session.user)) {
                store.seen(session.user, System.currentTimeMillis());
                broadcastPresence(session.user, false);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////
    // CONNECTION
    ///////////////////////////////////////////////////////////////////

    /** One client connection: the stream, SASL, the binding and the stanzas after it. */
    static final class Session {
        final XmppStub server;
        final Socket socket;
        private OutputStream out;
        volatile long user = -1;
        volatile String password;
        volatile String resource;
        volatile boolean authenticated;
        volatile boolean bound;
        volatile boolean available;

        Session(XmppStub server, Socket socket) {
            this.server = server;
            this.socket = socket;
        }

        String fullJid() {
            return server.jid(user) + "/" + resource;
        }

        synchronized void send(Xml stanza) {
            sendRaw(stanza.toXml());
        }

        synchronized void sendRaw(String xml) {
            try {
                out.write(xml.getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }

        void run() {
            try {
                out = socket.getOutputStream();
                XMLInputFactory factory = XMLInputFactory.newFactory();
                factory.setProperty(XMLInputFactory.IS_COALESCING, true);
                factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
                XMLStreamReader reader = factory.createXMLStreamReader(socket.getInputStream(), "UTF-8");
                int depth = 0;
                int stanzaDepth = -1;
                while (reader.hasNext()) {
                    int event = reader.next();
                    if (event == XMLStreamConstants.START_ELEMENT) {
                        depth++;
                        if ("stream".equals(reader.getLocalName()) && NS_STREAM.equals(reader.getNamespaceURI())) {
                            // A new stream header (the first, or the restart after SASL) opens
                            // inside the old one; stanzas are its children.
                            stanzaDepth = depth + 1;
                            openStream();
                        } else if (depth == stanzaDepth) {
                            Xml stanza = Xml.read(reader);
                            depth--;
                            onStanza(stanza);
                        }
                    } else if (event == XMLStreamConstants.END_ELEMENT) {
                        depth--;
                        if ("stream".equals(reader.getLocalName())) {
                            sendRaw("</stream:stream>");
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // connection dropped
            } finally {
                close();
                server.closed(this);
            }
        }

        private void openStream() {
            StringBuilder features = new StringBuilder("<stream:features>");
            if (!authenticated) {
                features.append("<mechanisms xmlns='").append(NS_SASL).append("'><mechanism>PLAIN</mechanism></mechanisms>");
            } else {
                features.append("<bind xmlns='").append(NS_BIND).append("'/><session xmlns='").append(NS_SESSION).append("'/>");
            }
            features.append("</stream:features>");
            sendRaw("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:client' xmlns:stream='" + NS_STREAM
                    + "' from='" + server.domain + "' id='s" + System.nanoTime() + "' version='1.0'>" + features);
        }

        private void onStanza(Xml stanza) {
            if ("auth".equals(stanza.name) && NS_SASL.equals(stanza.ns)) {
                authenticate(stanza);
            } else if (authenticated) {
                server.handle(this, stanza);
            }
        }

        /** SASL PLAIN: [authzid] NUL "userId@domain" NUL password. */
        private void authenticate(Xml auth) {
            String[] parts;
            try {
                parts = new String(Base64.getDecoder().decode(auth.text.toString().trim()), StandardCharsets.UTF_8).split("\u0000", -1);
            } catch (IllegalArgumentException e) {
                parts = new String[0];
            }
            long id = parts.length == 3 ? userOf(parts[1]) : -1;
            if (id > 0 && server.checkPassword(id, parts[2])) {
                user = id;
                password = parts[2];
                authenticated = true;
                sendRaw("<success xmlns='" + NS_SASL + "'/>");
            } else {
                sendRaw("<failure xmlns='" + NS_SASL + "'><not-authorized/></failure>");
            }
        }
    }
}
