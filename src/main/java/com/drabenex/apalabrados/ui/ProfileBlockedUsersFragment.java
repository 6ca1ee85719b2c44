/*
 * Shows the blocked users returned by the data source in a filterable list and lets the player
 * unblock one after a yes/no confirmation. loadUsers fetches the list on a background task, caps
 * it at 500 entries, hands it to the base class's populateUsers and logs a view event; the section
 * converter wraps each UserDTO in a ListableBlockedUser inside a UserItem. Tapping a row's action
 * button stores that row in unblockUserHolder and opens the dialog, and onAccept or onCancel then
 * consume or clear that field, so a row must be stored before either callback runs. The unblock
 * task marks the row as loading, calls removeBlock, then fades out and removes the row on success
 * or restores it on failure.
 */
package com.drabenex.apalabrados.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.Toast;

import com.drabenex.R;
import com.drabenex.apalabrados.datasource.ApalabradosDataSource;
import com.drabenex.apalabrados.datasource.dto.GenericPlayerListDTO;
import com.drabenex.gamescommon.analyticsevent.ListEvent;
import com.drabenex.gamescommon.analyticsevent.ProfileEvent;
import com.drabenex.gamescommon.datasource.CommonDataSource;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.profile.ui.BaseUserListFragment;
import com.drabenex.gamescommon.user.UserGridView;
import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.nationality.Nationality;
import com.drabenex.tools.taskv2.AuthDialogErrorManagedAsyncTask;
import com.drabenex.tools.widget.adapter.IFilterableSource;
import com.drabenex.tools.widget.adapter.IListSectionConverter;
import com.drabenex.tools.widget.adapter.ListItem;
import com.drabenex.tools.widget.adapter.ListSection;
import com.drabenex.tools.widget.dialog.AcceptCancelDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

@EFragment
public class ProfileBlockedUsersFragment extends BaseUserListFragment<ProfileBlockedUsersFragment.ListableBlockedUser> implements AcceptCancelDialogFragment.IDialogOnAcceptCancelListener {

    /**
     * Upper bound on rows shown; longer server lists are cut to their first 500 entries before
     * display.
     */
    private final int USER_LIST_MAX_BLOCKED_USERS = 500;
    private static final int ITEM_SECTION_TYPE_DEFAULT = 0;
    /**
     * Row chosen for unblocking, held between onUserActionClick and the dialog's onAccept or
     * onCancel; null when no confirmation is pending.
     */
    private ListItem<ListableBlockedUser> unblockUserHolder;

    @Bean
    protected ApalabradosDataSource mApalabradosDataSource;

    @Bean
    protected CommonDataSource mCommonDataSource;

    @Bean
    protected CredentialsManager mCredentialsManager;
    
    @Bean
    protected AnalyticsLogger mAnalyticsLogger;

    public static Fragment getNewFragment() {
        ProfileBlockedUsersFragment frag = new ProfileBlockedUsersFragment_();

        return frag;
    }

    /**
     * Reports the adapter's item count less one, or 0 before the adapter exists.
     */
    public int blockedUsersRemaining() {
        if (mAdapter != null){
            return mAdapter.getCount() - 1;
        }else {
            return 0;
        }
    }

    @AfterViews
    protected void afterViews() {
        initViews(getString(R.string.blocked_plural));
    }

    @Override
    protected void loadUsers() {
        String loadingText = getResources().getString(R.string.loading);

        // Runs the fetch off the main thread; the result callback receives this fragment as its
        // host.
        new AuthDialogErrorManagedAsyncTask<ProfileBlockedUsersFragment, GenericPlayerListDTO>(loadingText) {
            @Override
            public Object doInBackground() throws Exception {
                return mApalabradosDataSource.getBlockedUsers();
            }

            @Override
            protected void onPostExecute(ProfileBlockedUsersFragment currentHost, GenericPlayerListDTO result) {
                super.onPostExecute(currentHost, result);

                // Truncation example: 620 blocked users become the first 500, and the analytics
                // amount below then reports 500, not 620.
                if (result.getList().size() > USER_LIST_MAX_BLOCKED_USERS) {
                    // subList returns a view over the first 500 elements, which replaces the DTO's
                    // list for every later read in this callback.
                    List<UserDTO> boundedList = result.getList().subList(0, USER_LIST_MAX_BLOCKED_USERS);
                    result.setList(boundedList);
                }
                
                populateUsers(result.getList());
                // Grid clicks open the profile with BLOCKED_LIST as the source, like onUserClick.
                mList.setListener(new UserGridView.UserActionsListener() {
                    
                    @Override
                    public void onUserClick(Long userId) {
                        ListEvent viewEvent = new ListEvent(ListEvent.BLOCK_LIST_ACTION);
                        viewEvent.setAction(ListEvent.VIEW_PROFILE);
                        mAnalyticsLogger.tagEvent(viewEvent);
                        Intent profileIntent = ProfileActivity.getIntent(getActivity(), userId, ProfileEvent.ProfileEventFrom.BLOCKED_LIST.toString());
                        startActivity(profileIntent);
                        
                    }
                });
                
                // Logged after truncation, so the amount is the number of rows actually shown.
                ListEvent event = new ListEvent(ListEvent.BLOCK_LIST_VIEW);
                event.setAmount(result.getList().size());
                
                mAnalyticsLogger.tagEvent(event);
            }
        }.execute(this);
        

    }

