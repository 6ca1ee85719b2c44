/*
 * A row with no data of its own: init only inflates the has-more layout into this view and then
 * runs the base class setup.
 */
package com.drabenex.chat.ui.adapter.item;

import android.content.Context;
import android.view.LayoutInflater;

import com.drabenex.chatxmpp.R;

public class HasMoreListItem extends BaseMessageListItem {

    public HasMoreListItem(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        LayoutInflater.from(context).inflate(
                R.layout.list_item_has_more, this, true
        );
        super.init(context);
    }

}
