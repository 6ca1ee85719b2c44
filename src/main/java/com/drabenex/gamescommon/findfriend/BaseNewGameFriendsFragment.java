/*
 * Lists friends and other users as candidate opponents for a new game, and reports the pick to the
 * fragment's Callbacks listener. getAdapter wires a FriendNewGamePopulator into a
 * UserSectionAdapter, with this fragment acting as the callback for both rows and the list. A tap
 * on a row that is an app user logs a game-created analytics event and records the user with the
 * recently manager before the selection is forwarded. A tap on any other user is sent to the
 * invite callback instead. Row-level play, add and chat requests are ignored.
 */
package com.drabenex.gamescommon.findfriend;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.drabenex.gamescommon.DrabenexGamesPreferences;
import com.drabenex.gamescommon.IUserAvatarInfo;
import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.analyticsevent.GameCreatedEvent;
import com.drabenex.gamescommon.language.Language;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.menu.friends.FriendsPanelSection;
import com.drabenex.gamescommon.profile.friends.FriendsListItem;
import com.drabenex.tools.logging.AnalyticsLogger;

public abstract class BaseNewGameFriendsFragment extends BaseFriendsFragment<BaseNewGameFriendsFragment.Callbacks>
implements AdapterView.OnItemClickListener, FriendsListFragment.Callbacks , FriendsListItem.Callback {

    /**
     * Receives the three outcomes of this screen: an app-user opponent chosen for a game, a user
     * to invite together with the adapter showing it, or a friend whose profile should open.
     */
    public interface Callbacks {
        void onOpponentSelected(FriendsPanelSection section, Language language, IUserAvatarInfo opponent);

        void onOpponentInvite(BaseAdapter adapter, IUserAvatarInfo opponent);

        void onProfileFriend(UserDTO user);
    }

    private static int mRecentSize = 5;
    private static int mSuggestedSize = 8;

    protected Language mLanguage;
    protected AnalyticsLogger mAnalyticsLogger;
    protected DrabenexGamesPreferences mSharedPreferences;

    private FriendNewGamePopulator populator;

    private UserSectionAdapter mAdapter;

    /**
     * Every method of the returned Callbacks ignores its arguments, so calls made through it have
     * no effect.
     */
    @Override
    public Callbacks getDummyCallbacks() {
        return new Callbacks() {
            @Override
            public void onOpponentSelected(FriendsPanelSection section, Language language, IUserAvatarInfo opponent) {}

            @Override
            public void onOpponentInvite(BaseAdapter adapter, IUserAvatarInfo opponent) {}

            @Override
            public void onProfileFriend(UserDTO user) {}
        };
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Inflates with a null root, so the layout's root parameters are not resolved against the
     * container; the lint suppression covers that warning.
     */
    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_game_friends_layout, null);
        return view;
    }

    /**
     * Routes row taps on mListView to onItemClick, so mListView must already be set when this is
     * called.
     */
    protected void initView() {
        mListView.setOnItemClickListener(this);
    }

    /**
     * Each call builds a fresh populator and adapter and replaces mAdapter, which onItemClick and
     * the invite callbacks read.
     */
    @Override
    public BaseAdapter getAdapter() {
        populator = new FriendNewGamePopulator(this, this);
        mAdapter = new UserSectionAdapter(getApplicationContext(), populator);
        return mAdapter;
    }

    /**
     * Picks the analytics opponent label from the section: RECENT_FRIENDS gives "recent_search",
     * SEARCH_FRIENDS gives "user_search" and FRIENDS gives "friend". Any other section logs
     * nothing. The choice is then passed to the listener with the current language.
     */
    private void onPlay(FriendsPanelSection section, IUserAvatarInfo friend) {
        switch (section) {
        case RECENT_FRIENDS:
            analyticsGameCreated(mLanguage, "recent_search");
            break;
        case SEARCH_FRIENDS:
            analyticsGameCreated(mLanguage, "user_search");
            break;
        case FRIENDS:
            analyticsGameCreated(mLanguage, "friend");
            break;
        default:
            break;
        }
        if (friend instanceof UserDTO) {
            UserDTO user = (UserDTO) friend;
            mRecentlyManager.addNewSearch(user);
        }

        mCallbacks.onOpponentSelected(section, mLanguage, friend);
    }

    private void analyticsGameCreated(final Language language, final String opponent) {
        GameCreatedEvent gameCreatedEvent = new GameCreatedEvent();
        gameCreatedEvent.setLang(language);
        gameCreatedEvent.setOpponent(opponent);
        mAnalyticsLogger.tagEvent(gameCreatedEvent);
    }


    @Override
    protected void updateSearchViewColor() {
        searchView.setBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The list position is shifted down by two before the adapter lookup, so a tap at list
        // position 2 reads adapter item 0. The cast fails unless that item is a FriendsListItem.
        FriendsListItem selectedItem = (FriendsListItem) mAdapter.getItem(position - 2);
        // App users start a game; anyone else goes to the invite callback along with mAdapter.
        if (selectedItem.getFriend().getIs_app_user()) {
            onPlay(selectedItem.getSection(), selectedItem.getFriend());
            mRecentlyManager.addNewSearch(selectedItem.getFriend());
        }else {
            mCallbacks.onOpponentInvite(mAdapter, selectedItem.getFriend());
        }
    }

    @Override
    public void onInvite(UserDTO friendsRowItem) {
        mCallbacks.onOpponentInvite(mAdapter, friendsRowItem);

    }

    @Override
    public void onFriendSelected(UserDTO friend) {
        mCallbacks.onProfileFriend(friend);
    }

    @Override
    protected boolean isSelected() {
        return true;
    }

    /**
     * Per-row play requests are not used here; games start from onItemClick instead.
     */
    @Override
    public void onPlay(UserDTO friendsRowItem) {
        //do nothing.
    }

    @Override
    public void onAddNewFriend(UserDTO user) {
        //do nothing.
    }

    @Override
    public void onChat(UserDTO user) {
        //do nothing.
    }
}
