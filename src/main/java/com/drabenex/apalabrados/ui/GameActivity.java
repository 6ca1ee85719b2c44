/*
 * Hosts the game board screen. The getIntent variants build launch intents carrying either a game
 * id or a full GameDTO plus reject and rematch flags, and getInitialContent turns those extras
 * into a GameFragment. The activity routes board callbacks to profile, chat and settings screens,
 * manages a mini new-game fragment stacked over the board, and forwards newly created or loaded
 * games to the fragment tagged main_tag. Back navigation is gated by backPressEnabled, which the
 * board toggles through obBackPressStateChanged, and the window keeps the screen on.
 */
package com.drabenex.apalabrados.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;
import android.view.WindowManager;

import com.drabenex.apalabrados.BaseActivity;
import com.drabenex.apalabrados.datasource.dto.GameDTO;
import com.drabenex.apalabrados.model.Game;
import com.drabenex.apalabrados.ui.game.GameCallbacks;
import com.drabenex.apalabrados.ui.game.GameFragment;
import com.drabenex.apalabrados.ui.tabs.DashboardTabsActivity;
import com.drabenex.chat.ChatManager;
import com.drabenex.gamescommon.analyticsevent.ChatEvent;
import com.drabenex.gamescommon.analyticsevent.ProfileEvent;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.tools.social.facebook.FacebookManager;

@SuppressLint("DefaultLocale")
public class GameActivity extends BaseActivity implements MiniNewGameFragment.Callbacks, GameCallbacks {

    protected long gameId;
    protected GameDTO gameDTO;
    protected boolean showReject;
    protected boolean showRematch;
    protected FacebookManager mFacebookManager;
    ChatManager mChatManager;

    /**
     * Starts true; while false, onBackPressed ignores the back key entirely.
     */
    boolean backPressEnabled = true;

    /**
     * The overloads without showRematch pass false for it.
     */
    public static Intent getIntent(Context context, long gameId, boolean showReject) {
        return getIntent(context, gameId, showReject, false);
    }

    public static Intent getIntent(Context context, GameDTO gameDTO, boolean showReject) {
        return getIntent(context, gameDTO, showReject, false);
    }

    public static Intent getIntent(Context context, long gameId, boolean showReject, boolean showRematch) {
        return GameActivity_.intent(context)
                .gameId(gameId)
                .showReject(showReject)
                .showRematch(showRematch)
                .get();
    }

    public static Intent getIntent(Context context, GameDTO gameDTO, boolean showReject, boolean showRematch) {
        return GameActivity_.intent(context).gameDTO(gameDTO).showReject(showReject).showRematch(showRematch).get();
    }

    @Override
    protected Fragment getInitialContent() {
        // A supplied GameDTO takes precedence; gameId is used only when no DTO was given.
        if (gameDTO != null)
            return GameFragment.getNewFragment(gameDTO, showReject, showRematch);
        else
            return GameFragment.getNewFragment(gameId, showReject, showRematch);
    }

    public void reloadFragment() {
        // Swaps in a fresh GameFragment built from the same extras.
        replaceContent(getInitialContent());
    }

    @Override
    public void onBackPressed() {
        if (backPressEnabled) {
            // An open mini new-game fragment is closed first, leaving the board in place.
            if (getCurrentFragment() instanceof MiniNewGameFragment) {
                onCloseMiniNewGameFragment();
                return;
            }
            GameFragment gameFragment = null;
            try {
                // The current fragment may be of another type; the failed cast leaves gameFragment
                // null, so that case falls through to leaving the screen.
                gameFragment = (GameFragment) getCurrentFragment();
            } catch (ClassCastException e) {
                // Do nothing
            }
            // While the board shows a layer, back is handed to the board to dismiss it; otherwise
            // the activity finishes and opens the dashboard tabs.
            if (gameFragment != null && gameFragment.showsLayer()) {
                gameFragment.onBackPressed();
            } else {
                this.finish();
                startActivity(DashboardTabsActivity.getIntent(this));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result goes to the parent first, then to the shop and Facebook managers in that
        // order.
        mShopManager.onActivityResult(requestCode, resultCode, data);
        mFacebookManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void goToProfile(UserDTO user) {
        startActivity(ProfileActivity.getIntent(this, user, ProfileEvent.ProfileEventFrom.GAME_BOARD.toString()));
    }

    @Override
    public void goToChat(UserDTO user, String gameId) {
        // Only the user is passed on; chat opens with that user and GAME as the origin.
        mChatManager.goChatWith(user, this, ChatEvent.ChatEventFrom.GAME);
    }

    @Override
    public void goToSettings() {
        startActivity(SettingsActivity.getIntent(this));
    }

    @Override
    public void onGameCreationSuccess(Game newGame) {
        // The mini new-game fragment is removed before the new game reaches the board.
        onCloseMiniNewGameFragment();
        Fragment f = getSupportFragmentManager().findFragmentByTag("main_tag");
        // instanceof is also false when no fragment carries main_tag, and the new game is then not
        // shown.
        if (f instanceof GameFragment) {
            GameFragment gameFragment = (GameFragment) f;
            gameFragment.loadNewGame(newGame);
        }

    }

    /**
     * A game that the GameService loaded goes to the board, like one that the board loads itself.
     */
    public void onGameLoaded(Game game) {
        Fragment f = getSupportFragmentManager().findFragmentByTag("main_tag");
        if (f instanceof GameFragment) {
            ((GameFragment) f).onGameLoaded(game);
        }
    }

    @Override
    public void onCloseMiniNewGameFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("fragment_mini_new_game");
        // Removes the fragment and pops the back stack together; with no mini fragment present
        // nothing happens, so repeated calls change nothing.
        if (fragment != null) {
            removeFragment(fragment);
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onPlay(UserDTO opponent, boolean fromRematch) {
        // The tag lookup keeps a second mini new-game fragment from being stacked when onPlay
        // fires while one is already open.
        if (getSupportFragmentManager().findFragmentByTag("fragment_mini_new_game") == null) {
            addFragment(MiniNewGameFragment.newFragment(opponent, fromRematch), "fragment_mini_new_game", true);
        }
    }

    @Override
    public void obBackPressStateChanged(boolean backPressEnabled) {
        // Stored flag, read by onBackPressed on the next back key.
        this.backPressEnabled = backPressEnabled;
    }

}
