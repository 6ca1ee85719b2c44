/*
 * Shows a conversation's media messages that have a local file as swipeable pages. Each page has a
 * header with the contact name and a sent or received time, an "n of total" counter, previous and
 * next arrows, and share and delete actions, and all audio pages use one MediaPlayer. On each
 * resume the message list is reloaded, then populate builds the GalleryAdapter, wires the arrows
 * and the page listener, and jumps to the page whose id matches mMessageId. Page changes and
 * deletions keep mMessageId, mChatMessageList, mImageCount and the pager's current item in step.
 * Single taps from the adapter slide the top and bottom bars out or back in.
 */
package com.drabenex.chat.ui;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenex.chat.ChatEngine;
import com.drabenex.chat.data.ChatMessage;
import com.drabenex.chat.data.ChatMessageType;
import com.drabenex.chat.data.channel.Conversation;
import com.drabenex.chat.data.db.storage.AudioStorageUtils;
import com.drabenex.chat.data.db.storage.ImageStorageUtils;
import com.drabenex.chat.data.db.storage.VideoStorageUtils;
import com.drabenex.chat.data.identity.BaseContact;
import com.drabenex.chat.data.provider.ConversationsManager;
import com.drabenex.chat.log.CLogger;
import com.drabenex.chat.ui.adapter.GalleryAdapter;
import com.drabenex.chat.widget.AudioOnCompletionListener;
import com.drabenex.chatxmpp.R;
import com.drabenex.tools.navigation.NavigationFragment;
import com.drabenex.tools.widget.dialog.AcceptCancelCheckboxDialogFragment;
import com.drabenex.tools.widget.dialog.AcceptDialogFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Acts as the adapter's IAudioPlayer and as the IDialogOnAcceptListener that onAccept implements
 * for the delete dialog.
 */
public class GalleryFragment extends NavigationFragment<GalleryFragment.Callbacks> implements IAudioPlayer, AcceptDialogFragment.IDialogOnAcceptListener {

    /**
     * Saved-state keys. The conversation id is saved so the contact can be looked up again in
     * onCreateView after recreation.
     */
    private final String BUNDLE_KEY_MESSAGE_ID = "currentMessageId";
    private final String BUNDLE_KEY_CONVERSATION_ID = "conversationId";

    /**
     * Set from the fragment arguments before onCreate continues. Its conversation id selects the
     * messages to load and is written to saved state.
     */
    Conversation mConversation;
    /**
     * Id of the message on screen. It picks the start page and is rewritten on every page
     * selection and deletion, so saved state holds the latest one.
     */
    protected long mMessageId;

    ChatEngine mChatEngine;

    ConversationsManager mConversationManager;

    protected ViewPager mPager;

    protected RelativeLayout mLayout_top;

    protected RelativeLayout mLayout_bottom;

    protected TextView mTxtTitle;

    protected TextView mTxtSubtitle;

    protected TextView mTxtImageCounter;

    protected ImageView mPreviousImage;

    protected ImageView mNextImage;

    /**
     * Messages in pager order. The adapter, the header, share and delete all index into it by
     * pager position.
     */
    ArrayList<ChatMessage> mChatMessageList;

    /**
     * Written by findCurrentImage as a side effect and then read by populate for the first header.
     */
    private int mIndex = 0;
    /**
     * Whether the top and bottom bars are shown. Only the end of a slide-up animation flips it.
     */
    boolean mTitlesVisible = true;

    /**
     * One player for every audio page. It is created in afterInject, reset on page changes and on
     * completion, and released in onDestroy.
     */
    private android.media.MediaPlayer mAudioPlayer;
    /**
     * Listener of the clip started most recently, kept so its animation can be stopped when the
     * page changes or playback ends.
     */
    private AudioOnCompletionListener mOnCompletionListener;

    @Override
    public Callbacks getDummyCallbacks() {
        return new Callbacks() {

            @Override
            public void onBack() {

            }
        };
    }

    /**
     * Puts the conversation and the start message id into the arguments through the subclass
     * builder, which reads them back into these fields during onCreate.
     */
    public static Fragment createFragment(Conversation conversation, long messageId) {
        return GalleryFragment_.builder().mMessageId(messageId).mConversation(conversation).build();
    }

