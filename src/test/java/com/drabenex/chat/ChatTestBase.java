package com.drabenex.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.view.menu.ActionMenuItemView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.drabenex.apalabrados.testing.Screen;
import com.drabenex.chat.data.ConversationType;
import com.drabenex.chat.data.provider.ConversationsManager_;
import com.drabenex.chat.data.provider.xmpp.iq.ConversationIQ;
import com.drabenex.chat.data.provider.xmpp.provider.ConversationIQProvider;
import com.drabenex.chat.ui.ChatActivity_;
import com.drabenex.chatxmpp.R;
import com.drabenex.gamescommon.analyticsevent.ChatEvent;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.gamescommon.login.datasource.LoginDataSource_;
import com.google.gson.JsonParser;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.ping.PingManager;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

import javax.imageio.ImageIO;

import stubs.chat.AttachmentServer;
import stubs.chat.XmppStub;
import stubs.server.GameServerStub;
import stubs.server.ServerState;

/**
 * What the chat tests share: the game-server and XMPP stand-ins on loopback, bob as the other
 * user, ana signed up through the app. The chat's singletons hold the first test's Application,
 * so each chat test class holds one test (surefire gives each class its own JVM).
 */
public abstract class ChatTestBase {

    protected static GameServerStub server;
    protected XmppStub xmpp;
    protected ServerState.User bob;
    protected String bobToken;
    /** The chat screen that openChatWithBob started. */
    protected ActivityController<ChatActivity_> chatScreen;

    /** Before the Application starts: the beans it makes read the servers' addresses once. */
    @BeforeClass
    public static void startGameServer() throws Exception {
        server = Screen.server();
        System.setProperty("drabenex.xmpp.url", "localhost");
        System.setProperty("drabenex.chat.url", new AttachmentServer().start(0));
    }

    @Before
    public void startChatServer() throws Exception {
        xmpp = new XmppStub("localhost", System.getProperty("drabenex.api.url"));
        try {
            xmpp.start(5222);
        } catch (BindException e) {
            fail("XMPPManager connects to port 5222, which is taken on this machine");
        }
        bob = server.state().createUser();
        bob.username = "bob";
        bobToken = server.state().openSession(bob, "bobs-phone").token;
    }

    @After
    public void stopChatServer() throws Exception {
        xmpp.stop();
    }

    /** Signs ana up through the app's login data source; returns her id. */
    protected static long signUpAna() {
        Context app = RuntimeEnvironment.getApplication();
        LoginDataSource_.getInstance_(app).createUser("ana@mail.com", new Date(0));
        return CredentialsManager_.getInstance_(app).getUserId();
    }

