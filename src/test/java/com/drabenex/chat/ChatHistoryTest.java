/*
 * Checks paging of older chat history. Bob sends m1 through m21, and the chat first shows m21 but
 * not m1. Clicking the list's "more" row then brings m1 in. A helper scans the chat adapter's
 * items for an exact text match.
 */
package com.drabenex.chat;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.drabenex.chat.ui.adapter.ChatAdapter;
import com.drabenex.chat.ui.adapter.item.HasMoreListItem;
import com.drabenex.chatxmpp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatHistoryTest extends ChatTestBase {

    // The stand-in syncs the newest 20 of bob's 21 messages and marks the rest; tapping the "more"
    // row at the top fetches the oldest from the server's history.
    @Test
    public void theMoreRowLoadsOlderMessagesFromTheServer() throws Exception {
        long ana = signUpAna();
        // Twenty-one messages are one more than the twenty synced first, so only m1 is left on the
        // server.
        String[] texts = new String[21];
        for (int i = 0; i < texts.length; i++) {
            // Texts run m1 to m21, oldest first, so m21 is the last to arrive.
            texts[i] = "m" + (i + 1);
        }
        bobWritesTo(ana, texts).disconnect();
        awaitLastMessage("m21");
        Activity chat = openChatWithBob();
        RecyclerView messages = chat.findViewById(R.id.message_list);
        ChatAdapter adapter = (ChatAdapter) messages.getAdapter();
        waitFor(() -> text(adapter, "m21") && !text(adapter, "m1") ? true : null);

        waitFor(() -> {
            // The list is scrolled again on every poll because only rows on screen have views for
            // find to locate.
            messages.scrollToPosition(0); // the row tops the list
            return find(messages, HasMoreListItem.class);
        }).performClick();
        waitFor(() -> text(adapter, "m1") ? true : null);
    }

    /**
     * Scans every adapter item, including those off screen. Calling equals on the argument means
     * an item without text cannot throw.
     */
    private static boolean text(ChatAdapter adapter, String text) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (text.equals(adapter.getItem(i).getTextMessage())) {
                return true;
            }
        }
        return false;
    }
}
