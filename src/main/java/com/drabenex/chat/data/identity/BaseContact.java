/*
 * A serializable contact record: a numeric id, display name, status message, photo URL, presence
 * and activity status, favourite and blocked flags, a last-activity date and a hasCrackMe flag. A
 * new instance starts OFFLINE and AWAY with the placeholder name "..." and id 0. Equality and
 * hashing depend only on the numeric id. getUserPopulable exposes a subset of the fields through
 * IUserPopulable.
 */
package com.drabenex.chat.data.identity;

import com.drabenex.chat.data.ActivityStatus;
import com.drabenex.chat.data.ConnectionStatus;
import com.drabenex.chat.ui.Listable;
import com.drabenex.gamescommon.IUserPopulable;

import java.io.Serializable;
import java.util.Date;

public class BaseContact implements Listable, Serializable {
    private static final long serialVersionUID = -2291378112668183937L;
    private String mFacebookId;
    private String mStatusMessage;
    private String mPhotoUrl;
    /**
     * Boxed, but it is only ever assigned from a primitive, so isFbShowPicture can unbox it
     * without a null check.
     */
    private Boolean mIsFbShowPicture = false;
    private ConnectionStatus mConnectionStatus;
    private ActivityStatus mActivityStatus;
    private boolean mIsFavourite;
    private boolean mIsBlocked;
    private Date mLastActivity;
    private String mDisplayName;
    private long mDrabenexId;
    private boolean hasCrackMe;

    /**
     * The numeric id stays at its default of 0 until setDrabenexId is called, so unsaved instances
     * all compare equal to each other.
     */
    public BaseContact(){
        setConnectionStatus(ConnectionStatus.OFFLINE);
        setActivityStatus(ActivityStatus.AWAY);
        mDisplayName = "...";
    }

    public boolean hasCrackMe() {
        return hasCrackMe;
    }

    public void setHasCrackMe(boolean hasCrackMe) {
        this.hasCrackMe = hasCrackMe;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    public long getDrabenexId() {
        return mDrabenexId;
    }

    public void setDrabenexId(long drabenexId) {
        mDrabenexId = drabenexId;
    }

    public String getStatusMessage() {
        return mStatusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        mStatusMessage = statusMessage;
    }

    public ConnectionStatus getConnectionStatus() {
        return mConnectionStatus;
    }

    public void setConnectionStatus(ConnectionStatus connectionStatus) {
        mConnectionStatus = connectionStatus;
    }

    public ActivityStatus getActivityStatus() {
        return mActivityStatus;
    }

    public void setActivityStatus(ActivityStatus activityStatus) {
        mActivityStatus = activityStatus;
    }

    public Date getLastActivity() {
        return mLastActivity;
    }

    public void setLastActivity(Date lastActivity) {
        // Null dates and dates at or before the epoch are ignored and the previous value is kept;
        // for example, new Date(0) leaves mLastActivity unchanged.
        if(lastActivity != null && lastActivity.getTime() > 0) {
            mLastActivity = lastActivity;
        }
    }

    /**
     * The base type is never the local user; ContactsManager returns its Me instance for that id
     * instead.
     */
    public boolean isMe() {
        return false;
    }

    /**
     * ContactsManager checks this on whatever the database returns, and builds a fresh Contact
     * when it is true.
     */
    public boolean isUnknown() {
        return false;
    }

    /**
     * Any two BaseContact instances with the same id are equal, whatever their subtype or other
     * fields, so the id is what identifies a contact in lists and collections.
     */
    public boolean equals(Object o){
        if(! (o instanceof BaseContact)) {
            return false;
        }
        return mDrabenexId == ((BaseContact)o).getDrabenexId();
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the same way Long.hashCode does, which keeps it
        // consistent with equals; for example, id 2^32+1 gives 1 ^ 1 = 0.
        return (int) (mDrabenexId ^ (mDrabenexId >>> 32));
    }

    public boolean isFavourite() {
        return mIsFavourite;
    }

    public void setIsFavourite(boolean isFavourite) {
        mIsFavourite = isFavourite;
    }

    public boolean isBlocked() {
        return mIsBlocked;
    }

    public void setIsBlocked(boolean isBlocked) {
        mIsBlocked = isBlocked;
    }

    public String getFacebookId() {
        return mFacebookId;
    }

    public void setFacebookId(String mFacebookId) {
        this.mFacebookId = mFacebookId;
    }

    /**
     * Same value as getDisplayName.
     */
    public String getName() {
        return mDisplayName;
    }

    public String getPhotoUrl() {
        return this.mPhotoUrl;
    }

    public void setPhotoUrl(String url) {
        this.mPhotoUrl = url;
    }

    public void setIsFbShowPicture(boolean isFbShowPicture) {
        this.mIsFbShowPicture = isFbShowPicture;
    }

    public boolean isFbShowPicture() {
        return mIsFbShowPicture;
    }

    /**
     * The anonymous class reads this contact's fields at each call rather than copying them, so
     * later setter calls show through the returned object.
     */
    public IUserPopulable getUserPopulable(){
        return new IUserPopulable() {
            @Override
            public String getFacebookId() {
                return mFacebookId;
            }

            @Override
            public boolean isFbShowPicture() {
                return mIsFbShowPicture;
            }

            @Override
            public String getName() {
                return mDisplayName;
            }

            @Override
            public Long getId() {

                // An id of 0 means no id has been assigned, so null is reported instead of 0.
                if (mDrabenexId == 0L){
                    return null;
                }else{
                    return mDrabenexId;
                }
            }

            @Override
            public String getPhotoUrl() {
                return mPhotoUrl;
            }
        };
    }
}
