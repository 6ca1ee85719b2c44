/*
 * Shows a randomly chosen drawable from a numbered set named by a prefix and a count, reusing the
 * PlayerTileView attributes. The image is picked while the view is built only if the layout sets a
 * prefix; a prefix given later through setPrefix takes effect on the next showRandomImage call.
 */
package com.drabenex.gamescommon.resources;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.drabenex.gamescommon.R;

import java.util.Random;

public class RandomImageView extends ImageView {

    private String mResourcesPrefix;
    private int mResourcesTotal;

    public RandomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RandomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setCustomAttributes(context, attrs);
        if(!TextUtils.isEmpty(mResourcesPrefix)) {
            showRandomImage();
        }
    }

    private void setCustomAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.PlayerTileView);
        mResourcesPrefix = attributes.getString(R.styleable.PlayerTileView_eterResourcesPrefix);
        mResourcesTotal = attributes.getInt(R.styleable.PlayerTileView_eterResourcesTotal, 0);
        attributes.recycle();
    }

    public void setPrefix(String prefix){
        mResourcesPrefix = prefix;
    }

    public void showRandomImage(){
        // nextInt gives 0 to count minus 1, so the suffix runs from 1 to the count; the count must
        // be above zero, since nextInt rejects other bounds. Each call draws again, so repeated
        // calls can change the image.
        int i = new Random().nextInt(mResourcesTotal) + 1;
        String resourcesName = mResourcesPrefix + i;
        int resourcesId = getResourcesId(resourcesName);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resourcesId);
        setImageBitmap(bitmap);
    }

    private int getResourcesId(String resourcesName) {
        return getContext().getResources().getIdentifier(resourcesName, "drawable", this.getContext().getPackageName());
    }
}
