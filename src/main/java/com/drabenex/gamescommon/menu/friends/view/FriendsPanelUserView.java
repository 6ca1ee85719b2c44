/*
 * Row for one friend, showing the avatar, a name, an online-status dot and a chat/play options
 * strip. loadData picks the Facebook name only when the user allows it and one is set, and shows
 * the strip only if the options manager's current item is a user item with the same id,
 * registering this row as the manager's view. The chat and play buttons forward the user to the
 * listener that showOptions set, and do nothing without one.
 */
package com.drabenex.gamescommon.menu.friends.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.menu.friends.item.FriendsPanelItem;
import com.drabenex.gamescommon.menu.friends.item.FriendsPanelItemUser;
import com.drabenex.gamescommon.view.AvatarView;
import com.drabenex.tools.widget.UsernameCustomFontTextView;

public class FriendsPanelUserView extends FriendsPanelOptionsView {

    protected UsernameCustomFontTextView username;
    protected View userStatus;
    protected AvatarView userIcon;
    protected LinearLayout options;
    protected View btnChat;
    protected View btnPlay;

    public FriendsPanelUserView(Context context) {
        super(context);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.friends_panel_user_view, this);
        username = (UsernameCustomFontTextView) findViewById(R.id.username);
        userStatus = findViewById(R.id.userStatus);
        userIcon = (AvatarView) findViewById(R.id.userIcon);
        options = (LinearLayout) findViewById(R.id.options);
        btnChat = findViewById(R.id.btnChat);
        btnPlay = findViewById(R.id.btnPlay);
    }

    @Override
    protected View getOptions() {
        return options;
    }

    protected void configure() {
        setBackgroundResource(R.drawable.navigation_panel_item_states);
    }

    public void loadData(final UserDTO user) {
        userIcon.displayIconImage(user);
        // Example: a true show-name flag with an empty Facebook name falls back to the visible
        // username.
        if (user.getFb_show_name() && !TextUtils.isEmpty(user.getFacebook_name())) {
            username.setUsername(user.getFacebook_name());
        } else {
            username.setUsername(user.getVisibleUsername());
        }
        // A null status leaves whatever background the status view already had.
        if(user.getOnlineStatus() != null) {
            switch (user.getOnlineStatus()) {
                case ONLINE:
                    userStatus.setBackgroundResource(R.drawable.user_status_connected);
                    break;
                case IDLE:
                    userStatus.setBackgroundResource(R.drawable.user_status_idle);
                    break;
                case OFFLINE:
                    userStatus.setBackgroundResource(R.drawable.user_status_disconnected);
                    break;
            }
        }
        FriendsPanelItem item = mFriendsPanelOptionsManager.getItem();
        // Only the row whose user matches the stored item is attached to the manager, so rebinding
        // keeps that user's strip open.
        if (item != null && item instanceof FriendsPanelItemUser &&
                ((FriendsPanelItemUser)item).getUser().getId() == user.getId()) {
            mFriendsPanelOptionsManager.setView(this);
            options.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the strip's width, which showOptions uses as its
            // slide offset.
            options.setVisibility(INVISIBLE);
        }
        // The listeners are replaced on each call, each capturing this call's user, and they read
        // mListener at click time.
        btnChat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null) {
                    mListener.onPanelOptionChatClick(user);
                }
            }
        });
        btnPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null) {
                    mListener.onPanelOptionPlayClick(user);
                }
            }
        });
    }
}
