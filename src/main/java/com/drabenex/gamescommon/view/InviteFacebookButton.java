package com.drabenex.gamescommon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The "invite your Facebook friends" tile of the players grid; InviteFacebookButton_ fills it
 * with its layout.
 */
public class InviteFacebookButton extends FrameLayout {

    public InviteFacebookButton(Context context) {
        super(context);
    }

    public InviteFacebookButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InviteFacebookButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
