package com.drabenex.adsinterface;

/**
 * Told when an incentivized (rewarded) ad has been watched to the end.
 */
public interface IAdIncentivizedListener {

    void onAdCompleted();

}
