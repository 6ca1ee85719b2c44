/*
 * Turns clicks on the help menu's buttons into calls on the Callbacks host, which HelpActivity
 * implements. Each handler forwards to exactly one callback method and keeps no state of its own.
 * getDummyCallbacks provides an implementation whose methods do nothing.
 */
package com.drabenex.apalabrados.ui;

import android.support.v4.app.Fragment;
import android.view.View;

import com.drabenex.tools.navigation.NavigationFragment;

/**
 * Class with the list of help sections available.
 *
 */
public class HelpFragment extends NavigationFragment<HelpFragment.Callbacks> {

    /**
     * Contract the host activity implements, with one method per help button.
     */
    public interface Callbacks {
        void onButtonHelpShopClicked();

        void onButtonSupportClicked();

        void onLearnButtonClicked();

        void onRulesButtonClicked();

        void onAccountInfoButtonClicked();

        void onGamesButtonClicked();

        void onTermsButtonClicked();

        void onPrivacyButtonClicked();

        void onAboutButtonClicked();

    }

    /**
     * Returns a HelpFragment_ built with no arguments.
     */
    public static Fragment getNewInstance() {
        return HelpFragment_.builder().build();
    }

    /**
     * The clicked view is ignored; the call goes straight to mCallbacks.
     */
    void btnHelpShopClicked(View view) {
        mCallbacks.onButtonHelpShopClicked();
    }

    void btnSupportClicked(View view) {
        mCallbacks.onButtonSupportClicked();
    }

    void learButtonClicked(View view) {
        mCallbacks.onLearnButtonClicked();
    }

    void rulesButtonClicked(View view) {
        mCallbacks.onRulesButtonClicked();
    }

    void acountInfoButtonClicked(View view) {
        mCallbacks.onAccountInfoButtonClicked();
    }

    void gamesButtonClicked(View view) {
        mCallbacks.onGamesButtonClicked();
    }

    void termsButtonClicked(View view) {
        mCallbacks.onTermsButtonClicked();
    }

    void privacyButtonClicked(View view) {
        mCallbacks.onPrivacyButtonClicked();
    }

    void aboutButtonClicked(View view) {
        mCallbacks.onAboutButtonClicked();
    }

    /**
     * Every method is empty, so a click routed through these callbacks has no effect.
     */
    @Override
    public Callbacks getDummyCallbacks() {
        return new Callbacks() {
            @Override
            public void onButtonHelpShopClicked() {
            }

            @Override
            public void onButtonSupportClicked() {
            }

            @Override
            public void onLearnButtonClicked() {
            }

            @Override
            public void onRulesButtonClicked() {
            }

            @Override
            public void onAccountInfoButtonClicked() {
            }

            @Override
            public void onGamesButtonClicked() {
            }

            @Override
            public void onTermsButtonClicked() {
            }

            @Override
            public void onPrivacyButtonClicked() {
            }

            @Override
            public void onAboutButtonClicked() {
            }
        };
    }
}
