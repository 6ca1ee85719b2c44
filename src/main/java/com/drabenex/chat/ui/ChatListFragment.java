/*
 * Shows the user's conversations as a searchable list inside a dashboard tab and runs the
 * per-conversation actions offered from a long-press dialog. populate builds the list when the tab
 * is selected, or on resume while it is the current tab. update refreshes it in place whenever the
 * chat engine, observed between onResume and onPause, broadcasts a change. Long-pressing stores
 * the conversation in mConversation and opens ConversationDialogFragment. Its follow, block and
 * delete choices pass through showConfirmationDialog, whose Accept comes back to onAccept with an
 * action code and a conversation id. Block and favourite changes go to CommonDataSource on
 * AuthDialogErrorManagedAsyncTask, then to ContactsManager and analytics in onPostExecute.
 */
package com.drabenex.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.drabenex.chat.ChatEngine;
import com.drabenex.chat.ChatManager;
import com.drabenex.chat.analytics.ChatAnalyticsManager;
import com.drabenex.chat.data.ChatMessage;
import com.drabenex.chat.data.channel.Conversation;
import com.drabenex.chat.data.identity.BaseContact;
import com.drabenex.chat.data.provider.ContactsManager;
import com.drabenex.chat.data.provider.ConversationsManager;
import com.drabenex.chat.data.provider.broadcast.BroadcastMessage;
import com.drabenex.chat.data.provider.broadcast.DefaultBroacastListener;
import com.drabenex.chat.log.CLogger;
import com.drabenex.chat.ui.adapter.ConversationsAdapter;
import com.drabenex.chatxmpp.R;
import com.drabenex.gamescommon.analyticsevent.ChatEvent;
import com.drabenex.gamescommon.analyticsevent.ProfileEvent;
import com.drabenex.gamescommon.dashboard.tabs.OnTabChangedListener;
import com.drabenex.gamescommon.datasource.CommonDataSource;
import com.drabenex.tools.navigation.NavigationFragment;
import com.drabenex.tools.taskv2.AuthDialogErrorManagedAsyncTask;
import com.drabenex.tools.widget.dialog.AcceptCancelCheckboxDialogFragment;
import com.drabenex.tools.widget.dialog.AcceptCancelDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * The manager and engine fields are not assigned in this class, yet onResume dereferences
 * mChatEngine and populate uses the other managers, so a subclass must set them before onResume;
 * ChatListFragment_ does this in onCreate.
 */
