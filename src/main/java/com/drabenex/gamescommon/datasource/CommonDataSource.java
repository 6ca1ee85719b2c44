/*
 * Wraps the server calls that all the games share. Each call runs inside the inherited
 * doAuthenticatedRequest, with the signed-in user's id taken from mCredentialsManager. Adding or
 * removing a favorite, and adding a block, also update the recently-searched state. They then
 * force a friend-list refresh before telling the FriendsUpdateListeners. The ads info is cached
 * under ADS_KEY, and one flag allows only one ads request at a time. afterInject must run before
 * any request so the client has its rest template and root URL.
 */
package com.drabenex.gamescommon.datasource;

import android.util.Log;

import com.drabenex.gamescommon.DrabenexGamesDataSource;
import com.drabenex.gamescommon.datasource.client.CommonClient;
import com.drabenex.gamescommon.datasource.dto.AbusiveReportDTO;
import com.drabenex.gamescommon.datasource.dto.AchievementDTO;
import com.drabenex.gamescommon.datasource.dto.AchievementListDTO;
import com.drabenex.gamescommon.datasource.dto.AdsDTO;
import com.drabenex.gamescommon.datasource.dto.ChatHeaderListDTO;
import com.drabenex.gamescommon.datasource.dto.MessagingPanelDTO;
import com.drabenex.gamescommon.datasource.dto.MessagingPanelSearchDTO;
import com.drabenex.gamescommon.datasource.dto.SuggestedOpponentDTO;
import com.drabenex.gamescommon.datasource.errorhandler.CommonErrorHandler;
import com.drabenex.gamescommon.findfriend.FriendsManager;
import com.drabenex.gamescommon.findfriend.RecentlySearchedManager;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.login.datasource.dto.UserListDTO;
import com.drabenex.gamescommon.mediation.MediationManager;
import com.drabenex.gamescommon.shop.dto.ProductListDTO;
import com.drabenex.tools.api.datasource.URLManager;
import com.drabenex.tools.api.errorhandler.APIErrorHandler;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.core.io.FileSystemResource;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Data source of the calls that all the games share: friends, blocks, search, profile picture,
 * reports, nudges, the friends panel and the ads info. Friend changes are told to the registered
 * FriendsUpdateListeners.
 */
public class CommonDataSource extends DrabenexGamesDataSource {

    /** Key under which the ads info is persisted. */
    static final String ADS_KEY = "com.drabenex.ads";

    /** Page size of the friends panel's lists. */
    private static final int PANEL_PAGE_SIZE = 20;

    public interface IRunnable<T> {
        T run();
    }

    public interface IAdsRequestCallback {
        void onAdsRequestFinished(String callbackTag);
    }

    public interface FriendsUpdateListener {
        void onFriendAdded(Long userId);

        void onFriendRemoved(Long userId);
    }

    protected URLManager mURLManager;
    protected DtoPersistanceManager mDtoPersistanceManager;
    protected MediationManager mMediationManager;
    protected FriendsManager mfriendsManager;
    protected RecentlySearchedManager mRecentlyManager;
    protected ShopDataSouce shopDataSouce;
    protected CommonClient mClient;

    /**
     * A copy-on-write list is iterated over a snapshot. A listener can therefore add or remove
     * listeners from inside its own callback without breaking the loop.
     */
    private final List<FriendsUpdateListener> mFriendsUpdateListeners = new CopyOnWriteArrayList<FriendsUpdateListener>();
    /**
     * Set when an ads request starts and cleared in fireAdsRequest's finally. While it is set,
     * checkAds starts no second request.
     */
    private boolean mAdsRequestRunning;

    public void afterInject() {
        mClient.setRestTemplate(getRestTemplate());
        // Can be called again later so the client follows a changed base URL.
        refreshBaseURL();
    }

    public void refreshBaseURL() {
        mClient.setRootUrl(mURLManager.getBaseURL());
    }

    @Override
    protected APIErrorHandler getErrorHandler() {
        return new CommonErrorHandler();
    }

