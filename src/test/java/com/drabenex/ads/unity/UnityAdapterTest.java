/*
 * Robolectric tests that drive the Unity plug-in entry point against a local ad server stub. Each
 * test first registers spaces, placements and waterfall instances on the stub.
 * initializeAndProvideInterstitial then starts the server, points the SDK hosts at it through
 * system properties, and initializes with a tracking service that records every event. Finally it
 * waits until the interstitial space is available. Unity callbacks land in events or in per-test
 * lists, and tracked events land in tracked; both are copy-on-write lists because SDK threads
 * write them while the test thread polls with Screen.await, whose condition yields null until it
 * holds. The @Before waterfall is shared by all tests, and @After stops the server.
 */
package com.drabenex.ads.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.drabenex.apalabrados.testing.Screen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.ads.AdServerStub;

@RunWith(RobolectricTestRunner.class)
public class UnityAdapterTest {

    /**
     * The adapter class named by every AdColony instance in these waterfalls.
     */
    private static final String ADCOLONY = "com.drabenex.xmediator.mediation.adcolony.XMediatorAdColonyMediationNetwork";
    private final AdServerStub server = new AdServerStub();
    private final List<String> tracked = new CopyOnWriteArrayList<>();
    private final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * Shared by every test: placement-1 has an unloadable instance followed by an AdColony one.
     */
    @Before
    public void adServer() {
        // The waterfall's first instance can't be loaded, so the AdColony instance after it fills.
        server.addSpace("game_interstitial", "xmediator", "placement-1", "interstitial")
                .addInstance("placement-1", "missing", "com.example.MissingNetwork", 2.0, Map.of())
                .addInstance("placement-1", "adcolony", ADCOLONY, 1.0, Map.of("app_id", "app-1", "zone_ids", "zone-1", "zone_id", "zone-1"));
    }

    @After
    public void stop() {
        // Runs after each test, including failed ones, so every test starts with a fresh server.
        server.stop();
    }

    /** Unity initialises the plug-in, which shows an interstitial once: the capping rule refuses the second show. */
    @Test
    public void initialisedPluginShowsAnInterstitialThroughTheWaterfallUntilCapped() throws Exception {
        // Registered before initializeAndProvideInterstitial starts the server, like all stub
        // setup in these tests.
        server.addCapping("game_interstitial", 1, 3600);
        UnitySpace space = initializeAndProvideInterstitial();
        space.show();
        // COMPLETED ends the show, so SHOW and IMPRESSION must already be in the list.
        Screen.await(() -> events.contains("COMPLETED") ? true : null);
        assertTrue(events.toString(), events.containsAll(List.of("SHOW", "IMPRESSION")));
        String impression = tracked.stream().filter(e -> e.startsWith("interstitial_impression ")).findFirst().orElse("");
        // Position 2 shows that the unloadable first instance was passed over and the AdColony one
        // served.
        assertTrue(impression, impression.contains("\"network\":\"adcolony\"") && impression.contains("\"waterfall_position\":2"));

        // The first load's LOADED may stand before COMPLETED; wait for the reload that COMPLETED starts.
        Screen.await(() -> events.lastIndexOf("LOADED") > events.indexOf("COMPLETED") ? true : null);
        // Cleared so the next assertion sees only the second show's events.
        events.clear();
        space.show();
        // Waits for the first event of any kind, which must then be FAILED_SHOW alone.
        Screen.await(() -> events.isEmpty() ? null : true);
        assertEquals(Collections.singletonList("FAILED_SHOW"), events);
    }

    /** A rewarded space shows its AdColony ad; Unity gets COMPLETED, not CANCELED, once the reward is earned. */
    @Test
    public void rewardedSpaceCompletesOnceTheRewardIsEarned() throws Exception {
        server.addSpace("game_rewarded", "xmediator", "placement-3", "rewarded")
                .addInstance("placement-3", "adcolony", ADCOLONY, 1.0, Map.of("app_id", "app-1", "zone_ids", "zone-3", "zone_id", "zone-3"));
        // Started only to initialize the SDK; the interstitial it returns is not used here.
        initializeAndProvideInterstitial();
        UnitySpace rewarded = UnityAdapter.provideRewardedVideo("game_rewarded", "xmediator", "placement-3");
        List<String> rewardedEvents = new CopyOnWriteArrayList<>();
        rewarded.setListener((type, properties) -> rewardedEvents.add(type));
        Screen.await(() -> rewarded.isAvailable() ? true : null);
        rewarded.show();
        // Waits for either ending, so a CANCELED result fails the assertion instead of timing out.
        Screen.await(() -> rewardedEvents.contains("COMPLETED") || rewardedEvents.contains("CANCELED") ? true : null);
        assertTrue(rewardedEvents.toString(), rewardedEvents.containsAll(List.of("SHOW", "IMPRESSION", "COMPLETED")));
        assertTrue(tracked.toString(), tracked.stream().anyMatch(e -> e.startsWith("rewarded_impression ") && e.contains("\"network\":\"adcolony\"")));
    }

