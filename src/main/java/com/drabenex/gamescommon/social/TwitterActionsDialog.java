/*
 * Dialog with one follow button. Tapping it opens the game's Twitter page, whose address comes
 * from a string resource, in whatever app handles the link, then closes the dialog.
 */
package com.drabenex.gamescommon.social;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.gamescommon.R;
import com.drabenex.tools.widget.dialog.BaseDialogFragment;

/**
 * The Twitter item of the menu: offers to follow the game on Twitter, which opens its Twitter page.
 */
public class TwitterActionsDialog extends BaseDialogFragment {

    public static TwitterActionsDialog newFragment() {
        return new TwitterActionsDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.twitter_actions, container, false);
        // Back and a touch outside both close it. getDialog() returns null when the fragment is
        // shown embedded rather than as a dialog, hence the check.
        setCancelable(true);
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
        }
        view.findViewById(R.id.btnTwitterFollow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A detached fragment can't start an activity, so the page is skipped there, but
                // the dialog is still dismissed.
                if (getActivity() != null) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.twitter_mobile_web))));
                    } catch (ActivityNotFoundException e) {
                        // No browser: nothing to open the page with.
                    }
                }
                // Dismisses whether or not the page opened.
                dismiss();
            }
        });
        return view;
    }
}
