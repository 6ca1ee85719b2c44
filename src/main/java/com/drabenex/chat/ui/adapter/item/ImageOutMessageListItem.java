/*
 * Outgoing image row: init inflates the outgoing image layout into this view and then hands over
 * to the shared image base class setup.
 */
package com.drabenex.chat.ui.adapter.item;

import android.content.Context;
import android.view.LayoutInflater;

import com.drabenex.chatxmpp.R;

public class ImageOutMessageListItem extends BaseImageMessageListItem {

    public ImageOutMessageListItem(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        LayoutInflater.from(context).inflate(
                R.layout.list_item_image_out, this, true
        );
        super.init(context);
    }
}
