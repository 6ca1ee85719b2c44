/*
 * Keeps the signed-in player's friend list in three places: in memory, in persisted DTO storage,
 * and in a SharedPreferences file that records which user owns the list and when it was last
 * refreshed. getUserList returns the cached list at once. When the owner changed or the configured
 * TTL has passed, it also starts a background fetch of favorites. Whether that fetch succeeds or
 * fails, it chains into fireGetFacebookFriends, which merges app-installed Facebook friends into
 * the list, persists it and calls the listener. The inProcess and needRefresh flags let callers
 * poll isNeedRefresh. afterInject must run before any other method, because preferences stays null
 * until then.
 */
package com.drabenex.gamescommon.findfriend;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.config.CommonAppData;
import com.drabenex.gamescommon.datasource.CommonDataSource;
import com.drabenex.gamescommon.datasource.DtoPersistanceManager;
import com.drabenex.gamescommon.datasource.dto.AppConfigDTO;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.login.datasource.dto.UserListDTO;
import com.drabenex.gamescommon.social.FacebookActions;
import com.drabenex.tools.errormapper.IErrorException;
import com.drabenex.tools.social.facebook.FacebookManager;
import com.drabenex.tools.social.facebook.graph.FacebookUser;
import com.drabenex.tools.taskv2.AuthDialogErrorManagedAsyncTask;
import com.drabenex.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class FriendsManager {

    /**
     * Receives the list after each step of a refresh, so one getUserList call can trigger it
     * twice: once after favorites load and again after a non-empty Facebook merge.
     */
    public interface IFriendListListener {
        public void onFriendListReceived(UserListDTO friendList);
    }

    /**
     * Called only when the server returns a user for the Facebook id; a missing user shows a toast
     * instead.
     */
    public interface ISearchFacebook {
        public void onUserFound(FragmentActivity source, UserDTO user);
    }

    private static final String FRIEND_LIST_DTO = "friend_list";
    /**
     * Serves both as the SharedPreferences file name and as the key holding the id of the user who
     * owns the cached list.
     */
    private static final String FRIEND_LIST_OWNER = "friend_list_owner";
    /**
     * Holds the epoch milliseconds of the last successful fetch; needToUpdateFriendList compares
     * it against the TTL.
     */
    private static final String FRIEND_LIST_UPDATE_TIME = "friend_list_update_time";
    private static final String TAG = "FriendsManager";

    protected FriendListsMerger friendListsMerger;

    protected DtoPersistanceManager mDtoPersistanceManager;

    protected CredentialsManager mCredentialsManager;
    protected CommonDataSource mCommonDataSource;

    protected CommonAppData mCommonAppData;

    protected RecentlySearchedManager mRecentlyManager;

    protected FacebookActions mFacebookActions;

    protected FacebookManager mFacebookManager;

    protected Context mContext;

    /**
     * Stays null until getUserList or persistUserList sets it; every list stored here has passed
     * through normalizeUserList, so each user is flagged favorite.
     */
    private UserListDTO mFriendsList;
    private SharedPreferences preferences;

    /**
     * Acts as a one-shot flag: needToUpdateFriendList returns true once and clears it, even while
     * a fetch is running.
     */
    private boolean forceFriendListUpdate = false;
	/**
	 * Is true while a favorites or Facebook fetch is under way, and blocks TTL-driven refreshes.
	 */
	private boolean inProcess = false;
	/**
	 * Is set when the list changed outside the listener path, and cleared by getUserList, which
	 * hands the caller the current list.
	 */
	private boolean needRefresh = false;

    public void afterInject() {
        preferences = mContext.getSharedPreferences(FRIEND_LIST_OWNER, Context.MODE_PRIVATE);
    }

    public void persistUserList(final UserListDTO userList) {
        needRefresh = true;
        // The owner id is written first so that the next getUserList does not treat this list as
        // belonging to another user and discard it; the update time is left unchanged.
        preferences.edit().putLong(FRIEND_LIST_OWNER, mCredentialsManager.getUserId()).commit();
        mDtoPersistanceManager.persistDto(FRIEND_LIST_DTO, userList);
        mFriendsList = normalizeUserList(userList);
    }

    public UserListDTO getUserList(IFriendListListener callback, FragmentActivity source) {
    	needRefresh = false;
        if(!mCredentialsManager.isUserSignedIn()){
            // A signed-out user gets a fresh empty list, and the cache and preferences are not
            // touched.
            return normalizeUserList(null);
        }
        
        // A stored owner of -1 (never saved) or a different user id wipes the recent searches and
        // the in-memory list and forces a fetch, so one account never sees another's friends.
        if (preferences.getLong(FRIEND_LIST_OWNER, -1) != mCredentialsManager.getUserId()) {
                mRecentlyManager.clean();
                mFriendsList = normalizeUserList(null);
                forceFriendListUpdate();
        } else if (mFriendsList == null) {
            mFriendsList = mDtoPersistanceManager.getDto(FRIEND_LIST_DTO, UserListDTO.class);
        }
        // The fetch is asynchronous, so the value returned below is the list as it stood before
        // the fetch; updated data arrives through the callback.
        if (needToUpdateFriendList()) {
            fireGetFavorite(callback, source);
        }
        
        return mFriendsList;
    }

    /**
     * forceUpdate is passed straight to FacebookManager.loadFriends; each exit path of both
     * callbacks resets inProcess.
     */
    public void fireGetFacebookFriends(final FragmentActivity source, final IFriendListListener callback, final boolean forceUpdate) {
        inProcess = true;
        mFacebookActions.executeActionIfLinked(source, new FacebookActions.FacebookActionCallback() {

            @Override
            public void onLinkSuccess() {
                Logger.d(TAG, "Getting Facebook friends");
                mFacebookManager.loadFriends(new FacebookManager.FacebookRequestCallback<List<FacebookUser>>() {

                    @Override
                    public void onCompleted(List<FacebookUser> friendList) {
                        // A null or empty Facebook result leaves the list, the timestamps and the
                        // listener untouched.
                        if (friendList != null && !friendList.isEmpty()) {
                            // The merge needs mFriendsList to be non-null, which the favorites
                            // step guarantees by normalizing even on failure.
                            List<UserDTO> mergedList = friendListsMerger.merge(mFriendsList.getList(), convertToUsers(friendList));
                            mFriendsList.setList(mergedList);
                            // The timestamp is refreshed here so that the TTL window restarts from
                            // this merge.
                            saveTimeAndOwnerPreferences();
                            mDtoPersistanceManager.persistDto(FRIEND_LIST_DTO, mFriendsList);
                            callback.onFriendListReceived(mFriendsList);
                        }
                        inProcess = false;
                    }

                    @Override
                    public void onError(String error) {
                        Logger.d(TAG, "Error cargando los amigos de Facebook: " + error);
                        inProcess = false;
                    }
                    
                }, forceUpdate);
            }

            @Override
            public void onLinkError() {
                Logger.d(TAG, "Error linkeadndo a Facebook");
                inProcess = false;
            }

            @Override
            public void onLinkCancelled() {
            	inProcess = false;

            }
        });

    }

    protected void saveTimeAndOwnerPreferences() {
        preferences.edit().putLong(FRIEND_LIST_UPDATE_TIME, System.currentTimeMillis()).putLong(FRIEND_LIST_OWNER, mCredentialsManager.getUserId()).commit();
    }

    /**
     * Keeps only friends whose installed flag is TRUE; null counts as not installed. For example,
     * friends with installed true, null and false yield one UserDTO. The server id stays null
     * because only the Facebook id is known.
     */
    private List<UserDTO> convertToUsers(final List<FacebookUser> list) {
        List<UserDTO> result = new ArrayList<UserDTO>();
        for(FacebookUser user : list){
            Boolean installed = user.getInstalled();
            if(installed!=null && installed){
                UserDTO toAdd = new UserDTO();
                toAdd.setId(null);
                toAdd.setFacebook_id(user.getId());
                toAdd.setFacebook_name(user.getName());
                toAdd.setFb_show_name(true);
                toAdd.setFb_show_picture(true);
                toAdd.setIs_app_user(true);
                toAdd.setIsFavorite(true);
                result.add(toAdd);
            }
        }
        return result;
    }

    private void fireGetFavorite(final IFriendListListener friendListListener, final FragmentActivity source) {
        AuthDialogErrorManagedAsyncTask<FragmentActivity, UserListDTO> getFriendTask = new AuthDialogErrorManagedAsyncTask<FragmentActivity, UserListDTO>() {

            @Override
            public Object doInBackground() {
                return mCommonDataSource.getFavorites();
            }

            @Override
            protected void onPostExecute(FragmentActivity context, UserListDTO result) {
                Logger.d(TAG, "Getting Drabenex Friends");
                // normalizeUserList turns a null server result into an empty list, so later steps
                // and the listener never get null.
                mFriendsList = normalizeUserList(result);
                saveTimeAndOwnerPreferences();
                mDtoPersistanceManager.persistDto(FRIEND_LIST_DTO, mFriendsList);
                friendListListener.onFriendListReceived(mFriendsList);
                // Facebook friends are always merged after favorites, with a forced reload.
                fireGetFacebookFriends(context, friendListListener, true);
                inProcess = false;
            };

            @Override
            protected void onException(FragmentActivity context, Exception e) {
                super.onException(context, e);
                Logger.e(TAG, "Exception Getting Drabenex Friends");
                // On failure the list becomes empty rather than stale, yet the Facebook step still
                // runs, so installed Facebook friends can still appear.
                mFriendsList = normalizeUserList(null);
                fireGetFacebookFriends(context, friendListListener, true);
                inProcess = false;
            };

        };
        // inProcess takes the boolean that execute returns, instead of being set to true
        // unconditionally.
        inProcess = getFriendTask.execute(source);
    }

    /**
     * A null DTO, or one with a null list, becomes an empty list with total 0. Otherwise every
     * user in the given list is flagged favorite in place, and the same object is returned.
     */
    private UserListDTO normalizeUserList(UserListDTO mFriendsmap) {
        if (mFriendsmap == null || mFriendsmap.getList() == null) {
            mFriendsmap = new UserListDTO();
            mFriendsmap.setList(new ArrayList<UserDTO>());
            mFriendsmap.setTotal(0l);
        }

        for (UserDTO user : mFriendsmap.getList()) {
            user.setIsFavorite(true);
        }

        return mFriendsmap;
    }

    private boolean needToUpdateFriendList() {
        if (forceFriendListUpdate) {
            forceFriendListUpdate = false;
            return true;
        } else {
            AppConfigDTO appConfig = mCommonAppData.getAppConfig(new AppConfigDTO(), AppConfigDTO.class);
            long lastFriendsUpdated = preferences.getLong(FRIEND_LIST_UPDATE_TIME, 0);
            // The TTL is compared in seconds. Example: last update 600 s ago with a TTL of 300
            // gives true. A missing timestamp defaults to 0, so the elapsed time is huge and a
            // refresh happens unless a fetch is running or the config is null.
            return (!inProcess && appConfig != null && ((System.currentTimeMillis() - lastFriendsUpdated) / 1000) > appConfig.getFriendsPanelFriendsTTL());
        }
    }

    /**
     * Makes the next getUserList fetch regardless of TTL, and makes isNeedRefresh report true
     * until then.
     */
    public void forceFriendListUpdate() {
        this.forceFriendListUpdate = true;
        this.needRefresh = true;
    }

    public void getUserFromFacebook(final FragmentActivity context, final String facebookId, final ISearchFacebook callback) {

        AuthDialogErrorManagedAsyncTask<FragmentActivity, UserDTO> searchFacebookTaskDialog = new AuthDialogErrorManagedAsyncTask<FragmentActivity, UserDTO>() {

            @Override
            public UserDTO doInBackground() throws Exception {
                return mCommonDataSource.searchUserWithFacebookId(facebookId);
            }

            @Override
            protected void onPostExecute(FragmentActivity context, UserDTO result) {
                super.onPostExecute(context, result);
                if (result != null) {
                    callback.onUserFound(context, result);
                } else {
                    Toast.makeText(context, R.string.your_friend_account, Toast.LENGTH_SHORT).show();
                }

            };

            @Override
            protected void onException(FragmentActivity context, Exception e) {
                // Error code 4300 shows the same "friend account" toast as a null result.
                // setShowError(false) comes before super.onException, so the flag is already off
                // when the base handler runs.
                if (e instanceof IErrorException && ((IErrorException) e).getCode() == 4300) {
                    Toast.makeText(context, R.string.your_friend_account, Toast.LENGTH_SHORT).show();
                    setShowError(false);
                }
                super.onException(context, e);
            }
        };
        searchFacebookTaskDialog.execute(context);
    }
    
    public boolean isNeedRefresh() {
		// Reports a refresh only when a change is pending and no fetch chain is running.
		return needRefresh && !inProcess;
	}

}
