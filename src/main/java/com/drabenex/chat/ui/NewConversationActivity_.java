/*
 * Concrete subclass that fills NewConversationActivity's managers from their singleton accessors
 * and reads the "mUri" extra. Both happen before the parent's onCreate runs, and the extra is read
 * again whenever setIntent is called. It reposts showShareUnavailable and forwardTo as UI-thread
 * tasks and supplies an intent builder. Its view notifier is installed only around onCreate, and
 * each setContentView tells registered listeners the views changed.
 */
package com.drabenex.chat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.chat.ChatManager_;
import com.drabenex.chat.analytics.ChatAnalyticsManager_;
import com.drabenex.chat.data.provider.ContactsManager_;
import com.drabenex.chat.data.provider.ConversationsManager_;
import com.drabenex.gamescommon.DrabenexGamesPreferences_;
import com.drabenex.gamescommon.datasource.CommonDataSource_;
import com.drabenex.gamescommon.findfriend.FriendsManager_;
import com.drabenex.tools.social.facebook.FacebookManager_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewConversationActivity_ extends NewConversationActivity
    implements HasViews {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only for the length of onCreate, so view listeners registered
        // then attach to this activity; afterwards the previous notifier is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection must come first, because the parent's onCreate reads extras and calls
        // mConversationsManager and mChatAnalyticsManager.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        mChatManager = ChatManager_.getInstance_(this);
        mFriendsManager = FriendsManager_.getInstance_(this);
        mContactsManager = ContactsManager_.getInstance_(this);
        mCommonDataSource = CommonDataSource_.getInstance_(this);
        mConversationsManager = ConversationsManager_.getInstance_(this);
        mChatAnalyticsManager = ChatAnalyticsManager_.getInstance_(this);
        mDrabenexGamesPreferences = DrabenexGamesPreferences_.getInstance_(this);
        mFacebookManager = FacebookManager_.getInstance_(this);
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

    public static NewConversationActivity_.IntentBuilder_ intent(Context context) {
        return new NewConversationActivity_.IntentBuilder_(context);
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("mUri")) {
                // The URI is replaced only when the key is present, so a later intent without it
                // keeps the old value.
                mUri = ((Uri) extras_.getParcelable("mUri"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    protected void showShareUnavailable() {
        // The toast is posted through UiThreadExecutor with zero delay rather than shown inline.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewConversationActivity_.super.showShareUnavailable();
            }

        }, 0L);
    }

    @Override
    protected void forwardTo(final long userId) {
        // forwardTo is reached from onAccept and from the unblock task's completion; either way,
        // finish and navigation run as a posted UI-thread task.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewConversationActivity_.super.forwardTo(userId);
            }

        }, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<NewConversationActivity_.IntentBuilder_> {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, NewConversationActivity_.class);
        }

        /**
         * The launcher is chosen in order: support fragment, platform fragment, the context as an
         * Activity, and finally a plain startActivity, where the request code is dropped and no
         * result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            }
            else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                }
                else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    }
                    else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores the URI under "mUri", the key injectExtras_ reads back.
         */
        public NewConversationActivity_.IntentBuilder_ mUri(Uri mUri) {
            return super.extra("mUri", mUri);
        }

    }

}
