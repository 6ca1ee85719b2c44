/*
 * Wires SkinsDialogFragment. Before the base onCreate, it registers itself for view-change
 * notification and fetches the managers. onCreateView inflates skins_dialog when the base returns
 * no view, and onViewCreated triggers onViewChanged, which binds the five views and then calls
 * init. onDestroyView drops every view reference.
 */
package com.drabenex.apalabrados.dialog;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabenex.apalabrados.SkinManager_;
import com.drabenex.apalabrados.analytics.ApalabradosAnalyticsManager_;
import com.drabenex.apalabrados.datasource.ApalabradosDataSource_;
import com.drabenex.apalabrados.lite.R;
import com.drabenex.gamescommon.DrabenexGamesPreferences_;
import com.drabenex.gamescommon.datasource.CommonDataSource_;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.gamescommon.shop.ShopManager_;
import com.drabenex.tools.widget.pageindicator.CirclePageIndicator;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SkinsDialogFragment_
    extends SkinsDialogFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and the base onCreate, so the registration
        // in init_ lands on this instance's notifier. The previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when there is no content view.
        return ((contentView_ == null)?null:((T)contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to the skins_dialog layout only when the base class supplies no view.
            contentView_ = inflater.inflate(R.layout.skins_dialog, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the fields after the base onDestroyView keeps the dialog from holding the old
        // layout.
        contentView_ = null;
        buttonClose = null;
        pager = null;
        timer = null;
        label = null;
        indicator = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registration must come before the base onCreate so that onViewCreated can later reach
        // onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        apalabradosAnalyticsManager = ApalabradosAnalyticsManager_.getInstance_(getActivity());
        commonDataSource = CommonDataSource_.getInstance_(getActivity());
        shopManager = ShopManager_.getInstance_(getActivity());
        credentialsManager = CredentialsManager_.getInstance_(getActivity());
        apalabradosDataSource = ApalabradosDataSource_.getInstance_(getActivity());
        skinManager = SkinManager_.getInstance_(getActivity());
        mPreferences = DrabenexGamesPreferences_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SkinsDialogFragment_ .FragmentBuilder_ builder() {
        return new SkinsDialogFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The close button and pager ids come from the chat module's R class, the rest from this
        // app's R.
        buttonClose = hasViews.internalFindViewById(com.drabenex.chatxmpp.R.id.button_close);
        pager = ((ViewPager) hasViews.internalFindViewById(com.drabenex.chatxmpp.R.id.pager));
        timer = ((TextView) hasViews.internalFindViewById(R.id.timer));
        label = ((TextView) hasViews.internalFindViewById(R.id.trial_label));
        indicator = ((CirclePageIndicator) hasViews.internalFindViewById(R.id.indicator));
        // init runs only after all five fields are bound, since it uses each of them.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SkinsDialogFragment>
    {


        @Override
        public SkinsDialogFragment build() {
            SkinsDialogFragment_ fragment_ = new SkinsDialogFragment_();
            // Any arguments collected by the builder are attached before the fragment is returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
