/*
 * One row of the friends list. It shows a user's avatar and name, an optional username, a switcher
 * holding follow or invite actions, and chat and play icons. populateView must run before any tap
 * handler, because every handler acts on the user it stores. Most handlers first record that user
 * as a recent search and then forward to the fragment callbacks or the row Callback. Long presses
 * on chat and play show a single hint popup, which closes when another hint opens, when the view
 * detaches, or when back is pressed.
 */
package com.drabenex.gamescommon.profile.friends;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.findfriend.FriendsListFragment;
import com.drabenex.gamescommon.findfriend.RecentlySearchedManager;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.view.AvatarView;
import com.drabenex.tools.social.facebook.FacebookManager;
import com.drabenex.utils.Utils;
import com.drabenex.widget.HintButtonView;

import java.util.Locale;

public class FriendsListView extends LinearLayout {

    protected TextView name;
    protected TextView username;
    protected ViewSwitcher actions;
    protected TextView followText;
    protected ImageView mChatImage;
    protected ImageView mPlayImage;

    protected AvatarView avatar;

    /**
     * At most one hint popup is held; the reference is cleared when the hint is dismissed on
     * detach or on back.
     */
    private HintButtonView mPopupHint;

    private FriendsListFragment.Callbacks mCallbacks;

    private UserDTO friend;

    private FriendsListItem.Callback friendListener;

    /**
     * These are not assigned in this class; FriendsListView_ fills them in its init_, which runs
     * after this constructor.
     */
    protected CredentialsManager mCredentialsManager;
    protected FacebookManager mFacebookManager;
    protected RecentlySearchedManager mRecentlyManager;

    public FriendsListView(Context context) {
        super(context);

        init();
    }

    private void init() {
        inflate(getContext(), R.layout.friends_list_item_layout, this);
        avatar = (AvatarView) findViewById(R.id.friends_list_item_avatar);
        name = (TextView) findViewById(R.id.friends_list_item_tittle);
        username = (TextView) findViewById(R.id.friends_list_item_subtittle);
        actions = (ViewSwitcher) findViewById(R.id.friends_list_item_actions_switcher);
        followText = (TextView) findViewById(R.id.friends_list_item_follow);
        mChatImage = (ImageView) findViewById(R.id.friends_list_item_chat_image);
        mPlayImage = (ImageView) findViewById(R.id.friends_list_item_play_image);
    }

    public void setListener(FriendsListFragment.Callbacks mCallbacks) {
        this.mCallbacks = mCallbacks;
    }

    public void setFriendListener(FriendsListItem.Callback listener) {
        this.friendListener = listener;
    }

    /**
     * Rows are recycled, so each call resets the shown state instead of relying on what a previous
     * user left.
     */
    public void populateView(UserDTO friend, boolean showActions, boolean showInvite, boolean showChat) {

        this.friend = friend;

        avatar.displayIconImage(friend);

        name.setText(friend.getName());

        mChatImage.setVisibility(showChat ? View.VISIBLE : View.GONE);

        // The subtitle shows only when the user has a Facebook name, a Facebook id, fb_show_name
        // set and a non-empty visible username. For example, with a name and id set but
        // fb_show_name false, the subtitle is GONE.
        if (TextUtils.isEmpty(friend.getFacebook_name()) || !friend.getFb_show_name() || TextUtils.isEmpty(friend.getFacebook_id())) {
            username.setVisibility(View.GONE);
        } else {
            username.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(friend.getVisibleUsername())) {
                username.setText(friend.getVisibleUsername());
                username.setVisibility(View.VISIBLE);
            } else {
                username.setVisibility(View.GONE);
            }
        }

        // The switcher is hidden first so a recycled row does not keep the previous user's
        // buttons; the two blocks below may show it again.
        actions.setVisibility(View.GONE);

        // This block applies only to non-app users and the next only to app users, so at most one
        // of them runs.
        if (showInvite && !friend.getIs_app_user()) {

            actions.setVisibility(View.VISIBLE);
            actions.setDisplayedChild(0);

            switch (friend.getInvitationStatus()) {
                case NOT_INVITED:
                case INVITING:
                    followText.setEnabled(true);
                    // Uppercasing uses US locale rules, so the label does not depend on the device
                    // language's casing.
                    followText.setText(getContext().getString(R.string.invite).toUpperCase(Locale.US));
                    break;
                case INVITED:
                    followText.setText(getContext().getString(R.string.invited).toUpperCase(Locale.US));
                    // An INVITED user's button is disabled, which matches followCicked skipping
                    // onInvite for that status.
                    followText.setEnabled(false);
                    break;
            }

        }

        if (showActions && friend.getIs_app_user()) {

            actions.setVisibility(View.VISIBLE);

            if (friend.isFavorite()) {
                // Child 1 is shown for favourites; child 0 holds the follow or invite text.
                actions.setDisplayedChild(1);
            } else {
                // The text is enabled again because a recycled row may have had it disabled for an
                // invited user.
                actions.setDisplayedChild(0);
                followText.setEnabled(true);
                followText.setText(getContext().getString(R.string.follow).toUpperCase(Locale.US));
            }

        }
    }

    void avatarClicked() {
        mRecentlyManager.addNewSearch(friend);
        mCallbacks.onFriendSelected(friend);
    }

    /**
     * App users go to onAddNewFriend. Other users go to onInvite unless they are already INVITED,
     * in which case only the recent search is recorded.
     */
    void followCicked(View view) {
        mRecentlyManager.addNewSearch(friend);

        if (friend.getIs_app_user()) {
            friendListener.onAddNewFriend(friend);
        } else {
            if (friend.getInvitationStatus() != UserDTO.InvitationStatus.INVITED) {
                friendListener.onInvite(friend);
            }
        }
    }

    void chatClicked(View view) {
        mRecentlyManager.addNewSearch(friend);
        mCallbacks.onChat(friend);

    }

    /**
     * Any open hint is stopped before a new one is made, so only one popup shows. The anchor
     * lookup returns the pressed view itself when that view is the chat image.
     */
    void chatLongClicked(View view) {
        if (mPopupHint != null) mPopupHint.onStop();
        mPopupHint = new HintButtonView(getContext());
        mPopupHint.setHintText(getResources().getString(R.string.send_message));
        mPopupHint.showAsDropDown(view.findViewById(R.id.friends_list_item_chat_image));
    }

    void playClicked(View view) {
        mRecentlyManager.addNewSearch(friend);
        // The soft keyboard is hidden, using this view's window token, before the play callback
        // runs.
        Utils.hideKeyboardFromWindow(getContext(), getApplicationWindowToken());

        mCallbacks.onPlay(friend);
    }

    void playLongClicked(View view) {
        if (mPopupHint != null) mPopupHint.onStop();
        mPopupHint = new HintButtonView(getContext());
        mPopupHint.setHintText(getResources().getString(R.string.challenge));
        mPopupHint.showAsDropDown(view.findViewById(R.id.friends_list_item_play_image));

    }

    @Override
    protected void onDetachedFromWindow() {
        // Closes the hint so the popup does not stay on screen after the row leaves the window.
        if (mPopupHint != null) {
            mPopupHint.onStop();
            mPopupHint = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent keyEvent) {
        // back key closes the popup hint
        if (keyCode == KeyEvent.KEYCODE_BACK && mPopupHint != null) {
            // The back key is consumed here only when it closes an open hint.
            mPopupHint.onStop();
            // Clearing the reference lets later back presses fall through to the default handling.
            mPopupHint = null;

            return true;
        }

        return super.onKeyPreIme(keyCode, keyEvent);
    }
}
