/*
 * Drives a friends list with a search box, with the list data coming from FriendsManager and
 * turned into adapter sections by converters the subclass supplies. Typing filters the adapter
 * locally and, after a 500 ms pause, asks CommonDataSource for matching users, whose results are
 * added to the adapter. Focusing the box while no search is active shows recently searched users
 * instead. Friend additions and removals arrive through CommonDataSource while the fragment is
 * resumed, and a Facebook header row offers linking when the list is idle. onViewCreated binds
 * views and initViews wires the handler, listeners and adapter, which onResume and the text
 * watcher then rely on; the managers and data source are not assigned here and must be set by the
 * subclass.
 */
package com.drabenex.gamescommon.findfriend;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drabenex.gamescommon.DrabenexGamesPreferences;
import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.datasource.CommonDataSource;
import com.drabenex.gamescommon.datasource.dto.SuggestedOpponentDTO;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.login.datasource.dto.UserListDTO;
import com.drabenex.gamescommon.newgame.findfriend.INewGameUserSectionConverter;
import com.drabenex.gamescommon.social.FacebookActions;
import com.drabenex.quickreturn.listeners.QuickReturnListViewOnScrollListener;
import com.drabenex.tools.navigation.NavigationFragment;
import com.drabenex.tools.social.facebook.FacebookManager;
import com.drabenex.tools.taskv2.AuthDialogErrorManagedAsyncTask;
import com.drabenex.utils.Logger;
import com.drabenex.utils.Utils;

import java.util.List;

public abstract class BaseFriendsFragment<T> extends NavigationFragment<T> implements CommonDataSource.FriendsUpdateListener, FriendsManager.IFriendListListener {

    protected EditText searchTextBox;
    /**
     * Posts the debounced search; runnable keeps the pending search so the next keystroke can
     * remove it.
     */
    private Handler handler;
    private Runnable runnable;
    /**
     * Set when a friend change arrives during a search; the next text change or onResume consumes
     * it and reloads the friends list.
     */
    private boolean forceUpdate = false;
    protected CredentialsManager mCredentialsManager;
    /**
     * Set by cancelSearch just before it empties the box, so the watcher skips that one
     * programmatic change and resets the flag.
     */
    private boolean ignoreAfterTextChanged = false;

    // DataSource and Preferences
    protected CommonDataSource mCommonDataSource;

    // Views
    protected View searchView;
    protected View cancelSearchView;
    protected UserSectionAdapter mAdapter;
    protected ListView mListView;
    private View mFacebookSyncView;
    protected QuickReturnListViewOnScrollListener quickReturnListener;
    protected FriendsManager friendsManager;
    protected RecentlySearchedManager mRecentlyManager;
    protected FacebookManager mFacebookManager;
    protected FacebookActions mFacebookActions;
    protected DrabenexGamesPreferences mPreferences;

    protected View emptyGuest;
    protected View emptyGuestFacebook;

