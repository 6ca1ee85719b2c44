/*
 * Keeps one Smack XMPP TCP connection for the chat and moves it through the ConnectionState steps
 * OFFLINE, CONNECTING, LOGGING_IN, AUTHENTICATING and ONLINE, logging in with a JID built from the
 * numeric user id and the host. On first connect it registers the custom IQ and extension
 * providers, the packet listeners and the IQManager readiness check, then reuses that connection
 * across reconnects. Incoming presence, chat-state, IQ-result and message packets are routed by
 * filters to handlers that report to ContactsManager or the IXMPPClient data source. Outgoing chat
 * messages, chat states, read acks and presence subscriptions are sent directly, while IQ requests
 * go through IQManager, whose pending and sent IQs are flushed when the connection becomes ready.
 * init must run before logIn, and mConversations holds the last chat state sent for each
 * conversation JID.
 */
package com.drabenex.chat.data.provider.xmpp;

import com.drabenex.chat.analytics.ChatAnalyticsManager;
import com.drabenex.chat.data.ActivityStatus;
import com.drabenex.chat.data.ChatMessage;
import com.drabenex.chat.data.ConnectionStatus;
import com.drabenex.chat.data.Participant;
import com.drabenex.chat.data.channel.Conversation;
import com.drabenex.chat.data.identity.BaseContact;
import com.drabenex.chat.data.provider.ContactsManager;
import com.drabenex.chat.data.provider.xmpp.extension.AckPacketExtension;
import com.drabenex.chat.data.provider.xmpp.extension.BadgePacketExtension;
import com.drabenex.chat.data.provider.xmpp.extension.EventPacketExtension;
import com.drabenex.chat.data.provider.xmpp.extension.HasMorePacketExtension;
import com.drabenex.chat.data.provider.xmpp.extension.SenderPacketExtension;
import com.drabenex.chat.data.provider.xmpp.filter.ConversationIQFilter;
import com.drabenex.chat.data.provider.xmpp.filter.DeleteConversationIQFilter;
import com.drabenex.chat.data.provider.xmpp.filter.DeleteMessageIQFilter;
import com.drabenex.chat.data.provider.xmpp.filter.HistoryIQFilter;
import com.drabenex.chat.data.provider.xmpp.filter.SyncIQFilter;
import com.drabenex.chat.data.provider.xmpp.filter.UsersIQFilter;
import com.drabenex.chat.data.provider.xmpp.iq.ConversationIQ;
import com.drabenex.chat.data.provider.xmpp.iq.DeleteConversationIQ;
import com.drabenex.chat.data.provider.xmpp.iq.DeleteMessageIQ;
import com.drabenex.chat.data.provider.xmpp.iq.HistoryIQ;
import com.drabenex.chat.data.provider.xmpp.iq.SyncIQ;
import com.drabenex.chat.data.provider.xmpp.iq.UsersIQ;
import com.drabenex.chat.data.provider.xmpp.iq.packet_processor.ConversationIQPacketProcessor;
import com.drabenex.chat.data.provider.xmpp.iq.packet_processor.DeletedConversationIQPackageProcessor;
import com.drabenex.chat.data.provider.xmpp.iq.packet_processor.DeletedMessageIQPacketProcessor;
import com.drabenex.chat.data.provider.xmpp.iq.packet_processor.HistoryIQPacketProcessor;
import com.drabenex.chat.data.provider.xmpp.iq.packet_processor.SyncIQPacketProcessor;
import com.drabenex.chat.data.provider.xmpp.iq.packet_processor.UsersIQPacketProcessor;
import com.drabenex.chat.data.provider.xmpp.listener.ChatMessageListener;
import com.drabenex.chat.data.provider.xmpp.listener.NormalMessageListener;
import com.drabenex.chat.data.provider.xmpp.listener.XMPPConnectionListener;
import com.drabenex.chat.data.provider.xmpp.provider.ConversationIQProvider;
import com.drabenex.chat.data.provider.xmpp.provider.DeleteConversationIQProvider;
import com.drabenex.chat.data.provider.xmpp.provider.DeleteMessageIQProvider;
import com.drabenex.chat.data.provider.xmpp.provider.SyncIQProvider;
import com.drabenex.chat.data.provider.xmpp.provider.UsersIQProvider;
import com.drabenex.chat.log.CLogger;
import com.drabenex.chat.utils.GameBridge;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.tools.api.datasource.URLManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketExtensionFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;
import org.jivesoftware.smackx.iqlast.LastActivityManager;
import org.jivesoftware.smackx.iqlast.packet.LastActivity;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;

