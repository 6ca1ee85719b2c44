/*
 * Keeps a local cache of the user's chat headers and of the messaging panel (friends and suggested
 * users), each stored as a list of pages, and hands those pages to the UI one at a time. A page
 * request is served from the cache when it is already there. Otherwise an async task fetches it,
 * the cache is merged or replaced, and the request runs again against the updated cache. TTLs,
 * one-shot force flags and notification-driven flags decide when callers should refetch. Search
 * matches the cached data at once and starts a debounced server search. afterInject and
 * registerActivity must be called before any remote fetch can run.
 */
package com.drabenex.gamescommon.menu.friends;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.drabenex.gamescommon.config.CommonAppData;
import com.drabenex.gamescommon.datasource.ChatDataSource;
import com.drabenex.gamescommon.datasource.CommonDataSource;
import com.drabenex.gamescommon.datasource.dto.AppConfigDTO;
import com.drabenex.gamescommon.datasource.dto.ChatHeaderDTO;
import com.drabenex.gamescommon.datasource.dto.ChatHeaderListDTO;
import com.drabenex.gamescommon.datasource.dto.MessagingPanelDTO;
import com.drabenex.gamescommon.datasource.dto.MessagingPanelSearchDTO;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.notification.INotificationListener;
import com.drabenex.gamescommon.notification.NotificationListenerBinder;
import com.drabenex.tools.api.exception.BaseAPIException;
import com.drabenex.tools.taskv2.AuthDialogErrorManagedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Implements the friends-update and notification listener interfaces so that friend changes and
 * new-message pushes can invalidate the caches.
 */
public class FriendsPanelDataManager implements CommonDataSource.FriendsUpdateListener, INotificationListener {
	//TTLs
	private long lastChatActivity = 0;
	/**
	 * Epoch milliseconds of the last chat header fetch; 0 means never, which makes the TTL check
	 * pass.
	 */
	private long chatHeadersUpdateTime = 0;//time the list was last updated
	/**
	 * Epoch milliseconds of the last messaging panel fetch, shared by the friends and suggested
	 * lists because one request fills both.
	 */
	private long messagingPanelUpdateTime = 0;
	/**
	 * Set by removeChatHeader and cleared when a cached chat page is served or the cache is
	 * cleaned.
	 */
	private boolean panelWasUpdatedLocally = false; //flag to know which list was updated (local or server)
	/**
	 * Set by setChatHeadersUpdated and cleared only by cleanChatHeadersCache, so until then
	 * needToUpdateChatHeaders keeps returning true.
	 */
	private boolean panelWasUpdatedOnServer = false;
	/**
	 * Set when a friend is added or removed; needToUpdateMessagingPanel returns true once for it
	 * and then resets it.
	 */
	private boolean forceMessagingPanelUpdate = false;
	/**
	 * One-shot like forceMessagingPanelUpdate, consumed by needToUpdateChatHeaders; no method
	 * shown sets it.
	 */
	private boolean forceChatHeadersUpdate = false;
	
    /**
     * Collaborators are assigned from outside, since no constructor sets them; afterInject
     * dereferences mCommonDataSource and mNotificationListenerBinder, so both must be in place
     * before it runs.
     */
    protected CredentialsManager mCredentialsManager;
    protected CommonDataSource mCommonDataSource;
    protected CommonAppData mCommonAppData;
	protected NotificationListenerBinder mNotificationListenerBinder;
    protected ChatDataSource mChatDataSource;
	
	/**
	 * Activity the tasks run against; when it is null or finishing, remote fetches are skipped and
	 * their callbacks are never called.
	 */
	private FragmentActivity mActivity;
    /**
     * Chat header pages as fetched, where page n (1-based) sits at index n-1.
     */
    private ChatHeaderListDTO chatHeadersList;
    /**
     * Friends and suggested users, each as its own list of pages with its own has-more flag.
     */
    private MessagingPanelDTO messagingPanel;
    /**
     * Created on first add and reset to null when the last listener is removed, so every reader
     * checks for null.
     */
    private List<FriendsPanelDataListener> panelListeners;
    /**
     * Same lazy lifecycle as panelListeners.
     */
    private List<IFriendsPanelNewMessageListener> newMessageListeners;
    
    /**
     * Runnable waiting in searchHandler for the debounce delay, or null once it has run or been
     * cancelled.
     */
    private SearchCallback currentSearchCallback;
    /**
     * Remote search started by the last SearchCallback; kept so cancelSearch can flag it.
     */
    private FriendsPanelSearchTask currentSearchTask;
    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs the
     * manager, so SearchCallback.run runs on that thread.
     */
    private Handler searchHandler = new Handler();
	
    
    
    
    /* CALLBACKS */
    

    /* ============ SEARCH ============ */
    public class SearchCallback implements Runnable {
    	/**
    	 * Input text and remote callback captured when the search was scheduled.
    	 */
    	String criteria;
    	FriendsPanelRequestCallback<MessagingPanelSearchDTO> remoteCallback;
    	
