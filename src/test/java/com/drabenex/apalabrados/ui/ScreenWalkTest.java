/*
 * Walks the app on a 360x740 dp phone from the splash screen through sign-in and the dashboard's
 * tabs, with native graphics so that views get real sizes. top() reads the window roots that
 * WindowManagerGlobal keeps, through reflection. It takes the newest root that is not an activity
 * window, so dialogs and popups are checked and tapped before the screen behind them. check()
 * walks the top window's tree and asserts that each shown control or text has a size and lies
 * inside the window. tap() also hit-tests the view's centre so that a covered view fails. Each
 * helper idles the main looper first or last, so posted layout and window changes have landed
 * before the next assertion. tab() and visit() build on tap() and check() to page through the tabs
 * and open the screens they start.
 */
package com.drabenex.apalabrados.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drabenex.apalabrados.testing.Screen;
import com.drabenex.apalabrados.views.GameItemView;
import com.drabenex.widget.slidingtab.SlidingTabLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import stubs.server.GameStore;
import stubs.server.ServerState;

/**
 * Walks a phone of 360x740 dp from the start through sign-in and the dashboard's tabs by touch: each
 * touched view and each shown control or text of the screens on the way has a size and lies in the window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ScreenWalkTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Screen.server();
    }

    /** The root of the top window: the last dialog shown, else the last activity (a dialog shown in onResume is added first). */
    static View top() {
        // Runs pending main-thread work first, so windows added or removed by the last action are
        // present in the list.
        ShadowLooper.idleMainLooper();
        // mViews holds one root view for each window added and not yet removed, in the order they
        // were added.
        List<View> roots = ReflectionHelpers.getField(ReflectionHelpers.callStaticMethod(
                android.view.WindowManagerGlobal.class, "getInstance"), "mViews");
        // Searches from the newest root. The first one that is not an activity's base window, such
        // as a dialog, is the top.
        for (int i = roots.size() - 1; i >= 0; i--) {
            if (((WindowManager.LayoutParams) roots.get(i).getLayoutParams()).type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                return roots.get(i);
            }
        }
        return roots.get(roots.size() - 1);
    }

    static String name(View view) {
        // Builds the name from the simple class name plus the resource entry name when the id is
        // positive, for example "Button login_button". Views with no id get the class name only.
        return view.getClass().getSimpleName() + (view.getId() > 0 ? " " + view.getResources().getResourceEntryName(view.getId()) : "");
    }

    /** Each shown control or text of the top window has a size; outside a scrolling list it lies in the window. */
    static View check() {
        View root = top();
        check(root, root, false);
        return root;
    }

    /**
     * scrolls is true below a ScrollView or a list: children there may be scrolled out of view, so
     * only their size is checked.
     */
    private static void check(View view, View root, boolean scrolls) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.isClickable() || view instanceof TextView && ((TextView) view).getText().length() > 0) {
            assertTrue(name(view) + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
            Rect rect = new Rect();
            // The clipped visible rect must equal the full view and end inside the root. For
            // example, a 100x40 button with 30 px clipped off gives a 100x10 rect and fails.
            assertTrue(name(view) + " is off the window", scrolls || view.getGlobalVisibleRect(rect)
                    && rect.width() == view.getWidth() && rect.height() == view.getHeight() && rect.right <= root.getWidth()
                    && rect.bottom <= root.getHeight());
        }
        if (view instanceof ViewGroup) {
            boolean scrolling = scrolls || view instanceof ScrollView || view instanceof AbsListView;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                // Only the pager child whose left edge equals the pager's scrollX is checked. With
                // 720 px pages and scrollX 720, that is the second page.
                if (!(view instanceof ViewPager) || child.getLeft() == view.getScrollX()) { // pages beside the shown one
                    check(child, root, scrolling);
                }
            }
        }
    }

    /** Taps the view as a user would: it must show in the top window with a size, and be the topmost view at its centre. */
    static void tap(View view) {
        View root = top();
        // The view must belong to the current top window, so a view behind a dialog fails here.
        assertTrue(view + " is not shown in the top window", view != null && view.isShown() && view.getRootView() == root);
        Rect rect = new Rect();
        // The rect is clipped to the visible part and then, by intersect, to the root's bounds. An
        // empty result means there is nothing to touch.
        assertTrue(name(view) + " is 0 px or off the window", view.getGlobalVisibleRect(rect) && !rect.isEmpty()
                && rect.intersect(0, 0, root.getWidth(), root.getHeight()));
        View hit = hit(root, rect.centerX(), rect.centerY());
        // Climbs from the view hit at the centre up to the tapped view, so a hit on one of its
        // descendants still counts. Reaching null or the window root first means something else
        // covers it.
        for (View v = hit; v != view; v = (View) v.getParent()) {
            assertTrue(name(view) + " is covered by " + (hit == null ? null : name(hit)), v != null && v.getParent() instanceof View);
        }
        // A list row without its own click listener gets the tap as an item click on its list,
        // since performClick on the row would not reach the list's item listener.
        if (view.getParent() instanceof AdapterView && !view.hasOnClickListeners()) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            // performClick returns true only when a click listener handled it.
            assertTrue(name(view) + " ignores the tap", view.performClick());
        }
        ShadowLooper.idleMainLooper();
    }

    /** The topmost shown view at the point that takes a touch or draws something. */
    private static View hit(View view, int x, int y) {
        Rect rect = new Rect();
        // A view that is hidden, clipped away or not under the point cannot be hit.
        if (!view.isShown() || !view.getGlobalVisibleRect(rect) || !rect.contains(x, y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            // Children are tried from last to first, because later children draw over earlier
            // ones.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = hit(((ViewGroup) view).getChildAt(i), x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        // A view with no click, background or text lets the point through, so the caller goes on
        // with lower siblings or takes the parent.
        return view.isClickable() || view.getBackground() != null
                || view instanceof TextView && ((TextView) view).getText().length() > 0 ? view : null;
    }

    /** Taps a tab and lets the pager scroll to its page: it moves as frames are drawn. */
    static void tab(View tab) {
        tap(tab);
        View root = top();
        // The pager's scroll only advances as frames are drawn, so the root is drawn into an
        // offscreen bitmap of its own size.
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        // 20 steps of 50 ms advance the main looper's clock by one second in total, which is time
        // for the page change to settle.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            root.draw(new android.graphics.Canvas(frame));
        }
    }

    /**
     * The text is set directly, with no key events.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Opens the screen that the last touch started, checks it and closes it. */
    static void visit(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("the touch started no screen", next != null);
        ActivityController<? extends Activity> screen;
        try {
            // The started intent is turned into a real activity by its class name; setup creates,
            // starts and resumes it.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // A one-second idle lets the screen's posted work and loading settle before check().
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        check();
        // The visited screen is taken down before the walk goes on.
        screen.pause().stop().destroy();
    }

    @Test
    public void theScreensWithinReachOfTheStartShowTheirControls() throws Exception {
        // ana gets a game against bob before signing in, so the dashboard has a game item to tap.
        ServerState.User me = DashboardTest.user("ana");
        GameStore.of(Screen.server().state()).createGame(me.id, DashboardTest.user("bob").id, "ES", "NORMAL", true);
        Activity splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        // Only peeks at the login intent, leaving it in place for Screen.follow and keeping it for
        // receiveResult later.
        Intent loginIntent = shadowOf(splash).peekNextStartedActivity();
        Activity login = Screen.follow(splash, 1);
        check();
        tap(top().findViewById(android.R.id.button1)); // the terms of use
        tap(check().findViewById(com.drabenex.gamescommon.R.id.email_login_button));
        check();
        // The email is one the server has no account for, which brings up the sign-up offer that
        // is cancelled next.
        type(login, com.drabenex.gamescommon.R.id.email, "new" + me.email);
        type(login, com.drabenex.gamescommon.R.id.password, "secret1");
        tap(login.findViewById(com.drabenex.gamescommon.R.id.login_button));
        // If the accept button never appears, null reaches tap and fails its first assertion.
        tap(Screen.await(() -> top().findViewById(com.drabenex.tools.R.id.accept_button)) != null // the sign-up offer
                ? check().findViewById(com.drabenex.tools.R.id.cancel_button) : null);
        type(login, com.drabenex.gamescommon.R.id.email, me.email);
        // Signing in with an empty password leads to the screen with the forgot-password button,
        // which is checked before the real sign-in.
        type(login, com.drabenex.gamescommon.R.id.password, "");
        tap(login.findViewById(com.drabenex.gamescommon.R.id.login_button));
        Screen.await(() -> login.findViewById(com.drabenex.gamescommon.R.id.forgot_password_button));
        check();
        type(login, com.drabenex.gamescommon.R.id.password, me.password);
        tap(login.findViewById(com.drabenex.gamescommon.R.id.login_button));
        Screen.await(() -> login.isFinishing() ? true : null);

        // Returns RESULT_OK for the login intent peeked earlier, so the splash goes on to the
        // dashboard.
        shadowOf(splash).receiveResult(loginIntent, Activity.RESULT_OK, null);
        Activity dashboard = Screen.follow(splash, 1);
        View decor = dashboard.getWindow().getDecorView();
        GameItemView item = Screen.await(() -> DashboardTest.find(decor, GameItemView.class));
        // Closes the skins window once it appears, with the same null-fails pattern as the sign-up
        // offer.
        tap(Screen.await(() -> top().findViewById(com.drabenex.chatxmpp.R.id.button_close)) != null // the skins
                ? check().findViewById(com.drabenex.chatxmpp.R.id.button_close) : null);
        tap(((ViewGroup) check().findViewById(android.R.id.content)).getChildAt(0)); // the skins tooltip
        check();
        tap(item);
        // Tapping the game item must start the game screen.
        assertEquals(GameActivity_.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        // A long click on the game item brings up its options, which check() then covers.
        item.performLongClick();
        check();
        tap(DashboardTest.shown(decor, com.drabenex.apalabrados.lite.R.id.btn_new_game));
        visit(dashboard);
        tap(DashboardTest.shown(decor, com.drabenex.apalabrados.lite.R.id.btn_shop));
        visit(dashboard);

        // The strip's children are the tabs in order; tabs 1 to 3 are visited after the first.
        ViewGroup tabs = ((SlidingTabLayout) dashboard.findViewById(com.drabenex.gamescommon.R.id.sliding_tabs)).getTabStrip();
        tab(tabs.getChildAt(1));
        tap(DashboardTest.shown(check(), com.drabenex.chatxmpp.R.id.new_conversation_button));
        visit(dashboard);
        tab(tabs.getChildAt(2));
        check();
        tab(tabs.getChildAt(3));
        tap(DashboardTest.shown(check(), com.drabenex.gamescommon.R.id.profile_button));
        visit(dashboard); // the profile
    }
}
