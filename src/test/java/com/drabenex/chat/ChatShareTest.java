/*
 * Follows an ACTION_SEND image share through the app. The share intent is resolved against the
 * manifest to the activity that handles it, and each following screen is taken from the intents
 * the previous one started. Bob is added to ana's favorites on the game server before any screen
 * loads, and the test ends by checking that the URL bob receives serves exactly the bytes of the
 * shared file.
 */
package com.drabenex.chat;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.drabenex.apalabrados.testing.Screen;
import com.drabenex.chat.ui.NewConversationActivity_;
import com.drabenex.chatxmpp.R;
import com.drabenex.gamescommon.profile.friends.FriendsListItem;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;

import stubs.server.GameStore;

@RunWith(RobolectricTestRunner.class)
public class ChatShareTest extends ChatTestBase {

    // Another app shares a photo: the system hands it to the dashboard, which opens the friend
    // picker; ana picks bob, confirms the photo in the chat that opens, and bob gets its URL, which
    // serves the photo.
    @Test
    public void aPhotoSharedFromAnotherAppIsSentToAPickedFriend() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a phone's screen: the picker's search field takes no focus
        long ana = signUpAna();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Adds bob to ana's favorites on the game server before any screen loads her friends, so
        // the picker can list him.
        GameStore.of(server.state()).favoritesOf(ana).add(bob.id);
        XMPPTCPConnection bobClient = connect(bob.id, bobToken);
        BlockingQueue<Message> bobInbox = inbox(bobClient);
        Uri shared = storedPhoto(app, "shared.jpg");

        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, shared);
        // Resolves the share as the system would and starts whichever activity declares the
        // matching filter; the test never names that activity itself.
        ActivityInfo handler = app.getPackageManager().resolveActivity(share, 0).activityInfo;
        Activity dashboard = Screen.start(share.setClassName(handler.packageName, handler.name));
        Activity picker = Screen.start(waitFor(() -> {
            // Each try consumes one started intent; any activity other than the friend picker is
            // skipped, and no intent yet keeps waitFor polling.
            Intent next = shadowOf(dashboard).getNextStartedActivity();
            return next == null || next.getComponent().getClassName().equals(NewConversationActivity_.class.getName()) ? next : null;
        }));
        ListView friends = picker.findViewById(com.drabenex.gamescommon.R.id.friend_list);
        // Returns the index of bob's row once the adapter has loaded it; rows that are not
        // FriendsListItem are passed over, and null keeps waitFor polling.
        int row = waitFor(() -> {
            ListAdapter rows = friends.getAdapter();
            for (int i = 0; i < rows.getCount(); i++) {
                if (rows.getItem(i) instanceof FriendsListItem && ((FriendsListItem) rows.getItem(i)).getFriend().getId() == bob.id) {
                    return i;
                }
            }
            return null;
        });
        // Clicks bob's row by position, passing no view and a zero id.
        friends.performItemClick(null, row, 0);

        // The first activity the picker starts after the click is taken as the chat.
        Activity chat = Screen.start(waitFor(() -> shadowOf(picker).getNextStartedActivity()));
        confirmSend(chat);
        // Compares the bytes served at bob's URL with those of the file behind the shared
        // media-store URI.
        assertServes(waitFor(bobInbox::poll), "com:drabenex:image", Files.readAllBytes(fileOf(app, shared).toPath()));
        bobClient.disconnect();
    }
}
