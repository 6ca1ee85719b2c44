/*
 * Supplies the friend picker for starting a new game, with three converters that turn server
 * responses into list sections: friends, recent opponents and search results. Each getter creates
 * its converter on first call and returns the same instance afterwards. Every converter wraps a
 * non-empty user list into a single UserSection with invite-all turned off, or returns an empty
 * list when there are no users.
 */
package com.drabenex.apalabrados.ui;

import android.support.v4.app.Fragment;

import com.drabenex.apalabrados.datasource.ApalabradosDataSource;
import com.drabenex.gamescommon.datasource.dto.SuggestedOpponentDTO;
import com.drabenex.gamescommon.findfriend.BaseNewGameFriendsFragment;
import com.drabenex.gamescommon.language.Language;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.login.datasource.dto.UserListDTO;
import com.drabenex.gamescommon.menu.friends.FriendsPanelSection;
import com.drabenex.gamescommon.newgame.findfriend.INewGameUserSectionConverter;
import com.drabenex.gamescommon.user.adapter.UserSection;

import java.util.ArrayList;
import java.util.List;

public class FriendsFragment extends BaseNewGameFriendsFragment {

    ApalabradosDataSource mPreguntadosDataSource;

    private INewGameUserSectionConverter<UserListDTO> mFriendSectionConverter;
    private INewGameUserSectionConverter<UserListDTO> mRecentFriendsSectionConverter;
    private INewGameUserSectionConverter<SuggestedOpponentDTO> mSearchResultConverter;

    /**
     * Builds a FriendsFragment_ with mLanguage set to the given language; the caller receives it
     * typed as a plain Fragment.
     */
    public static Fragment getNewFragment(Language language) {
        return FriendsFragment_.builder()
                .mLanguage(language)
                .build();
    }

    @Override
    protected INewGameUserSectionConverter<UserListDTO> getFriendsConverter() {
        // Lazy creation: one converter per fragment instance, reused on every later call.
        if(mFriendSectionConverter == null) {
            mFriendSectionConverter = new FriendsSectionConverter();
        }
        return mFriendSectionConverter;
    }

    @Override
    protected INewGameUserSectionConverter<UserListDTO> getRecentFriendsConverter() {
        // Same caching as the friends converter, kept in its own field.
        if(mRecentFriendsSectionConverter == null) {
            mRecentFriendsSectionConverter = new RecentFriendsSectionConverter();
        }
        return mRecentFriendsSectionConverter;
    }

    @Override
    protected INewGameUserSectionConverter<SuggestedOpponentDTO> getSearchResultConverter() {
        if(mSearchResultConverter == null) {
            mSearchResultConverter = new SearchResultSectionConverter();
        }
        return mSearchResultConverter;
    }

    private class FriendsSectionConverter implements INewGameUserSectionConverter<UserListDTO> {

        @Override
        public List<UserSection> convertSections(UserListDTO response) {
            final List<UserSection> sections = new ArrayList<>();
            if(response.getList() != null) {
                final List<UserDTO> authorsPlaying = response.getList();

                if (authorsPlaying != null && authorsPlaying.size() > 0) {
                    final UserSection section = new UserSection();
                    section.setSection(FriendsPanelSection.FRIENDS);
                    section.setShowInviteAll(false);
                    section.setUsers(authorsPlaying);
                    sections.add(section);
                }
            }
            return sections;
        }
    }
    private class RecentFriendsSectionConverter implements INewGameUserSectionConverter<UserListDTO> {
        @Override
        public List<UserSection> convertSections(UserListDTO response) {
            final List<UserSection> sections = new ArrayList<>();
            if(response.getList() != null) {
                final List<UserDTO> recentOpponents = response.getList();

                if(recentOpponents != null && recentOpponents.size() > 0){
                    final UserSection section = new UserSection();
                    // Differs from the friends converter only in this section tag.
                    section.setSection(FriendsPanelSection.RECENT_FRIENDS);
                    section.setShowInviteAll(false);
                    section.setUsers(recentOpponents);
                    sections.add(section);
                }
            }
            return sections;
        }
    }

    private class SearchResultSectionConverter implements INewGameUserSectionConverter<SuggestedOpponentDTO> {

        @Override
        public List<UserSection> convertSections(SuggestedOpponentDTO response) {
            final List<UserSection> sections = new ArrayList<>();
            // Same rule, reading the list straight from the suggested-opponent response: a
            // SEARCH_FRIENDS section appears only when at least one user came back.
            if (response.getList() != null && response.getList().size() > 0) {
                final UserSection section = new UserSection();
                section.setSection(FriendsPanelSection.SEARCH_FRIENDS);
                section.setShowInviteAll(false);
                section.setUsers(response.getList());
                sections.add(section);
            }
            return sections;
        }

    }


}