    	public SearchCallback(String criteria, FriendsPanelRequestCallback<MessagingPanelSearchDTO> callback) {
    		this.criteria = criteria;
    		this.remoteCallback = callback;
    	}
		/**
		 * Clears currentSearchCallback first so a later cancelSearch does not try to remove a
		 * runnable that has already run, then records the task so that cancelSearch can still flag
		 * it.
		 */
		@Override
		public void run() {
			//If the handler runs then there has not 
			//been a new character typed for 500ms 
			
			currentSearchCallback = null;
			
			// Let's search the remote MessagingPanel
    		currentSearchTask = new FriendsPanelSearchTask(criteria, remoteCallback);
    		currentSearchTask.execute(mActivity);
		}
    	
    }
    /**
     * Cancellation is cooperative: cancelTask is checked before the request and before results are
     * delivered. A request already in progress still completes, and its result is dropped.
     */
    public class FriendsPanelSearchTask extends AuthDialogErrorManagedAsyncTask<FragmentActivity, MessagingPanelSearchDTO> {
    	private String criteria;
    	private boolean cancelTask;
    	private FriendsPanelRequestCallback<MessagingPanelSearchDTO> callback;

    	public FriendsPanelSearchTask(String criteria, FriendsPanelRequestCallback<MessagingPanelSearchDTO> callback) {
    		this.criteria = criteria;
    		this.callback = callback;
    	}
    	
		@Override
		public Object doInBackground() throws Exception {
			// Cancelled before starting, so no request is sent.
			if (cancelTask)
				return null;
			return mCommonDataSource.findFriendsFromPanel(criteria);
		}
		
		@Override
	    protected void onException(FragmentActivity activity, Exception exception) {
			// A cancelled search returns before super.onException, so neither the base class
			// handling nor the callback runs.
			if (cancelTask)
				return;
			
			super.onException(activity, exception);
			// Search failures are always reported with noMoreResults false.
			callback.onRequestFail(false);
		}
		
		@Override
	    protected void onPostExecute(FragmentActivity activity, MessagingPanelSearchDTO dto) {
			// Results of a cancelled search never reach the callback, so an older query cannot
			// overwrite a newer one.
			if (cancelTask)
				return;
			
			super.onPostExecute(activity, dto);
			callback.onRequestComplete(dto);
		}
		
		public void cancelExecution() {
			cancelTask = true;
		}
    }
    
    
    
    /* ============ REGISTRATION ============ */
    public void afterInject() {
    	// Call once after the collaborators are set; from then on friend changes and notifications
    	// reach this instance.
    	mCommonDataSource.addFriendsUpdateListener(this);
    	
    	mNotificationListenerBinder.addListener(this);
    }
    
    public void registerActivity(FragmentActivity activity) {
    	// Replaces any previously registered activity.
    	mActivity = activity;
    }
    
    public void unregisterActivity(FragmentActivity activity) {
    	// Compared by identity so that a stale activity unregistering late does not clear a newer
    	// one registered after it.
    	if (mActivity == activity)
    		mActivity = null;
    }
    
    public void addListener(FriendsPanelDataListener panelListener) {
    	if (panelListeners == null)
    		panelListeners = new ArrayList<FriendsPanelDataManager.FriendsPanelDataListener>();
    	
    	// Duplicates are ignored, so each listener is notified at most once per event.
    	if (!panelListeners.contains(panelListener))
    		panelListeners.add(panelListener);
    }
    
    public void removeListener(FriendsPanelDataListener panelListener) {
    	if (panelListeners != null && panelListeners.contains(panelListener))
    		panelListeners.remove(panelListener);
    	
    	// An empty list is dropped back to null to match the lazy creation in addListener.
    	if (panelListeners != null && panelListeners.isEmpty())
    		panelListeners = null;
    }
    
    /**
     * Registers a listener that is notified when a new message notification arrives.
     */
    public void registerNewMessageListener(IFriendsPanelNewMessageListener listener) {
    	if (newMessageListeners == null)
    		newMessageListeners = new ArrayList<FriendsPanelDataManager.IFriendsPanelNewMessageListener>();
    	
    	// Duplicates are ignored.
    	if (!newMessageListeners.contains(listener))
    		newMessageListeners.add(listener);
    }
    
    public void removeNewMessageListener(IFriendsPanelNewMessageListener listener) {
    	if (newMessageListeners != null && newMessageListeners.contains(listener))
    		newMessageListeners.remove(listener);
    	
    	// Dropping to null matters: onNewNotification checks newMessageListeners for null to
    	// decide whether the panel is listening.
    	if (newMessageListeners != null && newMessageListeners.isEmpty())
    		newMessageListeners = null;
    }
    
    
    
    /* ============ STATES/TTL ============ */
    public boolean chatHeadersUpdatedLocally() {
    	// True after removeChatHeader until a cached page is served or the cache is cleaned, which
    	// tells the UI the cache changed without a server fetch.
    	return panelWasUpdatedLocally;
    }

    public void setChatHeadersUpdated() {
    	// Stays set until cleanChatHeadersCache, so every needToUpdateChatHeaders call returns
    	// true until then.
    	panelWasUpdatedOnServer = true;
    }
    
