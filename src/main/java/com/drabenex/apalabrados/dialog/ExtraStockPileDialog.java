/*
 * Shows a popup with one square tile for each letter of a language distribution plus "-", each
 * tile labelled with how many of that letter the extra stock pile holds. newFragmentDialog packs
 * the pile, the distribution and the tile size into the argument Bundle, and onCreateView reads
 * them back to build the tiles. A close button dismisses the dialog.
 */
package com.drabenex.apalabrados.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.apalabrados.LanguageDistribution;
import com.drabenex.apalabrados.datasource.dto.ExtraStockPileDTO;
import com.drabenex.apalabrados.lite.R;
import com.drabenex.apalabrados.views.ExtraStockPileTileView;
import com.drabenex.tools.widget.dialog.BaseDialogFragment;

import java.util.Map;

public class ExtraStockPileDialog extends BaseDialogFragment {
    /**
     * tileSize is used as both the width and height of every tile, in pixels, since
     * ViewGroup.LayoutParams takes pixel values.
     */
    public static ExtraStockPileDialog newFragmentDialog(ExtraStockPileDTO pile,LanguageDistribution languageDistribution, int tileSize) {
        final ExtraStockPileDialog dialog = new ExtraStockPileDialog();
        final Bundle arguments = new Bundle();
        arguments.putSerializable("stockPile", pile);
        arguments.putSerializable("language_distribution", languageDistribution);
        arguments.putInt("tileSize", tileSize);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View stockPileContainer = inflater.inflate(R.layout.extra_stockpile_popup,container);
        ViewGroup tileContainer = stockPileContainer.findViewById(R.id.stock_pile);
        ExtraStockPileDTO extra = (ExtraStockPileDTO) getArguments().getSerializable("stockPile");
        int tileSize = getArguments().getInt("tileSize");
        LanguageDistribution distribution = (LanguageDistribution) getArguments().getSerializable("language_distribution");
        Map<String, Integer> letters = distribution.getLettersMap();
        // Adds "-" so the loop also builds a tile for it. This writes into the map that
        // getLettersMap returned.
        letters.put("-",0);
        for (Map.Entry<String,Integer> entry : letters.entrySet()){
            // Looks the count up by letter and language; a null result is shown as 0.
            Integer q = extra.get(entry.getKey(),distribution.getLanguage());
            if(q==null){
                q=0;
            }
            // Tiles appear in the iteration order of the letters map.
            tileContainer.addView(new ExtraStockPileTileView(getActivity(),entry.getKey(),q,distribution),new ViewGroup.LayoutParams(tileSize,tileSize));

        }
        View closeBtt = stockPileContainer.findViewById(com.drabenex.chatxmpp.R.id.button_close);
        closeBtt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allowing state loss lets the dialog close even after the activity has saved its
                // state.
                dismissAllowingStateLoss();
            }
        });
        return stockPileContainer;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The custom theme styles the window, and the view returned by onCreateView becomes its
        // content.
        return new Dialog(getActivity(), R.style.Theme_StockPileDialog);
    }

}
