/*
 * Row of up to four game icons, inflated from more_free_games_view. For each of the first four
 * games from MoreFreeGamesHelper, it finds the ImageView named free_game_1 to free_game_4 by name.
 * It sets the game's icon there, and a click runs the game or opens its store page. It needs an
 * Activity context; with any other context only the layout is inflated and an error is logged.
 */
package com.drabenex.tools.widget.dashboard;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drabenex.tools.R;
import com.drabenex.tools.utils.DrabenexAppsUtils;
import com.drabenex.utils.Logger;

import java.util.List;

public class MoreFreeGamesView extends LinearLayout {

	public MoreFreeGamesView(Context context) {
		super(context);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.more_free_games_view, this);
		if (getContext() instanceof Activity) {
			List<GameItem> availableGames = MoreFreeGamesHelper.getAvailableGames((Activity) getContext());
			// Slots beyond the number of available games keep the layout's own content and get no
			// click listener.
			for (int i = 0; (i < 4) && (i < availableGames.size()); ++i) {
				// Declared final so the click listener captures this iteration's game, not the
				// loop variable.
				final GameItem game = availableGames.get(i);
				// The id is resolved by name at run time, with index i mapping to free_game_(i+1).
				ImageView iconImageView = (ImageView) findViewById(getResources().getIdentifier("free_game_" + (i + 1), "id", getContext().getPackageName()));
				iconImageView.setImageResource(game.getIconResource());
				iconImageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						DrabenexAppsUtils.runOrGoToMarket((Activity) getContext(), game.getGamePrefix());
					}
				});
			}
		} else {
			Logger.e("MoreFreeGamesView", "El context debe ser instancia de Activity para poder obtener la lista de apps y redirigir al store");
		}
	}

}
