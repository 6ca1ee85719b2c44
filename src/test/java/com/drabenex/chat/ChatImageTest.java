package com.drabenex.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.drabenex.chatxmpp.R;

import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;

import javax.imageio.ImageIO;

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

        chat.findViewById(R.id.btn_gallery).performClick();
        ShadowActivity.IntentForResult pick = waitFor(() -> shadowOf(chat).getNextStartedActivityForResult());
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri picked = chat.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        File photo;
        try (Cursor row = chat.getContentResolver().query(picked, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            photo = new File(row.getString(0));
        }
        photo.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        chatScreen.pause().stop();
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        chatScreen.restart().resume();

        waitFor(() -> {
            View send = chat.findViewById(R.id.btn_confirm_send);
            return send != null && send.isEnabled() ? send : null;
        }).performClick();
        Message received = waitFor(bobInbox::poll);
        String url = ((DefaultPacketExtension) received.getExtension("custom", "com:drabenex:image")).getValue("url");
        try (InputStream served = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), served.readAllBytes());
        }
        bobClient.disconnect();
    }
}
