/*
 * Shows how many unread messages follow in the chat list. init inflates the marker layout and
 * caches its label. showItem reads the total from the marker entry and fills the label with the
 * matching plural string. Unlike the date separator, showItem does not call the base showItem.
 */
package com.drabenex.chat.ui.adapter.item;

import android.content.Context;
import android.view.LayoutInflater;

import com.drabenex.chat.data.ChatMessage;
import com.drabenex.chat.data.ChatMessageNewMessagesMarker;
import com.drabenex.chatxmpp.R;
import com.drabenex.tools.widget.CustomFontTextView;

public class NewMessagesMarkerListItem extends BaseMessageListItem {

    private CustomFontTextView mLabel;

    public NewMessagesMarkerListItem(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        LayoutInflater.from(context).inflate(
                R.layout.list_item_new_messages_marker, this, true
        );

        mLabel = (CustomFontTextView) findViewById(R.id.x_unread_messages);

        super.init(context);
    }

    @Override
    public void showItem(ChatMessage item) {
        // The cast accepts only marker entries; any other ChatMessage passed in throws
        // ClassCastException.
        ChatMessageNewMessagesMarker marker = (ChatMessageNewMessagesMarker) item;
        // The count goes in twice: once to pick the plural form, once as the format argument, so 1
        // picks the singular string and 5 the plural with 5 inserted.
        mLabel.setText(getContext().getResources().getQuantityString(
                R.plurals.x_unread_messages, marker.getTotalNewMessages(), marker.getTotalNewMessages()
        ));
    }

}
