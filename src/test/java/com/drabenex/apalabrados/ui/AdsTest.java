/*
 * Exercises the app's ads against the mediation config fetched from the stub server's /ads. Each
 * test first signs in and runs the dashboard until the mediation manager holds the served banner
 * config. The tests then check the banner, the interstitial after a played word, the rewarded
 * video behind the word validator, the campaign interstitial, and an interstitial preloaded after
 * a stop. Some tests replace the manager's configs through servedWith, which copies the three
 * served unit types and overrides one of them. The final test puts back the copy it took first.
 */
package com.drabenex.apalabrados.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.admob.AdmobBannerView;
import com.drabenex.apalabrados.InterstitialHelper;
import com.drabenex.apalabrados.InterstitialHelper_;
import com.drabenex.apalabrados.lite.R;
import com.drabenex.apalabrados.testing.Screen;
import com.drabenex.apalabrados.ui.game.GameFragment;
import com.drabenex.apalabrados.ui.game.dialogs.VideoValidateExtraDialog;
import com.drabenex.apalabrados.ui.game.enums.DialogTag;
import com.drabenex.apalabrados.ui.tabs.DashboardTabsActivity_;
import com.drabenex.apalabrados.views.BoardTilesLayout;
import com.drabenex.apalabrados.views.TileView;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.gamescommon.mediation.MediationManager;
import com.drabenex.gamescommon.mediation.MediationManager_;
import com.google.android.gms.ads.AdView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubs.server.GameStore;
import stubs.server.ServerState;