    /**
     * A listener equal to one already registered is ignored, so it is told of each change once.
     */
    public void addFriendsUpdateListener(FriendsUpdateListener listener) {
        if (!mFriendsUpdateListeners.contains(listener)) {
            mFriendsUpdateListeners.add(listener);
        }
    }

    public void removeFriendsUpdateListener(FriendsUpdateListener listener) {
        mFriendsUpdateListeners.remove(listener);
    }

    /**
     * The friend list is marked for refresh before the listeners run, so a listener that reads it
     * can see the change.
     */
    private void notifyFriendAdded(Long userId) {
        mfriendsManager.forceFriendListUpdate();
        for (FriendsUpdateListener listener : mFriendsUpdateListeners) {
            listener.onFriendAdded(userId);
        }
    }

    private void notifyFriendRemoved(Long userId) {
        mfriendsManager.forceFriendListUpdate();
        for (FriendsUpdateListener listener : mFriendsUpdateListeners) {
            listener.onFriendRemoved(userId);
        }
    }

    public void addFavorite(final long friendId) {
        doAuthenticatedRequest(new IAuthRequestRunnable<Void>() {
            @Override
            public Void run() {
                mClient.addFavorite(mCredentialsManager.getUserId(), new UserDTO(friendId));
                return null;
            }
        });
        // This runs only after the request returns, so an exception from it leaves the local state
        // untouched.
        mRecentlyManager.changeStateFavorite(friendId, true);
        notifyFriendAdded(friendId);
    }

    public void removeFavorite(final long friendId) {
        doAuthenticatedRequest(new IAuthRequestRunnable<Void>() {
            @Override
            public Void run() {
                mClient.removeFavorite(mCredentialsManager.getUserId(), friendId);
                return null;
            }
        });
        mRecentlyManager.changeStateFavorite(friendId, false);
        notifyFriendRemoved(friendId);
    }

    /** Blocks a user; a blocked user is no longer a friend. */
    public void addBlock(final long enemyId) {
        doAuthenticatedRequest(new IAuthRequestRunnable<Void>() {
            @Override
            public Void run() {
                mClient.addBlacklisted(mCredentialsManager.getUserId(), new UserDTO(enemyId));
                return null;
            }
        });
        // Blocking also clears the favorite flag and is reported to listeners as a friend removal.
        mRecentlyManager.changeStateFavorite(enemyId, false);
        notifyFriendRemoved(enemyId);
    }

    /**
     * Unblocking touches no local state and tells no listener: the user is not made a friend
     * again.
     */
    public void removeBlock(final long enemyId) {
        doAuthenticatedRequest(new IAuthRequestRunnable<Void>() {
            @Override
            public Void run() {
                mClient.removeBlacklisted(mCredentialsManager.getUserId(), enemyId);
                return null;
            }
        });
    }

    public void inviteFriend(final long friendId) {
        doAuthenticatedRequest(new IAuthRequestRunnable<Void>() {
            @Override
            public Void run() {
                mClient.inviteFriend(mCredentialsManager.getUserId(), new UserDTO(friendId));
                return null;
            }
        });
    }

    public UserListDTO getFavorites() {
        return doAuthenticatedRequest(new IAuthRequestRunnable<UserListDTO>() {
            @Override
            public UserListDTO run() {
                return mClient.getFavorites(mCredentialsManager.getUserId());
            }
        });
    }

    /** The player with this id, as the signed-in user sees them. */
    public UserDTO getUserById(final long userId) {
        return doAuthenticatedRequest(new IAuthRequestRunnable<UserDTO>() {
            @Override
            public UserDTO run() {
                return mClient.getUserById(userId, mCredentialsManager.getUserId());
            }
        });
    }

