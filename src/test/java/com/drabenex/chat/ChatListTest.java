package com.drabenex.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Xml;
import android.widget.ListView;

import com.drabenex.apalabrados.testing.Screen;
import com.drabenex.apalabrados.ui.SplashActivity_;
import com.drabenex.apalabrados.ui.tabs.DashboardTabsActivity_;
import com.drabenex.chat.data.provider.xmpp.provider.UsersIQProvider;
import com.drabenex.chat.ui.ChatActivity_;
import com.drabenex.chatxmpp.R;
import com.drabenex.widget.slidingtab.SlidingTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.Arrays;
import java.util.List;

import stubs.server.GameStore;

@RunWith(RobolectricTestRunner.class)
public class ChatListTest extends ChatTestBase {

    // Bob wrote while ana was away: her chats tab lists him with one unread message (the row's and
    // the tab's badge), and tapping the row opens the conversation.
    @Test
    public void theChatsTabListsAnUnreadConversationAndOpensIt() throws Exception {
        long ana = signUpAna();
        bobWritesTo(ana, "hola ana").disconnect();
        Activity splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        ShadowLooper.idleMainLooper();
        ActivityController<DashboardTabsActivity_> dashboardScreen = Robolectric.buildActivity(DashboardTabsActivity_.class,
                shadowOf(splash).getNextStartedActivity()).setup();
        Activity dashboard = dashboardScreen.get();
        SlidingTabLayout tabs = dashboard.findViewById(com.drabenex.gamescommon.R.id.sliding_tabs);
        tabs.getTabStrip().getChildAt(1).performClick();

        List<String> list = waitFor(() -> Screen.read(dashboard).containsAll(Arrays.asList("[text] bob", "[text] hola ana"))
                ? Screen.read(dashboard) : null);
        assertTrue(list.toString(), list.contains("[text] 1"));
        assertEquals(1, ChatManager_.getInstance_(dashboard).getUnreadConversations()); // the tab's badge
        // A user whose picture is an ordinary web address keeps it as the photo (the list's
        // avatar); only a Facebook picture address stands for a Facebook id.
        XmlPullParser answer = Xml.newPullParser();
        answer.setInput(new StringReader("<userQuery xmlns='drabenex:iq:users'><user id='7'><picture>https://pics.example.com/users/7.jpg</picture></user></userQuery>"));
        answer.next();
        assertEquals("https://pics.example.com/users/7.jpg", new UsersIQProvider().parseIQ(answer).getContacts().get(0).getPhotoUrl());

        ListView conversations = dashboard.findViewById(R.id.main_list);
        conversations.performItemClick(null, 0, 0);
        Activity chat = Screen.start(waitFor(() -> {
            Intent next = shadowOf(dashboard).getNextStartedActivity();
            return next == null || next.getComponent().getClassName().equals(ChatActivity_.class.getName()) ? next : null;
        }));
        waitFor(() -> Screen.read(chat).stream().anyMatch(line -> line.endsWith("] hola ana")) ? true : null);

        // The row's long press offers to block bob; the dashboard is recreated (rotated) while the
        // confirmation shows, and accepting it still blocks him.
        conversations.getOnItemLongClickListener().onItemLongClick(conversations, null, 0, 0);
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        dashboardScreen.recreate();
        // The recreated dashboard shows its skins dialog again; the confirmation is the chats tab's.
        DialogFragment confirmation = waitFor(() -> (DialogFragment) dashboardScreen.get().getSupportFragmentManager()
                .findFragmentByTag("main_tag").getChildFragmentManager().findFragmentByTag("conversation_dialog_tag"));
        confirmation.getDialog().findViewById(R.id.accept_button).performClick();
        waitFor(() -> GameStore.of(server.state()).blockedBy(ana).contains(bob.id) ? true : null);
    }
}
