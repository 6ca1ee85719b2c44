/*
 * Sets up the account screen. onCreate registers the fragment on its own notifier and fetches the
 * credentials manager and the login data source. onViewCreated then fires that notifier, so
 * onViewChanged attaches the save button listener and calls afterViews to fill the fields. Because
 * AccountFragment.onViewCreated runs inside super.onViewCreated first, the EditText fields are
 * found before afterViews reads them.
 */
package com.drabenex.gamescommon.settings.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.gamescommon.login.datasource.LoginDataSource_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of AccountFragment that inflates the account layout, injects its beans and wires the
 * save button.
 */
public final class AccountFragment_ extends AccountFragment implements HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in so init_'s registration reaches onViewChangedNotifier_, then
        // the previous notifier is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null without a held view, so onViewChanged would then find no save button.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass wins; otherwise account_fragment is inflated unattached.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.account_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both beans are set before super.onCreate and before any view exists, as loadUserInfo and
        // saveButtonClicked need them.
        mCredentialsManager = CredentialsManager_.getInstance_(getActivity());
        mLoginDataSource = LoginDataSource_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notifier fires only after super.onViewCreated has looked up the four fields, because
        // afterViews writes into them.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view_save_button = hasViews.internalFindViewById(R.id.account_save_button);
        // Without the button no save listener is attached, but afterViews still runs and fills the
        // fields.
        if (view_save_button!= null) {
            view_save_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveButtonClicked();
                }
            });
        }
        afterViews();
    }
}
