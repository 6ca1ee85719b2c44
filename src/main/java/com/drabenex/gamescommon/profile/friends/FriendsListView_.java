/*
 * Concrete FriendsListView used by the list. Its constructor fetches the three manager singletons.
 * build() runs onFinishInflate, which makes the notifier call onViewChanged, and onViewChanged
 * binds the avatar, follow, chat and play taps to the handlers in FriendsListView. The parent
 * constructor has already inflated the layout, so the child views exist when the bindings run.
 */
package com.drabenex.gamescommon.profile.friends;

import android.content.Context;
import android.view.View;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.findfriend.RecentlySearchedManager_;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.tools.social.facebook.FacebookManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FriendsListView_ extends FriendsListView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FriendsListView_(Context context) {
        super(context);
        init_();
    }

    public static FriendsListView build(Context context) {
        FriendsListView_ instance = new FriendsListView_(context);
        // The view is made in code, so without this call no tap listeners would be bound.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Ensures the tap listeners are bound only once per instance.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // While this view's notifier is current, the view registers itself as a listener on it and
        // the managers are fetched; afterwards the previously current notifier is restored.
        OnViewChangedNotifier onViewChangedNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mCredentialsManager = CredentialsManager_.getInstance_(getContext());
        mFacebookManager = FacebookManager_.getInstance_(getContext());
        mRecentlyManager = RecentlySearchedManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view = hasViews.internalFindViewById(R.id.friends_list_item_avatar);
        View view2 = hasViews.internalFindViewById(R.id.friends_list_item_follow);
        View view3 = hasViews.internalFindViewById(R.id.friends_list_item_chat_image);
        View view4 = hasViews.internalFindViewById(R.id.friends_list_item_play_image);


        // Each binding is skipped if the layout lacks that id.
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FriendsListView_.this.avatarClicked();
                }
            });
        }

        if (view2 != null) {
            view2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FriendsListView_.this.followCicked(view);
                }
            });
        }
        if (view3 != null) {
            view3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FriendsListView_.this.chatClicked(view);
                }
            });
            // Returning true consumes the long press, so the ordinary chat click does not also
            // fire.
            view3.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    FriendsListView_.this.chatLongClicked(v);
                    return true;
                }
            });
        }
        if (view4 != null) {
            view4.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FriendsListView_.this.playClicked(view);
                }
            });
            // The same applies to play: a long press shows the challenge hint without starting a
            // game.
            view4.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    FriendsListView_.this.playLongClicked(v);
                    return true;
                }
            });
        }
    }
}
