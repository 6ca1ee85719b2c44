/*
 * List adapter showing players as rows, with app users first and one section header before the
 * players who are not app users. original holds the full ordered list and listed the rows on
 * screen; getFilter rebuilds listed from original, and every position-based method reads listed.
 * Invite buttons on non-app rows reach the InviteCallback, and setUserInvited later switches that
 * row to its invited button.
 */
package com.drabenex.apalabrados.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabenex.apalabrados.Media;
import com.drabenex.apalabrados.Navigation;
import com.drabenex.apalabrados.R;
import com.drabenex.apalabrados.model.Game;
import com.drabenex.apalabrados.model.Player;
import com.drabenex.apalabrados.model.Tile;

import java.util.ArrayList;
import java.util.List;

public class PlayersAdapter extends BaseAdapter implements Filterable {
	
	/**
	 * Two view types let the list hand getView a recycled row of the same kind, so a header row is
	 * never reused for a player or the reverse.
	 */
	private int ITEM_TYPE_SECTION = 0;
	private int ITEM_TYPE_USER = 1;
	private int ITEM_TYPE_COUNT = 2;
	/**
	 * Item id reported for section headers, which have no player.
	 */
	private long SECTION_ID = -1;
	
	protected List<SectionPlayer> original;
	protected List<SectionPlayer> listed;
	private boolean hasProfile = true;

	private InviteCallback inviteCallback = null;

