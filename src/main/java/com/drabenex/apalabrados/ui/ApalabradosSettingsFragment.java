package com.drabenex.apalabrados.ui;

import android.support.v4.app.Fragment;

import com.drabenex.gamescommon.settings.ui.BaseSettingsFragment;

import java.util.ArrayList;

/**
 * The game's settings screen.
 */
public class ApalabradosSettingsFragment extends BaseSettingsFragment {

    /**
     * helpSectionIds are the ids of the help entries shown and passed to onHelpSectionClicked;
     * showPurchase shows the pro upgrade in the free version.
     */
    public static Fragment getNewFragment(ArrayList<Integer> helpSectionIds, boolean showPurchase) {
        Fragment fragment = new ApalabradosSettingsFragment_();
        fragment.setArguments(buildArguments(helpSectionIds, showPurchase));
        return fragment;
    }
}