    public boolean needToUpdateChatHeaders() {
        // The force flag is one-shot: it is reset here and wins over the other checks.
        if (forceChatHeadersUpdate) {
            forceChatHeadersUpdate = false;
            return true;
        }
    	// The TTL is read from the app config on every call, with a fresh AppConfigDTO passed as
    	// the first argument.
    	AppConfigDTO appConfig = mCommonAppData.getAppConfig(new AppConfigDTO(), AppConfigDTO.class);
    	// Elapsed time is truncated to whole seconds before comparing. With a TTL of 60, an update
    	// 60,999 ms ago gives 60, which is not above 60, while 61,000 ms gives 61 and triggers a
    	// refresh. After cleaning, chatHeadersUpdateTime is 0, so the TTL branch is always true.
    	return ((System.currentTimeMillis() - chatHeadersUpdateTime) / 1000 > appConfig.getFriendsPanelChatsTTL() //TTL elapsed
    			|| (mCommonAppData.getLastChatActivity() > 0 && mCommonAppData.getLastChatActivity() - lastChatActivity > 0) //New messages arrived
    			|| panelWasUpdatedOnServer); //Server notified the panel was updated
    }
    
    public boolean needToUpdateMessagingPanel() {
        // One-shot, like forceChatHeadersUpdate.
        if (forceMessagingPanelUpdate) {
            forceMessagingPanelUpdate = false;
            return true;
        }

    	AppConfigDTO appConfig = mCommonAppData.getAppConfig(new AppConfigDTO(), AppConfigDTO.class);
    	
    	// Only the TTL counts here; a null config means no refresh.
    	return (appConfig != null && ((System.currentTimeMillis() - messagingPanelUpdateTime) / 1000 > appConfig.getFriendsPanelFriendsTTL()));
    }
    
    public void cleanChatHeadersCache() {
    	chatHeadersList = null;
    	// Resetting the time to 0 makes the next needToUpdateChatHeaders call return true through
    	// the TTL branch.
    	chatHeadersUpdateTime = 0;
        panelWasUpdatedOnServer = false;
        panelWasUpdatedLocally = false;
    }
    
    public void cleanMessagingPanelCache() {
    	// Leaves forceMessagingPanelUpdate as it is, so a pending forced refresh still fires once.
    	messagingPanel = null;
    	messagingPanelUpdateTime = 0;
    }
    
    /**
     * The conversations with unread messages, as the server last counted them.
     */
    public int getUnreadConversations() {
    	return mCommonAppData.getUnreadConversations();
    }

    /**
     * Drops a deleted conversation from the cached chat pages (and from the unread count).
     */
    public void removeChatHeader(long userId) {
    	// With nothing cached there is nothing to remove, and panelWasUpdatedLocally is left
    	// unchanged.
    	if (chatHeadersList == null || chatHeadersList.getChatHeaders() == null)
    		return;
    	for (List<ChatHeaderDTO> page : chatHeadersList.getChatHeaders()) {
    		// The iterator's remove is used so the page can shrink during the loop. Every page is
    		// scanned, so matches on several pages are all removed. A page emptied this way stays
    		// in the list, so later page numbers do not shift.
    		for (java.util.Iterator<ChatHeaderDTO> it = page.iterator(); it.hasNext();) {
    			ChatHeaderDTO header = it.next();
    			if (header.getUser().getId() == userId) {
    				it.remove();
    				// Each removed header with unread messages lowers the unread-conversation
    				// count by one, not by its message count, and never below 0. For example, a
    				// count of 3 and a removed header with 2 unread messages leaves 2.
    				if (header.getUnreadCount() > 0 && mCommonAppData.getUnreadConversations() > 0)
    					mCommonAppData.setUnreadConversations(mCommonAppData.getUnreadConversations() - 1);
    			}
    		}
    	}
    	// Set even when no header matched the id.
    	panelWasUpdatedLocally = true;
    }

    public void cleanAll() {
    	cleanChatHeadersCache();
    	cleanMessagingPanelCache();
    }

    
    
