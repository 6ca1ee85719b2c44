/*
 * Row view for one user in a friends list. It inflates the row layout, fills the avatar, name and
 * an optional subtitle from a UserDTO, and turns taps into calls on a Callback. setUser stores the
 * user that every handler later passes to the callback, so it and setCallback should run before
 * the row can be tapped. Taps on the avatar, follow text, chat and play icons reach the
 * package-private handlers through the generated subclass. Long presses on chat and play show a
 * hint popup, and the row keeps at most one open at a time.
 */
package com.drabenex.gamescommon.user.list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.view.AvatarView;
import com.drabenex.utils.Utils;
import com.drabenex.widget.HintButtonView;

public class UsersListItemView extends LinearLayout {

    protected AvatarView avatar;
    protected TextView name;
    protected TextView username;
    protected ViewSwitcher actions;
    protected TextView followText;
    protected ImageView mChatImage;
    protected ImageView mPlayImage;
    /**
     * The hint popup currently shown from the chat or play icon, or null. It is kept so it can be
     * stopped when it is replaced, when Back is pressed or when the row is detached.
     */
    private HintButtonView mPopupHint;

    private Callback mCallback;
    /**
     * Set by setUser and read by every handler at click time, not captured, so calling setUser
     * again points all handlers at the new user.
     */
    private UserDTO mUser;

    public UsersListItemView(Context context) {
        super(context);
        initViews();
    }

    public UsersListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public UsersListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.friends_list_item_layout, this);
        avatar = (AvatarView) findViewById(R.id.friends_list_item_avatar);
        name = (TextView) findViewById(R.id.friends_list_item_tittle);
        username = (TextView) findViewById(R.id.friends_list_item_subtittle);
        actions = (ViewSwitcher) findViewById(R.id.friends_list_item_actions_switcher);
        followText = (TextView) findViewById(R.id.friends_list_item_follow);
        mChatImage = (ImageView) findViewById(R.id.friends_list_item_chat_image);
        mPlayImage = (ImageView) findViewById(R.id.friends_list_item_play_image);
    }

    /**
     * A tap on the whole row and a long press both forward to the callback, and passing null
     * removes both listeners. The long-press listener returns true, so a long press does not also
     * fire the tap.
     */
    public void setCallback(final Callback callback){
        mCallback = callback;
        if(mCallback != null) {
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.onFriendSelected(mUser);
                }
            });
            setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mCallback.onLongClick(mUser, UsersListItemView.this);
                    return true;
                }
            });
        }else{
            setOnClickListener(null);
            setOnLongClickListener(null);
        }
    }

    /**
     * Shows the user in the row and keeps it for the tap handlers.
     */
    public void setUser(UserDTO user) {
        // Stored first because the click handlers read mUser when they run.
        mUser = user;
        setAvatarImage(user);
        setNameText(user);
        setUsername(user);
    }

    private void setAvatarImage(UserDTO user) {
        avatar.displayIconImage(user);
    }

    private void setNameText(UserDTO user) {
        name.setText(user.getName());
    }

    /**
     * Tints the icon with the primary color using SRC_ATOP, which keeps the drawable's
     * transparency and replaces its colors. The ImageView must already have a drawable.
     */
    private void setIconPrimaryColorFilterAtop(ImageView iconView) {
        iconView.getDrawable().setColorFilter(getResources().getColor(R.color.primary), PorterDuff.Mode.SRC_ATOP);
    }

    private boolean isAppUser(UserDTO user) {
        return user.getIs_app_user();
    }

    /**
     * The subtitle shows only when the Facebook name and id are non-empty, fb_show_name is true
     * and getVisibleUsername is non-empty. In every other case it is set to GONE, so it takes no
     * space. For example, when fb_show_name is false the subtitle is hidden whatever the visible
     * username is.
     */
    private void setUsername(UserDTO user) {
        if(!TextUtils.isEmpty(user.getFacebook_name()) && user.getFb_show_name() && !TextUtils.isEmpty(user.getFacebook_id())){
            username.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(user.getVisibleUsername())) {
                username.setText(user.getVisibleUsername());
                username.setVisibility(View.VISIBLE);
            } else {
                username.setVisibility(View.GONE);
            }
        }else{
            username.setVisibility(View.GONE);
        }
    }

    /**
     * These handlers are attached to the child views by UsersListItemView_.onViewChanged. Each one
     * does nothing when no callback is set.
     */
    void avatarClicked() {
        if (mCallback != null) {
            mCallback.onAvatarClicked(mUser);
        }
    }

    /**
     * For an app user the tap calls onAddNewFriend. For anyone else it calls onInvite, unless the
     * status is already INVITED, in which case the tap is ignored. mUser must have been set by
     * setUser first.
     */
    void followClicked(final View view) {

        if (isAppUser(mUser) && mCallback != null) {
            mCallback.onAddNewFriend(mUser);

        } else if (mUser.getInvitationStatus() != UserDTO.InvitationStatus.INVITED && mCallback != null) {
            mCallback.onInvite(mUser);
        }
    }

    void chatClicked(final View view) {
        if (mCallback != null) mCallback.onChat(mUser);
    }

    /**
     * Any open hint is stopped before a new one replaces it. Because View.findViewById also
     * matches the view's own id, the hint anchors to the tapped chat icon itself.
     */
    void chatLongClicked(final View view) {
        if (mPopupHint != null) mPopupHint.onStop();
        mPopupHint = new HintButtonView(getContext());
        mPopupHint.setHintText(getResources().getString(R.string.send_message));
        mPopupHint.showAsDropDown(view.findViewById(R.id.friends_list_item_chat_image));
    }

    void playClicked(final View view) {
        // The keyboard is hidden even when no callback is set, because this runs before the null
        // check.
        Utils.hideKeyboardFromWindow(getContext(), getApplicationWindowToken());
        if (mCallback != null) mCallback.onPlay(mUser);
    }

    void playLongClicked(final View view) {
        if (mPopupHint != null) mPopupHint.onStop();
        mPopupHint = new HintButtonView(getContext());
        mPopupHint.setHintText(getResources().getString(R.string.challenge));
        mPopupHint.showAsDropDown(view.findViewById(R.id.friends_list_item_play_image));
    }

    /**
     * Closes the hint so the popup does not stay on screen after the row has left the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        if(mPopupHint!=null){
            mPopupHint.onStop();
            mPopupHint = null;
        }

        super.onDetachedFromWindow();
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Back is consumed here only when it closes an open popup.
        if(keyCode == KeyEvent.KEYCODE_BACK && mPopupHint!=null){
            mPopupHint.onStop();
            mPopupHint = null;
            return true;
        }

        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Receives the row's user actions. Each method gets the user from the latest setUser call,
     * which is null if setUser has never been called.
     */
    public interface Callback {
        void onFriendSelected(UserDTO friend);
        void onInvite(UserDTO friend);
        void onChat(UserDTO friend);
        void onPlay(UserDTO friend);
        void onAvatarClicked(UserDTO friend);
        void onLongClick(UserDTO user, View v);
        void onAddNewFriend(UserDTO user);
    }
}
