/*
 * Drives the video branch of the chat's attach flow with bob connected as a raw XMPP client. The
 * camera's answer is faked: a row is inserted in the media store, the bytes are written to the
 * file that row names, and the result is handed back to the stopped and restarted chat screen. An
 * oversized recording must end in a refusal popup with its file gone. A small one must be
 * confirmed, reach bob as a served file and play from its own bytes. Because the refused video's
 * cleanup deletes a row that matches nothing, the media store is wrapped before any recording so
 * that delete returns 0.
 */
package com.drabenex.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.VideoView;

import com.drabenex.chat.ui.InformPopUpFragment;
import com.drabenex.chat.ui.VideoViewActivity_;
import com.drabenex.chat.ui.adapter.item.BaseVideoMessageListItem;
import com.drabenex.chatxmpp.R;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ChatVideoTest extends ChatTestBase {

    // A recording over 20 MB is refused with a popup and deleted; a smaller one is confirmed,
    // uploaded and sent (bob gets its URL, which serves the file), and its bubble plays it on the
    // video screen.
    @Test
    public void aRecordedVideoReachesTheOtherUserAndPlaysUnlessTooBig() throws Exception {
        signUpAna();
        // Both permissions are granted before the chat opens, since the test never answers a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        XMPPTCPConnection bobClient = connect(bob.id, bobToken);
        BlockingQueue<Message> bobInbox = inbox(bobClient);
        // This must come before the first recording, because the refused video's cleanup is the
        // delete the wrapper absorbs.
        mediaStoreAsOnADevice();
        AppCompatActivity chat = (AppCompatActivity) openChatWithBob();

        // With no content and a length of 20,000,001, setLength pads the file to one byte past
        // 20,000,000. That is enough for the refusal whose title quotes 20.
        File tooBig = record(chat, new byte[0], 20_000_001);
        // The refusal comes up under the "confirm_attachment" tag and is cast to
        // InformPopUpFragment to read its title.
        Fragment refused = waitFor(() -> chat.getSupportFragmentManager().findFragmentByTag("confirm_attachment"));
        assertEquals("Video too big 20", ((TextView) ((InformPopUpFragment) refused).getView().findViewById(R.id.main_title_text_view)).getText().toString());
        // The recorded file must already be deleted by the time the refusal shows.
        assertFalse(tooBig.exists());
        // Accepting dismisses the refusal before the second recording is made.
        refused.getView().findViewById(R.id.accept_button).performClick();

        // Robolectric decodes no video, so the recording's bytes are a picture Glide can preview.
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        // A 40 by 30 black JPEG. Its own size is passed as the length, so setLength neither pads
        // nor cuts it, and the file holds exactly these bytes.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", frame);
        record(chat, frame.toByteArray(), frame.size());
        confirmSend(chat);
        // waitFor keeps polling bob's inbox until a message arrives. assertServes then checks it
        // against the video kind string and fetches the exact JPEG bytes from it.
        assertServes(waitFor(bobInbox::poll), "com:drabenex:video", frame.toByteArray());

        // waitFor retries until the video bubble is in the message list; its play button should
        // start the video screen.
        waitFor(() -> find(chat.findViewById(R.id.message_list), BaseVideoMessageListItem.class)).findViewById(R.id.media_play).performClick();
        Intent play = shadowOf(chat).getNextStartedActivity();
        assertEquals(VideoViewActivity_.class.getName(), play.getComponent().getClassName());
        // The player is built from the very intent the chat started, so it gets the same extras.
        VideoViewActivity_ player = Robolectric.buildActivity(VideoViewActivity_.class, play).setup().get();
        // The shadow VideoView records the path it was given, and the file at that path must hold
        // the recorded bytes.
        String playing = shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoPath();
        assertArrayEquals(frame.toByteArray(), Files.readAllBytes(new File(playing).toPath()));
        bobClient.disconnect();
    }

    /** Robolectric's media store refuses a delete that matches no row, where a device's returns 0 (the chat deletes a refused video's image row). */
    private static void mediaStoreAsOnADevice() {
        // The provider Robolectric already has for the video collection. The wrapper sends every
        // call but delete straight to it.
        ContentProvider store = ShadowContentResolver.getProvider(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        // It is registered under the whole media-store authority, so every media-store URI, not
        // only video ones, now reaches the wrapper.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] projection, String where, String[] args, String order) { return store.query(uri, projection, where, args, order); }
            public String getType(Uri uri) { return store.getType(uri); }
            public Uri insert(Uri uri, ContentValues values) { return store.insert(uri, values); }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return store.update(uri, values, where, args); }
            public int delete(Uri uri, String where, String[] args) {
                try {
                    return store.delete(uri, where, args);
                } catch (SecurityException noRow) {
                    return 0;
                }
            }
        });
    }

    /** Taps video in the camera button's attach menu; the recorder's answer, a new media-store video of the bytes and length, is fed back as the system does. */
    private File record(Activity chat, byte[] content, long length) throws Exception {
        chat.findViewById(R.id.btn_camera).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnVideo).performClick();
        // The chat starts the capture for a result, and this waits until one is recorded, then
        // checks that it is the video-capture action.
        ShadowActivity.IntentForResult capture = waitFor(() -> shadowOf(chat).getNextStartedActivityForResult());
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, "clip.mp4");
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // Inserting the row makes the store assign a file path, which is read back from the DATA
        // column.
        Uri recorded = chat.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        File video;
        try (Cursor row = chat.getContentResolver().query(recorded, new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            video = new File(row.getString(0));
        }
        // The assigned directory may not yet exist in the test file system.
        video.getParentFile().mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(video, "rw")) {
            file.write(content);
            // When length exceeds content, the file is extended past the written bytes; when they
            // are equal, nothing changes.
            file.setLength(length);
        }
        // chatScreen is the chat's controller from ChatTestBase. The result is delivered while the
        // activity is stopped, as happens when returning from a camera app, and the activity is
        // then restarted.
        chatScreen.pause().stop();
        shadowOf(chat).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(recorded));
        chatScreen.restart().resume();
        // The file is returned so the caller can check whether the chat deleted it.
        return video;
    }
}
