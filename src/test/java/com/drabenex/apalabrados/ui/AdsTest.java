package com.drabenex.apalabrados.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.drabenex.admob.AdmobBannerView;
import com.drabenex.apalabrados.InterstitialHelper;
import com.drabenex.apalabrados.InterstitialHelper_;
import com.drabenex.apalabrados.lite.R;
import com.drabenex.apalabrados.testing.Screen;
import com.drabenex.apalabrados.ui.game.dialogs.VideoValidateExtraDialog;
import com.drabenex.apalabrados.ui.tabs.DashboardTabsActivity_;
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

import java.util.ArrayList;
import java.util.List;

/**
 * The ads of the running program: the dashboard's banner, the interstitial between turns and the
 * rewarded video of the word validator, each with the mediation config the stand-in's /ads serves.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Screen.server();
    }

    /** Signs in and starts the dashboard once, which fetches the mediation config, then starts it again. */
    private static ActivityController<DashboardTabsActivity_> dashboardWithAdsConfig() {
        DashboardTest.signIn();
        Robolectric.buildActivity(DashboardTabsActivity_.class).setup();
        Screen.await(() -> MediationManager_.getInstance_(RuntimeEnvironment.getApplication())
                .getMediationForAdUnitType("banner").getId().startsWith("stand-in") ? true : null);
        return Robolectric.buildActivity(DashboardTabsActivity_.class).setup();
    }

    @Test
    public void theDashboardShowsTheConfiguredBannerAndResumesItAfterAPause() {
        ActivityController<DashboardTabsActivity_> dashboard = dashboardWithAdsConfig();
        View root = dashboard.get().getWindow().getDecorView();
        AdmobBannerView banner = Screen.await(() -> DashboardTest.find(root, AdmobBannerView.class));
        AdView ad = Screen.await(() -> {
            AdView view = DashboardTest.find(banner, AdView.class);
            return view != null && view.getChildCount() > 0 ? view : null;
        });
        assertEquals("stand-in-banner", ad.getAdUnitId());

        dashboard.pause().resume();
        assertSame(ad, Screen.await(() -> DashboardTest.find(banner, AdView.class)));
    }

    @Test
    public void anInterstitialShowsAfterATurnOnceOneIsLoaded() {
        Activity activity = dashboardWithAdsConfig().get();
        InterstitialHelper helper = InterstitialHelper_.getInstance_(activity);
        List<String> dismissed = new ArrayList<String>();
        InterstitialHelper.InterstitialListener listener = () -> dismissed.add("dismissed");

        assertFalse(helper.showNextInterstitial(listener));
        helper.preloadNewInterstitial(activity);
        Screen.await(() -> helper.showNextInterstitial(listener) ? true : null);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ad.dismiss();
        Screen.await(() -> dismissed.isEmpty() ? null : true);
    }

    @Test
    public void aWatchedRewardedVideoValidatesTheWord() {
        // the ad server's answer for the rewarded unit: the Unity Ads custom event of the app
        System.setProperty("mopub.stand-in-interstitial_incentivized.class", "com.mopub.mobileads.UnityAdsCustomInterstitial");
        System.setProperty("mopub.stand-in-interstitial_incentivized.data", "{\"gameId\":\"1\",\"zoneId\":\"rewardedVideo\"}");
        FragmentActivity activity = dashboardWithAdsConfig().get();
        List<String> watched = new ArrayList<String>();
        VideoValidateExtraDialog.Callback callback = new VideoValidateExtraDialog.Callback() {
            public void onVideoValidatorWatchVideo(String referral) {
                watched.add(referral);
            }

            public void onVideoValidatorBuy(String referral, boolean videoLoaded) {
            }

            public void onVideoValidatorDontAskAgain() {
            }

            public void onCloseValidatorPopup(boolean videoLoaded) {
            }

            public void onVideoSubscriptionSuccess() {
            }
        };
        VideoValidateExtraDialog.newNormalFragment(callback, 10).show(activity.getSupportFragmentManager(), "video");

        View watch = Screen.await(() -> {
            View button = DashboardTest.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.button_watch_video);
            return button != null && button.isEnabled() ? button : null;
        });
        watch.performClick();
        Dialog video = ShadowDialog.getLatestDialog();
        assertTrue(video.isShowing());
        video.dismiss();
        assertEquals("initial_validator_popup", Screen.await(() -> watched.isEmpty() ? null : watched.get(0)));
    }
}
