/*
 * Wires ExtraInfoDialog. Before the parent's onCreate it installs this dialog's view notifier and
 * fills the shared beans. Once the view exists, it relays a view-changed signal that runs the
 * setup methods. It keeps the created view so lookups by id work only between onCreateView and
 * onDestroyView.
 */
package com.drabenex.gamescommon.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.gamescommon.login.datasource.LoginDataSource_;
import com.drabenex.gamescommon.profile.image.ChangeImageDialog_;
import com.drabenex.tools.errormapper.ErrorMapper_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills ExtraInfoDialog's beans before onCreate and runs its @AfterViews methods, in declaration
 * order, once the view is created.
 */
public final class ExtraInfoDialog_ extends ExtraInfoDialog implements HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this dialog's notifier makes the listener registration in init_ land on it.
        // The previous notifier is restored once onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when no view is held, that is before onCreateView or after onDestroyView.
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

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each bean comes from its getInstance_ with the host activity, so getActivity must be
        // non-null when onCreate runs.
        errorMapper = ErrorMapper_.getInstance_(getActivity());
        mChangeImageDialog = ChangeImageDialog_.getInstance_(getActivity());
        mCredentialsManager = CredentialsManager_.getInstance_(getActivity());
        loginDataSource = LoginDataSource_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on the listener registered in init_, only after the parent has
        // handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        setGenderListeners();
        afterViews();
    }
}
