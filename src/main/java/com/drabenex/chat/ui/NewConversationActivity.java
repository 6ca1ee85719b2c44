/*
 * Friend picker that either opens a chat or, when started to forward or share, hands the picked
 * contact to a forward flow. The friend list fragment calls onChat or onFriendSelected, which
 * resolve the friend to an id, either directly or through a Facebook lookup. When the
 * control_is_blocked_user extra is set, goChatWith routes through a dialog whose bundle carries
 * user_id and action. onAccept consumes that bundle, stages any shared media or text in
 * ConversationsManager, and then either unblocks and forwards or forwards directly. onDestroy
 * clears staged share messages, and forward messages too in forward mode.
 */
package com.drabenex.chat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import com.drabenex.chat.ChatManager;
import com.drabenex.chat.analytics.ChatAnalyticsManager;
import com.drabenex.chat.data.identity.BaseContact;
import com.drabenex.chat.data.provider.ContactsManager;
import com.drabenex.chat.data.provider.ConversationsManager;
import com.drabenex.chat.log.CLogger;
import com.drabenex.chat.utils.FileUtils;
import com.drabenex.chatxmpp.R;
import com.drabenex.gamescommon.DrabenexGamesPreferences;
import com.drabenex.gamescommon.analyticsevent.ChatEvent;
import com.drabenex.gamescommon.datasource.CommonDataSource;
import com.drabenex.gamescommon.findfriend.FriendsListFragment;
import com.drabenex.gamescommon.findfriend.FriendsManager;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.tools.navigation.BaseFragmentActivity;
import com.drabenex.tools.social.facebook.FacebookManager;
import com.drabenex.tools.taskv2.AuthDialogErrorManagedAsyncTask;
import com.drabenex.tools.widget.dialog.AcceptCancelDialogFragment;
import com.drabenex.tools.widget.dialog.TwoVerticalButtonsDialogFragment;

