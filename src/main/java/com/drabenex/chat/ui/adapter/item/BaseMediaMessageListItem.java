/*
 * Binds the transfer controls shared by media message rows. A ViewFlipper holds the play, upload,
 * download, cancel and progress buttons, and one child is shown for each attachment status. init
 * looks up the controls and wires their clicks to the fragment callbacks, passing along the
 * message most recently given to showItem. showItem stores that message and updates the flipper
 * before the base row is drawn, so subclasses that call super.showItem first can read
 * mChatMessage.
 */
package com.drabenex.chat.ui.adapter.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

import com.drabenex.chat.data.ChatMessage;
import com.drabenex.chat.ui.IFragmentToListItemCallbacks;
import com.drabenex.chat.widget.BaseImageButton;
import com.drabenex.chat.widget.CircularProgressBarButton;
import com.drabenex.chat.widget.EndlessCircularProgressBarButton;
import com.drabenex.chatxmpp.R;

public class BaseMediaMessageListItem extends BaseMessageListItem {

    protected BaseImageButton mMediaButtonPlay;
    protected BaseImageButton mMediaButtonUpload;
    protected CircularProgressBarButton mProgressBar;
    /**
     * Must be set through setListener before any button is clicked, because the click handlers
     * call it without a null check.
     */
    protected IFragmentToListItemCallbacks mListener;

    protected ViewFlipper mMediaButton;
    protected EndlessCircularProgressBarButton mEndlessProgressBar;
    /**
     * Set by showItem and read by the click handlers, so a click always acts on the last message
     * shown.
     */
    protected ChatMessage mChatMessage;
    protected BaseImageButton mMediaButtonPause;
    protected BaseImageButton mMediaButtonDownload;

    public BaseMediaMessageListItem(Context context) {
        super(context);
    }

    public BaseMediaMessageListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(IFragmentToListItemCallbacks listener) {
        this.mListener = listener;
    }

    @Override
    protected void init(Context context) {
        mMediaButton = (ViewFlipper) findViewById(R.id.chat_button_media);
        mMediaButtonPlay = (BaseImageButton) findViewById(R.id.media_play);
        mMediaButtonPause = (BaseImageButton) findViewById(R.id.media_pause);
        mMediaButtonUpload = (BaseImageButton) findViewById(R.id.media_upload);
        mMediaButtonDownload = (BaseImageButton) findViewById(R.id.media_download);
        mProgressBar = (CircularProgressBarButton) findViewById(R.id.media_cancel);
        mEndlessProgressBar = (EndlessCircularProgressBarButton) findViewById(R.id.endless_circular);
        mMediaButton = (ViewFlipper) findViewById(R.id.chat_button_media);

        // Download, upload and both cancel controls forward the current message. Both progress
        // styles cancel the same transfer.
        mMediaButtonDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.startMediaDownload(mChatMessage);
            }
        });

        mMediaButtonUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.startMediaUpload(mChatMessage);
            }
        });

        mProgressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.cancelMediaTransference(mChatMessage);
            }
        });

        mEndlessProgressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.cancelMediaTransference(mChatMessage);
            }
        });

        // Runs last, so the media controls are already looked up when the base row looks up its
        // own views.
        super.init(context);
    }

    @Override
    public void showItem(ChatMessage item) {
        mChatMessage = item;
        // Runs before super.showItem. Because setDownloadState is overridable, a subclass override
        // applies here as well.
        setDownloadState(mChatMessage.getAttachmentStatus());
        super.showItem(item);
    }

    /**
     * Maps each attachment status to a flipper child. Statuses 0, 3 and 6 share child 6, 1 and 2
     * share child 1, 4 and 5 share the progress child 0, and 7 shows child 2. Any other status
     * selects child 5 and hides the whole flipper.
     */
    protected void setDownloadState(int downloadState) {
        mMediaButton.setVisibility(View.VISIBLE);
        switch (downloadState) {
            case 0:
            case 3:
            case 6:
                mMediaButton.setDisplayedChild(6);
                break;
            case 1:
            case 2:
                mMediaButton.setDisplayedChild(1);
                break;
            case 4:
            case 5:
                mMediaButton.setDisplayedChild(0);
                // Converts a percentage into degrees of the circular bar using integer math. 50
                // gives 180, and 33 gives 11880/100 = 118.
                mProgressBar.setProgress((mChatMessage.getTransferPercent() * 360) / 100);
                break;
            case 7:
                mMediaButton.setDisplayedChild(2);
                break;
            default:
                mMediaButton.setDisplayedChild(5);
                mMediaButton.setVisibility(View.GONE);
                break;
        }
    }

}
