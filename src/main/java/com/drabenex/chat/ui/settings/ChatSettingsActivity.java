/*
 * Activity whose first content is a new ChatSettingsFragment; it also serves as that fragment's
 * Callbacks.
 */
package com.drabenex.chat.ui.settings;

import android.support.v4.app.Fragment;

import com.drabenex.tools.navigation.BaseFragmentActivity;

/**
 * Hosts the chat's media auto-download settings.
 */
public class ChatSettingsActivity extends BaseFragmentActivity implements ChatSettingsFragment.Callbacks {

    @Override
    protected Fragment getInitialContent() {
        // A new fragment instance each time this is called.
        return ChatSettingsFragment.getNewFragment();
    }
}
