/*
 * Shows one user as a grid cell: icon, status dot, names, flag, distance, age, shared friends and
 * an invite button, each shown or hidden by which fields the user has. initViews finds children by
 * id, so it needs the layout to be inflated already. For that reason createAvatarView triggers
 * inflation through onFinishInflate, then rebinds and fills the view. Every setUser overload leads
 * into the three-argument form. Invite clicks go to an optional callback that is cleared when the
 * view leaves the window.
 */
package com.drabenex.gamescommon.user;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabenex.gamescommon.IUserAvatarInfo;
import com.drabenex.gamescommon.dashboard.UserIconPopulator;
import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.view.AvatarView;
import com.drabenex.tools.nationality.NationalityManager;

public class UserInfoAvatarView extends FrameLayout {
    protected AvatarView userIcon;
    protected View userInfo;
    protected TextView username;
    protected TextView usernameAt;
    protected ImageView flag;
    protected TextView distance;
    protected TextView age;
    protected View sharedFriendsIcon;
    protected TextView sharedFriends;
    protected View userStatus;
    protected Button inviteButton;
    /**
     * The click handler checks this for null, so a click with no callback set does nothing.
     */
    private OnInviteCallback mCallback;

    public UserInfoAvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    public UserInfoAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public UserInfoAvatarView(Context context) {
        super(context);
        initViews();
    }

    /**
     * When called from a constructor before any layout is inflated, these lookups can return null.
     */
    private void initViews() {
        userIcon = (AvatarView) findViewById(R.id.userIcon);
        userInfo = findViewById(R.id.userInfo);
        username = (TextView) findViewById(R.id.username);
        usernameAt = (TextView) findViewById(R.id.usernameAt);
        flag = (ImageView) findViewById(R.id.flag);
        distance = (TextView) findViewById(R.id.distance);
        age = (TextView) findViewById(R.id.age);
        sharedFriendsIcon = findViewById(R.id.sharedFriendsIcon);
        sharedFriends = (TextView) findViewById(R.id.sharedFriends);
        userStatus = findViewById(R.id.userStatus);
        inviteButton = (Button)findViewById(R.id.inviteButton);
    }

    /**
     * A new cell of the users grid showing the user: the view is inflated, bound and filled.
     */
    public static UserInfoAvatarView createAvatarView(Context context, UserIconPopulator populator, BaseAdapter adapter, IUserAvatarInfo user) {
        UserInfoAvatarView view = new UserInfoAvatarView_(context);
        // On UserInfoAvatarView_ this call inflates the cell layout, and initViews must follow it
        // so the fields point at the inflated children.
        view.onFinishInflate();
        view.initViews();
        view.setUser(adapter, user);
        return view;
    }

    /**
     * Shows the user in a cell of the given adapter's grid.
     */
    public void setUser(BaseAdapter adapter, IUserAvatarInfo user) {
        setUser(user);
    }

    public void setUser(final IUserAvatarInfo user, boolean showAll) {
        setUser(user, "", showAll);
    }

    /**
     * An empty display name makes the full form fall back to the user's own name, and the
     * two-argument form sets showAll to true.
     */
    public void setUser(final IUserAvatarInfo user) {
        setUser(user, "");
    }

    public void setUser(final IUserAvatarInfo user, String showUsername) {
        setUser(user, showUsername, true);
    }

