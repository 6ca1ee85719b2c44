/*
 * Shows a loading dialog with a message and a single button, both read from the fragment
 * arguments. The factory methods store the message, the button label and, optionally, an info
 * bundle in the arguments, and onCreateView reads them back to fill the layout. Pressing the
 * button passes the info bundle to the target fragment's onAccept, but only when the target
 * implements AcceptDialogFragment.IDialogOnAcceptListener. The dialog then dismisses unless
 * dismissOnButtonClick returns false.
 */
package com.drabenex.tools.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.drabenex.R;

public class LoadingCancelDialogFragment extends BaseDialogFragment {

    private static final String MESSAGE_KEY = "msg";
    private static final String CANCEL_KEY = "cancel";
    protected static final String INFO_KEY = "info_string";
    
    /**
     * Read when the button is clicked, not when the view is built, so changing it later still
     * takes effect.
     */
    protected boolean dismissOnButtonClick = true;

    /**
     * Android needs a public no-argument constructor to recreate the fragment, and the arguments
     * bundle carries the state across that.
     */
    public LoadingCancelDialogFragment() {
        super();
    }

    public static LoadingCancelDialogFragment newFragment(String message, String cancel, Bundle bundleInfo) {
        final LoadingCancelDialogFragment frag = new LoadingCancelDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(MESSAGE_KEY, message);
        bundle.putString(CANCEL_KEY, cancel);
        bundle.putBundle(INFO_KEY, bundleInfo);
        frag.setArguments(bundle);
        return frag;
    }
    
    /**
     * Without the info bundle, getBundle returns null at click time, so the listener receives
     * null.
     */
    public static LoadingCancelDialogFragment newFragment(String message, String cancel) {
        final LoadingCancelDialogFragment frag = new LoadingCancelDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(MESSAGE_KEY, message);
        bundle.putString(CANCEL_KEY, cancel);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.etermaxtools_loading_cancel_dialog, null);

        //Message
        TextView textView = (TextView) view.findViewById(R.id.loading_text_view);
        textView.setText(getArguments().getString(MESSAGE_KEY));

        Button btnCancel = (Button) view.findViewById(R.id.cancel_button);
        btnCancel.setText(getArguments().getString(CANCEL_KEY));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null or non-listener target fails the instanceof check, so no callback is made
                // but the dismiss step still runs.
                if(getTargetFragment() instanceof AcceptDialogFragment.IDialogOnAcceptListener){
                    AcceptDialogFragment.IDialogOnAcceptListener listener = (AcceptDialogFragment.IDialogOnAcceptListener) getTargetFragment();
                    listener.onAccept(getArguments().getBundle(INFO_KEY));
                }
                // Calls the method rather than the field so that a subclass can decide whether to
                // stay open.
                if(dismissOnButtonClick()){
                    dismiss();
                }
            }
        });

        return view;
    }

    public boolean dismissOnButtonClick() {
        return dismissOnButtonClick;
    }

    public void setDismissOnButtonClick(boolean dismissOnButtonClick) {
        this.dismissOnButtonClick = dismissOnButtonClick;
    }
}