    /** With the refactor toggled on, the refactored XAds shows its preloaded interstitial, and its banner. */
    @Test
    public void refactorTogglesShowTheAdsOfXAds() throws Exception {
        // Tags under toggles switch on the refactored interstitial and banner paths.
        server.addTag("toggles", "interstitial_refactor_enabled").addTag("toggles", "banner_refactor_enabled")
                .addSpace("home_banner", "xmediator", "placement-2", "banner")
                .addInstance("placement-2", "adcolony", ADCOLONY, 1.0, Map.of("app_id", "app-1", "zone_ids", "zone-2", "zone_id", "zone-2"));
        UnitySpace space = initializeAndProvideInterstitial();
        space.show();
        Screen.await(() -> events.isEmpty() ? null : true);
        // On this path the first event to arrive must be COMPLETED alone, unlike the SHOW and
        // IMPRESSION seen in the first test.
        assertEquals(Collections.singletonList("COMPLETED"), events);
        assertTrue(tracked.toString(), tracked.stream().anyMatch(e -> e.startsWith("interstitial_impression ") && e.contains("\"space\":\"game_interstitial\"")));

        UnitySpace banner = UnityAdapter.provideBanner("home_banner", "xmediator", "placement-2", "top");
        // Banner events share the events list, prefixed so they stay apart from interstitial ones.
        banner.setListener((type, properties) -> events.add("banner " + type));
        banner.show();
        Screen.await(() -> events.contains("banner IMPRESSION") ? true : null);
    }

    /** A banner space shows the AdColony banner of its waterfall over the Unity activity. */
    @Test
    public void bannerSpaceShowsTheBannerInTheActivity() throws Exception {
        server.addSpace("home_banner", "xmediator", "placement-2", "banner")
                .addInstance("placement-2", "adcolony", ADCOLONY, 1.0, Map.of("app_id", "app-1", "zone_ids", "zone-2", "zone_id", "zone-2"));
        initializeAndProvideInterstitial();
        UnitySpace banner = UnityAdapter.provideBanner("home_banner", "xmediator", "placement-2", "bottom");
        List<String> bannerEvents = new CopyOnWriteArrayList<>();
        banner.setListener((type, properties) -> bannerEvents.add(type));
        banner.show();
        Screen.await(() -> bannerEvents.contains("IMPRESSION") ? true : null);
        assertTrue(bannerEvents.toString(), bannerEvents.contains("SHOW"));
        // The banner impression must be tracked with the AdColony network.
        assertTrue(tracked.stream().anyMatch(e -> e.startsWith("banner_impression ") && e.contains("\"network\":\"adcolony\"")));
    }

    private UnitySpace initializeAndProvideInterstitial() throws Exception {
        String url = server.start(0);
        // Every host the SDK reads is pointed at the same stub URL.
        System.setProperty("xmediator.host", url);
        System.setProperty("xads.tags.host", url);
        System.setProperty("xads.admanager.host", url);
        List<String> initialized = new CopyOnWriteArrayList<>();
        // setup() moves the Robolectric activity through create, start and resume before the SDK
        // gets it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityAdapter.initialize(activity, "game", "app-key", false, "", "",
                new ExternalUnityTrackingService() {
                    @Override public void track(String eventName, String properties) { tracked.add(eventName + " " + properties); }
                    @Override public void setUserProperties(String properties) { }
                },
                null, () -> "user-1", () -> url, () -> new String[0], initialized::add);
        // Initialization has finished once its callback has added at least one entry.
        Screen.await(() -> initialized.isEmpty() ? null : true);
        UnitySpace space = UnityAdapter.provideInterstitial("game_interstitial", "xmediator", "placement-1");
        space.setListener((type, properties) -> events.add(type));
        // Returns only once the space reports a loaded ad, so callers can show it right away.
        Screen.await(() -> space.isAvailable() ? true : null);
        return space;
    }
}
