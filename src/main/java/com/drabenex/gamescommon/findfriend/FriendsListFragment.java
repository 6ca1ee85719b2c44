/*
 * Shows the player's friends as a sectioned list, along with recent searches and search results,
 * and lets the player open, favourite, unfriend or invite them. The base fragment supplies the
 * lists, and the three section converters turn them into UserSections. These reach a
 * UserSectionAdapter built around one FriendListPopulator, whose header flag is switched as search
 * starts or ends and as the tab is selected. Favourite and invite changes run as background tasks.
 * Each task updates the UserDTO and refreshes the adapter, then reverts the DTO if the request
 * throws. Which empty view is shown depends on whether a Facebook id is stored, and the two
 * Facebook buttons either link the account or send app invites.
 */
package com.drabenex.gamescommon.findfriend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.analytics.CommonUserInfoKeys;
import com.drabenex.gamescommon.analytics.attribute.SocialFollowPlayerAttributes;
import com.drabenex.gamescommon.dashboard.tabs.OnTabChangedListener;
import com.drabenex.gamescommon.datasource.ChatDataSource;
import com.drabenex.gamescommon.datasource.dto.SuggestedOpponentDTO;
import com.drabenex.gamescommon.login.datasource.LoginDataSource;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.login.datasource.dto.UserListDTO;
import com.drabenex.gamescommon.menu.friends.FriendsPanelSection;
import com.drabenex.gamescommon.menu.friends.item.FriendsPanelItem;
import com.drabenex.gamescommon.newgame.findfriend.INewGameUserSectionConverter;
import com.drabenex.gamescommon.profile.friends.FriendsListItem;
import com.drabenex.gamescommon.social.FacebookActions;
import com.drabenex.gamescommon.social.FacebookActionsDialog;
import com.drabenex.gamescommon.task.LinkFacebookAsyncTask;
import com.drabenex.gamescommon.user.adapter.UserSection;
import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.social.facebook.FacebookManager;
import com.drabenex.tools.staticconfiguration.StaticConfiguration;
import com.drabenex.tools.taskv2.AuthDialogErrorManagedAsyncTask;
import com.drabenex.tools.widget.dialog.AcceptCancelDialogFragment;
import com.drabenex.useranalytics.UserInfoAnalytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Host screens receive selection, play and chat events through Callbacks, and getDummyCallbacks
 * supplies a set that ignores every event.
 */
