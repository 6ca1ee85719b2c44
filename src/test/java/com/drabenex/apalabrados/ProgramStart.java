package com.drabenex.apalabrados;

import android.app.Activity;

import com.drabenex.apalabrados.testing.Screen;
import com.drabenex.apalabrados.ui.SplashActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.GameServerStub;

/**
 * The README's start command: boots the app under Robolectric (the Application, then the launcher
 * activity) against the game-server stand-in on this machine, and prints what the screen shows.
 * It is left out of the test run (pom.xml) and run on its own with -Dtest=ProgramStart.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStart {

    @Test
    public void start() throws Exception {
        GameServerStub server = new GameServerStub();
        System.setProperty("drabenex.api.url", server.start(0));
        try {
            Activity launcher = Robolectric.buildActivity(SplashActivity_.class).setup().get();
            Activity screen = Screen.follow(launcher, 5);
            System.out.println("Screen: " + screen.getClass().getName());
            for (String line : Screen.read(screen)) {
                System.out.println("  " + line);
            }
        } finally {
            server.stop();
        }
    }
}
