/*
 * Shows a player's best game score, top round score and longest word, each with an optional flag
 * image. A subclass fills the view fields before init runs. init sets both score titles to the
 * upper-cased player score string and hides all three flags. Each flag becomes visible only when
 * its setter supplies an image.
 */
package com.drabenex.apalabrados.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenex.chatxmpp.R;
import com.drabenex.tools.widget.CustomFontTextView;

import java.util.Locale;

public class ProfileAchievementsView extends RelativeLayout {

	protected CustomFontTextView scoreBestGame;

	protected CustomFontTextView scoreTopRound;

	protected CustomFontTextView longestWord;

	protected ImageView flagBestGame;

	protected ImageView flagTopRound;

	protected ImageView flagLongestWord;

	protected TextView firstScoreTitle;

	protected TextView secondScoreTitle;

	public ProfileAchievementsView(Context context) {
		super(context);
	}

	public ProfileAchievementsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProfileAchievementsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected void init() {

		// Upper-casing uses US locale rules, so the titles do not depend on the device language.
		firstScoreTitle.setText(getResources().getString(R.string.player_score).toUpperCase(Locale.US));
		secondScoreTitle.setText(getResources().getString(R.string.player_score).toUpperCase(Locale.US));

		flagBestGame.setVisibility(View.INVISIBLE);
		flagTopRound.setVisibility(View.INVISIBLE);
		flagLongestWord.setVisibility(View.INVISIBLE);
	}

	public void setScoreBestGame(String score) {
		scoreBestGame.setText(score);
	}

	public void setScoreTopRound(String score) {
		scoreTopRound.setText(score);
	}

	public void setLongestWord(String word) {
		longestWord.setText(word);
	}

	/**
	 * Once shown, a flag stays visible; only init hides the flags.
	 */
	public void setFlagBestGame(int resource) {
		flagBestGame.setImageResource(resource);
		flagBestGame.setVisibility(View.VISIBLE);
	}

	public void setFlagTopRound(int resource) {
		flagTopRound.setImageResource(resource);
		flagTopRound.setVisibility(View.VISIBLE);
	}

	public void setFlagLongestWord(int resource) {
		flagLongestWord.setImageResource(resource);
		flagLongestWord.setVisibility(View.VISIBLE);
	}
}
