/*
 * Incoming text row: the constructor builds the view through the base class, then registers the
 * given fragment callbacks listener; init only inflates the incoming text layout before the base
 * setup.
 */
package com.drabenex.chat.ui.adapter.item;

import android.content.Context;
import android.view.LayoutInflater;

import com.drabenex.chat.ui.IFragmentToListItemCallbacks;
import com.drabenex.chatxmpp.R;

public class TextInMessageListItem extends BaseTextMessageListItem {

    public TextInMessageListItem(Context context,IFragmentToListItemCallbacks listener) {
        super(context);
        addListener(listener);

    }

    @Override
    protected void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.list_item_text_in, this, true);
        super.init(context);
    }
}
