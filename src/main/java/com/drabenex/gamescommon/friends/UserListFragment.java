/*
 * Shows the friend list from FriendsManager in a ListView whose ArrayAdapter reads mUsers
 * directly. The list is loaded when the activity is created and replaced whenever the manager
 * delivers a new one through the listener callback. Each load is filtered by the showUnregistered
 * argument. Taps go through onUserTapped, which reports to the host callbacks and, in
 * multiple-selection mode, keeps the selection set.
 */
package com.drabenex.gamescommon.friends;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.drabenex.gamescommon.findfriend.FriendsManager;
import com.drabenex.gamescommon.findfriend.FriendsManager_;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.login.datasource.dto.UserListDTO;
import com.drabenex.tools.navigation.NavigationFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The user's friends as a plain list. A tap tells the host (UserListListener) the user was
 * clicked and selected; with multiple selection a second tap unselects. Without
 * showUnregistered, friends who don't play yet (no player id) are left out.
 */
public class UserListFragment extends NavigationFragment<UserListListener> implements FriendsManager.IFriendListListener {

    private static final String ARG_MULTIPLE_SELECTION = "multipleSelection";
    private static final String ARG_SHOW_UNREGISTERED = "showUnregistered";

    /**
     * Backing list of the adapter. showUsers clears and refills it in place, and the adapter shows
     * the new rows after notifyDataSetChanged.
     */
    private final List<UserDTO> mUsers = new ArrayList<UserDTO>();
    /**
     * Used only in multiple-selection mode; membership rests on UserDTO's equals and hashCode.
     */
    private final Set<UserDTO> mSelected = new HashSet<UserDTO>();
    private ArrayAdapter<UserDTO> mAdapter;

    public static Fragment newInstance(boolean multipleSelection, boolean showUnregistered) {
        UserListFragment fragment = new UserListFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_MULTIPLE_SELECTION, multipleSelection);
        args.putBoolean(ARG_SHOW_UNREGISTERED, showUnregistered);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public UserListListener getDummyCallbacks() {
        return new UserListListener() {
            @Override
            public void onUserClicked(UserDTO user) {}

            @Override
            public void onUserSelected(UserDTO user) {}

            @Override
            public void onUserUnselected(UserDTO user) {}
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        mAdapter = new ArrayAdapter<UserDTO>(getActivity(), android.R.layout.simple_list_item_1, mUsers) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ((android.widget.TextView) view).setText(getItem(position).getVisibleUsername());
                return view;
            }
        };
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onUserTapped(mUsers.get(position));
            }
        });
        return list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FriendsManager friendsManager = FriendsManager_.getInstance_(getActivity());
        // A null return shows an empty list. A list delivered later through onFriendListReceived
        // replaces whatever is shown.
        showUsers(friendsManager.getUserList(this, getActivity()));
    }

    @Override
    public void onFriendListReceived(UserListDTO friendList) {
        showUsers(friendList);
    }

    private void showUsers(UserListDTO userList) {
        mUsers.clear();
        if (userList != null && userList.getList() != null) {
            // Missing arguments count as false, so unregistered friends are hidden by default.
            boolean showUnregistered = getArguments() != null && getArguments().getBoolean(ARG_SHOW_UNREGISTERED);
            for (UserDTO user : userList.getList()) {
                // A null id marks a friend who does not play yet.
                if (showUnregistered || user.getId() != null) {
                    mUsers.add(user);
                }
            }
        }
        // mAdapter is null until onCreateView runs. mUsers is still filled, and the adapter shows
        // it once created.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void onUserTapped(UserDTO user) {
        // onUserClicked fires on every tap, before any selection change.
        mCallbacks.onUserClicked(user);
        boolean multipleSelection = getArguments() != null && getArguments().getBoolean(ARG_MULTIPLE_SELECTION);
        // With multiple selection, a first tap adds the user and reports selected, and a second
        // tap removes the user and reports unselected. In single mode nothing is stored and every
        // tap reports selected.
        if (multipleSelection && mSelected.remove(user)) {
            mCallbacks.onUserUnselected(user);
        } else {
            if (multipleSelection) {
                mSelected.add(user);
            }
            mCallbacks.onUserSelected(user);
        }
    }
}
