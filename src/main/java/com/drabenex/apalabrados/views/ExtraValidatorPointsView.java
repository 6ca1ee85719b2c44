/*
 * A view whose image is a star drawn by StarViewHelper, which ExtraValidatorLayout places at a
 * board cell's corner as a points marker. A filled star uses the green and dark green colors; an
 * unfilled one uses light gray and gray. The caller's star and stroke colors are passed along in
 * both cases. Only the constructor taking colors sets the star image.
 */
package com.drabenex.apalabrados.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.drabenex.apalabrados.StarViewHelper;
import com.drabenex.apalabrados.lite.R;

public class ExtraValidatorPointsView extends View {

    public ExtraValidatorPointsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ExtraValidatorPointsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtraValidatorPointsView(Context context, int starColor, int strokeColor, boolean isFilledStar){
        super(context);

        if(isFilledStar){
            StarViewHelper.setStarShapeAsBitmap(this, getResources().getColor(R.color.green),
                    getResources().getColor(R.color.dark_green),
                    starColor, strokeColor);
        }else {
            StarViewHelper.setStarShapeAsBitmap(this, getResources().getColor(com.drabenex.chatxmpp.R.color.grayLighter),
                    getResources().getColor(com.drabenex.gamescommon.R.color.gray),
                    starColor, strokeColor);
        }
    }
}
