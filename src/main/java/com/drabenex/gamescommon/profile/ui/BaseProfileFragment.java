/*
 * Provides the shared behaviour of a user profile screen. onViewCreated binds the header, toolbar,
 * scroll view and parallax views, and subclasses then call init, which wires the header's settings
 * and follow actions and starts the scroll-driven toolbar fade. A subclass supplies the IUserState
 * through setUserState. The friend and block actions read that state and update it and the header
 * at once, then run an AuthDialogErrorManagedAsyncTask against CommonDataSource; they revert both
 * in onException and tag an analytics event in onPostExecute. The options menu is rebuilt from the
 * same state, and the unfriend and block actions first pass through an AcceptCancelDialogFragment
 * whose Bundle carries an action code back to onAccept.
 */
package com.drabenex.gamescommon.profile.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabenex.gamescommon.DrabenexGamesPreferences;
import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.analyticsevent.AddFriendEvent;
import com.drabenex.gamescommon.analyticsevent.BlockFriendEvent;
import com.drabenex.gamescommon.analyticsevent.ProfileEvent;
import com.drabenex.gamescommon.analyticsevent.RemoveFriendEvent;
import com.drabenex.gamescommon.analyticsevent.UnblockFriendEvent;
import com.drabenex.gamescommon.datasource.CommonDataSource;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.profile.image.ChangeImageProfileDialog;
import com.drabenex.gamescommon.social.FacebookActions;
import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.navigation.NavigationFragment;
import com.drabenex.tools.social.facebook.FacebookManager;
import com.drabenex.tools.staticconfiguration.StaticConfiguration;
import com.drabenex.tools.taskv2.AuthDialogErrorManagedAsyncTask;
import com.drabenex.tools.widget.dialog.AcceptCancelDialogFragment;
import com.drabenex.widget.ObservableScrollView;

import java.io.File;
import java.util.List;

/**
 * T is the callbacks type held by NavigationFragment; mCallbacks of that type receives
 * onGoToAccount from both the header settings action and the account menu item.
 */
