/*
 * Shows a loading dialog whose text comes from the "msg" argument that the factory stores, so the
 * message is available again whenever the view is created.
 */
package com.drabenex.tools.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabenex.tools.R;

public class LoadingDialogFragment extends BaseDialogFragment {

    public static LoadingDialogFragment newFragment(String msg) {
        LoadingDialogFragment dialog = new LoadingDialogFragment();

        Bundle args = new Bundle();
        args.putString("msg", msg);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means any layout params on the layout's root are not
        // applied.
        View root = inflater.inflate(R.layout.etermaxtools_loading_dialog, null);

        ((TextView) root.findViewById(R.id.loading_text_view)).setText(getArguments().getString("msg"));

        return root;
    }
}
