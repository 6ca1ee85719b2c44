/*
 * Shows one letter of the stock pile as a movable tile, with its score from the language
 * distribution and a count of how many copies remain. The constructor builds the tile and then
 * calls init to inflate the layout and bind the tile view. A count of zero or less hides the count
 * and fades the tile to half opacity. The attribute constructor builds no tile and does not call
 * init.
 */
package com.drabenex.apalabrados.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drabenex.apalabrados.LanguageDistribution;
import com.drabenex.apalabrados.lite.R;
import com.drabenex.apalabrados.model.Tile;

public class ExtraStockPileTileView extends FrameLayout {

    private Tile mTile;
    private TileView mTileView;
    private int mTileQuantity;

    public ExtraStockPileTileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtraStockPileTileView(Context context, String tileValue, int tileQuantity, LanguageDistribution languageDistribution) {
        super(context);

        this.mTile = new Tile(tileValue);
        mTile.setMoveable(true);
        // The score comes from the distribution for this exact letter string.
        mTile.setPoints(languageDistribution.getScoreFor(tileValue));

        this.mTileQuantity = tileQuantity;

        init();

    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.extra_stockpile_tile, this);
        mTileView = (TileView) findViewById(R.id.tileview);
        mTileView.setTile(mTile);

        TextView letterQuantityTextView = (TextView) findViewById(R.id.letter_quantity);

        // Only a positive count is shown; zero or a negative count marks the letter as used up.
        if(mTileQuantity > 0){
            letterQuantityTextView.setText("" + mTileQuantity);
        }else {
            letterQuantityTextView.setVisibility(GONE);
            disable();
        }
    }

    private void disable() {
        // Fill-after keeps the tile at half opacity once the animation ends instead of returning
        // it to full opacity.
        Animation animation = new AlphaAnimation(1.0F, 0.5F);
        animation.setFillAfter(true);
        mTileView.startAnimation(animation);
    }

}
