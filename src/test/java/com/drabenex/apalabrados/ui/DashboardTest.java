package com.drabenex.apalabrados.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.apalabrados.testing.Screen;
import com.drabenex.apalabrados.ui.tabs.DashboardTabsActivity_;
import com.drabenex.apalabrados.views.GameItemView;
import com.drabenex.gamescommon.login.datasource.LoginDataSource_;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.GameServerStub;
import stubs.server.GameStore;
import stubs.server.ServerState;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Screen.server();
    }

    static GameServerStub server() {
        try {
            return Screen.server();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static ServerState.User user(String name) {
        ServerState.User user = server().state().createUser();
        user.username = name + user.id;
        user.email = user.username + "@example.com";
        user.password = "secret1";
        return user;
    }

    /** Signs a new user in through the app's login data source, as the login screen does. */
    static ServerState.User signIn() {
        ServerState.User me = user("ana");
        LoginDataSource_.getInstance_(RuntimeEnvironment.getApplication()).login(me.email, me.password);
        return me;
    }

    /** Starts the program from its splash and waits for the games list. */
    static Activity dashboard() {
        Activity dashboard = Screen.follow(Robolectric.buildActivity(SplashActivity_.class).setup().get(), 1);
        assertEquals(DashboardTabsActivity_.class, dashboard.getClass());
        Screen.await(() -> find(dashboard.getWindow().getDecorView(), GameItemView.class));
        return dashboard;
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aSignedInUserSeesTheirGamesAndOpensOne() {
        ServerState.User bob = user("bob");
        ServerState.User me = signIn();
        GameStore.of(server().state()).createGame(me.id, bob.id, "ES", "NORMAL", true);

        Activity dashboard = dashboard();
        assertTrue(Screen.read(dashboard).toString(), Screen.read(dashboard).toString().contains(bob.username));
        find(dashboard.getWindow().getDecorView(), GameItemView.class).performClick();
        android.content.Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(GameActivity_.class.getName(), next.getComponent().getClassName());
    }
}
