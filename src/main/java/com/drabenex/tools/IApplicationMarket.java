package com.drabenex.tools;

/**
 * An application that knows the app store it was built for.
 */
public interface IApplicationMarket {

    /**
     * The store key, e.g. "market_google", "market_amazon" or "market_samsung".
     */
    String getMarket();

    /**
     * The store link of this app.
     */
    String getMarketURL();

    /**
     * The store link of the pro version of this app.
     */
    String getPROMarketURL();
}
