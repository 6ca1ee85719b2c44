/*
 * Turns UserSection lists into the rows shown by the new-game friends screen. It uses the same
 * header-then-users layout as FriendListPopulator, but headers are always on and the row flags are
 * fixed. Rows are built again on each loadSections call and read by position from the adapter.
 * loadSectionEmptyItem appends to the rows built by the last load.
 */
package com.drabenex.gamescommon.findfriend;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.drabenex.gamescommon.dialog.FriendsSectionItem;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.menu.friends.FriendsPanelSection;
import com.drabenex.gamescommon.menu.friends.item.FriendsPanelEmptyItem;
import com.drabenex.gamescommon.menu.friends.item.FriendsPanelItem;
import com.drabenex.gamescommon.menu.friends.item.FriendsPanelItemType;
import com.drabenex.gamescommon.profile.friends.FriendsListItem;
import com.drabenex.gamescommon.user.adapter.UserSection;

import java.util.ArrayList;
import java.util.List;

public class FriendNewGamePopulator implements IUserSectionPopulator {
    private List<FriendsPanelItem> mItems;
    private List<UserSection> sections;

    private FriendsListItem.Callback friendsListItemCallback;
    private FriendsListFragment.Callbacks callbacks;


    /**
     * This field is never changed in this class, so loadSections always takes the list path.
     */
    private boolean mListMode = true;
    private int mItemsPerRow = 3;


    public FriendNewGamePopulator(FriendsListItem.Callback callback, FriendsListFragment.Callbacks callbacks) {
        friendsListItemCallback = callback;
        this.callbacks= callbacks;

    }

    @Override
    public int getTypeSection(int position) {
        return mItems.get(position).getType().ordinal();
    }

    @Override
    public void loadSections(List<UserSection> sections) {
        this.sections = sections;
        if (mListMode) {
            createItemsList(sections);
        }else{
            createItemsGrid(sections);
        }


    }

    /**
     * Only replaces the rows with an empty list, so a grid build yields no items.
     */
    private void createItemsGrid(List<UserSection> sections) {
        mItems = new ArrayList<FriendsPanelItem>();
    }

    /**
     * For sections with 3, 0 and 2 users, this yields 7 rows: a header, 3 users, a header and 2
     * users.
     */
    private void createItemsList(List<UserSection> sections) {
            mItems = new ArrayList<FriendsPanelItem>();

            List<? extends UserDTO> users;

            for (UserSection userSection : sections) {

                if (!userSection.getUsers().isEmpty()) {
                    mItems.add(new FriendsSectionItem(userSection.getSection()));
                    users = userSection.getUsers();
                    for (int i = 0; i < users.size(); i++) {
                        // Passes false, true and false in the positions FriendListPopulator fills
                        // with showAction, showInvite and showChat, and tags every row FRIENDS.
                        mItems.add(new FriendsListItem(FriendsPanelSection.FRIENDS, users.get(i), false, true, callbacks, friendsListItemCallback, false));
                    }

                }


            }

    }

    /**
     * Returns 0 before any load; the other position lookups have no such guard.
     */
    @Override
    public int getSize() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public View populateView(Context context, View view, BaseAdapter baseAdapter, int position) {
        return mItems.get(position).getView(context, view, baseAdapter);
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public boolean isEnabled(int position) {
        return mItems.get(position).getType() != FriendsPanelItemType.SECTION;
    }

    @Override
    public void loadSectionEmptyItem() {
        createEmptyItem();

    }

    /**
     * Throws if called before loadSections, since mItems is still null then.
     */
    private void createEmptyItem() {
        mItems.add(new FriendsPanelEmptyItem(FriendsPanelItemType.MESSAGE, null));
    }
}