    /**
     * When the box gains focus while no search is active, shows the cancel button, switches the
     * list to recently searched users and makes the search panel white.
     */
    protected View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus && !mAdapter.isSearching()) {
                cancelSearchView.setVisibility(View.VISIBLE);
                addRecently();
                searchView.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
    };

    protected TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        @Override
        public void afterTextChanged(final Editable s) {
            Logger.i("BaseFriend", "afterTextChanged");
            if (ignoreAfterTextChanged) {
                ignoreAfterTextChanged = false;
                return;
            }
            // Applies friend changes that were deferred while a search was active.
            if (forceUpdate || friendsManager.isNeedRefresh()) {
                forceUpdate = false;
                refreshListFriend();
            }
            if (mAdapter != null && s != null) {
                // An empty box while the fragment is visible returns to recently searched users;
                // when it is not visible, only the refresh above can happen.
                if (s.toString().equalsIgnoreCase("") && isVisible()) {
                    mAdapter.clearFilter();
                    addRecently();
                } else {
                    hideFacebookSyncView();
                    cancelSearchView.setVisibility(View.VISIBLE);
                    mAdapter.filter(s.toString());
                    // Debounce: each keystroke removes the pending search and schedules a new one
                    // 500 ms later, so typing "ann" quickly sends one request, for "ann", while
                    // the local filter runs on every keystroke.
                    if (runnable != null) {
                        handler.removeCallbacks(runnable);
                    }
                    runnable = new Runnable() {
                        public void run() {
                            fireSearchOpponentsTask(s.toString());
                        }
                    };
                    handler.postDelayed(runnable, 500);
                }
            }
        }
    };

    private AuthDialogErrorManagedAsyncTask<FragmentActivity, SuggestedOpponentDTO> searchRequest;

    private TextView.OnEditorActionListener mSearchListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Any of these editor actions, or any key-down event such as Enter, searches at once
            // without the 500 ms delay; returning true consumes the event.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_GO
                    || actionId == EditorInfo.IME_ACTION_NEXT
                    || actionId == EditorInfo.IME_ACTION_SEND
                    || (event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {

                Utils.hideKeyboard(getActivity());
                String keyword = v.getText().toString().trim();

                // Blank or whitespace-only input starts no search, but the event is still
                // consumed.
                if (!TextUtils.isEmpty(keyword)) {
                    mAdapter.filter(keyword);
                    fireSearchOpponentsTask(keyword);
                }

                return true;
            }
            return false;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with removal in onPause and onDestroyView.
        mCommonDataSource.addFriendsUpdateListener(this);
        clearFocusSearchView();
        cancelSearchView.setVisibility(View.GONE);
        if (forceUpdate || friendsManager.isNeedRefresh()) {
            forceUpdate = false;
            refreshListFriend();
        }

        // Restores the search state: non-empty text keeps the cancel button and refocuses the box;
        // otherwise, if recents were showing, the cancel button stays visible and the adapter's
        // search is cleared.
        if (!TextUtils.isEmpty(searchTextBox.getText().toString())) {
            cancelSearchView.setVisibility(View.VISIBLE);
            searchTextBox.requestFocus();
        } else if (mAdapter.isShowRecent()) {
            cancelSearchView.setVisibility(View.VISIBLE);
            mAdapter.clearSearch();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mCommonDataSource.removeFriendsUpdateListener(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mListView = (ListView) view.findViewById(R.id.friend_list);
        searchView = view.findViewById(R.id.searchPanel);
        searchTextBox = (EditText) view.findViewById(R.id.searchField);
        cancelSearchView = view.findViewById(R.id.clearFilterButton);
        emptyGuest = view.findViewById(R.id.emptyGuest);
        emptyGuestFacebook = view.findViewById(R.id.emptyFacebook);
    }

    protected void initViews() {
        // Header
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.search_item_list_layout, mListView, false);
        headerView.setVisibility(View.INVISIBLE);
        mListView.addHeaderView(headerView);

        // The Facebook row is added hidden; showFacebookSyncViewIfNeeded later decides whether it
        // appears.
        mFacebookSyncView = getActivity().getLayoutInflater().inflate(R.layout.facebook_item_list_layout, mListView, false);
        mFacebookSyncView.findViewById(R.id.facebook_header).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mFacebookActions.LinkAndExecuteAction(getActivity(), new FacebookActions.FacebookActionCallback() {
                    @Override
                    public void onLinkSuccess() {
                        // After a successful link, Facebook friends are fetched with this fragment
                        // as listener, so onFriendListReceived fills the list again.
                        friendsManager.fireGetFacebookFriends(getActivity(), BaseFriendsFragment.this, true);
                    }

                    @Override
                    public void onLinkCancelled() {

                    }

                    @Override
                    public void onLinkError() {

                    }
                });
            }
        });
        mListView.addHeaderView(mFacebookSyncView);
        hideFacebookSyncView();

        // Inicializo el handler para los eventos de busqueda
        handler = new Handler();
        searchTextBox.addTextChangedListener(textWatcher);

        // Search
        searchTextBox.setOnEditorActionListener(mSearchListener);
        searchTextBox.setOnFocusChangeListener(focusChangeListener);

        // Quick return
        quickReturnListener = new QuickReturnListViewOnScrollListener(searchView);
        mListView.setOnScrollListener(quickReturnListener);

        // Check if the adapter is already set!
        if (mAdapter == null) {
            // Adapter
            BaseAdapter adapter = getAdapter();

            try {
                mAdapter = (UserSectionAdapter) adapter;
            } catch (ClassCastException e) {
                throw new ClassCastException("BaseAdapter must extends class UserSectionAdapter.");
            }
        }

        // Both header views are added before setAdapter, which older Android versions require.
        mListView.setAdapter(mAdapter);

        // getUserList receives this fragment as listener, and onFriendListReceived populates the
        // list again when a list arrives.
        populateFriends(friendsManager.getUserList(this, getActivity()));
    }

    private void hideFacebookSyncView() {
        mFacebookSyncView.findViewById(R.id.facebook_header).setVisibility(View.GONE);
    }

    /**
     * The header shows only when the list is idle, meaning no search, no recents and an empty box.
     * With a Facebook id, a linked account hides it, while a cancelled or failed link check shows
     * it and tries the first-time popup. Without an id, the popup is tried whether or not the
     * header shows.
     */
    private void showFacebookSyncViewIfNeeded() {
        if (!TextUtils.isEmpty(mCredentialsManager.getFacebookId())) {
            if (!mAdapter.isSearching() && !mAdapter.isShowRecent() && TextUtils.isEmpty(searchTextBox.getText().toString())) {
                mFacebookActions.executeActionIfLinked(getActivity(), new FacebookActions.FacebookActionCallback() {
                    @Override
                    public void onLinkSuccess() {
                        hideFacebookSyncView();
                    }

                    @Override
                    public void onLinkCancelled() {
                        mFacebookSyncView.findViewById(R.id.facebook_header).setVisibility(View.VISIBLE);
                        showFirstTimePopup();
                    }

                    @Override
                    public void onLinkError() {
                        mFacebookSyncView.findViewById(R.id.facebook_header).setVisibility(View.VISIBLE);
                        showFirstTimePopup();
                    }
                });
            } else {
                hideFacebookSyncView();
            }
        } else {
            if (!mAdapter.isSearching() && !mAdapter.isShowRecent() && TextUtils.isEmpty(searchTextBox.getText().toString())) {
                mFacebookSyncView.findViewById(R.id.facebook_header).setVisibility(View.VISIBLE);
            } else {
                hideFacebookSyncView();
            }
            showFirstTimePopup();
        }
    }

    /**
     * Offers Facebook linking once: only when the preference flag is unset, the fragment is
     * selected and the adapter has rows. The flag is written right after the check starts,
     * whatever its outcome, so the offer does not repeat even if the user cancels.
     */
    protected void showFirstTimePopup() {
        if (!mPreferences.getBoolean("facebook_popup_shown", false) && isSelected() && mAdapter != null && mAdapter.getCount() > 0) {
            mFacebookActions.checkLinkAndExecuteAction(getActivity(), new FacebookActions.FacebookActionCallback() {
                @Override
                public void onLinkSuccess() {
                    friendsManager.fireGetFacebookFriends(getActivity(), BaseFriendsFragment.this, true);
                }

                @Override
                public void onLinkCancelled() {

                }

                @Override
                public void onLinkError() {

                }
            });

            mPreferences.putBoolean("facebook_popup_shown", true);
        }

    }

    protected void addRecently() {
        // Recently searched users go through the recent-friends converter and replace the list
        // display, with the Facebook header hidden meanwhile.
        List filterDistance = getRecentFriendsConverter().convertSections(mRecentlyManager.getRecentlySearched());

        if (mAdapter != null) {
            mAdapter.showRecentlySearched(filterDistance);
        }
        hideFacebookSyncView();
    }

    protected void cancelSearch(View button) {
        Logger.i("BaseFriend", "cancelSearch");
        button.setVisibility(View.GONE);
        if (mAdapter != null) {
            mAdapter.clearSearch();
        }
        clearFocusSearchView();
        // Either way refreshListFriend runs below, so any deferred update is simply cleared.
        if (forceUpdate || friendsManager.isNeedRefresh()) {
            forceUpdate = false;
        }
        // Must precede setText; otherwise the watcher would see the empty text and show recents
        // instead of the friends list.
        ignoreAfterTextChanged = true;
        searchTextBox.setText("");
        showFacebookSyncViewIfNeeded();
        refreshListFriend();
    }

    protected void clearFocusSearchView() {
        if (searchTextBox != null) {
            searchTextBox.clearFocus();
            Utils.hideKeyboardFromWindow(getActivity(), searchTextBox.getWindowToken());
        }
    }

    protected <V> void populateFriends(V userList) {
        // Skips the work when there is no view, for example when a list reaches
        // onFriendListReceived after onDestroyView.
        if (getView() == null) {
            return;
        }

        List newFriendsByDistance = getFriendsConverter().convertSections(userList);

        // During a search the adapter takes the new sections through refreshFriends, otherwise
        // through loadSection.
        if (mAdapter.isSearching()) {
            mAdapter.refreshFriends(newFriendsByDistance);
        } else {
            mAdapter.loadSection(newFriendsByDistance);
        }
        mAdapter.notifyDataSetChanged();
        showFacebookSyncViewIfNeeded();
        updateSearchViewColor();
    }

    /**
     * showFirstTimePopup offers Facebook linking only when this returns true.
     */
    protected abstract boolean isSelected();

    protected void refreshListFriend() {
        Logger.i("BaseFriend", "refreshListFriend");
        populateFriends(friendsManager.getUserList(this, getActivity()));
        updateSearchViewColor();
    }

    protected <V> void populateFriendsResults(V userList, boolean last) {
        // Search results use their own converter and are added to the adapter.
        List filterDistance = getSearchResultConverter().convertSections(userList);
        mAdapter.addSearchResult(filterDistance);
    }

    /**
     * Subclasses supply one converter for each source: search results, the friends list and
     * recently searched users.
     */
    protected abstract <V> INewGameUserSectionConverter<V> getSearchResultConverter();

    public abstract BaseAdapter getAdapter();

    protected abstract <V> INewGameUserSectionConverter<V> getFriendsConverter();

    protected abstract <V> INewGameUserSectionConverter<V> getRecentFriendsConverter();

    @Override
    public void onFriendAdded(Long facebook_id) {
        Logger.d("BaseFriendsFragment", "onFriendAdded called");
        // With no adapter yet or a search active, the reload is deferred through forceUpdate;
        // otherwise the list reloads at once.
        if (mAdapter == null || mAdapter.isSearching()) {
            forceUpdate = true;
        } else {
            refreshListFriend();
        }
    }

    @Override
    public void onFriendRemoved(Long facebook_id) {
        Logger.d("BaseFriendsFragment", "onFriendRemoved called");
        // Same deferral rule as onFriendAdded.
        if (mAdapter == null || mAdapter.isSearching()) {
            forceUpdate = true;
        } else {
            refreshListFriend();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mCommonDataSource.removeFriendsUpdateListener(this);
    }

    protected void fireSearchOpponentsTask(final String searchString) {
        // An unfinished earlier request is cancelled before the new one is created.
        if (searchRequest != null && !searchRequest.isFinished()) {
            searchRequest.cancel();
        }
        searchRequest = new AuthDialogErrorManagedAsyncTask<FragmentActivity, SuggestedOpponentDTO>() {

            @Override
            public SuggestedOpponentDTO doInBackground() throws Exception {
                return mCommonDataSource.searchUsers(searchString);
            }

            @Override
            protected void onPostExecute(FragmentActivity activity, SuggestedOpponentDTO result) {
                super.onPostExecute(activity, result);
                populateFriendsResults(result, false);
            }
        };
        // The task runs only with an attached activity and a signed-in user; otherwise it is built
        // but never executed.
        if (getActivity() != null) {
            if (mCredentialsManager.isUserSignedIn()) {
                searchRequest.execute(getActivity());
            }
        }
    }

    protected void updateSearchViewColor() {
        // The search panel uses the empty-list background only when no search is active and the
        // friends list is non-null and empty.
        if (isEmptyList()) {
            searchView.setBackgroundColor(getResources().getColor(R.color.background_empty_list));
        } else {
            searchView.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    private boolean isEmptyList() {
        // Queries friendsManager again with this fragment as listener; a null list counts as not
        // empty.
        UserListDTO userList = friendsManager.getUserList(this, getActivity());
        List<UserDTO> onlineUsers = userList.getList();
        return mAdapter != null && !mAdapter.isSearching() && onlineUsers != null && onlineUsers.isEmpty();
    }

    @Override
    public void onFriendListReceived(UserListDTO list) {
        // FriendsManager delivers lists here, and they go through the same populate path as
        // initViews and refreshListFriend.
        populateFriends(list);
    }
}
