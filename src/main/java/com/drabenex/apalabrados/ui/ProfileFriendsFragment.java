/*
 * Shows one user's favorite friends as a filterable list, fetched in a background task and capped
 * at 500 entries, with analytics tagged on load and on each click. getNewFragment sets the target
 * user id, username and friend flag. loadUsers fetches the list, trims it, populates the grid and
 * tags a view event. The section converter wraps each UserDTO in a ListableFriend inside a
 * UserItem, all in one section. Tapping a friend opens their profile, while the action button
 * opens chat; a result from that chat clears the reload flag that shouldLoadUsersOnResume reports.
 */
package com.drabenex.apalabrados.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;

import com.drabenex.R;
import com.drabenex.apalabrados.datasource.ApalabradosDataSource;
import com.drabenex.apalabrados.datasource.dto.GenericPlayerListDTO;
import com.drabenex.gamescommon.analyticsevent.ChatEvent;
import com.drabenex.gamescommon.analyticsevent.ListEvent;
import com.drabenex.gamescommon.analyticsevent.ProfileEvent;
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

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

@EFragment
public class ProfileFriendsFragment extends BaseUserListFragment<ProfileFriendsFragment.ListableFriend> {

    /**
     * Section type given to every item and to the single section built by the converter, so the
     * list never has more than one section kind.
     */
    private static final int ITEM_SECTION_TYPE_DEFAULT = 0;
    /**
     * Upper bound on shown friends; longer results are cut to their first 500 entries in
     * onPostExecute.
     */
    private final int USER_LIST_MAX_FRIENDS = 500;
    /**
     * Request code for the chat screen; onActivityResult matches it to skip the next reload.
     */
    private final int CHAT_ACTIVITY_REQUEST_CODE = 1;

    /**
     * Id of the profile whose friends are listed; compared with the logged-in user's id to choose
     * OWN/OTHER analytics and the empty-list message.
     */
    private long mUserId;
    private String mUsername;

    @Bean
    protected ApalabradosDataSource mDataSource;
    @Bean
    protected AnalyticsLogger mAnalyticsLogger;
    @Bean
    protected CredentialsManager mCredentialsManager;

    /**
     * Copied from the factory's isFavorite argument; read only when tagging the load event, and
     * only when the list is not the user's own.
     */
    private boolean isFriend;
    /**
     * True from construction and after every onResume; a returning chat result is the only thing
     * that clears it.
     */
    private boolean mReloadUsersOnResume;

    @Override
    public void onResume() {
        super.onResume();
        mReloadUsersOnResume = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other request codes leave the flag alone, so those returns still reload the
        // list.
        if (requestCode == CHAT_ACTIVITY_REQUEST_CODE) {
            mReloadUsersOnResume = false;
        }
    }

    /**
     * The flag starts true so the first resume loads the list.
     */
    public ProfileFriendsFragment(){
        super();
        mReloadUsersOnResume = true;
    }
    
    /**
     * Builds the generated ProfileFriendsFragment_ subclass and sets its fields directly on the
     * instance before returning it.
     */
    public static Fragment getNewFragment(long userId, String username, boolean isFavorite){
        ProfileFriendsFragment frag = new ProfileFriendsFragment_();
        frag.mUserId = userId;
        frag.mUsername = username;
        frag.isFriend = isFavorite;
        return frag;
    }

    @AfterViews
    protected void afterViews() {
        // Runs after view injection and sets up the list with the plural "friends" title.
        initViews(getString(R.string.friend_plural));
    }
    
