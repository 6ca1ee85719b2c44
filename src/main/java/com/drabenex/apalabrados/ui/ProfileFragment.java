/*
 * Renders one player's profile (header, versus record, achievements and game performance) and
 * hands new-game and chat requests to the hosting activity through Callbacks. Once the views are
 * bound, afterViews resolves which user is shown, paints any passed-in or cached data at once,
 * then requests a fresh PlayerDTO in the background. Both the cached path and the network result
 * lead to loadData, which posts the fill steps through the handler. The player field is the shared
 * state every step reads. The signed-in user's own profile is cached under "profile_key" so it can
 * appear before the request finishes.
 */
package com.drabenex.apalabrados.ui;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.drabenex.apalabrados.datasource.ApalabradosDataSource;
import com.drabenex.apalabrados.datasource.dto.PlayerDTO;
import com.drabenex.apalabrados.lite.R;
import com.drabenex.apalabrados.views.ProfileAchievementsView;
import com.drabenex.gamescommon.datasource.DtoPersistanceManager;
import com.drabenex.gamescommon.language.Language;
import com.drabenex.gamescommon.language.LanguageResourceMapper;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.profile.ui.BaseProfileFragment;
import com.drabenex.tools.api.exception.NoInternetConnectionException;
import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.taskv2.AuthDialogErrorManagedAsyncTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import java.util.Arrays;

@EFragment(R.layout.fragment_profile)
public class ProfileFragment extends BaseProfileFragment<ProfileFragment.Callbacks> {

    @Bean
    ApalabradosDataSource mApalabradosDataSource;

    @Bean
    AnalyticsLogger mAnayticsLogger;

    @Bean
    DtoPersistanceManager mDtoPersistanceManager;

    @FragmentArg
    UserDTO user;

    @FragmentArg
    long mConsultedUser;

    @FragmentArg
    String mFrom;

    @ViewById(R.id.profile_btn_new_game)
    protected Button btnNewGame;

    @ViewById(R.id.profile_achievements)
    protected ProfileAchievementsView profileAchievements;

    @ViewById(R.id.profile_bloomed_options)
    protected ImageView profileBloomedOptions;

    @ViewById(R.id.profile_options)
    protected ImageView profileOptions;

    /**
     * Created in afterViews, so posted work runs on the thread that bound the views.
     */
    private Handler handler;

    /**
     * Last loaded profile, set from the cache or from the request result and read by every fill
     * step and by both callbacks.
     */
    private PlayerDTO player;

    public static Fragment getNewFragment(UserDTO user, String from) {
        // The consulted id is taken from the DTO, so the id checks in afterViews and the request
        // behave the same as with the id-only builder.
        return ProfileFragment_.builder().user(user).mConsultedUser(user.getId()).mFrom(from).build();
    }

    public static Fragment getNewFragment(long userId, String from) {
        return ProfileFragment_.builder().mConsultedUser(userId).mFrom(from).build();
    }

    @Override
    public Callbacks getDummyCallbacks() {
        return new Callbacks() {
            @Override
            public void onCreateGame(PlayerDTO player) {

            }

            @Override
            public void onGoToAccount() {

            }

            @Override
            public void onGoToChat(PlayerDTO player) {

            }
        };
    }

    @AfterViews
    protected void afterViews() {
        handler = new Handler();
        // An id of 0 means none was given, so the profile defaults to the signed-in user.
        if(mConsultedUser==0){
            mConsultedUser = mCredentialsManager.getUserId();
        }
        headerViewPager.setDefaultCoverImages(Arrays.asList(R.drawable.profile_img));
        // A passed-in UserDTO fills the header and shows the versus panel right away, before the
        // server answers.
        if (user != null) {
            headerViewPager.displayInfoUser(user, this);
            headerViewPager.setIsFriend(user.isFavorite());
            profileVersus.setVisibility(View.VISIBLE);
        }

        // On your own profile the new-game button is hidden, and a cached copy from an earlier
        // visit is rendered immediately if one exists.
        if(mConsultedUser==mCredentialsManager.getUserId()){
            player = mDtoPersistanceManager.getDtoIfPresent("profile_key", PlayerDTO.class);
            btnNewGame.setVisibility(View.GONE);
            if (player != null) {
                loadData();
            }
        }

        // Runs in every case, so passed-in or cached data is replaced by the server copy once it
        // arrives.
        requestUserInfo();
    }

    private void requestUserInfo() {
        new AuthDialogErrorManagedAsyncTask<ProfileFragment, PlayerDTO>() {
            @Override
            public PlayerDTO doInBackground() throws Exception {
                // Requests the consulted player together with the signed-in user's id, which is
                // what the head-to-head win counts shown in loadData are measured against.
                return mApalabradosDataSource.getOpponentById(mCredentialsManager.getUserId(),mConsultedUser);
            }

            @Override
            protected void onPostExecute(ProfileFragment profileFragment, PlayerDTO result) {
                player = result;
                // Only the user's own profile is cached, which keeps "profile_key" meaningful for
                // the self view read back in afterViews.
                if(player.getId()==mCredentialsManager.getUserId()) {
                    mDtoPersistanceManager.persistDto("profile_key", player);
                }
                loadData();
                super.onPostExecute(profileFragment, result);

            }

            @Override
            protected void onException(ProfileFragment profileFragment, Exception exception) {
                super.onException(profileFragment, exception);
            }

            @Override
            protected void showErrorMessage(Exception exception, String forcedMessage) {
                // A lost connection shows no error message, leaving any cached or passed-in data
                // on screen; other errors keep the base class's handling.
                if (!(exception instanceof NoInternetConnectionException)) {
                    super.showErrorMessage(exception, forcedMessage);
                }
            }
        }.execute(this);
    }

