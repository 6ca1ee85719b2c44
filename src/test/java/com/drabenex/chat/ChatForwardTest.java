package com.drabenex.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.drabenex.apalabrados.testing.Screen;
import com.drabenex.chat.ui.adapter.item.TextInMessageListItem;
import com.drabenex.chatxmpp.R;
import com.drabenex.gamescommon.profile.friends.FriendsListItem;

import androidx.test.platform.app.InstrumentationRegistry;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;

import stubs.server.GameStore;
import stubs.server.ServerState;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp") // wide enough for the selection bar's forward button
public class ChatForwardTest extends ChatTestBase {

    // Ana forwards bob's message: the friend picker lists her friend carol, she picks her and
    // confirms, and carol gets the text in a new conversation.
    @Test
    public void aMessageIsForwardedToAFriendPickedInTheList() throws Exception {
        // A phone's screen is in touch mode, where no view takes the first focus: out of it the
        // picker's search field would, and switch the list to the recent searches.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        long ana = signUpAna();
        ServerState.User carol = server.state().createUser();
        carol.username = "carol";
        GameStore.of(server.state()).favoritesOf(ana).add(carol.id);
        XMPPTCPConnection carolClient = connect(carol.id, server.state().openSession(carol, "carols-phone").token);
        BlockingQueue<Message> carolInbox = inbox(carolClient);
        bobWritesTo(ana, "pasalo").disconnect();
        awaitLastMessage("pasalo");
        Activity chat = openChatWithBob();

        waitFor(() -> find(chat.getWindow().getDecorView(), TextInMessageListItem.class)).performLongClick();
        waitFor(() -> actionItem(chat.getWindow().getDecorView(), R.id.cab_action_forward)).performClick();
        Activity picker = Screen.start(waitFor(() -> shadowOf(chat).getNextStartedActivity()));
        chatScreen.pause().stop().destroy(); // the forwarding chat finished itself; the system ends it
        ListView friends = picker.findViewById(com.drabenex.gamescommon.R.id.friend_list);
        int row = waitFor(() -> {
            ListAdapter rows = friends.getAdapter();
            for (int i = 0; i < rows.getCount(); i++) {
                if (rows.getItem(i) instanceof FriendsListItem && ((FriendsListItem) rows.getItem(i)).getFriend().getId() == carol.id) {
                    return i;
                }
            }
            return null;
        });
        friends.performItemClick(null, row, 0);
        accept();

        Screen.start(waitFor(() -> shadowOf(picker).getNextStartedActivity()));
        assertEquals("pasalo", waitFor(carolInbox::poll).getBody());
        carolClient.disconnect();
    }
}
