package com.drabenex.gamescommon;

/**
 * The store that takes the in-app payments.
 */
public enum BillingType {
    GOOGLE_PLAY, AMAZON
}
