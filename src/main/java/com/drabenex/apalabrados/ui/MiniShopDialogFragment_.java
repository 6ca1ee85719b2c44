/*
 * Subclass of MiniShopDialogFragment that injects its preference, analytics, app-utility and shop
 * singletons and keeps its content view for lookups. onCreate runs init_ and the base onCreate
 * with this fragment's notifier installed, then restores the previous notifier. onViewCreated
 * fires the notifier once the view exists. FragmentBuilder_ builds a new instance carrying the
 * builder's argument bundle.
 */
package com.drabenex.apalabrados.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.apalabrados.analytics.ApalabradosAnalyticsManager_;
import com.drabenex.gamescommon.DrabenexGamesPreferences_;
import com.drabenex.gamescommon.shop.ShopManager_;
import com.drabenex.tools.logging.AnalyticsLogger_;
import com.drabenex.tools.utils.AppUtils_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MiniShopDialogFragment_
    extends MiniShopDialogFragment
    implements HasViews
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null outside the span between onCreateView and onDestroyView.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view is kept as returned and no layout is inflated here. If the base returns
        // null, every lookup returns null too.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // These are injected before the base onCreate so it can use them.
        mPreferences = DrabenexGamesPreferences_.getInstance_(getActivity());
        mApalabradosAnalyticsManager = ApalabradosAnalyticsManager_.getInstance_(getActivity());
        mAnalyticsLogger = AnalyticsLogger_.getInstance_(getActivity());
        mAppUtils = AppUtils_.getInstance_(getActivity());
        mShopManager = ShopManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MiniShopDialogFragment_.FragmentBuilder_ builder() {
        return new MiniShopDialogFragment_.FragmentBuilder_();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MiniShopDialogFragment_.FragmentBuilder_, MiniShopDialogFragment>
    {

        public MiniShopDialogFragment build() {
            MiniShopDialogFragment_ fragment_ = new MiniShopDialogFragment_();
            // The builder adds no arguments of its own, so args holds only what was put through
            // the FragmentBuilder base.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
