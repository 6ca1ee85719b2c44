/*
 * Shows a user's picture in a dialog. The builder stores the user as a Serializable argument under
 * "mUser", and onCreate copies it back into mUser before the superclass onCreate runs. onCreate
 * swaps in this fragment's own notifier only while init_ registers the fragment as its listener.
 * onViewCreated later fires that notifier, and onViewChanged then calls initialize().
 * internalFindViewById searches only the view kept from onCreateView, which onDestroyView clears.
 */
package com.drabenex.gamescommon.profile.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.gamescommon.IUserPopulable;
import com.drabenex.gamescommon.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of BigPictureDialog that inflates the picture layout, reads the user argument and runs
 * initialize() once the views exist.
 */
public final class BigPictureDialog_
    extends BigPictureDialog
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier in before init_ makes the registration at init_ land on
        // onViewChangedNotifier_, and restoring it afterwards keeps the swap local to this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null before onCreateView and after onDestroyView, so lookups made without a view
        // find nothing instead of throwing.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes precedence; otherwise big_picture_dialog is inflated
        // without attaching it to container, because the fragment manager adds it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.big_picture_dialog, container, false);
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
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after the superclass has handled the view and while contentView_ is set, so
        // initialize() can find the dialog's views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * The key must match the one the builder writes. With no arguments or no "mUser" key, mUser
     * keeps its current value. The cast requires that the stored Serializable implements
     * IUserPopulable.
     */
    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey("mUser")) {
                mUser = ((IUserPopulable) args.getSerializable("mUser"));
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        initialize();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, BigPictureDialog>
    {

        @Override
        public BigPictureDialog build() {
            BigPictureDialog_ fragment_ = new BigPictureDialog_();
            // The arguments are attached before the fragment is returned, so onCreate can read
            // them through getArguments.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ mUser(IUserPopulable mUser) {
            args.putSerializable("mUser", mUser);
            return this;
        }

    }

}
