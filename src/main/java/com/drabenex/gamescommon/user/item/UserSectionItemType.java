/*
 * Tells a header entry (SECTION) apart from an entry holding users (ITEM).
 */
package com.drabenex.gamescommon.user.item;

public enum UserSectionItemType {
    SECTION,
    ITEM
};
