package com.drabenex.tools.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.tools.R;

/**
 * Dialog with an optional title, a message and three stacked buttons; a button without text is
 * hidden. The bundle may name the layout to inflate. Clicks are reported, with the info bundle, to
 * the first IDialogThreeVerticalButtonsListener found the way AcceptDialogFragment finds its
 * listener.
 */
public class ThreeVerticalButtonsDialogFragment extends TwoVerticalButtonsDialogFragment {

    protected static final String THIRD = "third_button_string";
    protected static final String LAYOUT = "layout_resource";

    public interface IDialogThreeVerticalButtonsListener {
        void onFirstButtonClick(Bundle info);

        void onSecondButtonClick(Bundle info);

        void onThirdButtonClick(Bundle info);
    }

    public static Bundle getBundle(String title, String message, String first, String second, String third, Bundle info) {
        return getBundle(title, message, first, second, third, 0, info);
    }

    /**
     * A layout of 0 keeps the default layout.
     */
    public static Bundle getBundle(String title, String message, String first, String second, String third, int layoutResource, Bundle info) {
        Bundle b = TwoVerticalButtonsDialogFragment.getBundle(title, message, first, second, info);
        b.putString(THIRD, third);
        b.putInt(LAYOUT, layoutResource);
        return b;
    }

    @Override
    protected int getViewResource() {
        int layout = getArguments() != null ? getArguments().getInt(LAYOUT, 0) : 0;
        return layout != 0 ? layout : R.layout.etermaxtools_three_vertical_buttons_dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        bindButton(view, R.id.button_3, THIRD, 3);
        return view;
    }

    @Override
    protected void onButtonClick(int which) {
        IDialogThreeVerticalButtonsListener listener = findListener(IDialogThreeVerticalButtonsListener.class);
        if (listener == null) {
            return;
        }
        if (which == 1) {
            listener.onFirstButtonClick(getInfo());
        } else if (which == 2) {
            listener.onSecondButtonClick(getInfo());
        } else if (which == 3) {
            listener.onThirdButtonClick(getInfo());
        }
    }
}
