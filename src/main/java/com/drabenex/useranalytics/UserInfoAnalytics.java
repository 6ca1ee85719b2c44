/*
 * A static registry that sends analytics calls on to pluggable trackers. A tracker is initialized
 * the first time it is registered, then subscribed to event keys and optionally to purchase,
 * Facebook and notification groups. Lifecycle calls reach every registered tracker. Event and
 * attribute calls reach only trackers subscribed to that key, and purchases reach only purchase
 * trackers. List membership is checked with contains, so no tracker appears twice in any one list.
 */
package com.drabenex.useranalytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.drabenex.useranalytics.tracker.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoAnalytics {
    /**
     * Event subscriptions, keyed by the UserInfoKey name(). Each list holds a given tracker at
     * most once.
     */
    private static Map<String, List<Tracker>> sEventTrackers = new HashMap<>();
    private static List<Tracker> sPurchaseTrackers = new ArrayList<>();
    private static List<Tracker> sFacebookTrackers = new ArrayList<>();
    private static List<Tracker> sNotificationsTrackers = new ArrayList<>();
    /**
     * addTrackerEvents rejects any tracker not in this list. Lifecycle callbacks go to all
     * trackers here in the order they were registered.
     */
    private static List<Tracker> sRegisteredTrackers = new ArrayList<>();

    public static void registerTrackerForEvents(Application application, Tracker tracker, UserInfoKey[] events,
                                                boolean trackPurchases, boolean trackFacebook, boolean trackNotifications) {
        // Registering the same tracker again (by equals) skips init, but it can still add groups
        // and events.
        if (!sRegisteredTrackers.contains(tracker)) {
            sRegisteredTrackers.add(tracker);
            tracker.init(application);
        }
        if (trackPurchases && !sPurchaseTrackers.contains(tracker))
            sPurchaseTrackers.add(tracker);

        if (trackFacebook && !sFacebookTrackers.contains(tracker))
            sFacebookTrackers.add(tracker);

        if (trackNotifications && !sNotificationsTrackers.contains(tracker))
            sNotificationsTrackers.add(tracker);

        addTrackerEvents(tracker, events);
    }

    /**
     * This throws a RuntimeException before adding anything if the tracker was never registered.
     * The list for an event is created on first use, and repeated events add no duplicate entries.
     */
    public static void addTrackerEvents(Tracker tracker, UserInfoKey[] events) {
        if (!sRegisteredTrackers.contains(tracker)) {
            throw new RuntimeException("Se debe registrar el tracker para poder agregar eventos");
        }
        for (UserInfoKey event: events) {
            if (!sEventTrackers.containsKey(event.name()))
                sEventTrackers.put(event.name(), new ArrayList<>());
            List<Tracker> subscribedTrackers = sEventTrackers.get(event.name());
            if (!subscribedTrackers.contains(tracker))
                subscribedTrackers.add(tracker);
        }
    }

    public static void onStart(final Activity activity) {
        executeTrackers(sRegisteredTrackers, new Closure() {
            @Override
            public void execute(Tracker tracker) {
                tracker.onStart(activity);
            }
        });
    }

    public static void onResume(final Activity activity) {
        executeTrackers(sRegisteredTrackers, new Closure() {
            @Override
            public void execute(Tracker tracker) {
                tracker.onResume(activity);
            }
        });
    }

    public static void onPause(final Activity activity) {
        executeTrackers(sRegisteredTrackers, new Closure() {
            @Override
            public void execute(Tracker tracker) {
                tracker.onPause(activity);
            }
        });
    }

    public static void onStop(final Activity activity) {
        executeTrackers(sRegisteredTrackers, new Closure() {
            @Override
            public void execute(Tracker tracker) {
                tracker.onStop(activity);
            }
        });
    }

    private static void trackCustomUserAttributes(final Context context, final UserInfoKey userInfoKey, final UserInfoAttributes userInfoAttributes) {
        executeTrackersForEvent(userInfoKey, new Closure() {
            @Override
            public void execute(Tracker tracker) {
                tracker.trackCustomUserAttributes(context, userInfoAttributes);
            }
        });
    }

    /**
     * A single value is wrapped in an attribute set named after the key itself. It reaches only
     * trackers subscribed to that key.
     */
    public static void trackCustomUserAttribute(Context context, UserInfoKey userInfoKey, String value) {
        UserInfoAttributes attributes = new UserInfoAttributes();
        attributes.add(userInfoKey.name(), value);
        trackCustomUserAttributes(context, userInfoKey, attributes);
    }

    /**
     * The key's name is used as the event name. Nothing happens if no tracker subscribed to this
     * key.
     */
    public static void trackCustomEvent(final Context context, final UserInfoKey userInfoKey) {
        executeTrackersForEvent(userInfoKey, new Closure() {
            @Override
            public void execute(Tracker tracker) {
                tracker.trackCustomEvent(context, userInfoKey.name());
            }
        });
    }

    public static void trackCustomEvent(final Context context, final UserInfoKey userInfoKey, final UserInfoAttributes userInfoAttributes) {
        executeTrackersForEvent(userInfoKey, new Closure() {
            @Override
            public void execute(Tracker tracker) {
                tracker.trackCustomEvent(context, userInfoKey.name(), userInfoAttributes);
            }
        });
    }

    /**
     * Delivery depends only on the trackPurchases flag given at registration, not on event
     * subscriptions.
     */
    public static void trackPurchase(final Context context, final String purchaseProductID, final int itemQuantity, final float price) {
        executeTrackers(sPurchaseTrackers, new Closure() {
            @Override
            public void execute(Tracker tracker) {
                tracker.trackPurchase(context, purchaseProductID, itemQuantity, price);
            }
        });
    }

    private static void executeTrackers(List<Tracker> trackersToUse, Closure closure) {
        for (Tracker tracker: trackersToUse) {
            closure.execute(tracker);
        }
    }

    /**
     * A key with no subscriptions is skipped silently, with no error.
     */
    private static void executeTrackersForEvent(UserInfoKey eventName, Closure closure) {
        if (sEventTrackers.containsKey(eventName.name())) {
            executeTrackers(sEventTrackers.get(eventName.name()), closure);
        }
    }

    private interface Closure {
        void execute(Tracker tracker);
    }
}
