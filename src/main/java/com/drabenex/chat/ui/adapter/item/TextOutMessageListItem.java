/*
 * Outgoing text row. The constructor registers the fragment callbacks listener after base
 * construction. init inflates the outgoing layout, runs the base setup, then tints the bubble
 * spike and the bubble background with the primary colour.
 */
package com.drabenex.chat.ui.adapter.item;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.drabenex.chat.ui.IFragmentToListItemCallbacks;
import com.drabenex.chatxmpp.R;

public class TextOutMessageListItem extends BaseTextMessageListItem {

    public TextOutMessageListItem(Context context, IFragmentToListItemCallbacks listener) {
        super(context);
        addListener(listener);

    }

    @Override
    protected void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.list_item_text_out, this, true);
        super.init(context);
        // Runs last because it looks up the spike in the inflated layout and uses the base class's
        // mChatMessageText, which must already be set.
        configureIncomingTextMessage();
    }

    private void configureIncomingTextMessage() {

        ImageView img = ((ImageView) findViewById(R.id.chat_dialog_background_out_spike));
        img.setColorFilter(getResources().getColor(R.color.primary));
        // SRC_ATOP paints the colour only where the drawable is already opaque, so the bubble
        // keeps its shape.
        mChatMessageText.getBackground().setColorFilter(getResources().getColor(R.color.primary), PorterDuff.Mode.SRC_ATOP);
    }
}
