/*
 * Subclass of BaseNewConversationActivity whose only injected service is socialHandler, taken from
 * SocialHandlerProvider. onCreate keeps the value returned by c.a(injectionHelper), injects the
 * service, runs the base onCreate, then hands that value back to c.a. Each of the three
 * setContentView overloads calls injectionHelper.a(this) once super has set the layout, and the
 * back key on its first press calls onBackPressed when d.a() is below 5.
 */
package com.drabenex.chat.legacy.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.tools.social.handler.SocialHandlerProvider;

import b.a.a.b.a_2;
import b.a.a.b.c;
import b.a.a.d;

public final class BaseNewConversationActivity_ extends
        BaseNewConversationActivity implements a_2 {
    private final c injectionHelper = new c();

    private void injectServices(Bundle savedInstanceState) {
        // Needed before super.onCreate completes, since the base onActivityResult calls
        // socialHandler.
        socialHandler = SocialHandlerProvider.getInstance(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The repeat check handles only the first press, and
        // super.onKeyDown still receives the event.
        if (d.a() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The returned value is held in a final local so it can be passed back after
        // super.onCreate.
        final c previousInjectionHelper = c.a(injectionHelper);
        injectServices(savedInstanceState);
        // The base onCreate calls setContentView, which reaches the overrides below.
        super.onCreate(savedInstanceState);
        c.a(previousInjectionHelper);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Order matters: the layout must be set before this call.
        injectionHelper.a(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectionHelper.a(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.a(this);
    }
}
