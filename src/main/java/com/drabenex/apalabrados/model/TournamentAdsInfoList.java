/*
 * Extends the shared ads DTO with a list of tournament ad entries and finds the entry matching a
 * game tag.
 */
package com.drabenex.apalabrados.model;

import com.drabenex.gamescommon.datasource.dto.AdsDTO;

import java.util.List;

public class TournamentAdsInfoList extends AdsDTO {
    List<TournamentAdsInfo> tournament_info;

    public List<TournamentAdsInfo> getTournamentInfo() { return tournament_info; }

    public TournamentAdsInfo getTournamentInfoForTag(String tag) {

        // Linear search returning the first entry whose game tag equals tag; a missing list or no
        // match gives null.
        if(tournament_info != null) {
            for (TournamentAdsInfo adsInfo : tournament_info) {
                if (adsInfo.getGameTag().equals(tag)) {
                    return adsInfo;
                }
            }
        }

        return null;
    }
}