    /* ============ DATA FETCH ============ */
    public void getChatHeaderPage(final int page, final FriendsPanelRequestCallback<ChatHeaderListDTO> callback) {
    	// page is 1-based, and a cache hit needs page to be no larger than the number of cached
    	// pages. With 3 pages cached, page 2 reads index 1 and reports hasMore true because 3 > 2.
    	// Page 3 reports only the server's hasMore.
    	if (chatHeadersList != null && chatHeadersList.getChatHeaders() != null && chatHeadersList.getChatHeaders().size() >= page) {
    		ChatHeaderListDTO responseDTO = new ChatHeaderListDTO();
    		
    		List<List<ChatHeaderDTO>> list = new ArrayList<List<ChatHeaderDTO>>();
    		// The single requested page is wrapped in a one-element list of pages, the shape the
    		// DTO uses.
    		list.add(chatHeadersList.getChatHeaders().get(page - 1));
    		responseDTO.setChatHeaders(list);
    		
    		responseDTO.setHasMore(chatHeadersList.getChatHeaders().size() > page || chatHeadersList.hasMore());
    		callback.onRequestComplete(responseDTO);
    		// Serving from the cache counts as the UI having picked up any local removal.
    		panelWasUpdatedLocally = false;
    	} else if (chatHeadersList != null && chatHeadersList.getChatHeaders() != null && !chatHeadersList.hasMore()) {
    		// No more to get from remote
    		callback.onRequestFail(true); 
    	} else {
    		// Here there are two possible scenarios:
    		//     1- We reached the end of the local list and we need to make a remote request
    		//     2- There wasn't a local list loaded
    		
    		FriendsPanelRequestCallback<ChatHeaderListDTO> remoteCallback = new FriendsPanelRequestCallback<ChatHeaderListDTO>() {
    			// The dto is ignored. Re-entering getChatHeaderPage reads the page from the
    			// refreshed cache, so the caller still gets exactly one page with a computed
    			// hasMore.
    			@Override
				public void onRequestComplete(ChatHeaderListDTO dto) {
		    		// At this point we populated our local a list
		    		// Let's call our callback again to return the proper data
		    		getChatHeaderPage(page, callback);
				}
				// Failures pass through unchanged, including the end-of-list flag.
				@Override
				public void onRequestFail(boolean noMoreResults) {
					callback.onRequestFail(noMoreResults);
				}
    		};
    		
    		// Page 1 always refetches and replaces the whole cache; other pages fetch only the
    		// next page after the cache. Asking for page 4 with 2 cached fetches page 3, then the
    		// recursion sees 3 < 4 and fetches page 4.
    		if (page == 1) // If the first page was requested, then we need to initialize or update our local list
    			updateChatHeaders(remoteCallback);
    		else // Else we need to fetch the next page from remote
    			moreChatHeaders(remoteCallback);
    	}
    }
    private void updateChatHeaders(final FriendsPanelRequestCallback<ChatHeaderListDTO> callback) {
    	// When this guard fails, no task runs and the callback is never called, so the caller
    	// waits with no answer.
    	if (mActivity != null && !mActivity.isFinishing() && mCredentialsManager.isUserSignedIn()) {
			new AuthDialogErrorManagedAsyncTask<FragmentActivity, ChatHeaderListDTO>() {
				@Override
				public Object doInBackground() throws Exception {
                    return mCommonDataSource.getChatHeaders(1);
				}
				
				@Override
			    protected void onException(FragmentActivity activity, Exception exception) {
					// Code 416 is treated as an empty list, not an error: an empty cache with
					// hasMore false is stored and the TTL restarts. Until the next refresh, page 1
					// requests then fail with noMoreResults true and send no request.
					boolean noMoreResults = isNoMoreResultsException(exception);
					
					if (noMoreResults) {
						chatHeadersUpdateTime = System.currentTimeMillis();
  					    lastChatActivity = mCommonAppData.getLastChatActivity();
  					    
						chatHeadersList = new ChatHeaderListDTO();
						chatHeadersList.setChatHeaders(new ArrayList<List<ChatHeaderDTO>>());
                        chatHeadersList.setHasMore(false);
					}
					
					callback.onRequestFail(noMoreResults);
					// setShowError is called before super.onException and is false for the
					// end-of-list case.
					setShowError(!noMoreResults);
					
					super.onException(activity, exception);
				}
				
				@Override
			    protected void onPostExecute(FragmentActivity activity, ChatHeaderListDTO dto) {
					//Super
					super.onPostExecute(activity, dto);
					
					// The whole cache is replaced, discarding any extra pages loaded earlier.
					chatHeadersList = dto;
					
					// A null page list becomes empty so the size checks in getChatHeaderPage and
					// the append in moreChatHeaders can run.
					if (chatHeadersList.getChatHeaders() == null)
						chatHeadersList.setChatHeaders(new ArrayList<List<ChatHeaderDTO>>());
					
					//chat page refreshed
					chatHeadersUpdateTime = System.currentTimeMillis();
					// Pairs with the timestamp so needToUpdateChatHeaders only sees activity newer
					// than this fetch.
					lastChatActivity = mCommonAppData.getLastChatActivity();
					
					// Unread-count listeners are notified only on a full refresh, not when more
					// pages are appended.
					if (panelListeners != null && !panelListeners.isEmpty()) {
						for (FriendsPanelDataListener listener : panelListeners) {
							listener.OnUnreadConversationsUpdated();
						}
					}
					
					callback.onRequestComplete(dto);
				}
				
			}.execute(mActivity);
    	}
    }
    private void moreChatHeaders(final FriendsPanelRequestCallback<ChatHeaderListDTO> callback) {
    	if (mActivity != null && !mActivity.isFinishing() && mCredentialsManager.isUserSignedIn()) {
			new AuthDialogErrorManagedAsyncTask<FragmentActivity, ChatHeaderListDTO>() {
				@Override
				public Object doInBackground() throws Exception {
					// from is the next 1-based page number: with 2 cached pages it is 3, and with
					// none it is 1. It is computed when the task runs, so it reflects the cache at
					// that moment.
					int from = 1;
					
					if (chatHeadersList != null && chatHeadersList.getChatHeaders() != null && !chatHeadersList.getChatHeaders().isEmpty())
						from = ((chatHeadersList.getChatHeaders().size() + 1));

                    return mCommonDataSource.getChatHeaders(from);
				}
				
				@Override
			    protected void onException(FragmentActivity activity, Exception exception) {
					// Unlike updateChatHeaders, a 416 here leaves the cache and its hasMore flag
					// unchanged.
					boolean noMoreResults = isNoMoreResultsException(exception);
					callback.onRequestFail(noMoreResults);
					setShowError(!noMoreResults);
					
					super.onException(activity, exception);
				}
				
				@Override
			    protected void onPostExecute(FragmentActivity activity, ChatHeaderListDTO dto) {
					//Super
					super.onPostExecute(activity, dto);
					
					// An empty page means there is nothing more to fetch
					if (dto.hasMore() && (dto.getChatHeaders() == null || dto.getChatHeaders().isEmpty() 
							|| dto.getChatHeaders().get(0).isEmpty()))
						dto.setHasMore(false);
					
					// With no usable cache, for example one cleaned while the task ran, the
					// response becomes the cache.
					if (chatHeadersList == null || chatHeadersList.getChatHeaders() == null || chatHeadersList.getChatHeaders().isEmpty()) {
						chatHeadersList = dto;
					} else {
						if (dto != null && dto.getChatHeaders() != null) {
							// Pages are appended in order, so the new pages follow the cached
							// ones. hasMore comes from the response after the empty-page
							// correction above.
							chatHeadersList.getChatHeaders().addAll(dto.getChatHeaders());
							chatHeadersList.setHasMore(dto.hasMore());
						}
					}
					
					callback.onRequestComplete(dto);
				}
				
			}.execute(mActivity);
    	}
    }
    
    
    /* ===== MESSAGING PANEL ===== */
    public void getFriends(final int page, final FriendsPanelRequestCallback<MessagingPanelDTO> callback) {
    	// Same cache-or-fetch pattern as getChatHeaderPage, applied to the friends pages and
    	// hasMoreFriends.
    	if (messagingPanel != null && messagingPanel.getFriends() != null && messagingPanel.getFriends().size() >= page) {
    		MessagingPanelDTO responseDTO = new MessagingPanelDTO();
    		
    		List<List<UserDTO>> list = new ArrayList<List<UserDTO>>();
    		list.add(messagingPanel.getFriends().get(page - 1));
    		responseDTO.setFriends(list);
    		
    		responseDTO.setHasMoreFriends(messagingPanel.getFriends().size() > page || messagingPanel.hasMoreFriends());
    		callback.onRequestComplete(responseDTO);
    	} else if (messagingPanel != null && messagingPanel.getFriends() != null && !messagingPanel.hasMoreFriends()) {
    		// No more to get from remote
    		callback.onRequestFail(true); 
    	} else {
    		// Here there are two possible scenarios:
    		//     1- We reached the end of the local list and we need to make a remote request
    		//     2- There wasn't a local list loaded
    		
    		FriendsPanelRequestCallback<MessagingPanelDTO> remoteCallback = new FriendsPanelRequestCallback<MessagingPanelDTO>() {
    			// Re-enters getFriends so the page is read from the updated cache.
    			@Override
				public void onRequestComplete(MessagingPanelDTO dto) {
		    		// At this point we populated our local a list
		    		// Let's call our callback again to return the proper data
		    		getFriends(page, callback);
				}
				@Override
				public void onRequestFail(boolean noMoreResults) {
					callback.onRequestFail(noMoreResults);
				}
    		};
    		
    		// Page 1 refetches the whole messaging panel, replacing the suggested pages as well.
    		if (page == 1) // If the first page was requested, then we need to initialize or update our local list
    			updateMessagingPanel(remoteCallback);
    		else // Else we need to fetch the next page from remote
    			getMoreFriends(remoteCallback);
    	}
    }
    /**
     * Mirrors getFriends for suggested users. Both share messagingPanel, so page 1 here also
     * resets the friends list.
     */
    public void getSuggested(final int page, final FriendsPanelRequestCallback<MessagingPanelDTO> callback) {
    	if (messagingPanel != null && messagingPanel.getSuggested() != null && messagingPanel.getSuggested().size() >= page) {
    		MessagingPanelDTO responseDTO = new MessagingPanelDTO();
    		
    		List<List<UserDTO>> list = new ArrayList<List<UserDTO>>();
    		list.add(messagingPanel.getSuggested().get(page - 1));
    		responseDTO.setSuggested(list);
    		
    		responseDTO.setHasMoreSuggested(messagingPanel.getSuggested().size() > page || messagingPanel.hasMoreSuggested());
    		callback.onRequestComplete(responseDTO);
    	} else if (messagingPanel != null && messagingPanel.getSuggested() != null && !messagingPanel.hasMoreSuggested()) {
    		// No more to get from remote
    		callback.onRequestFail(true); 
    	} else {
    		// Here there are two possible scenarios:
    		//     1- We reached the end of the local list and we need to make a remote request
    		//     2- There wasn't a local list loaded
    		
    		FriendsPanelRequestCallback<MessagingPanelDTO> remoteCallback = new FriendsPanelRequestCallback<MessagingPanelDTO>() {
    			@Override
				public void onRequestComplete(MessagingPanelDTO dto) {
		    		// At this point we populated our local a list
		    		// Let's call our callback again to return the proper data
		    		getSuggested(page, callback);
				}
				@Override
				public void onRequestFail(boolean noMoreResults) {
					callback.onRequestFail(noMoreResults);
				}
    		};
    		
    		// updateMessagingPanel refills friends and suggested together.
    		if (page == 1) // If the first page was requested, then we need to initialize or update our local list
    			updateMessagingPanel(remoteCallback);
    		else // Else we need to fetch the next page from remote
    			getMoreSuggested(remoteCallback);
    	}
    }
    /**
     * One request fills both lists; if the guard fails, the callback is never called.
     */
    private void updateMessagingPanel(final FriendsPanelRequestCallback<MessagingPanelDTO> callback) {
    	if (mActivity != null && !mActivity.isFinishing() && mCredentialsManager.isUserSignedIn()) {
			new AuthDialogErrorManagedAsyncTask<FragmentActivity, MessagingPanelDTO>() {
				@Override
				public Object doInBackground() throws Exception {
                    return mCommonDataSource.getMessagingPanel();
				}
				
				@Override
			    protected void onException(FragmentActivity activity, Exception exception) {
					// Unlike chat headers, a 416 here leaves messagingPanel untouched.
					boolean noMoreResults = isNoMoreResultsException(exception);
					callback.onRequestFail(noMoreResults);
					setShowError(!noMoreResults);
					
					super.onException(activity, exception);
				}
				
				@Override
			    protected void onPostExecute(FragmentActivity activity, MessagingPanelDTO dto) {
					//Super
					super.onPostExecute(activity, dto);
					
					messagingPanel = dto;
					
					// Null lists become empty so the size checks and appends work.
					if (messagingPanel.getFriends() == null)
						messagingPanel.setFriends(new ArrayList<List<UserDTO>>());
					if (messagingPanel.getSuggested() == null)
						messagingPanel.setSuggested(new ArrayList<List<UserDTO>>());
					
					// An empty first response means nothing more to fetch, so a page 2 request
					// fails with noMoreResults true instead of calling the server.
					if (messagingPanel.getFriends().isEmpty())
						messagingPanel.setHasMoreFriends(false);
					if (messagingPanel.getSuggested().isEmpty())
						messagingPanel.setHasMoreSuggested(false);
					
					// One timestamp covers both lists.
					messagingPanelUpdateTime = System.currentTimeMillis();
					
					callback.onRequestComplete(dto);
				}
				
			}.execute(mActivity);
    	}
    }
    private void getMoreFriends(final FriendsPanelRequestCallback<MessagingPanelDTO> callback) {
    	if (mActivity != null && !mActivity.isFinishing() && mCredentialsManager.isUserSignedIn()) {
			new AuthDialogErrorManagedAsyncTask<FragmentActivity, MessagingPanelDTO>() {
				@Override
				public Object doInBackground() throws Exception {
					// Next 1-based friends page; with 2 cached pages this is 3.
					int from = 1;
					
					if (messagingPanel != null && messagingPanel.getFriends() != null && !messagingPanel.getFriends().isEmpty())
						from = ((messagingPanel.getFriends().size() + 1));

                    return mCommonDataSource.getMoreFriendsFromPanel(from);
				}
				
				@Override
			    protected void onException(FragmentActivity activity, Exception exception) {
					boolean noMoreResults = isNoMoreResultsException(exception);
					callback.onRequestFail(noMoreResults);
					setShowError(!noMoreResults);
					
					super.onException(activity, exception);
				}
				
				@Override
			    protected void onPostExecute(FragmentActivity activity, MessagingPanelDTO dto) {
					//Super
					super.onPostExecute(activity, dto);
					
					// If the panel was cleaned while the request ran, the fetched page is
					// discarded and the caller gets a plain failure, unlike moreChatHeaders, which
					// adopts the response.
					if (messagingPanel == null) {
						callback.onRequestFail(false);
						return;
					}
					
					// A missing or empty first page ends paging; otherwise every page is appended
					// and the server's flag is kept.
					if (dto.getFriends() == null || dto.getFriends().isEmpty() || dto.getFriends().get(0).isEmpty()) {
						messagingPanel.setHasMoreFriends(false);
					} else {
						messagingPanel.getFriends().addAll(dto.getFriends());
						messagingPanel.setHasMoreFriends(dto.hasMoreFriends());
					}
					
					callback.onRequestComplete(dto);
				}
				
			}.execute(mActivity);
    	}
    }
    private void getMoreSuggested(final FriendsPanelRequestCallback<MessagingPanelDTO> callback) {
    	if (mActivity != null && !mActivity.isFinishing() && mCredentialsManager.isUserSignedIn()) {
			new AuthDialogErrorManagedAsyncTask<FragmentActivity, MessagingPanelDTO>() {
				@Override
				public Object doInBackground() throws Exception {
					// Next 1-based suggested page, computed the same way as for friends.
					int from = 1;
					
					if (messagingPanel != null && messagingPanel.getSuggested() != null && !messagingPanel.getSuggested().isEmpty())
						from = ((messagingPanel.getSuggested().size() + 1));

                    return mCommonDataSource.getMoreSuggestedFromPanel(from);
				}
				
				@Override
			    protected void onException(FragmentActivity activity, Exception exception) {
					boolean noMoreResults = isNoMoreResultsException(exception);
					callback.onRequestFail(noMoreResults);
					setShowError(!noMoreResults);
					
					super.onException(activity, exception);
				}
				
				@Override
			    protected void onPostExecute(FragmentActivity activity, MessagingPanelDTO dto) {
					//Super
					super.onPostExecute(activity, dto);
					
					// Same discard as in getMoreFriends when the panel was cleaned meanwhile.
					if (messagingPanel == null) {
						callback.onRequestFail(false);
						return;
					}
					
					// An empty response ends paging for suggested users only.
					if (dto.getSuggested() == null || dto.getSuggested().isEmpty() || dto.getSuggested().get(0).isEmpty()) {
						messagingPanel.setHasMoreSuggested(false);
					} else {
						messagingPanel.getSuggested().addAll(dto.getSuggested());
						messagingPanel.setHasMoreSuggested(dto.hasMoreSuggested());
					}
					
					callback.onRequestComplete(dto);
				}
				
			}.execute(mActivity);
    	}
    }
    
