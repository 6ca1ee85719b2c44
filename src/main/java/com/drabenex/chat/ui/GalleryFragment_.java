/*
 * Wires GalleryFragment to its arguments, dependencies, layout and threads. During onCreate it
 * reads the conversation and message id from the arguments and fetches the ChatEngine_ and
 * ConversationsManager_ instances, all before the base class starts, so the fields are ready by
 * onCreateView. It inflates gallery_fragment when the parent supplies no view and binds the delete
 * and share buttons once the views exist. loadGalleryInfo moves to a background thread, while
 * populate and onBack are posted back to the UI thread. FragmentBuilder_ writes the argument keys
 * that injectFragmentArguments_ reads.
 */
package com.drabenex.chat.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.chat.ChatEngine_;
import com.drabenex.chat.data.channel.Conversation;
import com.drabenex.chat.data.provider.ConversationsManager_;
import com.drabenex.chatxmpp.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GalleryFragment_
    extends GalleryFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so the registration in init_ attaches to it, then
        // restores the previous one after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and again after onDestroyView, so view lookups return null
        // outside the view's life.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates gallery_fragment only when the parent class returned no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.gallery_fragment, container, false);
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
        injectFragmentArguments_();
        mChatEngine = ChatEngine_.getInstance_(getActivity());
        mConversationManager = ConversationsManager_.getInstance_(getActivity());
        // Called last, so afterInject sees the arguments and both managers already set.
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base class has found its views. The notifier then calls onViewChanged,
        // which binds the buttons.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view_delete = hasViews.internalFindViewById(R.id.delete);
        View view_share = hasViews.internalFindViewById(R.id.share);
        // Each button is optional, and a missing one is simply not bound.
        if (view_delete!= null) {
            view_delete.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GalleryFragment_.this.delete();
                }

            });
        }
        if (view_share!= null) {
            view_share.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GalleryFragment_.this.share();
                }

            });
        }
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey("mConversation")) {
                mConversation = ((Conversation) args.getSerializable("mConversation"));
            }
            if (args.containsKey("mMessageId")) {
                mMessageId = args.getLong("mMessageId");
            }
        }
    }

    @Override
    protected void onBack() {
        // Queued onto the UI thread with no delay, because the background loadGalleryInfo can call
        // it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GalleryFragment_.super.onBack();
            }

        }
        , 0L);
    }

    @Override
    protected void populate() {
        // Queued onto the UI thread because it touches views, while loadGalleryInfo calls it from
        // a background thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GalleryFragment_.super.populate();
            }

        }
        , 0L);
    }

    @Override
    protected void loadGalleryInfo() {
        // Runs the database query off the UI thread. Any Throwable is handed to the default
        // uncaught handler instead of being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GalleryFragment_.super.loadGalleryInfo();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, GalleryFragment>
    {


        public GalleryFragment build() {
            GalleryFragment_ fragment_ = new GalleryFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * The "mConversation" and "mMessageId" keys must match those read in
         * injectFragmentArguments_.
         */
        public FragmentBuilder_ mConversation(Conversation mConversation) {
            args.putSerializable("mConversation", mConversation);
            return this;
        }

        public FragmentBuilder_ mMessageId(long mMessageId) {
            args.putLong("mMessageId", mMessageId);
            return this;
        }

    }

}
