package com.drabenex.apalabrados.testing;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.amplitude.api.Amplitude;
import com.amplitude.api.AmplitudeClient;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.GameServerStub;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * Test helper: runs the program's activities as the system would and reads what a screen shows.
 */
public final class Screen {

    private static GameServerStub server;

    private Screen() {
    }

    /**
     * The game-server stand-in shared by the whole run: the app's beans keep the address they read
     * first, so call this before the first one is made (in @BeforeClass).
     */
    public static synchronized GameServerStub server() throws IOException {
        if (server == null) {
            server = new GameServerStub();
            System.setProperty("drabenex.api.url", server.start(0));
        }
        return server;
    }

    /** Starts the activity class, then each activity that it starts in turn, and returns the last one. */
    public static Activity follow(Activity activity, int maxSteps) {
        for (int i = 0; i < maxSteps; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                return activity;
            }
            activity = start(next);
        }
        return activity;
    }

    /** Idles the main looper until the supplier gives a value (background work runs on real threads), at most 10 s. */
    public static <T> T await(Supplier<T> value) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            T result = value.get();
            if (result != null) {
                return result;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The visible texts and controls of the activity's window, one line each. */
    public static List<String> read(Activity activity) {
        List<String> lines = new ArrayList<String>();
        read(activity.getWindow().getDecorView(), lines);
        return lines;
    }

    private static void read(View view, List<String> lines) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            String text = String.valueOf(((TextView) view).getText()).trim();
            String kind = view instanceof EditText ? "field" : view instanceof CompoundButton ? "check"
                    : view instanceof Button ? "button" : view.isClickable() ? "control" : "text";
            if (!text.isEmpty() || view instanceof EditText) {
                lines.add("[" + kind + "] " + text);
            }
        } else if (view.isClickable() && view.getId() != View.NO_ID && view.getId() > 0) {
            lines.add("[control] " + resourceName(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                read(group.getChildAt(i), lines);
            }
        }
    }

    private static String resourceName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return String.valueOf(view.getId());
        }
    }

    /**
     * The events that the Amplitude SDK keeps on the device until it uploads them, read through its
     * own database (set up by the first app of the run).
     */
    public static List<String> amplitudeEvents() {
        List<String> events = new ArrayList<String>();
        try {
            Field field = AmplitudeClient.class.getDeclaredField("dbHelper");
            field.setAccessible(true);
            SQLiteOpenHelper helper = (SQLiteOpenHelper) field.get(Amplitude.getInstance());
            try (Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT event FROM events", null)) {
                while (cursor.moveToNext()) {
                    events.add(cursor.getString(0));
                }
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Not set up yet, or no event yet (the table appears with the first one).
        }
        return events;
    }
}