    /**
     * callback gets the local matches synchronously on every call; remoteCallback gets server
     * results later, and only for the last input of 3 or more characters that stays unchanged for
     * 500 ms. Typing "abc" and then "abcd" within 500 ms cancels the "abc" search before it
     * starts.
     */
    public void searchPanel(String userInput, FriendsPanelRequestCallback<MessagingPanelSearchDTO> callback, 
    												FriendsPanelRequestCallback<MessagingPanelSearchDTO> remoteCallback) {
    	// We received a sub-search
    	cancelSearch(); //Cancel pending tasks
    	
    	// Let's create our DTO
    	MessagingPanelSearchDTO searchDTO = new MessagingPanelSearchDTO();
    	// All three local searches run on cached data only, so results are limited to pages
    	// already fetched.
    	searchDTO.setChatHeaders(searchChatHeaders(userInput));
    	searchDTO.setFriends(searchFriends(userInput));
    	searchDTO.setSuggested(searchSuggested(userInput));
    	
    	// Inputs of 0 to 2 characters get local matches only.
    	if (userInput.length() < 3) {
    		// We can't do more
    		searchDTO.setSearchingOnServer(false);
    		callback.onRequestComplete(searchDTO);
    	} else {
    		// We need to search in the entire database
    		searchDTO.setSearchingOnServer(true);
    		// The local result is delivered before the remote search is scheduled, with
    		// searchingOnServer true so the UI can show that more is coming.
    		callback.onRequestComplete(searchDTO);
    		
    		// With no live activity nothing is posted, and remoteCallback is never called for this
    		// input.
    		if (mActivity != null && !mActivity.isFinishing()) {
        		currentSearchCallback = new SearchCallback(userInput, remoteCallback);
        		searchHandler.postDelayed(currentSearchCallback, 500);
    		}
    	}
    }
    