public class NewConversationActivity extends BaseFragmentActivity
        implements
        FriendsListFragment.Callbacks,
        AcceptCancelDialogFragment.IDialogOnAcceptCancelListener,
        TwoVerticalButtonsDialogFragment.IDialogTwoVerticalButtonsListener {

    /**
     * Content URI of shared media, filled from the "mUri" extra by the subclass before onCreate;
     * null when nothing is shared.
     */
    protected Uri mUri;

    /**
     * When true, picking a friend goes through the forward flow instead of opening a chat
     * directly.
     */
    private boolean mControlBlockedUser = false;
    /**
     * In share mode a non-blocked user is forwarded to without a confirmation dialog.
     */
    private boolean mFromShare = false;
    /**
     * Only in forward mode does onDestroy clear pending forward messages.
     */
    private boolean mFromForward = false;
    /**
     * Shared text; analyzeShareUri stages it once and then sets it to null.
     */
    private String mShareExtraText;

    /**
     * All managers are assigned by the subclass before onCreate runs; using them earlier would hit
     * null.
     */
    protected ChatManager mChatManager;
    protected FriendsManager mFriendsManager;
    protected ContactsManager mContactsManager;
    protected ConversationsManager mConversationsManager;
    protected ChatAnalyticsManager mChatAnalyticsManager;
    protected DrabenexGamesPreferences mDrabenexGamesPreferences;
    protected FacebookManager mFacebookManager;
    protected CommonDataSource mCommonDataSource;

    /**
     * Both factories target the subclass so that its injection runs; the second also passes the
     * stream as the "mUri" extra.
     */
    public static Intent getIntent(Context context) {
        return NewConversationActivity_.intent(context).get();
    }

    public static Intent getIntent(Context context, Uri stream) {
        return NewConversationActivity_.intent(context).mUri(stream).get();
    }

    @Override
    public void onChat(UserDTO friendDto) {
        // A friend with a server id opens a chat at once, one known only by a Facebook id is
        // looked up first, and one with neither is ignored.
        if (friendDto.getId() != null) {
            finish();
            mChatManager.goChatWith(friendDto, this, ChatEvent.ChatEventFrom.NEW_CHAT);
        } else if (!TextUtils.isEmpty(friendDto.getFacebook_id())) {
            mFriendsManager.getUserFromFacebook(this, friendDto.getFacebook_id(), new FriendsManager.ISearchFacebook() {
                @Override
                public void onUserFound(FragmentActivity fragmentActivity, UserDTO userDTO) {
                    finish();
                    mChatManager.goChatWith(userDTO, fragmentActivity, ChatEvent.ChatEventFrom.NEW_CHAT);
                }
            });
        }
    }

    @Override
    public void onPlay(UserDTO friendDto) {
        //nothing
    }

    @Override
    public void onFriendSelected(final UserDTO userDTO) {
        // With chat turned off, the picker shows a toast and closes instead of going on.
        if (!isChatEnabled()) {
            showShareUnavailable();
            finish();
            return;
        }
        if (userDTO.getId() != null) {
            goChatWith(mContactsManager.getContact(userDTO));
        } else if (!TextUtils.isEmpty(userDTO.getFacebook_id())) {
            mFriendsManager.getUserFromFacebook(this, userDTO.getFacebook_id(), new FriendsManager.ISearchFacebook() {
                @Override
                public void onUserFound(FragmentActivity fragmentActivity, UserDTO userDTO) {
                    // The looked-up user is resolved to a local contact by id, while the direct
                    // branch passes the UserDTO itself.
                    goChatWith(mContactsManager.getContact(userDTO.getId()));
                }
            });
        }
    }

    private void clearShareMessages() {
        mConversationsManager.clearShareMessages();
    }

    protected void showShareUnavailable() {
        Toast.makeText(getApplicationContext(), getString(R.string.chat_off_input_txt), Toast.LENGTH_LONG).show();
    }

    protected boolean isChatEnabled() {
        // Chat counts as enabled when the preference was never stored.
        return mDrabenexGamesPreferences.getBoolean(DrabenexGamesPreferences.Preference.CHAT_ENABLE, true);
    }

    private void analyzeShareUri() {
        if (mUri == null) return;
        try {
            // Image paths become an image message and any other path a video message.
            String mediaPath = FileUtils.getPath(this, mUri);
            if (FileUtils.isImage(mediaPath)) {
                mConversationsManager.setShareImageMessage(mediaPath);
            } else {
                mConversationsManager.setShareVideoMessage(mediaPath);
            }
        } catch (Exception e) {
            // A failure to resolve the media is reported only when there is no text to send in its
            // place; any text is still staged below.
            if (!isShareExtraText()) {
                Toast.makeText(this, R.string.error_share, Toast.LENGTH_SHORT).show();
            }
        }

        // Text is staged even after media succeeded, so one share can carry both.
        if (isShareExtraText()) {
            mConversationsManager.setShareTextMessage(mShareExtraText);
            mShareExtraText = null;
        }
    }

    private boolean isShareExtraText() {
        return mShareExtraText != null && mShareExtraText.length() > 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are optional; absent ones keep the defaults false and null.
        if (getIntent().getExtras() != null) {
            mControlBlockedUser = getIntent().getExtras().getBoolean("control_is_blocked_user", false);
            mFromShare = getIntent().getExtras().getBoolean("from_share", false);
            mFromForward = getIntent().getExtras().getBoolean("from_forward", false);
            mShareExtraText = getIntent().getExtras().getString("extra_text", null);
        }

        // Reports the current conversation count on every creation.
        mChatAnalyticsManager.onConversationNewChat(getBaseContext(), mConversationsManager.getAllConversations().size());

        setContentView(R.layout.new_conversation_layout);
    }

    @Override
    protected void configureActionBar(ActionBar ab) {
        super.configureActionBar(ab);
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayShowTitleEnabled(false);
    }

    @Override
    protected Fragment getInitialContent() {
        return FriendsListFragment.getNewFragment(false, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home acts as back; super still runs so the base class also sees the item.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    protected void goChatWith(BaseContact user) {
        Bundle bundle = new Bundle();
        // This bundle travels through the dialog and comes back to onAccept or onFirstButtonClick.
        bundle.putLong("user_id", user.getDrabenexId());

        if (mControlBlockedUser == true) {

            // Action 1 means unblock then forward and action 2 means forward only. A blocked user
            // gets the same two-button dialog whether or not this is a share.
            if (user.isBlocked()) {
                bundle.putInt("action", 1);
                if (mFromShare) {
                    TwoVerticalButtonsDialogFragment.newFragment(getString(R.string.blocked_user_forward, user.getDisplayName()),
                            getString(R.string.unblock_and_forward), getString(R.string.cancel), bundle)
                            .show(getSupportFragmentManager(), "conversation_dialog_tag");
                } else {
                    TwoVerticalButtonsDialogFragment.newFragment(getString(R.string.blocked_user_forward, user.getDisplayName()),
                            getString(R.string.unblock_and_forward), getString(R.string.cancel), bundle)
                            .show(getSupportFragmentManager(), "conversation_dialog_tag");
                }
            } else {
                bundle.putInt("action", 2);
                if (mFromShare) {
                    // Shares to a non-blocked user skip the dialog and go straight to onAccept
                    // with the same bundle.
                    onAccept(bundle);
                } else {
                    AcceptCancelDialogFragment acceptCancelDialogFragment = AcceptCancelDialogFragment.newFragment(getString(R.string.forward_to, user.getDisplayName()), getString(R.string.forward), getString(R.string.cancel), bundle);
                    acceptCancelDialogFragment.setDismissOnButtonClick(true);
                    acceptCancelDialogFragment.show(getSupportFragmentManager(), "conversation_dialog_tag");
                }
            }
        } else {
            // Outside the forward flow the picker closes and opens a normal chat by id.
            finish();
            mChatManager.goChatWith(user.getDrabenexId(), this, ChatEvent.ChatEventFrom.NEW_CHAT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy; forward messages are cleared only in forward mode, share messages
        // always.
        cancelForward();
        clearShareMessages();
    }

    private void cancelForward() {
        if (mFromForward)
            mConversationsManager.clearForwardMessages();
    }

    @Override
    public void onAccept(Bundle bundle) {
        // A null bundle does nothing: no staging and no forward.
        if (bundle == null) {
            return;
        }

        // A missing user_id leaves 0, which is passed on unchanged.
        long selectedUserId = 0;

        if (bundle.containsKey("user_id")) {
            selectedUserId = bundle.getLong("user_id");
        }

        // Shared content is staged before either forward path runs.
        analyzeShareUri();

        // Without an action key, only the staging happens.
        if (bundle.containsKey("action")) {
            if (bundle.getInt("action") == 1) {
                removeBlockandForward(selectedUserId);
            } else {
                forwardTo(selectedUserId);
            }
        }
    }

    @Override
    public void onFirstButtonClick(Bundle bundle) {
        // The first button acts as accept; the second maps to onCancel, which does nothing.
        onAccept(bundle);
    }

    @Override
    public void onSecondButtonClick(Bundle bundle) {
        onCancel(bundle);
    }

    @Override
    public void onCancel(Bundle bundle) {
        //nothing
    }

    protected void removeBlockandForward(final long userId) {
        // The server-side unblock runs off the UI thread; the local contact update and the forward
        // follow only if it succeeds.
        new AuthDialogErrorManagedAsyncTask<Activity, Void>() {
            @Override
            public Void doInBackground() throws Exception {
                mCommonDataSource.removeBlock(userId);
                return null;
            }

            @Override
            protected void onPostExecute(Activity activity, Void habeasCorpus) {
                super.onPostExecute(activity, habeasCorpus);
                BaseContact contact = mContactsManager.getContact(userId);
                mContactsManager.unBlock(contact);
                forwardTo(userId);
            }

            @Override
            protected void onException(Activity activity, Exception e) {
                // On failure the user stays blocked, nothing is forwarded and the error message is
                // logged.
                super.onException(activity, e);
                cancel();
                CLogger.d("XMPP", "removeBlockandForward onException: " + e.getMessage());
            }

        }.execute(this);
    }

    protected void forwardTo(long userId) {
        // Closes the picker, then navigates with "from_forward" as the marker passed to
        // goChatFromForward.
        finish();
        mChatManager.goChatFromForward(userId, this, ChatEvent.ChatEventFrom.NEW_CHAT, "from_forward");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also handed to the Facebook manager, whatever the request code.
        mFacebookManager.onActivityResult(requestCode, resultCode, data);
    }
}
