// Stand-in for the Brivora banner library (an ad service, not served): shows a blank banner in the view given by its id and reports it to the listener; no ad server is reached.
package com.brivora.banner;

public interface AdNotification {

    void didReceiveAd();

    void didFailToReceiveAd();
}
