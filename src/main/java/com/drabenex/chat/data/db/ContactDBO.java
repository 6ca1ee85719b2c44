/*
 * Carries a contact's stored values as plain mutable fields. Each has a getter and setter that
 * store and return the value unchanged, with no checks or conversions.
 */
package com.drabenex.chat.data.db;
/**
 * One row of the User table.
 */
public class ContactDBO {

    /**
     * Like the other numeric fields, this is 0 until set.
     */
    private long mDrabenexId;
    private String mDisplayName;
    private long mLastActivity;
    /**
     * The string fields stay null until set.
     */
    private String mStatusMessage;
    private String mFacebookId;
    private boolean mIsFbShowPicture;
    private String mPhotoUrl;
    /**
     * The flags start false, so a new object reads as not blocked and not following, with
     * hasCrackMe false, until they are set.
     */
    private boolean mIsBlock;
    private boolean mIsFollowing;
    private boolean mHasCrackMe;

    /**
     * Each getter returns its field exactly as stored, so reading before any setter gives the
     * defaults above.
     */
    public long getDrabenexId() {
        return mDrabenexId;
    }

    public void setDrabenexId(long drabenexId) {
        mDrabenexId = drabenexId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    public long getLastActivity() {
        return mLastActivity;
    }

    public void setLastActivity(long lastActivity) {
        mLastActivity = lastActivity;
    }

    public String getStatusMessage() {
        return mStatusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        mStatusMessage = statusMessage;
    }

    public String getFacebookId() {
        return mFacebookId;
    }

    public void setFacebookId(String facebookId) {
        mFacebookId = facebookId;
    }

    public boolean isFbShowPicture() {
        return mIsFbShowPicture;
    }

    public void setIsFbShowPicture(boolean isFbShowPicture) {
        mIsFbShowPicture = isFbShowPicture;
    }

    public String getPhotoUrl() {
        return mPhotoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        mPhotoUrl = photoUrl;
    }

    public boolean isBlock() {
        return mIsBlock;
    }

    public void setIsBlock(boolean isBlock) {
        mIsBlock = isBlock;
    }

    public boolean isFollowing() {
        return mIsFollowing;
    }

    public void setIsFollowing(boolean isFollowing) {
        mIsFollowing = isFollowing;
    }

    public boolean hasCrackMe() {
        return mHasCrackMe;
    }

    public void setHasCrackMe(boolean hasCrackMe) {
        mHasCrackMe = hasCrackMe;
    }

}
