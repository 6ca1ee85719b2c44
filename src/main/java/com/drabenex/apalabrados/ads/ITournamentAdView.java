/*
 * Contract for a view that is given tournament ads and picks one to show for a user's session.
 */
package com.drabenex.apalabrados.ads;

import com.drabenex.apalabrados.model.TournamentAdsInfo;

import java.util.List;

public interface ITournamentAdView {
	public boolean selectTournamentAd(String userid, String cookieSession);
	
	public void setAdsList(List<TournamentAdsInfo.TournamentAd> adsList);
}