	/**
	 * Shared by every invite button; the row position comes from the button's tag, set in getView,
	 * and section rows or already-invited players are ignored.
	 */
	private View.OnClickListener inviteListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (inviteCallback != null) {
				int position = (Integer) v.getTag();
				SectionPlayer sectionPlayer = listed.get(position);
				if (!sectionPlayer.isSection() && !sectionPlayer.isInvited()) {
					inviteCallback.invite(sectionPlayer.getPlayer().getUserId());
				}
			}
		}
	};

	public PlayersAdapter(boolean hasProfile) {
		this.hasProfile = hasProfile;
		original = new ArrayList<SectionPlayer>();
		listed = new ArrayList<SectionPlayer>();
	}
	
	public PlayersAdapter(Player[] players, boolean hasProfile, InviteCallback inviteCallback) {
		this.hasProfile = hasProfile;
		// listed starts as a copy of original holding the same SectionPlayer objects, so flagging
		// one as invited shows in both lists.
		original = createOrderedList(players);
		listed = new ArrayList<SectionPlayer>(original);
		this.inviteCallback = inviteCallback;
	}
	
	public PlayersAdapter() {
		this(true);
	}
	
	public PlayersAdapter(Player[] players) {
		this(players, true);
	}
	
	public PlayersAdapter(Player[] players, boolean hasProfile) {
		this(players, hasProfile, null);
	}
	
	public void setInviteCallback(InviteCallback inviteCallback) {
		this.inviteCallback = inviteCallback;
	}
	
	public int getCount() {
		return listed.size();
	}

	public Object getItem(int position) {
		return listed.get(position);
	}

	public long getItemId(int position) {
		return listed.get(position).isSection() ? SECTION_ID : listed.get(position).getPlayer().getUserId();
	}
	
	public int getItemViewType(int position) {
		return listed.get(position).isSection ? ITEM_TYPE_SECTION : ITEM_TYPE_USER;
	}
	
	public int getViewTypeCount() {
		return ITEM_TYPE_COUNT;
	}
	
	public boolean areAllItemsEnabled() {
		return false;
	}
	
	public boolean isEnabled(int position) {
		return !listed.get(position).isSection();
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		SectionPlayer sectionPlayer = (SectionPlayer)listed.get(position);
		ViewGroup item;
		
		if (sectionPlayer.isSection()) {
			if (convertView == null) {
				item = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.user_list_section, parent, false);
			} else {
				item = (ViewGroup) convertView;
			}
		} else {
			Player player = (Player) sectionPlayer.getPlayer();
			
			if (convertView == null) {
				item = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.user_list_item, parent, false);
			} else {
				item = (ViewGroup) convertView;
			}
	
			View.OnClickListener profileClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (hasProfile) {
						// Reads the id at click time through the captured position; only ids above
						// zero open the profile, passed as opponentId.
						long playerId = getItemId(position);

						if (playerId > 0) {
							Bundle extras = new Bundle();
							extras.putLong("opponentId", playerId);
							Navigation.toProfile(extras);
						}
					}
				}
			};


			TileView tileView = (TileView) item.findViewById(R.id.tile);
			tileView.setOnClickListener(profileClickListener);

			TextView txtUsername = (TextView) item.findViewById(R.id.username);
			TextView txtUsername2 = (TextView) item.findViewById(R.id.username2);
			Button btnInvite = (Button) item.findViewById(R.id.btn_invite);
			Button btnInvited = (Button) item.findViewById(R.id.btn_invited);
	
	
			// Capitalize first letter
			String username = player.getFacebookName();
			String username2 = "";
	
			// The main name is the Facebook name when present, with the capitalised username as a
			// second line; otherwise the capitalised username alone, so an empty Facebook name and
			// username juan give Juan and an empty second line.
			if (username == null || username.equals("")) {
				username = player.getUsername();
				if (username != null && !username.equals("")) {
					username = username.substring(0, 1).toUpperCase() + username.substring(1);
				}
			} else {
				username2 = player.getUsername();
				if (username2 != null && !username2.equals("")) {
					username2 = username2.substring(0, 1).toUpperCase() + username2.substring(1);
				}
			}
	
	
			// A blank space keeps charAt(0) below from failing when neither name exists.
			if (username == null || username.equals(""))
				username = " ";
	
			// The tile shows the first character of the displayed name, with its points looked up
			// in Game.getLetterDistribution(-1).
			Tile tile = new Tile(""+username.charAt(0));
			tile.setPoints((Integer) Game.getLetterDistribution(-1).get(tile.getLetter()));
			tile.setMoveable(true);
			tileView.setTile(tile);
	
	
			ImageView userImage = (ImageView) item.findViewById(R.id.user_picture);
			String userId = player.getFacebookId();
			if (userId != null && !userId.equals("") && player.allowDisplayPicture()) {
				// A recycled row may have hidden the picture
				userImage.setVisibility(View.VISIBLE);
				Media.getImageDownloader().download("http://graph.facebook.com/" + userId + "/picture?type=normal", userImage);
				userImage.setOnClickListener(profileClickListener);
			} else {
				// Cancelling stops an earlier download for a recycled row from filling a picture
				// that should stay hidden.
				Media.getImageDownloader().cancelDownload(userImage);
				userImage.setVisibility(View.GONE);
			}
	
			txtUsername.setText(username);
			txtUsername2.setText(username2);
            // Only players who are not app users get an invite control; the invited flag picks
            // which of the two buttons is visible.
            if (!player.isAppUser()) {
				if (sectionPlayer.isInvited()) {
					btnInvited.setVisibility(View.VISIBLE);
					btnInvite.setVisibility(View.GONE);
				} else {
					btnInvite.setVisibility(View.VISIBLE);
					btnInvited.setVisibility(View.GONE);

					// The tag is set again on each bind because recycled buttons keep the position
					// of their previous row.
					btnInvite.setTag(position);
					btnInvite.setOnClickListener(inviteListener);
				}
			} else {
				btnInvited.setVisibility(View.GONE);
				btnInvite.setVisibility(View.GONE);
			}
		}
		
		return item;
	}

	public Filter getFilter() {
		Filter filter = new Filter() {
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				listed = (List<SectionPlayer>) results.values;
				// An empty result invalidates the data set rather than just signalling a change.
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				ArrayList<SectionPlayer> filtered = new ArrayList<SectionPlayer>();
				for (SectionPlayer player : original) {
					// Case-sensitive substring match on the username over the whole original list;
					// headers are always kept. For example, constraint an matches juan but not
					// Ana.
					if (player.isSection() || (player.getPlayer().getUsername().indexOf(constraint.toString()) >= 0)) {
						filtered.add(player);
					}
				}
				// Drop a trailing section header with no players below it
				if (!filtered.isEmpty() && filtered.get(filtered.size() - 1).isSection()) {
					filtered.remove(filtered.size() - 1);
				}
				results.values = filtered;
				results.count = filtered.size();
				return results;
			}
		};
		return filter;
	}
	
	List<SectionPlayer> createOrderedList(Player[] players) {
		return createOrderedList(players, -1);
	}

	/**
	 * App users keep their input order, then one header and the non-app users follow; the player
	 * whose id equals userId is dropped. For example, A (app), B (not app), C (app) gives A, C,
	 * header, B, and null input gives an empty list with no header.
	 */
	List<SectionPlayer> createOrderedList(Player[] players, long userId) {
		List<SectionPlayer> users = new ArrayList<SectionPlayer>();
		List<SectionPlayer> nonAppUsers = new ArrayList<SectionPlayer>();
		
		if (players != null) {
			for (Player player : players) {
				if (player.getUserId() != userId) {
					if (player.isAppUser()) {
						users.add(new SectionPlayer(player));
					} else {
						nonAppUsers.add(new SectionPlayer(player));
					}
				}
			}
			
			if (nonAppUsers.size() > 0) {
				users.add(new SectionPlayer(true));
				users.addAll(nonAppUsers);
			}
		}
		return users;
	}

	/**
	 * Marks only the first matching player in each list; both are searched because a filter may
	 * have replaced listed with a separate list, then the view refreshes.
	 */
	public void setUserInvited(long userId) {
		for (SectionPlayer sectionPlayer : original) {
			if (sectionPlayer.getPlayer() != null &&  sectionPlayer.getPlayer().getUserId() == userId) {
				sectionPlayer.setInvited(true);
				break;
			}
		}

		for (SectionPlayer sectionPlayer : listed) {
			if (sectionPlayer.getPlayer() != null &&  sectionPlayer.getPlayer().getUserId() == userId) {
				sectionPlayer.setInvited(true);
				break;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * One row: either a section header with no player, or a player with a flag for whether an
	 * invite has been sent.
	 */
	public class SectionPlayer {
		
		private Player player = null;
		private boolean isSection = false;
		private boolean invited = false;
		
		SectionPlayer(Player player) {
			this.player = player;
		}
		
		SectionPlayer(boolean isSection) {
			this.isSection = true;
		}
		
		public Player getPlayer() {
			return player;
		}
		
		public void setPlayer(Player player) {
			this.player = player;
		}
		
		void setSection(boolean isSection) {
			this.isSection = isSection;
		}
		
		boolean isSection() {
			return isSection;
		}

		void setInvited(boolean invited) {
			this.invited = invited;
		}

		boolean isInvited() {
			return this.invited;
		}
	}

	public interface InviteCallback {
		void invite(long userId);
	}
}
