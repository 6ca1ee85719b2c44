package com.drabenex.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

import com.drabenex.chat.data.provider.ContactsManager;
import com.drabenex.chat.data.provider.ContactsManager_;
import com.drabenex.chatxmpp.R;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.GameStore;

@RunWith(RobolectricTestRunner.class)
public class ChatFollowTest extends ChatTestBase {

    // Following from the chat's menu makes bob ana's friend on the game server and turns the item
    // into "unfollow"; unfollowing asks first, then drops him.
    @Test
    public void followingAndUnfollowingFromTheChatMenu() throws Exception {
        long ana = signUpAna();
        bobWritesTo(ana, "hola").disconnect();
        awaitLastMessage("hola");
        Activity chat = openChatWithBob();
        Toolbar toolbar = chat.findViewById(R.id.toolbar);
        GameStore games = GameStore.of(server.state());
        ContactsManager contacts = ContactsManager_.getInstance_(chat);

        shadowOf(chat).clickMenuItem(R.id.action_follow_unfollow);
        waitFor(() -> games.favoritesOf(ana).contains(bob.id) && contacts.getContact(bob.id).isFavourite()
                && chat.getString(R.string.unfollow).equals(toolbar.getMenu().getItem(0).getTitle().toString()) ? true : null);

        shadowOf(chat).clickMenuItem(R.id.action_follow_unfollow);
        accept();
        waitFor(() -> games.favoritesOf(ana).isEmpty() && !contacts.getContact(bob.id).isFavourite() ? true : null);

        // A contact stored from a user's data is found again under that user's id.
        UserDTO carl = new UserDTO(4242L);
        carl.setUsername("carl");
        contacts.addInfo(carl);
        assertEquals("carl", contacts.getContact(4242L).getDisplayName());
    }
}
