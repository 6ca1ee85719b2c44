/*
 * Sets up LinkFragment's five collaborator fields from the host activity before the superclass
 * onCreate runs, and keeps the root view so internalFindViewById can search it. No listener is
 * registered and no hook method is called, so view setup is left entirely to the superclass.
 */
package com.drabenex.gamescommon.login.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.gamescommon.login.datasource.LoginDataSource_;
import com.drabenex.tools.errormapper.ErrorMapper_;
import com.drabenex.tools.logging.AnalyticsLogger_;
import com.drabenex.tools.social.facebook.FacebookManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LinkFragment_ extends LinkFragment implements HasViews {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is current only while onCreate runs; the one that was current before is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null until onCreateView has stored a view, and again after onDestroyView.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    /**
     * Filled in before super.onCreate, so the superclass can use these fields from its own
     * onCreate onward.
     */
    private void init_(Bundle savedInstanceState) {
        mDataSource = LoginDataSource_.getInstance_(getActivity());
        mErrorMapper = ErrorMapper_.getInstance_(getActivity());
        mFacebookManager = FacebookManager_.getInstance_(getActivity());
        mAnalyticsLogger = AnalyticsLogger_.getInstance_(getActivity());
        mCredentialsManager = CredentialsManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Nothing is registered with this notifier here, so the call leads to no callback defined
        // in this class.
        onViewChangedNotifier_.notifyViewChanged(this);
    }
}
