/*
 * Banner ad area that, after inflation, gives the child controller with id adslayout a list of ad
 * layout resources and makes a button open the paid app's store page. The list comes from
 * setAdsProviders, which subclasses may override. Through IAdsShower, callers turn the banner on
 * or off, create interstitials, and forward key-up events to the banner and to the latest
 * interstitial.
 */
package com.drabenex.apalabrados.lite;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.drabenex.ads.AdsControllerLayout;
import com.drabenex.ads.AdsInterstitialController;
import com.drabenex.ads.IContainerEventsListener;
import com.drabenex.apalabrados.Media;
import com.drabenex.apalabrados.Navigation;
import com.drabenex.apalabrados.ads.IAdsShower;

import java.util.Locale;

public class AdPlace extends LinearLayout implements IAdsShower
{
    /**
     * Layout resource IDs for the banner controller; null until setAdsProviders runs in
     * onFinishInflate, and protected so subclasses can assign their own list.
     */
    protected int[] ads_providers;
    /**
     * The most recent interstitial controller, or null until a show method runs; turnOff and key
     * forwarding act only on this one.
     */
    private AdsInterstitialController interstitial;

    public AdPlace(Context context)
    {
        super(context);
    }

    public AdPlace(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    /**
     * True only when the default country is empty or ES and the default language matches one of
     * the four listed codes, ignoring case: es_ES gives true, ca with no country gives true, and
     * en_ES and es_MX give false.
     */
    private boolean isSpain() {
    	boolean result = true;
    	String currentCountry = Locale.getDefault().getCountry();
    	if (currentCountry.length() == 0 ||currentCountry.equalsIgnoreCase("ES")) {
    		String[] spainLanguages = new String[]{"ES", "CA", "EU", "GL"};
    		String currentLanguage = Locale.getDefault().getLanguage();
    		for (String lan  : spainLanguages) {
    			if (currentLanguage.equalsIgnoreCase(lan)) {
    				return result;
    			}
    		}    		
    	}
    	return false;    	
    }

    protected void setAdsProviders() {
    	
    	// Both lists end with the same layout; only the locale decides which list the controller
    	// gets.
    	if (isSpain()) {
    		ads_providers = new int[] {R.layout.mobfox, R.layout.mobclix, R.layout.madvertise, R.layout.madvertise_richmedia, R.layout.yoc, R.layout.drabenex_smartads};
    	}
    	else {
    		ads_providers = new int[] {R.layout.brivora, R.layout.drabenex_smartads};
    	}
    	
    }
    
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        // Must run before setAdsResources below, otherwise the controller would receive a null
        // array.
        setAdsProviders();

        AdsControllerLayout controller = (AdsControllerLayout) findViewById(R.id.adslayout);
        AdsControllerLayout.setCurrent(Navigation.getCurrent());
        controller.setAdsResources(ads_providers);
        controller.setShowDefaultResource(true);
        
        View buyProView = findViewById(R.id.buyProView);
        buyProView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Any failure in the click sound or in opening the store is printed and swallowed,
                // so the click never propagates an exception.
                try
                {
                    Media.getSoundPlayer().playButtonClick();
                    Navigation.toBrowser("market://details?id=com.drabenex.apalabrados.pro");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void turnOn()
    {
        AdsControllerLayout controller = (AdsControllerLayout) findViewById(R.id.adslayout);
        controller.turnOn();
    }

    @Override
    public void turnOff()
    {
        AdsControllerLayout controller = (AdsControllerLayout) findViewById(R.id.adslayout);
        controller.turnOff();
        
        if (interstitial != null) {
        	interstitial.turnOff();
        }
    }

    @Override
    public void showInterstitial(final IAdsInterstitialListener listener)
    {
        // Each call builds a new controller and replaces the field; the loaded and failed
        // callbacks ignore the resource id and pass the outcome to the caller's listener.
        interstitial = new AdsInterstitialController(Navigation.getCurrent(),
            new IContainerEventsListener() {
                @Override
                public void onAdLoaded(int resource)
                {
                    listener.onAdShown();
                }

                @Override
                public void onAdFailed(int resource)
                {
                    listener.onAdFailed();
                }
            });

        interstitial.turnOn();
    }

    @Override
    public void showDrabenexInterstitial(final IAdsInterstitialListener listener)
    {
        // Same as showInterstitial except for the extra constructor argument 2.
        interstitial = new AdsInterstitialController(Navigation.getCurrent(),
            new IContainerEventsListener() {
                @Override
                public void onAdLoaded(int resource)
                {
                    listener.onAdShown();
                }

                @Override
                public void onAdFailed(int resource)
                {
                    listener.onAdFailed();
                }
            }, 2);

        interstitial.turnOn();
    }

  @Override
  public void handleKeyUpEvent(int keyCode, KeyEvent event) {
    AdsControllerLayout controller = (AdsControllerLayout) findViewById(R.id.adslayout);
    controller.handleKeyUpEvent(keyCode, event);

    if (interstitial != null) interstitial.handleKeyUpEvent(keyCode, event);
  }
}
