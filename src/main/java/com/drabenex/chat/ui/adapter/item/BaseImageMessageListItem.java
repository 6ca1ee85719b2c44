/*
 * Lays out and loads the picture preview for an image message on top of the media controls it
 * inherits. The static preview width is computed once the views exist in init, and showItem reads
 * it to size the preview before choosing what to load. The full local file is loaded when there is
 * one and the attachment status is non-zero. Otherwise a size-limited thumbnail is loaded, and if
 * neither exists an error is logged.
 */
package com.drabenex.chat.ui.adapter.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.drabenex.chat.data.ChatMessage;
import com.drabenex.chat.log.CLogger;
import com.drabenex.chat.ui.adapter.GlideUtils;
import com.drabenex.chatxmpp.R;

import java.io.File;

public class BaseImageMessageListItem extends BaseMediaMessageListItem {

    /**
     * Static, so every instance shares the width from the most recent init call.
     */
    private static int mPreviewWidth;

    protected CardView mMediaContainer;
    protected RelativeLayout mMediaPreviewCorners;
    protected ImageView mMediaPreview;
    private int mPreviewHeight;
    private RequestBuilder<Bitmap> mOomRequest;

    public BaseImageMessageListItem(Context context) {
        super(context);
    }

    public BaseImageMessageListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mMediaContainer = (CardView) findViewById(R.id.media_container);
        mMediaPreview = (ImageView) findViewById(R.id.media);
        mMediaPreviewCorners = (RelativeLayout) findViewById(R.id.image_container_corners);
        // Screen width minus the side padding on both sides and the outgoing-message left blank.
        // For example, 1080 - 2*16 - 48 leaves 1000 pixels.
        mPreviewWidth = getResources().getDisplayMetrics().widthPixels;
        mPreviewWidth -= getResources().getDimensionPixelSize(R.dimen.chat_message_side_padding) * 2;
        mPreviewWidth -= getResources().getDimensionPixelSize(R.dimen.chat_message_out_left_blank_size);
    }

    @Override
    public void showItem(ChatMessage item) {
        super.showItem(item);

        final ViewGroup.LayoutParams params = mMediaPreview.getLayoutParams();
        // Clears whatever bitmap the view still holds so it is not shown while the new load runs.
        mMediaPreview.setImageBitmap(null);
        mOomRequest = GlideUtils.getBitmapRequestBuilder(getContext());
        // A landscape preview is half as tall as it is wide, so a width of 1000 gives a height of
        // 500. Otherwise the preview is square.
        if (mChatMessage.isLandscape()) {
            params.height = (mPreviewWidth / 2);
            mPreviewHeight = (mPreviewWidth / 2);
        } else {
            params.height = mPreviewWidth;
            mPreviewHeight = mPreviewWidth;
        }
        // Only layouts that contain the corner overlay get corner handling.
        if (mMediaPreviewCorners != null) {
            // From Lollipop the CardView radius rounds the corners and the overlay is hidden.
            // Earlier versions use no radius and size the overlay to match the preview.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mMediaPreviewCorners.setVisibility(View.GONE);
                mMediaContainer.setRadius(getResources().getDimension(R.dimen.chat_bubble_corner_radius));
            } else {
                mMediaContainer.setRadius(0);
                mMediaPreviewCorners.setLayoutParams(params);
            }
        }
        mMediaPreview.setLayoutParams(params);
        // Status 0 means the full file is not usable even when a local path is set, so the
        // thumbnail branch is used instead.
        if (mChatMessage.getLocalResource() != null && mChatMessage.getAttachmentStatus() != 0) {
            Uri uri = Uri.fromFile(new File(mChatMessage.getLocalResource()));
            mOomRequest.load(uri.getPath()).apply(RequestOptions.fitCenterTransform()).into(mMediaPreview);
        } else if (mChatMessage.getThumbnailPath() != null) {
            Uri uri = Uri.fromFile(new File(mChatMessage.getThumbnailPath()));
            // The override makes the thumbnail decode at the preview size rather than its own
            // size.
            Glide.with(getContext()).load(uri).apply(RequestOptions.overrideOf(mPreviewWidth, mPreviewHeight)).into(mMediaPreview);
        } else
            CLogger.e("CHAT", "Error al mostrar el item, no tiene recurso completo ni thumbnail");
    }
}