    public void setUser(final IUserAvatarInfo user, String showUsername, boolean showAll) {
        // Only the waiting image, userInfo and inviteButton are touched here; the other children
        // keep the values from the last bind.
        if(user.getName() == null) {
            //loading user
            userIcon.showWaitingImage("");
            userInfo.setVisibility(INVISIBLE);
            inviteButton.setVisibility(INVISIBLE);
        } else {
            userInfo.setVisibility(VISIBLE);

            //set user status
            if (user.getOnlineStatus() != null) {
                switch (user.getOnlineStatus()) {
                    case IDLE:
                        userStatus.setBackgroundResource(R.drawable.user_avatar_status_idle);
                        break;

                    case OFFLINE:
                        userStatus.setBackgroundResource(R.drawable.user_avatar_status_disconnected);
                        break;

                    case ONLINE:
                        userStatus.setBackgroundResource(R.drawable.user_avatar_status_connected);
                        break;
                }
                userStatus.setVisibility(VISIBLE);
            } else {
                userStatus.setVisibility(INVISIBLE);
            }

            //set all values
            if (showAll) {
                username.setVisibility(VISIBLE);
                //user icon
                if (showUsername != null && !showUsername.equals("")) {
                    // The given name replaces the user's name; the handle line is shown only when
                    // it differs, ignoring case, from the visible username.
                    userIcon.displayIconImage(user);
                    username.setText(showUsername);

                    try {
                        // Only UserDTO supplies a visible username, so any other IUserAvatarInfo
                        // lands in the catch and hides the line. For example, "Ana" against "ana"
                        // compares equal, so the line is hidden.
                        String usernameAtText = ((UserDTO) user).getVisibleUsername();
                        if(showUsername.compareToIgnoreCase(usernameAtText) != 0){
                            usernameAt.setVisibility(VISIBLE);
                            usernameAt.setText(usernameAtText);
                        } else {
                            usernameAt.setVisibility(GONE);
                        }
                    } catch (ClassCastException e) {
                        usernameAt.setVisibility(GONE);
                    }
                } else {
                    userIcon.displayIconImage(user);
                    username.setText(user.getName());
                    usernameAt.setVisibility(GONE);
                }

                //flag
                if (user.getNationality() != null) {
                    flag.setVisibility(VISIBLE);
                    Drawable drawable = NationalityManager.getFlag(getContext(), user.getNationality());
                    flag.setImageDrawable(drawable);
                } else {
                    flag.setVisibility(GONE);
                }

                //distance
                if (user.getDistance() != null) {
                    distance.setVisibility(VISIBLE);
                    // intValue drops any fraction, then the value is divided by 1000 and shown
                    // with two decimals. For example, 1534 becomes 1.534 and then "1.53", with the
                    // decimal separator of the default locale.
                    distance.setText(getContext().getString(R.string.opponents_distance,
                            String.format("%.2f", user.getDistance().intValue() / 1000.0)));
                } else {
                    distance.setVisibility(GONE);
                }

                //age
                if (user.getAge() != null) {
                    age.setVisibility(VISIBLE);
                    age.setText(Integer.toString(user.getAge().intValue()));
                } else {
                    age.setVisibility(GONE);
                }

                //shared friends
                if (user.getFriendsInCommon() != null) {
                    sharedFriendsIcon.setVisibility(VISIBLE);
                    sharedFriends.setVisibility(VISIBLE);
                    sharedFriends.setText(user.getFriendsInCommon().toString());
                } else {
                    sharedFriendsIcon.setVisibility(INVISIBLE);
                    sharedFriends.setVisibility(INVISIBLE);
                }

                //invite button
                if (user.getIsAppUser()) {
                    // The button is shown only for users who are not app users.
                    inviteButton.setVisibility(INVISIBLE);

                } else {
                    inviteButton.setVisibility(VISIBLE);
                    // INVITING and INVITED both give a pressed, disabled button and differ only in
                    // the label. Only NOT_INVITED installs a click listener, and that listener
                    // captures the user from this bind.
                    switch (user.getInvitationStatus()) {
                        case INVITING:
                            inviteButton.setPressed(true);
                            inviteButton.setEnabled(false);
                            inviteButton.setFocusable(false);
                            inviteButton.setText(R.string.invite);
                            break;
                        case INVITED:
                            inviteButton.setPressed(true);
                            inviteButton.setEnabled(false);
                            inviteButton.setFocusable(false);
                            inviteButton.setText(R.string.invited);
                            break;
                        case NOT_INVITED:
                            inviteButton.setPressed(false);
                            inviteButton.setEnabled(true);
                            inviteButton.setFocusable(true);
                            inviteButton.setText(R.string.invite);
                            inviteButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(mCallback != null) mCallback.onInvite(user);
                                }
                            });
                            break;
                    }
                }
            } else {
                // Compact mode leaves only the icon and the status dot visible. The rest use
                // INVISIBLE rather than GONE, so the cell keeps its layout size.
                userIcon.displayIconImage(user);
                username.setVisibility(INVISIBLE);
                usernameAt.setVisibility(INVISIBLE);
                flag.setVisibility(INVISIBLE);
                distance.setVisibility(INVISIBLE);
                age.setVisibility(INVISIBLE);
                sharedFriends.setVisibility(INVISIBLE);
                inviteButton.setVisibility(INVISIBLE);
                sharedFriendsIcon.setVisibility(INVISIBLE);
            }
        }
    }

    public void setInviteCallback(OnInviteCallback callback){
        mCallback = callback;
    }

    @Override
    protected void onDetachedFromWindow() {
        // A view that is attached again needs setInviteCallback once more before clicks reach
        // anyone.
        mCallback = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a square: the width spec is passed for both dimensions, unless the width
        // exceeds a positive height, in which case the height spec is used for both. For example,
        // 300 wide by 200 high requests 200 by 200.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if(widthSize > heightSize && heightSize > 0){
            widthMeasureSpec = heightMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public interface OnInviteCallback{
        void onInvite(IUserAvatarInfo user);
    }
}