    public void cancelSearch() {
    	// Removing the pending runnable stops a search that has not started yet.
    	if (currentSearchCallback != null) {
    		searchHandler.removeCallbacks(currentSearchCallback);
    		currentSearchCallback = null;
    	}
    	
    	if (currentSearchTask != null) {
    		// A running search cannot be stopped, only flagged, so its result and error are
    		// dropped.
    		currentSearchTask.cancelExecution();
    		currentSearchTask = null;
    	}
    }
    /**
     * Flattens all cached chat pages into one result list, keeping page order.
     */
    private List<ChatHeaderDTO> searchChatHeaders(String userInput) {
    	/**
    	 * As we have to return data immediately we perform a local search regex search on already downloaded data
    	 */
    	List<ChatHeaderDTO> localResults = new ArrayList<ChatHeaderDTO>();
    	
    	// No cache yields an empty list, not null.
    	if (chatHeadersList != null && chatHeadersList.getChatHeaders() != null) {
	    	for (List<ChatHeaderDTO> grouppedHeaders : chatHeadersList.getChatHeaders())
	    		for (ChatHeaderDTO chatHeader : grouppedHeaders)
		    		if (userMatchCriteria(chatHeader.getUser(), userInput))
		    			localResults.add(chatHeader);
    	}
    	
    	return localResults;
    }
    /**
     * Scans every cached friends page in order; with no panel the result is empty.
     */
    private List<UserDTO> searchFriends(String userInput) {
    	/**
    	 * As we have to return data immediately we perform a local search regex search on already downloaded data
    	 */
    	List<UserDTO> localResults = new ArrayList<UserDTO>();
		
    	if (messagingPanel != null) {
	    	List<List<UserDTO>> itemsList = new ArrayList<List<UserDTO>>();
	    	
	    	// Compile the lists
	    	if (messagingPanel.getFriends() != null)
	    		itemsList.addAll(messagingPanel.getFriends());
	
	    	// Search
	    	for (List<UserDTO> grouppedFriends : itemsList)
	    		for (UserDTO friend : grouppedFriends)
		    		if (userMatchCriteria(friend, userInput))
		    			localResults.add(friend);
    	}
    	
    	return localResults;
    }
    /**
     * Same scan over the suggested pages.
     */
    private List<UserDTO> searchSuggested(String userInput) {
    	/**
    	 * As we have to return data immediately we perform a local search regex search on already downloaded data
    	 */
    	List<UserDTO> localResults = new ArrayList<UserDTO>();
		
    	if (messagingPanel != null) {
	    	List<List<UserDTO>> itemsList = new ArrayList<List<UserDTO>>();
	    	
	    	// Compile the lists
	    	if (messagingPanel.getSuggested() != null)
	    		itemsList.addAll(messagingPanel.getSuggested());
	
	    	// Search
	    	for (List<UserDTO> grouppedFriends : itemsList)
	    		for (UserDTO friend : grouppedFriends)
		    		if (userMatchCriteria(friend, userInput))
		    			localResults.add(friend);
    	}
    	
    	return localResults;
    }

