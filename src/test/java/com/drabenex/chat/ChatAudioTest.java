/*
 * Runs one chat flow over ChatTestBase's server. Ana records a voice clip in the chat screen, and
 * bob, connected as a separate Smack client, receives it; the conversation's gallery then plays
 * it. Private fields of ChatFragment and GalleryFragment are read by reflection to get the
 * MediaRecorder and MediaPlayer and their Robolectric shadows. Through these, the test supplies
 * the clip's file content and duration itself. The touch-down, the clip setup and the touch-up
 * must come in this order, because recording starts during the hold and the file must exist before
 * release.
 */
package com.drabenex.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import com.drabenex.chat.data.channel.Conversation;
import com.drabenex.chat.data.provider.ConversationsManager_;
import com.drabenex.chat.ui.ChatFragment;
import com.drabenex.chat.ui.GalleryActivity_;
import com.drabenex.chat.ui.GalleryFragment;
import com.drabenex.chat.widget.GalleryItemAudio;
import com.drabenex.chatxmpp.R;

import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ChatAudioTest extends ChatTestBase {

    // Ana holds the mic button past 500 ms and lets go: the recorded clip is uploaded and bob gets
    // an audio message whose URL serves it, with the clip's length. The conversation's gallery,
    // opened on the clip as the chat opens it, plays and pauses it.
    @Test
    public void aHeldMicRecordsAClipThatReachesTheOtherUserAndPlaysInTheGallery() throws Exception {
        signUpAna();
        // Both permissions are granted up front, so recording starts without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        XMPPTCPConnection bobClient = connect(bob.id, bobToken);
        // Bob connects before the clip is sent, so the message lands in this queue.
        BlockingQueue<Message> bobInbox = inbox(bobClient);
        Activity chat = openChatWithBob();
        View mic = chat.findViewById(R.id.btn_micro);

        mic.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Advances the looper clock past the hold threshold, so the recorder exists when it is
        // read below.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // The recorder writes the clip to its output file and the player reads its length from it:
        // what the device does is fed in here.
        Field recorderField = ChatFragment.class.getDeclaredField("mRecorder");
        recorderField.setAccessible(true);
        MediaRecorder recorder = (MediaRecorder) recorderField.get(
                chatScreen.get().getSupportFragmentManager().findFragmentByTag("CHAT_FRAGMENT_TAG"));
        // The recorder takes its audio from the microphone.
        assertEquals(MediaRecorder.AudioSource.MIC, shadowOf(recorder).getAudioSource());
        String clip = shadowOf(recorder).getOutputPath();
        byte[] audio = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '};
        Files.write(Paths.get(clip), audio);
        // Registers 2300 ms as the clip's duration. The player reports this length and it is the
        // value bob must receive.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(2300, 0));
        Thread.sleep(600); // held past 500 ms on the wall clock too
        mic.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));

        // Polls bob's inbox until a message arrives.
        Message received = waitFor(bobInbox::poll);
        DefaultPacketExtension extension = (DefaultPacketExtension) received.getExtension("custom", "com:drabenex:audio");
        assertEquals("m4a", extension.getValue("format"));
        // The length travels as text in milliseconds, matching the 2300 registered above.
        assertEquals("2300", extension.getValue("length"));
        // The message's URL must serve exactly the bytes written to the clip file.
        assertServes(received, "com:drabenex:audio", audio);
        bobClient.disconnect();

        // Takes the first conversation, which in this test is the one with bob.
        Conversation conversation = ConversationsManager_.getInstance_(chat).getAllConversations().values().iterator().next();
        Activity gallery = Robolectric.buildActivity(GalleryActivity_.class, GalleryActivity_.intent(chat)
                .mMessageId(conversation.getLastMessage().getId()).mConversation(conversation).get()).setup().get();
        GalleryItemAudio page = waitFor(() -> find(gallery.getWindow().getDecorView(), GalleryItemAudio.class));
        Field playerField = GalleryFragment.class.getDeclaredField("mAudioPlayer");
        playerField.setAccessible(true);
        ShadowMediaPlayer player = shadowOf((MediaPlayer) playerField.get(
                ((FragmentActivity) gallery).getSupportFragmentManager().getFragments().get(0)));
        ViewFlipper button = page.findViewById(R.id.chat_button_media);
        // The first click starts playback from the recorded file and flips the button to child 4.
        button.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(DataSource.toDataSource(clip), player.getDataSource());
        assertEquals(4, button.getDisplayedChild());
        // The second click pauses playback and flips the button to child 3.
        button.performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        assertEquals(3, button.getDisplayedChild());
    }
}
