/*
 * Holds how often one user has closed one banner and when it was last closed, and builds the
 * string key under which that record is stored from the user and banner ids.
 */
package com.drabenex.gamescommon.dashboard.impl.banner.filter;

import java.util.Date;

public class BannerClosedInfo {

    private long userId;
    private long bannerId;
    private int closeCount;
    private Date lastCloseDate;

    /**
     * The no-argument constructor leaves both ids at zero and the count at zero; only the close
     * date is set to the current time.
     */
    public BannerClosedInfo(){
        this.lastCloseDate = new Date();
    }

    public BannerClosedInfo(long userId, long bannerId){
        this.userId = userId;
        this.bannerId = bannerId;
        this.closeCount = 0;
        this.lastCloseDate = new Date();
    }

    public long getUserId() {
        return userId;
    }

    public long getBannerId() {
        return bannerId;
    }

    public int getCloseCount() {
        return closeCount;
    }

    public void setCloseCount(int closeCount) {
        this.closeCount = closeCount;
    }

    public void setLastCloseDate(Date lastHiddenDate) {
        this.lastCloseDate = lastHiddenDate;
    }

    public String getDtoKey(){
        return generateDtoKey(getUserId(), getBannerId());
    }

    /**
     * Example: user 7 and banner 42 give "BannerClosedDto_7_42". The same pair always yields the
     * same key, so a static call can build it without an instance.
     */
    public static String generateDtoKey(long userId, long bannerId){
        return "BannerClosedDto" + "_" + userId + "_" + bannerId;
    }

}