    /**
     * The criteria string is compiled as a case-insensitive regex and find() matches anywhere in
     * the name. "bo" matches "Bob" and "Rambo", and regex characters are live, so "a.c" matches
     * "abc". The Facebook name is tried only when the user allows it to be shown and it is
     * non-empty.
     */
    public boolean userMatchCriteria(UserDTO user, String criteria) {
    	boolean valid = true;
    	
    	try {
	    	Pattern p = Pattern.compile(criteria, Pattern.CASE_INSENSITIVE);
			if (!p.matcher(user.getUsername()).find()) {
				// Not found in username lets check the facebook name if he allowed us to show it to all
				if (!user.getFb_show_name() || TextUtils.isEmpty(user.getFacebook_name()) || !p.matcher(user.getFacebook_name()).find())
					valid = false;
			}
    	} catch (PatternSyntaxException e) {
    		// An input that is not a valid regex, such as "(", matches no one locally; the remote
    		// search still runs for it.
    		return false;
    	}
    	
		return valid;
    }
    
    
    private boolean isNoMoreResultsException(Exception e) {
    	// Error code 416 is the marker for "no more results", which callers report as the end of a
    	// list rather than as an error.
    	return e instanceof BaseAPIException && ((BaseAPIException) e).getCode() == 416;
    }
    
    
    
