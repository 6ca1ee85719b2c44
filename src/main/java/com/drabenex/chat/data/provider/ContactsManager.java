/*
 * Keeps an in-memory cache of contacts keyed by numeric id, loading missing entries from
 * DataBaseHelper and, when the database has none, from the XMPP data source. Lookups resolve id 0
 * to a new Unknown, the logged-in user's id to the Me instance, and any other id to the cached
 * contact. Status and presence updates change the cached contact and broadcast
 * BroadcastMessageOnContactUpdated through ChatEngine; status changes are also persisted. A
 * WRITING status starts a per-contact timer that resets the status to CHAT after
 * Configuration.getWritingTimeOut(). The collaborator fields must be assigned, and onUserLogIn
 * called, before isMe can recognise the local user.
 */
package com.drabenex.chat.data.provider;

import com.drabenex.chat.ChatEngine;
import com.drabenex.chat.Configuration;
import com.drabenex.chat.data.ActivityStatus;
import com.drabenex.chat.data.ConnectionStatus;
import com.drabenex.chat.data.db.DataBaseHelper;
import com.drabenex.chat.data.identity.BaseContact;
import com.drabenex.chat.data.identity.Contact;
import com.drabenex.chat.data.identity.Me;
import com.drabenex.chat.data.identity.Unknown;
import com.drabenex.chat.data.provider.broadcast.BroadcastMessageOnContactUpdated;
import com.drabenex.chat.data.provider.xmpp.iq.UsersIQ;
import com.drabenex.chat.log.CLogger;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ContactsManager {

    XMPPChatDataSource mXmppChatDataSource;

    DataBaseHelper mDataBaseHelper;

    Me mMe;

    ChatEngine mChatEngine;

    CredentialsManager mCredentialsManager;

    /**
     * Guarded by synchronizing on the map itself; entries persist until logOut clears them.
     */
    HashMap<Long, BaseContact> mContacts = new HashMap<Long, BaseContact> ();

    /**
     * Holds at most one timer per contact id and is guarded by synchronizing on the map itself; a
     * timer's presence here marks its countdown as still active.
     */
    private HashMap<Long,Timer> mContactsComposingTimers = new HashMap<Long, Timer>();

    public void onChatLogIn() {
        onUserLogIn();
    }

    /**
     * Keeps the existing Me while the credentials still belong to the same user id, and replaces
     * it when no Me exists yet or a different user has logged in.
     */
    public void onUserLogIn(){
        if(mMe == null || (mCredentialsManager.getUserId() != mMe.getDrabenexId())) {
            mMe = new Me(mCredentialsManager);
        }
    }

    /**
     * Id 0 returns a new, uncached Unknown each time; other ids may trigger a database load
     * through findContact.
     */
    public BaseContact getContact(long userId) {
        if(userId == 0){
            return new Unknown();
        }
        if(isMe(userId)){
            return mMe;
        }else{
            return findContact(userId);
        }
    }

    /**
     * DTO data is applied only to ordinary contacts; the Me instance is returned without being
     * updated.
     */
    public BaseContact getContact(final UserDTO userDTO) {
        if (userDTO.getId().equals(0L)) {
            return new Unknown();
        } else if (isMe(userDTO.getId())) {
            return mMe;
        } else {
            BaseContact baseContact = findContact(userDTO.getId());
            addInfo(userDTO, baseContact);

            return baseContact;
        }
    }

    /**
     * The whole check-load-insert sequence runs under the map lock, so concurrent callers for the
     * same id end up sharing one cached instance.
     */
    private BaseContact findContact(long drabenexId) {
        synchronized (mContacts){
            if (!mContacts.containsKey(drabenexId) || mContacts.get(drabenexId) == null){
                BaseContact c = mDataBaseHelper.getContact(drabenexId);
                // When the database has nothing usable, a bare Contact with only the id is cached
                // and returned at once, and fillData fills it in afterwards.
                if(c.isUnknown()){
                    c = new Contact();
                    c.setDrabenexId(drabenexId);
                    fillData(c);
                }
                mContacts.put(drabenexId, c);
            }

            return mContacts.get(drabenexId);
        }
    }

    /**
     * The user data is fetched before onNewContact is reported; a NullPointerException from either
     * call is logged and the contact stays partly filled.
     */
    protected void fillData(BaseContact contact) {
        try{
            mXmppChatDataSource.getUserData(contact);
            mXmppChatDataSource.onNewContact(contact);
        }catch (NullPointerException e){
            CLogger.e("XMPP", "Contact manager fillData ", e);
        }
    }

    /**
     * Contacts that updateUser cannot resolve (it returns null) are logged and left out, so the
     * result may be shorter than the input.
     */
    public ArrayList<BaseContact> onContactsDataReceived(ArrayList<UsersIQ.User> users){
         ArrayList<BaseContact> contacts = new ArrayList<BaseContact>();
         for (UsersIQ.User u : users) {
             BaseContact c = updateUser(u);
             if(c != null){
                 contacts.add(c);
             }else{
                 CLogger.d("CHAT", "onContactsDataReceived no se encuentra el usuario " + u);
             }
         }
         return contacts;
     }

    public BaseContact getContactByJabberId(String jabberId){
        // Takes the part before the first "@" as the numeric id, so "42@host" gives 42; a string
        // with no "@" is parsed whole, and a non-numeric part throws NumberFormatException.
        long drabenexID = Long.valueOf(jabberId.split("@")[0]);
        return getContact(drabenexID);
    }

    public void onUserStatusUpdate(String nodeId, String jabberId, ActivityStatus status){
        BaseContact contact = getContactByJabberId(jabberId);
        performUpdateStatus(contact, status);
        setTimerForUserStatusFor(contact, status);
    }

    /**
     * The status is set, then persisted, then broadcast, so listeners see the saved value.
     */
    private void performUpdateStatus(BaseContact contact, ActivityStatus status){
        contact.setActivityStatus(status);
        mDataBaseHelper.setContact(contact);
        mChatEngine.broadcast(new BroadcastMessageOnContactUpdated(contact));
    }

    /**
     * Any running timer is stopped first, so each new WRITING restarts the countdown and any other
     * status ends it; the shared lock keeps stop and start atomic with respect to the timer task.
     */
    private void setTimerForUserStatusFor(final BaseContact contact, ActivityStatus status){
        synchronized (mContactsComposingTimers) {
            stopPauseTask(contact.getDrabenexId());
            if(status == ActivityStatus.WRITING){
                startPauseTask(contact);
            }
        }
    }

    private void startPauseTask(final BaseContact contact){
        if(!this.mContactsComposingTimers.containsKey(contact.getDrabenexId())){
            final Timer pauseTimer = new Timer();
            pauseTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    synchronized (mContactsComposingTimers) {
                        // The task only acts when its own timer is still the one registered for
                        // this contact; a timer that was cancelled or replaced in the meantime
                        // does nothing.
                        if (mContactsComposingTimers.get(contact.getDrabenexId()) != pauseTimer) {
                            return;
                        }
                        cancelWriting(contact);
                        stopPauseTask(contact.getDrabenexId());
                    }
                }
            }, Configuration.getWritingTimeOut());
            mContactsComposingTimers.put(contact.getDrabenexId(), pauseTimer);
        }
    }

    /**
     * Cancelling the timer and then removing the entry means a task that still runs afterwards
     * fails the identity check in run.
     */
    private void stopPauseTask(long contactId){
        synchronized (mContactsComposingTimers) {
            if(this.mContactsComposingTimers.containsKey(contactId)){
                mContactsComposingTimers.get(contactId).cancel();
                mContactsComposingTimers.get(contactId).purge();
                mContactsComposingTimers.remove(contactId);
            }
        }
    }

    private void cancelWriting(BaseContact contact) {
        // Looks the contact up again by id so the change applies to the current cached instance,
        // and resets to CHAT only if the contact is still WRITING.
        contact = this.getContact(contact.getDrabenexId());
        if(contact.getActivityStatus() == ActivityStatus.WRITING ){
            performUpdateStatus(contact, ActivityStatus.CHAT);
        }
    }

    /**
     * Presence is only set in memory and broadcast; unlike activity status, it is not written to
     * the database.
     */
    public void onUserPresenceUpdate(String jabberId, ConnectionStatus connectionStatus){
        BaseContact contact = getContactByJabberId(jabberId);
        contact.setConnectionStatus(connectionStatus);
        mChatEngine.broadcast(new BroadcastMessageOnContactUpdated(contact));
    }

    /**
     * Only the contact cache is cleared; composing timers and the Me instance are kept.
     */
    public void logOut() {
        synchronized (mContacts) {
            mContacts.clear();
        }
    }

    public void block(BaseContact contact) {
        contact.setIsBlocked(true);
        mDataBaseHelper.setContact(contact);
    }

    public void unBlock(BaseContact contact) {
        contact.setIsBlocked(false);
        mDataBaseHelper.setContact(contact);
    }

    public void friend(BaseContact contact) {
        contact.setIsFavourite(true);
        mDataBaseHelper.setContact(contact);
    }

    public void unFriend(BaseContact contact) {
        contact.setIsFavourite(false);
        mDataBaseHelper.setContact(contact);
    }

    /**
     * The username is used as the display name unless the DTO has a non-null alternative name. The
     * facebook id is copied only when non-empty and not "3". The photo URL is always overwritten,
     * even with null.
     */
    public void addInfo(final UserDTO userDTO, BaseContact contact) {
        contact.setDisplayName(userDTO.getUsername());
        if(userDTO.getFacebook_name() != null) {
            contact.setDisplayName(userDTO.getFacebook_name());
        }
        if(userDTO.getFacebookId() != null && userDTO.getFacebookId().length() > 0 && !userDTO.getFacebookId().equals("3")) {
            contact.setFacebookId(userDTO.getFacebookId());
        }
        contact.setIsFavourite(userDTO.isFavorite());

        if(userDTO.getLastActiveDate() != null) {
            contact.setLastActivity(userDTO.getLastActiveDate());
        }

        // Fall back to the remote value only if none is present
        if(contact.getLastActivity() == null) {
            // setLastActivity ignores null or non-positive dates, so the contact can still end
            // with no last activity.
            contact.setLastActivity(mXmppChatDataSource.getLastActivityForUser(userDTO.getId()));
        }

        contact.setIsFbShowPicture(true);
        contact.setPhotoUrl(userDTO.getPhotoUrl());
    }

    /**
     * Saves a new contact, under the DTO's id, to the database without caching it.
     */
    public void addInfo(final UserDTO userDTO) {
        BaseContact contact = new BaseContact();
        contact.setDrabenexId(userDTO.getId());
        addInfo(userDTO,contact);
        // The contact is written to the database but not put into mContacts.
        mDataBaseHelper.setContact(contact);
    }

    /**
     * For a cached contact, the display name, favourite, blocked and hasCrackMe values are always
     * overwritten, while the other fields change only when the incoming value is non-null. An
     * uncached user with a null or zero id returns null and nothing is cached.
     */
    private BaseContact updateUser(UsersIQ.User user){
        BaseContact contact;
        synchronized (mContacts) {
            contact = mContacts.get(user.getUserId());
        }
        if(contact != null){
            contact.setDisplayName(user.getDisplayName());

            if(user.getStatusMessage() != null){
                contact.setStatusMessage(user.getStatusMessage());
            }

            if(user.getPhotoUrl() != null){
                contact.setPhotoUrl(user.getPhotoUrl());
            }

            if(user.getLastActivity() != null){
                contact.setLastActivity(user.getLastActivity());
            }

            if(user.getFacebookId() != null) {
                contact.setFacebookId(user.getFacebookId());
                contact.setIsFbShowPicture(true);
            }

            contact.setIsFavourite(user.isFavorite());

            contact.setIsBlocked(user.isBlocked());

            contact.setHasCrackMe(user.hasCrackMe());

        }else if(user != null && user.getUserId() != null && user.getUserId() != 0){
            synchronized (mContacts) {
                contact = new Contact();
                contact.setDrabenexId(user.getUserId());
                mContacts.put(user.getUserId(), contact);
                // Inserts the bare contact first, so this recursive call finds it and takes the
                // update branch; the lock is reentrant, so re-entering it is allowed.
                updateUser(user);
            }
        }

        return contact;
    }

    public Me getMe() {
        return mMe;
    }

    /**
     * Each cached contact is set OFFLINE and broadcast individually; the key string has no "@", so
     * getContactByJabberId parses it as a plain id.
     */
    public void onConnectionLost() {
        synchronized (mContacts) {
            Iterator<Map.Entry<Long, BaseContact>> iterator = mContacts.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Long, BaseContact> entry = iterator.next();
                onUserPresenceUpdate(String.valueOf(entry.getKey()), ConnectionStatus.OFFLINE);
            }
        }
    }

    /**
     * Returns false for every id until onUserLogIn has created mMe.
     */
    public boolean isMe(long drabenexId) {
        return mMe != null ? mMe.getDrabenexId() == drabenexId : false;
    }

}
