/*
 * A plain frame layout whose only setup is the darkest gray-blue color as its background.
 */
package com.drabenex.gamescommon.menu.friends.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.drabenex.gamescommon.R;

public class FriendsPanelLoadingView extends FrameLayout {

    public FriendsPanelLoadingView(Context context) {
        super(context);
        setBackgroundResource(R.color.grayBlue_darkest);
    }
}
