package com.drabenex.gamescommon.profile.friends;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * An empty container; its generated subclass fills it.
 */
public class FriendsListSearchMoreView extends LinearLayout {

    public FriendsListSearchMoreView(Context context) {
        super(context);
    }
}