    /* CALLBACKS */
    
    @Override
	public void onFriendAdded(Long userId) {
		// The userId is not used; the next needToUpdateMessagingPanel call returns true once.
		forceMessagingPanelUpdate = true;
	}

	@Override
	public void onFriendRemoved(Long userId) {
		forceMessagingPanelUpdate = true;
	}
    
    @Override
	public boolean onNewNotification(Bundle bundle) {
		// Every path returns false, so the notification is never consumed here.
		boolean returnValue = false; //This way i don't "consume" the event
		
		String notificationType = bundle.getString("data.TYPE");
		// Only NEW_MESSAGE notifications are handled; other types fall through with nothing done.
		if (!TextUtils.isEmpty(notificationType) && notificationType.equals("NEW_MESSAGE")) {
			// With a live activity and registered listeners, the chat cache is dropped at once so
			// the next page 1 request refetches it.
			if (mActivity != null && !mActivity.isFinishing() && newMessageListeners != null) {
				//If the FriendsPanel is registered as listener of the notification
				//invalidate the local list of chat heads and notify the panel.
				//The event is still not consumed (returnValue is false)
				cleanChatHeadersCache();
				
				for (IFriendsPanelNewMessageListener listener : newMessageListeners) {
					listener.onNewMessageReceived();
				}
				
				returnValue = false;
			} else {
				// With nothing listening, the server-updated flag is set, so the next
				// needToUpdateChatHeaders call returns true.
				setChatHeadersUpdated();
			}
		}
		
		return returnValue;
	}
    
    
    
    /* PUBLIC INTERFACES */
    
    public interface FriendsPanelRequestCallback<T> {
    	/**
    	 * Each request ends in one of these two calls when its task runs. noMoreResults true means
    	 * the end of the list, not an error.
    	 */
    	public void onRequestComplete(T dto);
    	public void onRequestFail(boolean noMoreResults);
    }
    
    public interface IFriendsPanelNewMessageListener {
    	public void onNewMessageReceived();
    }
    
    public interface FriendsPanelDataListener {
    	/**
    	 * Called after each full chat header refresh, not when more pages are appended.
    	 */
    	public void OnUnreadConversationsUpdated();
    }
    
}
