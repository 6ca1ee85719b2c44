/*
 * Describes one tournament ad: the game tag it belongs to, a link, and a sponsor image URL that it
 * loads into an image target with either Glide or Picasso.
 */
package com.drabenex.apalabrados.model;

import android.content.Context;

import com.bumptech.glide.request.target.Target;
import com.drabenex.apalabrados.glide.GlideApp;
import com.squareup.picasso.Picasso;

public class TournamentAdsInfo {

    String game_tag;
    String link;
    String sponsor_url;
    String file_extension = "png";

    public String getGameTag() {
        return game_tag;
    }

    public String getLink() {
        return link;
    }

    public void getSponsorBitmap(Context context, Target target) {
        // Without a sponsor URL no load starts and the target receives nothing.
        if(sponsor_url != null) {
            GlideApp.with(context).load(sponsor_url).dontAnimate().into(target);
        }
    }

    /**
     * The same sponsor image, for the older screens' Picasso targets.
     */
    public void getHeaderBitmap(Context context, com.squareup.picasso.Target target) {
        if(sponsor_url != null) {
            Picasso.with(context).load(sponsor_url).into(target);
        }
    }
}
