/*
 * Runs the chat screen for one conversation: a bottom-stacked RecyclerView of messages backed by
 * ChatAdapter, plus an input bar for text, hold-to-record audio, camera and gallery media. Data
 * flows in through the ChatEngine Observer link. update() receives each BroadcastMessage and lets
 * it call back into the onMessageArrived, onChatLoaded and similar methods, which filter on the
 * current conversation id and then change the adapter. User actions flow out through
 * ChatEngine.userSendChatMessage and ConversationsManager. A long press starts a contextual action
 * mode whose selection drives copy, forward and delete. One static MediaPlayer, keyed by
 * mAudioResource, plays every audio attachment.
 */
package com.drabenex.chat.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.drabenex.chat.ChatEngine;
import com.drabenex.chat.ChatManager;
import com.drabenex.chat.analytics.ChatAnalyticsManager;
import com.drabenex.chat.analytics.event.MessageSource;
import com.drabenex.chat.analytics.event.MessageType;
import com.drabenex.chat.data.ActivityStatus;
import com.drabenex.chat.data.ChatMessage;
import com.drabenex.chat.data.ChatMessageHasMore;
import com.drabenex.chat.data.ChatMessageType;
import com.drabenex.chat.data.ConversationType;
import com.drabenex.chat.data.Participant;
import com.drabenex.chat.data.channel.Conversation;
import com.drabenex.chat.data.db.storage.AudioStorageUtils;
import com.drabenex.chat.data.db.storage.exception.CreateDirStorageException;
import com.drabenex.chat.data.identity.BaseContact;
import com.drabenex.chat.data.provider.ContactsManager;
import com.drabenex.chat.data.provider.ConversationsManager;
import com.drabenex.chat.data.provider.XMPPChatDataSource;
import com.drabenex.chat.data.provider.broadcast.BroadcastMessage;
import com.drabenex.chat.data.provider.broadcast.BroadcastMessageOnMessageUpdated;
import com.drabenex.chat.data.provider.broadcast.BroadcastMessageOnNoSpaceOnDeviceToPerformAction;
import com.drabenex.chat.data.provider.broadcast.IBroadcastListener;
import com.drabenex.chat.log.CLogger;
import com.drabenex.chat.security.PermissionHelper;
import com.drabenex.chat.ui.adapter.BaseRecyclerAdapter;
import com.drabenex.chat.ui.adapter.ChatAdapter;
import com.drabenex.chat.widget.AudioOnCompletionListener;
import com.drabenex.chat.widget.KeyboardNotificatorRelativeLayout;
import com.drabenex.chat.widget.Preview;
import com.drabenex.chatxmpp.R;
import com.drabenex.gamescommon.DrabenexGamesPreferences;
import com.drabenex.gamescommon.analyticsevent.ChatEvent;
import com.drabenex.gamescommon.datasource.NotificationDataSource;
import com.drabenex.gamescommon.notification.INotificationListener;
import com.drabenex.gamescommon.notification.NotificationListenerBinder;
import com.drabenex.tools.imageloader.MemoryCacheV2;
import com.drabenex.tools.navigation.NavigationFragment;
import com.drabenex.tools.widget.CustomFontEditText;
import com.drabenex.tools.widget.dialog.AcceptCancelCheckboxDialogFragment;
import com.drabenex.tools.widget.dialog.AcceptCancelDialogFragment;
import com.drabenex.tools.widget.dialog.AcceptDialogFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

/**
 * Acts as the listener for ChatEngine broadcasts, audio and video playback requests from list
 * rows, keyboard changes, push notifications and the delete-confirmation dialog. Host callbacks
 * are reached through mCallbacks, which is not declared in this class.
 */
