/*
 * Incoming image row: it inflates the incoming image layout into itself and leaves everything else
 * to the shared image base class setup.
 */
package com.drabenex.chat.ui.adapter.item;

import android.content.Context;
import android.view.LayoutInflater;

import com.drabenex.chatxmpp.R;

public class ImageInMessageListItem extends BaseImageMessageListItem {

    public ImageInMessageListItem(Context context) {
		super(context);
	}

	@Override
	protected void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.list_item_image_in,
				this, true);
		super.init(context);
	}
}