    /** The signed-in user's achievements with the given status, or all of them when it is null. */
    public AchievementListDTO getAchievements(final AchievementDTO.Status status) {
        return doAuthenticatedRequest(new IAuthRequestRunnable<AchievementListDTO>() {
            @Override
            public AchievementListDTO run() {
                return mClient.getAchievements(mCredentialsManager.getUserId(), status);
            }
        });
    }

    /** Players whose name or e-mail matches the text. */
    public SuggestedOpponentDTO searchUsers(final String searchText) {
        return doAuthenticatedRequest(new IAuthRequestRunnable<SuggestedOpponentDTO>() {
            @Override
            public SuggestedOpponentDTO run() {
                return mClient.searchUsers(mCredentialsManager.getUserId(), searchText, Locale.getDefault().toString());
            }
        });
    }

    /** The player linked to this Facebook id, or null when there is none. */
    public UserDTO searchUserWithFacebookId(final String facebookId) {
        UserListDTO found = doAuthenticatedRequest(new IAuthRequestRunnable<UserListDTO>() {
            @Override
            public UserListDTO run() {
                return mClient.searchUsers(mCredentialsManager.getUserId(), facebookId);
            }
        });
        // The search can return other players, so only an exact Facebook id match is returned.
        // facebookId must not be null when the list has entries.
        if (found != null && found.getList() != null) {
            for (UserDTO user : found.getList()) {
                if (facebookId.equals(user.getFacebookId())) {
                    return user;
                }
            }
        }
        return null;
    }

    /** Uploads the picture and returns its URL. */
    public String changeProfilePicture(File picture) {
        // The picture is sent as a multipart body with one part named "file".
        final MultiValueMap<String, Object> parts = new LinkedMultiValueMap<String, Object>();
        parts.add("file", new FileSystemResource(picture));
        return doAuthenticatedRequest(new IAuthRequestRunnable<String>() {
            @Override
            public String run() {
                return mClient.changePicture(mCredentialsManager.getUserId(), parts);
            }
        });
    }

    public void deleteProfilePicture() {
        doAuthenticatedRequest(new IAuthRequestRunnable<Void>() {
            @Override
            public Void run() {
                mClient.deletePicture(mCredentialsManager.getUserId());
                return null;
            }
        });
    }

    public void reportUser(final AbusiveReportDTO report) {
        doAuthenticatedRequest(new IAuthRequestRunnable<Void>() {
            @Override
            public Void run() {
                mClient.reportUser(mCredentialsManager.getUserId(), report);
                return null;
            }
        });
    }

    /** Reminds the opponent of a game that it is their turn. */
    public void nudge(final long gameId) {
        doAuthenticatedRequest(new IAuthRequestRunnable<Void>() {
            @Override
            public Void run() {
                mClient.nudge(mCredentialsManager.getUserId(), gameId);
                return null;
            }
        });
    }

    public ProductListDTO getProductList() {
        return shopDataSouce.getProductList();
    }

    /** The conversations of the friends panel, from page 'from' (1-based). */
    public ChatHeaderListDTO getChatHeaders(final int from) {
        return doAuthenticatedRequest(new IAuthRequestRunnable<ChatHeaderListDTO>() {
            @Override
            public ChatHeaderListDTO run() {
                return mClient.getChatHeaders(mCredentialsManager.getUserId(), from);
            }
        });
    }

    /** Deletes the conversation with the given player from the friends panel. */
    public void deleteChatHeader(final long opponentId) {
        doAuthenticatedRequest(new IAuthRequestRunnable<Void>() {
            @Override
            public Void run() {
                mClient.deleteChatHeader(mCredentialsManager.getUserId(), opponentId);
                return null;
            }
        });
    }

    public MessagingPanelDTO getMessagingPanel() {
        return doAuthenticatedRequest(new IAuthRequestRunnable<MessagingPanelDTO>() {
            @Override
            public MessagingPanelDTO run() {
                return mClient.getMessagingPanel(mCredentialsManager.getUserId());
            }
        });
    }

