package com.drabenex.gamescommon.menu.friends.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.datasource.dto.ChatHeaderDTO;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.menu.friends.item.FriendsPanelItem;
import com.drabenex.gamescommon.menu.friends.item.FriendsPanelItemChat;
import com.drabenex.gamescommon.view.AvatarView;
import com.drabenex.tools.widget.UsernameCustomFontTextView;

/**
 * Row for one chat header in the friends panel. It shows the avatar, name, online status, last
 * message and unread count, and has a sliding profile/delete options strip.
 */
public class FriendsPanelChatView extends FriendsPanelOptionsView {

    protected TextView lastChat;
    protected TextView unreadMessages;
    protected UsernameCustomFontTextView username;
    protected View userStatus;
    protected AvatarView userIcon;
    protected LinearLayout options;
    protected View btnProfile;
    protected View btnDelete;

    public FriendsPanelChatView(Context context) {
        super(context);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.friends_panel_chat_view, this);
        lastChat = (TextView) findViewById(R.id.lastChat);
        unreadMessages = (TextView) findViewById(R.id.unreadMessages);
        username = (UsernameCustomFontTextView) findViewById(R.id.username);
        userStatus = findViewById(R.id.userStatus);
        userIcon = (AvatarView) findViewById(R.id.userIcon);
        options = (LinearLayout) findViewById(R.id.options);
        btnProfile = findViewById(R.id.btnProfile);
        btnDelete = findViewById(R.id.btnDelete);
    }

    @Override
    protected View getOptions() {
        return options;
    }

    /**
     * Called from the subclass's onViewChanged after construction, not from init. It gives the row
     * its pressed and selected state background.
     */
    protected void configure() {
        setBackgroundResource(R.drawable.navigation_panel_item_states);
    }

    public void loadData(ChatHeaderDTO chatHeader) {
        final UserDTO user = chatHeader.getUser();
        userIcon.displayIconImage(user);
        // The Facebook name is used only when the user opted in and the name is non-empty.
        // Otherwise the visible username is shown.
        if (user.getFb_show_name() && !TextUtils.isEmpty(user.getFacebook_name())){
            username.setUsername(user.getFacebook_name());
        } else {
            username.setUsername(user.getVisibleUsername());
        }
        // A null status, or a value not listed below, leaves the indicator background as it was.
        if (user.getOnlineStatus() != null) {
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
        // A null or empty last text hides the preview with GONE, so the row takes no space for it.
        if (TextUtils.isEmpty(chatHeader.getLastText())) {
            lastChat.setVisibility(GONE);
        } else {
            lastChat.setVisibility(VISIBLE);
            lastChat.setText(chatHeader.getLastText());
        }
        // A count of zero or below hides the badge. A count like 3 is shown as "3".
        if (chatHeader.getUnreadCount() > 0) {
            unreadMessages.setVisibility(VISIBLE);
            unreadMessages.setText(Integer.toString(chatHeader.getUnreadCount()));
        } else {
            unreadMessages.setVisibility(GONE);
        }
        // Only the row whose user id matches the item held by the manager reopens its strip and
        // registers itself as the manager's view. Every other row hides its strip.
        FriendsPanelItem item = mFriendsPanelOptionsManager.getItem();
        if (item != null && item instanceof FriendsPanelItemChat &&
                ((FriendsPanelItemChat)item).getChatHeader().getUser().getId() == chatHeader.getUser().getId()) {
            mFriendsPanelOptionsManager.setView(this);
            options.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the strip's laid-out width, which showOptions uses
            // as the slide distance.
            options.setVisibility(INVISIBLE);
        }
        // Listeners capture this bind's user and are replaced on every bind. Clicks do nothing
        // until showOptions supplies a listener.
        btnProfile.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null) {
                    mListener.onPanelOptionProfileClick(user);
                }
            }
        });
        btnDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null) {
                    mListener.onPanelOptionDeleteClick(user);
                }
            }
        });
    }
}
