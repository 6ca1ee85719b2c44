/*
 * Adds a cancel label and an optional cancelable flag to the accept dialog's argument bundle and
 * swaps in a layout that has a cancel button. It wires that button after the parent has inflated
 * the view and wired the accept button. The cancel listener interface extends the accept one, so a
 * single listener gets both callbacks, each with the same info bundle, and both buttons obey the
 * parent's dismissOnButtonClick switch.
 */
package com.drabenex.tools.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabenex.tools.R;

/**
 * Accept dialog with a second, cancel button. The cancel click is reported to the first
 * IDialogOnAcceptCancelListener found the way AcceptDialogFragment finds its listener.
 */
public class AcceptCancelDialogFragment extends AcceptDialogFragment {

    /**
     * Argument keys added on top of the parent's; CANCELABLE is present only when the boolean
     * newFragment overload set it.
     */
    protected static final String CANCEL = "cancel_string";
    protected static final String CANCELABLE = "cancelable";

    public interface IDialogOnAcceptCancelListener extends AcceptDialogFragment.IDialogOnAcceptListener {
        void onCancel(Bundle info);
    }

    public static AcceptCancelDialogFragment newFragment(String message, String accept, String cancel) {
        return newFragment(null, message, accept, cancel, (Bundle) null);
    }

    public static AcceptCancelDialogFragment newFragment(String message, String accept, String cancel, Bundle info) {
        return newFragment(null, message, accept, cancel, info);
    }

    /**
     * The other Bundle-taking overloads end here; a null info becomes an empty bundle in
     * AcceptDialogFragment.getBundle, so getInfo still has a bundle to hand the listener.
     */
    public static AcceptCancelDialogFragment newFragment(String title, String message, String accept, String cancel, Bundle info) {
        AcceptCancelDialogFragment f = new AcceptCancelDialogFragment();
        f.setArguments(getBundle(title, message, accept, cancel, info));
        return f;
    }

    /**
     * A dialog that is not cancelable closes only through its buttons.
     */
    public static AcceptCancelDialogFragment newFragment(String title, String message, String accept, String cancel, boolean cancelable) {
        AcceptCancelDialogFragment f = newFragment(title, message, accept, cancel, (Bundle) null);
        // The flag is stored in the arguments rather than applied at once, so onCreate applies it
        // again whenever the fragment is recreated from its arguments.
        f.getArguments().putBoolean(CANCELABLE, cancelable);
        return f;
    }

    public static Bundle getBundle(String message, String accept, String cancel) {
        return getBundle(null, message, accept, cancel, null);
    }

    public static Bundle getBundle(String message, String accept, String cancel, Bundle info) {
        return getBundle(null, message, accept, cancel, info);
    }

    public static Bundle getBundle(String title, String message, String accept, String cancel, Bundle info) {
        // Starts from the parent's bundle, so title, message, accept text and info stay under the
        // keys the parent reads.
        Bundle b = AcceptDialogFragment.getBundle(title, message, accept, info);
        b.putString(CANCEL, cancel);
        return b;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the key the dialog keeps the DialogFragment default of being cancelable.
        if (getArguments() != null && getArguments().containsKey(CANCELABLE)) {
            setCancelable(getArguments().getBoolean(CANCELABLE));
        }
    }

    @Override
    protected int getViewResource() {
        // super.onCreateView inflates whatever this returns, so the title, message and accept
        // button are also set up from this layout.
        return R.layout.etermaxtools_accept_cancel_dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View cancel = view.findViewById(R.id.cancel_button);
        // A layout without a cancel_button view gets no cancel handling.
        if (cancel != null) {
            String cancelText = getArguments() != null ? getArguments().getString(CANCEL) : null;
            // Without a cancel text the button keeps the label given in the layout.
            if (cancel instanceof TextView && cancelText != null) {
                ((TextView) cancel).setText(cancelText);
            }
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looked up at click time in findListener's order, so a candidate that
                    // implements only the accept interface is passed over here.
                    IDialogOnAcceptCancelListener listener = findListener(IDialogOnAcceptCancelListener.class);
                    if (listener != null) {
                        listener.onCancel(getInfo());
                    }
                    if (dismissOnButtonClick()) {
                        dismiss();
                    }
                }
            });
        }
        return view;
    }
}
