/*
 * Player-search list adapter: each query runs a server search through the fetcher, and the results
 * replace the listed rows, ordered by createOrderedList with the signed-in user left out. It is
 * its own invite callback, so a tapped invite button sends an invite request in an async task and
 * then marks that row invited.
 */
package com.drabenex.apalabrados.views;

import android.widget.Filter;

import com.drabenex.apalabrados.Communication;
import com.drabenex.apalabrados.fetcher.ErrorHandler;
import com.drabenex.apalabrados.model.Player;
import com.drabenex.apalabrados.ui.FindPlayerActivity;

public class FindPlayersAdapter extends PlayersAdapter implements PlayersAdapter.InviteCallback {

	protected FindPlayerActivity activity;
	protected long userId;

	public FindPlayersAdapter(FindPlayerActivity activity) {
		this.activity = activity;
		setInviteCallback(this);
	}

	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults fr = new FilterResults();
				try {
					// Any failure, including a null constraint, leaves zero results and null
					// values, which createOrderedList turns into an empty list.
					fr.values = Communication.getFetcher().searchUsers(constraint.toString().trim());
					fr.count = ((Player[]) fr.values).length;
				} catch (Exception e) {
					fr.count = 0;
					fr.values = null;
					e.printStackTrace();
				}
				activity.onFilteringFinished();
				return fr;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				listed = createOrderedList((Player[]) results.values, userId);

				notifyDataSetChanged();
			}
		};
		return filter;
	}

	public void setUserId(long uid) {
		userId = uid;
	}

	@Override
	public void invite(long userToInvite) {
		// userId must be set through setUserId first; until then the field holds 0.
		new InviteUserTask().execute(userId, userToInvite);
	}

	private class InviteUserTask extends ErrorHandler.CommunicationAsyncTask<Long, Void, Long> {
		@Override
		protected Long run(Long... params) throws Exception {
			Communication.getFetcher().inviteUser(params[0], params[1]);
			// The invited id is returned so that onSuccess knows which row to mark.
			return params[1];
		}

		@Override
		protected void onSuccess(Long userToInvite) {
			setUserInvited(userToInvite);
		}
	}
}
