package com.drabenex.gamescommon.profile.friends;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * An empty container; its generated subclass fills it.
 */
public class FriendsListLoadingView extends LinearLayout {

    public FriendsListLoadingView(Context context) {
        super(context);
    }
}
