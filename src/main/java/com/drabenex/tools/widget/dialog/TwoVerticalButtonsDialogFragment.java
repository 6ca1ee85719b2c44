/*
 * Builds a dialog whose two stacked buttons are read from the arguments bundle. The static
 * getBundle adds the two button texts under FIRST and SECOND on top of AcceptDialogFragment's
 * bundle. newFragment wraps that bundle with a null title. onCreateView lets the parent build the
 * view, then binds button_1 and button_2 to the numbers 1 and 2. A click passes that number to
 * onButtonClick, which subclasses override to handle more buttons, and then dismisses the dialog
 * if dismissOnButtonClick allows it.
 */
package com.drabenex.tools.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.tools.R;

/**
 * Dialog with an optional title, a message and two stacked buttons. Clicks are reported, with the
 * info bundle, to the first IDialogTwoVerticalButtonsListener found the way AcceptDialogFragment
 * finds its listener.
 */
public class TwoVerticalButtonsDialogFragment extends AcceptDialogFragment {

    protected static final String FIRST = "first_button_string";
    protected static final String SECOND = "second_button_string";

    public interface IDialogTwoVerticalButtonsListener {
        void onFirstButtonClick(Bundle info);

        void onSecondButtonClick(Bundle info);
    }

    public static TwoVerticalButtonsDialogFragment newFragment(String message, String first, String second, Bundle info) {
        TwoVerticalButtonsDialogFragment f = new TwoVerticalButtonsDialogFragment();
        f.setArguments(getBundle(null, message, first, second, info));
        return f;
    }

    public static Bundle getBundle(String title, String message, String first, String second, Bundle info) {
        Bundle b = AcceptDialogFragment.getBundle(title, message, null, info);
        b.putString(FIRST, first);
        b.putString(SECOND, second);
        return b;
    }

    @Override
    protected int getViewResource() {
        // Subclasses return a different layout here when they need more buttons, as the
        // three-button dialog does.
        return R.layout.etermaxtools_two_vertical_buttons_dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The buttons are bound only after the parent has built the view, because they are looked
        // up inside it.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        bindButton(view, R.id.button_1, FIRST, 1);
        bindButton(view, R.id.button_2, SECOND, 2);
        return view;
    }

    /**
     * Shows the button with its argument text, or hides it when there is none, and reports its
     * click as button number {@code which}.
     */
    protected void bindButton(View root, int id, String key, final int which) {
        View button = root.findViewById(id);
        // If the layout has no view with this id, the button is skipped: it gets no text and no
        // click listener, and nothing fails.
        if (button == null) {
            return;
        }
        // Having no arguments at all gives null text, the same result as a missing key.
        String text = getArguments() != null ? getArguments().getString(key) : null;
        setTextOrHide(root, id, text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported before the dialog may be dismissed.
                onButtonClick(which);
                if (dismissOnButtonClick()) {
                    dismiss();
                }
            }
        });
    }

    /**
     * The listener is looked up again on every click. If none is found, the click is dropped, and
     * any number other than 1 or 2 is ignored.
     */
    protected void onButtonClick(int which) {
        IDialogTwoVerticalButtonsListener listener = findListener(IDialogTwoVerticalButtonsListener.class);
        if (listener == null) {
            return;
        }
        if (which == 1) {
            listener.onFirstButtonClick(getInfo());
        } else if (which == 2) {
            listener.onSecondButtonClick(getInfo());
        }
    }
}
