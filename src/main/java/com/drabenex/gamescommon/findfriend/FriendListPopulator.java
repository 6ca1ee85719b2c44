/*
 * Flattens a list of UserSection objects into the flat row list an adapter shows. For each
 * non-empty section, it can add a header row followed by one FriendsListItem per user. The
 * showAction, showInvite and showChat flags and both callbacks are passed to every row. The
 * adapter then reads the rows by position through getSize, getTypeSection, populateView, getItem
 * and isEnabled. mItems stays null until loadSections runs.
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

public class FriendListPopulator implements IUserSectionPopulator
{
    private List<FriendsPanelItem> mItems;
    private List<UserSection> sections;

    private FriendsListFragment.Callbacks mCallbacksFragment;
    private FriendsListItem.Callback mCallbacksItem;
    private boolean showAction = false;
    /**
     * The constructor leaves this flag unset, so headers show unless showHeaders turns them off.
     */
    private boolean showHeader = true;
    private boolean showInvite = true;
    private boolean showChat = true;


    public FriendListPopulator(FriendsListFragment.Callbacks callbacks, FriendsListItem.Callback callbackRow,boolean showAction, boolean showInvite,boolean showChat ) {
        mCallbacksFragment = callbacks;
        mCallbacksItem = callbackRow;
        this.showAction = showAction;
        this.showInvite = showInvite;
        this.showChat = showChat;
    }

    @Override
    public void loadSections(List<UserSection> sections) {
        this.sections = sections;
        createItemsList(sections);
    }

    @Override
    public void loadSectionEmptyItem() {
        createEmptyItem();

    }

    /**
     * Rebuilds the rows at once if sections are already loaded; before the first loadSections call
     * it only stores the flag.
     */
    public void showHeaders(boolean show) {
        this.showHeader = show;
        if(sections != null){
            createItemsList(sections);
        }
    }

    /**
     * Empty sections get no header and no rows. Take sections with 2, 0 and 1 users: with headers
     * shown this gives 5 rows (header, 2 users, header, 1 user), and without headers it gives 3.
     */
    private void createItemsList(List<UserSection> sections) {
        mItems = new ArrayList<FriendsPanelItem>();
        List<? extends UserDTO> users;

        for(UserSection userSection : sections){



            if(! userSection.getUsers().isEmpty()){
                if (showHeader) {
                    mItems.add(new FriendsSectionItem(userSection.getSection()));
                }
                users = userSection.getUsers();
                for (int i = 0; i < users.size(); i++) {
                   // Every row is tagged FRIENDS, whichever section it came from.
                   mItems.add(new FriendsListItem(FriendsPanelSection.FRIENDS, users.get(i), showAction, showInvite, mCallbacksFragment, mCallbacksItem, showChat));
                }
            }


        }
    }

    /**
     * Appends a message row to the current list, so loadSections must have run first; each call
     * adds one more row.
     */
    private void createEmptyItem() {
        mItems.add(new FriendsPanelEmptyItem(FriendsPanelItemType.MESSAGE, null));
    }

    @Override
    public int getSize() {
        return mItems.size();
    }

    /**
     * The item type's ordinal serves as the adapter's view-type number.
     */
    @Override
    public int getTypeSection(int position) {
        return mItems.get(position).getType().ordinal();
    }

    @Override
    public View populateView(Context context, View view, BaseAdapter baseAdapter, int position) {
        return mItems.get(position).getView(context, view, baseAdapter);
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    /**
     * Section headers cannot be clicked; user rows and the message row can.
     */
    @Override
    public boolean isEnabled(int position) {
        return  mItems.get(position).getType() != FriendsPanelItemType.SECTION;
    }
}
