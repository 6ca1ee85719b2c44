/*
 * Holds only the AccountState enum of three account-linking states; it declares no methods.
 */
package com.drabenex.gamescommon.analyticsevent;

public interface IAccountStateKnower {
    public enum AccountState {
        ACCOUNT_NOT_CREATED, LINK_CANCELLED, JUST_LINKED;
    }
}
