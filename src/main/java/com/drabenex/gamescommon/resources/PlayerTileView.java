/*
 * Shows a player avatar picked from a numbered set of drawables named by a prefix and a count,
 * both read from layout attributes when the view is built. loadUser maps a user id onto one
 * drawable of that set, while loadRandomUser and loadWaitingUser show fixed images. With round
 * corners on, the drawable is decoded to a bitmap and rounded before it is set.
 */
package com.drabenex.gamescommon.resources;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.dashboard.UserIconPopulator;
import com.drabenex.tools.utils.ImageUtils;

public class PlayerTileView extends ImageView implements UserIconPopulator.IDefaultIcon {

    private String mResourcesPrefix;
    private int mResourcesTotal;
    private boolean mRoundCorners = false;

    public PlayerTileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomAttributes(context, attrs);
    }

    public PlayerTileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomAttributes(context, attrs);

    }

    /**
     * Unset attributes leave the prefix null, the count at 0 and round corners off; recycle hands
     * the typed array back once the values are copied out.
     */
    private void setCustomAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.PlayerTileView);
        mResourcesPrefix = attributes.getString(R.styleable.PlayerTileView_eterResourcesPrefix);
        mResourcesTotal = attributes.getInt(R.styleable.PlayerTileView_eterResourcesTotal, 0);
        mRoundCorners = attributes.getBoolean(R.styleable.PlayerTileView_eterHasRoundCorners, false);
        attributes.recycle();
    }

    // Picks one of the numbered tile drawables, always the same one for a given user id.
    @Override
    public void loadUser(String userId){
        // A null id is treated as empty, so it still yields a tile.
        if (userId == null) {
            userId = "";
        }

        // Ids are normalised to start with "@", so "bob" and "@bob" hash alike and get the same
        // tile.
        if (!userId.contains("@")) {
            userId = "@" + userId;
        }

        // The remainder plus one gives a number from 1 to the count: with a count of 5 and an
        // absolute hash of 12, 12 % 5 = 2, so the drawable named prefix + "3" is used.
        int i = (Math.abs(userId.hashCode()) % mResourcesTotal) + 1;
        String resourcesName = mResourcesPrefix + i;
        int resourcesId = getResourcesId(resourcesName);
        if (mRoundCorners) {
            // Here the corner radius is 8 percent of the bitmap, unlike the fixed 6 dp used for
            // the random tile.
            Bitmap bitmap = ImageUtils.getRoundedCornerSquareBitmapPercent(BitmapFactory.decodeResource(getResources(), resourcesId), 0.08F);
            setImageBitmap(bitmap);
        } else {
            setImageResource(resourcesId);
        }
    }

    private int getResourcesId(String resourcesName) {
        return getContext().getResources().getIdentifier(resourcesName, "drawable", this.getContext().getPackageName());
    }

    /**
     * Converts density-independent pixels to whole pixels for this screen, truncating: 6 dp at a
     * density of 2.0 gives 12.
     */
    private static int dipsToPixels(int dips, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, context.getResources().getDisplayMetrics());
    }

    @Override
    public void loadRandomUser() {
        if (mRoundCorners) {
            Bitmap bitmap = ImageUtils.getRoundedCornerSquareBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_random), dipsToPixels(6, getContext()));
            setImageBitmap(bitmap);
        } else {
            setImageResource(R.drawable.dashboard_random);
        }
    }

    @Override
    public void loadWaitingUser(String userId) {
        // The id is ignored, so every waiting user shows the same colour.
        setImageResource(R.color.dashboard_avatar_waiting);
    }
}
