package com.drabenex.gamescommon.profile.friends;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * An empty container; its generated subclass fills it.
 */
public class FriendsListEmptyItemView extends LinearLayout {

    public FriendsListEmptyItemView(Context context) {
        super(context);
    }
}
