/*
 * IntentBuilder_ writes the message id and the conversation as extras on an intent that names this
 * class. injectExtras_ reads them back under the same keys, both at creation and whenever
 * setIntent replaces the intent. Every setContentView overload tells the activity's notifier once
 * the layout is in place, so listeners can look views up by id. startForResult returns the result
 * to the fragment or activity that started it.
 */
package com.drabenex.chat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills the message id and the conversation from the intent before GalleryActivity.onCreate runs.
 * Intents must target this class.
 */
public final class GalleryActivity_ extends GalleryActivity
    implements HasViews {

    /**
     * Notifier for this instance only. It is current only during onCreate, and it is told of each
     * content view that is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is installed during creation so view changes reach it. The
        // previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must precede super.onCreate so the extras are set before the fragment is created.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. The type check happens where the caller assigns the result, so a
        // wrong T fails there with a ClassCastException.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The notification follows the base call, so the new layout is already attached when
        // listeners look up views.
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

    public static GalleryActivity_.IntentBuilder_ intent(Context context) {
        return new GalleryActivity_.IntentBuilder_(context);
    }

    /**
     * Use this from a support fragment so the result goes back to that fragment rather than to its
     * activity.
     */
    public static GalleryActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new GalleryActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * A missing key leaves its field as it was; for example, mMessageId stays 0 if it was never
     * set. mConversation is cast from a Serializable and fails with a ClassCastException on
     * another type.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("mMessageId")) {
                mMessageId = extras_.getLong("mMessageId");
            }
            if (extras_.containsKey("mConversation")) {
                mConversation = ((com.drabenex.chat.data.channel.Conversation) extras_.getSerializable("mConversation"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading here makes the fields follow the replacing intent. Keys absent from that
        // intent keep their old values.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<GalleryActivity_.IntentBuilder_> {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GalleryActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The builder's context is the fragment's host activity, as getActivity returns it at
            // this moment.
            super(fragment.getActivity(), GalleryActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence: support fragment, then framework fragment, then an Activity context. A
            // plain Context starts without a result. The support-fragment path does not pass
            // lastOptions.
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

        public GalleryActivity_.IntentBuilder_ mMessageId(long mMessageId) {
            // Written as a long extra and read back with getLong.
            return super.extra("mMessageId", mMessageId);
        }

        public GalleryActivity_.IntentBuilder_ mConversation(com.drabenex.chat.data.channel.Conversation mConversation) {
            return super.extra("mConversation", mConversation);
        }

    }

}
