// Stand-in for the DraraTix ad network SDK (ad service): once initialised with a distributor id, every placement fills with a blank ad.
package com.draratix.android.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.draratix.android.sdk.consent.ConsentStatus;
import com.draratix.android.sdk.placement.Placement;
import java.util.HashMap;
import java.util.Map;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class DraraTix {
    static final Handler main = new Handler(Looper.getMainLooper());
    private static final Map<String, Placement> placements = new HashMap<>();
    private static boolean initialized;
    private static ConsentStatus consentStatus = ConsentStatus.CONSENT_STATUS_UNKNOWN;
    private static boolean ageRestrictedUser;

    public static void setConsentStatus(ConsentStatus status) {
        consentStatus = status;
    }

    public static void setAgeRestrictedUser(boolean restricted) {
        ageRestrictedUser = restricted;
    }

    public static void initialize(Context context, String distributorId, Function1<Pair<Boolean, String>, Unit> callback) {
        boolean ok = context != null && distributorId != null && !distributorId.isEmpty();
        initialized |= ok;
        main.post(() -> callback.invoke(new Pair<>(ok, ok ? "" : "missing distributor id")));
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static synchronized Placement getPlacement(String placementId) {
        return placements.computeIfAbsent(placementId, Placement::new);
    }
}
