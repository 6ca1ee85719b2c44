/*
 * A subclass of ShopItemView that supplies its dependencies and child views through the
 * AndroidAnnotations view notifier. Each constructor calls init_, which registers this instance as
 * a listener on its own notifier and fetches the shop manager and app-utils singletons.
 * onFinishInflate inflates shop_item_layout into this view and fires the notifier. That makes
 * onViewChanged bind the child fields and then call the superclass init. A view created in code
 * must come from build, because only onFinishInflate triggers the inflation and binding.
 */
package com.drabenex.apalabrados.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drabenex.apalabrados.lite.R;
import com.drabenex.gamescommon.shop.ShopManager_;
import com.drabenex.tools.utils.AppUtils_;
import com.drabenex.tools.widget.CustomFontTextView;
import com.drabenex.tools.widgetv2.CustomFontButton;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShopItemView_
    extends ShopItemView
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Set on the first onFinishInflate call, so a repeat call skips both the inflation and the
     * binding.
     */
    private boolean alreadyInflated_ = false;

    public ShopItemView_(Context context) {
        super(context);
        init_();
    }

    public ShopItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ShopItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.shop_item_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The shared static notifier is swapped for this instance's own while the listener
        // registers, then restored, so the registration lands on this view's notifier alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mShopManager = ShopManager_.getInstance_(getContext());
        mAppUtils = AppUtils_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked"
    })
    public<T extends View>
        T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * A view made with new alone keeps every child field null; calling onFinishInflate here
     * inflates and binds the view at once.
     */
    public static ShopItemView build(Context context) {
        ShopItemView_ instance = new ShopItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        coinsHolder = ((RelativeLayout) hasViews.internalFindViewById(R.id.coinsHolder));
        discountStar = ((RelativeLayout) hasViews.internalFindViewById(R.id.discountStar));
        freeCoins = ((CustomFontTextView) hasViews.internalFindViewById(R.id.freeCoins));
        coins = ((CustomFontTextView) hasViews.internalFindViewById(R.id.coins));
        buyButton = ((CustomFontButton) hasViews.internalFindViewById(com.facebook.ads.R.id.buyButton));
        coinsImage = ((ImageView) hasViews.internalFindViewById(R.id.coinsImage));
        separator = hasViews.internalFindViewById(com.drabenex.chatxmpp.R.id.separator);
        // Runs only after every field above is bound, so the superclass init can use them.
        init();
    }
}