    /** Logs ana's chat in as the app's screens do and waits until bob's text is her conversation's last message. */
    protected static void awaitLastMessage(String text) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ChatManager_.getInstance_(app).onGameResume();
        waitFor(() -> ConversationsManager_.getInstance_(app).getAllConversations().values().stream()
                .anyMatch(c -> c.getLastMessage() != null && text.equals(c.getLastMessage().getTextMessage())) ? true : null);
    }

    /** Opens ana's chat with bob through ChatManager, as the app's screens do (her chat may still be logging in). */
    protected Activity openChatWithBob() throws Exception {
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChatManager_.getInstance_(RuntimeEnvironment.getApplication()).goChatWith(bob.id, host, ChatEvent.ChatEventFrom.DASHBOARD);
        chatScreen = Robolectric.buildActivity(ChatActivity_.class, waitFor(() -> shadowOf(host).getNextStartedActivity())).setup();
        return chatScreen.get();
    }

    /** Bob, from his own client, opens a conversation with the user on the stand-in and writes the texts there. */
    protected XMPPTCPConnection bobWritesTo(long user, String... texts) throws Exception {
        ProviderManager.addIQProvider("conversation", "com:drabenex:conversation", new ConversationIQProvider());
        XMPPTCPConnection bobClient = connect(bob.id, bobToken);
        ConversationIQ create = new ConversationIQ(null, ConversationType.SINGLE, new ArrayList<Long>(Arrays.asList(bob.id, user)));
        PacketCollector answers = bobClient.createPacketCollector(new PacketIDFilter(create.getPacketID()));
        bobClient.sendPacket(create);
        String conversation = ((ConversationIQ) answers.nextResultOrThrow()).getConversationID();
        for (String text : texts) {
            Message message = new Message(conversation + "@localhost", Message.Type.chat);
            message.setBody(text);
            bobClient.sendPacket(message);
        }
        // The stand-in answers a ping after the messages sent before it: a disconnect may not drop them.
        PingManager.getInstanceFor(bobClient).pingMyServer();
        return bobClient;
    }

    /** Bob's client stores the photo on the attachment service, as the app does; returns its URL. */
    protected String upload(byte[] file) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("drabenex.chat.url") + "/users/" + bob.id + "/attachment-upload").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
        try (OutputStream out = connection.getOutputStream()) {
            out.write("--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"p.jpg\"\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            out.write(file);
            out.write("\r\n--b--\r\n".getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("url").getAsString();
    }

    /** Bob's photo message in the conversation, with the photo as its preview. */
    protected static Message photo(String conversation, String url, byte[] preview) {
        Message message = new Message(conversation + "@localhost", Message.Type.chat);
        message.setBody("");
        DefaultPacketExtension image = new DefaultPacketExtension("custom", "com:drabenex:image");
        image.setValue("url", url);
        image.setValue("format", "jpg");
        image.setValue("orientation", "l");
        image.setValue("preview", Base64.getEncoder().encodeToString(preview));
        message.addExtension(image);
        return message;
    }

    /** A 40x30 photo in the device's media store, as a gallery or another app holds it; returns its URI. */
    protected static Uri storedPhoto(Context context, String name) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri photo = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        File file = fileOf(context, photo);
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return photo;
    }

    protected static File fileOf(Context context, Uri media) {
        try (Cursor row = context.getContentResolver().query(media, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            row.moveToFirst();
            return new File(row.getString(0));
        }
    }

    /** Taps the chat's gallery button and hands back the picked photo, as the gallery app does. */
    protected void pickFromGallery(Activity chat, Uri picked) throws Exception {
        chat.findViewById(R.id.btn_gallery).performClick();
        ShadowActivity.IntentForResult pick = waitFor(() -> shadowOf(chat).getNextStartedActivityForResult());
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        chatScreen.pause().stop();
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        chatScreen.restart().resume();
    }

    /** Taps send on the attachment's confirmation once it is ready. */
    protected static void confirmSend(Activity chat) throws Exception {
        waitFor(() -> {
            View send = chat.findViewById(R.id.btn_confirm_send);
            return send != null && send.isEnabled() ? send : null;
        }).performClick();
    }

    /** Checks that the URL of the message's attachment (the element, e.g. com:drabenex:image) serves the file. */
    protected static void assertServes(Message message, String element, byte[] file) throws Exception {
        String url = ((DefaultPacketExtension) message.getExtension("custom", element)).getValue("url");
        try (InputStream served = new URL(url).openStream()) {
            assertArrayEquals(file, served.readAllBytes());
        }
    }

    /** The chat messages with a body (chat states come without one) that reach the connection. */
    protected static BlockingQueue<Message> inbox(XMPPTCPConnection connection) {
        BlockingQueue<Message> inbox = new LinkedBlockingQueue<Message>();
        connection.addPacketListener(packet -> {
            if (((Message) packet).getBody() != null) {
                inbox.add((Message) packet);
            }
        }, new MessageTypeFilter(Message.Type.chat));
        return inbox;
    }

    /** The stand-in's events (messages of type normal) that reach the connection. */
    protected static BlockingQueue<Message> events(XMPPTCPConnection connection) {
        BlockingQueue<Message> events = new LinkedBlockingQueue<Message>();
        connection.addPacketListener(packet -> events.add((Message) packet), new MessageTypeFilter(Message.Type.normal));
        return events;
    }

    /** Taps the accept button of the confirmation dialog on top. */
    protected static void accept() {
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.accept_button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The first shown view of the type under the view. */
    protected static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The action bar's button of the menu item, once shown. */
    protected static View actionItem(View view, int id) {
        if (view instanceof ActionMenuItemView && ((ActionMenuItemView) view).getItemData().getItemId() == id) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = actionItem(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.input_message)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
    }

    protected static XMPPTCPConnection connect(long user, String sessionToken) throws Exception {
        ConnectionConfiguration configuration = new ConnectionConfiguration("localhost", 5222, "localhost");
        configuration.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        XMPPTCPConnection connection = new XMPPTCPConnection(configuration);
        connection.connect();
        connection.login(user + "@localhost", sessionToken, "test");
        return connection;
    }

    /** Polls until the value is there (60 s: the chat retries a failed connection after 10 s), running the main looper between tries. */
    protected static <T> T waitFor(Callable<T> value) throws Exception {
        for (int i = 0; i < 600; i++) {
            ShadowLooper.idleMainLooper();
            T result = value.call();
            if (result != null) {
                return result;
            }
            Thread.sleep(100);
        }
        fail("timed out");
        return null;
    }
}
