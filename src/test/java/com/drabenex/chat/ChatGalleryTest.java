/*
 * Follows a received photo from the chat into the gallery and through its deletion. Bob sends a
 * photo whose bytes were uploaded first, and the test remembers the message's local file. It opens
 * the chat, taps the image, checks the gallery intent, and builds the gallery from that intent
 * itself. A media store provider registered under the media store authority answers the gallery's
 * delete. The file must be gone once the gallery finishes.
 */
package com.drabenex.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;

import com.drabenex.apalabrados.testing.Screen;
import com.drabenex.chat.data.ChatMessage;
import com.drabenex.chat.data.channel.Conversation;
import com.drabenex.chat.data.provider.ConversationsManager_;
import com.drabenex.chat.ui.GalleryActivity_;
import com.drabenex.chat.ui.adapter.item.ImageInMessageListItem;
import com.drabenex.chatxmpp.R;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ChatGalleryTest extends ChatTestBase {

    // Tapping bob's fetched photo in the chat opens the gallery on it; deleting it there (the file
    // only) removes the file, and the gallery, left empty, closes.
    @Test
    public void aTappedPhotoOpensInTheGalleryWhereItIsDeleted() throws Exception {
        long ana = signUpAna();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        XMPPTCPConnection bobClient = bobWritesTo(ana, "mira");
        awaitLastMessage("mira");
        Conversation conversation = ConversationsManager_.getInstance_(app).getAllConversations().values().iterator().next();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        String url = upload(jpeg.toByteArray());
        bobClient.sendPacket(photo(conversation.getConversationRemoteId(), url, jpeg.toByteArray()));
        // The URL alone would match as soon as the message is stored; status 8 also waits for the
        // fetched file.
        ChatMessage received = waitFor(() -> url.equals(conversation.getLastMessage().getFileApiUrl())
                && conversation.getLastMessage().getAttachmentStatus() == 8 ? conversation.getLastMessage() : null);
        // The path is kept now because after the delete the file's absence is the check.
        File file = new File(received.getLocalResource());
        Activity chat = openChatWithBob();

        waitFor(() -> find(chat.getWindow().getDecorView(), ImageInMessageListItem.class)).findViewById(R.id.media).performClick();
        // The gallery is started for a result, so it is taken from the for-result queue rather
        // than the plain started activities.
        ShadowActivity.IntentForResult opened = waitFor(() -> shadowOf(chat).getNextStartedActivityForResult());
        assertEquals(GalleryActivity_.class.getName(), opened.intent.getComponent().getClassName());
        // A missing extra would read as the default 0 and fail this comparison.
        assertEquals((long) received.getId(), opened.intent.getLongExtra("mMessageId", 0));
        // The started intent is only recorded, so the test builds and sets up the gallery from it.
        Activity gallery = Robolectric.buildActivity(GalleryActivity_.class, opened.intent).setup().get();
        // Waiting for the sender's name lets the gallery load before its pages are counted.
        waitFor(() -> Screen.read(gallery).contains("[text] bob") ? true : null);
        // One page, for bob's single photo.
        assertEquals(1, ((ViewPager) gallery.findViewById(R.id.page_viewer)).getAdapter().getCount());

        // Registered just before the delete, so the gallery's media store call reaches this
        // provider.
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
        gallery.findViewById(R.id.delete).performClick();
        accept();
        // With its only photo deleted, the gallery finishes itself.
        waitFor(() -> gallery.isFinishing() ? true : null);
        assertFalse(file.exists());
        bobClient.disconnect();
    }

    /**
     * The device's media store, which holds no row for the chat's files: it deletes none (0), where
     * Robolectric's fake store throws.
     */
    public static class DeviceMediaStore extends ContentProvider {
        /**
         * Returning true marks the provider as loaded, so the resolver can use it.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Zero rows deleted for any URI and selection, matching a store that holds none of the
            // chat's files.
            return 0;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
