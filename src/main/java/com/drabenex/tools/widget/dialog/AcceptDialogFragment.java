package com.drabenex.tools.widget.dialog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabenex.tools.R;

/**
 * Dialog with an optional title, a message and one accept button. The accept click is reported,
 * with the info bundle of the arguments, to the first of this fragment, its target fragment, its
 * parent fragment or its activity that implements IDialogOnAcceptListener.
 */
public class AcceptDialogFragment extends BaseDialogFragment {

    protected static final String TITLE = "title";
    protected static final String MESSAGE = "msg";
    protected static final String ACCEPT = "accept_string";
    protected static final String INFO = "info_string";

    public interface IDialogOnAcceptListener {
        void onAccept(Bundle info);
    }

    public static AcceptDialogFragment newFragment(String message, String accept) {
        AcceptDialogFragment f = new AcceptDialogFragment();
        f.setArguments(getBundle(message, accept));
        return f;
    }

    public static AcceptDialogFragment newFragment(String title, String message, String accept, Bundle info) {
        AcceptDialogFragment f = new AcceptDialogFragment();
        f.setArguments(getBundle(title, message, accept, info));
        return f;
    }

    public static Bundle getBundle(String message, String accept) {
        return getBundle(null, message, accept, null);
    }

    public static Bundle getBundle(String title, String message, String accept, Bundle info) {
        Bundle b = new Bundle();
        b.putString(TITLE, title);
        b.putString(MESSAGE, message);
        b.putString(ACCEPT, accept);
        b.putBundle(INFO, info != null ? info : new Bundle());
        return b;
    }

    protected int getViewResource() {
        return R.layout.etermaxtools_accept_dialog;
    }

    private boolean mDismissOnButtonClick = true;

    /**
     * Whether a button click also closes the dialog; it does unless set otherwise.
     */
    protected boolean dismissOnButtonClick() {
        return mDismissOnButtonClick;
    }

    public void setDismissOnButtonClick(boolean dismissOnButtonClick) {
        mDismissOnButtonClick = dismissOnButtonClick;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getViewResource(), container, false);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();

        setTextOrHide(view, R.id.title_text_view, args.getString(TITLE));
        setTextOrHide(view, R.id.main_title_text_view, args.getString(MESSAGE));

        View accept = view.findViewById(R.id.accept_button);
        if (accept != null) {
            if (accept instanceof TextView && args.getString(ACCEPT) != null) {
                ((TextView) accept).setText(args.getString(ACCEPT));
            }
            accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IDialogOnAcceptListener listener = findListener(IDialogOnAcceptListener.class);
                    if (listener != null) {
                        listener.onAccept(getInfo());
                    }
                    if (dismissOnButtonClick()) {
                        dismiss();
                    }
                }
            });
        }
        return view;
    }

    protected static void setTextOrHide(View root, int id, String text) {
        View v = root.findViewById(id);
        if (v instanceof TextView) {
            if (text != null) {
                ((TextView) v).setText(text);
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The info bundle given when the dialog was built; never null.
     */
    protected Bundle getInfo() {
        Bundle info = getArguments() != null ? getArguments().getBundle(INFO) : null;
        return info != null ? info : new Bundle();
    }

    /**
     * A dialog that names itself as its target (the dashboards' dialogs do, so that their answers
     * reach themselves) keeps no target: findListener asks the dialog itself first, and the
     * support library refuses a fragment as its own target.
     */
    @Override
    public void setTargetFragment(Fragment fragment, int requestCode) {
        super.setTargetFragment(fragment == this ? null : fragment, requestCode);
    }

    /**
     * This fragment, the target fragment, the parent fragment or the activity, whichever first
     * implements the given listener type; null if none does.
     */
    protected <T> T findListener(Class<T> type) {
        if (type.isInstance(this)) {
            return type.cast(this);
        }
        Fragment target = getTargetFragment();
        if (type.isInstance(target)) {
            return type.cast(target);
        }
        Fragment parent = getParentFragment();
        if (type.isInstance(parent)) {
            return type.cast(parent);
        }
        if (type.isInstance(getActivity())) {
            return type.cast(getActivity());
        }
        return null;
    }
}
