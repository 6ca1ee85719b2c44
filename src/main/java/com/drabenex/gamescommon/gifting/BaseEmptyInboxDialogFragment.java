/*
 * Shows a dialog whose grid holds profile pictures of RANDOM_USERS random friends, loaded
 * asynchronously through FacebookManager. onCreateView inflates the layout hidden and starts the
 * load. The callback stores the friends in mRandomFriends, then posts to the grid to attach an
 * ImageAdapter and reveal the view. An error reveals the view with no adapter. The close button
 * dismisses, and onStop reports onDialogEnded(false), so setDialogEndedListener must be called
 * before the dialog stops.
 */
package com.drabenex.gamescommon.gifting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.drabenex.R;
import com.drabenex.gamescommon.dashboard.UserIconPopulator;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.social.GiftingManager;
import com.drabenex.gamescommon.user.UserUtils;
import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.social.facebook.FacebookManager;
import com.drabenex.tools.social.facebook.graph.FacebookUser;
import com.drabenex.tools.social.facebook.FacebookManager.IFacebookUsersListener;
import com.drabenex.tools.widget.CustomLinearButton;
import com.drabenex.tools.widget.dialog.BaseDialogFragment;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

@EFragment
public class BaseEmptyInboxDialogFragment extends BaseDialogFragment {

	/**
	 * Number of random friends requested from FacebookManager in loadRamdomFriends.
	 */
	public static final int RANDOM_USERS = 10;
	@Bean protected FacebookManager mFacebookManager;
	@Bean protected CredentialsManager mCredentialsManager;
	@Bean protected GiftingManager mGiftingManager;
	@Bean protected AnalyticsLogger mAnalyticsLogger;

	private CustomLinearButton mCloseDialogButton;
	protected View mAcceptButton;

	private IDialogEndedListener mDialogListener;
	private GridView friendsGridView;

	/**
	 * Written by the load callback and read directly by ImageAdapter, whose getCount is this
	 * array's length.
	 */
	private FacebookUser [] mRandomFriends;

	private OnClickListener mCloseDialogListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	public static BaseEmptyInboxDialogFragment getNewFragment() {
		BaseEmptyInboxDialogFragment fragment = new BaseEmptyInboxDialogFragment_();
		return fragment;
	}

    /** The system calls this to get the DialogFragment's layout, regardless
	of whether it's being displayed as a dialog or an embedded fragment. */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.empty_inbox_dialog_fragment, container, false);

		// The view stays hidden until onComplete or onError makes it visible.
		view.setVisibility(View.INVISIBLE);

		friendsGridView = (GridView) view.findViewById(R.id.friends_grid_view);

		mCloseDialogButton = (CustomLinearButton) view.findViewById(R.id.empty_inbox_dialog_close_button);
		mAcceptButton = view.findViewById(R.id.empty_inbox_dialog_accept_button);

		// Reset to an empty array before the request starts, so the field is not null while the
		// load is pending.
		mRandomFriends = new FacebookUser[0];
		loadRamdomFriends(view);

		mCloseDialogButton.setOnClickListener(mCloseDialogListener);

		return view;
	}

    private void loadRamdomFriends(final View view) {
		mFacebookManager.loadRandomFriends(RANDOM_USERS, this, new IFacebookUsersListener() {
            @Override
            public void onComplete(FacebookUser[] fUsers) {
                mRandomFriends = fUsers;
                // Posting through the grid runs the adapter swap and visibility change on the UI
                // thread, whatever thread delivers the callback.
                friendsGridView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter is built only after mRandomFriends holds the result, because
                        // it reads that field rather than a copy.
                        friendsGridView.setAdapter(new ImageAdapter(getActivity()));
						view.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onError(String msg) {
                // No adapter is set on error, so the grid stays empty, but the dialog still
                // appears with its close and accept buttons.
                friendsGridView.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
	}

	public void setDialogEndedListener(IDialogEndedListener dialogListener) {
		this.mDialogListener = dialogListener;

	}

	@Override
	public void onStop() {
		super.onStop();
		// setDialogEndedListener must have been called before the dialog stops, since the listener
		// is used without a check; the flag passed is always false.
		mDialogListener.onDialogEnded(false);
	}

	/**
	 * Renders each entry of mRandomFriends as a square ImageView; getItem and getItemId return
	 * placeholders, so cells are addressed only by position.
	 */
	private class ImageAdapter extends BaseAdapter {

		private Context mContext;
		private UserIconPopulator mUserIconPopulator = new UserIconPopulator();

		public ImageAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return mRandomFriends.length;
		}


		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View cView, ViewGroup parentView) {

			// The dimension resource is converted to pixels and truncated by the cast, and the
			// same value sizes both the cell and the requested image.
			int facebookImageSideSize = (int) getResources().getDimension(R.dimen.empty_inbox_dialog_user_images_side_size);

			ImageView imageView;
			// A recycled view is reused as is; only new cells need the square layout params.
			if (cView == null) {
				imageView = new ImageView(mContext);
				imageView.setLayoutParams(new AbsListView.LayoutParams(facebookImageSideSize, facebookImageSideSize));
			} else {
				imageView = (ImageView) cView;
			}

			// Null entries are cleared and the cell is returned without loading an image.
			if (mRandomFriends[position] != null){
				String facebookId = mRandomFriends[position].getId();
				// The image size requested follows the cell size.
				String url = UserUtils.getFacebookImageUrl(facebookId, facebookImageSideSize);
				Picasso.with(mContext).load(url).noFade().into(imageView);
			} else {
				// Cancelling any pending load on a recycled view stops an earlier friend's image
				// from arriving in this cell after it has been cleared.
				Picasso.with(mContext).cancelRequest(imageView);
				imageView.setImageDrawable(null);
			}

			return imageView;
		}
	}
}
