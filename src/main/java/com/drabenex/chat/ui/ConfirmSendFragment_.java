/*
 * Instances come from FragmentBuilder_, which writes the three values into the arguments, and
 * injectFragmentArguments_ reads them back under the same keys. During onCreate this fragment's
 * notifier is made current, and the previous one is restored afterwards. The view from
 * onCreateView is kept until onDestroyView, so id lookups search only that view and give null
 * outside that span.
 */
package com.drabenex.chat.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.chat.ChatEngine_;
import com.drabenex.chat.analytics.event.MessageSource;
import com.drabenex.chat.data.provider.ConversationsManager_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Reads the file path, the video flag and the message source from the arguments and looks up the
 * managers before ConfirmSendFragment.onCreate runs.
 */
public final class ConfirmSendFragment_
    extends ConfirmSendFragment
    implements HasViews
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the base onCreate, so the arguments and both managers are set when
        // ConfirmSendFragment.onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null while no view exists, before onCreateView or after onDestroyView, instead of
        // searching a detached hierarchy.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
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
        injectFragmentArguments_();
        mChatEngine = ChatEngine_.getInstance_(getActivity());
        mConversationsManager = ConversationsManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sent after the base onViewCreated, once contentView_ holds the view, so the notifier's
        // listeners can find views by id.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ConfirmSendFragment_ .FragmentBuilder_ builder() {
        return new ConfirmSendFragment_ .FragmentBuilder_();
    }

    /**
     * An absent key leaves its field with its earlier value. messageSource is cast from a
     * Serializable, so a value of another type fails with a ClassCastException.
     */
    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey("mFilePath")) {
                mFilePath = args.getString("mFilePath");
            }
            if (args.containsKey("isVideo")) {
                isVideo = args.getBoolean("isVideo");
            }
            if (args.containsKey("messageSource")) {
                messageSource = ((MessageSource) args.getSerializable("messageSource"));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ConfirmSendFragment_ .FragmentBuilder_, ConfirmSendFragment>
    {

        @Override
        public ConfirmSendFragment build() {
            // Returns the subclass so the argument reading runs, while callers see it as
            // ConfirmSendFragment.
            ConfirmSendFragment_ fragment_ = new ConfirmSendFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ConfirmSendFragment_ .FragmentBuilder_ mFilePath(String mFilePath) {
            args.putString("mFilePath", mFilePath);
            return this;
        }

        public ConfirmSendFragment_ .FragmentBuilder_ isVideo(boolean isVideo) {
            // Stored as a plain boolean, matching the getBoolean read.
            args.putBoolean("isVideo", isVideo);
            return this;
        }

        public ConfirmSendFragment_ .FragmentBuilder_ messageSource(MessageSource messageSource) {
            args.putSerializable("messageSource", messageSource);
            return this;
        }
    }
}