    private void loadData() {
        // Posting keeps the view updates on the handler's thread, because the cached path calls
        // this directly while the request result arrives through a task callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Win and loss counts compare two players, so the versus panel is hidden on your
                // own profile.
                if(player.getId()==mCredentialsManager.getUserId()) {
                    profileVersus.setVisibility(View.GONE);
                } else {
                    profileVersus.setWinsAndLoses(player.getMyWins(), player.getOpponentWins());
                }
                fillHeader();
                fillAchievements();
                fillPerformance();
                // The app-user flag is copied from the passed-in UserDTO into player before
                // setUserState reads it.
                if (user != null)
                    player.setIs_app_user(user.getIsAppUser());
                setUserState(player);
                configureOptions();
                if(mFrom!=null){
                    tagEvent(mFrom);
                }
            }
        });
    }

    private void fillHeader() {
        // While a profile photo is uploading, the header is left untouched so a data refresh does
        // not overwrite it.
        if(!uploadingProfilePhoto) {
            headerViewPager.displayInfoUser(player, this);
            headerViewPager.setIsFriend(player.isFavorite());
            headerViewPager.setNumberFriends(player.getFriendsCount());
        }
    }

    private void fillAchievements() {
        // Missing stats show a dash in all three slots and set no language flags.
        if(player==null || player.getStats()==null){
            profileAchievements.setScoreBestGame("-");
            profileAchievements.setScoreTopRound("-");
            profileAchievements.setLongestWord("-");
        } else {
            // Non-positive scores count as none: a best game of 0 shows "-" with no flag, while
            // 350 shows "350" with the flag of the language it was played in.
            if (player.getStats().getBestGamePoints() <= 0) {
                profileAchievements.setScoreBestGame("-");
            } else {
                profileAchievements.setScoreBestGame(String.valueOf(player.getStats().getBestGamePoints()));
                profileAchievements.setFlagBestGame(LanguageResourceMapper.getByCode(Language.get(player.getStats().getBestGameLanguage())).getFlagResource());
            }

            if (player.getStats().getTopPlay() <= 0) {
                profileAchievements.setScoreTopRound("-");
            } else {
                profileAchievements.setScoreTopRound(String.valueOf(player.getStats().getTopPlay()));
                profileAchievements.setFlagTopRound(LanguageResourceMapper.getByCode(Language.get(player.getStats().getTopPlayLanguage())).getFlagResource());
            }

            // An empty longest word is treated the same way as a zero score.
            if (player.getStats().getLongestWord().length() == 0) {
                profileAchievements.setLongestWord("-");
            } else {
                profileAchievements.setLongestWord(player.getStats().getLongestWord());
                profileAchievements.setFlagLongestWord(LanguageResourceMapper.getByCode(Language.get(player.getStats().getLongestWordLanguage())).getFlagResource());
            }
        }
    }

    private void fillPerformance() {
        if(player!=null && player.getStats()!=null){
            profilePerformance.setWon(player.getStats().getGamesWon());
            profilePerformance.setLooses(player.getStats().getGamesLost());
            long totalGames = player.getStats().getGamesPlayed();
            int percentualResign;
            // The resign rate is a truncated whole percent: 3 resigned out of 40 played gives
            // 3/40*100 = 7.5, shown as 7. With no games played it stays 0 instead of dividing by
            // zero.
            if(totalGames> 0) {
                percentualResign = (int) ((float) player.getStats().getGamesResigned() / (float) totalGames * 100F);
            } else {
                percentualResign = 0;
            }
            profilePerformance.setResigned(percentualResign);
        } else {
            // Without stats, every counter shows zero.
            profilePerformance.setWon(0L);
            profilePerformance.setLooses(0L);
            profilePerformance.setResigned(0);
        }
    }

    @Click(R.id.profile_btn_new_game)
    protected void btnNewGameClicked() {
        createGame();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void createGame() {
        // Passes the last loaded player to the host activity, which opens the mini new-game form
        // for it.
        mCallbacks.onCreateGame(player);
    }

    @Override
    public void goToChat() {
        mCallbacks.onGoToChat(player);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returning false leaves menu item clicks unhandled here.
        return false;
    }

    /**
     * Implemented by ProfileActivity; adds the two player-based actions to the base callbacks such
     * as onGoToAccount.
     */
    public interface Callbacks extends BaseProfileFragment.Callbacks {
        void onCreateGame(PlayerDTO player);

        void onGoToChat(PlayerDTO player);
    }
}
