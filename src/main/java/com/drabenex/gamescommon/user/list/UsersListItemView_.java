/*
 * Subclass that wires the row's child views to the UsersListItemView handlers through
 * AndroidAnnotations. During construction, init_ makes this row's notifier current, registers the
 * row as its listener and then restores the previous notifier. The first onFinishInflate call
 * makes the notifier call onViewChanged. onViewChanged finds the avatar, follow, chat and play
 * views by id and attaches click and long-click listeners to them.
 */
package com.drabenex.gamescommon.user.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.drabenex.gamescommon.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UsersListItemView_
    extends UsersListItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * alreadyInflated_ makes the listeners bind only on the first onFinishInflate, so a repeated
     * call does not bind them again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public UsersListItemView_(Context context) {
        super(context);
        init_();
    }

    public UsersListItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public UsersListItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * registerOnViewChangedListener adds to whichever notifier is currently set, so this row's
     * notifier is swapped in first. Restoring the previous notifier afterwards leaves the notifier
     * that was current before construction in place.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Gives onViewChanged a way to look up child views by id through HasViews.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout has no view with that id, so each binding below is
        // guarded by its own null check.
        View view_chat = hasViews.internalFindViewById(R.id.friends_list_item_chat_image);
        final View view_follow = hasViews.internalFindViewById(R.id.friends_list_item_follow);
        final View view_avatar = hasViews.internalFindViewById(R.id.friends_list_item_avatar);
        View view_play = hasViews.internalFindViewById(R.id.friends_list_item_play_image);
        if (view_avatar != null) {
            view_avatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    UsersListItemView_.this.avatarClicked();
                }
            });
        }
        if (view_follow != null) {
            view_follow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The handler receives the follow view itself. The chat and play long-press
                    // handlers instead use the view they receive to anchor their hint popup.
                    UsersListItemView_.this.followClicked(view);
                }
            });
        }
        if (view_chat != null) {
            view_chat.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    UsersListItemView_.this.chatClicked(view);
                }
            });
            // The long-click listeners return true, so after a hint is shown the icon's click
            // handler does not also run.
            view_chat.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    UsersListItemView_.this.chatLongClicked(view);
                    return true;
                }
            });
        }
        if (view_play != null) {
            view_play.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    UsersListItemView_.this.playClicked(view);
                }
            });
            view_play.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    UsersListItemView_.this.playLongClicked(view);
                    return true;
                }
            });
        }
    }

}