    /**
     * Cached list size used by the counter, the arrow icons and the next-arrow check. It is
     * refreshed in populate and onAccept.
     */
    int mImageCount;
    BaseContact mContact;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only after recreation: restores the message id and resolves the contact from the saved
        // conversation id. mConversationManager is usable here because onCreate injects it before
        // onCreateView runs.
        if(savedInstanceState != null) {
            mMessageId = savedInstanceState.getLong(BUNDLE_KEY_MESSAGE_ID);
            long conversationId = savedInstanceState.getLong(BUNDLE_KEY_CONVERSATION_ID);
            mContact = mConversationManager.getInterlocutor(conversationId);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPager = (ViewPager) view.findViewById(R.id.page_viewer);
        mLayout_top = (RelativeLayout) view.findViewById(R.id.layout_top);
        mLayout_bottom = (RelativeLayout) view.findViewById(R.id.layout_bottom);
        mTxtTitle = (TextView) view.findViewById(R.id.title);
        mTxtSubtitle = (TextView) view.findViewById(R.id.subtitle);
        mTxtImageCounter = (TextView) view.findViewById(R.id.image_counter);
        mPreviousImage = (ImageView) view.findViewById(R.id.previous);
        mNextImage = (ImageView) view.findViewById(R.id.next);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mConversation must already be set here. onCreateView reads both ids back after
        // recreation.
        outState.putLong(BUNDLE_KEY_MESSAGE_ID, mMessageId);
        outState.putLong(BUNDLE_KEY_CONVERSATION_ID, mConversation.getConversationID());
    }

    /**
     * Runs during onCreate after the fields are injected, so the player exists before any page can
     * ask to play audio.
     */
    protected void afterInject(){
        initAudioPlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the adapter and listeners are rebuilt each time the fragment
        // comes back.
        loadGalleryInfo();
    }

    protected void loadGalleryInfo() {
        mChatMessageList = mConversationManager.getChatMessagesWithLocalResources(mConversation.getConversationID());


        // No return follows onBack, so populate still runs. With an empty list, setHeaderInfo
        // returns at once instead of indexing.
        if (mChatMessageList.size() == 0) onBack();

        populate();
    }

    protected void onBack() {
        mCallbacks.onBack();
    }