/**
 * Implements PingFailedListener so that, once setServerConnectionCheck registers it, PingManager
 * calls pingFailed when the server stops answering pings.
 */
public class XMPPManager implements PingFailedListener {

    private final int CONNECTION_CHECK_DELAY = 10000;
    /**
     * Passed to PingManager.setPingInterval, which takes seconds, so the server is pinged every 30
     * seconds after authentication.
     */
    private final int PING_INTERVAL_IN_SEC = 30;
    /**
     * 1000 ms × 60 × 60 = 3,600,000 ms.
     */
    private final int RETRY_ADD_TO_ROSTER_INTERVAL_IN_MILISEC = (1000 * 60) * 60; // 1 hr in millisecons

    /**
     * These collaborators are not assigned in this class, so they must be set from outside before
     * init, which already reads mUrlManager.
     */
    ContactsManager mContactsManager;
    URLManager mUrlManager;
    CredentialsManager mCredentialsManager;
    ChatAnalyticsManager mChatAnalyticsManager;
    IQManager mIqManager;

    private IXMPPClient mDataSource;
    /**
     * Full bare JID of the local user, "userId@host", set by logIn and used as login name and as
     * the from address of outgoing stanzas.
     */
    private String mUserJID;
    /**
     * Created lazily by createConnection and never cleared, so disconnect and reconnect reuse the
     * same object and its registered listeners.
     */
    private XMPPConnection mConnection = null;
    private LastActivityManager mLastActivityManager;
    /**
     * Zero means no confirmed login; set in onConnectionReady and reset in disconnect, and
     * getUserId falls back to the stored credentials while it is zero.
     */
    private long mLoggedInUserId = 0;
    /**
     * Only JIDs present here can have a chat state sent through validateNewState; entries are
     * added by createConversation and forceWriting and removed by deleteConversation.
     */
    private HashMap<String, ChatState> mConversations = new HashMap<>();
    private ConnectionState mConnectionState = ConnectionState.OFFLINE;

    /**
     * Must be called before the first connect, because the IQ processors and message listeners
     * take mDataSource when they are created and keep that reference.
     */
    public void init(IXMPPClient dataSource) {
        CLogger.d("XMPP_CONNECTION", "Jabber manager iniciado con host " + mUrlManager.getXmppURL());
        mDataSource = dataSource;
    }

    /**
     * A different user id while not OFFLINE first forces a disconnect, e.g. ONLINE as 7 then
     * logIn(9) resets to OFFLINE and connects as 9. The same user while not OFFLINE returns early.
     * Since mLoggedInUserId is only set once the connection is ready, a logIn during CONNECTING
     * also counts as a replacement.
     */
    public void logIn(long userId) {
        if (isUserReplaced(userId))
            disconnect();
        if (mConnectionState != ConnectionState.OFFLINE)
            return;

        setUserJID(userId);

        if (mConnectionState == ConnectionState.OFFLINE) {
            setConnectionState(ConnectionState.CONNECTING);
            connect();
        }
    }

    private boolean isUserReplaced(long userId) {
        return mLoggedInUserId != userId && mConnectionState != ConnectionState.OFFLINE;
    }

    private void setUserJID(long userId) {
        mUserJID = String.valueOf(userId) + "@" + mUrlManager.getXmppURLWithoutPrefix();
    }

    /**
     * Three cases: no socket means a full connect; connected but not authenticated goes straight
     * to login through connected(); connected and authenticated does nothing.
     */
    protected void connect() {
        if (mConnection == null) createConnection();
        if (!mConnection.isConnected()) {
            doConnect();
        } else if (!mConnection.isAuthenticated()) {
            connected();
        }
    }

    /**
     * AlreadyLoggedInException is treated as success and goes straight to onConnectionReady.
     * Smack, IO and null-pointer failures reset to OFFLINE and reconnect at once.
     * IllegalThreadStateException is only logged, leaving the state at CONNECTING.
     */
    private void doConnect() {
        CLogger.i("XMPP_CONNECTION", "Iniciando conexion con servidor XMPP con usuario " + mUserJID);
        try {
            mConnection.connect();
        } catch (SmackException.AlreadyLoggedInException e) {
            CLogger.i("XMPP_CONNECTION", "Usuario ya logueado.", e);
            onConnectionReady();
        } catch (XMPPException | IOException | SmackException e) {
            CLogger.e("XMPP_CONNECTION", "Fallo la conexion con Jabber", e);
            doRetry();
        } catch (NullPointerException e) {
            GameBridge.logException(e);
            doRetry();
        } catch (IllegalThreadStateException e){
            CLogger.e("XMPP_CONNECTION","El thread de conexión ha sido ya iniciado.", e);
        }
    }

