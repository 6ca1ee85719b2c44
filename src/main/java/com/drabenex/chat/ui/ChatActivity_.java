/*
 * IntentBuilder_ puts the conversation id into an intent that names this subclass, so the
 * injection below runs on launch. onCreate makes this activity's notifier current around init_ and
 * ChatActivity.onCreate, then restores the earlier one. Observer updates are handed to
 * ChatActivity.update on the UI thread, and a later setIntent refreshes the injected id.
 */
package com.drabenex.chat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;

import com.drabenex.chat.ChatEngine_;
import com.drabenex.chat.analytics.ChatAnalyticsManager_;
import com.drabenex.chat.data.provider.ContactsManager_;
import com.drabenex.chat.data.provider.ConversationsManager_;
import com.drabenex.chat.data.provider.XMPPChatDataSource_;
import com.drabenex.gamescommon.datasource.CommonDataSource_;
import com.drabenex.gamescommon.datasource.NotificationDataSource_;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.tools.logging.AnalyticsLogger_;

import java.util.Observable;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Reads mConversationId from the intent and looks up the managers before ChatActivity.onCreate
 * runs, so the chat fragment is created for that conversation. afterViews runs once onCreate has
 * set up the toolbar. The camera (274), video (275) and gallery (272) results go to their
 * handlers.
 */
public final class ChatActivity_ extends ChatActivity
    implements HasViews {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before, which is kept so it can be
        // restored right after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that the conversation id and every manager field are
        // already set when ChatActivity.onCreate starts.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The toolbar and its title views are bound at the end of ChatActivity.onCreate.
        afterViews();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        injectExtras_();
        mChatEngine = ChatEngine_.getInstance_(this);
        mAnalyticsLogger = AnalyticsLogger_.getInstance_(this);
        mChatAnalyticsManager = ChatAnalyticsManager_.getInstance_(this);
        ((BaseChatActivity) this).mChatAnalyticsManager = mChatAnalyticsManager;
        mContactsManager = ContactsManager_.getInstance_(this);
        mChatDataSource = XMPPChatDataSource_.getInstance_(this);
        mCommonClient = CommonDataSource_.getInstance_(this);
        mNotificationDataSource = NotificationDataSource_.getInstance_(this);
        mConversationsManager = ConversationsManager_.getInstance_(this);
        mCredentialsManager = CredentialsManager_.getInstance_(this);
    }

    public static ChatActivity_.IntentBuilder_ intent(Context context) {
        return new ChatActivity_.IntentBuilder_(context);
    }

    /**
     * Only a present key is read: no extras, or no mConversationId key, leaves the field as it
     * was. A value of another type under the key fails the Long cast with a ClassCastException.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("mConversationId")) {
                mConversationId = ((Long) extras_.getSerializable("mConversationId"));
            }
        }
    }

    /**
     * Replacing the intent re-reads the extras, so mConversationId follows the new intent. A new
     * intent without the key leaves the old id in place.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * The base handler runs first. Then the request code picks one handler, and any code other
     * than these three is passed over with nothing more done.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 272:
                ChatActivity_.this.onGalleryResult(resultCode, data);
                break;
            case 274:
                ChatActivity_.this.onSelfieMakerResult(resultCode, data);
                break;
            case 275:
                ChatActivity_.this.onVideoRecordResult(resultCode, data);
                break;
        }
    }

    @Override
    public void update(final Observable observable, final Object data) {
        // Observable delivers updates on the notifying thread; the refresh touches views, so it
        // is posted to the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // ChatActivity_.super reaches ChatActivity.update. A plain update call would land
                // back in this override and post again without end.
                ChatActivity_.super.update(observable, data);
            }
        }, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ChatActivity_.IntentBuilder_> {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ChatActivity_.class);
        }

        /**
         * The builder's context is the fragment's host activity, as getActivity returns it at this
         * moment.
         */
        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ChatActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ChatActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Starts from the support fragment if set, else the framework fragment, else an Activity
         * context, so the result returns to whichever started it. A plain Context gets a normal
         * start and no result. The support-fragment path does not pass lastOptions.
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
         * Stored under the same key that injectExtras_ reads back with a Long cast.
         */
        public ChatActivity_.IntentBuilder_ mConversationId(Long mConversationId) {
            return super.extra("mConversationId", mConversationId);
        }
    }
}