public class ChatListFragment extends NavigationFragment<ChatListFragment.Callbacks>
        implements ConversationDialogFragment.ConversationDialogListener, IFragmentToChatListItemCallbacks,
        OnTabChangedListener, AcceptCancelDialogFragment.IDialogOnAcceptCancelListener, Observer {

    /**
     * Handed to the list in populate through setEmptyView, so the list shows it when the adapter
     * has no rows.
     */
    View mEmptyView;
    /**
     * The search bar row, made visible by populate and update only when at least one conversation
     * exists.
     */
    View mStickySearch;
    EditText searchField;

    protected QuickReturnListView mChatList;
    protected ConversationsAdapter mConversationsAdapter;
    protected ConversationsManager mConversationsManager;
    protected ContactsManager mContactsManager;
    protected CommonDataSource mCommonDatasource;
    protected ChatManager mChatManager;
    protected ChatEngine mChatEngine;
    /**
     * Set by onSelected and onDeselected; onResume rebuilds the list only while this is true.
     */
    protected boolean mIsCurrentTab;
    protected ChatAnalyticsManager mChatAnalyticsManager;
    ImageView clearFilterButton;
    /**
     * The conversation last long-pressed; showConfirmationDialog reads its id into the dialog
     * arguments, and onAccept replaces it with the conversation looked up by that id.
     */
    private Conversation mConversation;

    /**
     * Returns the ChatListFragment_ subclass, which assigns the managers and list click listeners
     * that this class relies on.
     */
    public static ChatListFragment getNewFragment() {
        return new ChatListFragment_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversation_list_layout, container, false);
        mEmptyView = view.findViewById(R.id.emptyView);
        mStickySearch = view.findViewById(R.id.sticky_search_contact);
        // The intent comes from getNewConversationIntent, so subclasses can change where this
        // button leads.
        view.findViewById(R.id.new_conversation_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(getNewConversationIntent());
            }
        });

        clearFilterButton = (ImageView) view.findViewById(R.id.clearFilterButton);
        clearFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting null text triggers onTextChanged with an empty sequence, which resets
                // the filter and hides this button.
                searchField.setText(null);
            }
        });

        searchField = (EditText) view.findViewById(R.id.searchField);

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Text typed before populate has created an adapter is not filtered here; it stays
                // in the field and reapplySearch applies it once the adapter exists.
                if (charSequence != null) {
                    if (mConversationsAdapter != null) {
                        mConversationsAdapter.getFilter().filter(charSequence);
                        // Typing "a" filters by "a" and shows the clear button; deleting back to
                        // "" filters with empty text and hides it again.
                        if (charSequence.toString().equals("")) {
                            clearFilterButton.setVisibility(View.GONE);
                        } else {
                            clearFilterButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mChatList is only available after this point, so populate cannot run before the view has
        // been created.
        mChatList = (QuickReturnListView) view.findViewById(R.id.main_list);
    }

    protected Intent getNewConversationIntent() {
        return NewConversationActivity.getIntent(getActivity());
    }

    @Override
    public ChatListFragment.Callbacks getDummyCallbacks() {
        // Callbacks declares no methods, so the dummy needs no bodies.
        return new Callbacks() {
        };
    }

    @Override
    public void onResume() {
        // Registering here and removing in onPause means update(Observable, Object) receives
        // engine broadcasts only while the fragment is resumed.
        mChatEngine.addObserver(this);
        // A fragment in a hidden tab skips the rebuild; onSelected populates it when the tab is
        // shown.
        if (mIsCurrentTab) {
            populate();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        mChatEngine.deleteObserver(this);
        super.onPause();
    }

    protected void populate() {
        // The whole map is fetched each time and wrapped in a new adapter that replaces any
        // earlier one, so the previous filter is gone and reapplySearch restores it.
        HashMap<Long, Conversation> conversations = mConversationsManager.getAllConversations();
        // For example, 0 conversations hides the search bar and 3 show it.
        if (conversations.size() > 0) {
            mStickySearch.setVisibility(View.VISIBLE);

        } else {
            mStickySearch.setVisibility(View.GONE);
        }
        mConversationsAdapter = new ConversationsAdapter(getActivity(), conversations, this);
        mChatList.setAdapter(mConversationsAdapter);
        reapplySearch();
        mChatList.setEmptyView(mEmptyView);
        // Reports the navigation source from ChatManager together with the number of conversations
        // listed and the unread count.
        mChatAnalyticsManager.onNavigationViewChatsEvent(getContext(), mChatManager.getChatListEventFrom(), conversations.size(), mChatManager.getUnreadConversations());
    }

    public void toChat(int position) {
        // Taps that arrive before populate has built an adapter are ignored.
        if (mConversationsAdapter == null) return;

        Conversation conversation = mConversationsAdapter.getItem(position);
        // A missing item is logged and no chat is opened.
        if (conversation == null) {
            CLogger.d("CHAT", "Conversación nula pos" + position);
            return;
        }

        mChatManager.goChatWith(getActivity(), conversation.getConversationID(), ChatEvent.ChatEventFrom.CHAT_LIST);
    }

    public void onConversationLongClick(int position) {
        // Stored so showConfirmationDialog can put this conversation's id into the dialog
        // arguments.
        mConversation = mConversationsAdapter.getItem(position);
        if (mConversation == null) return;
        showConversationDialogFragment(mConversation);
    }

    @Override
    public void update(Observable observable, Object data) {
        ((BroadcastMessage) data).execute(new DefaultBroacastListener() {
            @Override
            public void onConversationsUpdated(ArrayList<Conversation> conversations) {
                ChatListFragment.this.update();
            }

            @Override
            public void onMessageArrived(ChatMessage message) {
                ChatListFragment.this.update();
            }

            @Override
            public void onConversationUpdated(Conversation conversation) {
                ChatListFragment.this.update();
            }

            @Override
            public void onConversationDeleted(Conversation conversation) {
                ChatListFragment.this.update();
            }

            @Override
            public void onContactUpdated(BaseContact contact) {
                ChatListFragment.this.update();
            }
        });
    }

    /**
     * Does nothing until populate has built an adapter. Unlike populate it keeps the existing
     * adapter, feeds it the new map and sends no analytics event. ChatListFragment_ overrides it
     * to run on the UI thread.
     */
    protected void update() {
        if (mConversationsAdapter == null) return;
        HashMap<Long, Conversation> conversations = mConversationsManager.getAllConversations();
        if (conversations.size() > 0) {
            mStickySearch.setVisibility(View.VISIBLE);

        } else {
            mStickySearch.setVisibility(View.GONE);
        }
        mConversationsAdapter.updateConversationList(conversations);
        reapplySearch();
    }

    /**
     * A new or refreshed list is unfiltered, so the search text still typed is applied again.
     */
    private void reapplySearch() {
        // With an empty field no filter is applied, so the adapter shows its full list.
        if (searchField.getText().length() > 0) {
            mConversationsAdapter.getFilter().filter(searchField.getText());
        }
    }

    private void showConversationDialogFragment(Conversation conversation) {
        ConversationDialogFragment dialog = ConversationDialogFragment.newInstance();
        // This fragment is the listener, so follow, block and delete choices come back to
        // onFollowUser, onBlockUser and onDeleteConversation.
        dialog.setConversationDialogListener(this);
        dialog.setConversation(conversation);
        dialog.show(getFragmentManager(), null);
        mChatAnalyticsManager.onNavigationViewSingleChatOptionsFromChatList(getContext());
    }

    @Override
    public void onFollowUser(BaseContact contact) {
        // Acts as a toggle: a contact already favourited needs confirmation with code 3, while a
        // contact not yet favourited is added at once.
        if (contact.isFavourite()) {
            showConfirmationDialog(3, contact);
        } else {
            addFavorite(contact.getDrabenexId());
        }
    }

    @Override
    public void onBlockUser(BaseContact contact) {
        // The opposite of follow: an already blocked contact is unblocked at once, while blocking
        // needs confirmation with code 1.
        if (contact.isBlocked()) {
            removeBlock(contact.getDrabenexId());
        } else {
            showConfirmationDialog(1, contact);
        }
    }

    @Override
    public void onDeleteConversation(Conversation conversation) {
        // The contact is resolved from the conversation's single interlocutor; any exception
        // during this lookup is logged and no dialog is shown.
        try {
            showConfirmationDialog(2, mContactsManager
                    .getContact(conversation.getSingleInterlocutor().getUserId()));
        } catch (Exception e) {
            CLogger.e("CHAT", "No se encontró el interlocutor para mostrar la confirmación", e);
        }
    }

    /**
     * Shows a confirmation dialog before blocking, unfriending or deleting a conversation.
     *
     * @param code action code: 1 = block, 2 = delete conversation, 3 = unfriend
     */
    public void showConfirmationDialog(int code, BaseContact contact) {

        AcceptCancelDialogFragment confirmation;
        Bundle args = new Bundle();
        // These arguments come back to onAccept: the action code, whether the contact was a
        // favourite (for analytics), and the conversation id used to reload the conversation.
        args.putInt("action", code);
        args.putBoolean("is_friend", contact.isFavourite());
        // Reads mConversation, so a conversation must have been long-pressed before this is
        // called.
        args.putLong("conversation_id", mConversation.getConversationID());

        if (code == 1)
            confirmation = AcceptCancelDialogFragment.newFragment(
                    getString(R.string.are_you_sure_block, contact.getDisplayName()),
                    getString(R.string.yes), getString(R.string.no), args);
        else if (code == 3)
            confirmation = AcceptCancelDialogFragment.newFragment(
                    getString(R.string.are_you_sure_unfriend, contact.getDisplayName()),
                    getString(R.string.yes), getString(R.string.no), args);
        else if (code == 2) {
            // Deleting uses the checkbox variant; onAccept reads the checkbox state through
            // isChecked to decide whether files are deleted as well.
            confirmation = AcceptCancelCheckboxDialogFragment.newFragment(getResources()
                            .getString(R.string.are_you_sure_delete_chat),
                    getResources().getString(R.string.ok),
                    getResources().getString(R.string.cancel),
                    getResources().getString(R.string.delete_file_too_plural), args);
            confirmation.setDismissOnButtonClick(true);
        } else
            return;
        // Sets this fragment, which implements the accept/cancel listener, as the dialog's target.
        confirmation.setTargetFragment(this, 0);
        confirmation.show(getFragmentManager(), "conversation_dialog_tag");

    }

    /**
     * Listener for the dialog
     */
    @Override
    public void onAccept(Bundle bundle) {
        try {
            // Bundles without an action code are ignored.
            if (!bundle.containsKey("action"))
                return;

            // The conversation long-pressed when the dialog opened; its id travels in the dialog's
            // arguments, so it outlives a fragment recreated while the dialog shows.
            mConversation = mConversationsManager.getConversation(bundle.getLong("conversation_id"));
            if (bundle.getInt("action") == 1) {
                // Block and unfriend resolve the contact from mConversation, not from the contact
                // passed to showConfirmationDialog.
                long drabenexId = mContactsManager
                        .getContact(mConversation.getSingleInterlocutor().getUserId())
                        .getDrabenexId();
                addBlock(drabenexId);

            } else if (bundle.getInt("action") == 3) {
                long drabenexId = mContactsManager
                        .getContact(mConversation.getSingleInterlocutor().getUserId())
                        .getDrabenexId();
                removeFavorite(drabenexId);

            } else if (bundle.getInt("action") == 2) {
                // A ticked checkbox deletes the conversation together with its files; otherwise
                // only the conversation is deleted.
                if (AcceptCancelCheckboxDialogFragment.isChecked(bundle)) {
                    mChatEngine.userDeleteConversationWithFiles(mConversation);
                } else {
                    mChatEngine.userDeleteConversation(mConversation);
                }
                // is_friend is the favourite state recorded when the dialog was opened, not the
                // current one.
                mChatAnalyticsManager.onSingleChatOptionList(getContext(), "delete", bundle.getBoolean("is_friend"));

            }
        } catch (Exception e) {
            // Any exception from the lookups or engine calls is logged here and the action is
            // dropped.
            CLogger.e("CHAT", "Error al aceptar un dialog", e);
        }
    }

    @Override
    public void onCancel(Bundle bundle) {

    }

    @Override
    public void avatarClicked(long userId) {
        // The profile opens with FRIENDS_LIST as its source, even though the click comes from the
        // chat list.
        mChatEngine.openProfile(getContext(), userId, ProfileEvent.ProfileEventFrom.FRIENDS_LIST);
    }

    /**
     * Sends the block to CommonDataSource in doInBackground. onPostExecute then marks the contact
     * blocked in ContactsManager and logs a "block" event with its favourite state read after
     * blocking. Reached from onAccept once the user confirms.
     */
    protected void addBlock(final long userId) {

        new AuthDialogErrorManagedAsyncTask<Activity, Void>() {
            @Override
            public Void doInBackground() throws Exception {
                mCommonDatasource.addBlock(userId);
                return null;
            }

            @Override
            protected void onException(Activity activity, Exception e) {
                super.onException(activity, e);
                CLogger.d("CHAT", "ChatListFragment addBlock onException: " + e.getMessage());
            }

            @Override
            protected void onPostExecute(Activity activity, Void aVoid) {
                super.onPostExecute(activity, aVoid);
                BaseContact contact = mContactsManager.getContact(userId);
                mContactsManager.block(contact);
                mChatAnalyticsManager.onSingleChatOptionList(getContext(), "block", contact.isFavourite());
            }
        }.execute(getActivity());
    }

    /**
     * Mirrors addBlock for unblocking, logging "unblock". It is called straight from onBlockUser,
     * without a confirmation dialog.
     */
    protected void removeBlock(final long userId) {

        new AuthDialogErrorManagedAsyncTask<Activity, Void>() {

            @Override
            public Void doInBackground()
                    throws Exception {
                mCommonDatasource.removeBlock(userId);
                return null;
            }

            @Override
            protected void onException(final Activity activity, final Exception e) {
                super.onException(activity, e);
                CLogger.d("CHAT", "ChatListFragment onException: " + e.getMessage());

            }

            @Override
            protected void onPostExecute(final Activity activity, final Void aVoid) {
                super.onPostExecute(activity, aVoid);
                BaseContact contact = mContactsManager.getContact(userId);
                mContactsManager.unBlock(contact);
                mChatAnalyticsManager.onSingleChatOptionList(getContext(), "unblock", contact.isFavourite());
            }
        }.execute(getActivity());
    }

    /**
     * Mirrors addBlock for favourites, calling friend on the contact and logging "follow". It is
     * called straight from onFollowUser, without a confirmation dialog.
     */
    protected void addFavorite(final long favoriteId) {

        new AuthDialogErrorManagedAsyncTask<Activity, Void>() {
            @Override
            public Void doInBackground() throws Exception {
                mCommonDatasource.addFavorite(favoriteId);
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
                final BaseContact contact = mContactsManager.getContact(favoriteId);
                mContactsManager.friend(contact);
                mChatAnalyticsManager.onSingleChatOptionList(getContext(), "follow", contact.isFavourite());
            }
        }.execute(getActivity());
    }

    /**
     * Mirrors addFavorite for removal, calling unFriend and logging "unfollow". Reached from
     * onAccept with action 3.
     */
    protected void removeFavorite(final long favoriteId) {
        new AuthDialogErrorManagedAsyncTask<Activity, Void>() {

            @Override
            public Void doInBackground() throws Exception {
                mCommonDatasource.removeFavorite(favoriteId);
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
                final BaseContact contact = mContactsManager.getContact(favoriteId);
                mContactsManager.unFriend(contact);
                mChatAnalyticsManager.onSingleChatOptionList(getContext(), "unfollow", contact.isFavourite());
            }
        }.execute(getActivity());
    }

    @Override
    public void onSelected() {
        // Selecting the tab always rebuilds the list, then marks the tab current so later onResume
        // calls rebuild it too.
        populate();
        mIsCurrentTab = true;
    }

    @Override
    public void onDeselected() {
        // Stops onResume from repopulating, but the engine observer stays registered until
        // onPause, so update keeps refreshing an existing adapter.
        mIsCurrentTab = false;
    }

    public interface Callbacks {
    }
}