    /**
     * The state must go to OFFLINE first so the retried connect starts from a clean state; the
     * retry itself runs immediately with no delay in this class.
     */
    private void doRetry() {
        setConnectionState(ConnectionState.OFFLINE);
        retryConnection();
    }


    /**
     * Both host and service name come from the URL without prefix, on the standard XMPP client
     * port 5222. The default subscription mode is static, so it applies to rosters created
     * afterwards. Providers, listeners and the IQManager check are set up in that order and only
     * once, because mConnection is never nulled afterwards.
     */
    private void createConnection() {
        ConnectionConfiguration connectionConfiguration = new ConnectionConfiguration(mUrlManager.getXmppURLWithoutPrefix(), 5222, mUrlManager.getXmppURLWithoutPrefix());
        mConnection = new XMPPTCPConnection(connectionConfiguration);
        mLastActivityManager = LastActivityManager.getInstanceFor(mConnection);
        Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.accept_all);

        addProviders();
        addListenersToConnection();
        initIQManager();
    }

    private void addProviders() {
        addExtensionProviders();
        addIQProviders();
    }

    /**
     * ProviderManager registrations are global and keyed by element name plus namespace, so the
     * three "query" providers do not clash because their namespaces differ.
     */
    private void addIQProviders() {
        ProviderManager.addIQProvider("conversation", "com:drabenex:conversation", new ConversationIQProvider());
        ProviderManager.addIQProvider("query", "com:drabenex:conversation", new DeleteConversationIQProvider());
        ProviderManager.addIQProvider("deleted", "com:drabenex:message", new DeleteMessageIQProvider());
        ProviderManager.addIQProvider("userQuery", "drabenex:iq:users", new UsersIQProvider());
        ProviderManager.addIQProvider("query", "drabenex:iq:sync", new SyncIQProvider());
        ProviderManager.addIQProvider("query", "drabenex:iq:history", new HistoryIQ.Provider());
    }

    /**
     * Registers parsers so incoming packets carry typed extensions; the chat-state listener casts
     * the "sender" extension to SenderPacketExtension, which relies on this registration.
     */
    private void addExtensionProviders() {
        ProviderManager.addExtensionProvider("ack", "com:drabenex:ack", new AckPacketExtension.Provider());
        ProviderManager.addExtensionProvider("more", "com:drabenex:more", new HasMorePacketExtension.Provider());
        ProviderManager.addExtensionProvider("sender", "com:drabenex:sender", new SenderPacketExtension.Provider());
        ProviderManager.addExtensionProvider("event", "com:drabenex:event", new EventPacketExtension.Provider());
        ProviderManager.addExtensionProvider("badge", "com:drabenex:badge", new BadgePacketExtension.Provider());
    }

    private void addConnectionListeners() {
        mConnection.addConnectionListener(new XMPPConnectionListener(this));
    }

    /**
     * Public entry point that moves the state to LOGGING_IN; authenticate then moves it on to
     * AUTHENTICATING unless the connection is already authenticated.
     */
    public void connected() {
        setConnectionState(ConnectionState.LOGGING_IN);
        authenticate();
    }

    /**
     * Only this path starts the ping check; the AlreadyLoggedInException path in doConnect reaches
     * onConnectionReady without registering it.
     */
    public void authenticated() {
        onConnectionReady();
        setServerConnectionCheck();
    }

    public void connectionClosed() {
        setConnectionState(ConnectionState.OFFLINE);
    }

    /**
     * An error close reconnects immediately, whereas a normal close in connectionClosed only marks
     * the state OFFLINE.
     */
    public void connectionClosedOnError() {
        doRetry();
    }

    /**
     * An already-authenticated connection returns with the state left at LOGGING_IN. A failed
     * login sets OFFLINE and logs the error but does not retry.
     */
    private void authenticate() {
        if (mConnection.isAuthenticated())
            return;
        setConnectionState(ConnectionState.AUTHENTICATING);
        try {
            mConnection.login(mUserJID, getUserJIDPassword(), getUserResource());
            CLogger.i("XMPP_CONNECTION", "Logged in as " + mConnection.getUser());
        } catch (IOException | XMPPException | SmackException e) {
            setConnectionState(ConnectionState.OFFLINE);
            CLogger.e("XMPP_CONNECTION", "Failed to Log in as " + mUserJID, e);
        }
    }

    /**
     * Uses the value part of a name=value cookie, e.g. "sid=abc" gives "abc" and "a=b=c" gives
     * "b"; a null cookie gives an empty password.
     */
    private String getUserJIDPassword() {
        String cookie = mCredentialsManager.getCookie();
        return cookie != null ? cookie.split("=")[1] : "";
    }

    /**
     * Joins the application prefix and installation id with "_", e.g. prefix "app" and id "X" give
     * the resource "app_X".
     */
    private String getUserResource() {
        return mUrlManager.getApplicationPrefix() + "_" + mCredentialsManager.getInstallationId(true);
    }

    /**
     * Called once from createConnection, after which mIqManager and mDataSource are captured by
     * the listeners built here.
     */
    private void addListenersToConnection() {
        addRosterListener();
        addConnectionListeners();
        addPresencePacketListener();
        addChatStatePacketListener();
        addIQPacketListeners();
        addMessagePacketListeners();
    }

    /**
     * A subscribe request is always answered with subscribed. Available marks the contact ONLINE.
     * Unavailable records the current time as last activity before marking OFFLINE; the user id is
     * the local part of the JID and must be numeric for Long.valueOf.
     */
    private void addPresencePacketListener() {
        mConnection.addPacketListener(new PacketListener() {
            @Override
            public void processPacket(Packet packet) throws SmackException.NotConnectedException {
                Presence presence = (Presence) packet;
                String jabberId = getJabberIdFromPacket(packet);

                if (presence.getType().equals(Presence.Type.subscribe)) {
                    allowSubscription(jabberId);
                } else if (presence.getType().equals(Presence.Type.available)) {
                    mContactsManager.onUserPresenceUpdate(jabberId, ConnectionStatus.ONLINE);
                } else if (presence.getType().equals(Presence.Type.unavailable)) {
                    String userId = jabberId.split("@")[0];
                    mContactsManager.getContact(Long.valueOf(userId)).setLastActivity(new Date());
                    mContactsManager.onUserPresenceUpdate(jabberId, ConnectionStatus.OFFLINE);
                }
            }
        }, new PacketTypeFilter(Presence.class));
    }

    /**
     * Matches any packet carrying a chat-state extension, so a chat message with a state also
     * reaches ChatMessageListener, since Smack delivers to every listener whose filter matches.
     */
    private void addChatStatePacketListener() {
        mConnection.addPacketListener(new PacketListener() {
            @Override
            public void processPacket(Packet packet) {
                Message message = (Message) packet;
                PacketExtension extension = message.getExtension("http://jabber.org/protocol/chatstates");
                SenderPacketExtension senderExtension = (SenderPacketExtension) message.getExtension("com:drabenex:sender");
                String jabberId = getJabberIdFromPacket(message);

                if (extension != null) {
                    ChatState stateExtension = ChatState.paused;
                    try {
                        // The extension element name matches the ChatState constant names; an
                        // unrecognised name stays paused, and paused triggers no status update.
                        stateExtension = ChatState.valueOf(extension.getElementName());
                    } catch (Exception e) {
                        CLogger.e("XMPP", "processPacket XMPP_EXTENSION_CHAT_STATE", e);
                    }

                    // Each handled state dereferences senderExtension, so these packets need a
                    // com:drabenex:sender extension.
                    if (ChatState.composing.equals(stateExtension)) {
                        mContactsManager.onUserStatusUpdate(jabberId, senderExtension.getId(), ActivityStatus.WRITING);
                    } else if (ChatState.active.equals(stateExtension)) {
                        mContactsManager.onUserStatusUpdate(jabberId, senderExtension.getId(), ActivityStatus.CHAT);
                    } else if (ChatState.inactive.equals(stateExtension)) {
                        mContactsManager.onUserStatusUpdate(jabberId, senderExtension.getId(), ActivityStatus.AWAY);
                    } else if (ChatState.gone.equals(stateExtension)) {
                        mContactsManager.onUserStatusUpdate(jabberId, senderExtension.getId(), ActivityStatus.XA);
                    }
                }
            }
        }, new PacketExtensionFilter("http://jabber.org/protocol/chatstates"));
    }

    /**
     * Strips the resource, e.g. "42@host/res" becomes "42@host"; a from address without "/" is
     * returned whole.
     */
    private String getJabberIdFromPacket(Packet packet) {
        return packet.getFrom().split("/")[0];
    }

    /**
     * Only additions are acted on: each newly added roster JID goes through onNewContact, which
     * adds it to the roster and subscribes to its presence.
     */
    private void addRosterListener() {
        mConnection.getRoster().addRosterListener(new RosterListener() {
            @Override
            public void entriesDeleted(Collection<String> strings) {
                CLogger.d("XMPP", "entriesDeleted");
            }

            @Override
            public void entriesAdded(Collection<String> strings) {
                CLogger.d("XMPP", "entriesAdded");
                for (String jabberId : strings)
                    onNewContact(jabberId);
            }

            @Override
            public void entriesUpdated(Collection<String> strings) {
            }

            @Override
            public void presenceChanged(Presence presence) {
            }
        });
    }

    /**
     * Every processor shares the same IQManager and data source, and each filter only lets through
     * RESULT IQs of its own type.
     */
    private void addIQPacketListeners() {
        mConnection.addPacketListener(new ConversationIQPacketProcessor(mIqManager, mDataSource), new ConversationIQFilter(IQ.Type.RESULT));
        mConnection.addPacketListener(new DeletedMessageIQPacketProcessor(mIqManager, mDataSource), new DeleteMessageIQFilter(IQ.Type.RESULT));
        mConnection.addPacketListener(new UsersIQPacketProcessor(mIqManager, mDataSource), new UsersIQFilter(IQ.Type.RESULT));
        mConnection.addPacketListener(new SyncIQPacketProcessor(mIqManager, mDataSource), new SyncIQFilter(IQ.Type.RESULT));
        mConnection.addPacketListener(new HistoryIQPacketProcessor(mIqManager, mDataSource), new HistoryIQFilter(IQ.Type.RESULT));
        mConnection.addPacketListener(new DeletedConversationIQPackageProcessor(mIqManager, mDataSource), new DeleteConversationIQFilter(IQ.Type.RESULT));
    }

    /**
     * Only chat and normal messages are routed here; other message types reach no handler in this
     * class except the chat-state listener.
     */
    private void addMessagePacketListeners() {
        mConnection.addPacketListener(new ChatMessageListener(mDataSource), new MessageTypeFilter(Message.Type.chat));
        mConnection.addPacketListener(new NormalMessageListener(mDataSource), new MessageTypeFilter(Message.Type.normal));
    }

    /**
     * IQManager gets a check that accepts any connection and reports it ready only when both
     * connected and authenticated.
     */
    private void initIQManager() {
        mIqManager.init(new IQManager.ConnectionValidator() {
            @Override
            public boolean isReady(XMPPConnection connection) {
                return isConnectionReady(connection);
            }
        });
    }

    /**
     * Reconnects immediately through connect; being protected, it can be overridden.
     */
    protected void retryConnection() {
        CLogger.d("XMPP_CONNECTION", "Retrying Connection");
        connect();
    }

    /**
     * Synchronized on this manager. IQs are flushed and the data source is notified before the
     * state becomes ONLINE, so onLogIn still sees the previous state.
     */
    synchronized private void onConnectionReady() {
        mLoggedInUserId = getUserId();
        mIqManager.sendPendingIQs(mConnection);
        mIqManager.resendSentIQs(mConnection);
        mDataSource.onLogIn();
        setConnectionState(ConnectionState.ONLINE);
    }

    private void setServerConnectionCheck() {
        PingManager pingManager = PingManager.getInstanceFor(mConnection);
        pingManager.registerPingFailedListener(this);
        pingManager.setPingInterval(PING_INTERVAL_IN_SEC);
    }

    /**
     * Tears down and reconnects on the same connection object with the existing mUserJID, without
     * going through logIn.
     */
    @Override
    public void pingFailed() {
        CLogger.d("XMPP", "El server no responde.");
        disconnect();
        connect();
    }

    /**
     * The finally block sets OFFLINE and notifies ContactsManager even when the disconnect throws;
     * the connection object is kept for later reconnects.
     */
    public void disconnect() {
        try {
            mLoggedInUserId = 0;
            if (mConnection != null)
                mConnection.disconnect();
        } catch (SmackException.NotConnectedException e) {
            CLogger.e("XMPP_CONNECTION", "No se pudo desconectar");
        } finally {
            setConnectionState(ConnectionState.OFFLINE);
            mContactsManager.onConnectionLost();
        }
    }

    public void doSync(long lastTimestamp) {
        mIqManager.sendSyncIQ(new SyncIQ(lastTimestamp), mConnection);
    }

    /**
     * The conversation remote id becomes the recipient JID and the local message id the packet id.
     * IMAGE, AUDIO and VIDEO each add a "custom" extension with their own namespace, LOCATION adds
     * an empty one, and other types carry only the body. Returns true only when the packet was
     * sent on a connected, authenticated connection; nothing is queued when it returns false.
     */
    public boolean sendChat(ChatMessage message) {
        CLogger.i("XMPP_CONNECTION", "String Conversation ID: " + message.getConversationRemoteId());
        String jabberId = getJabberId(message.getConversationRemoteId());
        Message xmppMessage = new Message(jabberId, Message.Type.chat);
        xmppMessage.setPacketID(String.valueOf(message.getId()));

        switch (message.getType()) {
            case IMAGE: {
                DefaultPacketExtension extImage = new DefaultPacketExtension("custom", "com:drabenex:image");
                extImage.setValue("url", message.getFileApiUrl());
                try {
                    // The format is the text after the last dot, e.g. "clip.jpg" gives "jpg"; with
                    // no dot lastIndexOf is -1, so the whole name is used, and a null resource
                    // leaves the format unset.
                    extImage.setValue("format", message.getLocalResource().substring(message.getLocalResource().lastIndexOf(".") + 1));
                } catch (Exception e) {
                }
                extImage.setValue("orientation", message.getOrientation());
                if (message.getThumbnailBase64() != null) {
                    extImage.setValue("preview", message.getThumbnailBase64());
                }
                xmppMessage.addExtension(extImage);
                break;
            }
            case AUDIO: {
                DefaultPacketExtension extAudio = new DefaultPacketExtension("custom", "com:drabenex:audio");
                extAudio.setValue("url", message.getFileApiUrl());
                try {
                    extAudio.setValue("format", message.getLocalResource().substring(message.getLocalResource().lastIndexOf(".") + 1));
                } catch (Exception e) {
                }
                extAudio.setValue("length", String.valueOf(message.getLength()));
                xmppMessage.addExtension(extAudio);
                break;
            }
            case VIDEO: {
                DefaultPacketExtension extVideo = new DefaultPacketExtension("custom", "com:drabenex:video");
                extVideo.setValue("url", message.getFileApiUrl());
                extVideo.setValue("length", String.valueOf(message.getLength()));
                extVideo.setValue("orientation", message.getOrientation());
                if (message.getThumbnailBase64() != null) {
                    extVideo.setValue("preview", message.getThumbnailBase64());
                }

                try {
                    extVideo.setValue("format", message.getLocalResource().substring(message.getLocalResource().lastIndexOf(".") + 1));
                } catch (Exception e) {
                }
                xmppMessage.addExtension(extVideo);
                break;
            }
            case LOCATION: {
                DefaultPacketExtension extLocation = new DefaultPacketExtension("custom", "com:drabenex:location");
                xmppMessage.addExtension(extLocation);
                break;
            }
        }

        xmppMessage.setBody(message.getTextMessage());
        CLogger.i("XMPP_CONNECTION", "La instancia de la conexión es : " + mConnection);
        try {
            CLogger.d("XMPP_CONNECTION","Conexión mensaje: "+ mConnectionState);
            if (isConnectionReady(mConnection)) {
                mConnection.sendPacket(xmppMessage);
                return true;
            }
        } catch (NullPointerException | SmackException.NotConnectedException e) {
            CLogger.e("XMPP", "No se pudo enviar el mensaje", e);
        }
        return false;
    }

    /**
     * The non-short-circuit & evaluates both calls; a null connection counts as not ready.
     */
    private boolean isConnectionReady(XMPPConnection connection) {
        if (connection != null)
            return connection.isConnected() & connection.isAuthenticated();
        else
            return false;
    }

    /**
     * WRITING maps to composing and every other status to active; the state is sent only when the
     * JID is tracked and its last sent state differs.
     */
    public void updateLoggedUserStatus(ActivityStatus status, String conversationId) {
        String jabberId = getJabberId(conversationId);
        validateNewState(status.equals(ActivityStatus.WRITING) ? ChatState.composing : ChatState.active, jabberId);
    }

    /**
     * Skips the change check, so composing is always recorded and sent, and the JID starts being
     * tracked if it was not.
     */
    public void forceWriting(String conversationId) {
        String jabberId = getJabberId(conversationId);
        updateCurrentState(jabberId, ChatState.composing);
    }

    private void updateCurrentState(String jabberId, ChatState newState) {
        mConversations.put(jabberId, newState);
        sendCurrentState(newState, jabberId);
    }

    private void validateNewState(ChatState newState, String jabberId) {
        if (chatStateHasChanged(newState, jabberId)) {
            updateCurrentState(jabberId, newState);
        }
    }

    /**
     * An untracked JID returns false, so validateNewState never sends for conversations missing
     * from mConversations.
     */
    private boolean chatStateHasChanged(final ChatState newState, final String jabberId) {
        ChatState currentState = mConversations.get(jabberId);
        boolean hasChanged = currentState != null && currentState != newState;
        return hasChanged;
    }

    private void sendCurrentState(final ChatState newState, final String jabberId) {
        Message message = new Message();
        message.addExtension(new ChatStateExtension(newState));
        message.setType(Message.Type.chat);
        message.setFrom(mUserJID);
        message.setTo(jabberId);
        try {
            mConnection.sendPacket(message);
        } catch (SmackException.NotConnectedException e) {
            CLogger.e("XMPP", "updateLoggedUserStatus(ChatState " + newState + ", String " + jabberId, e);
        }
    }

    /**
     * Asks the server for the JID's idle time and waits for the reply; returns null when the
     * request fails.
     */
    public Date obtainLastActivity(final String jabberId) {
        LastActivity lastActivity = getLastActivityFor(jabberId);
        return lastActivity != null ? getLastActivityDate(lastActivity) : null;
    }

    private LastActivity getLastActivityFor(String jabberId) {
        try {
            return mLastActivityManager.getLastActivity(jabberId);
        } catch (SmackException.NoResponseException | XMPPException.XMPPErrorException | SmackException.NotConnectedException | NullPointerException e) {
            CLogger.e("CHAT", "No se pudo obtener el last Activity", e);
        }
        return null;
    }

    /**
     * Idle time is in seconds, e.g. 120 gives the current time minus 120,000 ms.
     */
    private Date getLastActivityDate(LastActivity lastActivity) {
        return new Date(new Date().getTime() - lastActivity.getIdleTime() * 1000);
    }

    /**
     * The JID comes from the contact's drabenex id and the entry is created with no groups; on any
     * listed failure retryAddContactToRoster calls straight back into this method.
     */
    public void addContactToRoster(BaseContact contact) {
        try {
            mConnection.getRoster().createEntry(getJabberId(String.valueOf(contact.getDrabenexId())), contact.getDisplayName(), null);
            CLogger.i("XMPP", "Nuevo usuario en el roster");
        } catch (NullPointerException | SmackException.NoResponseException | SmackException.NotConnectedException | XMPPException.XMPPErrorException | SmackException.NotLoggedInException e) {
            retryAddContactToRoster(contact);
        }
    }

    protected void retryAddContactToRoster(BaseContact contact) {
        CLogger.d("XMPP", "Contact scheduled to be added to the roster after 10 seg.");
        addContactToRoster(contact);
    }

    public String getHost() {
        return mUrlManager.getXmppURLWithoutPrefix();
    }

    /**
     * Declared in the order a successful login passes through them.
     */
    private enum ConnectionState {
        OFFLINE, CONNECTING, LOGGING_IN, AUTHENTICATING, ONLINE
    }


    /**
     * Collects every participant's user id into the IQ and uses the local conversation id as
     * packet id.
     */
    public void newConversation(Conversation conversation) {
        ArrayList<Long> userIds = new ArrayList<>();
        for (Participant participant : conversation.getParticipants()) {
            userIds.add(participant.getUserId());
        }
        ConversationIQ iq = new ConversationIQ(conversation.getConversationRemoteId(), conversation.getConversationType(), userIds);
        iq.setPacketID(String.valueOf(conversation.getConversationID()));
        mIqManager.sendIQ(iq, mConnection);
    }

    /**
     * Seeds the JID as active so later status updates for this conversation pass the change check
     * in chatStateHasChanged.
     */
    public void createConversation(String remoteId) {
        String jabberId = getJabberId(remoteId);
        mConversations.put(jabberId, ChatState.active);
    }

    /**
     * Stops tracking the chat state, records the analytics event, then sends the delete IQ to the
     * conversation JID with the local conversation id as packet id.
     */
    public void deleteConversation(Conversation conversation) {
        String prejabberId = conversation.getConversationRemoteId();
        String jabberId = getJabberId(prejabberId);
        mConversations.remove(jabberId);

        mChatAnalyticsManager.chatDeleteEvent();
        DeleteConversationIQ iq = new DeleteConversationIQ();
        iq.setPacketID(String.valueOf(conversation.getConversationID()));
        iq.setTo(jabberId);
        mIqManager.sendIQ(iq, mConnection);
    }

    /**
     * Sends a subscribe presence so the contact's availability is delivered to the presence
     * listener; failures when not connected are only logged.
     */
    public void subscribeToContact(String jabberId) {
        Presence roster = new Presence(Presence.Type.subscribe);
        roster.setTo(jabberId);
        roster.setFrom(mUserJID);
        try {
            mConnection.sendPacket(roster);
        } catch (SmackException.NotConnectedException e) {
            CLogger.e("XMPP", "No se pudo subscribir el contacto." + jabberId, e);
        }
    }

    /**
     * Answers a subscribe request with subscribed, granting the contact our presence.
     */
    public void allowSubscription(String jabberId) {
        Presence presence = new Presence(Presence.Type.subscribed);
        presence.setTo(jabberId);
        presence.setFrom(mUserJID);
        try {
            mConnection.sendPacket(presence);
        } catch (SmackException.NotConnectedException e) {
            CLogger.e("XMPP", "error al aceptar suscripción", e);
        }
    }

    /**
     * Relies on ContactsManager resolving the JID to a contact before adding it to the roster and
     * subscribing.
     */
    public void onNewContact(String jabberId) {
        BaseContact contact = mContactsManager.getContactByJabberId(jabberId);
        addContactToRoster(contact);
        subscribeToContact(jabberId);
    }

    /**
     * Builds "id@host", e.g. conversation id "123" gives "123@" followed by getHost().
     */
    private String getJabberId(String conversationId) {
        return String.format("%s@%s", conversationId, getHost());
    }

    /**
     * The log line reads contacts.size(), so the list must not be null.
     */
    public void getUserData(ArrayList<BaseContact> contacts) {
        CLogger.d("XMPP", "Disparado IQ para información de " + contacts.size() + " contactos");
        mIqManager.sendIQ(new UsersIQ(UsersIQ.contactsToUser(contacts)), mConnection);
    }

    /**
     * Messages without a remote id are skipped and no IQ is sent; otherwise the local message id
     * is the packet id.
     */
    public void sendDeleteIQFor(ChatMessage message) {
        CLogger.i("XMPP", "Enviando mensaje IQ para eliminar mensaje: " + message.toString());
        if (message.getRemoteId() != null) {
            DeleteMessageIQ iq = new DeleteMessageIQ(message.getRemoteId());
            iq.setTo(getJabberId(message.getConversationRemoteId()));
            iq.setPacketID(String.valueOf(message.getId()));
            mIqManager.sendIQ(iq, mConnection);
        }
    }

    /**
     * The caller supplies the packet id and the head and tail bounds, which are passed through as
     * given.
     */
    public void fetchConversationHistory(String conversationRemoteId, String head, String tail, String packetId) {
        HistoryIQ iq = new HistoryIQ();
        iq.setConversationId(conversationRemoteId);
        iq.setHead(head);
        iq.setTail(tail);
        iq.setPacketID(packetId);
        CLogger.i("XMPP", "Enviando mensaje IQ para history de " + conversationRemoteId+" head "+head+" tail "+tail);
        mIqManager.sendIQ(iq, mConnection);
    }

    /**
     * Returns the confirmed login id when set, otherwise the id from the stored credentials.
     */
    public long getUserId() {
        if (mLoggedInUserId == 0)
            return mCredentialsManager.getUserId();
        return mLoggedInUserId;
    }

    /**
     * Not synchronized; every transition is logged before being stored.
     */
    private void setConnectionState(ConnectionState newConnectionState) {
        CLogger.d("XMPP_CONNECTION", "NewConnectionState: " + newConnectionState);
        mConnectionState = newConnectionState;
    }

    /**
     * The ack carries the remote id of the read message and uses Smack's default message type; it
     * is sent only when the connection is ready, otherwise nothing is sent.
     */
    public void informMessagesReadFor(ChatMessage chatMessage, String conversationId) {
        Message message = new Message();
        String conversationJabberId = getJabberId(conversationId);
        message.setFrom(mUserJID);
        message.setTo(conversationJabberId);
        message.addExtension(new AckPacketExtension(chatMessage.getRemoteId()));

        try {
            if (isConnectionReady(mConnection)) {
                mConnection.sendPacket(message);
                CLogger.d("ACK_DE_LECTURA", " Se envió el ack de ultimo mensaje leído con fecha: " + chatMessage.getDate());
            }
        } catch (SmackException.NotConnectedException e) {
            CLogger.e("ACK_DE_LECTURA", "NO se pudo enviar el ack de mensaje leído", e);
        }
    }
}
