/*
 * Drives the chat screen through a block-and-unblock round trip. It checks the result in three
 * places: the game server's block list, the local contacts manager's flag for bob, and which child
 * of the input bar's ViewFlipper is shown.
 */
package com.drabenex.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ViewFlipper;

import com.drabenex.chat.data.provider.ContactsManager;
import com.drabenex.chat.data.provider.ContactsManager_;
import com.drabenex.chatxmpp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.GameStore;

@RunWith(RobolectricTestRunner.class)
public class ChatBlockTest extends ChatTestBase {

    // Blocking from the chat's menu asks first, then blocks bob on the game server and swaps the
    // input bar for the blocked one; unblocking brings it back.
    @Test
    public void blockingFromTheChatMenuLocksTheInputBar() throws Exception {
        // Ana's id keys the server-side block list that is polled below.
        long ana = signUpAna();
        bobWritesTo(ana, "hola");
        awaitLastMessage("hola");
        Activity chat = openChatWithBob();
        ViewFlipper inputBar = chat.findViewById(R.id.input_bar_flipper);
        GameStore games = GameStore.of(server.state());
        ContactsManager contacts = ContactsManager_.getInstance_(chat);

        shadowOf(chat).clickMenuItem(R.id.action_block_unblock);
        accept();
        // Child 1 is the blocked bar. It is checked right after the dialog is accepted, before the
        // server side has been awaited.
        assertEquals(1, inputBar.getDisplayedChild());
        // The ternary turns false into null, the value waitFor keeps waiting on, so the test goes
        // on only once both server and contacts agree.
        waitFor(() -> games.blockedBy(ana).contains(bob.id) && contacts.getContact(bob.id).isBlocked() ? true : null);

        // Unlike blocking, unblocking accepts no confirmation here.
        shadowOf(chat).clickMenuItem(R.id.action_block_unblock);
        waitFor(() -> games.blockedBy(ana).isEmpty() && inputBar.getDisplayedChild() == 0 ? true : null);
    }
}
