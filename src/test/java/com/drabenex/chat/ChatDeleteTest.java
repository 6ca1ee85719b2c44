package com.drabenex.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.view.menu.ActionMenuItemView;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.apalabrados.testing.Screen;
import com.drabenex.chat.data.provider.ConversationsManager_;
import com.drabenex.chat.ui.adapter.item.TextInMessageListItem;
import com.drabenex.chatxmpp.R;

import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.LinkedBlockingQueue;

@RunWith(RobolectricTestRunner.class)
public class ChatDeleteTest extends ChatTestBase {

    // Ana deletes bob's message (the stand-in tells bob) and then the whole conversation, which
    // closes the chat.
    @Test
    public void aMessageAndThenTheConversationAreDeleted() throws Exception {
        long ana = signUpAna();
        XMPPTCPConnection bobClient = bobWritesTo(ana, "borrame");
        LinkedBlockingQueue<Message> bobEvents = new LinkedBlockingQueue<Message>();
        bobClient.addPacketListener(packet -> bobEvents.add((Message) packet), new MessageTypeFilter(Message.Type.normal));
        awaitLastMessage("borrame");
        Activity chat = openChatWithBob();

        waitFor(() -> find(chat.getWindow().getDecorView(), TextInMessageListItem.class)).performLongClick();
        waitFor(() -> actionItem(chat.getWindow().getDecorView(), R.id.cab_action_delete)).performClick();
        accept();
        waitFor(() -> Screen.read(chat).stream().noneMatch(line -> line.endsWith("] borrame")) ? true : null);
        waitFor(() -> bobEvents.stream().anyMatch(event -> event.getExtension("event", "com:drabenex:event") != null) ? true : null);

        shadowOf(chat).clickMenuItem(R.id.action_delete_chat);
        accept();
        waitFor(() -> chat.isFinishing() ? true : null);
        assertTrue(ConversationsManager_.getInstance_(RuntimeEnvironment.getApplication()).getAllConversations().isEmpty());
        bobClient.disconnect();
    }

    private static View actionItem(View view, int id) {
        if (view instanceof ActionMenuItemView && ((ActionMenuItemView) view).getItemData().getItemId() == id) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = actionItem(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