    @Override
    protected void loadUsers() {
        String loadingText = getResources().getString(R.string.loading);
        // Fetches on a background thread while a dialog shows the loading text; the result arrives
        // in onPostExecute with this fragment as host.
        new AuthDialogErrorManagedAsyncTask<ProfileFriendsFragment, GenericPlayerListDTO>(
            loadingText) {
            @Override
            public Object doInBackground() throws Exception {
                GenericPlayerListDTO friendsList = null;
                // Asks the data source for the favorite friends of mUserId, not of the logged-in
                // user.
                friendsList = mDataSource.getFavoriteFriends(mUserId);
                return friendsList;
            }

            @Override
            protected void onPostExecute(ProfileFriendsFragment currentHost, GenericPlayerListDTO result) {
                super.onPostExecute(currentHost, result);
                // Example: 620 friends returned, subList(0, 500) keeps entries 0 to 499, and the
                // DTO's list is replaced by that view, so everything below sees 500.
                if (result.getList().size() > USER_LIST_MAX_FRIENDS) {
                    List<UserDTO> boundedList = result.getList().subList(0,
                        USER_LIST_MAX_FRIENDS);
                    result.setList(boundedList);
                }
                // Called after the cap, so the grid never gets more than USER_LIST_MAX_FRIENDS
                // users.
                ProfileFriendsFragment.this.populateUsers(result.getList());
                // Replaces the grid listener on every load. Clicks here tag the profile as opened
                // from FRIENDS_LIST, as onUserClick does.
                mList.setListener(new UserGridView.UserActionsListener() {
                    @Override
                    public void onUserClick(Long userId) {
                        Intent profileIntent = ProfileActivity.getIntent(getActivity(), userId.longValue(),
                            ProfileEvent.ProfileEventFrom.FRIENDS_LIST.toString());
                        ProfileFriendsFragment.this.startActivity(profileIntent);
                    }
                });
                
                
                // The amount is the size after capping, so it never exceeds 500. The type is OWN
                // when viewing one's own list, which wins over isFriend; otherwise FRIEND or
                // OTHER.
                ListEvent event = new ListEvent(ListEvent.FRIEND_LIST_VIEW);
                event.setAmount(result.getList().size());
                if (mUserId == mCredentialsManager.getUserId()) {
                    event.setType(ListEvent.OWN);
                } else if (isFriend) {
                    event.setType(ListEvent.FRIEND);
                } else {
                    event.setType(ListEvent.OTHER);
                }
                mAnalyticsLogger.tagEvent(event);
            }
        }.execute(this);
    }

    @Override
    protected boolean shouldLoadUsersOnResume() {
        return mReloadUsersOnResume;
    }

