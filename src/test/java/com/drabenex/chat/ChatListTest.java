package com.drabenex.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.drabenex.apalabrados.testing.Screen;
import com.drabenex.apalabrados.ui.SplashActivity_;
import com.drabenex.chat.ui.ChatActivity_;
import com.drabenex.chatxmpp.R;
import com.drabenex.widget.slidingtab.SlidingTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatListTest extends ChatTestBase {

    // Bob wrote while ana was away: her chats tab lists him with one unread message (the row's and
    // the tab's badge), and tapping the row opens the conversation.
    @Test
    public void theChatsTabListsAnUnreadConversationAndOpensIt() throws Exception {
        long ana = signUpAna();
        bobWritesTo(ana, "hola ana").disconnect();
        Activity dashboard = Screen.follow(Robolectric.buildActivity(SplashActivity_.class).setup().get(), 1);
        SlidingTabLayout tabs = dashboard.findViewById(com.drabenex.gamescommon.R.id.sliding_tabs);
        tabs.getTabStrip().getChildAt(1).performClick();

        List<String> list = waitFor(() -> Screen.read(dashboard).containsAll(Arrays.asList("[text] bob", "[text] hola ana"))
                ? Screen.read(dashboard) : null);
        assertTrue(list.toString(), list.contains("[text] 1"));
        assertEquals(1, ChatManager_.getInstance_(dashboard).getUnreadConversations()); // the tab's badge

        ListView conversations = dashboard.findViewById(R.id.main_list);
        conversations.performItemClick(null, 0, 0);
        Activity chat = Screen.start(waitFor(() -> {
            Intent next = shadowOf(dashboard).getNextStartedActivity();
            return next == null || next.getComponent().getClassName().equals(ChatActivity_.class.getName()) ? next : null;
        }));
        waitFor(() -> Screen.read(chat).stream().anyMatch(line -> line.endsWith("] hola ana")) ? true : null);
    }
}
