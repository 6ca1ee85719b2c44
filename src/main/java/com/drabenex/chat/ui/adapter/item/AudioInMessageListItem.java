/*
 * Incoming audio message row. It inflates the incoming layout into itself before the base init
 * runs, because the base init looks up its child views in that layout.
 */
package com.drabenex.chat.ui.adapter.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.drabenex.chatxmpp.R;

public class AudioInMessageListItem extends BaseAudioMessageListItem {
    public AudioInMessageListItem(Context context) {
        super(context);
    }

    public AudioInMessageListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.list_item_audio_in, this, true);
        super.init(context);
    }
}
