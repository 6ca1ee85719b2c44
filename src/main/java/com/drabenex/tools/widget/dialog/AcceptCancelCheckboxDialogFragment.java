/*
 * Adds a labelled checkbox to the accept/cancel dialog and, on accept, writes whether the checkbox
 * was visible and, if so, whether it was checked into the caller's info bundle. The static
 * factories store the checkbox label in the arguments beside the parent's title, message, accept
 * and info entries. onCreateView reads that label back and wires the accept button. The resulting
 * bundle goes to the target fragment if it implements the accept listener, otherwise to the host
 * activity if that does, and then the dialog may dismiss.
 */
package com.drabenex.tools.widget.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.drabenex.tools.R;

public class AcceptCancelCheckboxDialogFragment extends AcceptCancelDialogFragment {

	CheckBox mCheckbox;

	Button mAcceptButton;

	@Override
	protected int getViewResource() {
		return R.layout.etermaxtools_checkbox_accept_cancel_dialog;
	}

	public static AcceptCancelCheckboxDialogFragment newFragment(String title, String message, String accept, String checkbox, Bundle info) {
		AcceptCancelCheckboxDialogFragment f = new AcceptCancelCheckboxDialogFragment();
		// This resolves to the five-argument getBundle below, which adds the checkbox label to the
		// parent's argument bundle.
		f.setArguments(getBundle(title, message, accept, checkbox, info));
		return f;
	}

	public static AcceptCancelCheckboxDialogFragment newFragment(String title, String message, String accept, String checkbox) {
		return newFragment(title, message, accept, checkbox, new Bundle());
	}

	public static Bundle getBundle(String title, String message, String accept, String checkbox, Bundle info) {
		// The parent four-argument overload builds the base arguments, and the checkbox label gets
		// its own key so onCreateView can read it back.
		Bundle ret = getBundle(title, message, accept, info);
		ret.putString("checkbox_key_string", checkbox);
		return ret;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// The layout must contain both ids; a missing checkbox would make findViewById return null
		// and setText throw.
		this.mCheckbox = (CheckBox)view.findViewById(R.id.checkbox);
		this.mCheckbox.setText(getArguments().getString("checkbox_key_string"));

		this.mAcceptButton = (Button)view.findViewById(R.id.accept_button);
		this.mAcceptButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Bundle.getBundle returns the stored object, so the flags are written into the
				// info bundle held in the arguments themselves.
				Bundle b = getArguments().getBundle("info_string");
				if (b == null) {
					b = new Bundle();
				}
				b.putBoolean("checkbox_visibility_string", mCheckbox.getVisibility() == View.VISIBLE);
				// A hidden checkbox writes no value key, so isChecked on that bundle falls back to
				// false.
				if(mCheckbox.getVisibility() == View.VISIBLE) {
					b.putBoolean("checkbox_value_string", mCheckbox.isChecked());
				}

				// The target fragment wins over the activity; if neither implements the listener,
				// nobody is notified, but dismissal below still runs.
				if (getTargetFragment() instanceof AcceptDialogFragment.IDialogOnAcceptListener) {
					((AcceptDialogFragment.IDialogOnAcceptListener)getTargetFragment()).onAccept(b);
				} else {
					FragmentActivity activity = getActivity();
					if (activity != null && activity instanceof AcceptDialogFragment.IDialogOnAcceptListener) {
						((AcceptDialogFragment.IDialogOnAcceptListener)activity).onAccept(b);
					}
				}

				if (dismissOnButtonClick()) {
					dismiss();
				}
			}
		});

		return view;
	}

	/**
	 * A null bundle or a missing key both yield false.
	 */
	public static boolean isChecked(Bundle bundle) {
		return bundle != null && bundle.getBoolean("checkbox_value_string",false);
	}

}
