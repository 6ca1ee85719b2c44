/*
 * Wraps the Facebook Android SDK for one app-wide instance. afterInject() configures and starts
 * the SDK, then login, publish permission, share and game-request flows all register on one
 * CallbackManager, so the host Activity must forward its results to onActivityResult() for any of
 * them to finish. Login results go to a single listener slot in LoginCallback, and each login or
 * permission request overwrites that slot. Graph answers for the player, the friends list and
 * other users' covers are cached in fields; clean() drops the first two, and logout() calls it
 * before signing out and notifying FacebookObserver.
 */
package com.drabenex.tools.social.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.drabenex.tools.social.facebook.graph.FacebookCover;
import com.drabenex.tools.social.facebook.graph.FacebookUser;
import com.drabenex.tools.staticconfiguration.StaticConfiguration;
import com.drabenex.utils.Logger;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.LoggingBehavior;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.internal.ShareFeedContent;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookManager {

    /**
     * The permission whose presence in the token's permission set lets requestPublishPermission()
     * succeed at once without opening the login UI.
     */
    private static final String PUBLISH_PERMISSION = "publish_actions";

    /**
     * Shared by LoginManager, ShareDialog and GameRequestDialog callbacks; results only arrive
     * once onActivityResult() passes them through here.
     */
    private CallbackManager mCallbackManager;

    /**
     * Package-visible so FacebookManager_.init_() can set it before afterInject(); it holds the
     * application context.
     */
    Context mContext;
    /**
     * Cached player from getMe()/getMeAsync(); stays set until clean().
     */
    private FacebookUser mMe;
    /**
     * Friends cache shared by loadFriends(), loadRandomFriends() and getAllFriends(); set to null
     * by clean() or by a willUpdate request.
     */
    private List<FacebookUser> mFriends;
    private Profile mUserProfile;
    private AccessTokenTracker mAccessTokenTracker;
    private ProfileTracker mProfileTracker;
    private PendingAction mLoginPendingAction;
    private LoginCallback mLoginCallback;
    private Map<String, Boolean> mCanPostList;
    /**
     * Covers of other users by Facebook id; only successful lookups are stored, and clean() leaves
     * this map untouched.
     */
    private Map<String, FacebookCover> mUsersCoversURL;

    /**
     * Needs mContext set first; the class cast below is why the Application (mContext is the
     * application context) must implement IApplicationFBManager. The app id and Graph API version
     * are set before sdkInitialize so the SDK starts with them.
     */
    protected void afterInject() {
        if (!(mContext instanceof IApplicationFBManager)) {
            throw new RuntimeException("Application must implement IApplicationFBManager");
        }
        mUsersCoversURL = new HashMap<String, FacebookCover>();
        FacebookSdk.setApplicationId(((IApplicationFBManager) mContext).getFBAppID());
        FacebookSdk.setGraphApiVersion("v2.9");
        FacebookSdk.sdkInitialize(mContext);
        if (StaticConfiguration.isDebug()) {
            FacebookSdk.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
        }
        // Created before registerCallback, because the login callback is bound to this manager and
        // every later dialog uses the same one.
        mCallbackManager = CallbackManager.Factory.create();
        mLoginCallback = new LoginCallback();
        LoginManager.getInstance().registerCallback(mCallbackManager, mLoginCallback);
        createTrackers();
    }

    /**
     * The profile tracker keeps mUserProfile in step with the SDK's current profile; clean() stops
     * both trackers.
     */
    private void createTrackers() {
        mProfileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {
                mUserProfile = newProfile;
            }
        };

        mAccessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken
                                                               oldAccessToken,
                                                       AccessToken currentAccessToken) {
            }
        };
    }

    /**
     * A live, unexpired token calls onComplete synchronously; otherwise the SDK login screen opens
     * and the answer arrives later through onActivityResult() and LoginCallback.
     */
    public void login(Activity activity, IFacebookListener listener) {
        AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
        // Set before either branch, so a still pending earlier login loses its listener to this
        // one.
        mLoginCallback.setListener(listener);
        if (currentAccessToken != null && !currentAccessToken.isExpired()) {
            listener.onComplete();
        } else {
            LoginManager.getInstance().logInWithReadPermissions(activity, getReadPermissions());
        }
    }

    /**
     * Must be called from the Activity's onActivityResult; with no CallbackManager yet, results
     * are dropped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private List<String> getReadPermissions() {
        return Arrays.asList("email", "user_friends", "public_profile");
    }

    /**
     * Clears per-user caches so the next getMe()/loadFriends() queries the Graph again.
     */
    public void clean() {
        mMe = null;
        mFriends = null;
        if (mCanPostList != null) {
            mCanPostList.clear();
        }
        mCanPostList = null;
        mProfileTracker.stopTracking();
        mAccessTokenTracker.stopTracking();
    }

    /**
     * Any exception from clean, SDK logout or observers is logged and swallowed, so callers never
     * see a failure.
     */
    public void logout() {
        try {
            clean();
            LoginManager.getInstance().logOut();
            FacebookObserver.notifyFacebookUnlink();
        } catch (Exception e) {
            Logger.e("FacebookManager", e.getLocalizedMessage(), e);
        }
    }

    /**
     * Blocks on the network, so it must not run on the main thread. Throws FacebookException, with
     * the Graph error code when a response exists; a successful answer is cached in mMe.
     */
    public FacebookUser getMe() {
        if (mMe == null) {
            Bundle params = new Bundle();
            params.putString("fields", "id,email,name,first_name,last_name,gender,birthday,location,cover,age_range");
            GraphRequest request = GraphRequest.newMeRequest(
                    AccessToken.getCurrentAccessToken(),
                    null);
            request.setParameters(params);
            GraphResponse response = request.executeAndWait();
            if (response == null || response.getError() != null) {
                String errorMsg;
                if (response != null) {
                    errorMsg = "Error getting /me info: " + response.getError().getErrorMessage();
                    throw new FacebookException(errorMsg, response.getError().getErrorCode());
                } else {
                    errorMsg = "Error getting /me info";
                    throw new FacebookException(errorMsg);
                }
            }
            mMe = FacebookUser.fromJson(response.getJSONObject());
        }
        return mMe;
    }

    /**
     * Reuses mMe when cached, calling back synchronously; otherwise the callback runs when the
     * async request completes.
     */
    public void getMeAsync(final FacebookRequestCallback<FacebookUser> callback) {
        if (mMe == null) {
            Bundle params = new Bundle();
            params.putString("fields", "id,email,name,first_name,last_name,gender,birthday,location,cover,age_range");
            GraphRequest request = GraphRequest.newMeRequest(
                    AccessToken.getCurrentAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object,
                                                GraphResponse response) {
                            // A null object is reported as "No user" even if the response also
                            // carries an error.
                            if (object == null) {
                                callback.onError("No user");
                            } else if (response == null || response.getError() == null) {
                                mMe = FacebookUser.fromJson(object);
                                callback.onCompleted(mMe);
                            } else {
                                callback.onError(response.getError().getErrorMessage());
                            }
                        }
                    });
            request.setParameters(params);
            request.executeAsync();
        } else {
            callback.onCompleted(mMe);
        }
    }

    /**
     * willUpdate=true empties the cache first, so a fresh request is always made; false returns
     * the cached list when present.
     */
    private void getMyFriendsAsync(final FacebookRequestCallback<List<FacebookUser>> callback, boolean willUpdate) {
        if (willUpdate) {
            mFriends = null;
        }
        if (mFriends == null) {
            newFriendsRequest(new GraphRequest.GraphJSONArrayCallback() {

                @Override
                public void onCompleted(JSONArray users, GraphResponse response) {
                    if (response == null || response.getError() == null) {
                        List<FacebookUser> friends = toFriends(users);
                        // Stored before the callback so any call made from inside the callback
                        // already sees the cache.
                        mFriends = friends;
                        callback.onCompleted(friends);
                    } else {
                        callback.onError(response.getError().getErrorMessage());
                    }
                }
            }).executeAsync();
        } else {
            callback.onCompleted(mFriends);
        }
    }

    /**
     * Asks for up to 5000 friends with id, name and installed fields; a null callback suits the
     * blocking use in getAllFriends().
     */
    private GraphRequest newFriendsRequest(GraphRequest.GraphJSONArrayCallback callback) {
        Bundle params = new Bundle();
        params.putString("fields", "id,name,installed");
        params.putString("limit", "5000");
        GraphRequest friendsRequest = GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(), callback);
        friendsRequest.setParameters(params);
        return friendsRequest;
    }

    /**
     * Entries that are not objects or that FacebookUser.fromJson rejects (returns null for) are
     * skipped, so the list can be shorter than the array.
     */
    private static List<FacebookUser> toFriends(JSONArray users) {
        List<FacebookUser> friends = new ArrayList<FacebookUser>();
        for (int i = 0; i < users.length(); i++) {
            FacebookUser user = FacebookUser.fromJson(users.optJSONObject(i));
            if (user != null) {
                friends.add(user);
            }
        }
        return friends;
    }

    /**
     * Null when no token exists; an expired token's string is still returned.
     */
    public String getAccessToken() {
        AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
        return currentAccessToken != null ? currentAccessToken.getToken() : null;
    }

    public boolean isSignedIn() {
        AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
        return currentAccessToken != null && !currentAccessToken.isExpired();
    }

    public boolean isSessionActive() {
        return isSignedIn();
    }

    /**
     * Both getters go through getMe(), so they block on first use and can throw FacebookException.
     */
    public String getID() {
        return getMe().getId();
    }

    public String getEmail() {
        return getMe().getEmail();
    }

    /**
     * Logs in first if needed; only after onComplete is the request dialog shown, limited by
     * APP_NON_USERS to friends without the app. Login cancel and error go straight to the
     * callback.
     */
    public void invite(final Activity activity, final String message, final FacebookDialogRequestCallback<List<String>> callback) {
        login(activity, new IFacebookListener() {
            @Override
            public void onError(String errorReason) {
                callback.onError(errorReason);
            }

            @Override
            public void onComplete() {
                GameRequestContent content = new GameRequestContent.Builder()
                        .setMessage(message)
                        .setFilters(GameRequestContent.Filters.APP_NON_USERS)
                        .build();
                showGameRequestDialog(activity, content, callback);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }

    /**
     * Results come back through mCallbackManager, so they depend on onActivityResult() being
     * forwarded.
     */
    private void showGameRequestDialog(Activity activity, GameRequestContent content, final FacebookDialogRequestCallback<List<String>> callback) {
        GameRequestDialog requestDialog = new GameRequestDialog(activity);

        // If the game request dialog can show
        if (requestDialog.canShow(content)) {

            requestDialog.registerCallback(
                    mCallbackManager,
                    new FacebookCallback<GameRequestDialog.Result>() {
                        public void onSuccess(GameRequestDialog.Result result) {
                            // A success without recipients is treated as an error, so onCompleted
                            // always gets a non-null id list.
                            if (result != null && result.getRequestRecipients() != null) {
                                callback.onCompleted(result.getRequestRecipients());
                            } else {
                                callback.onError("Error no request recipients");
                            }
                        }

                        public void onCancel() {
                            callback.onCancel();
                        }

                        public void onError(com.facebook.FacebookException error) {
                            // A cancellation reported as an exception is turned into onCancel,
                            // keeping cancel and error apart for callers.
                            if (error instanceof FacebookOperationCanceledException) {
                                callback.onCancel();
                            } else {
                                callback.onError(error.getMessage());
                            }
                        }

                    }
            );
            requestDialog.show(content);
        }
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called from a thread
     * with one; the lookup starts on a later loop turn and reuses getMeAsync's cache.
     */
    public void getCover(final FacebookRequestCallback<FacebookCover> callback) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                getMeAsync(new FacebookRequestCallback<FacebookUser>() {
                    @Override
                    public void onCompleted(FacebookUser user) {
                        // A cover with a null or empty source counts as no cover.
                        if (user.getCover() != null && !TextUtils.isEmpty(user.getCover().getSource())) {
                            callback.onCompleted(user.getCover());
                        } else {
                            callback.onError("No cover");
                        }
                    }

                    @Override
                    public void onError(String message) {
                        callback.onError(message);
                    }
                });
            }
        });

    }

    /**
     * A cached cover answers synchronously; otherwise a Graph call fills the cache on success.
     */
    public void getUserCover(String facebookID, final FacebookRequestCallback<FacebookCover> callback) {
        if (mUsersCoversURL.containsKey(facebookID)) {
            callback.onCompleted(mUsersCoversURL.get(facebookID));
        } else {
            getUserCoverAsync(facebookID, callback);
        }
    }

    private void getUserCoverAsync(final String facebookID, final FacebookRequestCallback<FacebookCover> callback) {
        Bundle params = new Bundle();
        params.putString("fields", "cover");

        // Queries "/<id>" asking only for the cover field.
        GraphRequest request = GraphRequest.newGraphPathRequest(
                AccessToken.getCurrentAccessToken(),
                "/" + facebookID,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        if (response == null) {
                            callback.onError("Error requesting cover");
                        } else {
                            if (response.getError() != null) {
                                callback.onError(response.getError().getErrorMessage());
                            } else {
                                // The answer is parsed as a user only to read its cover; a missing
                                // cover is reported as an error and not cached, so the next call
                                // asks again.
                                FacebookUser user = FacebookUser.fromJson(response.getJSONObject());
                                if (user != null && user.getCover() != null) {
                                    mUsersCoversURL.put(facebookID, user.getCover());
                                    callback.onCompleted(user.getCover());
                                } else {
                                    callback.onError("Error no cover");
                                }
                            }
                        }
                    }
                }
        );
        request.setParameters(params);
        request.executeAsync();
    }

    /**
     * Builds a feed share from the link fields and shows the share dialog; its result arrives
     * through mCallbackManager.
     */
    public void postDialog(FragmentActivity activity, String picture, String caption, String link, String name, String description, final IFacebookListener listener) {
        ShareFeedContent content = new ShareFeedContent.Builder()
                .setLink(link)
                .setLinkCaption(caption)
                .setLinkDescription(description)
                .setLinkName(name)
                .setPicture(picture)
                .build();

        ShareDialog shareDialog = new ShareDialog(activity);

        if (shareDialog.canShow(content)) {
            shareDialog.registerCallback(
                    mCallbackManager,
                    new FacebookCallback<Sharer.Result>() {
                        public void onSuccess(Sharer.Result result) {
                            listener.onComplete();
                        }

                        public void onCancel() {
                            listener.onCancel();
                        }

                        public void onError(com.facebook.FacebookException error) {
                            if (error instanceof FacebookOperationCanceledException) {
                                listener.onCancel();
                            } else {
                                listener.onError(error.getMessage());
                            }
                        }

                    }
            );
            shareDialog.show(content);
        }
    }

    public void loadFriends(FacebookRequestCallback<List<FacebookUser>> callback, boolean willUpdate) {
        getMyFriendsAsync(callback, willUpdate);
    }

    /**
     * Blocks on a network call (not for the main thread): the player's Facebook friends, cached
     * like loadFriends' list until clean().
     */
    public FacebookUser[] getAllFriends() {
        // Shares the mFriends cache with the async paths; a response without "data" caches an
        // empty list.
        if (mFriends == null) {
            GraphResponse response = newFriendsRequest(null).executeAndWait();
            if (response == null || response.getError() != null || response.getJSONObject() == null) {
                throw new FacebookException("Error getting the friends");
            }
            JSONArray users = response.getJSONObject().optJSONArray("data");
            mFriends = toFriends(users != null ? users : new JSONArray());
        }
        return mFriends.toArray(new FacebookUser[mFriends.size()]);
    }

    /**
     * Sends a game request to the given friends (Facebook ids separated by commas).
     */
    public void inviteFriend(Activity activity, String message, String facebookIds, final IFacebookListener listener) {
        List<String> recipients = new ArrayList<String>();
        // Empty pieces are dropped: "12,,34," splits to "12", "", "34" and yields recipients [12,
        // 34].
        for (String id : facebookIds.split(",")) {
            if (!TextUtils.isEmpty(id)) {
                recipients.add(id);
            }
        }
        GameRequestContent content = new GameRequestContent.Builder().setMessage(message).setRecipients(recipients).build();
        // Recipient ids from a successful dialog are not passed on; only completion is reported.
        showGameRequestDialog(activity, content, new FacebookDialogRequestCallback<List<String>>() {
            @Override
            public void onCompleted(List<String> data) {
                listener.onComplete();
            }

            @Override
            public void onError(String errorReason) {
                listener.onError(errorReason);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }

    /**
     * Asks for the permission to publish for the player unless the token already holds it; the
     * answer arrives like login()'s, through onActivityResult.
     */
    public void requestPublishPermission(Activity activity, IFacebookListener listener) {
        AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
        // Uses the same listener slot as login(), so each call replaces the other's listener.
        mLoginCallback.setListener(listener);
        if (currentAccessToken != null && currentAccessToken.getPermissions().contains(PUBLISH_PERMISSION)) {
            listener.onComplete();
        } else {
            LoginManager.getInstance().logInWithPublishPermissions(activity, Arrays.asList(PUBLISH_PERMISSION));
        }
    }

    /**
     * Result of a dialog that the user can finish, dismiss or fail.
     */
    public interface FacebookDialogRequestCallback<T> {
        void onCompleted(T data);

        void onError(String errorReason);

        void onCancel();
    }

    /**
     * Receives an array of users or an error message.
     */
    public interface IFacebookUsersListener {
        void onComplete(FacebookUser[] users);

        void onError(String msg);
    }

    /**
     * Up to count of the player's Facebook friends, picked at random (for a screen that shows a
     * few of them).
     */
    public void loadRandomFriends(final int count, android.support.v4.app.Fragment fragment, final IFacebookUsersListener listener) {
        // Uses the cache when present (willUpdate=false). Shuffling a copy keeps the shared
        // mFriends order intact. With 10 friends, count 3 gives 3 random friends and count 20
        // gives all 10; count must not be negative, or subList throws.
        getMyFriendsAsync(new FacebookRequestCallback<List<FacebookUser>>() {
            @Override
            public void onCompleted(List<FacebookUser> data) {
                List<FacebookUser> friends = new ArrayList<FacebookUser>(data);
                java.util.Collections.shuffle(friends);
                List<FacebookUser> picked = friends.subList(0, Math.min(count, friends.size()));
                listener.onComplete(picked.toArray(new FacebookUser[picked.size()]));
            }

            @Override
            public void onError(String reason) {
                listener.onError(reason);
            }
        }, false);
    }

    /**
     * One-shot result of a Graph request.
     */
    public interface FacebookRequestCallback<T> {
        void onCompleted(T data);

        void onError(String reason);
    }

    /**
     * Result of an interactive flow: completed, cancelled or failed with a reason.
     */
    public interface IFacebookListener {
        void onError(String errorReason);

        void onComplete();

        void onCancel();
    }

    /**
     * Supplies the Facebook app id; afterInject() requires the Application to implement it.
     */
    public interface IApplicationFBManager {
        String getFBAppID();
    }

    /**
     * When set, it runs on login success in place of the listener's onComplete.
     */
    private interface PendingAction {
        void executeAction();
    }

    /**
     * The only LoginManager callback, registered once in afterInject(). Each result goes to the
     * current listener, then the slot is cleared, so a listener hears at most one result.
     */
    private class LoginCallback implements FacebookCallback<LoginResult> {
        private IFacebookListener mListener;

        public void setListener(IFacebookListener listener) {
            mListener = listener;
        }

        @Override
        public void onSuccess(LoginResult loginResult) {
            if (mLoginPendingAction != null) {
                mLoginPendingAction.executeAction();
                // Cleared after running, so the action runs once; the listener stays set in this
                // branch.
                mLoginPendingAction = null;
            } else if (mListener != null) {
                mListener.onComplete();
                mListener = null;
            }
        }

        @Override
        public void onCancel() {
            if (mListener != null) {
                mListener.onCancel();
                mListener = null;
            }
        }

        @Override
        public void onError(com.facebook.FacebookException exception) {
            if (mListener != null) {
                // Cancellation reported as an exception reaches the listener as onCancel, not
                // onError.
                if (exception instanceof FacebookOperationCanceledException) {
                    mListener.onCancel();
                } else {
                    mListener.onError(exception.getMessage());
                }
                mListener = null;
            }
        }
    }
}
