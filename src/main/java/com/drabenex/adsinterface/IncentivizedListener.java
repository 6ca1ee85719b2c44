package com.drabenex.adsinterface;

/**
 * Older reward listener, handed to network adapters in the local extras.
 */
public interface IncentivizedListener {

    void onRewardEarned();

}
