/*
 * Renders a colored header for a section of a game list, either for one of the fixed Section kinds
 * or for a tournament. The child views are protected fields that stay null until a subclass
 * assigns them. init then applies whichever of section or tournament the constructor received,
 * with section taking precedence. loadData and loadTournament can also be called directly to
 * reconfigure a header whose views are already bound.
 */
package com.drabenex.apalabrados.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabenex.apalabrados.lite.R;
import com.drabenex.apalabrados.model.Tournament;

public class HeaderSection extends LinearLayout {

	private Tournament tournament;
	private Section section = null;

	protected TextView header;

	protected View background;

	protected ImageView trashView;

	protected ImageView tournamentIcon;

	protected TextView roundTextView;

	/**
	 * Each section pairs a color resource id with a title string resource id; neither value is an
	 * actual color or text.
	 */
	public enum Section {
		YOUR_MOVE(R.color.orange_darker, com.drabenex.chatxmpp.R.string.your_move), SUGGESTED_OPPONENT(R.color.blue_facebook, com.drabenex.chatxmpp.R.string.suggested_opponent_plural), OTHER_GAME(com.drabenex.chatxmpp.R.color.gray_blue, com.drabenex.chatxmpp.R.string.other_games), AWAITING_APPROVAL(R.color.green, com.drabenex.chatxmpp.R.string.pending_approval), THEIR_MOVE(R.color.blue_electric_dark, com.drabenex.chatxmpp.R.string.their_move), FINISH_GAME(
				com.drabenex.gamescommon.R.color.red, com.drabenex.chatxmpp.R.string.finished_games);

		int color;
		int title;

		Section(int color, int title) {
			this.color = color;
			this.title = title;
		}

		public int getColor() {
			return color;
		}

		public int getTitle() {
			return title;
		}
	}

	public HeaderSection(Context context) {
		super(context);
	}

	public HeaderSection(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public HeaderSection(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HeaderSection(Context context, Tournament tournament) {
		super(context);
		this.tournament = tournament;
	}

	public HeaderSection(Context context, Section section) {
		super(context);
		this.section = section;
	}

	/**
	 * Must run only after all five view fields are assigned. If neither a section nor a tournament
	 * was given, it does nothing.
	 */
	protected void init() {
		if (section != null) {
			loadData(section);
		} else {
			if (tournament != null) {
				loadTournament(tournament);
			}
		}
	}

	/**
	 * Shows the tournament icon and round label and hides the trash icon. The round text is "- "
	 * followed by the round format string filled with the current round.
	 */
	public void loadTournament(Tournament tournament) {
		tournamentIcon.setVisibility(View.VISIBLE);
		trashView.setVisibility(View.GONE);
		header.setText(getResources().getString(R.string.tournament) + " " + tournament.getName());
		roundTextView.setVisibility(View.VISIBLE);
		roundTextView.setText("- " + String.format(getResources().getString(R.string.round), tournament.getCurrentRound()));
		// Resolves the color value through getColor, whereas loadData passes a resource id to
		// setBackgroundResource.
		background.setBackgroundColor(getResources().getColor(R.color.lime_dark));
	}

	/**
	 * If the views are not yet bound, the listener is silently dropped rather than stored for
	 * later.
	 */
	public void setOnTrashClickListener(OnClickListener onClickListener) {
		if (trashView != null) {
			trashView.setOnClickListener(onClickListener);
		}
	}

	public void loadData(Section section) {
		roundTextView.setVisibility(View.GONE);
		tournamentIcon.setVisibility(View.GONE);
		// The trash icon is hidden first and shown again only for FINISH_GAME, so reusing a header
		// for another section never leaves it visible.
		trashView.setVisibility(View.GONE);
		header.setText(section.getTitle());
		background.setBackgroundResource(section.getColor());
		if (section == Section.FINISH_GAME) {
			trashView.setVisibility(View.VISIBLE);
		}
	}

}
