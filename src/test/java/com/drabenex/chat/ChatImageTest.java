package com.drabenex.chat;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;

@RunWith(RobolectricTestRunner.class)
public class ChatImageTest extends ChatTestBase {

    // A photo of the media store picked in the gallery (the picker's answer fed back as the system
    // does) is confirmed, uploaded to the attachment service and sent; bob gets its URL, which
    // serves the photo.
    @Test
    public void aGalleryPhotoIsUploadedAndReachesTheOtherUser() throws Exception {
        signUpAna();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        XMPPTCPConnection bobClient = connect(bob.id, bobToken);
        BlockingQueue<Message> bobInbox = inbox(bobClient);
        Activity chat = openChatWithBob();

        Uri picked = storedPhoto(chat, "photo.jpg");
        pickFromGallery(chat, picked);

        confirmSend(chat);
        assertServes(waitFor(bobInbox::poll), "com:drabenex:image", Files.readAllBytes(fileOf(chat, picked).toPath()));
        bobClient.disconnect();
    }
}
