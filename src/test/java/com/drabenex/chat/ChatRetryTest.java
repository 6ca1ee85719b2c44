/*
 * Checks that a photo whose upload finds nothing listening stays unsent, and is uploaded and
 * delivered when tapped after the attachment service starts. A class-level setup points the app's
 * attachment URL at a free but unserved port before the app starts; the test later starts the
 * attachment server on that same port.
 */
package com.drabenex.chat;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.drabenex.chat.ui.adapter.ChatAdapter;
import com.drabenex.chat.ui.adapter.item.ImageOutMessageListItem;
import com.drabenex.chatxmpp.R;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;

import stubs.chat.AttachmentServer;

@RunWith(RobolectricTestRunner.class)
public class ChatRetryTest extends ChatTestBase {

    /**
     * Port picked in attachmentServiceDown and reused when the attachment server is started
     * mid-test.
     */
    private static int attachmentPort;

    /** The app's attachment service is down at first: nothing listens on its port yet. */
    @BeforeClass
    public static void attachmentServiceDown() throws Exception {
        // Binding port 0 lets the OS choose a free port; the socket closes at once, leaving the
        // port free but with nothing listening.
        try (ServerSocket free = new ServerSocket(0)) {
            attachmentPort = free.getLocalPort();
        }
        // This overrides the URL set by the base class's setup; JUnit runs a superclass's
        // @BeforeClass first, so this value is the one the app reads.
        System.setProperty("drabenex.chat.url", "http://127.0.0.1:" + attachmentPort);
    }

    // A photo whose upload failed is marked failed and stays unsent; once the attachment service
    // is back, tapping it uploads and sends it, and bob gets it.
    @Test
    public void tappingAPhotoWhoseUploadFailedSendsItAgain() throws Exception {
        signUpAna();
        // Grants the storage permission before the app handles the picked photo.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        XMPPTCPConnection bobClient = connect(bob.id, bobToken);
        BlockingQueue<Message> bobInbox = inbox(bobClient);
        Activity chat = openChatWithBob();
        pickFromGallery(chat, storedPhoto(chat, "photo.jpg"));
        confirmSend(chat);

        ChatAdapter messages = (ChatAdapter) ((RecyclerView) chat.findViewById(R.id.message_list)).getAdapter();
        // Waits until the newest message in the list has status 2; only then is the attachment
        // server started, so the first upload has already met the closed port.
        waitFor(() -> messages.getItemCount() > 0 && messages.getItem(messages.getItemCount() - 1).getChatMessageStatus() == 2 ? true : null);
        new AttachmentServer().start(attachmentPort);
        // Gives the app a second in which it could send on its own; the poll below then shows
        // nothing went out without the tap.
        Thread.sleep(1000);
        assertNull("not sent before the tap", bobInbox.poll());

        waitFor(() -> find(chat.getWindow().getDecorView(), ImageOutMessageListItem.class)).performClick();
        // The first text-bearing chat message bob gets must carry the image extension, so it is
        // the photo sent after the tap.
        assertNotNull(waitFor(bobInbox::poll).getExtension("custom", "com:drabenex:image"));
        bobClient.disconnect();
    }
}