@SuppressLint("InflateParams")
public class FriendsListFragment extends BaseFriendsFragment<FriendsListFragment.Callbacks> implements MenuItem
        .OnMenuItemClickListener, AdapterView.OnItemClickListener,
        OnTabChangedListener, FriendsListItem.Callback, AcceptCancelDialogFragment.IDialogOnAcceptCancelListener {

    /**
     * Handed to FriendListPopulator only when it is first created in getAdapter, so changing this
     * afterwards has no effect on an existing list.
     */
    protected boolean showActions = true;

    protected boolean showInvite = true;

    protected boolean showChat = true;

    /**
     * Used after a successful block to mark the user as blocked in the chat history.
     */
    protected ChatDataSource mCommonChatDataSource;

    protected LoginDataSource mLoginDataSource;

    protected AnalyticsLogger mAnalyticsLogger;

    /**
     * At most one of the two empty views is set as the list's empty view at a time, chosen by
     * whether a Facebook id is stored; clearEmptyViews hides both.
     */
    protected View emptyGuestView;
    protected View emptyFacebookView;
    protected View facebookLogin;
    protected View facebookInvite;

    /**
     * Created on the first getAdapter call and reused by later adapters, so its header state
     * carries over; it is null until then, hence the null checks in onSelected and onDeselected.
     */
    private FriendListPopulator friendListPopulator;
    /**
     * True between onSelected and onDeselected; returned to the base class through isSelected().
     */
    private boolean isSelected;

    public interface Callbacks {
        void onFriendSelected(UserDTO user);

        void onPlay(UserDTO user);

        void onChat(UserDTO user);
    }

    /**
     * Both flags go into the argument bundle and are read back when the fragment is created; the
     * builder has no setter for showChat, so it keeps its default of true here.
     */
    public static Fragment getNewFragment(boolean showActions, boolean showInvite) {
        return FriendsListFragment_.builder().showActions(showActions).showInvite(showInvite).build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root element's layout params are not resolved against
        // the container.
        return inflater.inflate(R.layout.friend_list_fragment, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Header visibility is re-synced with the adapter's search state on return, and
        // invalidation makes the list rebuild every row instead of only rebinding.
        friendListPopulator.showHeaders(mAdapter.isSearching());
        mAdapter.notifyDataSetInvalidated();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The views cached below must be set before afterViews runs, because afterViews attaches
        // listeners to them and uses them in updateEmptyViews.
        super.onViewCreated(view, savedInstanceState);
        emptyGuestView = view.findViewById(R.id.emptyGuest);
        emptyFacebookView = view.findViewById(R.id.emptyFacebook);
        facebookLogin = view.findViewById(R.id.fb_login_button);
        facebookInvite = view.findViewById(R.id.fb_invite_button);
        initToolbar((Toolbar) view.findViewById(R.id.toolbar));
    }

    /**
     * The list's own toolbar, titled with the friends list's name; a host may hide it.
     */
    protected void initToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.friend_plural);
    }

    /**
     * Dereferences the Facebook buttons, the empty views and mListView, so it must run only after
     * onViewCreated has set them.
     */
    public void afterViews() {
        facebookLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithFacebook();
            }
        });
        facebookInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInviteFriendsDialog();
            }
        });

        mListView.setOnItemClickListener(this);
        // Chooses the empty view before the list is first shown, so an empty friend list never
        // appears blank.
        updateEmptyViews();
        registerForContextMenu(mListView);
        mListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                AdapterView.AdapterContextMenuInfo aMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
                // The list position is shifted back by two to get the adapter index, so a row at
                // position 5 reads adapter item 3.
                FriendsListItem listItem = (FriendsListItem) mAdapter.getItem(aMenuInfo.position - 2);
                final UserDTO friend = listItem.getFriend();
                // Friends with no id get no context menu at all, so nothing is inflated for them.
                if(friend.getId() != null) {
                    getActivity().getMenuInflater().inflate(R.menu.friends_list_options_menu, menu);
                    // Only the action opposite to the current state stays: a favourite keeps
                    // remove_friend, anyone else keeps add_friend.
                    if(friend.isFavorite()) {
                        menu.removeItem(R.id.add_friend);
                    } else {
                        menu.removeItem(R.id.remove_friend);
                    }
                    // Each remaining item is routed back to onMenuItemClick on this fragment.
                    for (int i = 0; i < menu.size(); i++) {
                        menu.getItem(i).setOnMenuItemClickListener(FriendsListFragment.this);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the scroll listener that onSelected attached, so it is not left on a list whose
        // view is gone.
        mListView.setOnScrollListener(null);
    }

    /**
     * Optimistic add: the favourite flag is set in onPreExecute, the request runs in the
     * background, and an exception clears the flag again. On success the user is also stored as a
     * recent search, and a follow-player event with the origin "third_profile" is tracked.
     */
    private void addFavorite(final UserDTO friend) {
        new AuthDialogErrorManagedAsyncTask<FragmentActivity, Void>() {

            @Override
            public Void doInBackground() throws Exception {
                mCommonDataSource.addFavorite(friend.getId());
                return null;
            }

            @Override
            protected void onException(FragmentActivity fragmentActivity, Exception e) {
                super.onException(fragmentActivity, e);
                friend.setIsFavorite(false);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onPreExecute(FragmentActivity fragmentActivity) {
                friend.setIsFavorite(true);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onPostExecute(FragmentActivity fragmentActivity, Void aVoid) {
                mRecentlyManager.addNewSearch(friend);
                SocialFollowPlayerAttributes socialFollowAnalytics = new SocialFollowPlayerAttributes("third_profile");
                UserInfoAnalytics.trackCustomEvent(fragmentActivity, CommonUserInfoKeys.SOCIAL_FOLLOW_PLAYER, socialFollowAnalytics.getAttributes());
            }
        }.execute(getActivity());
    }

    /**
     * Mirror of addFavorite: the flag is cleared before the request and set back to true if the
     * request throws.
     */
    private void removeFavorite(final UserDTO friend) {
        new AuthDialogErrorManagedAsyncTask<Activity, Void>() {

            @Override
            public Void doInBackground() {
                mCommonDataSource.removeFavorite(friend.getId());
                return null;
            }

            @Override
            protected void onException(Activity activity, Exception e) {
                super.onException(activity, e);
                friend.setIsFavorite(true);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onPostExecute(Activity activity, Void aVoid) {
                super.onPostExecute(activity, aVoid);
            }

            @Override
            protected void onPreExecute(FragmentActivity fragmentActivity) {
                super.onPreExecute(fragmentActivity);
                friend.setIsFavorite(false);
                mAdapter.notifyDataSetChanged();
            }
        }.execute(getActivity());
    }

    /**
     * Blocks the user on the server. Any error shows the chat error string as a long toast in
     * place of the default error message. Only after success is the chat history updated to mark
     * the user as blocked, and the list refreshed.
     */
    private void blockFriendTask(final UserDTO friend) {
        new AuthDialogErrorManagedAsyncTask<Activity, Void>() {

            @Override
            public Void doInBackground() {
                mCommonDataSource.addBlock(friend.getId());
                return null;
            }

            @Override
            protected void onException(Activity activity, Exception e) {
                super.onException(activity, e);
            }

            @Override
            protected void showErrorMessage(Exception exception, String message) {
                Toast.makeText(getActivity(), getString(R.string.error_chat_message), Toast.LENGTH_LONG).show();
            }

            @Override
            protected void onPostExecute(Activity activity, Void aVoid) {
                super.onPostExecute(activity, aVoid);
                mCommonChatDataSource.updateUserBlockedInHistory(true, friend.getId());
                mAdapter.notifyDataSetChanged();
            }
        }.execute(getActivity());
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long l) {
        // Uses the same two-position offset as the context menu. The chosen friend goes to the
        // host callback and is also recorded as a recent search.
        FriendsPanelItem listItem = (FriendsPanelItem) mAdapter.getItem(position - 2);
        mCallbacks.onFriendSelected(((FriendsListItem) listItem).getFriend());
        mRecentlyManager.addNewSearch(((FriendsListItem) listItem).getFriend());
    }

    @Override
    protected void addRecently() {
        super.addRecently();
        friendListPopulator.showHeaders(true);
        clearEmptyViews();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void cancelSearch(View v) {
        super.cancelSearch(v);
        friendListPopulator.showHeaders(false);
        mAdapter.notifyDataSetChanged();
        updateEmptyViews();
    }

    @Override
    public Callbacks getDummyCallbacks() {
        return new Callbacks() {
            @Override
            public void onFriendSelected(UserDTO user) {
            }

            @Override
            public void onPlay(UserDTO user) {
            }

            @Override
            public void onChat(UserDTO user) {
            }
        };
    }

    @Override
    public void onAddNewFriend(UserDTO user) {
        addFavorite(user);
    }

    @Override
    public void onInvite(UserDTO user) {
        fireInviteTask(user);
    }

    /**
     * The status is set to INVITED before the request, so the row changes at once; if the request
     * throws, it is reset to NOT_INVITED.
     */
    private void fireInviteTask(final UserDTO userDTO) {
        userDTO.setInvitationStatus(UserDTO.InvitationStatus.INVITED);
        mAdapter.notifyDataSetChanged();
        new AuthDialogErrorManagedAsyncTask<FragmentActivity, Void>() {
            @Override
            public Void doInBackground() throws Exception {
                mCommonDataSource.inviteFriend(userDTO.getId());
                return null;
            }

            @Override
            protected void onPostExecute(FragmentActivity activity, Void v) {
                super.onPostExecute(activity, v);
                userDTO.setInvitationStatus(UserDTO.InvitationStatus.INVITED);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onException(FragmentActivity fragmentActivity, Exception e) {
                super.onException(fragmentActivity, e);
                userDTO.setInvitationStatus(UserDTO.InvitationStatus.NOT_INVITED);
                mAdapter.notifyDataSetChanged();
            }
        }.execute(getActivity());
    }

    @Override
    protected boolean isSelected() {
        return isSelected;
    }

    @Override
    public void onSelected() {
        isSelected = true;

        refreshListFriend();

        clearFocusSearchView();
        if (mListView != null)
            mListView.setOnScrollListener(quickReturnListener);
        if (mAdapter != null && mAdapter.isShowRecent()) {
            cancelSearchView.setVisibility(View.GONE);
            mAdapter.clearSearch();
            if(friendListPopulator != null){
                friendListPopulator.showHeaders(false);
            }
        }
        if (mListView != null && emptyGuestView != null && emptyFacebookView != null)
            updateEmptyViews();

        showFirstTimePopup();
    }

    @Override
    public void onDeselected() {
        isSelected = false;
        if (mListView != null)
            mListView.setOnScrollListener(null);
        if (mAdapter != null && mAdapter.isShowRecent()) {
            mAdapter.clearSearch();
            cancelSearchView.setVisibility(View.GONE);
            if(friendListPopulator != null){
                friendListPopulator.showHeaders(false);
            }
        }
        clearFocusSearchView();
    }

    private void updateEmptyViews() {
        // With no Facebook id the guest view becomes the empty view; otherwise the Facebook view
        // does. The other view is hidden, and the list shows the chosen one only while the adapter
        // is empty.
        if (TextUtils.isEmpty(mCredentialsManager.getFacebookId())) {
            emptyFacebookView.setVisibility(View.GONE);
            mListView.setEmptyView(emptyGuestView);
        } else {
            emptyGuestView.setVisibility(View.GONE);
            mListView.setEmptyView(emptyFacebookView);
        }
    }

    private void clearEmptyViews() {
        emptyFacebookView.setVisibility(View.GONE);
        emptyGuestView.setVisibility(View.GONE);
        mListView.setEmptyView(null);
    }

    /**
     * The "FROM" argument is read from the fragment arguments and passed to the link task with the
     * managers it needs. After a successful link, the empty views switch to the Facebook variant
     * and the friend list is reloaded.
     */
    private void loginWithFacebook() {
        final String loadingMessage = getString(R.string.loading);
        final String from = getArguments().getString("FROM");
        new LinkFacebookAsyncTask<FragmentActivity, FacebookActionsDialog>(loadingMessage, mFacebookManager, mLoginDataSource, mCredentialsManager, mAnalyticsLogger, from) {

            @Override
            protected void onLinkSuccess(FragmentActivity activity) {
                super.onLinkSuccess(activity);
                updateEmptyViews();
                refreshListFriend();
            }
        }.execute(getActivity());
    }

    private void showInviteFriendsDialog() {
        // The invite dialog opens only after Facebook is confirmed linked, and the friend list is
        // reloaded at that point too. A failed link shows a long toast, and a cancelled one does
        // nothing.
        mFacebookActions.checkLinkAndExecuteAction(getActivity(), new FacebookActions.FacebookActionCallback() {

            @Override
            public void onLinkSuccess() {
                inviteFacebookFriends();
                refreshListFriend();
            }

            @Override
            public void onLinkError() {
                Toast.makeText(getApplicationContext(), getString(R.string.facebook_link_failed), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onLinkCancelled() {
            }
        });
    }

    private void inviteFacebookFriends() {
        // The invite text is the try_out string filled with the app name. An error toast is shown
        // only while an activity is attached, and debug builds add a second toast with the raw
        // error.
        String message = getString(R.string.try_out, getString(R.string.app_name));
        mFacebookManager.invite(getActivity(), message, new FacebookManager.FacebookDialogRequestCallback<List<String>>() {

            @Override
            public void onError(String error) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.facebook_invite_failure, Toast.LENGTH_SHORT).show();
                    if (StaticConfiguration.isDebug())
                        Toast.makeText(getActivity(), "Facebook Error: " + error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCompleted(List<String> ids) {
                Toast.makeText(getActivity(), R.string.facebook_invite_success, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        AdapterView.AdapterContextMenuInfo aMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        FriendsListItem listItem = (FriendsListItem) mAdapter.getItem(aMenuInfo.position - 2);
        final UserDTO friend = listItem.getFriend();
        if (itemId == R.id.add_friend) {
            addFavorite(friend);
        } else if (itemId == R.id.remove_friend) {
            onUnfriend(friend);
        } else {
            return false;
        }
        return true;
    }

    /**
     * The dialog carries action 1 and the user in its arguments and reports back to this fragment
     * as its target; onAccept reads the same keys.
     */
    public void onUnfriend(final UserDTO friend) {
        Bundle args = new Bundle();
        args.putInt("action", 1);
        args.putSerializable("userObject", friend);
        AcceptCancelDialogFragment newFragment = AcceptCancelDialogFragment.newFragment(
                getString(R.string.are_you_sure_unfriend, friend.getName()), getString(R.string.yes),
                getString(R.string.no), args);
        newFragment.setTargetFragment(this, 0);
        newFragment.show(getFragmentManager(), "unfriend_dialog_tag");
    }

    @Override
    public void onAccept(Bundle args) {
        // A bundle without the "action" key is ignored, and so is any action value other than 1 or
        // 2.
        if (args.containsKey("action")) {
            int action = args.getInt("action");
            // 1: unfriend, 2: block
            switch (action) {
                case 1:
                    removeFavorite((UserDTO) args.getSerializable("userObject"));
                    break;
                case 2:
                    blockFriendTask((UserDTO) args.getSerializable("userObject"));
                    break;
            }
        }
    }

    @Override
    public void onCancel(Bundle args) {
    }

    /**
     * Produces a single SEARCH_FRIENDS section with invite-all off, or an empty list when the
     * result list is null or empty.
     */
    private class SearchResultSectionConverter implements INewGameUserSectionConverter<SuggestedOpponentDTO> {

        @Override
        public List<UserSection> convertSections(SuggestedOpponentDTO result) {
            List<UserSection> userSections = new ArrayList<UserSection>();

            if (result.getList() != null && result.getList().size() > 0) {
                UserSection searchSection = new UserSection();
                searchSection.setSection(FriendsPanelSection.SEARCH_FRIENDS);
                searchSection.setShowInviteAll(false);
                searchSection.setUsers(result.getList());
                userSections.add(searchSection);
            }

            return userSections;
        }
    }

    /**
     * Produces a single RECENT_FRIENDS section with invite-all off, or no section when the list is
     * null or empty.
     */
    private class RecentFriendsSectionConverter implements INewGameUserSectionConverter<UserListDTO> {

        @Override
        public List<UserSection> convertSections(UserListDTO result) {
            List<UserSection> userSections = new ArrayList<UserSection>();

            if (result.getList() != null) {
                List<UserDTO> recentFriends = result.getList();
                if (recentFriends != null && recentFriends.size() > 0) {
                    UserSection recentFriendsSection = new UserSection();
                    recentFriendsSection.setSection(FriendsPanelSection.RECENT_FRIENDS);
                    recentFriendsSection.setShowInviteAll(false);
                    recentFriendsSection.setUsers(recentFriends);
                    userSections.add(recentFriendsSection);
                }
            }

            return userSections;
        }
    }

    /**
     * Produces a single FRIENDS section with invite-all off, or no section when the list is null
     * or empty.
     */
    private class FriendsSectionConverter implements INewGameUserSectionConverter<UserListDTO> {

        @Override
        public List<UserSection> convertSections(UserListDTO result) {
            List<UserSection> userSections = new ArrayList<UserSection>();

            if (result.getList() != null) {
                List<UserDTO> friends = result.getList();
                if (friends != null && friends.size() > 0) {
                    UserSection friendsSection = new UserSection();
                    friendsSection.setSection(FriendsPanelSection.FRIENDS);
                    friendsSection.setShowInviteAll(false);
                    friendsSection.setUsers(friends);
                    userSections.add(friendsSection);
                }
            }

            return userSections;
        }
    }

    /**
     * Each converter is created on its first request and reused afterwards.
     */
    private INewGameUserSectionConverter<UserListDTO> mFriendSectionConverter;
    private INewGameUserSectionConverter<UserListDTO> mRecentFriendsSectionConverter;
    private INewGameUserSectionConverter<SuggestedOpponentDTO> mSearchResultConverter;

    @Override
    protected INewGameUserSectionConverter<UserListDTO> getFriendsConverter() {
        if (mFriendSectionConverter == null)
            mFriendSectionConverter = new FriendsSectionConverter();
        return mFriendSectionConverter;
    }

    @Override
    protected INewGameUserSectionConverter<UserListDTO> getRecentFriendsConverter() {
        if (mRecentFriendsSectionConverter == null)
            mRecentFriendsSectionConverter = new RecentFriendsSectionConverter();
        return mRecentFriendsSectionConverter;
    }

    @Override
    protected INewGameUserSectionConverter<SuggestedOpponentDTO> getSearchResultConverter() {
        if (mSearchResultConverter == null)
            mSearchResultConverter = new SearchResultSectionConverter();
        return mSearchResultConverter;
    }

    @Override
    public BaseAdapter getAdapter() {
        if(friendListPopulator == null){
            friendListPopulator = new FriendListPopulator(mCallbacks, this, showActions, showInvite, showChat);
            friendListPopulator.showHeaders(false);
        }
        mAdapter = new UserSectionAdapter(getApplicationContext(), friendListPopulator);
        return mAdapter;
    }
}
