/*
 * Inflates a layout holding one text view and shows a message there, given either as a string or
 * as a string resource id.
 */
package com.drabenex.gamescommon.menu.friends.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drabenex.gamescommon.R;

public class FriendsPanelMessageView extends FrameLayout {

    protected TextView message;

    public FriendsPanelMessageView(Context context) {
        super(context);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.friends_panel_message_view, this);
        // The lookup searches the layout just inflated into this frame, so it must follow the
        // inflate call.
        message = (TextView) findViewById(R.id.message);
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    public void setMessage(int textResourceId) {
        message.setText(textResourceId);
    }
}
