/*
 * Shows a single-button notice dialog with the message from its arguments and closes when the
 * button is pressed. getFragment stores both strings with the parent's getBundle, and onCreateView
 * reads them back under "accept_string" and "msg".
 */
package com.drabenex.chat.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.drabenex.chatxmpp.R;
import com.drabenex.tools.widget.CustomFontTextView;
import com.drabenex.tools.widget.dialog.AcceptDialogFragment;

public class InformPopUpFragment extends AcceptDialogFragment {


    @Override
    protected int getViewResource() {
        return R.layout.inform_popup_fragment;
    }

    public static InformPopUpFragment getFragment(String aceptString, String msg) {
        InformPopUpFragment dialog = new InformPopUpFragment();
        Bundle bundle = getBundle(aceptString, msg);

        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without a parent, so layout parameters from the layout's root element are not
        // applied.
        View v = inflater.inflate(getViewResource(), null);

        Button accept = (Button) v.findViewById(R.id.accept_button);
        accept.setText(getArguments().getString("accept_string"));

        CustomFontTextView msg = (CustomFontTextView) v.findViewById(R.id.main_title_text_view);
        String notification = getArguments().getString("msg");

        // Hides the text view when no message was given, and does nothing if the layout lacks that
        // view.
        if (msg != null) {
            if (notification != null) {
                msg.setText(notification);
                msg.setVisibility(View.VISIBLE);
            } else msg.setVisibility(View.GONE);
        }

        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only dismisses the dialog. No accept listener is called from here.
                dismiss();
            }
        });
        return v;
    }

}
