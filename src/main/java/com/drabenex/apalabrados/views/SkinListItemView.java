/*
 * A list row that shows one skin: its preview image, name and price, one action button chosen from
 * buy, try or use, and an in-use mark. makeView builds the row through SkinListItemView_, which
 * binds the child views and then calls init. init routes clicks on the row and on all three
 * buttons to onClick. setSkin fills the row and then calls selected or reset, which pick the
 * visible button from the skin's selected and bought flags and canTry. onClick reports whichever
 * button is visible to the registered listener. setSkin must run before bought, selected or reset,
 * since those dereference the skin.
 */
package com.drabenex.apalabrados.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabenex.apalabrados.SkinManager;
import com.drabenex.apalabrados.datasource.dto.SkinDTO;
import com.drabenex.apalabrados.glide.GlideApp;
import com.drabenex.apalabrados.lite.R;

import java.io.Serializable;

public class SkinListItemView extends LinearLayout implements View.OnClickListener, Serializable {
    SkinManager skinManager;
    View buyButton;
    View useButton;
    View tryButton;
    TextView descriptionText;
    View inUseText;
    TextView priceText;
    ImageView skinThumb;
    /**
     * Background of the item; gets a yellow border when selected.
     */
    View inUseLayout;
    private OnSkinListItemClickListener listener;
    private SkinDTO skin;
    /**
     * Whether the skin may still be tried; reset shows the try button only when this holds and the
     * skin is not bought, and setTrialFinished clears it until the next setSkin.
     */
    private boolean canTry;

    public static SkinListItemView makeView(Context context) {
        return SkinListItemView_.build(context);
    }

    public void setOnSkinListItemClickListener(OnSkinListItemClickListener listener) {
        this.listener = listener;
    }

    public SkinListItemView(Context context) {
        this(context, null);
    }

    /**
     * Centres the children and fills the parent in both directions; the child views are not bound
     * yet at this point.
     */
    public SkinListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected void init() {
        setOnClickListener(this);
        useButton.setOnClickListener(this);
        tryButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        setVisibility(View.VISIBLE);
    }

    public SkinDTO getSkin() {
        return skin;
    }

    public void setSkin(SkinDTO skin, boolean canTry) {
        // A null skin leaves the row untouched, still showing whatever skin it held before.
        if (skin != null) {
            this.skin = skin;
            this.canTry = canTry;
            priceText.setText(String.valueOf(this.skin.getPrice()));
            // The preview is looked up by name, so a skin code "ocean" needs a drawable
            // skin_preview_ocean; getIdentifier returns 0 when none exists, and the thumbnail then
            // keeps its previous image.
            int drawableId = getResources().getIdentifier("skin_preview_" + this.skin.getSkinCode(), "drawable", getContext().getPackageName());
            if (drawableId > 0) {
                // Glide skips its memory cache for these previews, so each load decodes the image
                // again instead of holding it in memory.
                GlideApp.with(getContext()).load(drawableId).skipMemoryCache(true).into(skinThumb);
            }
            // This is an identity comparison: only the exact instance held by the skin manager
            // counts as the classic skin.
            if (this.skin == skinManager.getClassicSkin()) {
                descriptionText.setText(R.string.theme_classic);
            } else {
                // Other skins take their name from a string resource named after the skin code,
                // and show the raw code when no such resource exists.
                int resId = getResources().getIdentifier(this.skin.getSkinCode(), "string", getContext().getPackageName());
                if (resId > 0) {
                    descriptionText.setText(resId);
                } else {
                    descriptionText.setText(this.skin.getSkinCode());
                }
            }
            // Binding a selected skin also makes it the skin manager's current skin, so filling
            // the list updates the current skin as a side effect.
            if (this.skin.isSelected()) {
                selected();
                skinManager.setCurrentSkin(this.skin);
            } else {
                reset();
            }
        }
    }

    public void setTrialFinished() {
        canTry = false;
        // Only a row currently offering try switches to buy; a selected or bought row keeps its
        // state, and a later reset shows buy because canTry is now false.
        if (tryButton.getVisibility() == VISIBLE) {
            tryButton.setVisibility(GONE);
            buyButton.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The row and each button share this handler, so the action comes from which button is
        // visible, not from v; buy wins over try and try over use, and a row with none visible
        // reports nothing.
        if (listener != null) {
            if (buyButton.getVisibility() == VISIBLE) {
                listener.OnBuyClick(skin);
            } else if (tryButton.getVisibility() == VISIBLE) {
                listener.OnTryClick(skin);
            } else if (useButton.getVisibility() == VISIBLE) {
                listener.OnUseClick(skin);
            }
        }
    }

    /**
     * Marks the skin bought and selected and shows the in-use state with the yellow border; the
     * skin manager's current skin is not changed here.
     */
    public void bought() {
        this.skin.setBought(true);
        this.skin.setSelected(true);
        useButton.setVisibility(GONE);
        tryButton.setVisibility(GONE);
        buyButton.setVisibility(GONE);
        inUseText.setVisibility(VISIBLE);
        inUseLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_border_yellow));
    }

    /**
     * Hides every button, then shows the in-use text for a bought skin or the buy button for one
     * not yet bought, so a selected but unowned skin still offers purchase.
     */
    public void selected() {
        skin.setSelected(true);
        useButton.setVisibility(GONE);
        tryButton.setVisibility(GONE);
        buyButton.setVisibility(GONE);
        if (skin.isBought()) {
            inUseText.setVisibility(VISIBLE);
            buyButton.setVisibility(GONE);
        } else {
            buyButton.setVisibility(VISIBLE);
            inUseText.setVisibility(GONE);
        }
        inUseLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_border_yellow));
    }

    /**
     * Clears the selection and the border, then shows exactly one button: use if the skin is
     * bought, otherwise try while canTry holds, else buy.
     */
    public void reset() {
        skin.setSelected(false);
        useButton.setVisibility(GONE);
        inUseText.setVisibility(GONE);
        buyButton.setVisibility(GONE);
        tryButton.setVisibility(GONE);
        inUseLayout.setBackgroundDrawable(null);
        if (skin.isBought()) {
            useButton.setVisibility(VISIBLE);
        } else {
            if (canTry) {
                tryButton.setVisibility(VISIBLE);
            } else {
                buyButton.setVisibility(VISIBLE);
            }
        }
    }

    public interface OnSkinListItemClickListener {
        void OnBuyClick(SkinDTO skin);

        void OnUseClick(SkinDTO skin);

        void OnTryClick(SkinDTO skin);
    }
}
