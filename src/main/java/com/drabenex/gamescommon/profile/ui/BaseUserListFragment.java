/*
 * Hosts a grid of users with a title, an empty-state text and a filter box inside a navigation
 * fragment. onViewCreated finds the views, and a subclass then calls initViews, which takes the
 * grid's adapter. populateUsers, filtering and updateUserView all need initViews to have run
 * first. New users go to the adapter, any current filter text is applied to them again, and the
 * empty text is refreshed. Each filter run also refreshes the empty text when it finishes.
 */
package com.drabenex.gamescommon.profile.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.drabenex.gamescommon.IUserAvatarInfo;
import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.user.UserGridView;
import com.drabenex.gamescommon.user.adapter.UserGridAdapter;
import com.drabenex.tools.nationality.Nationality;
import com.drabenex.tools.navigation.NavigationFragment;
import com.drabenex.tools.widget.adapter.IListSectionConverter;
import com.drabenex.tools.widget.adapter.ListItem;

import java.io.Serializable;
import java.util.List;

/**
 * A titled grid of users (a profile's friends, the blocked users) with a filter box. Subclasses
 * load the users and hand them to populateUsers; the list is loaded again on resume when
 * shouldLoadUsersOnResume says so. An empty list shows getEmptyListString.
 */
public abstract class BaseUserListFragment<T extends BaseUserListFragment.IListableUser>
        extends NavigationFragment<BaseUserListFragment.Callbacks> {

    protected UserGridView mList;
    protected UserGridAdapter mAdapter;
    protected TextView mTitle;
    protected TextView mEmptyView;
    protected EditText mFilterField;

    public interface Callbacks {
        void onInvite(IUserAvatarInfo user, BaseAdapter adapter);
    }

    /**
     * A user row of the list.
     */
    public interface IListableUser extends IUserAvatarInfo, Serializable {
        boolean showActionButton();

        boolean showLoading();

        String getFacebookId();

        Long getId();

        String getName();

        boolean isFbShowPicture();

        String getFacebookName();

        String getPhotoUrl();

        Integer getAge();

        Integer getDistance();

        Integer getFriendsInCommon();

        UserDTO.InvitationStatus getInvitationStatus();

        boolean getIsAppUser();

        Nationality getNationality();

        UserDTO.Status getOnlineStatus();

        void setInvitationStatus(UserDTO.InvitationStatus invitationStatus);

        String getEmail();
    }

    @Override
    public Callbacks getDummyCallbacks() {
        return new Callbacks() {
            @Override
            public void onInvite(IUserAvatarInfo user, BaseAdapter adapter) {
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot set to false because the fragment framework adds the returned
        // view to the container itself.
        return inflater.inflate(R.layout.user_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mList = (UserGridView) view.findViewById(R.id.user_list_grid);
        mTitle = (TextView) view.findViewById(R.id.user_list_title);
        mEmptyView = (TextView) view.findViewById(R.id.user_list_empty);
        mFilterField = (EditText) view.findViewById(R.id.user_list_filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shouldLoadUsersOnResume()) {
            loadUsers();
        }
    }

    /**
     * Sets the title and binds the grid's adapter, the invite callback and the filter box.
     */
    protected void initViews(String title) {
        mTitle.setText(title);
        // The adapter belongs to the grid view, so mAdapter stays null until this runs, and
        // refreshEmptyView does nothing before then.
        mAdapter = mList.getAdapter();
        mAdapter.setCallback(mCallbacks);
        mFilterField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs after every edit, using the full current text.
                filter(s.toString());
            }
        });
        // Called here so an empty grid shows its text before any users arrive.
        refreshEmptyView();
    }

    protected <U extends IUserAvatarInfo> void populateUsers(List<U> users) {
        mAdapter.setUsers(users);
        String filter = mFilterField.getText().toString();
        // A non-empty filter is applied again to the new users so the grid matches the text in the
        // box.
        if (!TextUtils.isEmpty(filter)) {
            filter(filter);
        }
        // Refreshes at once for the unfiltered case; when a filter runs, its callback refreshes
        // again after the result is in.
        refreshEmptyView();
    }

    private void filter(String text) {
        // Android's Filter does its work off the main thread and calls the listener back on it, so
        // the empty text is updated only once the filtered count is known.
        mAdapter.getFilter().filter(text, new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                refreshEmptyView();
            }
        });
    }

    protected void refreshEmptyView() {
        // Covers calls made before initViews or before the views are found.
        if (mAdapter == null || mEmptyView == null) {
            return;
        }
        // isFiltering lets the subclass tell "no users" from "no matches"; for example, an empty
        // box over an empty list gives getEmptyListString(false).
        boolean isFiltering = !TextUtils.isEmpty(mFilterField.getText());
        if (mAdapter.getCount() == 0) {
            mEmptyView.setText(getEmptyListString(isFiltering));
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    protected void updateUserView(ListItem<T> user) {
        // The whole adapter is notified rather than the one row, so every visible row rebinds.
        mAdapter.notifyDataSetChanged();
    }

    protected abstract void loadUsers();

    protected abstract boolean shouldLoadUsersOnResume();

    protected abstract void loadActionButton(ImageButton button, T user);

    protected abstract String getEmptyListString(boolean isFiltering);

    protected abstract void onUserClick(ListItem<T> user);

    protected abstract void onUserActionClick(ListItem<T> user, View cellView);

    protected abstract IListSectionConverter<?, T> getSectionConverter();
}
