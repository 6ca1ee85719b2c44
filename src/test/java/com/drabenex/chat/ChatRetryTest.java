package com.drabenex.chat;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;

import javax.imageio.ImageIO;

import stubs.chat.AttachmentServer;

@RunWith(RobolectricTestRunner.class)
public class ChatRetryTest extends ChatTestBase {

    private static int attachmentPort;

    /** The app's attachment service is down at first: nothing listens on its port yet. */
    @BeforeClass
    public static void attachmentServiceDown() throws Exception {
        try (ServerSocket free = new ServerSocket(0)) {
            attachmentPort = free.getLocalPort();
        }
        System.setProperty("drabenex.chat.url", "http://127.0.0.1:" + attachmentPort);
    }

    // A photo whose upload failed is marked failed and stays unsent; once the attachment service
    // is back, tapping it uploads and sends it, and bob gets it.
    @Test
    public void tappingAPhotoWhoseUploadFailedSendsItAgain() throws Exception {
        signUpAna();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        XMPPTCPConnection bobClient = connect(bob.id, bobToken);
        BlockingQueue<Message> bobInbox = inbox(bobClient);
        Activity chat = openChatWithBob();
        chat.findViewById(R.id.btn_gallery).performClick();
        ShadowActivity.IntentForResult pick = waitFor(() -> shadowOf(chat).getNextStartedActivityForResult());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri picked = chat.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor row = chat.getContentResolver().query(picked, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            File photo = new File(row.getString(0));
            photo.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        }
        chatScreen.pause().stop();
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        chatScreen.restart().resume();
        waitFor(() -> {
            View send = chat.findViewById(R.id.btn_confirm_send);
            return send != null && send.isEnabled() ? send : null;
        }).performClick();

        ChatAdapter messages = (ChatAdapter) ((RecyclerView) chat.findViewById(R.id.message_list)).getAdapter();
        waitFor(() -> messages.getItemCount() > 0 && messages.getItem(messages.getItemCount() - 1).getChatMessageStatus() == 2 ? true : null);
        new AttachmentServer().start(attachmentPort);
        Thread.sleep(1000);
        assertNull("not sent before the tap", bobInbox.poll());

        waitFor(() -> find(chat.getWindow().getDecorView(), ImageOutMessageListItem.class)).performClick();
        assertNotNull(waitFor(bobInbox::poll).getExtension("custom", "com:drabenex:image"));
        bobClient.disconnect();
    }
}
