/*
 * Subclass of NewGameActivity that injects its data-source, manager, analytics and preference
 * singletons and the languages extra before the base onCreate runs. onCreate installs this
 * activity's notifier and runs init_, which does the lookups first and injectExtras_ last. It then
 * runs the base onCreate and restores the previous notifier. Every setContentView overload fires
 * the notifier after the content is set. IntentBuilder_ writes languages under the key
 * injectExtras_ reads, and setIntent re-reads it when the intent is replaced.
 */
package com.drabenex.apalabrados.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.apalabrados.analytics.ApalabradosAnalyticsManager_;
import com.drabenex.apalabrados.datasource.ApalabradosDataSource_;
import com.drabenex.gamescommon.DrabenexGamesPreferences_;
import com.drabenex.gamescommon.datasource.CommonDataSource_;
import com.drabenex.gamescommon.datasource.DtoPersistanceManager_;
import com.drabenex.gamescommon.findfriend.FriendsManager_;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.gamescommon.shop.ShopManager_;
import com.drabenex.tools.errormapper.ErrorMapper_;
import com.drabenex.tools.logging.AnalyticsLogger_;
import com.drabenex.tools.social.facebook.FacebookManager_;

import java.util.ArrayList;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills the injected fields and the "languages" extra of NewGameActivity. Launch it through
 * intent() so that this class, not the base, is the one started.
 */
public final class NewGameActivity_
    extends NewGameActivity
    implements HasViews
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap spans init_ and the base onCreate, so registrations made during either attach
        // to this activity's notifier and later ones do not.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
            "unchecked",
            "TypeParameterExplicitlyExtendsObject"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        mAnalyticsLogger = AnalyticsLogger_.getInstance_(this);
        mShopManager = ShopManager_.getInstance_(this);
        mAnalyticsManager = ApalabradosAnalyticsManager_.getInstance_(this);
        mFacebookManager = FacebookManager_.getInstance_(this);
        mErrorMapper = ErrorMapper_.getInstance_(this);
        dtoPersistanceManager = DtoPersistanceManager_.getInstance_(this);
        mDataSource = ApalabradosDataSource_.getInstance_(this);
        mCommonDataSource = CommonDataSource_.getInstance_(this);
        mCredentialsManager = CredentialsManager_.getInstance_(this);
        mFriendsManager = FriendsManager_.getInstance_(this);
        mPreferences = DrabenexGamesPreferences_.getInstance_(this);
        // This is the last step of init_, so all the injected managers are set before the extras,
        // and both before super.onCreate.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NewGameActivity_.IntentBuilder_ intent(Context context) {
        return new NewGameActivity_.IntentBuilder_(context);
    }

    /**
     * Without a "languages" extra the field keeps its current value (null on a fresh instance).
     */
    @SuppressWarnings("unchecked")
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("languages")) {
                // Unchecked cast: getSerializable returns Serializable. A value that is not an
                // ArrayList throws here, while wrong element types would only surface when the
                // list is read. Example: intent(ctx).languages(list) with two codes puts that list
                // under "languages", and this line assigns a list holding the same two strings.
                languages = ((ArrayList<String>) extras_.getSerializable("languages"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Runs after super.setIntent, so getIntent() inside injectExtras_ returns the new intent.
        // Without a languages key the old value stays.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<NewGameActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, NewGameActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launch order is support fragment, then platform fragment, then the context. The
            // support-fragment branch passes no lastOptions, and a non-Activity context uses plain
            // startActivity, which returns no result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public NewGameActivity_.IntentBuilder_ languages(ArrayList<String> languages) {
            // Returns the builder for chaining. The key must stay identical to the one
            // injectExtras_ checks.
            return super.extra("languages", languages);
        }

    }

}
