/*
 * Outgoing audio message row. It inflates the outgoing layout into itself, runs the base init to
 * bind the shared player views, then tints the bubble and its spike with the primary colour.
 */
package com.drabenex.chat.ui.adapter.item;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.drabenex.chatxmpp.R;

public class AudioOutMessageListItem extends BaseAudioMessageListItem {
    public AudioOutMessageListItem(Context context) {
        super(context);
    }

    public AudioOutMessageListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.list_item_audio_out, this, true);
        super.init(context);
        configureBackground();
    }

    /**
     * This needs the inflated layout, since it looks up views by id. SRC_ATOP keeps the drawable's
     * shape and transparency and replaces only its colour.
     */
    private void configureBackground() {
        ImageView spike = (ImageView) findViewById(R.id.chat_dialog_background_out_spike);
        spike.setColorFilter(getResources().getColor(R.color.primary));

        View layout = findViewById(R.id.chat_audio_background);
        Drawable drawable = layout.getBackground();
        drawable.setColorFilter(getResources().getColor(R.color.primary), PorterDuff.Mode.SRC_ATOP);
    }
}
