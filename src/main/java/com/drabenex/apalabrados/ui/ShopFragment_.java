/*
 * Subclasses ShopFragment so that its singleton helpers, views and button listeners are set before
 * its own code uses them. During onCreate this instance's OnViewChangedNotifier is made the
 * current one, so init_ registers the fragment with it. onViewCreated later fires that notifier,
 * and onViewChanged binds the views and calls init(). internalFindViewById reads from
 * contentView_, which exists from onCreateView until onDestroyView, where it and every bound view
 * field are set back to null.
 */
package com.drabenex.apalabrados.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drabenex.apalabrados.APIHelper_;
import com.drabenex.apalabrados.analytics.ApalabradosAnalyticsManager_;
import com.drabenex.apalabrados.lite.R;
import com.drabenex.apalabrados.views.ShopHeader;
import com.drabenex.gamescommon.DrabenexGamesPreferences_;
import com.drabenex.gamescommon.datasource.ShopDataSouce_;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.gamescommon.shop.ShopManager_;
import com.drabenex.tools.logging.AnalyticsLogger_;
import com.drabenex.tools.utils.AppUtils_;
import com.drabenex.tools.widgetv2.CustomFontButton;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * ShopFragment subclass that injects its helpers, binds the views of R.layout.fragment_shop, routes
 * the two buttons and then runs init().
 */
public final class ShopFragment_
    extends ShopFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, and it is kept here to be put
        // back once onCreate ends.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs before super.onCreate, so ShopFragment's onCreate already sees the injected
        // helpers.
        super.onCreate(savedInstanceState);
        // The earlier notifier is put back after super.onCreate, so registrations made outside
        // this call go to it and not to this fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null before onCreateView and after onDestroyView. The cast is unchecked, so a
        // wrong view type shows up as a ClassCastException at the casts in onViewChanged.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The shop layout is inflated only when ShopFragment builds no view itself. attachToRoot
        // is false because the fragment framework adds the returned view to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_shop, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        shopItems = null;
        shopHeader = null;
        proPurchase = null;
        purchasePremiumButton = null;
        subscriptionButton = null;
        subscriptionPurchase = null;
        subscriptionActivated = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with the notifier that onCreate made current, so onViewChanged runs when
        // onViewCreated notifies it.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getActivity() is non-null here because onCreate comes after the fragment is attached.
        // Each helper comes from its own getInstance_.
        mAppUtils = AppUtils_.getInstance_(getActivity());
        mPreferences = DrabenexGamesPreferences_.getInstance_(getActivity());
        mAnalyticsLogger = AnalyticsLogger_.getInstance_(getActivity());
        mApalabradosAnalyticsManager = ApalabradosAnalyticsManager_.getInstance_(getActivity());
        apiHelper = APIHelper_.getInstance_(getActivity());
        credentialsManager = CredentialsManager_.getInstance_(getActivity());
        mShopManager = ShopManager_.getInstance_(getActivity());
        mShopDataSource = ShopDataSouce_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super.onViewCreated, so ShopFragment's view setup runs before the fields are
        // bound and init() is called.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ShopFragment_.FragmentBuilder_ builder() {
        return new ShopFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout gives null, and only the two buttons are checked before
        // use.
        shopItems = ((LinearLayout) hasViews.internalFindViewById(R.id.shop_items));
        shopHeader = ((ShopHeader) hasViews.internalFindViewById(R.id.shop_header));
        proPurchase = ((LinearLayout) hasViews.internalFindViewById(R.id.pro_purchase));
        purchasePremiumButton = ((CustomFontButton) hasViews.internalFindViewById(R.id.purchase_premium_button));
        subscriptionButton = ((CustomFontButton) hasViews.internalFindViewById(R.id.subscription_button));
        subscriptionPurchase = hasViews.internalFindViewById(R.id.subscription_purchase);
        subscriptionActivated = hasViews.internalFindViewById(R.id.subscription_activated);
        if (purchasePremiumButton!= null) {
            purchasePremiumButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ShopFragment_.this.purchasePremiumButtonClicked();
                }

            }
            );
        }
        if (subscriptionButton!= null) {
            subscriptionButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ShopFragment_.this.subscriptionButtonClicked();
                }

            }
            );
        }
        // Called last, so init() finds every view field bound and both click listeners set.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ShopFragment_.FragmentBuilder_, ShopFragment>
    {

        public ShopFragment build() {
            // Builds the subclass rather than ShopFragment, so the injection above takes place.
            // args holds whatever the FragmentBuilder collected.
            ShopFragment_ fragment_ = new ShopFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
