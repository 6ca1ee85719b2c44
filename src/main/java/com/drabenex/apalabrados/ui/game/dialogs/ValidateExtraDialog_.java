/*
 * Subclass of ValidateExtraDialog that wires its views through the AndroidAnnotations API.
 * onCreate registers this fragment on its own notifier, and onViewCreated fires that notifier.
 * onViewChanged then looks up textview_dont_ask_again and calls init. Lookups go through
 * contentView_, which holds the inflated view from onCreateView until onDestroyView.
 * FragmentBuilder_ creates the instance and passes on its args.
 */
package com.drabenex.apalabrados.ui.game.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabenex.apalabrados.lite.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ValidateExtraDialog_
    extends ValidateExtraDialog
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The instance's notifier is made current only while init_ registers this fragment, and
        // the previous one is then restored. This way the listener lands on onViewChangedNotifier_
        // and not on another fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when contentView_ is null.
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
        // Drops the view references so the destroyed view is not held until a later onCreateView.
        textviewDontAskAgain = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass has handled the view. It triggers onViewChanged, which sets
        // textviewDontAskAgain before init uses it.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ValidateExtraDialog_.FragmentBuilder_ builder() {
        return new ValidateExtraDialog_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        textviewDontAskAgain = ((TextView) hasViews.internalFindViewById(R.id.textview_dont_ask_again));
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ValidateExtraDialog_.FragmentBuilder_, ValidateExtraDialog>
    {


        public ValidateExtraDialog build() {
            ValidateExtraDialog_ fragment_ = new ValidateExtraDialog_();
            // args are the arguments collected by FragmentBuilder; ValidateExtraDialog.newFragment
            // replaces them afterwards with its own setArguments call.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
