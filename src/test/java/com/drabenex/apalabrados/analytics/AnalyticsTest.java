package com.drabenex.apalabrados.analytics;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drabenex.apalabrados.testing.Screen;
import com.drabenex.apalabrados.ui.SplashActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void theLoginLandingShownAtStartIsLoggedByAmplitude() throws Exception {
        Screen.follow(Robolectric.buildActivity(SplashActivity_.class).setup().get(), 1);

        List<String> events = new ArrayList<String>();
        for (int i = 0; i < 50 && events.isEmpty(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            events = amplitudeEvents(RuntimeEnvironment.getApplication());
        }
        assertTrue(events.toString(), events.toString().contains("\"event_type\":\"Conversion - Show Landing\""));
    }

    /** The events that the Amplitude SDK keeps on the device until it uploads them. */
    private static List<String> amplitudeEvents(Context context) {
        List<String> events = new ArrayList<String>();
        File file = context.getDatabasePath("com.amplitude.api");
        if (!file.exists()) {
            return events;
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery("SELECT event FROM events", null)) {
            while (cursor.moveToNext()) {
                events.add(cursor.getString(0));
            }
        } catch (RuntimeException e) {
            // The table appears with the first event.
        } finally {
            db.close();
        }
        return events;
    }
}