public class ChatFragment extends NavigationFragment<ChatFragment.Callbacks>
        implements IBroadcastListener, IAudioPlayer, IFragmentToListItemCallbacks, IVideoPlayer,
        KeyboardNotificatorRelativeLayout.IKeyboardChanged, INotificationListener,
        AcceptDialogFragment.IDialogOnAcceptListener, Observer {

    /**
     * Path of the most recent recording. Only startRecording assigns it and only ACTION_UP on the
     * microphone button reads it. It is static, so the value outlives any single fragment
     * instance.
     */
    private static String mAudioInputFile;

    /**
     * Created on every microphone ACTION_DOWN. mRecordAction removes the pending cancel from it
     * and then sets it to null.
     */
    private Handler mCancelHandler;
    /**
     * Swipe distance in pixels that cancels a recording. initAudioPlayer replaces the default of
     * 100 with a quarter of the screen width.
     */
    private int mMaxDistanceToCancelRecord = 100;

    /**
     * The builder stores the conversation id and the entry point in mConversationId and
     * mComingFrom. onResume and the analytics call in onCreateView read them later.
     */
    public static Fragment getNewFragment(Long conversationId, ChatEvent.ChatEventFrom comingFrom) {
        ChatFragment_ fragment =
                (ChatFragment_) ChatFragment_.builder().mConversationId(conversationId).mComingFrom(comingFrom).build();
        return fragment;
    }

    /**
     * Kept up to date by showKeyboard, hideKeyboard and the keyboard callbacks. onResume reopens
     * the soft keyboard when this is true.
     */
    private Boolean mKeyboardVisible = false;
    /**
     * Set only when the restored state says the sticker panel was visible. onResume uses it to
     * choose between showStickerPanel and hideStickerPanel.
     */
    private Boolean mPreStickerPanelVisible = false;
    private Boolean mShowStickerPanelOnKeyboardHidden = false;
    /**
     * Request code that goToGallery starts GalleryActivity with. onActivityResult matches on it.
     */
    private final int GALLERY_ACTIVITY = 1500;

    ImageButton mBtnMicro;

    ImageButton mBtnCamera;

    ImageButton mBtnGallery;

    ImageButton mBtnSend;

    CustomFontEditText mTextInput;

    RelativeLayout mLytButtonsRight;
    View mBarAnimation;
    TextView mTxtHoldToRecord;
    ImageButton mBtnSticker;
    ContactsManager mContactsManager;
    Chronometer mChronometer;
    ImageView imgRecord;

    ImageView redMicrophone;

    Preview mPreview;

    ChatEngine mChatEngine;

    ChatManager mChatManager;

    NotificationDataSource mNotificationDataSource;

    ConversationsManager mConversationsManager;

    DrabenexGamesPreferences mDrabenexGamesPreferences;

    Animation mProgressAnimation;
    AnimationSet mRecordAnimation;

    private Handler mRecordHandler;
    ChatAdapter mAdapter;
    /**
     * Non-null exactly while the contextual selection mode is active. Taps, key presses and page
     * inserts all use it as the multi-selection flag, and onDestroyActionMode resets it.
     */
    ActionMode mMode = null;
    /**
     * The sticker button, the back key and touches on the input read this flag. It is saved and
     * restored under "stickerPanelStateVisible".
     */
    @Deprecated
    private boolean mStickerPanelVisible = false;
    /**
     * Reset to 0 when the view is created and set to -1 by forceScroll.
     */
    int mPreviousChatSize = 0;
    /**
     * Holds a value only from startRecording until stopRecording releases it. Every failure path
     * releases the recorder before leaving.
     */
    private MediaRecorder mRecorder;

    /**
     * Fires 500 ms after the microphone is pressed. It first cancels the pending 2000 ms cancel
     * action, so the recording UI it shows is not reset shortly after, then starts the recorder.
     */
    Runnable mRecordAction = new Runnable() {
        @Override
        public void run() {
            mCancelHandler.removeCallbacks(mCancelAction);
            mCancelHandler = null;
            showRecording();
            onRecord(true);
        }
    };

    /**
     * If the finger lifts before 500 ms, ACTION_UP removes only mRecordAction. This action then
     * still fires at 2000 ms and restores the normal input bar after the hold-to-talk hint.
     */
    Runnable mCancelAction = new Runnable() {
        @Override
        public void run() {
            cancelRecording();
        }
    };

    /**
     * Comes from the builder, or from saved state under "currentConversatioID". onResume passes it
     * to setCurrent.
     */
    Long mConversationId;

    protected PermissionHelper mPermissionHelper;

    ChatEvent.ChatEventFrom mComingFrom;

    private RecyclerView mRecyclerView;
    private MemoryCacheV2 mMemoryCache;

    /**
     * Static, so one player is shared by every ChatFragment instance and survives recreation.
     * initAudioPlayer creates it only when it is still null.
     */
    private static MediaPlayer mAudioPlayer;
    /**
     * Row listener for the audio currently loaded. playAudio tells the previous listener that
     * playback finished before replacing it, and the completion wrapper clears it.
     */
    private AudioOnCompletionListener mOnCompletionListener;

    private static String INPUT_TEXT_LENGTH = "input_text_length";
    /**
     * Last non-zero length of the input text, which the TextWatcher uses to tell typing apart from
     * edits that do not change the length. It is saved under INPUT_TEXT_LENGTH.
     */
    private int oldLength;

    protected ImageView imgCameraBgDrawable;
    protected ImageView imgBloomedCamera;
    protected ImageView mGalleryButtonBgDrawable;
    protected ImageView mGalleryButtonBloomed;
    protected ImageView mSendButtonBgDrawable;
    protected ImageView mSendButtonBloomed;
    /**
     * Values for mInputBarState. sendChat refuses to send while the state is STATE_EMPTY.
     */
    private static final int STATE_EMPTY = 0;
    private static final int STATE_NOT_EMPTY = 1;
    protected ViewFlipper mInputBarViewFlipper;
    /**
     * Set to STATE_NOT_EMPTY when the text length changes to a non-zero value, and back to
     * STATE_EMPTY when the text is cleared or a message is sent.
     */
    private int mInputBarState;

    protected XMPPChatDataSource mChatDataSource;

    protected NotificationListenerBinder mNotificationListenerBinder;
    ChatAnalyticsManager mChatAnalyticsManager;

    /**
     * Path currently prepared in mAudioPlayer, or "" when none is. Every per-media query compares
     * against it, so it must be cleared whenever the player is reset.
     */
    String mAudioResource = "";
    private String AUDIO_RESOURCE = "audio_resource";

    /**
     * Runs before the view exists. initAudioPlayer reads display metrics through getContext, so
     * the fragment must already be attached when this is called.
     */
    protected void afterInject() {
        mPreview = new Preview(getActivity());
        initAudioPlayer();
    }

    /**
     * Returns a Callbacks whose onPlayVideo does nothing, for use when no real host callbacks are
     * present.
     */
    @Override
    public Callbacks getDummyCallbacks() {
        return new Callbacks() {
            @Override
            public void onPlayVideo(String filePath) {
                // Intentionally Blank
            }
        };
    }

    /**
     * Inflates the layout and wires every input listener. It then sends any messages queued for
     * forwarding and reports the window opening to analytics with the unread count.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vFragment = inflater.inflate(R.layout.fragment_chat, container, false);
        mInputBarViewFlipper = (ViewFlipper) vFragment.findViewById(R.id.input_bar_flipper);
        // Reports the CHAT activity status for the current conversation's remote id as soon as the
        // screen is built.
        mChatDataSource.updateMyStatus(ActivityStatus.CHAT, mConversationsManager.getCurrentConversationRemoteId());

        KeyboardNotificatorRelativeLayout chatRoot = (KeyboardNotificatorRelativeLayout) vFragment.findViewById(R.id.chat_root);
        chatRoot.addKeyboardStateChangedListener(this);

        mRecyclerView = (RecyclerView) vFragment.findViewById(R.id.message_list);
        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        // !important
        mLayoutManager.setStackFromEnd(true);
        // With stackFromEnd, a short list fills from the bottom, so the newest messages sit next
        // to the input bar.
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Cache size is the maximum heap in KB divided by 7. For example, a 268435456-byte heap
        // gives 262144 KB, and 262144 / 7 = 37449.
        mMemoryCache = new MemoryCacheV2((int) Runtime.getRuntime().maxMemory() / 1024 / 7);

        mAdapter = new ChatAdapter(getActivity(), this, mMemoryCache);
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Listable listable, int position, View view) {
                final ChatMessage message = (ChatMessage) listable;

                // Rows that cannot be touched ignore taps completely.
                if (message.canBeTouched()) {
                    // In selection mode a tap toggles a selectable row. A non-selectable row falls
                    // through to the normal handling below.
                    if (mMode != null && message.isSelectable()) {
                        myToggleSelection(position, view);
                    } else {
                        // A message with status 2 is passed to retryMessage, which either resends
                        // or downloads it.
                        if (message.getChatMessageStatus() == 2) {
                            retryMessage(message);
                        }

                        // Tapping the load-more row first removes the new-messages marker, then
                        // asks the engine for the older page with this HAS_MORE item.
                        if (message.getType() == ChatMessageType.HAS_MORE) {
                            mAdapter.removeNewMessagesMarker();
                            mChatEngine.userCLickedLoadMore((ChatMessageHasMore) message);
                            mChatAnalyticsManager.onHasMoreMessagesButtonPressed(getContext(), getConversationType());

                        } else if (message.getType() == ChatMessageType.NEW_MESSAGES_MARK) {
                            removeNewMessagesMarkerOnAdapter();
                        }


                    }

                }
            }

            @Override
            public void onMediaClick(Listable listable, int position, View view) {
                final ChatMessage message = (ChatMessage) listable;
                // In selection mode, a tap on media only toggles selection and never opens the
                // gallery.
                if (mMode != null) {
                    myToggleSelection(position, view);
                    return;
                }

                if (message.getType().equals(ChatMessageType.IMAGE)) {
                    if (message.getLocalResource() == null) {
                        //do nothing
                    } else {
                        // If the image file was deleted, the message is marked with attachment
                        // status 7 and its local path cleared, then persisted. Later taps hit the
                        // null-path branch and do nothing.
                        if (!new File(message.getLocalResource()).exists()) {
                            Toast.makeText(getActivity(), R.string.error_no_file, Toast.LENGTH_SHORT).show();
                            message.setAttachmentStatus(7);
                            message.setLocalResource(null);
                            mChatEngine.updateMessage(message);
                        } else {
                            goToGallery(message.getId());
                        }

                    }

                }
            }
        });
        mAdapter.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press starts the action mode only when none is running. Returning true in
                // every case consumes the event, so no click follows the long press.
                if (mMode == null) {
                    int pos = mRecyclerView.getChildPosition(view);

                    // A non-selectable row, such as a marker, consumes the long press without
                    // starting the selection mode.
                    if (!mAdapter.getItem(pos).isSelectable()) {
                        return true;
                    }

                    mMode = ((ChatActivity) getActivity()).startSupportActionMode(new ModeCallback());
                    myToggleSelection(pos, view);

                }

                return true;
            }
        });

        RecyclerView.ItemAnimator animator = mRecyclerView.getItemAnimator();
        // Turning off change animations stops rows updated through replace() from cross-fading on
        // every status or progress change.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        mRecyclerView.setAdapter(mAdapter);

        mBtnCamera = (ImageButton) vFragment.findViewById(R.id.btn_camera);
        mBtnGallery = (ImageButton) vFragment.findViewById(R.id.btn_gallery);
        mBtnSend = (ImageButton) vFragment.findViewById(R.id.btn_send);
        mBtnMicro = (ImageButton) vFragment.findViewById(R.id.btn_micro);

        mLytButtonsRight = (RelativeLayout) vFragment.findViewById(R.id.buttons_right);

        mBarAnimation = vFragment.findViewById(R.id.animation_progress);
        mTxtHoldToRecord = (TextView) vFragment.findViewById(R.id.text_holdtorecord);

        mBtnSticker = (ImageButton) vFragment.findViewById(R.id.sticker_button);
        mChronometer = (Chronometer) vFragment.findViewById(R.id.chrono_record);
        imgRecord = (ImageView) vFragment.findViewById(R.id.img_record);
        redMicrophone = (ImageView) vFragment.findViewById(R.id.red_microphone);
        mTextInput = (CustomFontEditText) vFragment.findViewById(R.id.input_message);
        mBtnSticker.setOnClickListener(emojiOnClickListener);
        mPreviousChatSize = 0;

        // Send as the IME action plus a single line makes the keyboard's action key and Enter both
        // reach the editor listener below.
        mTextInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
        mTextInput.setSingleLine();
        mTextInput.setOnTouchListener(mTextInputOnTouchListener);
        mTextInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView viewest, int actionId,
                                          KeyEvent event) {
                // Hardware key events also arrive on key up. Dropping everything except
                // ACTION_DOWN keeps one Enter press from sending twice.
                if (event != null) {
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                        return false;
                    }
                }

                // A null event is the soft keyboard's action button, so it sends. So does a
                // hardware Enter or a search action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || event == null
                        || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    sendChat();
                    return true;
                } else {
                    return false;
                }
            }
        });
        mTextInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Any key press in the input while selection mode is active only ends the mode and
                // is consumed.
                if (mMode != null) {
                    mMode.finish();
                    return true;
                }
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (mStickerPanelVisible) {
                        hideStickerPanel();
                        return true;
                    }
                }
                return false;
            }
        });

        mTextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text sets oldLength to 0 and the state to STATE_EMPTY, with status CHAT. A
                // non-zero length equal to oldLength keeps both and reports CHAT. Any other length
                // is typing: for example, "hi" to "hii" gives 3, not 2, so it reports WRITING.
                if (s.length() == 0 || s.length() == oldLength) {
                    oldLength = s.length() == 0 ? 0 : oldLength;

                    if (oldLength == 0) {
                        mInputBarState = STATE_EMPTY;
                    }

                    mChatDataSource.updateMyStatus(ActivityStatus.CHAT, mConversationsManager.getCurrentConversationRemoteId());

                } else {
                    oldLength = s.length();
                    mInputBarState = STATE_NOT_EMPTY;
                    mChatDataSource.updateMyStatus(ActivityStatus.WRITING, mConversationsManager.getCurrentConversationRemoteId());
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //Nothing

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Non-empty text swaps the camera, microphone and gallery buttons for the send
                // button and pins the right-hand group to the parent's right edge. Empty text
                // reverses this.
                if (editable.length() > 0) {
                    mBtnSend.setVisibility(View.VISIBLE);
                    mBtnCamera.setVisibility(View.GONE);
                    mBtnMicro.setVisibility(View.GONE);
                    mBtnGallery.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) mLytButtonsRight.getLayoutParams();
                    lparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    mLytButtonsRight.setLayoutParams(lparams);
                } else {
                    mBtnCamera.setVisibility(View.VISIBLE);
                    mBtnMicro.setVisibility(View.VISIBLE);
                    mBtnGallery.setVisibility(View.VISIBLE);
                    mBtnSend.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) mLytButtonsRight.getLayoutParams();
                    lparams.addRule(RelativeLayout.LEFT_OF, R.id.btn_micro);
                    // Passing 0 as the anchor removes ALIGN_PARENT_RIGHT, so the group can sit
                    // left of the microphone again.
                    lparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    mLytButtonsRight.setLayoutParams(lparams);
                }
            }
        });

        mBtnSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                sendChat();
            }
        });

        mBtnMicro.setOnTouchListener(new View.OnTouchListener() {

            // Per-press state for the microphone: start time, start x, current x, whether a swipe
            // cancelled, and whether audio permission was confirmed.
            private long mStartTime = 0;
            private float x1;
            private float x2;
            private boolean mCancelled = false;
            private boolean granted = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        // Without audio permission, the press only requests it and is consumed, so
                        // this press never records. granted becomes true only through the grant
                        // callback or a later press that passes the check.
                        if (!mPermissionHelper.checkPermissions(getActivity(),
                                PermissionHelper.FeatureWithPermission.RECORD_AUDIO)) {
                            mPermissionHelper.executeWithPermissions((AppCompatActivity) getActivity(),
                                    PermissionHelper.FeatureWithPermission.RECORD_AUDIO,
                                    100,
                                    120,
                                    new PermissionHelper.IOnPermissionsResponse() {

                                        @Override
                                        public void onPermissionGranted() {
                                            granted = true;
                                        }

                                        @Override
                                        public void onPermissionDenied() {
                                        }
                                    });

                            return true;
                        } else {
                            granted = true;
                        }

                        // Records the start point and time, then schedules the recorder to start
                        // at 500 ms and the cancel reset at 2000 ms.
                        mCancelled = false;
                        x1 = event.getX();
                        CLogger.d("CHAT", "Inicio Grabación Audio");
                        mStartTime = System.currentTimeMillis();

                        mRecordHandler = new Handler();
                        mRecordHandler.postDelayed(mRecordAction, 500);

                        mCancelHandler = new Handler();
                        mCancelHandler.postDelayed(mCancelAction, 2000);

                        break;

                    case MotionEvent.ACTION_UP:

                        // A release that follows a permission request, with no grant yet, is
                        // ignored.
                        if (!granted) {
                            return true;
                        }
                        // Removing the record action keeps a short tap from starting the recorder
                        // after the finger has already lifted.
                        mRecordHandler.removeCallbacks(mRecordAction);
                        mRecordHandler = null;
                        long mSpentTime = System.currentTimeMillis() - mStartTime;
                        // Stopping and resetting happen on every release. Runtime failures, such
                        // as stopping a recorder that never started, are swallowed so the branch
                        // below still runs.
                        try {
                            onRecord(false);
                            cancelRecording();
                        } catch (RuntimeException ignored) {

                        }

                        // A press shorter than 500 ms shows the hold-to-record hint, for example a
                        // 300 ms tap. A longer press sends the recorded file unless a swipe
                        // cancelled it.
                        if (mSpentTime < 500) {
                            showHoldToTalk();
                        } else {
                            if (!mCancelled) {
                                if (mAudioInputFile != null) {
                                    sendAudioChat(mAudioInputFile);
                                }
                            }
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // deltaX is positive when the finger moves left. With a 270 px threshold,
                        // moving from x = 600 to x = 320 gives 280 and cancels.
                        x2 = event.getX();
                        float deltaX = x1 - x2;

                        // Cancelling here only resets the UI. The recorder keeps running until
                        // release stops it, and mCancelled then stops the file from being sent.
                        if (deltaX > mMaxDistanceToCancelRecord) {
                            cancelRecording();
                            mCancelled = true;
                        }

                        break;
                }
                // Returning false leaves the event to the button's own handling as well.
                return false;
            }
        });

        mBtnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChatAnalyticsManager.onGalleryButtonPressed(getContext(), getConversationType());

                // The picker is started from the host activity with request code 272, so the
                // result goes to the activity and not to this fragment's onActivityResult.
                mPermissionHelper.executeWithPermissions((AppCompatActivity) getActivity(),
                        PermissionHelper.FeatureWithPermission.STORAGE,
                        110,
                        120,
                        new PermissionHelper.IOnPermissionsResponse() {
                            @Override
                            public void onPermissionGranted() {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_PICK);
                                    intent.setType("image/* video/*");
                                    getActivity().startActivityForResult(intent, 272);
                                } catch (ActivityNotFoundException e) {
                                    Intent intent = new Intent(Intent.ACTION_PICK);
                                    intent.setType("image/*");
                                    getActivity().startActivityForResult(intent, 272);
                                }
                            }

                            @Override
                            public void onPermissionDenied() {
                            }
                        });
            }
        });

        // A 750 ms flash is replayed on the record icon at every chronometer tick, so the icon
        // blinks about once a second while recording.
        mRecordAnimation = createFlash(750);
        mChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer cArg) {
                imgRecord.startAnimation(mRecordAnimation);
            }
        });

        mBtnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ChatActivity) getActivity()).takePicture();
                mChatAnalyticsManager.onCameraButtonPressed(getContext(), getConversationType());
            }
        });

        // Sends any messages the ConversationsManager holds for forwarding as soon as this chat's
        // view is built.
        forwardMessages();
        int amountOfUnreadMessages;
        try {
            // The unread count is only used for the analytics event below. If the lookup fails for
            // any reason, 0 is reported.
            amountOfUnreadMessages = mConversationsManager.getCurrentConversation().getUnreadMessages();
        } catch (ConversationsManager.ConversationNotFoundException e) {
            CLogger.d("ConversationsManager",
                    "No se puede acceder a la cantidad de no leídos para la conversación actual.");
            amountOfUnreadMessages = 0;
        } catch (Exception e) {
            CLogger.e("ConversationsManager",
                    "No se puede acceder a la cantidad de no leídos para la conversación actual", e);
            amountOfUnreadMessages = 0;
        }
        mChatAnalyticsManager.onConversationViewChatWindow(getContext(), mComingFrom, amountOfUnreadMessages);

        return vFragment;
    }

    /**
     * Falls back to UNDEFINED when there is no current conversation. Analytics calls use the
     * result.
     */
    private ConversationType getConversationType() {
        ConversationType mChatType;
        try {
            mChatType = mConversationsManager.getCurrentConversation().
                    getConversationType();
        } catch (ConversationsManager.ConversationNotFoundException e) {
            mChatType = ConversationType.UNDEFINED;
        }
        return mChatType;
    }

    private int getMaxDistanceMovement() {
        // A quarter of the screen width, rounded. For example, 1080 px gives 270 and 720 px gives
        // 180.
        return Math.round(getContext().getResources().getDisplayMetrics().widthPixels * .25f);
    }

    protected void setInputBarChatDisabled() {
        // The input bar ViewFlipper holds child 0 for normal input, 1 for blocked and 2 for chat
        // disabled.
        mInputBarViewFlipper.setDisplayedChild(2);
    }

    protected void setInputBarInNormalState() {
        // Normal input is shown only when chat is enabled and the interlocutor is not blocked.
        // Otherwise the current child stays.
        if (isChatEnabled() && !isInterlocutorBlocked()) {
            mInputBarViewFlipper.setDisplayedChild(0);
        }
    }

    public void setInputBarInBlockedState() {
        // The blocked bar is not shown while chat is disabled, so the disabled child keeps
        // priority.
        if (isChatEnabled()) {
            mInputBarViewFlipper.setDisplayedChild(1);
        }
    }

    /**
     * Builds a fade-in over the first third of the time and a fade-out over the second third. For
     * 750 this is 0 to 250 ms and 250 to 500 ms. fillAfter keeps the icon at alpha 0 for the rest.
     */
    public AnimationSet createFlash(int time) {
        AnimationSet as = new AnimationSet(false);

        as.setFillAfter(true);

        AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
        aa.setDuration(time / 3);
        aa.setInterpolator(getActivity(), android.R.anim.accelerate_interpolator);
        as.addAnimation(aa);

        aa = new AlphaAnimation(1.0f, 0.0f);
        aa.setDuration(time / 3);
        aa.setStartOffset(time / 3);
        aa.setInterpolator(getActivity(), android.R.anim.decelerate_interpolator);
        as.addAnimation(aa);

        return as;
    }

    /**
     * Replaces the input with a red hold-to-record hint and the red microphone, and hides every
     * other input button.
     */
    public void showHoldToTalk() {
        mBarAnimation.setVisibility(View.GONE);
        mBarAnimation.setAnimation(null);
        mBarAnimation.invalidate();
        mTxtHoldToRecord.setVisibility(View.VISIBLE);
        mTxtHoldToRecord.setTextColor(getResources().getColor(R.color.red));
        mTxtHoldToRecord.setText(R.string.hold_to_record);
        mTxtHoldToRecord.setTextSize(15);
        mChronometer.setVisibility(View.GONE);
        redMicrophone.setVisibility(View.VISIBLE);
        mTextInput.setVisibility(View.INVISIBLE);
        mBtnSticker.setVisibility(View.GONE);
        mBtnSend.setVisibility(View.GONE);
        mBtnCamera.setVisibility(View.GONE);
        mBtnGallery.setVisibility(View.GONE);
        mBtnMicro.setImageResource(R.drawable.icon_micro_white);
    }

    /**
     * The progress animation is built lazily the first time recording is shown.
     */
    public void showRecording() {

        if (mProgressAnimation == null) {
            createProgressAnimation();
        }

        mBarAnimation.setVisibility(View.GONE);
        mBarAnimation.invalidate();
        mTextInput.setVisibility(View.INVISIBLE);
        mBtnSticker.setVisibility(View.GONE);
        mBtnSend.setVisibility(View.GONE);
        mBtnCamera.setVisibility(View.GONE);
        mBtnGallery.setVisibility(View.GONE);
        mChronometer.setVisibility(View.VISIBLE);
        imgRecord.setImageResource(R.drawable.button_microphone_green);
        imgRecord.setColorFilter(getResources().getColor(R.color.primary));
        imgRecord.setVisibility(View.VISIBLE);
        mTxtHoldToRecord.setVisibility(View.VISIBLE);
        mTxtHoldToRecord.setTextColor(getResources().getColor(R.color.black));
        mTxtHoldToRecord.setText(R.string.swipe_to_cancel);
        mTxtHoldToRecord.setTextSize(16);
        mBarAnimation.setVisibility(View.VISIBLE);
        mBarAnimation.startAnimation(mProgressAnimation);
        mBtnMicro.setImageResource(R.drawable.icon_micro_white);
        // Setting the base to now makes the chronometer count from zero on each recording.
        mChronometer.setBase(SystemClock.elapsedRealtime());
        mChronometer.start();
    }

    private void createProgressAnimation() {
        // Scales only the x axis from 0 to 1, with the pivot at the left edge, so the bar grows
        // across the width once every 30 s. It repeats until cancelled.
        mProgressAnimation = new ScaleAnimation(0, 1, 1, 1);
        mProgressAnimation.setFillAfter(true);
        mProgressAnimation.setRepeatCount(ScaleAnimation.INFINITE);
        mProgressAnimation.setDuration(30000);
        mProgressAnimation.setInterpolator(getActivity(), android.R.anim.linear_interpolator);
    }

    /**
     * Restores the normal text input layout after recording or the hint. It only changes views;
     * releasing the recorder is left to stopRecording.
     */
    public void cancelRecording() {
        if (mProgressAnimation != null) {
            mProgressAnimation.cancel();
        }

        mBarAnimation.clearAnimation();
        mBarAnimation.setVisibility(View.GONE);
        mBarAnimation.invalidate();
        mTxtHoldToRecord.setVisibility(View.GONE);
        mChronometer.setVisibility(View.GONE);
        imgRecord.setVisibility(View.GONE);
        redMicrophone.setVisibility(View.GONE);
        mTextInput.setVisibility(View.VISIBLE);
        mBtnSend.setVisibility(View.GONE);
        mBtnCamera.setVisibility(View.VISIBLE);
        mBtnGallery.setVisibility(View.VISIBLE);
        mBtnMicro.setImageResource(R.drawable.button_microphone_grey);
        mChronometer.stop();
        mTextInput.requestFocus();
    }

    /**
     * When the activity is finishing and the conversation is new with no items in the list, the
     * conversation is deleted.
     */
    @Override
    public void onDestroyView() {
        if (getActivity().isFinishing()) {
            try {
                Conversation mCurrentConversation = mConversationsManager.getCurrentConversation();

                if (mCurrentConversation.isNewConversation()) {
                    if (mRecyclerView.getAdapter().getItemCount() == 0) {
                        mChatEngine.userDeleteConversation(mCurrentConversation);
                    }
                }
            } catch (ConversationsManager.ConversationNotFoundException e) {
                CLogger.e("ConversationsManager", "No se pudo eliminar la conversación " + mConversationsManager.getCurrentConversationId());
                e.printStackTrace();
            }
        }
        // Unregistering the observer and removing the completion listener from the static player
        // stop both from keeping this destroyed view alive. Detaching the adapter releases the
        // RecyclerView.
        mChatEngine.deleteObserver(this);
        mAudioPlayer.setOnCompletionListener(null);
        mRecyclerView.setAdapter(null);
        super.onDestroyView();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keys written here must match the ones onViewStateRestored reads. The audio path is
        // saved only while the player is still playing.
        super.onSaveInstanceState(outState);
        outState.putBoolean("stickerPanelStateVisible", mStickerPanelVisible);
        outState.putLong("currentConversatioID", mConversationsManager.getCurrentConversationId());
        outState.putBoolean("actionModeState", mMode != null ? true : false);
        outState.putLongArray("actionModeSelectedItems", mAdapter.getSelectedItemIds());
        outState.putInt(INPUT_TEXT_LENGTH, oldLength);
        if (mAudioPlayer.isPlaying()) {
            outState.putString(AUDIO_RESOURCE, mAudioResource);
        }
    }

    //--------------------------------------------------
    // Funciones de teclado
    //--------------------------------------------------
    public void hideKeyboard(View view) {
        // Hides the keyboard using the window token of whichever view currently has focus in the
        // activity.
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        mKeyboardVisible = false;
    }

    public void showKeyboard(View view) {
        // Shows the soft input for the given view, then focuses it.
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view, 0);
        view.requestFocus();
        mKeyboardVisible = true;
    }

    /**
     * Touching the text field drops the sticker panel flag. Returning false lets the EditText
     * still handle the touch and place the cursor.
     */
    private View.OnTouchListener mTextInputOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (mStickerPanelVisible) {
                hideStickerPanel();
            }
            return false;
        }
    };

    /**
     * Toggles on the mStickerPanelVisible flag. Closing the panel also opens the keyboard on the
     * text input.
     */
    private View.OnClickListener emojiOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!mStickerPanelVisible) {
                showStickerPanel();
            } else {
                hideStickerPanel();
                showKeyboard(mTextInput);
            }
        }
    };

    /**
     * Only clears the two sticker flags and changes no views.
     */
    @Deprecated
    public void hideStickerPanel() {
        mStickerPanelVisible = false;
        mShowStickerPanelOnKeyboardHidden = false;
    }

    /**
     * Focuses the input, works out a height of 190 dp in landscape or 250 dp in portrait, and
     * hides the keyboard.
     */
    public void showStickerPanel() {
        mTextInput.requestFocus();

        final int mPanelHeight;
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mPanelHeight = dipsToPixelsInt(190);
        } else {
            mPanelHeight = dipsToPixelsInt(250);
        }
        hideKeyboard(mTextInput);
    }

    public int dipsToPixelsInt(int dips) {

        // Converts dp to pixels for the current density and truncates. For example, 250 dp at
        // density 3.0 gives 750 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dips, getActivity().getResources().getDisplayMetrics());
    }

    //--------------------------------------------------
    // Enviar/recibir mensajes chat
    //--------------------------------------------------
    private void sendChat() {
        // Text that is empty or only whitespace is not sent, for example "   ".
        if (mTextInput.getText().toString().length() <= 0 || mTextInput.getText().toString().matches("\\s*")) {
            return;
        }

        // Switching to STATE_EMPTY before sending blocks a second Enter from resending until the
        // text length changes again.
        if (mInputBarState == STATE_EMPTY) {
            return;
        } else {
            mInputBarState = STATE_EMPTY;
        }
        ChatMessage mChatMessage = mChatEngine.compose(ChatMessageType.TEXT);
        // Leading and trailing spaces are trimmed from the sent text, while the first check used
        // the untrimmed text.
        mChatMessage.setTextMessage(mTextInput.getText().toString().trim());
        mChatAnalyticsManager.onMessageSent(getContext(), mChatMessage, MessageSource.NULL, MessageType.TEXT);
        sendChat(mChatMessage);
        // Clearing the field triggers the TextWatcher, which sets the state back to STATE_EMPTY
        // and the layout back to the media buttons.
        clearTextInput();
        mChatDataSource.updateMyStatus(ActivityStatus.CHAT, mConversationsManager.getCurrentConversationRemoteId());
    }

    private void sendChat(ChatMessage message) {
        // Every send path in this class, including forwards and retries, goes through the engine
        // here.
        mChatEngine.userSendChatMessage(message);
    }

    /**
     * Attaches the original file and its thumbnail to a composed image message before handing it
     * to the engine.
     */
    public void onSendImageConfirmed(ChatMessage message, String original, String thumbnail) {
        message.setLocalResource(original);
        message.setThumbnailPath(thumbnail);
        sendChat(message);
    }

    public void sendVideoChat(ChatMessage message, String original, String thumbnail) {
        message.setThumbnailPath(thumbnail);
        message.setLocalResource(original);
        sendChat(message);
    }

    public Preview getPreviewCache() {
        return mPreview;
    }

    /**
     * Stores "l" when the media shows wider than tall and "p" otherwise. Any failure, and any type
     * other than image or video, gives "p".
     */
    private void analyzeOrientation(ChatMessage message, String path) {
        // landscape = true, portrait = false;
        boolean pictureOrientation = false;

        try {
            if (message.getType() == ChatMessageType.IMAGE) {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                // Decoding bounds only reads the width and height without allocating the bitmap.
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, bounds);

                pictureOrientation = bounds.outHeight < bounds.outWidth;

                ExifInterface exif = new ExifInterface(path);
                int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);

                // EXIF rotation of 90 or 270 swaps the displayed axes. For example, a 4000x3000
                // file has landscape pixels, but with ROTATE_90 it is stored as "p".
                if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90
                        || exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    pictureOrientation = !pictureOrientation;
                }
            } else if (message.getType() == ChatMessageType.VIDEO) {
                FileInputStream inputStream = new FileInputStream(path);
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(inputStream.getFD());
                    int width = Integer.valueOf(retriever
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    int height = Integer.valueOf(retriever
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

                    // For example, 1920x1080 with no rotation tag uses the default of 90 and ends
                    // as "p". With rotation 0 it stays "l".
                    pictureOrientation = height < width;

                    int rotation = 90; // used when the rotation metadata is missing
                    if (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION) != null) {
                        rotation = Integer
                                .valueOf(retriever
                                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                    }

                    if (rotation == 90 || rotation == 270) {
                        pictureOrientation = !pictureOrientation;
                    }
                } finally {
                    retriever.release();
                    inputStream.close();
                }

            }

        } catch (Exception e) {
            CLogger.d("CHAT", "no se pudo determinar la orientación del archivo", e);
        }

        if (pictureOrientation) {
            message.setOrientation("l");
        } else {
            message.setOrientation("p");
        }
    }

    /**
     * Loads the recorded file into the shared player only to read its duration. It then composes
     * an AUDIO message with attachment status 3, sends it and adds it to the bottom of the list.
     */
    protected void sendAudioChat(String resource) {
        try {
            mAudioPlayer.reset();
            // The player no longer holds the item any row was playing, so the resource key is
            // cleared before the new file is loaded.
            mAudioResource = "";
            mAudioPlayer.setDataSource(resource);
            mAudioPlayer.prepare();
            ChatMessage mAudioMessage = mChatEngine.compose(ChatMessageType.AUDIO);
            mAudioMessage.setLocalResource(resource);
            mAudioMessage.setLength(mAudioPlayer.getDuration());
            mAudioMessage.setAttachmentStatus(3);
            mChatAnalyticsManager.onMessageSent(getContext(), mAudioMessage, MessageSource.NULL, MessageType.AUDIO);
            sendChat(mAudioMessage);
            insertLastSentMessageOnAdapter(mAudioMessage);
        } catch (IllegalArgumentException e) {
            CLogger.e("CHAT", "Error al abrir archivo de audio " + resource, e);
        } catch (SecurityException e) {
            CLogger.e("CHAT", "Error al abrir archivo de audio " + resource, e);
        } catch (IllegalStateException e) {
            CLogger.e("CHAT", "Error al abrir archivo de audio " + resource, e);
        } catch (IOException e) {
            CLogger.e("CHAT", "Error al abrir archivo de audio " + resource, e);
        } finally {
            cancelRecording();
        }

    }

    //--------------------------------------------------
    // Listeners keyboard (android activity)
    //--------------------------------------------------
    @Override
    public void onKeyboardHidden() {
        // Called by the keyboard-aware root layout.
        mKeyboardVisible = false;
    }

    @Override
    public void onKeyboardShown() {
        // The keyboard and the sticker panel are not shown together, so showing the keyboard
        // clears the sticker flags.
        mKeyboardVisible = true;
        hideStickerPanel();
    }

    protected void clearTextInput() {
        // Setting null text runs the TextWatcher with length 0, which resets the state and the
        // button layout.
        mTextInput.setText(null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The observer is registered before the engine is told the view exists, so a broadcast
        // sent during that call can already reach update().
        mChatEngine.addObserver(this);
        mChatEngine.onChatViewCrated();

        // Looks up the bloom overlays and their button images, which btnMicroTouched,
        // btnChatTouched and btnSendTouched animate.
        imgCameraBgDrawable = (ImageView) view.findViewById(R.id.btn_camera);
        imgBloomedCamera = (ImageView) view.findViewById(R.id.img_bloomed_camera);
        mGalleryButtonBgDrawable = (ImageView) view.findViewById(R.id.btn_gallery);
        mGalleryButtonBloomed = (ImageView) view.findViewById(R.id.img_bloomed_gallery);
        mSendButtonBgDrawable = (ImageView) view.findViewById(R.id.btn_send);
        mSendButtonBloomed = (ImageView) view.findViewById(R.id.img_bloomed_send);

    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs first because most of what follows reads the current conversation from
        // ConversationsManager.
        mConversationsManager.setCurrent(mConversationId);
        messagesFromShare();
        if (isInterlocutorBlocked()) {
            setInputBarInBlockedState();
        }
        // Removes notifications of kind 1020 for this conversation, then listens for new ones
        // while the screen is in front.
        mNotificationDataSource.removeNotificationsFor(1020, mConversationId);

        mNotificationListenerBinder.addListener(this);

        if (mPreStickerPanelVisible) {
            showStickerPanel();
        } else {
            hideStickerPanel();
        }

        if (mKeyboardVisible) {
            showKeyboard(mRecyclerView);
        }

        // Restores the saved draft text. The disabled check comes last so it overrides whichever
        // input bar was chosen before.
        updateInputBar();

        if (!isChatEnabled()) {
            setInputBarChatDisabled();
        }

        // Gives the data source this activity for permission prompts during downloads. onPause
        // clears it again.
        mChatDataSource.setPermissionsContextForDownloads(getActivity());
    }

    /**
     * Any failure, including a conversation with no single interlocutor, counts as not blocked.
     */
    private boolean isInterlocutorBlocked() {
        boolean isBlocked = false;
        try {
            isBlocked = mConversationsManager.getCurrentConversation().getSingleInterlocutor().isBlocked();
        } catch (
                Exception e
                ) {
            //Nothing to do
        }
        return isBlocked;
    }

    private boolean isChatEnabled() {
        // Chat counts as enabled unless the preference is explicitly false.
        return mDrabenexGamesPreferences.getBoolean(DrabenexGamesPreferences.Preference.CHAT_ENABLE, true);
    }

    protected void updateInputBar() {
        try {
            String inputText = mConversationsManager.getCurrentConversation().getTextInput();

            // A conversation with no saved draft gets an empty field.
            if (inputText == null) {
                inputText = "";
            }

            performInputBarUpdate(inputText);
        } catch (ConversationsManager.ConversationNotFoundException e) {
            CLogger.e("CHAT", "Error al obtener la conversación. No es posible actualizar el text field", e);
        }
    }

    protected void performInputBarUpdate(final String inputText) {
        mTextInput.setText(inputText);
        // Puts the cursor after the last character. For example, "hello" puts it at 5.
        mTextInput.setSelection(inputText.length());
    }

    @Override
    public void onPause() {
        // Leaving the screen marks the conversation read, reports CHAT status, saves the draft
        // text and stops listening for notifications.
        super.onPause();
        mChatDataSource.setPermissionsContextForDownloads(null);
        //marca la conversación como vista
        markConversationAsRead();
        mChatDataSource.updateMyStatus(ActivityStatus.CHAT, mConversationsManager.getCurrentConversationRemoteId());
        mConversationsManager.updateTextField(mConversationsManager.getCurrentConversationId(),
                mTextInput.getText().toString());

        mNotificationListenerBinder.removeListener(this);

        // Releases the microphone if a recording is still running when the screen goes to the
        // background.
        stopRecording();
    }

    public void forceScroll() {
        // Sets the previous-size counter to -1.
        mPreviousChatSize = -1;
    }

    /**
     * Needs an active mode. The title shows the selected count, and deselecting the last item
     * finishes the mode, which then clears the selection.
     */
    private void myToggleSelection(int pos, View view) {
        mAdapter.toggleSelection(pos);
        boolean hasCheckeditems = mAdapter.getSelectedItemCount() > 0;

        if (hasCheckeditems) {
            mMode.setTitle(String.valueOf(mAdapter.getSelectedItemCount()));
            mMode.invalidate();
        } else {
            mMode.finish();
        }
    }

    private void forwardMessages() {
        // The list is read from ConversationsManager, where forwardSelectedMessages stores it.
        ArrayList<ChatMessage> forwardMessages = mConversationsManager.getForwardMessages();

        if (forwardMessages != null) {
            for (ChatMessage message : forwardMessages) {
                sendChat(message);
            }

            // Analytics is recorded only when at least one message was forwarded.
            if (forwardMessages.size() > 0) {
                mChatAnalyticsManager.messagesForwarded(getContext(), forwardMessages);
            }

        }
    }

    private void messagesFromShare() {
        final ArrayList<ChatMessage> shareMessages = mConversationsManager.getShareMessages();

        if (shareMessages != null) {
            // Shared images and videos need storage access before the confirmation screen opens.
            // Other shared types get no handling here.
            mPermissionHelper.executeWithPermissions((AppCompatActivity) getActivity(),
                    PermissionHelper.FeatureWithPermission.STORAGE,
                    110,
                    120,
                    new PermissionHelper.IOnPermissionsResponse() {
                        @Override
                        public void onPermissionGranted() {
                            for (ChatMessage message : shareMessages) {
                                if (message.getType() == ChatMessageType.IMAGE
                                        || message.getType() == ChatMessageType.VIDEO) {
                                    ((BaseChatActivity) getActivity()).showConfirmationFragment(message.getLocalResource(),
                                            message.getType().equals(ChatMessageType.VIDEO),
                                            MessageSource.SHARE);
                                }
                            }
                        }

                        @Override
                        public void onPermissionDenied() {

                        }
                    });
        }

    }

    private void forwardSelectedMessages() {

        // Hands the selection to ConversationsManager so forwardMessages can send it from the chat
        // that is picked next.
        mConversationsManager.setForwardMessages(mAdapter.getSelectedItems());

        Intent intent = NewConversationActivity.getIntent(getActivity());
        Bundle extras = new Bundle();
        extras.putBoolean("control_is_blocked_user", true);
        extras.putBoolean("from_forward", true);
        intent.putExtras(extras);
        getActivity().startActivity(intent);
        // Finishing this activity closes the current chat while the conversation picker opens.
        getActivity().finish();
    }

    private void deleteSelectedMessages() {
        Bundle extras = new Bundle();
        // Action 1 tags the dialog extras so onAccept handles only this confirmation.
        int action = 1;
        extras.putInt("action", action);

        String message = getString(R.string.sure_delete_message);
        String checkboxMessage = getString(R.string.delete_file_too);

        // With more than one item selected, the plural question and plural checkbox text are used.
        if (mAdapter.getSelectedItemCount() > 1) {
            message = getString(R.string.sure_delete_message_plural);
            checkboxMessage = getString(R.string.delete_file_too_plural);
        }

        AcceptCancelDialogFragment fragment;
        // The checkbox variant is used when any selected item is media, so the user can choose to
        // delete the files too. Its state comes back in the extras.
        if (mAdapter.hasMediaSelected()) {
            fragment = AcceptCancelCheckboxDialogFragment.newFragment(message, getResources().getString(R.string.ok),
                    getResources().getString(R.string.cancel), checkboxMessage, extras);
        } else {
            fragment = AcceptCancelDialogFragment.newFragment(message, getResources().getString(R.string.ok),
                    getResources().getString(R.string.cancel), extras);
        }

        // Targeting this fragment sends the accept result to onAccept.
        fragment.setTargetFragment(this, 0);
        fragment.setDismissOnButtonClick(true);
        fragment.show(getFragmentManager(), "dialog_fragment");
    }

    @Override
    public void onAccept(Bundle extras) {
        try {
            // Extras without action 1 come from another dialog and are ignored.
            if (!extras.containsKey("action") || extras.getInt("action") != 1) {
                return;
            }

            getActivity().getSupportFragmentManager()
                    .findFragmentByTag("dialog_fragment");
            mChatAnalyticsManager.messagesDeleted(getContext(), mAdapter.getSelectedItems());
            // The checkbox state, read from the extras, decides whether the engine deletes files
            // as well as messages.
            mChatEngine.userDeleteSelectedMessages(mAdapter.getSelectedItems(),
                    AcceptCancelCheckboxDialogFragment.isChecked(extras));
            mAdapter.clearSelections();
            mMode.finish();

        } catch (Exception e) {
            CLogger.e("CHAT", "Error al aceptar un dialog", e);
        }
    }

    private void copySelectedItemsToClipboard() {
        ClipboardManager clipboard = (ClipboardManager) getActivity()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // More than one selected item uses the labelled multi-line format. Otherwise only the raw
        // text is copied.
        if (mAdapter.getSelectedItemCount() > 1) {
            copyMultipleMessagesToClipboard(clipboard);
        } else {
            copyMessageToClipboard(clipboard);
        }
    }

    private void copyMultipleMessagesToClipboard(ClipboardManager clipboard) {
        String copiedText = "";
        for (ChatMessage message : mAdapter.getSelectedItems()) {
            // Each message becomes one line such as "[ dd/MM/yyyy hh:mm ] - [ name ] : text". hh
            // is a 12-hour clock with no AM/PM, so 14:05 is written as 02:05. A null date is
            // written as NO_DATE.
            SimpleDateFormat format = new SimpleDateFormat("[ dd/MM/yyyy hh:mm ]");
            copiedText += message.getDate() != null ? format.format(message.getDate()) : "NO_DATE";
            copiedText += " - [ " + message.getSender().getDisplayName() + " ] : ";
            copiedText += message.getTextMessage() + "\n";
        }
        mChatAnalyticsManager.messagesCopied(getContext(), mAdapter.getSelectedItems());
        copyToClipboard(clipboard, copiedText);
        Toast.makeText(getActivity(), getResources().getString(R.string.message_copied_plural),
                Toast.LENGTH_LONG).show();
    }

    private void copyMessageToClipboard(ClipboardManager clipboard) {
        mChatAnalyticsManager.messagesCopied(getContext(), mAdapter.getSelectedItems());
        // Only the first selected item is copied, which is the only one in this branch.
        ChatMessage message = mAdapter.getSelectedItems().get(0);
        copyToClipboard(clipboard, message.getTextMessage());
        Toast.makeText(getActivity(), getResources().getString(R.string.message_copied),
                Toast.LENGTH_LONG).show();
    }

    @SuppressLint("NewApi")
    void copyToClipboard(ClipboardManager clipboard, String copiedText) {
        // Copies plain text with the fixed label "clipboard-message".
        ClipData clip = ClipData.newPlainText("clipboard-message", copiedText);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Drives the contextual menu for selected messages. Items are addressed by position, so
     * indices 1 and 2 must stay the copy and forward items in context_base_menu.
     */
    private final class ModeCallback implements ActionMode.Callback {
        private final int COPY_ITEM_INDEX = 1;
        private final int FORWARD_ITEM_INDEX = 2;


        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.context_base_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Copy is hidden when any selected item is media. Forward is hidden when some selected
            // media has no local file.
            menu.getItem(COPY_ITEM_INDEX).setVisible(!mAdapter.hasMediaSelected());
            menu.getItem(FORWARD_ITEM_INDEX).setVisible(!mAdapter.hasMediaWithoutLocalResource());
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            int i = item.getItemId();
            // Delete keeps the mode open until onAccept finishes it. Copy ends the mode at once.
            // Forward leaves it to the activity finish.
            if (i == R.id.cab_action_delete) {
                deleteSelectedMessages();
                return true;
            } else if (i == R.id.cab_action_copy) {
                if (mAdapter.getSelectedItemCount() > 0) {
                    copySelectedItemsToClipboard();
                }
                mMode.finish();
                return true;
            } else if (i == R.id.cab_action_forward) {
                if (mAdapter.getSelectedItemCount() > 0) {
                    forwardSelectedMessages();
                }
                return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // The identity check ignores an older mode that is destroyed after a newer one has
            // replaced mMode.
            if (mode == mMode) {
                mMode = null;
                mAdapter.clearSelections();
            }
        }
    }

    private void markConversationAsRead() {
        mConversationsManager.markConversationAsRead();
    }

    @Override
    public void onActivityResult(int aRequestCode, int resultCode, Intent imageReturnedIntent) {
        // Coming back from the gallery makes this fragment's conversation current again. The case
        // falls through to the default break, and every result is then passed to super.
        switch (aRequestCode) {
            case GALLERY_ACTIVITY:
                mConversationsManager.setCurrent(mConversationId);
            default:
                break;
        }

        super.onActivityResult(aRequestCode, resultCode, imageReturnedIntent);
    }

    private void goToGallery(long messageId) {
        // If the conversation cannot be found, the gallery does not open and nothing is shown.
        try {
            GalleryActivity_.intent(this).mMessageId(messageId).mConversation(
                    mConversationsManager.getConversation(mConversationId)).startForResult(GALLERY_ACTIVITY);
        } catch (ConversationsManager.ConversationNotFoundException e) {
        }
    }

    public void retryMessage(ChatMessage message) {
        // Media with no local file cannot be resent or re-downloaded, so it is skipped.
        if (isAudioImageVideo(message) && message.getLocalResource() == null) {
            //do nothing
        } else {
            // Own messages get a new date and are persisted before the resend. Messages from
            // others start their download again.
            if (message.isMine()) {
                forceScroll();
                message.setDate(new Date());
                mChatEngine.updateMessage(message);
                mChatEngine.userSendChatMessage(message);
            } else {
                startMediaDownload(message);
            }
        }
    }

    private boolean isAudioImageVideo(ChatMessage message) {
        return message.getType() == ChatMessageType.AUDIO
                || message.getType() == ChatMessageType.IMAGE ||
                message.getType() == ChatMessageType.VIDEO;
    }

    protected void removeMessageOnAdapter(ChatMessage message) {
        mAdapter.removeItem(message);
    }

    protected void removeMessagesOnAdapter(ArrayList<ChatMessage> messages) {
        mAdapter.removeItems(messages);
    }

    /**
     * Adds a message in its sorted place. It scrolls only when the message landed last and the
     * user was within the last three positions. For example, with 50 items and position 47 fully
     * visible, it scrolls to 49; at 40 it stays.
     */
    protected void insertMessageOnAdapter(ChatMessage message) {
        this.mAdapter.addItem(message);
        if (mAdapter.getItem(mAdapter.getItemCount() - 1) == message) {
            int iPreviousVisibleItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                    .findLastCompletelyVisibleItemPosition();
            if (iPreviousVisibleItem >= mAdapter.getItemCount() - 3) {
                mRecyclerView
                        .scrollToPosition(mAdapter.getItemCount() - 1);
            }
        }
        // A message at position 1 comes right after the first row, so the adapter is asked to
        // remove the date separator before it.
        if (mAdapter.getItem(1) == message) {

            mAdapter.removePreviousDateSeparator(message);

        }

        mAdapter.updateNewMessagesMark();

    }

    protected void insertLastSentMessageOnAdapter(ChatMessage message) {
        // Sending always clears the new-messages marker and scrolls to the bottom, whatever the
        // scroll position.
        mAdapter.removeNewMessagesMarker();
        mAdapter.addLatestItem(message);
        mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
    }

    protected void removeNewMessagesMarkerOnAdapter() {
        mAdapter.removeNewMessagesMarker();
    }

    /**
     * Replaces the adapter row that matches the message.
     */
    protected void updateMessageOnAdapter(ChatMessage message) {
        mAdapter.replace(message);
    }

    /**
     * Adds an older page. In selection mode a non-null result from the adapter makes the engine
     * load the next page with that load-more item.
     */
    protected void insertMessageOnAdapter(ArrayList<ChatMessage> messages) {
        mAdapter.addItems(messages);
        mAdapter.decoration();

        if (isMultiSelectionModeEnabled()) {
            ChatMessageHasMore loadMoreMessage = (ChatMessageHasMore) mAdapter.setPositionSelectedItemsIfApplies();
            if (loadMoreMessage != null) {
                mChatEngine.userCLickedLoadMore(loadMoreMessage);
            }
        }
    }

    /**
     * Replaces the list with the first page and places the new-messages mark from the unread
     * count, scrolling it near the top.
     */
    protected void insertFirstPageOnAdapter(ArrayList<ChatMessage> messages) {
        int unreadMessages;
        try {
            unreadMessages = mConversationsManager.getCurrentConversation().getUnreadMessages();
        } catch (ConversationsManager.ConversationNotFoundException e) {
            CLogger.d("ConversationsManager",
                    "No se puede acceder a la cantidad de no leídos para la conversación actual.");
            unreadMessages = 0;
        }
        mAdapter.clear();
        mAdapter.addItems(messages);
        int posNewMessagesMark = mAdapter.insertNewMessagesMark(unreadMessages);
        mAdapter.decoration();

        if (posNewMessagesMark != ChatAdapter.NO_NEW_MESSAGES_MARK_ADDED) {
            scrollPositionToTop(posNewMessagesMark);
        }

        if (isMultiSelectionModeEnabled()) {
            ChatMessageHasMore loadMoreMessage = (ChatMessageHasMore) mAdapter.setPositionSelectedItemsIfApplies();
            // Menu items 1 and 2 follow the same rules as onPrepareActionMode for the restored
            // selection.
            mMode.getMenu().getItem(1).setVisible(!mAdapter.hasMediaSelected());
            mMode.getMenu().getItem(2).setVisible(!mAdapter.hasMediaWithoutLocalResource());
            if (loadMoreMessage != null) {
                mChatEngine.userCLickedLoadMore(loadMoreMessage);
            }
        }
        // Marks the conversation read only after the unread count has placed the marker.
        markConversationAsRead();
    }

    private void scrollPositionToTop(int position) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        // Puts the position 100 px below the top of the list.
        int offset = 100;
        layoutManager.scrollToPositionWithOffset(position, offset);
    }

    private boolean isMultiSelectionModeEnabled() {
        return mMode != null;
    }

    /**
     * true starts the recorder and false stops it.
     */
    private void onRecord(boolean start) {
        if (start) {
            startRecording();
        } else {
            stopRecording();
        }
    }

    private void startRecording() {
        // MediaRecorder needs this order: source, then format, then output file and encoder, then
        // prepare and start.
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        try {
            mAudioInputFile = AudioStorageUtils.getFileName(getActivity());
            mRecorder.setOutputFile(mAudioInputFile);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        } catch (CreateDirStorageException e) {
            CLogger.e("CHAT", "Create audios dir failed");
            mRecorder.release();
            return;
        }

        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            CLogger.e("CHAT", "prepare() failed");
            mRecorder.release();
            mRecorder = null;
            cancelRecording();
            Toast.makeText(getActivity(), R.string.unknown_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restores the sticker flags, conversation id, selection mode with its saved item ids and
        // count title, typed length and playing audio path.
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean("stickerPanelStateVisible")) {
                mStickerPanelVisible = true;
                mPreStickerPanelVisible = true;
            }

            mConversationId = savedInstanceState.getLong("currentConversatioID");
            mChatManager.onGameResume();
            if (savedInstanceState.getBoolean("actionModeState")) {
                // Selection mode is rebuilt here. The adapter keeps the ids and applies them when
                // the pages load.
                mMode = ((ChatActivity) getActivity()).startSupportActionMode(new ModeCallback());
                if (savedInstanceState.getLongArray("actionModeSelectedItems") != null) {
                    long[] mSelectedIds = savedInstanceState.getLongArray("actionModeSelectedItems");
                    ArrayList<Long> listSelectedIds = new ArrayList<>();
                    for (int i = 0; i < mSelectedIds.length; i++) {
                        listSelectedIds.add(mSelectedIds[i]);
                    }
                    mAdapter.prepareToRestoreSelectionModeWith(listSelectedIds);
                    long[] mSelectedIds1 = savedInstanceState.getLongArray("actionModeSelectedItems");
                    mMode.setTitle(String.valueOf(mSelectedIds1.length));
                }
                mMode.invalidate();
            }
            oldLength = savedInstanceState.getInt(INPUT_TEXT_LENGTH);

            // The path is restored only if the static player is still playing. Otherwise it stays
            // "" and no row claims the player.
            if (savedInstanceState.getString(AUDIO_RESOURCE) != null && mAudioPlayer.isPlaying()) {
                mAudioResource = savedInstanceState.getString(AUDIO_RESOURCE);
            }
        }
    }

    /**
     * A null recorder means nothing is recording, so the call is safe to repeat from onPause and
     * from ACTION_UP. The recorder is released and nulled even when stop fails.
     */
    private void stopRecording() {
        if (mRecorder == null) {
            return;
        }
        try {
            mRecorder.stop();
            mRecorder.reset();
        } catch (java.lang.IllegalStateException e) {
            // it is called before start()
            CLogger.d("CHAT", "Se está intentando hacer Stop en el recorder sin estar iniciado.");
        } finally {
            mRecorder.release();
            mRecorder = null;
        }

    }

    @Override
    public void startMediaDownload(final ChatMessage message) {
        // Clears any earlier cancel, sets attachment status 6 and persists it, then starts the
        // download.
        message.setCancelRequest(false);
        message.setAttachmentStatus(6);
        mChatEngine.updateMessage(message);
        mChatDataSource.downloadAttachment(message);
    }

    @Override
    public void startMediaUpload(final ChatMessage message) {
        message.setCancelRequest(false);

        // Attachment status 1 is switched to 0 and broadcast as an update. Any other status goes
        // through retryMessage.
        if (message.getAttachmentStatus() == 1) {
            message.setAttachmentStatus(0);
            mChatEngine.broadcast(new BroadcastMessageOnMessageUpdated(message));
        } else {
            retryMessage(message);
        }
    }

    @Override
    public void playVideo(ChatMessage message) {
        // A missing video file is handled like a missing image: toast, status 7, path cleared and
        // saved.
        if (!new File(message.getLocalResource()).exists()) {
            Toast.makeText(getActivity(), R.string.error_no_file, Toast.LENGTH_SHORT).show();
            message.setAttachmentStatus(7);
            message.setLocalResource(null);
            mChatEngine.updateMessage(message);
        } else {
            // Playback itself is left to the host through the Callbacks interface.
            mCallbacks.onPlayVideo(message.getLocalResource());
        }
    }

    public void playVideo(final String videoPath) {
        mCallbacks.onPlayVideo(videoPath);
    }

    private void initAudioPlayer() {

        // The player is created only once per process and is then reused by every later fragment.
        if (mAudioPlayer == null) {
            mAudioPlayer = new MediaPlayer();
        }

        mMaxDistanceToCancelRecord = getMaxDistanceMovement();

    }

    @Override
    public void playAudio(final ChatMessage chatMessage, final AudioOnCompletionListener audioOnCompletionListener) {
        if (chatMessage == null || chatMessage.getType() != ChatMessageType.AUDIO) {
            return;
        }
        // Tapping the item already loaded resumes from the current position instead of reloading
        // it.
        if (mAudioResource.equals(chatMessage.getLocalResource())) {
            mAudioPlayer.start();
        } else {
            CLogger.d("CHAT", "playAudio");
            try {
                mAudioPlayer.reset();
                mAudioResource = "";
                mAudioPlayer.setDataSource(chatMessage.getLocalResource());
                mAudioPlayer.prepare();
                // The path is stored only after prepare succeeds, so a failed load leaves "" and
                // the start below is skipped.
                mAudioResource = chatMessage.getLocalResource();
            } catch (IOException e) {
                CLogger.e("CHAT", "Error al abrir archivo de audio " + chatMessage.getLocalResource(), e);
            } catch (IllegalStateException e) {
                CLogger.e("CHAT", "Error al abrir archivo de audio " + chatMessage.getLocalResource(), e);
            } catch (NullPointerException e) {
                CLogger.e("CHAT", "Error al abrir archivo de audio " + chatMessage.getLocalResource(), e);
            } catch (IllegalArgumentException e) {
                CLogger.e("CHAT", "Error al abrir archivo de audio " + chatMessage.getLocalResource(), e);
            }
            // The row that was playing is told playback finished and stops its animation before
            // the new row takes over.
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mAudioPlayer);
                mOnCompletionListener.stopAnimation();
            }
            mOnCompletionListener = audioOnCompletionListener;
            if (!mAudioResource.isEmpty()) {
                mAudioPlayer.start();
                mAudioPlayer.setOnCompletionListener(getNewOnCompletionListener(mOnCompletionListener));
            }
        }
    }

    @Override
    public void onNewItemListener(final AudioOnCompletionListener audioOnCompletionListener, final String resource) {
        // A recycled row showing the loaded path takes over the completion callback, so the right
        // row updates when playback ends.
        if (mAudioResource.equals(resource)) {
            mAudioPlayer.setOnCompletionListener(getNewOnCompletionListener(audioOnCompletionListener));
        }

    }

    /**
     * Wraps a row listener. When playback ends it notifies the row, then resets the player and
     * clears the path and listener so the next play loads fresh.
     */
    private MediaPlayer.OnCompletionListener getNewOnCompletionListener(final AudioOnCompletionListener audioOnCompletionListener) {
        return new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != null) {
                    audioOnCompletionListener.onCompletion(mp);
                }

                mAudioPlayer.reset();
                mAudioResource = "";
                mOnCompletionListener = null;
            }
        };
    }

    @Override
    public void pauseAudio() {
        mAudioPlayer.pause();

    }

    @Override
    public void resumeAudio(ChatMessage chatMessage) {
    }

    @Override
    public int getCurrentPosition(final String mediaId) {
        // Media other than the loaded file reports position 0.
        if (!mAudioResource.equals(mediaId)) {
            return 0;
        }
        return mAudioPlayer.getCurrentPosition();
    }

    @Override
    public boolean isPlaying(String mediaId) {
        // False for any media other than the loaded file.
        if (!mAudioResource.equals(mediaId)) {
            return false;
        }
        return mAudioPlayer.isPlaying();
    }

    @Override
    public boolean isPlaying() {
        // Reports the shared player's state, whatever file is loaded.
        return mAudioPlayer.isPlaying();
    }

    @Override
    public float getCurrentPercent(String mediaId) {
        if (!mAudioResource.equals(mediaId)) {
            return 0;
        }
        // Fraction of playback done. For example, 15000 ms into a 60000 ms clip gives 0.25. Other
        // media gives 0.
        return (float) mAudioPlayer.getCurrentPosition() / mAudioPlayer.getDuration();
    }

    @Override
    public boolean onNewNotification(Bundle data) {
        // Returns true for data with no type. Also true for a NEW_MESSAGE whose conversation id
        // matches the current conversation's remote id, or whose user id matches the current
        // interlocutor. Everything else returns false.
        if (data == null || data.getString("data.TYPE") == null) {
            return true;

        } else {
            String s_Type = data.getString("data.TYPE");
            if (!TextUtils.isEmpty(s_Type)) {
                if (s_Type.equals("NEW_MESSAGE")) {
                    String id_c = getFromBundle(data, "data.C");
                    if (id_c != null) {
                        if (id_c.length() > 0) {
                            try {
                                // Ids are compared as decoded strings, ignoring case. A failed
                                // conversation lookup falls through to the user id check.
                                if (id_c.equalsIgnoreCase("" + mConversationsManager.getCurrentConversation().getConversationRemoteId())) {
                                    return true;
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                    String id_user = getFromBundle(data, "data.U");
                    if (id_user != null) {
                        if (mConversationsManager.getCurrentInterlocutor() != null) {
                            if (id_user.equalsIgnoreCase("" + mConversationsManager.getCurrentInterlocutor().getDrabenexId())) {
                                return true;
                            }
                        }
                    }

                }
            }
        }

        return false;
    }

    /**
     * Returns the value URL-decoded as UTF-8, for example "a%20b" gives "a b". It returns the raw
     * value if UTF-8 is unsupported and null on any other failure, such as a bad escape.
     */
    private String getFromBundle(Bundle data, String key) {
        if (data != null && key != null) {
            try {
                String value = data.getString(key);
                if (value == null) {
                    return null;
                } else {
                    return URLDecoder.decode(value, "UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                return data.getString(key);
            } catch (Exception e) {
                return null;
            }
        }

        return null;
    }

    @Override
    public void cancelMediaTransference(final ChatMessage message) {
        // Hands the cancel to the engine.
        mChatEngine.cancelTransfer(message);

    }

    @Override
    public boolean isSelectedModeEnabled() {
        return this.mMode != null;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Every value the engine sends must be a BroadcastMessage. It calls the matching callback
        // on this fragment.
        BroadcastMessage broadcastMessage = (BroadcastMessage) data;
        broadcastMessage.execute(this);
    }

    @Override
    public void onMessageArrived(ChatMessage message) {
        // Only messages for the open conversation are shown. Lookup failures are logged, and the
        // message is still inserted without compatibility data.
        if (message != null && message.getConversationId() == mConversationsManager.getCurrentConversationId()) {
            try {
                Participant interlocutor = mConversationsManager.getConversation(message.getConversationId()).getSingleInterlocutor();
                BaseContact contact = interlocutor.getContact();
                setCompatibility(message, contact);
            } catch (ConversationsManager.ConversationNotFoundException exc) {
                CLogger.e("CHAT", "onMessageArrived ConversationNotFoundException", exc);
            } catch (Participant.ParticipantNotFoundException e) {
                CLogger.e("CHAT", "onMessageArrived ParticipantNotFoundException", e);
            }
            insertMessageOnAdapter(message);
        }

    }

    @Override
    public void onMessageUpdated(ChatMessage message) {
        // Matching messages get their compatibility data before their row is replaced.
        if (message != null && message.getConversationId() == mConversationsManager.getCurrentConversationId()) {
            try {
                Participant interlocutor = mConversationsManager.getConversation(message.getConversationId()).getSingleInterlocutor();
                BaseContact contact = interlocutor.getContact();
                setCompatibility(message, contact);
            } catch (ConversationsManager.ConversationNotFoundException exc) {
                CLogger.e("CHAT", "onMessageUpdated ConversationNotFoundException", exc);
            } catch (Participant.ParticipantNotFoundException e) {
                CLogger.e("CHAT", "onMessageUpdated ParticipantNotFoundException", e);
            }
            updateMessageOnAdapter(message);
        }

    }

    @Override
    public void onMessagesUpdated(ArrayList<ChatMessage> messages) {
        // Each message is filtered and updated on its own, so messages for other conversations in
        // the list are skipped.
        for (ChatMessage message : messages) {
            if (message != null && message.getConversationId() == mConversationsManager.getCurrentConversationId()) {
                try {
                    Participant receiver = mConversationsManager.getConversation(message.getConversationId()).getSingleInterlocutor();
                    BaseContact contact = receiver.getContact();
                    setCompatibility(message, contact);
                } catch (ConversationsManager.ConversationNotFoundException exc) {
                    CLogger.e("CHAT", "onMessagesUpdated ConversationNotFoundException", exc);
                } catch (Participant.ParticipantNotFoundException e) {
                    CLogger.e("CHAT", "onMessagesUpdated ParticipantNotFoundException", e);
                }

                updateMessageOnAdapter(message);
            }
        }

    }

    @Override
    public void onMessageDeleted(ChatMessage message) {
        if (message != null && mConversationsManager.getCurrentConversationId() == message.getConversationId()) {

            removeMessageOnAdapter(message);
        }

    }

    @Override
    public void onChatLoaded(ArrayList<ChatMessage> messages) {
        // A null or empty load leaves the list as it is.
        if (messages != null && !messages.isEmpty()) {
            try {
                BaseContact contact = mConversationsManager.getCurrentConversation().getSingleInterlocutor().getContact();
                // Compatibility data is set only when the contact's hasCrackMe is false.
                if (!contact.hasCrackMe()) {
                    for (ChatMessage message : messages) {
                        setCompatibility(message, contact);
                    }
                }
            } catch (ConversationsManager.ConversationNotFoundException exc) {
                CLogger.e("CHAT", "onChatLoaded ConversationNotFoundException", exc);
            } catch (Participant.ParticipantNotFoundException e) {
                CLogger.e("CHAT", "onChatLoaded ParticipantNotFoundException", e);
            } catch (Exception e) {
                CLogger.e("CHAT", "onChatLoaded Exception", e);
            }

            insertFirstPageOnAdapter(messages);
        }

    }

    @Override
    public void onMessageDeleted(ArrayList<ChatMessage> messages) {
        // Unlike the single-message version, this removes the given messages without checking the
        // conversation.
        removeMessagesOnAdapter(messages);

    }

    @Override
    public void onConversationUpdated(Conversation conversation) {
        // Intentionally not implemented
    }

    @Override
    public void onConversationDeleted(final Conversation conversation) {
        // Deleting the open conversation closes the whole activity.
        if (conversation != null && conversation.getConversationID() == mConversationsManager.getCurrentConversationId()) {
            getActivity().finish();
        }
    }

    @Override
    public void onUserSentAMessage(ChatMessage message) {
        // Sent messages are not checked against the open conversation and always scroll the list
        // to the bottom.
        if (message != null) {
            try {
                Conversation conversation = mConversationsManager.getConversation(message.getConversationId());
                BaseContact contact = conversation.getSingleInterlocutor().getContact();
                setCompatibility(message, contact);
            } catch (ConversationsManager.ConversationNotFoundException exc) {
                CLogger.e("CHAT", "onUserSentAMessage ConversationNotFoundException", exc);
            } catch (Participant.ParticipantNotFoundException e) {
                CLogger.e("CHAT", "onUserSentAMessage ParticipantNotFoundException", e);
            }

            insertLastSentMessageOnAdapter(message);
        }

    }

    @Override
    public void onContactsUpdated(ArrayList<BaseContact> contacts) {
        final Participant receiver;
        try {
            // Any failure, such as no current conversation, is logged and the update is skipped.
            receiver = mConversationsManager.getCurrentConversation().getSingleInterlocutor();
            processContactsUpdate(receiver, contacts);
        } catch (Exception e) {
            CLogger.e("CHAT", "No se puede obtener la conversación actual.");
        }
    }

    protected void processContactsUpdate(final Participant receiver,
                                         final ArrayList<BaseContact> contacts) {
        // Only the first contact whose id matches the interlocutor is used.
        for (BaseContact contact : contacts) {
            if (receiver.getUserId() == contact.getDrabenexId()) {
                updateConversationFromContact(contact);
                break;
            }
        }
    }

    private void updateConversationFromContact(BaseContact contact) {
        // Switches the input bar to blocked or normal. Both methods still respect the
        // chat-disabled setting.
        if (contact.isBlocked()) {
            setInputBarInBlockedState();
        } else {
            setInputBarInNormalState();
        }
    }

    @Override
    public void onLogIn() {
        // Intentionally Blank
    }

    @Override
    public void onConversationsUpdated(ArrayList<Conversation> conversations) {
        // Intentionally Blank
    }

    @Override
    public void onUserLoadedMoreLocalMessages(ArrayList<ChatMessage> messages) {
        insertMessageOnAdapter(messages);
    }

    @Override
    public void onNoSpaceOnDeviceToPerformAction(BroadcastMessageOnNoSpaceOnDeviceToPerformAction.NoSpaceOperation action) {
        // Database writes get the chat-specific message. Any other operation gets the file
        // message.
        switch (action) {
            case WRITE_DATABASE:
                Snackbar.make(getView(), R.string.error_no_space_chat, Snackbar.LENGTH_LONG)
                        .show();
                break;
            default:
                Snackbar.make(getView(), R.string.error_no_space_file, Snackbar.LENGTH_LONG)
                        .show();
                break;
        }
    }

    /* Setea los nuevos campos de preview, si es compatible y el nombre del usuario para mostrar las media bloqueadas. */
    private void setCompatibility(ChatMessage message, BaseContact contact) {
        if (message != null && contact != null) {
            // Sets nothing when either argument is null. The incompatibility flag is the inverse
            // of hasCrackMe.
            message.setShouldInformIncompatibility(!contact.hasCrackMe());
            message.setIncompatibleForMediaUsername(contact.getDisplayName());
        }
    }

    @Override
    public void onContactUpdated(BaseContact contact) {
        // Intentionally Left Blank
    }

    /**
     * Implemented by the host so the fragment can hand over video playback.
     */
    public interface Callbacks {
        void onPlayVideo(String videopath);
    }

    /**
     * Composes and shows an image message right away, with its thumbnail and orientation from the
     * original. The local resource is left unset here; onSendImageConfirmed sets it.
     */
    public ChatMessage insertImageItem(String thumbnail, String original, MessageSource messageSource) {
        ChatMessage message = mChatEngine.compose(ChatMessageType.IMAGE);
        message.setThumbnailPath(thumbnail);
        analyzeOrientation(message, original);
        insertLastSentMessageOnAdapter(message);
        mChatAnalyticsManager.onMessageSent(getContext(), message, messageSource, MessageType.IMAGE);
        return message;
    }

    public ChatMessage insertVideoItem(String thumbnail, String original, MessageSource messageSource) {
        ChatMessage message = mChatEngine.compose(ChatMessageType.VIDEO);
        message.setLocalResource(original);
        // Orientation is read from the path just stored on the message.
        analyzeOrientation(message, message.getLocalResource());
        try {
            FileInputStream inputStream = new FileInputStream(original);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(inputStream.getFD());
                // get the duration
                long duration = Long.parseLong(retriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                // Duration comes from container metadata. If it is missing or not a number, the
                // error is logged and the length stays as composed.
                message.setLength(duration);
            } finally {
                retriever.release();
                inputStream.close();
            }
        } catch (Exception e) {
            CLogger.e("CHAT", "insertVideoItem", e);
        }
        message.setThumbnailPath(thumbnail);
        insertLastSentMessageOnAdapter(message);
        mChatAnalyticsManager.onMessageSent(getContext(), message, messageSource, MessageType.VIDEO);
        return message;
    }

    /**
     * Fades the gallery bloom in on ACTION_DOWN and out on any other action. It returns false so
     * the touch still reaches the button.
     */
    boolean btnMicroTouched(View v, MotionEvent event) {
        boolean touched = event.getAction() == MotionEvent.ACTION_DOWN;
        if (touched) {
            mGalleryButtonBloomed.setAnimation(AnimationUtils.loadAnimation(v.getContext(),
                    R.anim.alpha_fade_in));
            mGalleryButtonBloomed.setVisibility(View.VISIBLE);
        } else {
            mGalleryButtonBloomed.setAnimation(AnimationUtils.loadAnimation(v.getContext(),
                    R.anim.alpha_fade_out));
            mGalleryButtonBloomed.setVisibility(View.GONE);
        }
        return false;
    }

    /**
     * Fades the camera bloom in on press and out on any other action, without consuming the event.
     */
    boolean btnChatTouched(View v, MotionEvent event) {
        boolean touched = (event.getAction() == MotionEvent.ACTION_DOWN);
        if (touched) {
            imgBloomedCamera.setAnimation(AnimationUtils.loadAnimation(v.getContext(),
                    R.anim.alpha_fade_in));
            imgBloomedCamera.setVisibility(View.VISIBLE);
        } else {
            imgBloomedCamera.setAnimation(AnimationUtils.loadAnimation(v.getContext(),
                    R.anim.alpha_fade_out));
            imgBloomedCamera.setVisibility(View.GONE);
        }
        return false;
    }

    /**
     * Uses the fast fade animations for the send button bloom, and does not consume the event.
     */
    boolean btnSendTouched(View v, MotionEvent event) {
        boolean touched = event.getAction() == MotionEvent.ACTION_DOWN;
        if (touched) {
            mSendButtonBloomed.setAnimation(AnimationUtils.loadAnimation(v.getContext(),
                    R.anim.alpha_fade_in_fast));
            mSendButtonBloomed.setVisibility(View.VISIBLE);
        } else {
            mSendButtonBloomed.setAnimation(AnimationUtils.loadAnimation(v.getContext(),
                    R.anim.alpha_fade_out_fast));
            mSendButtonBloomed.setVisibility(View.GONE);
        }
        return false;
    }
}
