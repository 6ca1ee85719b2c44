/*
 * Shows one tournament ad picked at random by weight. setAdsList must run first: it keeps valid
 * ads with a positive frequency and records running totals of their reciprocal frequencies.
 * selectTournamentAd then draws a random number against those totals and loads the chosen ad's
 * bitmap as the view background. If the ad has a link, a click opens it with the user id and
 * session appended.
 */
package com.drabenex.apalabrados.ads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.drabenex.apalabrados.model.TournamentAdsInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TournamentAdBase extends LinearLayout implements ITournamentAdView{
	private List<TournamentAdsInfo.TournamentAd> adsList;
	/**
	 * Running totals kept parallel to adsList: entry i is the sum of 1/frequency over ads 0..i.
	 */
	private List<Float> frequencies;
	
	public TournamentAdBase(Context context) {
		super(context);
		initialize();
	}
	
	public TournamentAdBase(Context context, AttributeSet attrs) {
		super(context, attrs);	
		initialize();
	}
	
	private void initialize(){
		adsList = new ArrayList<TournamentAdsInfo.TournamentAd>();
		frequencies = new ArrayList<Float>();
	}
	
	@Override
	public boolean selectTournamentAd(final String userid, final String cookieSession){
		Float rand = new Random().nextFloat();
		TournamentAdsInfo.TournamentAd selectedAd = null;
		for(int i =0;i<frequencies.size();i++){
			Float f = frequencies.get(i);
			// The first total above the draw wins. With frequencies 2 and 4 the totals are 0.5 and
			// 0.75, so a draw of 0.6 picks the second ad and a draw of 0.8 picks none.
			if(rand<f){
				selectedAd = adsList.get(i);
				break;
			}
		}
		
		// Returns false when no ads were accepted or when the draw lies past the last total.
		if(selectedAd == null)
			return false;
		
		final TournamentAdsInfo.TournamentAd selectedAdAux = selectedAd;
		selectedAd.getAdBitmap(new TournamentAdsInfo.IOnImageLoadedListener(){

			@Override
			public void onImageLoaded(Bitmap b) {
				setBackgroundDrawable(new BitmapDrawable(b));
				if(selectedAdAux.getLink().length()>0){
					setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent i = new Intent(Intent.ACTION_VIEW);
							String params = "id="+userid+"&session="+ cookieSession;
							// The parameters start with ? unless the link already has a query, in
							// which case they start with &.
							if(selectedAdAux.getLink().indexOf("?")==-1) params = "?"+params;
							else params= "&"+params;
							i.setData(Uri.parse(selectedAdAux.getLink()+params));
							getContext().startActivity(i);
						}
					});
				}
			}
			
		});
		return true;
	}
	
	@Override
	public void setAdsList(List<TournamentAdsInfo.TournamentAd> ads){
		Float accumulate = 0f;
		for(TournamentAdsInfo.TournamentAd ad: ads){
			if(isValidAd(ad)){
				if(ad.getFrequency()>0){
					accumulate+=1f/ad.getFrequency();
					adsList.add(ad);
					frequencies.add(accumulate);
				}
			}
		}
	}
	
	protected boolean isValidAd(TournamentAdsInfo.TournamentAd ad) {
		return ad.isValid();
	}
}
