/*
 * Hosts the screen for one conversation. It loads the conversation given by id and shows its title
 * and subtitle in the toolbar. Its menu can follow or unfollow the other person, block or unblock
 * them, delete the chat or open their profile. Actions that need confirmation go through
 * showChatDialog, which stores an action code in the dialog bundle, and onAccept and onCancel read
 * that code back to pick the action. Follow and block changes run as background tasks and update
 * local state only on success. While resumed, the activity observes chat engine broadcasts and
 * refreshes the toolbar from them.
 */
package com.drabenex.chat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.drabenex.chat.Configuration;
import com.drabenex.chat.analytics.ChatAnalyticsManager;
import com.drabenex.chat.data.ChatMessage;
import com.drabenex.chat.data.Participant;
import com.drabenex.chat.data.channel.Conversation;
import com.drabenex.chat.data.identity.BaseContact;
import com.drabenex.chat.data.provider.ContactsManager;
import com.drabenex.chat.data.provider.ConversationsManager;
import com.drabenex.chat.data.provider.XMPPChatDataSource;
import com.drabenex.chat.data.provider.broadcast.BroadcastMessage;
import com.drabenex.chat.data.provider.broadcast.DefaultBroacastListener;
import com.drabenex.chat.log.CLogger;
import com.drabenex.chat.security.PermissionHelper;
import com.drabenex.chatxmpp.R;
import com.drabenex.gamescommon.analyticsevent.ChatEvent;
import com.drabenex.gamescommon.analyticsevent.ProfileEvent;
import com.drabenex.gamescommon.datasource.CommonDataSource;
import com.drabenex.gamescommon.datasource.NotificationDataSource;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.tools.taskv2.AuthDialogErrorManagedAsyncTask;
import com.drabenex.tools.widget.CustomFontTextView;
import com.drabenex.tools.widget.dialog.AcceptCancelCheckboxDialogFragment;
import com.drabenex.tools.widget.dialog.AcceptCancelDialogFragment;
import com.drabenex.tools.widget.dialog.AcceptDialogFragment;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class ChatActivity extends BaseChatActivity implements ChatFragment.Callbacks, AcceptCancelDialogFragment.IDialogOnAcceptCancelListener, AcceptDialogFragment.IDialogOnAcceptListener, Observer {
    protected CustomFontTextView mToolbarTitle;
    protected CustomFontTextView mToolbarSubtitle;

    /**
     * Resolves a user id to a BaseContact and keeps each contact's favourite and blocked flags,
     * which drive the menu titles and are changed after each successful server call.
     */
    ContactsManager mContactsManager;

    protected XMPPChatDataSource mChatDataSource;
    protected CommonDataSource mCommonClient;
    protected NotificationDataSource mNotificationDataSource;

    /**
     * Identifies the conversation shown here; it is passed in through the launch intent and looked
     * up in mConversationsManager on each menu action and dialog result.
     */
    protected Long mConversationId;

    ConversationsManager mConversationsManager;

    ChatAnalyticsManager mChatAnalyticsManager;
    CredentialsManager mCredentialsManager;
    private ActionBar mActionBar;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * setChatEventFrom is called from this static method, so the origin is held at class level
     * rather than in the intent extras; the intent itself carries only the conversation id.
     */
    public static Intent getIntent(Context context, Long conversationId, ChatEvent.ChatEventFrom from) {
        setChatEventFrom(from);
        return ChatActivity_.intent(context).mConversationId(conversationId).get();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Copies the class-level origin into the bundle so that a recreated activity gets the same
        // value back in onCreate.
        outState.putSerializable("chat_event_from", mChatEventFrom);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(toolbar);
        configureActionBar();
        getWindow().setBackgroundDrawable(null);
        // Restores the origin only when a saved state exists and holds a value for the key; a
        // first launch keeps what getIntent set.
        if (savedInstanceState != null && savedInstanceState.getSerializable("chat_event_from") != null) {
            setChatEventFrom((ChatEvent.ChatEventFrom) savedInstanceState.getSerializable("chat_event_from"));
        }
        mToolbarTitle = (CustomFontTextView) findViewById(R.id.chat_header_title);
        mToolbarSubtitle = (CustomFontTextView) findViewById(R.id.chat_header_subtitle);
    }

    private void configureActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs only while the window has focus, so each preparation of the menu in that state logs
        // the options view and refreshes the titles of the follow and block items from the
        // interlocutor's current flags.
        if (hasWindowFocus()) {
            mChatAnalyticsManager.onNavigationViewSingleChatOptionsFromChatWindow(this);
            updateInterlocutorInfo();
        }

        return super.onPrepareOptionsMenu(menu);
    }

    private void updateInterlocutorInfo() {
        // Any failure along the lookup chain, such as an unknown conversation or contact, is
        // logged and the menu keeps its old titles.
        try {
            long interlocutorId = mConversationsManager.getConversation(mConversationId).getSingleInterlocutor().getUserId();
            BaseContact interlocutor = mContactsManager.getContact(interlocutorId);
            updateMenuOptionsFromInterlocutorStatus(interlocutor);
        } catch (Exception e) {
            CLogger.e("CHAT", "No se pudo actualizar el menu desde el interlocutor", e);
        }
    }

    private void updateMenuOptionsFromInterlocutorStatus(BaseContact interlocutor) {
        updateFavouriteMenuOption(interlocutor);
        updateBlockMenuOption(interlocutor);
    }

    private void updateFavouriteMenuOption(BaseContact interlocutor) {
        getFavouriteMenuItem().setTitle(getStringNameForFavouriteMenuOption(interlocutor));
    }

    private String getStringNameForFavouriteMenuOption(BaseContact interlocutor) {
        return getResources().getString(interlocutor.isFavourite() ? R.string.unfollow : R.string.follow);
    }

    private MenuItem getFavouriteMenuItem() {
        // Relies on the follow item being first in R.menu.action_bar_playchat; reordering the menu
        // resource would set this title on the wrong item.
        return toolbar.getMenu().getItem(0);
    }

    private void updateBlockMenuOption(BaseContact interlocutor) {
        getBlockMenuItem().setTitle(getStringNameForBlockMenuOption(interlocutor));
    }

    private String getStringNameForBlockMenuOption(BaseContact interlocutor) {
        return getResources().getString(interlocutor.isBlocked() ? R.string.player_unblock : R.string.player_block);
    }

    private MenuItem getBlockMenuItem() {
        // Relies on the block item being second in the menu resource, the same position the block
        // and unblock tasks retitle.
        return toolbar.getMenu().getItem(1);
    }

    @Override
    protected Long getConversation() {
        return mConversationId;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.action_bar_playchat, menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause keeps broadcasts reaching update
        // only while the screen is in the foreground.
        mChatAnalyticsManager.chatOpenEvent();
        mChatEngine.register(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        mChatEngine.unRegister(this);
    }

    public void afterViews() {
        loadData();
    }

    protected void loadData() {
        // populate reads the title and subtitle from the manager without passing an id, so the
        // current conversation has to be set first.
        mConversationsManager.setCurrent(mConversationId);

        populate();
    }

    protected void populate() {
        applySelfActionBar();
    }

    public void applySelfActionBar() {
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setDisplayUseLogoEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        // Sets the title from the manager on each call, so title updates that updateTitle drops
        // before mActionBar is set are covered here.
        mToolbarTitle.setText(mConversationsManager.getConversationTitle());
        updateSubtitle();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();

        // If the image confirmation fragment is showing, Back removes it and shows the action bar
        // again instead of leaving the chat.
        Fragment picturePreviewFragment = fm.findFragmentByTag("confirm_image");
        if (picturePreviewFragment != null) {
            fm.beginTransaction().remove(picturePreviewFragment).commit();
            getSupportActionBar().show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        Conversation conversation;
        // If the conversation cannot be found, every item, Home included, is consumed with no
        // action taken.
        try {
            conversation = mConversationsManager.getConversation(mConversationId);
        } catch (ConversationsManager.ConversationNotFoundException e) {
            return true;
        }

        // Home is handled before the contact lookup, so leaving the chat works even when the
        // interlocutor cannot be resolved.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return super.onOptionsItemSelected(item);
        }

        BaseContact contact;
        try {
            contact = mContactsManager.getContact(conversation.getSingleInterlocutor().getUserId());
        } catch (Exception e) {
            CLogger.e("CHAT", "No se pudo encontrar el interlocutor", e);
            return true;
        }

        // The follow item acts on the current flag: a favourite gets the unfriend confirmation
        // (option 3), while others are added as favourites at once with no dialog.
        if (item.getItemId() == R.id.action_follow_unfollow) {
            if (contact.isFavourite()) {
                showChatDialog(contact, 3);
                mChatAnalyticsManager.onSingleChatOptionWindow(getApplicationContext(), "follow", contact);
            } else {
                addFavorite(contact.getDrabenexId());
                mChatAnalyticsManager.onSingleChatOptionWindow(getApplicationContext(), "unfollow", contact);
            }

            return true;
        } else if (item.getItemId() == R.id.action_block_unblock) {
            // Unblocking runs at once; blocking first asks for confirmation through option 1.
            if (contact.isBlocked()) {
                removeBlock(contact.getDrabenexId());
                mChatAnalyticsManager.onSingleChatOptionWindow(getApplicationContext(), "block", contact);
            } else {
                showChatDialog(contact, 1);
                mChatAnalyticsManager.onSingleChatOptionWindow(getApplicationContext(), "unblock", contact);
            }
            return true;
        } else if (item.getItemId() == R.id.action_delete_chat) {
            // Deleting always goes through the checkbox dialog, whose checked state later decides
            // whether files are removed too.
            showChatDialog(contact, 2);
            mChatAnalyticsManager.onSingleChatOptionWindow(getApplicationContext(), "delete", contact);
            return true;
        } else if (item.getItemId() == R.id.action_profile) {
            // Opening the profile does not return early, so after logging, the item still falls
            // through to the superclass.
            mChatEngine.openProfile(this, contact.getDrabenexId(), ProfileEvent.ProfileEventFrom.CHAT);
            mChatAnalyticsManager.onSingleChatOptionWindow(getApplicationContext(), "view_profile", contact);
        }
        return super.onOptionsItemSelected(item);

    }

    public void updateSubtitle() {
        // When the action bar has not been configured yet, applySelfActionBar is run instead; it
        // assigns mActionBar before calling back here, so the second call takes the else branch
        // and sets the text.
        if (mActionBar == null) {
            applySelfActionBar();
        } else {
            mToolbarSubtitle.setText(mConversationsManager.getConversationSubTitle());
        }
    }

    @Override
    public void onPlayVideo(String videoPath) {
        VideoViewActivity_.intent(this).path(videoPath).start();
    }

    protected void removeFavorite(final long drabenexId) {
        AuthDialogErrorManagedAsyncTask removeFavoriteTask = new AuthDialogErrorManagedAsyncTask<Activity, Void>() {
            @Override
            public Void doInBackground() throws Exception {
                // The server call runs off the main thread; local contact state and the menu
                // change only in onPostExecute, so a failed call leaves them as they were.
                mCommonClient.removeFavorite(drabenexId);
                return null;
            }

            @Override
            protected void onException(Activity activity, Exception e) {
                super.onException(activity, e);
                CLogger.d("CHAT", "removeFavorite onException: " + e.getMessage());
            }

            @Override
            protected void onPostExecute(Activity activity, Void aVoid) {
                super.onPostExecute(activity, aVoid);

                // The contact is looked up again by its id after the call, and its favourite flag
                // is cleared in the manager before the menu title is changed to Follow.
                BaseContact contact = mContactsManager.getContact(drabenexId);
                mContactsManager.unFriend(contact);
                toolbar.getMenu().getItem(0).setTitle(getResources().getString(R.string.follow));
                mChatAnalyticsManager.chatMoreActionsEvent(ChatEvent.ChatEventAction.UNFOLLOW);
            }
        };
        removeFavoriteTask.execute(this);
    }

    protected void addFavorite(final long drabenexId) {
        AuthDialogErrorManagedAsyncTask addFavoriteTask = new AuthDialogErrorManagedAsyncTask<Activity, Void>() {
            @Override
            public Void doInBackground() throws Exception {
                mCommonClient.addFavorite(drabenexId);
                return null;
            }

            @Override
            protected void onException(Activity activity, Exception e) {
                super.onException(activity, e);
                CLogger.d("CHAT", "addFavorite onException: " + e.getMessage());
            }

            @Override
            protected void onPostExecute(Activity activity, Void aVoid) {
                super.onPostExecute(activity, aVoid);

                BaseContact contact = mContactsManager.getContact(drabenexId);
                // After the server confirms, the contact is marked as a friend and the first menu
                // item changes to Unfollow, matching what updateFavouriteMenuOption would show.
                mContactsManager.friend(contact);
                toolbar.getMenu().getItem(0).setTitle(getResources().getString(R.string.unfollow));
                mChatAnalyticsManager.chatMoreActionsEvent(ChatEvent.ChatEventAction.FOLLOW);
            }
        };
        addFavoriteTask.execute(this);
    }

    protected void addBlock(final long drabenexId) {
        AuthDialogErrorManagedAsyncTask addBlockTask = new AuthDialogErrorManagedAsyncTask<Activity, Void>() {
            @Override
            public Void doInBackground() throws Exception {
                mCommonClient.addBlock(drabenexId);
                return null;
            }

            @Override
            protected void onException(Activity activity, Exception e) {
                super.onException(activity, e);
                CLogger.d("CHAT", "addBlock onException: " + e.getMessage());
            }

            @Override
            protected void onPostExecute(Activity activity, Void aVoid) {
                super.onPostExecute(activity, aVoid);

                BaseContact contact = mContactsManager.getContact(drabenexId);
                mContactsManager.block(contact);
                toolbar.getMenu().getItem(1).setTitle(getResources().getString(R.string.player_unblock));
                mChatAnalyticsManager.chatMoreActionsEvent(ChatEvent.ChatEventAction.BLOCK);

                // The chat fragment is found by its tag and cast to ChatFragment; its input bar
                // switches to the blocked state once the block is confirmed.
                ChatFragment fragment = (ChatFragment) getSupportFragmentManager().findFragmentByTag("CHAT_FRAGMENT_TAG");
                fragment.setInputBarInBlockedState();
            }
        };
        addBlockTask.execute(this);
    }

    protected void removeBlock(final long drabenexId) {
        AuthDialogErrorManagedAsyncTask removeBlockTask = new AuthDialogErrorManagedAsyncTask<Activity, Void>() {
            @Override
            public Void doInBackground() throws Exception {
                mCommonClient.removeBlock(drabenexId);
                return null;
            }

            @Override
            protected void onException(Activity activity, Exception e) {
                super.onException(activity, e);
                CLogger.d("CHAT", "removeBlock onException: " + e.getMessage());
            }

            @Override
            protected void onPostExecute(Activity activity, Void aVoid) {
                super.onPostExecute(activity, aVoid);
                // The contact is unblocked locally, the second menu item changes back to Block,
                // and the input bar returns to normal, mirroring the steps in addBlock.
                BaseContact contact = mContactsManager.getContact(drabenexId);
                mContactsManager.unBlock(contact);
                toolbar.getMenu().getItem(1).setTitle(getResources().getString(R.string.player_block));
                mChatAnalyticsManager.chatMoreActionsEvent(ChatEvent.ChatEventAction.UNBLOCK);
                ChatFragment fragment = (ChatFragment) getSupportFragmentManager().findFragmentByTag("CHAT_FRAGMENT_TAG");
                fragment.setInputBarInNormalState();
            }
        };
        removeBlockTask.execute(this);
    }

    public void takePicture() {
        // Opens the attach dialog from the base activity with this activity as its host.
        new BaseChatActivity.AttachDialog(this).show();
    }

    public void updateTitle(final String title) {
        // Title changes are ignored until applySelfActionBar has run, because mActionBar stays
        // null until then.
        if (mActionBar != null) {
            updateTitleUI(title);
        }
    }

    protected void updateTitleUI(String title) {
        mToolbarTitle.setText(title);
    }

    // option: 1 = block, 2 = delete chat, 3 = unfriend
    public void showChatDialog(final BaseContact contact, final int option) {
        // The "action" value put in the bundle comes back unchanged to onAccept and onCancel,
        // which use it to tell the dialogs apart.
        AcceptCancelDialogFragment dialogFragment;
        try {
            final Bundle bundle = new Bundle();
            bundle.putInt("action", option);
            if (option == 1) {
                dialogFragment = AcceptCancelDialogFragment.newFragment(getString(R.string.are_you_sure_block, contact.getDisplayName()), getString(R.string.yes), getString(R.string.no), bundle);
            } else if (option == 3) {
                dialogFragment = AcceptCancelDialogFragment.newFragment(getString(R.string.are_you_sure_unfriend, contact.getDisplayName()), getString(R.string.yes), getString(R.string.no), bundle);
            } else if (option == 2) {
                // Option 2 uses the checkbox variant, so onAccept can ask
                // AcceptCancelCheckboxDialogFragment.isChecked whether the files should also be
                // deleted.
                dialogFragment = AcceptCancelCheckboxDialogFragment.newFragment(getResources().getString(R.string.are_you_sure_delete_chat), getResources().getString(R.string.ok), getResources().getString(R.string.cancel), getResources().getString(R.string.delete_file_too_plural), bundle);
                dialogFragment.setDismissOnButtonClick(true);
            } else {
                // Any other option code returns without showing a dialog.
                return;
            }

            // All confirmation dialogs share one fragment tag; a failure while building or showing
            // one is logged instead of thrown.
            dialogFragment.show(getSupportFragmentManager(), "conversation_dialog_tag");
        } catch (Exception e) {
            CLogger.e("CHAT", "No se pudo mostrar dialogo de confirmación", e);
        }
    }

    @Override
    public void onAccept(Bundle bundle) {
        // Bundles without an action code are ignored. The conversation is looked up before any
        // branch, so a missing conversation cancels every action, including the settings and
        // download handling for codes 120 and 130.
        if (bundle.containsKey("action")) {
            int action = bundle.getInt("action");
            Conversation conversation;
            try {
                conversation = mConversationsManager.getConversation(mConversationId);
            } catch (ConversationsManager.ConversationNotFoundException e) {
                CLogger.e("CHAT", action + " onAccept ConversationNotFoundException", e);
                return;
            }

            if (action == 1) {
                try {
                    // Resolves the interlocutor's id, starts the block task, and puts the input
                    // bar into the blocked state at once. addBlock sets the same state again when
                    // the server call succeeds.
                    long drabenexId = mContactsManager.getContact(conversation.getSingleInterlocutor().getUserId()).getDrabenexId();
                    addBlock(drabenexId);
                    ChatFragment fragment = (ChatFragment) getSupportFragmentManager().findFragmentByTag("CHAT_FRAGMENT_TAG");
                    fragment.setInputBarInBlockedState();
                } catch (Participant.ParticipantNotFoundException e) {
                    CLogger.e("CHAT", action + " onAccept ParticipantNotFoundException", e);
                    return;
                }
            } else if (action == 3) {
                try {
                    long drabenexId = mContactsManager.getContact(conversation.getSingleInterlocutor().getUserId()).getDrabenexId();
                    removeFavorite(drabenexId);
                } catch (Participant.ParticipantNotFoundException e) {
                    CLogger.e("CHAT", action + " onAccept Interlocutor no encontrado", e);
                    return;
                }
            } else if (action == 120 ||
                    action == 130) {
                // Codes 120 and 130 open the app settings through PermissionHelper and cancel all
                // pending downloads.
                PermissionHelper.goToSettings(this);
                mChatEngine.cancelAllDownloads();
            } else if (action == 2) {
                // For example, if the box in the delete dialog was ticked, the conversation and
                // its files are deleted; otherwise only the conversation is removed.
                if (AcceptCancelCheckboxDialogFragment.isChecked(bundle)) {
                    mChatEngine.userDeleteConversationWithFiles(conversation);
                } else {
                    mChatEngine.userDeleteConversation(conversation);
                }
            }
        }
    }

    @Override
    public void onCancel(Bundle bundle) {
        // Bundle.getInt returns 0 when the key is absent, and 0 matches no branch here, so a
        // bundle without a code does nothing.
        int action = bundle.getInt("action");
        if (action == 130) {
            // Declining dialog 130 turns off automatic download of images, audio and video on both
            // mobile data and Wi-Fi, then cancels the downloads already running.
            Configuration.setAutodownloadDataImage(this, false);
            Configuration.setAutodownloadDataAudio(this, false);
            Configuration.setAutodownloadDataVideo(this, false);
            Configuration.setAutodownloadWiFiImage(this, false);
            Configuration.setAutodownloadWiFiAudio(this, false);
            Configuration.setAutodownloadWiFiVideo(this, false);
            mChatEngine.cancelAllDownloads();

        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // The data is always treated as a BroadcastMessage. execute calls back only the listener
        // methods that match the broadcast, and the default listener covers the rest.
        BroadcastMessage broadcastMessage = (BroadcastMessage) data;
        broadcastMessage.execute(new DefaultBroacastListener() {
            public void onContactsUpdated(final ArrayList<BaseContact> baseContacts) {
                if (baseContacts != null && !baseContacts.isEmpty()) {
                    for (BaseContact contact : baseContacts) {
                        // Compares each updated contact with the current interlocutor by id; a
                        // match renames the title and refreshes the subtitle, and all other
                        // contacts are skipped.
                        if (contact.getDrabenexId() == mConversationsManager.getCurrentInterlocutor().getDrabenexId()) {
                            updateTitle(contact.getDisplayName());
                            updateSubtitle();
                        }
                    }
                }
            }

            @Override
            public void onContactUpdated(final BaseContact baseContact) {
                BaseContact interlocutor = mConversationsManager.getCurrentInterlocutor();
                // Refreshes the subtitle only when both contacts are present and share the same
                // id, so updates for other contacts leave the toolbar unchanged.
                if (baseContact != null && interlocutor != null && (baseContact.getDrabenexId() == interlocutor.getDrabenexId())) {
                    updateSubtitle();
                }
            }


            @Override
            public void onChatLoaded(ArrayList<ChatMessage> messages) {
                // Loading a chat and deleting a conversation both refresh the subtitle, since
                // either can change what the manager reports for it.
                updateSubtitle();
            }

            @Override
            public void onConversationDeleted(Conversation conversation) {
                updateSubtitle();
            }

            @Override
            public void onMessagesUpdated(ArrayList<ChatMessage> messages) {
            }
        });
    }
}
