/*
 * Profile header block showing a user's avatar, name, level, a description line and either an edit
 * or a follow button. Views are inflated and bound in the constructors. Callers then feed it
 * through loadUserData and the set methods, and pick displayMyInfo or displayUserInfo, both of
 * which need the user from loadUserData. Button clicks are forwarded to the pager listener when
 * one is set.
 */
package com.drabenex.gamescommon.profile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenex.gamescommon.IUserPopulable;
import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.view.AvatarView;
import com.drabenex.tools.widget.UsernameCustomFontTextView;

public class UserAvatarPageProfile extends RelativeLayout {

	protected AvatarView userIcon;
	protected TextView level;
	protected TextView description;
	protected Button followButton;
	protected Button editButton;
	protected UsernameCustomFontTextView username;
	/**
	 * Set by loadUserData and read by displayName, so a user must be loaded before either display
	 * method is called.
	 */
	protected IUserPopulable user;
	protected Context context;
    protected ImageView blockIcon;

	protected ProfileUserPagerHeader.ProfileUserPagerListener pagerListener;

	public UserAvatarPageProfile(final Context context) {
		super(context);
		this.context = context;
		initViews();
	}
	
	public UserAvatarPageProfile(final Context context, final AttributeSet attrs){
		super(context, attrs);
		this.context = context;
		initViews();
	}
	
	private void initViews() {
		inflate(getContext(), R.layout.user_avatar_page_profile, this);
		userIcon = (AvatarView) findViewById(R.id.user_avatar);
		level = (TextView) findViewById(R.id.level);
		followButton = (Button) findViewById(R.id.follow_btn);
		editButton = (Button) findViewById(R.id.edit_btn);
		description = (TextView) findViewById(R.id.description);
		username = (UsernameCustomFontTextView) findViewById(R.id.username);
        blockIcon = (ImageView) findViewById(R.id.blockIcon);
	}

	/**
	 * Both click handlers do nothing while no pager listener has been set.
	 */
	protected void clickEditButton(){
		if (pagerListener != null){
			pagerListener.goSettings();
		}
	}

	protected void clickFollowButton(){
		if (pagerListener != null){
			pagerListener.follow();
		}
	}

	public void loadUserData(final IUserPopulable user) {
		this.user = user;
		userIcon.displayIconImage(user);
	}
	
	public void setLevel(final int level){
		this.level.setVisibility(VISIBLE);
		this.level.setText(String.valueOf(level));
	}

	/**
	 * Own-profile mode shows edit and hides follow. The user must already be loaded, or
	 * displayName fails on a null user.
	 */
	public void displayMyInfo() {
		editButton.setVisibility(VISIBLE);
		followButton.setVisibility(GONE);
		displayName();
	}
	
	public void displayUserInfo() {
		editButton.setVisibility(GONE);
		followButton.setVisibility(VISIBLE);;
		displayName();
	}
	
	/**
	 * Switches text, background and text color together, so the button always matches one of the
	 * two states.
	 */
	public void setIsFriend(final boolean isPlayerFriend) {
		if (isPlayerFriend) {
			followButton.setText(R.string.following);
			followButton.setBackgroundResource(R.drawable.button_unfollow_background_state);
			followButton.setTextColor(getResources().getColorStateList(R.drawable.button_unfollow_color_state));
		} else {
			followButton.setText(R.string.follow);
			followButton.setBackgroundResource(R.drawable.button_follow_background_state);
			followButton.setTextColor(getResources().getColorStateList(R.drawable.button_follow_color_state));
		}
	}

	public void setFriendsCount(final int friendCount) {
		description.setVisibility(VISIBLE);
		// Example: a count of 5 gives "5 " followed by the friend_plural string.
		description.setText(String.valueOf(friendCount) + " " + context.getString(R.string.friend_plural));
	}

	public void setLastRound(final String lastMove, final boolean raw) {
		description.setVisibility(VISIBLE);
		// When raw is true, lastMove is shown as is; otherwise it is prefixed with the
		// player_last_move label and ": ".
		if (raw){
			description.setText(lastMove);
		}else{
			final String title = context.getString(R.string.player_last_move);
			description.setText(title + ": " + lastMove);
		}
	}

	public void setOnClickUserIcon(final OnClickListener listener){
		userIcon.setOnClickListener(listener);
	}

	private void displayName() {
		username.setUsername(user.getName());
	}

	public void setPagerListener(final ProfileUserPagerHeader.ProfileUserPagerListener pagerListener) {
		this.pagerListener = pagerListener;
	}

	public AvatarView getUserIcon(){
		return userIcon;
	}
}