    protected void populate() {

        // Falls back to the current interlocutor when saved state did not supply a contact.
        if (mContact == null) {
            mContact = mConversationManager.getCurrentInterlocutor();
        }

        GalleryAdapter adapter = new GalleryAdapter(getActivity(), mChatMessageList, this, new ITapForwarding() {
            @Override
            public void onSingleTap() {
                // Hiding moves the bottom bar down by its own height and the top bar up by its
                // height. Showing first makes both visible, then slides them back from those
                // offsets to 0. Both animations last 200 ms, and the slide-up one updates
                // mTitlesVisible when it ends.
                if (mTitlesVisible) {
                    mLayout_bottom.startAnimation(createSlideDownAnimation(200, 0, mLayout_bottom.getHeight()));
                    mLayout_top.startAnimation(createSlideUpAnimation(200, 0, -mLayout_top.getHeight()));
                } else {
                    mLayout_bottom.setVisibility(View.VISIBLE);
                    mLayout_top.setVisibility(View.VISIBLE);
                    mLayout_bottom.startAnimation(createSlideUpAnimation(200, mLayout_bottom.getHeight(), 0));
                    mLayout_top.startAnimation(createSlideDownAnimation(200, -mLayout_top.getHeight(), 0));
                }
            }
        });

        mImageCount = mChatMessageList.size();

        /*
        * Previous Image.
        */
        mPreviousImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves back one page only when not already on the first page.
                if (mPager.getCurrentItem() > 0)
                    mPager.setCurrentItem(mPager.getCurrentItem() - 1);
            }
        });

        /*
        * Next Image.
        */
        mNextImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPager.getCurrentItem() < mImageCount)
                    mPager.setCurrentItem(mPager.getCurrentItem() + 1);
            }
        });

        mPager.setAdapter(adapter);

        // Must follow setAdapter, because the pager can only move to an item its adapter holds.
        // findCurrentImage also sets mIndex for the header call below.
        mPager.setCurrentItem(findCurrentImage());

        /*
        * Page Listener.
        */
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Starts at -1, so the first selection always counts as a page change.
            int lastPage = -1;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position != lastPage) {
                    lastPage = position;
                    // Keeps mMessageId on the visible message, so saved state and later lookups
                    // follow the user's swipes.
                    mMessageId = mChatMessageList.get(lastPage).getId();
                    setHeaderInfo(position);

                    // Stops audio from the page being left. reset returns the player to idle so
                    // playAudio can set a new source, and stopAnimation ends that clip's playing
                    // indicator.
                    if (mAudioPlayer.isPlaying()) {
                        mAudioPlayer.reset();
                        if (mOnCompletionListener != null)
                            mOnCompletionListener.stopAnimation();
                    }

                }
                // Runs on every selection, including a repeat of the same page.
                updateCounter();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // mIndex is the page just chosen by findCurrentImage, so the header matches the start page
        // before any page event arrives.
        setHeaderInfo(mIndex);

        updateCounter();
    }

    /**
     * Linear search that returns the position of the first message whose id equals mMessageId, or
     * 0 if none does. For example, ids 5, 9, 12 with mMessageId 9 return 1.
     */
    private int findCurrentImage() {

        mIndex = 0;

        for (ChatMessage msg : mChatMessageList) {
            if (msg.getId().equals(mMessageId)) {
                return mIndex;
            } else {
                mIndex++;
            }
        }

        mIndex = 0;
        return mIndex;
    }

    public void updateCounter() {

        // Shows a 1-based position: item 0 of 3 items is formatted with 1 and 3.
        mTxtImageCounter.setText(getString(R.string.number_of_total, mPager.getCurrentItem() + 1, mImageCount));

        // Both arrows are reset to the normal icon first, so a dimmed arrow from an earlier page
        // does not stay dimmed.
        mPreviousImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_flecha_galeria_izq));
        mNextImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_flecha_galeria));

        // One item dims both arrows. With 3 items, item 0 dims the left arrow, item 2 dims the
        // right arrow, and item 1 dims neither.
        if (mImageCount == 1) {
            mPreviousImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_flecha_galeria_alpha_izq));
            mNextImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_flecha_galeria_alpha));
        } else {
            if (mPager.getCurrentItem() == 0) {
                mPreviousImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_flecha_galeria_alpha_izq));
            } else if (mPager.getCurrentItem() == mImageCount - 1) {
                mNextImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_flecha_galeria_alpha));
            }
        }

    }

    public void setHeaderInfo(int index) {

        // Guards against indexing an empty list, for example right after loading found nothing.
        if (mChatMessageList.size() <= 0) return;

        Context context = getApplicationContext();
        ChatMessage msg = mChatMessageList.get(index);

        // The title changes only when a contact is known. Otherwise the existing text stays.
        if (mContact != null) mTxtTitle.setText(mContact.getDisplayName());

        String date = "";
        Calendar today = Calendar.getInstance();
        Calendar messageDate = Calendar.getInstance();
        today.setTime(new Date());
        messageDate.setTime(mChatMessageList.get(index).getDate());
        // Own messages use the "sent" strings and others use the "received" strings. The same year
        // and day of year means today, with the time only. The same year with today's day of year
        // exactly one higher means yesterday. Anything else shows date and time. For example,
        // today as day 100 and the message on day 99 picks the yesterday string.
        if (msg.isMine()) {

            if ((today.get(Calendar.YEAR) == messageDate.get(Calendar.YEAR)) && today.get(Calendar.DAY_OF_YEAR) == messageDate.get(Calendar.DAY_OF_YEAR)) {
                date = String.format(context.getString(R.string.picture_sent_today), ChatUtils.timeStringFromTimestamp(context, msg.getDate().getTime()));
            } else if ((today.get(Calendar.YEAR) == messageDate.get(Calendar.YEAR)) && today.get(Calendar.DAY_OF_YEAR) == messageDate.get(Calendar.DAY_OF_YEAR) + 1) {
                date = String.format(context.getString(R.string.picture_sent_yesterday), ChatUtils.timeStringFromTimestamp(context, msg.getDate().getTime()));
            } else {
                date = String.format(context.getString(R.string.picture_sent_date), ChatUtils.dateStringFromTimestamp(context, msg.getDate().getTime()), ChatUtils.timeStringFromTimestamp(context, msg.getDate().getTime()));
            }

        } else {

            if ((today.get(Calendar.YEAR) == messageDate.get(Calendar.YEAR)) && today.get(Calendar.DAY_OF_YEAR) == messageDate.get(Calendar.DAY_OF_YEAR)) {
                date = String.format(context.getString(R.string.picture_received_today), ChatUtils.timeStringFromTimestamp(context, msg.getDate().getTime()));

            } else if ((today.get(Calendar.YEAR) == messageDate.get(Calendar.YEAR)) && today.get(Calendar.DAY_OF_YEAR) == messageDate.get(Calendar.DAY_OF_YEAR) + 1) {
                date = String.format(context.getString(R.string.picture_received_yesterday), ChatUtils.timeStringFromTimestamp(context, msg.getDate().getTime()));

            } else {
                date = String.format(context.getString(R.string.picture_received_date), ChatUtils.dateStringFromTimestamp(context, msg.getDate().getTime()), ChatUtils.timeStringFromTimestamp(context, msg.getDate().getTime()));
            }
        }

        mTxtSubtitle.setText(date);
    }

    public void delete() {
        // Arguments are the prompt, the accept label, the cancel label and the checkbox label.
        AcceptCancelCheckboxDialogFragment dialog = AcceptCancelCheckboxDialogFragment.newFragment(getResources().getString(R.string.sure_delete_file), getResources().getString(R.string.ok), getResources().getString(R.string.cancel), getResources().getString(R.string.delete_message_too));
        // This fragment, an IDialogOnAcceptListener, is the dialog's target, which gives the
        // dialog a route to onAccept below.
        dialog.setTargetFragment(this, 0);
        dialog.setDismissOnButtonClick(true);
        dialog.show(getFragmentManager(), "delete_dialog");
    }

    public void share() {

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        // Shares the message on the current page.
        ChatMessage msg = mChatMessageList.get(mPager.getCurrentItem());
        File file = new File(msg.getLocalResource());

        // Sets a MIME type and content URI for each media type. For any other type the intent is
        // sent with neither set.
        if (msg.getType().equals(ChatMessageType.VIDEO)) {
            sharingIntent.setType("video/mpeg");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, VideoStorageUtils.getVideoContentUri(getActivity(), file));
        } else if (msg.getType().equals(ChatMessageType.IMAGE)) {
            sharingIntent.setType("image/jpeg");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, ImageStorageUtils.getImageContentUri(getActivity(), file));
        } else if (msg.getType().equals(ChatMessageType.AUDIO)) {
            sharingIntent.setType("audio/m4a");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, AudioStorageUtils.getAudioContentUri(getActivity(), file));
        }

        // Wraps the intent in a chooser so the user picks the receiving app.
        startActivity(Intent.createChooser(sharingIntent, getContext().getString(R.string.share)));
    }

    //------Audio player methods------//

    /**
     * Initialize Audio player.
     */
    private void initAudioPlayer() {
        mAudioPlayer = new android.media.MediaPlayer();
    }

    @Override
    public void onDestroy() {
        // Releases the player created in afterInject before the base teardown. No audio call may
        // follow.
        mAudioPlayer.release();
        super.onDestroy();
    }

    @Override
    public void playAudio(ChatMessage message, final AudioOnCompletionListener onCompletionListener) {
        // Ignores null messages and messages that are not audio.
        if (message == null || message.getType() != ChatMessageType.AUDIO) return;
        CLogger.d("CHAT", "playAudio");

        try {
            // reset first lets a player that is playing, paused or completed take a new source.
            // prepare loads the file synchronously on the calling thread.
            mAudioPlayer.reset();
            mAudioPlayer.setDataSource(message.getLocalResource());
            mAudioPlayer.prepare();
        } catch (IOException e) {
            CLogger.e("CHAT", "Error al abrir archivo de audio " + message.getLocalResource(), e);
            return;
        } catch (IllegalStateException e) {
            CLogger.e("CHAT", "Error al abrir archivo de audio " + message.getLocalResource(), e);
            return;
        } catch (NullPointerException e) {
            CLogger.e("CHAT", "Error al abrir archivo de audio " + message.getLocalResource(), e);
            return;
        } catch (IllegalArgumentException e) {
            CLogger.e("CHAT", "Error al abrir archivo de audio " + message.getLocalResource(), e);
            return;
        }
        // Stored before start, so a page change during playback stops this clip's animation.
        mOnCompletionListener = onCompletionListener;
        mAudioPlayer.start();
        mAudioPlayer.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer player) {
                // On completion the player returns to idle and the listener's animation ends. The
                // next playAudio resets again anyway.
                mAudioPlayer.reset();
                if (mOnCompletionListener != null)
                    mOnCompletionListener.stopAnimation();
            }
        });
    }

    @Override
    public void pauseAudio() {
        // Acts on whichever clip the single player holds.
        mAudioPlayer.pause();
    }

    @Override
    public void resumeAudio(ChatMessage message) {
        // Resumes the single player from where pauseAudio left it. The message argument is not
        // checked against the loaded clip.
        mAudioPlayer.start();
    }

    @Override
    public void onNewItemListener(AudioOnCompletionListener listener, String id) {
        // No need to implement.
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public boolean isPlaying(String messageId) {
        return false;
    }

    @Override
    public int getCurrentPosition(String messageId) {
        return 0;
    }

    @Override
    public float getCurrentPercent(String messageId) {
        return 0;
    }

    //------Audio player methods end------//

    protected TranslateAnimation createSlideUpAnimation(long duration, float fromY, float toY) {
        // Slides vertically by fromY to toY. setFillAfter holds the end position until
        // clearAnimation is called. On end it toggles both bars: when shown it hides them,
        // otherwise it shows them.
        TranslateAnimation hide = new TranslateAnimation(0, 0, fromY, toY);
        hide.setInterpolator(getApplicationContext(), android.R.anim.linear_interpolator);
        hide.setDuration(duration);
        hide.setFillAfter(true);
        hide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding uses this animation for the top bar and showing uses it for the bottom
                // bar, so exactly one toggle happens per tap.
                if (mTitlesVisible) {
                    mLayout_bottom.clearAnimation();
                    mLayout_bottom.setVisibility(View.GONE);
                    mLayout_top.clearAnimation();
                    mLayout_top.setVisibility(View.GONE);
                    mTitlesVisible = false;
                } else {
                    mLayout_bottom.setVisibility(View.VISIBLE);
                    mLayout_bottom.clearAnimation();
                    mLayout_top.clearAnimation();
                    mLayout_top.setVisibility(View.VISIBLE);
                    mTitlesVisible = true;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return hide;
    }

    protected TranslateAnimation createSlideDownAnimation(long duration, float fromY, float toY) {
        // The end listener does nothing. State changes are left to the slide-up animation that
        // runs alongside it.
        TranslateAnimation hide = new TranslateAnimation(0, 0, fromY, toY);
        hide.setInterpolator(getApplicationContext(), android.R.anim.linear_interpolator);
        hide.setDuration(duration);
        hide.setFillAfter(true);
        hide.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        return hide;
    }

    @Override
    public void onAccept(Bundle data) {

        ChatMessage msg = mChatMessageList.get(mPager.getCurrentItem());
        // The dialog checkbox value, labelled by delete_message_too, is passed as the second
        // argument.
        mChatEngine.userDeleteMessageMedia(msg, data.getBoolean("checkbox_value_string"));
        // getCurrentItem returns an int, so this removes by position rather than by object.
        mChatMessageList.remove(mPager.getCurrentItem());

        ((GalleryAdapter) mPager.getAdapter()).setMessageList(mChatMessageList);

        // Refreshing the adapter after the list changes lets the pager drop the deleted page.
        mPager.getAdapter().notifyDataSetChanged();

        mImageCount = mChatMessageList.size();

        // An empty list leaves the gallery through the host callbacks.
        if (mImageCount == 0) {
            mCallbacks.onBack();
        } else {
            // Reads the current item again after the refresh, so the id, header and counter follow
            // whatever page the pager now shows.
            mMessageId = mChatMessageList.get(mPager.getCurrentItem()).getId();
            setHeaderInfo(mPager.getCurrentItem());
            updateCounter();
        }

    }

    public interface Callbacks {
        void onBack();
    }

    public interface ITapForwarding {
        void onSingleTap();
    }
}
