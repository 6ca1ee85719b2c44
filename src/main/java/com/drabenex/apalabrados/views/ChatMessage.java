/*
 * Chat bubble view: the constructor picks one of two layouts by whether the message is the
 * player's own, inflates it into itself and writes the text into its message field.
 */
package com.drabenex.apalabrados.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenex.apalabrados.R;

public class ChatMessage extends RelativeLayout {

	public ChatMessage(Context context, String message, boolean isOwnMessage) {
		super(context);
		int rid;
		if (isOwnMessage) {
			rid = R.layout.chat_player_message;
		} else {
			rid = R.layout.chat_opponent_message;
		}
		init(message, rid);
	}

	public void init(String message, int rid) {
		LayoutInflater.from(getContext()).inflate(rid, this, true);

		TextView msg = (TextView) findViewById(R.id.message);
		msg.setText(message);
	}
}
