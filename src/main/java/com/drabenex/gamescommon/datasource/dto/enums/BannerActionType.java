package com.drabenex.gamescommon.datasource.dto.enums;

/**
 * What a promotion banner does when tapped.
 */
public enum BannerActionType {
    URL, SHOP, APP
}
