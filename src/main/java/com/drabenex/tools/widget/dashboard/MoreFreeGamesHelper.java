/*
 * Pairs each prefix with the icon at the same index of the icons array and leaves out the entry
 * whose prefix starts the running app's package name, keeping the configured order.
 */
package com.drabenex.tools.widget.dashboard;

import android.app.Activity;
import android.content.res.TypedArray;

import com.drabenex.tools.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The games configured in the more_free_games_prefixes and more_free_games_icons arrays, except
 * the running one.
 */
public class MoreFreeGamesHelper {

    public static List<GameItem> getAvailableGames(Activity activity) {
        List<GameItem> games = new ArrayList<GameItem>();
        String[] prefixes = activity.getResources().getStringArray(R.array.more_free_games_prefixes);
        TypedArray icons = activity.getResources().obtainTypedArray(R.array.more_free_games_icons);
        String ownPackage = activity.getPackageName();
        for (int i = 0; i < prefixes.length; i++) {
            // The added dot keeps a prefix from matching a longer name: with prefix
            // "com.example.game", package "com.example.game.lite" is skipped but
            // "com.example.gamepro" is kept.
            if (!ownPackage.startsWith(prefixes[i] + ".")) {
                // An index with no icon entry gives resource id 0.
                games.add(new GameItem(icons.getResourceId(i, 0), prefixes[i]));
            }
        }
        icons.recycle();
        return games;
    }
}
