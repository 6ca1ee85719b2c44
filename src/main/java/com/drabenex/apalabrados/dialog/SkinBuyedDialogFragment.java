/*
 * Confirms that a skin was bought by showing its preview image and description, both found by
 * resource name from the skin code, and closes when its button is clicked.
 * SkinBuyedDialogFragment_ binds the views and calls init once they exist.
 */
package com.drabenex.apalabrados.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabenex.apalabrados.datasource.dto.SkinDTO;
import com.drabenex.apalabrados.glide.GlideApp;

public class SkinBuyedDialogFragment extends FullScreenBaseDialogFragment implements View.OnClickListener {

    protected SkinDTO mSkin;

    protected View button;
    protected ImageView skinThumb;
    protected TextView descriptionText;

    /**
     * Builds through the subclass so mSkin travels in the fragment arguments and is restored from
     * them.
     */
    public static SkinBuyedDialogFragment newFragment(SkinDTO mSkin) {
        return SkinBuyedDialogFragment_.builder().mSkin(mSkin).build();
    }

    public void init() {
        button.setOnClickListener(this);
        // Looks the drawable up by name; for example, code "x" gives drawable skin_preview_x.
        // skipMemoryCache keeps the loaded image out of Glide's memory cache.
        int skinPreview = getContext().getResources().getIdentifier("skin_preview_" + mSkin.getSkinCode(), "drawable", getContext().getPackageName());
        GlideApp.with(getContext())
                .load(Integer.valueOf(skinPreview))
                .skipMemoryCache(true)
                .into(skinThumb);
        // The text is set only when a string resource named exactly after the code exists;
        // otherwise the layout's text stays.
        int skinDescriptionId = getResources().getIdentifier(mSkin.getSkinCode(), "string", getContext().getPackageName());
        if (skinDescriptionId != 0) {
            descriptionText.setText(skinDescriptionId);
        }
    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
    }
}
