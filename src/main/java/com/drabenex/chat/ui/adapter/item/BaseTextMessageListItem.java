/*
 * Shows a text message row by replacing emoticon codes with images and turning URLs into clickable
 * links. Touches on those links go to the callbacks given through addListener.
 */
package com.drabenex.chat.ui.adapter.item;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;

import com.drabenex.chat.URLFinder;
import com.drabenex.chat.data.ChatMessage;
import com.drabenex.chat.ui.CustomLinkableFontTextView;
import com.drabenex.chat.ui.IFragmentToListItemCallbacks;
import com.drabenex.chat.ui.LinkTouchMovementMethod;
import com.drabenex.chatxmpp.R;
import com.drabenex.gamescommon.chat.ui.Emoticons;

public class BaseTextMessageListItem extends BaseMessageListItem {

    protected CustomLinkableFontTextView mChatMessageText;
    protected IFragmentToListItemCallbacks fragmentToListItemCallbacks;

    public BaseTextMessageListItem(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mChatMessageText = (CustomLinkableFontTextView) findViewById(R.id.chat_message_text);
    }

    @Override
    public void showItem(ChatMessage item) {
        super.showItem(item);

        Spannable textSmiled = Emoticons.getSmiledText(getContext(), item.getTextMessage());
        // Emoticons are applied first, and the URL spans are then added on top of that
        // already-styled text.
        mChatMessageText.setText(URLFinder.getUrlFromText(getContext(), textSmiled));
        mChatMessageText.setHighlightColor(Color.TRANSPARENT);
        mChatMessageText
                .setMovementMethod(new LinkTouchMovementMethod(fragmentToListItemCallbacks));
    }


    public void addListener(IFragmentToListItemCallbacks listener) {
        this.fragmentToListItemCallbacks = listener;
    }

    /**
     * Reports no focusable children so that the list row itself still receives clicks, even with a
     * link-aware text view inside it.
     */
    @Override
    public boolean hasFocusable() {
        return false;
    }
}