    @Override
    protected boolean shouldLoadUsersOnResume() {
        // Asks the base class to re-fetch the blocked list on every resume, not only on first
        // display.
        return true;
    }
    
    @SuppressLint("NewApi")
    @Override
    protected void loadActionButton(ImageButton button, ListableBlockedUser user) {
        Drawable backgroundDrawable = getResources().getDrawable(R.drawable.danger_states);
        // API 16 and later use setBackground; older devices use the deprecated
        // setBackgroundDrawable with the same drawable, which the NewApi suppression above allows.
        if(Build.VERSION.SDK_INT >= 16){ //JellyBean or bigger
            button.setBackground(backgroundDrawable);
        } else {
            button.setBackgroundDrawable(backgroundDrawable);
        }
        
        button.setImageDrawable(getResources().getDrawable(R.drawable.icon_unblock));
    }

    @Override
    protected String getEmptyListString(boolean isFiltering) {
        // The base class passes whether a filter is active, which picks the no-match text over the
        // empty-blacklist text.
        return isFiltering ? getString(R.string.error_find_users) : getString(R.string.empty_user_blacklist);
    }

    @Override
    protected void onUserActionClick(ListItem<ListableBlockedUser> user, View cellView) {
        // Remembered here because the dialog result arrives later through onAccept or onCancel,
        // which receive no row.
        unblockUserHolder = user;

        ListEvent event = new ListEvent(ListEvent.BLOCK_LIST_ACTION);
        event.setAction(ListEvent.UNBLOCK);
        mAnalyticsLogger.tagEvent(event);
        
        // The dialog names the user by Facebook name, falling back to the visible username when
        // that is null or empty.
        String username = user.getItem().getFacebookName();

        if (TextUtils.isEmpty(username)) {
            username = user.getItem().getName();
        }

        AcceptCancelDialogFragment areYouSureDialog = AcceptCancelDialogFragment
                .newFragment(getString(R.string.are_you_sure_unblock, username),
                             getString(R.string.yes),
                             getString(R.string.no));
        // Targets this fragment, which implements the accept/cancel listener, so the dialog's
        // answer comes back to onAccept or onCancel.
        areYouSureDialog.setTargetFragment(this, 0);

        areYouSureDialog.show(getFragmentManager(), "unblock_dialog_tag");
    }

    @Override
    protected void onUserClick(ListItem<ListableBlockedUser> user) {
        long playerId = user.getItem().getId();

        // Rows with id 0 do nothing on tap; any other id logs a view-profile event and opens that
        // profile with the blocked list as its source.
        if (playerId != 0L) {
            ListEvent event = new ListEvent(ListEvent.BLOCK_LIST_ACTION);
            event.setAction(ListEvent.VIEW_PROFILE);
            mAnalyticsLogger.tagEvent(event);
            
            Intent intent = ProfileActivity.getIntent(getActivity(), playerId, ProfileEvent.ProfileEventFrom.BLOCKED_LIST.toString());
            startActivity(intent);
        }
    }

    @Override
    protected IListSectionConverter<GenericPlayerListDTO, ListableBlockedUser> getSectionConverter() {
        // Produces a single section of the default type holding one UserItem per player, in the
        // order the server returned them.
        return new IListSectionConverter<GenericPlayerListDTO, ListableBlockedUser>() {
            @Override
            public List<ListSection<ListableBlockedUser>> convertSections(GenericPlayerListDTO players) {
                ArrayList<ListItem<ListableBlockedUser>> sectionItems = new ArrayList<ListItem<ListableBlockedUser>>();
                ListItem<ListableBlockedUser> playerItem;

                for (UserDTO player : players.getList()) {
                    playerItem = new UserItem(new ListableBlockedUser(player), ITEM_SECTION_TYPE_DEFAULT);
                    sectionItems.add(playerItem);
                }

                ListSection<ListableBlockedUser> playersSection =
                        new ListSection<ListableBlockedUser>(sectionItems, ITEM_SECTION_TYPE_DEFAULT);

                ArrayList<ListSection<ListableBlockedUser>> sections = new ArrayList<ListSection<ListableBlockedUser>>();
                sections.add(playersSection);

                return sections;
            }
        };
    }