public abstract class BaseProfileFragment<T extends BaseProfileFragment.Callbacks> extends NavigationFragment<T>
        implements MenuItem.OnMenuItemClickListener, ChangeImageProfileDialog.OnChangeImageProfileFinishListener,
        AcceptCancelDialogFragment.IDialogOnAcceptCancelListener, ObservableScrollView.Callbacks {

    protected ProfileUserPagerHeader headerViewPager;

    /**
     * Null until setUserState runs. The follow action, onPrepareOptionsMenu, the two dialog
     * methods and onScrollChanged check for null, but menu actions, tagEvent and configureOptions
     * dereference it directly, so setUserState must come first.
     */
    protected IUserState userState;
    /**
     * True from onStartUpload until onError, onFinishUpload or onFinishDelete resets it.
     */
    protected boolean uploadingProfilePhoto = false;

    /**
     * These collaborators are not assigned in this class; subclasses must set them before any
     * action that uses them runs.
     */
    protected CredentialsManager mCredentialsManager;
    protected ChangeImageProfileDialog mChangeImageDialog;
    protected CommonDataSource mCommonDataSource;
    protected AnalyticsLogger mAnalyticsLogger;
    protected FacebookManager mFacebookManager;
    protected FacebookActions mFacebookActions;
    protected DrabenexGamesPreferences mPreferences;


    /**
     * Set before the invite request is sent and cleared if it fails; while true, the invite item
     * stays hidden for users who are not app users.
     */
    protected boolean invited;

    private Drawable mToolbarBackgroundDrawable;
    /**
     * Both heights stay 0 until the first global layout pass, and the scrollAlpha > 0 check in
     * onScrollChanged keeps the fade at 0 until then.
     */
    private int mHeaderHeight;
    /**
     * Key and codes stored in the confirmation dialog's Bundle so that onAccept can tell which
     * dialog was accepted.
     */
    private static final String ACTION_KEY = "action";
    private static final int UNFRIEND_ACTION = 0;
    private static final int BLOCK_ACTION = 1;

    /**
     * Bound to the same view id as headerViewPager, so both fields point at one header; this field
     * is only used to measure its height.
     */
    protected ProfileUserPagerHeader mProfileUserPagerHeader;
    protected ObservableScrollView mScrollView;
    protected FrameLayout mParallaxFrameLayout;
    protected Toolbar mToolbar;

    private int mToolbarHeight;

    protected TextView mTitle;

    public static interface Callbacks {
        public void onGoToAccount();
    }

    protected ProfileVersusView profileVersus;
    protected ProfilePerformanceView profilePerformance;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public T getDummyCallbacks() {
        // A no-op implementation, so calling onGoToAccount through it does nothing.
        return (T) new BaseProfileFragment.Callbacks() {

            @Override
            public void onGoToAccount() {

            }
        };
    }

    /**
     * Only looks up views; init must run after this because setupScrollView and the header
     * listener use these fields.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        profileVersus = (ProfileVersusView) view.findViewById(R.id.profileVersus);
        headerViewPager = (ProfileUserPagerHeader) view.findViewById(R.id.activity_home_header_pager);
        profilePerformance = (ProfilePerformanceView) view.findViewById(R.id.profilePerformance);

        mScrollView = (ObservableScrollView) view.findViewById(R.id.scroll_view);
        mProfileUserPagerHeader = (ProfileUserPagerHeader) view.findViewById(R.id.activity_home_header_pager);
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mParallaxFrameLayout = (FrameLayout) view.findViewById(R.id.parallax_frame_layout);
        mTitle = (TextView) view.findViewById(R.id.profile_title);


    }

    /**
     * Enables the options menu, connects header actions and starts scroll tracking; call it after
     * onViewCreated.
     */
    protected void init() {
        setHasOptionsMenu(true);
        headerViewPager.setProfilePagerListener(new ProfileUserPagerHeader.ProfileUserPagerListener() {
            @Override
            public void goSettings() {
                mCallbacks.onGoToAccount();
            }

            @Override
            public void follow() {
                // Ignored until a user state exists. Otherwise it adds the user as a friend
                // straight away, but removing a friend goes through a confirmation dialog.
                if (userState == null) return;
                if (!userState.isFriend()) {
                    BaseProfileFragment.this.favoriteUser(userState.getConsultedUserId());
                } else {
                    BaseProfileFragment.this.showRemoveFriendDialog();
                }
            }
        });


        // getDrawable of a color resource gives a shared ColorDrawable; mutate gives this fragment
        // its own copy, so setAlpha in updateActionBarTransparency leaves other uses of the color
        // untouched.
        mToolbarBackgroundDrawable = getResources().getDrawable(R.color.primary).mutate();

        setupScrollView();
    }

    /**
     * Marks the user as a friend before the request is sent so the header updates at once, then
     * rolls back if the server call throws.
     */
    protected void favoriteUser(final long id) {
        new AuthDialogErrorManagedAsyncTask<BaseProfileFragment<?>, Void>(){

            @Override
            protected void onPreExecute(FragmentActivity activity) {
                // Runs on the UI thread before doInBackground, so the header changes before the
                // network call starts.
                userState.setFriend(true);
                headerViewPager.setIsFriend(true);
            }

            @Override
            public Void doInBackground() {
                mCommonDataSource.addFavorite(id);
                return null;
            }

            @Override
            protected void onException(BaseProfileFragment<?> profileFragment, Exception ex) {
                super.onException(profileFragment, ex);
                // Undoes the change made in onPreExecute after the base class has handled the
                // error.
                userState.setFriend(false);
                headerViewPager.setIsFriend(false);
            }

            @Override
            protected void onPostExecute(BaseProfileFragment<?> profileFragment, Void aVoid) {
                super.onPostExecute(profileFragment, aVoid);
                // Analytics are tagged only after the request succeeds, with "profile" as the
                // source.
                AddFriendEvent event = new AddFriendEvent();
                event.setFrom("profile");
                mAnalyticsLogger.tagEvent(event);
            }
        }.execute(this);
    }

    /**
     * Mirror of favoriteUser: clears the friend flag first and sets it back if removeFavorite
     * throws.
     */
    protected void unFavoriteUser(final long id) {
        new AuthDialogErrorManagedAsyncTask<BaseProfileFragment<?>, Void>(){

            @Override
            protected void onPreExecute(FragmentActivity activity) {
                userState.setFriend(false);
                headerViewPager.setIsFriend(false);
            }

            @Override
            public Void doInBackground() {
                mCommonDataSource.removeFavorite(id);
                return null;
            }

            @Override
            protected void onException(BaseProfileFragment<?> profileFragment, Exception ex) {
                super.onException(profileFragment, ex);
                userState.setFriend(true);
                headerViewPager.setIsFriend(true);
            }

            @Override
            protected void onPostExecute(BaseProfileFragment<?> profileFragment, Void aVoid) {
                super.onPostExecute(profileFragment, aVoid);
                RemoveFriendEvent event = new RemoveFriendEvent();
                event.setFrom("profile");
                mAnalyticsLogger.tagEvent(event);
            }
        }.execute(BaseProfileFragment.this);
    }

    /**
     * Applies the block to the state and the header first and undoes both through unBlockUser on
     * the header if addBlock throws.
     */
    protected void blockUser(final long id) {
        new AuthDialogErrorManagedAsyncTask<BaseProfileFragment<?>, Void>() {



            @Override
            protected void onPreExecute(FragmentActivity activity) {
                userState.setBlocked(true);
                headerViewPager.blockUser();
            }

            @Override
            public Void doInBackground() {
                mCommonDataSource.addBlock(id);
                return null;
            }

            @Override
            protected void onException(BaseProfileFragment<?> profileFragment, Exception ex) {
                super.onException(profileFragment, ex);
                userState.setBlocked(false);
                headerViewPager.unBlockUser();
            }

            @Override
            protected void onPostExecute(BaseProfileFragment<?> profileFragment, Void aVoid) {
                super.onPostExecute(profileFragment, aVoid);
                BlockFriendEvent event = new BlockFriendEvent();
                event.setFrom("profile");
                mAnalyticsLogger.tagEvent(event);
            }

        }.execute(BaseProfileFragment.this);

    }

    /**
     * Mirror of blockUser: lifts the block at once and restores it if removeBlock throws.
     */
    protected void unBlockUser(final long id) {
        new AuthDialogErrorManagedAsyncTask<BaseProfileFragment<?>, Void>() {

            @Override
            protected void onPreExecute(FragmentActivity activity) {
                BaseProfileFragment.this.userState.setBlocked(false);
                BaseProfileFragment.this.headerViewPager.unBlockUser();
            }

            @Override
            public Void doInBackground() {
                mCommonDataSource.removeBlock(id);
                return null;
            }

            @Override
            protected void onException(BaseProfileFragment<?> profileFragment, Exception ex) {
                super.onException(profileFragment, ex);
                userState.setBlocked(true);
                BaseProfileFragment.this.headerViewPager.blockUser();
            }

            @Override
            protected void onPostExecute(BaseProfileFragment<?> profileFragment, Void aVoid) {
                super.onPostExecute(profileFragment, aVoid);
                UnblockFriendEvent event = new UnblockFriendEvent();
                event.setFrom("profile");
                mAnalyticsLogger.tagEvent(event);
            }
        }.execute(this);

    }

    /**
     * Public entry used by the unblock menu item; it targets the consulted user in userState.
     */
    public void unblockUser() {
        unBlockUser(userState.getConsultedUserId());
    }

    @Override
    public void onCancel(Bundle params) {

    }

    /**
     * Called when a confirmation dialog is accepted; a Bundle without the action key or with an
     * unknown code does nothing.
     */
    @Override
    public void onAccept(Bundle params) {
        if (params.containsKey(ACTION_KEY)) {
            switch (params.getInt(ACTION_KEY)) {
                case UNFRIEND_ACTION:
                    unFavoriteUser(userState.getConsultedUserId());
                    break;

                case BLOCK_ACTION:
                    blockUser(userState.getConsultedUserId());
                    break;
            }
        }

    }

    /**
     * Opens the report screen for the consulted user.
     */
    private void reportUser() {
        Intent intentToReport = ReportActivity.getIntent(getActivity(), userState.getConsultedUserId());
        startActivity(intentToReport);
    }


    /**
     * Stores the state and hides the versus view when the consulted user is the signed-in user.
     * The header is only switched to blocked here, never back.
     */
    protected void setUserState(IUserState userState) {
        this.userState = userState;
        if (userState.getConsultedUserId() == mCredentialsManager.getUserId()) profileVersus.setVisibility(View.GONE);
        else profileVersus.setVisibility(View.VISIBLE);

        if (userState.isBlocked()) headerViewPager.blockUser();
    }

    /**
     * Picks the event type in order: own profile first, then friend, else other. For example, a
     * friend's profile gives FRIEND, but your own profile gives OWN even if isFriend is true. A
     * null name tags nothing.
     */
    protected void tagEvent(String eventName) {
        if (eventName == null) return;
        ProfileEvent.ProfileEventType type = ProfileEvent.ProfileEventType.PROFILE_EVENT_TYPE_OTHER;
        if (this.userState.getConsultedUserId() == mCredentialsManager.getUserId())
            type = ProfileEvent.ProfileEventType.PROFILE_EVENT_TYPE_OWN;
        else if (this.userState.isFriend()) type = ProfileEvent.ProfileEventType.PROFILE_EVENT_TYPE_FRIEND;
        ProfileEvent ev = new ProfileEvent(eventName, type);
        mAnalyticsLogger.tagEvent(ev);
    }


    /**
     * Syncs the header's friend state and prepares the change-image dialog only when
     * userState.getId() matches the signed-in user.
     */
    public void configureOptions() {
        headerViewPager.setIsFriend(userState.isFriend());
        if (userState.getId() == mCredentialsManager.getUserId()) {
            mChangeImageDialog.buildDialog(this, this);
        }
        // Invalidating the menu makes the system call onPrepareOptionsMenu again with the current
        // userState.
        getActivity().supportInvalidateOptionsMenu();

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.profile_options_menu, menu);
    }

    /**
     * Only changes visibility; any item not set here keeps the visibility declared in the inflated
     * menu. Before a user state exists, the menu stays as inflated.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (userState == null) return;
        if (userState.getId() == mCredentialsManager.getUserId()) {
            menu.findItem(R.id.profile_option_invite).setVisible(true);
            menu.findItem(R.id.profile_option_account).setVisible(true);
            menu.findItem(R.id.profile_option_change_image).setVisible(true);
        } else {
            menu.findItem(R.id.profile_option_chat).setVisible(true);
            // The friend and block pairs are exclusive: exactly one item of each pair is shown,
            // based on the current flag.
            if (userState.isFriend()) {
                menu.findItem(R.id.profile_option_remove_friend).setVisible(true);
                menu.findItem(R.id.profile_option_add_friend).setVisible(false);
            } else {
                menu.findItem(R.id.profile_option_remove_friend).setVisible(false);
                menu.findItem(R.id.profile_option_add_friend).setVisible(true);
            }
            if (userState.isBlocked()) {
                menu.findItem(R.id.profile_option_block_user).setVisible(false);
                menu.findItem(R.id.profile_option_unblock_user).setVisible(true);
            } else {
                menu.findItem(R.id.profile_option_block_user).setVisible(true);
                menu.findItem(R.id.profile_option_unblock_user).setVisible(false);
            }
            // App users can be challenged; other users can only be invited, and only until an
            // invite has been sent.
            if (userState.isAppUser()) {
                menu.findItem(R.id.profile_option_invite_user).setVisible(false);
                menu.findItem(R.id.profile_option_challenge).setVisible(true);
            } else {
                if (invited) {
                    menu.findItem(R.id.profile_option_invite_user).setVisible(false);
                } else {
                    menu.findItem(R.id.profile_option_invite_user).setVisible(true);
                }
                menu.findItem(R.id.profile_option_challenge).setVisible(false);
            }

        }

    }

    /**
     * Returns true for every item handled here and false otherwise, so other handlers can still
     * receive the item. add_friend and remove_friend are accepted along with the profile_option
     * ids.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.profile_option_change_image) {
            mChangeImageDialog.show();
        } else if (item.getItemId() == R.id.profile_option_invite) {
            inviteFriends();
        } else if (item.getItemId() == R.id.profile_option_account) {
            mCallbacks.onGoToAccount();
        } else if (item.getItemId() == R.id.add_friend || item.getItemId() == R.id.profile_option_add_friend) {
            favoriteUser(userState.getConsultedUserId());
        } else if (item.getItemId() == R.id.remove_friend || item.getItemId() == R.id.profile_option_remove_friend) {
            showRemoveFriendDialog();
        } else if (item.getItemId() == R.id.profile_option_chat) {
            goToChat();
        } else if (item.getItemId() == R.id.profile_option_challenge) {
            createGame();
        } else if (item.getItemId() == R.id.profile_option_invite_user) {
            inviteUser();
        } else if (item.getItemId() == R.id.profile_option_block_user) {
            showBlockUserDialog();
        } else if (item.getItemId() == R.id.profile_option_unblock_user) {
            unblockUser();
        } else if (item.getItemId() == R.id.profile_option_report_user) {
            reportUser();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Sets invited before the task runs so the invite item hides at the next menu rebuild;
     * onException clears it again. Sends userState.getId() rather than the consulted id.
     */
    public void inviteUser() {
        invited = true;
        new AuthDialogErrorManagedAsyncTask<FragmentActivity, Void>() {

            @Override
            public Void doInBackground() throws Exception {
                mCommonDataSource.inviteFriend(userState.getId());

                return null;
            }

            @Override
            protected void onPostExecute(FragmentActivity activity, Void result) {
                super.onPostExecute(activity, result);
                // Uses the activity handed back by the task rather than calling getActivity again.
                Toast.makeText(activity, R.string.invited, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onException(FragmentActivity fragmentActivity, Exception ex) {
                super.onException(fragmentActivity, ex);
                invited = false;
            }
        }.execute(getActivity());
    }

    public abstract void createGame();

    public abstract void goToChat();


    /**
     * Shows the local path straight away while the upload is still running.
     */
    @Override
    public void onStartUpload(String path) {
        uploadingProfilePhoto = true;
        updateUserIcon(path);
    }

    @Override
    public void onStartDelete() {
        // Passing null clears the displayed icon while the deletion runs.
        updateUserIcon(null);
    }

    @Override
    public void onError() {
        // Rebuilds the change-image dialog and restores the photo URL stored in the credentials
        // manager.
        uploadingProfilePhoto = false;
        mChangeImageDialog.buildDialog(this, this);
        updateUserIcon(mCredentialsManager.getPhotoUrl());
    }

    @Override
    public void onFinishUpload(String path) {
        uploadingProfilePhoto = false;
        // Rebuilds the dialog after the upload finishes, then shows the uploaded path.
        mChangeImageDialog.buildDialog(this, this);
        updateUserIcon(path);
    }

    @Override
    public void onFinishDelete() {
        uploadingProfilePhoto = false;
        mChangeImageDialog.buildDialog(this, this);
    }

    @Override
    public void onImageRecived(File file) {

    }


    /**
     * Passes the stored Facebook id and show-picture flag along with the URL, so the header gets
     * everything it needs to choose the picture.
     */
    private void updateUserIcon(String iconUrl) {
        headerViewPager.updateUserInfo(this, iconUrl, mCredentialsManager.getFacebookId(),
                mCredentialsManager.getFbShowPicture());
    }


    /**
     * Checks the account link first. On success it passes a new UserDTO to updateUserDTO, redraws
     * the header from it and opens the invite dialog; link error or cancel does nothing.
     */
    public void inviteFriends() {
        mFacebookActions.checkLinkAndExecuteAction(getActivity(), new FacebookActions.FacebookActionCallback() {
            @Override
            public void onLinkSuccess() {
                UserDTO user = new UserDTO();
                mCredentialsManager.updateUserDTO(user);
                headerViewPager.displayInfoUser(user, BaseProfileFragment.this);
                inviteFacebookFriends();
            }

            @Override
            public void onLinkError() {

            }

            @Override
            public void onLinkCancelled() {

            }
        });
    }

    private void inviteFacebookFriends() {
        // The invite text is the try_out string formatted with the app name.
        String message = getString(R.string.try_out, getString(R.string.app_name));
        mFacebookManager.invite(getActivity(), message, new FacebookManager.FacebookDialogRequestCallback<List<String>>() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(String message) {
                // The callback can arrive after the fragment has detached, so it shows nothing
                // when there is no activity. The raw error message is also shown in debug builds.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.facebook_invite_failure, Toast.LENGTH_SHORT).show();
                    if (StaticConfiguration.isDebug()) {
                        Toast.makeText(getActivity(), "Facebook Error: " + message, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onCompleted(List<String> result) {

            }
        });


    }


    /**
     * Sets this fragment as the dialog's target so the dialog can deliver the Bundle with
     * UNFRIEND_ACTION back to onAccept. Any exception while building or showing the dialog is
     * printed, and no dialog appears.
     */
    public void showRemoveFriendDialog() {
        if (userState == null) return;
        try {

            final Bundle b = new Bundle();
            b.putInt(ACTION_KEY, UNFRIEND_ACTION);
            AcceptCancelDialogFragment frag = AcceptCancelDialogFragment.newFragment(
                    getString(R.string.are_you_sure_unfriend, userState.getName()),
                    getString(R.string.yes),
                    getString(R.string.no),
                    b);
            frag.setTargetFragment(this, 0);
            frag.show(getFragmentManager(), "unfriend_dialog_tag");
        } catch (Exception e) {
            System.out.println("Set 'username' from Profile");
            e.printStackTrace();
        }

    }

    /**
     * Same flow as showRemoveFriendDialog, with BLOCK_ACTION in the Bundle and its own fragment
     * tag.
     */
    public void showBlockUserDialog() {
        if (userState == null) return;
        try {

            final Bundle b = new Bundle();
            b.putInt(ACTION_KEY, BLOCK_ACTION);
            AcceptCancelDialogFragment frag = AcceptCancelDialogFragment.newFragment(
                    getString(R.string.are_you_sure_block, userState.getName()),
                    getString(R.string.yes),
                    getString(R.string.no),
                    b);
            frag.setTargetFragment(this, 0);
            frag.show(getFragmentManager(), "block_dialog_tag");
        } catch (Exception e) {
            System.out.println("Set 'username' from Profile");
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the change-image dialog after the base class has seen it.
        mChangeImageDialog.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Registers this fragment for scroll events and defers measuring until the first layout.
     */
    private void setupScrollView() {
        mScrollView.setCallbacks(this);
        final ViewTreeObserver vto = mScrollView.getViewTreeObserver();
        // An observer that is no longer alive cannot take listeners, so in that case no measuring
        // or initial fade happens.
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressLint("NewApi")
                @Override
                public void onGlobalLayout() {

                    // Heights are only known after layout; reading them earlier returns 0.
                    mHeaderHeight = mProfileUserPagerHeader.getHeight();
                    mToolbarHeight = mToolbar.getHeight();

                    // Match the parallax background to the header height
                    ViewGroup.LayoutParams lp = mParallaxFrameLayout.getLayoutParams();
                    if (lp.height != mHeaderHeight) {
                        lp.height = mHeaderHeight;
                        mParallaxFrameLayout.setLayoutParams(lp);
                    }


                    // The listener removes itself so the heights are read only once. A later
                    // header resize will not be picked up.
                    // The observer taken before the view was attached is no longer alive here.
                    mScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Applies the fade and parallax once with the measured heights; the arguments
                    // are ignored because onScrollChanged reads the scroll position itself.
                    BaseProfileFragment.this.onScrollChanged(0, 0, 0, 0);
                }
            });
        }
    }


    @Override
    public void onScrollChanged(int x, int y, int oldX, int oldY) {

        // Reads the live scroll offset instead of the parameters, so the call from setupScrollView
        // with zeros still works.
        int scrollY = mScrollView.getScrollY();

        // Fraction of the header scrolled past the toolbar, in [0, 1]
        float scrollAlpha = mHeaderHeight - mToolbarHeight;
        float gradient = 0f;
        if (scrollY > 0 && scrollAlpha > 0) {
            // Example: a header of 600 and a toolbar of 150 give scrollAlpha 450. A scrollY of 225
            // gives 0.5, and a scrollY of 500 is capped at 450, which gives 1.
            gradient = Math.min(Math.max(scrollY, 0), scrollAlpha) / scrollAlpha;
        }

        // The title appears only above 0.9; in the example above that means a scrollY over 405.
        if (gradient > .9 && userState != null) {
            mTitle.setText(userState.getName());

        } else {
            mTitle.setText("");
        }

        mTitle.invalidate();
        // Moves the background at half the scroll speed, so scrolling 200 shifts it by 100.
        ViewCompat.setTranslationY(mParallaxFrameLayout, scrollY * 0.5f);

        updateActionBarTransparency(gradient);
    }

    @SuppressLint("NewApi")
    private void updateActionBarTransparency(float scrollRatio) {

        // Maps the ratio to an alpha from 0 to 255 by truncation; for example, 0.5 gives 127.
        mToolbarBackgroundDrawable.setAlpha((int) (scrollRatio * 255));

        // JELLY_BEAN is API 16, so API 17 and later use setBackground, while API 16 and earlier
        // use the older setBackgroundDrawable.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            mToolbar.setBackground(mToolbarBackgroundDrawable);
        } else {
            mToolbar.setBackgroundDrawable(mToolbarBackgroundDrawable);
        }

    }


}
