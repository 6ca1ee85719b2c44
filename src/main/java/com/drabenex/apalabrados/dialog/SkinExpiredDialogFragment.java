/*
 * Offers to buy a skin whose trial has ended. The dialog cannot be cancelled, shows the preview,
 * description and price, and routes clicks on the buy and no-thanks buttons to a Callbacks object.
 * newFragment builds through SkinExpiredDialogFragment_, which passes the skin in the arguments
 * and binds the views before calling init.
 */
package com.drabenex.apalabrados.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabenex.apalabrados.datasource.dto.SkinDTO;
import com.drabenex.apalabrados.glide.GlideApp;
import com.drabenex.apalabrados.lite.R;

import java.io.Serializable;

public class SkinExpiredDialogFragment extends FullScreenBaseDialogFragment implements View.OnClickListener {

    /**
     * Package-private so the subclass in the same package can assign it from the arguments.
     */
    SkinDTO mSkin;

    protected Callbacks callbacks;

    protected View buyButton;
    protected View noThanksButton;
    protected ImageView skinThumb;
    protected TextView descriptionText;
    protected TextView priceText;

    public void init() {
        // Back presses and outside touches do not dismiss the dialog, so the user has to press a
        // button.
        setCancelable(false);
        buyButton.setOnClickListener(this);
        noThanksButton.setOnClickListener(this);
        // A null skin leaves the image, description and price at their layout defaults.
        if (mSkin != null) {
            int skinPreview = getContext().getResources().getIdentifier("skin_preview_" + mSkin.getSkinCode(), "drawable", getContext().getPackageName());
            // getIdentifier returns 0 when no such drawable exists, and the load is then skipped.
            if (skinPreview > 0) {
                GlideApp.with(getContext())
                        .load(Integer.valueOf(skinPreview))
                        .skipMemoryCache(true)
                        .into(skinThumb);
            }
            int skinDescriptionId = getResources().getIdentifier(mSkin.getSkinCode(), "string", getContext().getPackageName());
            if (skinDescriptionId > 0) {
                descriptionText.setText(skinDescriptionId);
            }
            priceText.setText(String.valueOf(mSkin.getPrice()));
        }
    }

    @Override
    public void onClick(View v) {
        // With callbacks set, the buy and no-thanks buttons only invoke them and do not dismiss
        // here, leaving closing to the callbacks; any other view dismisses. Without callbacks,
        // every click dismisses.
        if (callbacks != null) {
            switch (v.getId()) {
                case R.id.buy_button: callbacks.onPositive(); break;
                case R.id.no_thanks_button:callbacks.onNegative(); break;
                default: dismissAllowingStateLoss(); break;
            }
        } else {
            dismissAllowingStateLoss();
        }
    }

    public static SkinExpiredDialogFragment newFragment(SkinDTO skin, Callbacks callback) {
        final SkinExpiredDialogFragment fragment = SkinExpiredDialogFragment_.builder().mSkin(skin).build();
        // Assigned on the instance rather than put in the arguments, since the builder has no
        // setter for callbacks.
        fragment.callbacks = callback;
        return fragment;
    }


    /**
     * Extends Serializable so an implementation can be stored in a Bundle under "callbacks".
     */
    public interface Callbacks extends Serializable {
        void onPositive();
        void onNegative();
    }
}