    @Override
    public void onAccept(Bundle bundle) {
        // Takes the pending row into a final local for the async callbacks and clears the field,
        // so the task keeps its own reference however the field changes later.
        final ListItem<ListableBlockedUser> user = unblockUserHolder;
        unblockUserHolder = null;

        new AuthDialogErrorManagedAsyncTask<ProfileBlockedUsersFragment, Void>() {
            @Override
            protected void onPreExecute(FragmentActivity hostActivity) {
                super.onPreExecute(hostActivity);
                // showLoading reads this flag, so redrawing the row here shows its spinner while
                // the request runs.
                user.getItem().unblocking = true;
                updateUserView(user);
            }

            @Override
            public Object doInBackground() throws Exception {
                mCommonDataSource.removeBlock(user.getItem().getId());
                return null;
            }

            @Override
            protected void onException(ProfileBlockedUsersFragment currentHost, Exception exception) {
                // On failure the flag is reset and the row redrawn, so the user stays listed with
                // its button usable again, and a toast reports the error.
                super.onException(currentHost, exception);
                user.getItem().unblocking = false;
                updateUserView(user);
                Toast.makeText(getActivity(), R.string.unknown_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onPostExecute(ProfileBlockedUsersFragment currentHost, Void result) {
                super.onPostExecute(currentHost, result);

                View rowView = null;
                // Only on-screen rows have views, so the search covers just the visible position
                // range.
                int start = mList.getFirstVisiblePosition(), last = mList.getLastVisiblePosition();
                
                for (int i = start; i <= last; i++) {
                    if (user.equals(mList.getItemAtPosition(i))) {
                        // Child views are indexed from the first visible row: with first visible
                        // 12 and a match at 14, the view is child 2.
                        rowView = mList.getChildAt(i - start);
                        break;
                    }
                }

                if (rowView != null) {

                    // Fades the row from opaque to transparent over 200 ms before removing it.
                    AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                    animation.setDuration(200);
                    Animation.AnimationListener al = new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Removal waits for the fade to end, so the row disappears only after
                            // it is invisible.
                            removeUserFromList(user);
                        }
                    };

                    animation.setAnimationListener(al);
                    rowView.startAnimation(animation);

                } else {
                    // Object that represents the user isn't in the grid, just remove it from the list
                    removeUserFromList(user);
                }
            }
        }.execute(this);
    }

    /**
     * Clears the row's loading flag, removes the user from the adapter and refreshes the
     * empty-list view.
     */
    private void removeUserFromList(ListItem<ListableBlockedUser> user) {
        // Removes by player id through the adapter, then refreshes the empty view so the
        // empty-blacklist text appears once the last row is gone.
        user.getItem().unblocking = false;
        mAdapter.removeUser(user.getItem().getId());
        refreshEmptyView();
    }


    @Override
    public void onCancel(Bundle bundle) {
        // Dismissing the dialog drops the pending row without any request.
        unblockUserHolder = null;
    }

    /**
     * Wrapper for UserDTO that implements IListableUser for single user rows.
     */
    protected class ListableBlockedUser implements BaseUserListFragment.IListableUser {
        private static final long serialVersionUID = 1466417108180631567L;
        private UserDTO player;
        /**
         * True only while an unblock request for this row is running; set in onPreExecute, cleared
         * on failure or removal.
         */
        public boolean unblocking;

        public ListableBlockedUser(UserDTO player) {
            this.player = player;
            this.unblocking = false;
        }

        @Override
        public boolean showActionButton() {
            // Hides the unblock button on the row whose id matches the signed-in user's id.
            return !(getId() == mCredentialsManager.getUserId());
        }

        @Override
        public boolean showLoading() {
            return unblocking;
        }

        @Override
        public String getFacebookId() {
            return player.getFacebookId();
        }

        @Override
        public Long getId() {
            return player.getId();
        }

        @Override
        public String getName() {
            return player.getVisibleUsername();
        }

        @Override
        public boolean isFbShowPicture() {
            return player.getFb_show_picture();
        }

        @Override
        public String getFacebookName() {
            return player.getFacebook_name();
		}

		/**
		 * Not part of the row interface; read by UserItem to decide whether the Facebook name
		 * joins the filter text.
		 */
		public boolean getShowFbName() {
			return player.getFb_show_name();
		}

		@Override
		public String getPhotoUrl() {
			return player.getPhotoUrl();
        }

        @Override
        public Integer getAge() {
            return player.getAge();
        }

        @Override
        public Integer getDistance() {
            return player.getDistance();
        }

        @Override
        public Integer getFriendsInCommon() {
            return player.getFriendsInCommon();
        }

        @Override
        public UserDTO.InvitationStatus getInvitationStatus() {
            return player.getInvitationStatus();
        }

        @Override
        public boolean getIsAppUser() {
            return player.getIsAppUser();
        }

        @Override
        public Nationality getNationality() {
            return player.getNationality();
        }

        @Override
        public UserDTO.Status getOnlineStatus() {
            return player.getOnlineStatus();
        }

        @Override
        public void setInvitationStatus(UserDTO.InvitationStatus invStatus) {
            player.setInvitationStatus(invStatus);
        }

        @Override
        public String getEmail() {
            return player.getEmail();
        }
    }

    /**
     * List entry that also supplies the text the list filter matches against.
     */
    private class UserItem extends ListItem<ListableBlockedUser> implements IFilterableSource {
        public UserItem(ListableBlockedUser item, int sectionType) {

            super(item, sectionType);

        }

        @Override
        public String getFilterableSource() {
            ListableBlockedUser player = getItem();

            String source = player.getName();

            if (player.getFacebookId() != null && player.getShowFbName()) {
                source += " " + player.getFacebookName();
            }

            return source;
        }

    }

}
