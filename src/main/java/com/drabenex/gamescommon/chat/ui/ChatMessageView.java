/*
 * A chat bubble view. The constructor picks the user or opponent bubble layout by isUserMessage,
 * inflates that layout into itself and sets the text of its message TextView.
 */
package com.drabenex.gamescommon.chat.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenex.gamescommon.R;

public class ChatMessageView extends RelativeLayout {

	public ChatMessageView(final Context context, final String message, final boolean isUserMessage) {
		super(context);
		int layout = 0;
		if (isUserMessage) {
			layout = R.layout.chat_user_bubble;
		} else {
			layout = R.layout.chat_opponent_bubble;
		}
		init(message, layout);
	}

	public void init(final String message, final int layout) {
		LayoutInflater.from(getContext()).inflate(layout, this, true);

		// Both bubble layouts must contain a TextView with the id message.
		TextView msg = (TextView) findViewById(R.id.message);
		msg.setText(message);
	}

}
