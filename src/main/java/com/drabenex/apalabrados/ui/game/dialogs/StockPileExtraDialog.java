/*
 * Confirmation dialog for the STOCK_PILE extra. newFragment keeps the game fragment in a static
 * field and fills the arguments with texts, the extra's info, an icon and a layout, and onDestroy
 * clears the field. Declining only tags the choice. Confirming tags it, reports usage, dismisses
 * the dialog and calls requestStockPileExtra on the game fragment.
 */
package com.drabenex.apalabrados.ui.game.dialogs;

import android.os.Bundle;

import com.drabenex.apalabrados.datasource.dto.ExtraInfoDTO;
import com.drabenex.apalabrados.lite.R;
import com.drabenex.apalabrados.ui.game.GameFragment;
import com.drabenex.apalabrados.views.ExtrasDialogFragment;
import com.drabenex.tools.widget.dialog.ThreeVerticalButtonsDialogFragment;

public class StockPileExtraDialog extends ExtrasDialogFragment implements ThreeVerticalButtonsDialogFragment.IDialogThreeVerticalButtonsListener {

    private static GameFragment gameFragment;

    public static StockPileExtraDialog newFragment(GameFragment gameFragment) {

        // This must come first, because the extra lookup and every string below go through this
        // field.
        StockPileExtraDialog.gameFragment = gameFragment;

        StockPileExtraDialog fragment = new StockPileExtraDialog();

        // STOCK PILE
        ExtraInfoDTO dtoStockPile = ExtraInfoDTO.getExtraByKey("STOCK_PILE", StockPileExtraDialog.gameFragment
                .getGame().getGameDTO().getExtras());

        // The fourth text argument is null, and onFirstButtonClick below does nothing.
        fragment.setArguments(getBundle(StockPileExtraDialog.gameFragment.getString(R.string.extra_letters_txt_01),
                StockPileExtraDialog.gameFragment.getString(R.string.extra_letters_txt_02),
                StockPileExtraDialog.gameFragment.getString(R.string.extra_letters_txt_03), null,
                StockPileExtraDialog.gameFragment.getString(R.string.cancel), StockPileExtraDialog.gameFragment
                        .getString(com.facebook.ads.R.string.accept), dtoStockPile, R.drawable.extra_stockpile,
                R.layout.extras_three_button_dialog, null));
        return fragment;
    }

    @Override
    public void onDestroy() {
        StockPileExtraDialog.gameFragment = null;
        super.onDestroy();
    }

    @Override
    public void onSecondButtonClick(Bundle id) {
        // The field is null after onDestroy, and a click then does nothing.
        if (gameFragment != null) {
            gameFragment.tagger.tagConfirmExtraBuy("letras","no",gameFragment.getGame());
        }
    }

    @Override
    public void onThirdButtonClick(Bundle id) {
        if (gameFragment != null) {
            // The order is tag, usage report, dismiss and then the request itself.
            gameFragment.tagger.tagConfirmExtraBuy("letras","yes",gameFragment.getGame());
            gameFragment.getAnalyticsManager().onGamePuLetterBagUsed();
            dismiss();
            gameFragment.requestStockPileExtra();
        }
    }

	@Override
	public void onFirstButtonClick(Bundle id) {
	}

}
