/*
 * Shows a tournament header bar with the title, then either a countdown status or an elimination
 * notice with a close button, plus a sponsor image with a flipping header. Whether the bar shows
 * depends on whether the tournament's id is in a JSON array of dismissed ids stored under the
 * TOURNAMENTS preference. Closing the bar adds the id to that array, so later setTournament calls
 * for the same tournament keep the bar hidden. Child views are looked up by id on every call, so
 * the layout must already be inflated.
 */
package com.drabenex.apalabrados.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabenex.apalabrados.TimeUtils;
import com.drabenex.apalabrados.lite.R;
import com.drabenex.apalabrados.model.Tournament;
import com.drabenex.gamescommon.DrabenexGamesPreferences;
import com.drabenex.gamescommon.DrabenexGamesPreferences_;
import com.drabenex.tools.utils.ServerUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class TournamentBarView extends LinearLayout {

	/**
	 * Fetched once in the constructor; read by isVisible and written by closeBar to keep the list
	 * of dismissed tournament ids.
	 */
	DrabenexGamesPreferences mPreferences;
	
	/**
	 * Last tournament passed to setTournament; isVisible and closeBar both read it.
	 */
	Tournament tournament;
	
    public TournamentBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    	mPreferences = DrabenexGamesPreferences_.getInstance_(context);
    }

    public void setTournament(Tournament tournament)
    {
        this.tournament = tournament;
    	
        // Visibility is set before the null check, so a null tournament hides the bar (isVisible
        // returns false for null) and then returns without touching child views.
        if (!isVisible()) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    	
    	if (tournament == null) {
    		return;
    	}

        TextView t1 = (TextView) findViewById( R.id.tournament_text );
        t1.setText( this.getContext().getString( R.string.tournament ).toUpperCase() );

        // An eliminated tournament swaps the status line for the lose title, legend and button;
        // the button dismisses this tournament for good through closeBar.
        if (tournament.isEliminated()) {
        	findViewById(R.id.lose_title).setVisibility(View.VISIBLE);
        	findViewById(R.id.lose_legend).setVisibility(View.VISIBLE);
        	findViewById(R.id.lose_btn).setVisibility(View.VISIBLE);
        	findViewById(R.id.tournament_status).setVisibility(View.GONE);
        	findViewById(R.id.lose_btn).setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				closeBar();
    			}
    		});
        } else {
        	findViewById(R.id.lose_title).setVisibility(View.GONE);
        	findViewById(R.id.lose_legend).setVisibility(View.GONE);
        	findViewById(R.id.lose_btn).setVisibility(View.GONE);
        	findViewById(R.id.tournament_status).setVisibility(View.VISIBLE);

        	String timeLeft;
        	// Time left runs from the server's current time to the next round start. If any input
        	// is null, the NullPointerException is caught, each input is logged, and the
        	// not_long_left string is used instead.
        	try {
        	    timeLeft = TimeUtils.toElapsedTime(getResources(), ServerUtils.getServerTimeNow(getContext()).getTime(), tournament.getNextRound().getTime());
        	} catch (NullPointerException npe) {
        	    Log.d("TournamentBarView", "Exception: " + npe.getMessage());
        	    Log.d("TournamentBarView", "Resources: " + getResources());
        	    Log.d("TournamentBarView", "NextRoundTime: "+tournament.getNextRound());
        	    Log.d("TournamentBarView", "ServerTime: "+ServerUtils.getServerTimeNow(getContext()));
        	    timeLeft = getResources().getString(R.string.not_long_left);
        	}

        	// Chooses the status text: round 0 means the tournament has not started; otherwise no
        	// pending games means waiting for the next round, else the round is still being
        	// played. Example: round 2 with 0 games pending gives time_to_start_next_round.
        	if (tournament.getCurrentRound() == 0) {
        		setStatus(R.string.time_to_start_the_tournament, timeLeft);
        	} else if (tournament.getGamesPending() == 0) {
        		setStatus(R.string.time_to_start_next_round, timeLeft);
        	} else {
        		setStatus(R.string.time_to_finish_round, timeLeft);
        	}
        }
    }

    public void setSponsorImage( final Bitmap bitmap )
    {
    	// A null bitmap leaves the current image in place and does not start the header flipper.
    	if (bitmap == null) {
    		return;
    	};
        ((ImageView) findViewById(R.id.tournament_sponsor)).setImageBitmap(bitmap);
        // The flipper is started from a runnable posted to this view that runs after 20 ms, not
        // straight away.
        postDelayed( new Runnable(){
            public void run()
            {
                ((AdGameStatusView) findViewById( R.id.tournament_header_flipper )).startFlipping();
            }},
            20
        );
    }

    	public void setSponsorClickListener(  OnClickListener listener  )
    	{
    		findViewById(R.id.tournament_sponsor_parent).setOnClickListener(listener);
    	}
    
	/**
	 * Stops the flipper, hides the bar and appends the current tournament id to the stored
	 * dismissed list. The id is added without checking whether it is already there.
	 */
	private void closeBar() {
		AdGameStatusView flipper = (AdGameStatusView) findViewById(R.id.tournament_header_flipper);
		flipper.stopFlipping();
		setVisibility(View.GONE);
		JSONArray tournaments = getDismissedTournaments();
		tournaments.put(tournament.getId());
		mPreferences.putString(DrabenexGamesPreferences.Preference.TOURNAMENTS,
				tournaments.toString());
	}

	/**
	 * Linear scan of dismissed ids, compared as ints. A JSONException from a non-integer entry
	 * ends the scan and leaves the bar visible.
	 */
	private boolean isVisible() {
		if (tournament == null) {
			return false;
		}
		boolean ret = true;
		try {			
			JSONArray jsonArr = getDismissedTournaments();
			for (int i = 0; i < jsonArr.length(); i++) {
				int id = jsonArr.getInt(i);
				if (id == tournament.getId().intValue()) return false;	
			}
		} catch (JSONException e) {
		}
		return ret;
	}

	/**
	 * A missing preference defaults to "[]", and any parse failure gives an empty array, so a
	 * corrupt value acts as "nothing dismissed" until closeBar overwrites it.
	 */
	private JSONArray getDismissedTournaments() {
		JSONArray jsonArr;
		try {
			String jsonStr = mPreferences.getString(DrabenexGamesPreferences.Preference.TOURNAMENTS, "[]");
			jsonArr = new JSONArray(jsonStr);
		} catch (Exception e) {
			jsonArr = new JSONArray();
		}
		return jsonArr;
	}
	
    /**
     * The string resource is used as a format pattern with timeLeft as its single argument, and
     * the result's first letter is then uppercased.
     */
    private void setStatus(int id, String timeLeft) {
        String status = String.format(getContext().getString(id), timeLeft);
        TextView t2 = (TextView) findViewById(R.id.tournament_status);
        t2.setText(capitalize(status));
    }

    /**
     * Uppercases only the first character and keeps the rest unchanged, for example "time left"
     * becomes "Time left".
     */
    private static String capitalize(String s) {
		String first = s.substring(0, 1);
		String last = s.substring(1);
		first = first.toUpperCase();
		s = first + last;
    	return s;
    }
}
