/*
 * Keeps one shared, parsed list of tournaments in a static instance, which refresh replaces as a
 * whole from a JSON array and clear drops. Each array element is turned into a Tournament by Gson
 * using a fixed date pattern. Elements that fail to parse are logged and skipped, so the list can
 * be shorter than the input. getInstance returns null until refresh runs and again after clear,
 * which is why hasTournaments checks the instance first.
 */
package com.drabenex.apalabrados;

import com.drabenex.apalabrados.model.Tournament;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TournamentsInfo {

	private List<Tournament> tournaments;
	
	/**
	 * True only when refresh has run since the last clear and at least one element parsed
	 * successfully.
	 */
	public static boolean hasTournaments() {
		return (instance != null && instance.tournaments != null && instance.tournaments.size() > 0);
	}
	
	private static TournamentsInfo instance;
	public static TournamentsInfo getInstance() {
		return instance;
	}
	
	public static void refresh(JSONArray tournaments) {
		instance = new TournamentsInfo(tournaments);
	}
	
	public static void clear() {
		instance = null;
	}
	
	private TournamentsInfo(JSONArray tournamentsList) {
		List<Tournament> tournaments = new ArrayList<Tournament>();
		final int count = tournamentsList.length();
		JSONObject tournamentJson;
		for (int i = 0; i < count; i++) {
			try {
				tournamentJson = tournamentsList.getJSONObject(i);
				// A Gson instance is built for every element; date fields must match the
				// month/day/year, time and zone pattern, or the element is skipped.
				Tournament tournament = new GsonBuilder().setDateFormat("MM/dd/yyyy HH:mm:ss zzz").create().fromJson(tournamentJson.toString(), Tournament.class);
				tournaments.add(tournament);
			}
			catch (Exception e) {
				Global.log("TournamentsInfo",
						"Error parsing tournament " + i);
				e.printStackTrace();
			}
		}
		
		this.tournaments = tournaments;
	}
	
	/**
	 * Linear scan over the parsed list comparing unboxed ids; returns the first match, or null
	 * when nothing matches.
	 */
	public Tournament getTournament(int id) {
		if (tournaments != null)
			for (Tournament tournament : tournaments)
				if (tournament.getId().intValue() == id)
					return tournament;
		return null;
	}
	
	public List<Tournament> getTournaments() {
		return tournaments;
	}
}
