/*
 * Base for list rows with an options strip that slides in from and out to the right edge.
 * showOptions stores the click listener and animates the strip from its own width back to zero;
 * hideOptions does the reverse, drops the listener and clears the shared options manager.
 * Visibility changes are posted from the animation listeners, so the strip shows as it starts
 * sliding in and hides only after sliding out. Subclasses supply the strip through getOptions.
 */
package com.drabenex.gamescommon.menu.friends.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.drabenex.gamescommon.menu.friends.FriendsPanel;
import com.drabenex.gamescommon.menu.friends.FriendsPanelOptionsManager;

public abstract class FriendsPanelOptionsView extends RelativeLayout {

    protected FriendsPanel.OnFriendsPanelOptionClick mListener;
    protected FriendsPanelOptionsManager mFriendsPanelOptionsManager;

    public FriendsPanelOptionsView(Context context) {
        super(context);
    }

    public void showOptions(FriendsPanel.OnFriendsPanelOptionClick listener) {
        View view = getOptions();
        if(view != null) {
            // The start offset equals the strip's width, so it begins fully shifted right; a strip
            // with width 0 appears without sliding.
            TranslateAnimation anim = new TranslateAnimation(view.getWidth(), 0, 0, 0);
            anim.setDuration(300);
            anim.setAnimationListener(onShowOptionsListener);
            view.startAnimation(anim);
            // The listener is set only when there is a strip, so a null strip leaves any earlier
            // listener in place.
            mListener = listener;
        }
    }

    private Animation.AnimationListener onShowOptionsListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            post(new Runnable() {
                @Override
                public void run() {
                    View view = getOptions();
                    if (view != null) {
                        view.setVisibility(VISIBLE);
                    }
                }
            });
        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    public boolean areOptionsVisible() {
        View view = getOptions();
        return (view != null) && (getOptions().getVisibility() == VISIBLE);
    }

    public void hideOptions() {
        View view = getOptions();
        if(view != null) {
            TranslateAnimation anim = new TranslateAnimation(0, view.getWidth(), 0, 0);
            anim.setDuration(300);
            anim.setAnimationListener(onHideOptionsListener);
            view.startAnimation(anim);
            // With the listener gone, the user row's chat and play buttons do nothing while the
            // strip slides away.
            mListener = null;
            mFriendsPanelOptionsManager.clear();
        }
    }

    private Animation.AnimationListener onHideOptionsListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            post(new Runnable() {
                @Override
                public void run() {
                    View view = getOptions();
                    if(view != null) {
                        view.setVisibility(INVISIBLE);
                    }
                }
            });
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    protected abstract View getOptions();
}