    /**
     * The SDK check picks setBackground on Jelly Bean and later and setBackgroundDrawable before
     * it, which is why the NewApi lint warning is suppressed.
     */
    @SuppressLint("NewApi")
    @Override
    protected void loadActionButton(ImageButton button, ListableFriend user) {
        Drawable backgroundDrawable = getResources().getDrawable(R.drawable.success_states);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
          button.setBackground(backgroundDrawable);
        } else {
          button.setBackgroundDrawable(backgroundDrawable);
        }
        // Each action button gets the same success-state background and chat icon, since the only
        // action offered is chat.
        button.setImageDrawable(getResources().getDrawable(R.drawable.icon_chat));
    }

    @Override
    protected String getEmptyListString(boolean isFiltering) {
        // Filtering with no hits gives error_find_users; otherwise one's own empty list gives
        // empty_user_friendlist, and someone else's gives empty_other_friendlist formatted with
        // mUsername.
        return isFiltering ? getString(R.string.error_find_users) : mCredentialsManager
            .getUserId() == mUserId ? getString(R.string.empty_user_friendlist) : String.format(
            getString(R.string.empty_other_friendlist), mUsername);
    }

    @Override
    protected void onUserClick(ListItem<ListableFriend> friend) {
        // Rows with id 0 are skipped entirely: no event is tagged and no profile opens.
        long playerId = friend.getItem().getId();
        if (playerId != 0) {
            ListEvent event = new ListEvent(ListEvent.FRIEND_LIST_ACTION);
            event.setAction(ListEvent.VIEW_PROFILE);
            // Unlike the load event, this tag has only OWN or OTHER and never FRIEND.
            if(mUserId == mCredentialsManager.getUserId()){
                event.setType(ListEvent.OWN);
            }else{
                event.setType(ListEvent.OTHER);
            }
            mAnalyticsLogger.tagEvent(event);
            Intent intent = ProfileActivity.getIntent(getActivity(), playerId,
                ProfileEvent.ProfileEventFrom.FRIENDS_LIST.toString());
            startActivity(intent);
        }
    }

    @Override
    protected void onUserActionClick(ListItem<ListableFriend> friend, View cellView) {
        // Tags a CHAT action with OWN or OTHER before opening the chat with this friend's id and
        // chat display name.
        ListEvent event = new ListEvent(ListEvent.FRIEND_LIST_ACTION);
        event.setAction(ListEvent.CHAT);
        if(mUserId == mCredentialsManager.getUserId()){
            event.setType(ListEvent.OWN);
        }else{
            event.setType(ListEvent.OTHER);
        }
        mAnalyticsLogger.tagEvent(event);
        Intent intent = ChatActivity.getIntent(getActivity(), friend.getItem().getId().longValue(),
            friend.getItem().getChatDisplayName(), ChatEvent.ChatEventFrom.FRIEND_LIST);
        // Started for a result so onActivityResult sees CHAT_ACTIVITY_REQUEST_CODE on return and
        // blocks the reload on the following resume.
        startActivityForResult(intent, CHAT_ACTIVITY_REQUEST_CODE);
    }

    @Override
    protected IListSectionConverter<GenericPlayerListDTO, ListableFriend> getSectionConverter() {
        // Turns the player DTO into exactly one section holding one UserItem per player, in the
        // order the list gives.
        return new IListSectionConverter<GenericPlayerListDTO, ListableFriend>() {
            @Override
            public List<ListSection<ListableFriend>> convertSections(GenericPlayerListDTO players) {
                ListSection<ListableFriend> playersSection;
                List<ListItem<ListableFriend>> sectionItems;
                sectionItems = new ArrayList<ListItem<ListableFriend>>();
                for (UserDTO player : players.getList()) {
                    ListItem<ListableFriend> playerItem = new UserItem(new ListableFriend(player),
                        ITEM_SECTION_TYPE_DEFAULT);
                    sectionItems.add(playerItem);
                }
                playersSection = new ListSection<ListableFriend>(sectionItems,
                    ITEM_SECTION_TYPE_DEFAULT);

                List<ListSection<ListableFriend>> sections = new ArrayList<ListSection<ListableFriend>>();
                sections.add(playersSection);
                return sections;
            }
        };
    }
    
    /**
     * List row that supplies the text the adapter filters on.
     */
    private class UserItem extends ListItem<ListableFriend> implements IFilterableSource{

        public UserItem(ListableFriend item, int sectionType) {
            super(item, sectionType);
        }
        

        @Override
        public String getFilterableSource() {
            ListableFriend player = getItem();
            String source = player.getName();
            // The Facebook name is added only when a Facebook id exists and the player shows it.
            // Example: name "ana" and Facebook name "Ana Ruiz" give "ana Ana Ruiz"; with the show
            // flag off, just "ana".
            if (player.getFacebookId() != null && player.getShowFbName()) {
                source += " " + player.getFacebookName();
            }
            return source;
        }
        
    }
    
    /**
     * Adapts a UserDTO to IListableUser by passing calls through to it. As a non-static inner
     * class it reaches the fragment's mCredentialsManager.
     */
    protected class ListableFriend implements IListableUser{

        private static final long serialVersionUID = 4828603871366263934L;
        private UserDTO player;

        public ListableFriend(UserDTO player) {
            this.player = player;
        }
        
        @Override
        public boolean showActionButton() {
            // Hides the chat button on the logged-in user's own row.
            return this.getId().longValue() != mCredentialsManager.getUserId();
        }

        @Override
        public boolean showLoading() {
            return false;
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
            // Rows show the DTO's visible username, while getChatDisplayName below uses its name
            // field for the chat title.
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

        public String getChatDisplayName() {
            return player.getName();
        }

        /**
         * Read by UserItem to decide whether the Facebook name joins the filter text.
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
        public void setInvitationStatus(UserDTO.InvitationStatus invitationStatus) {
            player.setInvitationStatus(invitationStatus);
        }

        @Override
        public String getEmail() {
            return player.getEmail();
        }
        
    }
}