/**
 * The ads of the running program: the dashboard's banner, the interstitial between turns and the
 * rewarded video of the word validator, each with the mediation config the stand-in's /ads serves.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Starts the shared server once for the class, before any bean reads its address.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        Screen.server();
    }

    /** Signs in and starts the dashboard once, which fetches the mediation config, then starts it again. */
    private static ActivityController<DashboardTabsActivity_> dashboardWithAdsConfig() {
        DashboardTest.signIn();
        Robolectric.buildActivity(DashboardTabsActivity_.class).setup();
        // The condition polls the singleton manager until its banner config id has the served
        // prefix. Until then, getId either gives another id or throws, and a throw fails the test.
        Screen.await(() -> MediationManager_.getInstance_(RuntimeEnvironment.getApplication())
                .getMediationForAdUnitType("banner").getId().startsWith("stand-in") ? true : null);
        // The first dashboard was set up before the config arrived, so a second one is built to
        // lay out its ads from the served config.
        return Robolectric.buildActivity(DashboardTabsActivity_.class).setup();
    }

    @Test
    public void theDashboardShowsTheConfiguredBannerAndResumesItAfterAPause() {
        ActivityController<DashboardTabsActivity_> dashboard = dashboardWithAdsConfig();
        View root = dashboard.get().getWindow().getDecorView();
        // find only returns shown views, so this waits until the banner is attached and visible.
        AdmobBannerView banner = Screen.await(() -> DashboardTest.find(root, AdmobBannerView.class));
        // An AdView with at least one child is taken as a loaded ad. An empty AdView, or none at
        // all, keeps the wait going.
        AdView ad = Screen.await(() -> {
            AdView view = DashboardTest.find(banner, AdView.class);
            return view != null && view.getChildCount() > 0 ? view : null;
        });
        assertEquals("stand-in-banner", ad.getAdUnitId());

        // After pause and resume, assertSame checks that the banner keeps the same AdView rather
        // than holding a new one.
        dashboard.pause().resume();
        assertSame(ad, Screen.await(() -> DashboardTest.find(banner, AdView.class)));
    }

    @Test
    public void anInterstitialShowsAfterAPlayedWordOnceOneIsLoaded() {
        dashboardWithAdsConfig();
        ServerState state = DashboardTest.server().state();
        // The game is between the signed-in user, whose id comes from the app's credentials, and a
        // fresh opponent.
        GameStore.Game game = GameStore.of(state).createGame(CredentialsManager_.getInstance_(RuntimeEnvironment.getApplication()).getUserId(),
                DashboardTest.user("bea").id, "es", "NORMAL", false);
        // The first rack is replaced with seven fixed letters so that CASA can be formed. The
        // rewrite happens while holding the state's monitor, so other code that locks the state
        // never sees the rack half filled.
        synchronized (state) {
            game.racks.get(0).clear();
            game.racks.get(0).addAll(Arrays.asList("C", "A", "S", "A", "E", "R", "O"));
        }
        FragmentActivity activity = (FragmentActivity) Screen.start(GameActivity.getIntent(RuntimeEnvironment.getApplication(), game.id, false));
        // Returns once the main fragment has a game, meaning the board and rack are filled.
        Screen.await(() -> ((GameFragment) activity.getSupportFragmentManager().findFragmentByTag("main_tag")).getGame());
        BoardTilesLayout board = activity.findViewById(R.id.board);
        BoardTilesLayout rack = activity.findViewById(R.id.rack);
        int[] at = new int[2];
        for (int i = 0; i < 4; i++) { // CASA dragged onto squares 112-115, from the centre on
            board.getLocationInWindow(at);
            String letter = "CASA".substring(i, i + 1);
            TileView tile = null;
            // The loop has no upper bound. If no rack tile holds the letter, getChildAt runs past
            // the last child and returns null, and view.getTile() then throws.
            for (int j = 0; tile == null; j++) {
                TileView view = (TileView) rack.getChildAt(j);
                tile = view.getTile() != null && letter.equals(view.getTile().getLetter()) ? view : null;
            }
            // The board is split into 15 columns and 15 rows, and the point is the centre of
            // column 7 + i in row 7. For example, on a 750 px wide board with i = 0, x is 7.5 × 50
            // = 375 px from the board's left edge. That square is 7 × 15 + 7 = 112, and i = 3
            // reaches 115.
            float x = at[0] + (7 + i + 0.5f) * board.getWidth() / 15f;
            float y = at[1] + 7.5f * board.getHeight() / 15f;
            // Down, move and up all happen at the same point, so each drag ends with the tile
            // dropped on that square.
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
                tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
            }
            // Advancing the clock by 100 ms lets the drop's delayed work run before the next tile
            // is dragged.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // Play first brings up a confirmation view, which await returns once it exists so that it
        // can be tapped.
        activity.findViewById(R.id.btn_play).performClick();
        Screen.await(() -> activity.<View>findViewById(R.id.btn_before_play)).performClick();

        // the blank interstitial of the ad stand-in: a full-screen dialog holding a bare view, once the played tiles' animation is over
        Dialog ad = Screen.await(() -> {
            // Each poll advances the clock by 100 ms, so the delayed callbacks of the tiles'
            // animation eventually fire and the ad can show.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // The ad is recognised by its content's first child having exactly the class View,
                // not a subclass.
                if (dialog.isShowing() && ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).getClass() == View.class) {
                    return dialog;
                }
            }
            return null;
        });
        // The server's board holds letter|square entries in placement order, which shows the word
        // was played.
        assertEquals(Arrays.asList("C|112", "A|113", "S|114", "A|115"), game.board);
        ad.dismiss();
    }

    // The validator's Watch: the rewarded unit that the stand-ins serve plays its video, whose
    // reward turns the validator on and closes the dialog.
    @Test
    public void aWatchedRewardedVideoTurnsTheValidatorOn() {
        dashboardWithAdsConfig();
        GameStore.Game game = GameStore.of(DashboardTest.server().state()).createGame(CredentialsManager_.getInstance_(RuntimeEnvironment.getApplication()).getUserId(),
                DashboardTest.user("bea").id, "es", "NORMAL", false);
        FragmentActivity activity = (FragmentActivity) Screen.start(GameActivity.getIntent(RuntimeEnvironment.getApplication(), game.id, false));
        GameFragment fragment = (GameFragment) activity.getSupportFragmentManager().findFragmentByTag("main_tag");
        Screen.await(() -> fragment.getGame());
        // The clickable part of the validator control is its inner lyt_button, so the click goes
        // there.
        activity.findViewById(R.id.extra_validate_button).findViewById(R.id.lyt_button).performClick();
        // The offer dialog is a child fragment of the game fragment, found by its tag once it has
        // been added.
        VideoValidateExtraDialog offer = Screen.await(() -> (VideoValidateExtraDialog) fragment.getChildFragmentManager()
                .findFragmentByTag(DialogTag.GET_VIDEO_VALIDATOR.getValue()));

        // The Watch button is polled until it is enabled, because it is clicked only once the
        // video can play.
        Screen.await(() -> offer.getDialog().findViewById(R.id.button_watch_video).isEnabled() ? true : null);
        offer.getDialog().findViewById(R.id.button_watch_video).performClick();
        // The dialog shown last after the click is taken as the video, and it must differ from the
        // offer's own dialog.
        Dialog video = ShadowDialog.getLatestDialog();
        assertTrue(video.isShowing() && video != offer.getDialog());
        // Dismissing the video is the step after which the validator is expected to turn on and
        // the offer to leave the fragment.
        video.dismiss();
        Screen.await(() -> fragment.getExtraValidator().isEnabled() ? true : null);
        Screen.await(() -> offer.isAdded() ? null : true);
    }

    /** The configs that the stand-in serves, with the unit type given served by the mediator given. */
    private static Map<String, MediationManager.AdMediationConfig> servedWith(String type, MediationManager.AdMediatorType mediator) {
        // The current configs of the three served unit types are read from the manager at call
        // time. The result therefore reflects whatever updateMediation set last.
        Map<String, MediationManager.AdMediationConfig> configs = new HashMap<>();
        for (String served : new String[] {"banner", "interstitial", "interstitial_incentivized"}) {
            configs.put(served, MediationManager_.getInstance_(RuntimeEnvironment.getApplication()).getMediationForAdUnitType(served));
        }
        configs.put(type, new MediationManager.AdMediationConfig(mediator, "stand-in-" + type));
        return configs;
    }

    /**
     * Uses the same blank-ad test as the wait above. It returns null when no such dialog is
     * showing, so await keeps polling.
     */
    private static Dialog shownBlankAd() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).getClass() == View.class) {
                return dialog;
            }
        }
        return null;
    }

    // A sponsored turn's campaign interstitial shows once it has loaded.
    @Test
    public void theCampaignInterstitialShowsOnceItHasLoaded() {
        dashboardWithAdsConfig();
        // The sponsored interstitial unit is served by the admob mediator, while the other three
        // keep their served configs.
        MediationManager_.getInstance_(RuntimeEnvironment.getApplication())
                .updateMediation(servedWith("interstitial_sponsored", MediationManager.AdMediatorType.admob));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The anonymous callback overrides nothing, which only compiles if the interface has no
        // abstract methods.
        InterstitialHelper_.getInstance_(activity).showCampaignInterstitial(activity, new InterstitialHelper.OnCampaignInterstitialFail() { });
        Screen.await(() -> shownBlankAd());
    }

    // Preloading again after a stop loads a working interstitial, here from MoPub.
    @Test
    public void anInterstitialPreloadedAfterAStopShows() {
        dashboardWithAdsConfig();
        Map<String, MediationManager.AdMediationConfig> served = servedWith("interstitial_sponsored", MediationManager.AdMediatorType.admob);
        MediationManager_.getInstance_(RuntimeEnvironment.getApplication())
                .updateMediation(servedWith("interstitial", MediationManager.AdMediatorType.mopub));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialHelper helper = InterstitialHelper_.getInstance_(activity);
        // The helper preloads, stops, then preloads again, so the interstitial that finally shows
        // comes from the second preload.
        helper.preloadNewInterstitial(activity);
        helper.stop();
        helper.preloadNewInterstitial(activity);
        // showNextInterstitial is retried on each poll until it returns true and a blank ad dialog
        // is showing.
        Screen.await(() -> helper.showNextInterstitial(null) ? shownBlankAd() : null);
        // The restore only runs if the wait succeeded. What it puts back is the earlier copy, not
        // the manager's configs from before the test.
        MediationManager_.getInstance_(RuntimeEnvironment.getApplication()).updateMediation(served);
    }
}
