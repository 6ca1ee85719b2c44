/*
 * Plain LinearLayout that serves as the base of the not-found list message.
 */
package com.drabenex.gamescommon.profile.friends;

import android.content.Context;
import android.widget.LinearLayout;

public class FriendsListNotFoundView extends LinearLayout {

    public FriendsListNotFoundView(Context context) {
        super(context);
    }
}