    public MessagingPanelSearchDTO findFriendsFromPanel(final String criteria) {
        return doAuthenticatedRequest(new IAuthRequestRunnable<MessagingPanelSearchDTO>() {
            @Override
            public MessagingPanelSearchDTO run() {
                return mClient.searchFriendsPanel(mCredentialsManager.getUserId(), criteria);
            }
        });
    }

    /** The friends of the panel after the first 'from' ones. */
    public MessagingPanelDTO getMoreFriendsFromPanel(final int from) {
        return getPanelPage("FRIENDS", from);
    }

    /** The suggested players of the panel after the first 'from' ones. */
    public MessagingPanelDTO getMoreSuggestedFromPanel(final int from) {
        return getPanelPage("SUGGESTED", from);
    }

    /**
     * The server is asked with from plus the page size. For example, from 20 sends 40.
     */
    private MessagingPanelDTO getPanelPage(final String filter, final int from) {
        return doAuthenticatedRequest(new IAuthRequestRunnable<MessagingPanelDTO>() {
            @Override
            public MessagingPanelDTO run() {
                return mClient.getMessagingPanel(mCredentialsManager.getUserId(), filter, from + PANEL_PAGE_SIZE);
            }
        });
    }

    /**
     * Fetches the ads info in the background when none is stored or the stored one has outlived
     * its ttl, and stores it.
     */
    public <T extends AdsDTO> void checkAds(Class<T> adsDTOClass, IRunnable<T> runnable) {
        checkAds(adsDTOClass, runnable, null);
    }

    /**
     * fetchTime is in milliseconds and ttl in seconds, hence the factor of 1000. For example, with
     * fetchTime 1,000,000 and ttl 60, the info expires once the clock passes 1,060,000. When the
     * info is still fresh, or a request is already running, the callback fires at once. Either
     * way, a non-null callback is called once per checkAds call.
     */
    public <T extends AdsDTO> void checkAds(Class<T> adsDTOClass, IRunnable<T> runnable, IAdsRequestCallback callback) {
        T persisted = mDtoPersistanceManager.getDtoIfPresent(ADS_KEY, adsDTOClass);
        boolean expired = persisted == null
                || System.currentTimeMillis() - persisted.getFetchTime() > persisted.getTtl() * 1000L;
        if (expired && !mAdsRequestRunning) {
            mAdsRequestRunning = true;
            fireAdsRequest(persisted, adsDTOClass, runnable, callback);
        } else if (callback != null) {
            callback.onAdsRequestFinished(adsDTOClass.getName());
        }
    }

    <T extends AdsDTO> void fireAdsRequest(final T persistedDTO, final Class<T> adsDTOClass, final IRunnable<T> runnable, final IAdsRequestCallback callback) {
        try {
            T ads = doAuthenticatedRequest(new IAuthRequestRunnable<T>() {
                @Override
                public T run() {
                    return runnable.run();
                }
            });
            if (ads != null) {
                // The fetch time is stamped from the device clock at arrival, which is what
                // checkAds measures the ttl against.
                ads.setFetchTime(System.currentTimeMillis());
                mDtoPersistanceManager.persistDto(ADS_KEY, ads);
                // Mediation settings are pushed only after a successful fetch. A failed or empty
                // request leaves the current mediation in place.
                mMediationManager.updateMediation(ads.getMediation());
            }
        } catch (RuntimeException e) {
            // Without fresh ads info the stored one (or none) stays in use.
            Log.w(CommonDataSource.class.getSimpleName(), "ads request failed", e);
        } finally {
            // The finally clears the flag even when the request throws, so later checkAds calls
            // can retry. It also still reports the end of the request to the callback.
            mAdsRequestRunning = false;
            onAdsRequestFinished(callback, adsDTOClass.getName());
        }
    }

    /**
     * The tag passed on is the DTO class name, which lets one callback tell apart requests for
     * different ads types.
     */
    void onAdsRequestFinished(IAdsRequestCallback callback, String callbackTag) {
        if (callback != null) {
            callback.onAdsRequestFinished(callbackTag);
        }
    }
}
