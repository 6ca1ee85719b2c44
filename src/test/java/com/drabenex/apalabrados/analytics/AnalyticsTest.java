/*
 * Starts the app from the splash, follows one screen change, and waits until the recorded
 * Amplitude events include a Conversion - Show Landing event.
 */
package com.drabenex.apalabrados.analytics;

import com.drabenex.apalabrados.testing.Screen;
import com.drabenex.apalabrados.ui.SplashActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void theLoginLandingShownAtStartIsLoggedByAmplitude() {
        Screen.follow(Robolectric.buildActivity(SplashActivity_.class).setup().get(), 1);

        // Matches on the serialized event text; the supplier answers null until such an event
        // exists.
        Screen.await(() -> Screen.amplitudeEvents().stream()
                .filter(e -> e.contains("\"event_type\":\"Conversion - Show Landing\"")).findAny().orElse(null));
    }
}
