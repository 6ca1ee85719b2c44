/*
 * With no saved session, the splash must start the login activity, which shows its choose screen
 * as the fragment tagged main_tag; the application object is first checked to be the generated
 * lite application.
 */
package com.drabenex.apalabrados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.drabenex.apalabrados.lite.LiteApalabradosApplication_;
import com.drabenex.apalabrados.testing.Screen;
import com.drabenex.apalabrados.ui.SplashActivity_;
import com.drabenex.gamescommon.login.ui.ChooseFragment;
import com.drabenex.gamescommon.login.ui.LoginActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void withoutSessionTheSplashOpensTheLoginOnItsChooseScreen() {
        // Robolectric builds the application named in the manifest, so this confirms the run uses
        // the lite app's generated class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof LiteApalabradosApplication_);

        Activity splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        // Robolectric records the started intent instead of launching it, so the test takes it
        // here and starts the login from it.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity_.class.getName(), next.getComponent().getClassName());

        FragmentActivity login = (FragmentActivity) Screen.start(next);
        Fragment content = login.getSupportFragmentManager().findFragmentByTag("main_tag");
        // The fragment is passed as the message, so a failure shows what was found instead.
        assertTrue(String.valueOf(content), content instanceof ChooseFragment);
    }
}
