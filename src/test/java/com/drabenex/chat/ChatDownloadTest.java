/*
 * Checks that the chat settings' image toggles decide whether an incoming photo is downloaded. It
 * starts the settings screen directly and clicks both rows to turn auto-download off. Bob then
 * sends a photo whose URL serves bytes uploaded beforehand, and the message's attachment status is
 * read. Clicking both rows again turns auto-download back on, and the second photo's local file
 * must hold the uploaded bytes.
 */
package com.drabenex.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.drabenex.apalabrados.testing.Screen;
import com.drabenex.chat.data.ChatMessage;
import com.drabenex.chat.data.channel.Conversation;
import com.drabenex.chat.data.provider.ConversationsManager_;
import com.drabenex.chat.ui.settings.ChatSettingsActivity_;
import com.drabenex.chatxmpp.R;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ChatDownloadTest extends ChatTestBase {

    // With image auto-download switched off in the chat settings (a screen no menu of the app
    // opens), bob's photo arrives as a preview that waits for a tap (7); switched on again, his
    // next photo is fetched from its URL by itself (8).
    @Test
    public void theAutoDownloadSettingDecidesWhetherAReceivedPhotoIsFetched() throws Exception {
        long ana = signUpAna();
        Context app = RuntimeEnvironment.getApplication();
        // Granted before any photo arrives, since the test never answers a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity settings = Screen.start(new Intent(app, ChatSettingsActivity_.class));
        // Both the Wi-Fi and the mobile-data rows are clicked, so auto-download is off whichever
        // connection is in use.
        settings.findViewById(R.id.chat_toggle_wifi_image_row).performClick();
        settings.findViewById(R.id.chat_toggle_data_image_row).performClick();
        XMPPTCPConnection bobClient = bobWritesTo(ana, "hola");
        awaitLastMessage("hola");
        // Bob's is the only conversation, so the first value of the map is it.
        Conversation conversation = ConversationsManager_.getInstance_(app).getAllConversations().values().iterator().next();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        // The bytes are uploaded first, so the URL bob sends already serves them when the app
        // fetches it.
        String url = upload(jpeg.toByteArray());

        bobClient.sendPacket(photo(conversation.getConversationRemoteId(), url, jpeg.toByteArray()));
        // Matching the URL tells the photo message apart from the earlier "hola", which stays last
        // until the photo is stored.
        ChatMessage waiting = waitFor(() -> url.equals(conversation.getLastMessage().getFileApiUrl()) ? conversation.getLastMessage() : null);
        waitFor(() -> waiting.getAttachmentStatus() == 7 ? true : null);

        settings.findViewById(R.id.chat_toggle_wifi_image_row).performClick();
        settings.findViewById(R.id.chat_toggle_data_image_row).performClick();
        bobClient.sendPacket(photo(conversation.getConversationRemoteId(), url, jpeg.toByteArray()));
        // Both photos share one URL, so the second is told apart from the first by object
        // identity.
        ChatMessage fetched = waitFor(() -> conversation.getLastMessage() != waiting && conversation.getLastMessage().getAttachmentStatus() == 8
                ? conversation.getLastMessage() : null);
        // Byte-for-byte equality shows the local file is the downloaded photo.
        assertArrayEquals(jpeg.toByteArray(), Files.readAllBytes(Paths.get(fetched.getLocalResource())));
        bobClient.disconnect();
    }
}
