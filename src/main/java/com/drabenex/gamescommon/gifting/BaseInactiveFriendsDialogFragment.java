/*
 * Abstract dialog that lists inactive users, given as a fragment argument, through an adapter the
 * subclass supplies, and sends a gift to the selected ones. Selections are kept in two lists, app
 * users and non-app users, which survive recreation through @InstanceState and which this class
 * only reads. Send merges their Facebook ids into one array for GiftingManager. Success reports
 * false and dismisses, while an error shows a toast and keeps the dialog open. Subclasses provide
 * the title, request message, gift type and adapter.
 */
package com.drabenex.gamescommon.gifting;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drabenex.R;
import com.drabenex.gamescommon.gifting.dto.GiftItemDTO;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.social.GiftingManager;
import com.drabenex.gamescommon.social.GiftingManager.IGiftingResult;
import com.drabenex.tools.widget.CustomLinearButton;
import com.drabenex.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;

@EFragment
public abstract class BaseInactiveFriendsDialogFragment extends DialogFragment {
	@InstanceState protected ArrayList<UserDTO> mCheckedAppUsers;
	@InstanceState protected ArrayList<UserDTO> mCheckedNonAppUsers;

	/**
	 * Passed unchanged to getAdapter; this class does not handle a null list.
	 */
	@FragmentArg	protected ArrayList<UserDTO> mInactiveUsers;
	@Bean protected GiftingManager mGiftingManager;

	protected IDialogEndedListener mDialogEndedListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Disable back and touch outside
		setCancelable(false);
		// Both selections start empty unless restored from saved state.
		if (mCheckedAppUsers == null)
			mCheckedAppUsers = new ArrayList<UserDTO>();
		if (mCheckedNonAppUsers == null)
			mCheckedNonAppUsers = new ArrayList<UserDTO>();
	}

	/** The system calls this to get the DialogFragment's layout, regardless
       of whether it's being displayed as a dialog or an embedded fragment. */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout to use as dialog or embedded fragment
		View view = inflater.inflate(R.layout.inactive_friends_dialog_fragment, container, false);
		// A transparent window background lets the layout draw its own frame instead of the
		// default dialog frame.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		((TextView) view.findViewById(R.id.inactive_friends_title)).setText(getTitle());

		// Fill the list with inactive users
		ListView inactiveUsersListView = (ListView) view.findViewById(R.id.inactive_friends_listview);
		BaseAdapter adapter = getAdapter(mInactiveUsers);
		inactiveUsersListView.setAdapter(adapter);

		// Close listener
		((CustomLinearButton) view.findViewById(R.id.inactive_friends_dialog_close_button)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is optional here; without one the dialog just dismisses.
				if (mDialogEndedListener != null)
					mDialogEndedListener.onDialogEnded(false);
				dismiss();
			}
		});
		((Button) view.findViewById(R.id.inactive_friends_dialog_send_button)).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// With nothing selected, the click does nothing and no request is sent.
				if (mCheckedAppUsers.size() > 0 || mCheckedNonAppUsers.size() > 0)
					fireSendTask();
			}

		});

		return view;
	}

	private void fireSendTask() {
		// For example, 2 app users and 3 non-app users give an array of 5: the app ids go at
		// indexes 0 and 1, and the non-app ids at indexes 2 to 4.
		String[] facebookIds = new String[mCheckedAppUsers.size() + mCheckedNonAppUsers.size()];
		int i;
		for (i = 0 ; i<mCheckedAppUsers.size() ; i++) {
			facebookIds[i] = mCheckedAppUsers.get(i).getFacebook_id();
		}
		for (i = 0 ; i<mCheckedNonAppUsers.size() ; i++) {
			facebookIds[i + mCheckedAppUsers.size()] = mCheckedNonAppUsers.get(i).getFacebook_id();
		}
		mGiftingManager.sendGiftToSelectedFriends(this, getFacebookRequestMessage(), facebookIds, getGiftType(), new IGiftingResult(){

			@Override
			public void onSuccess() {
				// The flag is false even after a successful send.
				if (mDialogEndedListener != null)
					mDialogEndedListener.onDialogEnded(false);
				dismiss();
			}

			@Override
			public void onError(Exception e) {
				// The dialog stays open with its selections kept, so the user can press send
				// again.
				Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_LONG).show();
				Logger.d("Facebook", e.getMessage());
			}

		});
	}

	public void setDialogEndedListener(IDialogEndedListener mDialogEndedListener) {
		this.mDialogEndedListener = mDialogEndedListener;
	}

	protected abstract BaseAdapter getAdapter(List<UserDTO> users);

	protected abstract GiftItemDTO.GiftType getGiftType();
	protected abstract String getTitle();
	protected abstract String getFacebookRequestMessage();
}
