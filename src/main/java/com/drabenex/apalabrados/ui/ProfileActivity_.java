/*
 * Subclass of ProfileActivity that injects its Facebook, credential, notification and chat
 * singletons and three launch extras before the base onCreate runs. onCreate installs this
 * activity's notifier and runs init_, which does the lookups and then injectExtras_. It then runs
 * the base onCreate and restores the previous notifier. Every setContentView overload fires that
 * notifier once content is set. IntentBuilder_ writes user, userId and from under the same keys
 * injectExtras_ reads, and setIntent re-reads them for a replacement intent.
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

import com.drabenex.chat.ChatManager_;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.datasource.NotificationDataSource_;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.tools.social.facebook.FacebookManager_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills the injected fields of ProfileActivity before its onCreate and reads its extras. Start it through intent() or
 * an Intent that names this class.
 */
public final class ProfileActivity_
    extends ProfileActivity
    implements HasViews
{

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
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        mFacebookManager = FacebookManager_.getInstance_(this);
        mCredentialsManager = CredentialsManager_.getInstance_(this);
        mNotificationDataSource = NotificationDataSource_.getInstance_(this);
        mChatManager = ChatManager_.getInstance_(this);
        // Extras are read after the managers and before super.onCreate, so the base onCreate sees
        // user, userId and from.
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

    /**
     * A missing extra leaves its field at its current value.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("user")) {
                // Unchecked cast from Serializable; another type stored under "user" throws a
                // ClassCastException.
                user = ((UserDTO) extras_.getSerializable("user"));
            }
            if (extras_.containsKey("userId")) {
                // Example: intent(ctx).userId(7).from(s) sets userId to 7 and from to s, while
                // user stays as it was.
                userId = extras_.getLong("userId");
            }
            if (extras_.containsKey("com.drabenex.gamescommon.from")) {
                // Unlike user and userId, the from key is package-qualified; from() in the builder
                // writes the identical string.
                from = extras_.getString("com.drabenex.gamescommon.from");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Runs after super.setIntent, so getIntent() returns the new intent when the extras are
        // re-read.
        injectExtras_();
    }

    public static ProfileActivity_.IntentBuilder_ intent(Context context) {
        return new ProfileActivity_.IntentBuilder_(context);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ProfileActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ProfileActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launch order is support fragment, platform fragment, then context. The
            // support-fragment branch drops lastOptions, and a non-Activity context uses
            // startActivity, so nothing comes back for requestCode.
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

        public ProfileActivity_.IntentBuilder_ user(UserDTO user) {
            // Each setter chains through extra() under the key injectExtras_ expects; changing the
            // key on one side alone breaks the round trip.
            return super.extra("user", user);
        }

        public ProfileActivity_.IntentBuilder_ userId(long userId) {
            return super.extra("userId", userId);
        }

        public ProfileActivity_.IntentBuilder_ from(String from) {
            return super.extra("com.drabenex.gamescommon.from", from);
        }

    }

}
