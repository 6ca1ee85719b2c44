/*
 * Activity whose whole content is a three-column UserGridView, filled once in onCreate with the
 * players the server suggests. The list is fetched in the background through the CommonDataSource
 * instance. The groups it returns are flattened into one list in their order. Only then is the
 * click listener set, so a tap calls the subclass's goToProfile with that player's id.
 */
package com.drabenex.gamescommon.suggestedopponent;

import android.os.Bundle;

import com.drabenex.gamescommon.datasource.CommonDataSource;
import com.drabenex.gamescommon.datasource.CommonDataSource_;
import com.drabenex.gamescommon.datasource.dto.MessagingPanelDTO;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.user.UserGridView;
import com.drabenex.tools.navigation.BaseFragmentActivity;
import com.drabenex.tools.taskv2.AuthDialogErrorManagedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * "Find opponents": a grid of the players the server suggests; tapping one opens their profile.
 */
public abstract class BaseSuggestedActivity extends BaseFragmentActivity {

    protected UserGridView mSuggestedGrid;

    public abstract void goToProfile(long userId);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSuggestedGrid = new UserGridView(this);
        mSuggestedGrid.setNumColumns(3);
        setContentView(mSuggestedGrid);
        // Runs on every onCreate, so a recreated activity fetches the suggestions again.
        loadSuggested(CommonDataSource_.getInstance_(this));
    }

    private void loadSuggested(final CommonDataSource dataSource) {
        new AuthDialogErrorManagedAsyncTask<BaseSuggestedActivity, MessagingPanelDTO>() {
            @Override
            public Object doInBackground() throws Exception {
                return dataSource.getMoreSuggestedFromPanel(0);
            }

            @Override
            protected void onPostExecute(BaseSuggestedActivity activity, MessagingPanelDTO result) {
                super.onPostExecute(activity, result);
                List<UserDTO> users = new ArrayList<UserDTO>();
                // A null result or a null group list gives an empty grid instead of an error.
                if (result != null && result.getSuggested() != null) {
                    for (List<UserDTO> group : result.getSuggested()) {
                        // For example, groups [[a, b], [c]] are shown as a, b, c.
                        users.addAll(group);
                    }
                }
                mSuggestedGrid.getAdapter().setUsers(users);
                // Set only after the users are in place, so clicks open profiles only once the
                // load has finished.
                mSuggestedGrid.setListener(new UserGridView.UserActionsListener() {
                    @Override
                    public void onUserClick(Long userId) {
                        // The grid's Long id is unboxed to the long that goToProfile takes.
                        goToProfile(userId);
                    }
                });
            }
        }.execute(this);
    }
}
