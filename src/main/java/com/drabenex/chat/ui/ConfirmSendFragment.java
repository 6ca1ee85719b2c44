/*
 * Shows a popup that asks the user to confirm sending one image or video, prepares the files that
 * send needs, and passes the result to mListener. onCreateView wires the views, takes the preview
 * cache from the chat fragment and starts a Glide load of mFilePath. When that bitmap arrives, a
 * preview path is recorded and the full file is prepared: downloaded for a URL, copied or
 * downscaled for a local image, or used as it is for a local video. Two readiness flags, guarded
 * by the fragment's monitor, are set as each part finishes, and the send button is enabled only
 * when both are true.
 */
package com.drabenex.chat.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.system.ErrnoException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.drabenex.chat.ChatEngine;
import com.drabenex.chat.Configuration;
import com.drabenex.chat.analytics.event.MessageSource;
import com.drabenex.chat.analytics.event.MessageType;
import com.drabenex.chat.data.db.storage.ImageStorageUtils;
import com.drabenex.chat.data.db.storage.VideoStorageUtils;
import com.drabenex.chat.data.db.storage.exception.CreateDirStorageException;
import com.drabenex.chat.data.provider.ConversationsManager;
import com.drabenex.chat.log.CLogger;
import com.drabenex.chat.ui.adapter.GlideUtils;
import com.drabenex.chat.widget.MediaHelper;
import com.drabenex.chat.widget.Preview;
import com.drabenex.tools.widgetv2.CustomFontButton;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class ConfirmSendFragment extends ConfirmationPopupFragment {

    /**
     * Keys of the map from getValidOrientation, holding the width and height bounds for
     * downscaling an image.
     */
    private static final String ORIENTATION_WIDTH = "WIDTH";
    private static final String ORIENTATION_HEIGHT = "HEIGHT";
    ChatEngine mChatEngine;
    protected ConversationsManager mConversationsManager;
    protected CardView mMediaContainer;
    protected RelativeLayout mMediaPreviewCorners;
    private ViewFlipper mViewFlipper;
    /**
     * Set on the first accepted tap so that later taps cannot confirm a second time.
     */
    private boolean isConfirmed = false;
    private Preview mPreview;
    /**
     * Thumbnail path obtained from mPreview; it stays null until the first bitmap load succeeds.
     */
    private String mPreviewPath;
    /**
     * Path of the prepared image to send, taken from ImageStorageUtils.getFileName; it stays null
     * for videos.
     */
    private String mFullImagePath;
    private CustomFontButton sendButton;
    /**
     * Both must become true, in either order, before updateView enables sending; onCreateView
     * resets them.
     */
    private boolean mIsPreviewReady, mIsFullFileReady;
    private RequestBuilder<Bitmap> mBitmapRequest;

    public ConfirmSendFragment() {
    }

    /**
     * Builds the popup through ConfirmSendFragment_.builder(), which sets the file path (a plain
     * path or a URL), the video flag and the message source that later goes into the send bundle.
     */
    public static Fragment getNewFragment(String path, boolean isVideo, MessageSource messageSource) {
        ConfirmSendFragment confirmSendFragment = ConfirmSendFragment_.builder()
                .mFilePath(path)
                .isVideo(isVideo)
                .messageSource(messageSource).build();
        return confirmSendFragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(com.drabenex.chatxmpp.R.layout.fragment_popup_confirm_send, container, false);

        // Runs first so the button exists and is disabled before any load can finish and try to
        // enable it.
        configureSendButton(rootView);

        mIsPreviewReady = false;
        mIsFullFileReady = false;
        mMediaPreviewCorners = (RelativeLayout) rootView.findViewById(com.drabenex.chatxmpp.R.id.image_container_corners);
        mMediaContainer = (CardView) rootView.findViewById(com.drabenex.chatxmpp.R.id.image_container);
        mViewFlipper = (ViewFlipper) rootView.findViewById(com.drabenex.chatxmpp.R.id.view_flipper);
        ImageView imagePreview = (ImageView) rootView.findViewById(com.drabenex.chatxmpp.R.id.image_preview);

        // On Lollipop and later the card's own corner radius rounds the preview, so the corners
        // overlay is hidden; older devices get an explicitly sized layout instead.
        if (mMediaPreviewCorners != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mMediaPreviewCorners.setVisibility(View.GONE);
                mMediaContainer.setRadius(getResources().getDimension(com.drabenex.chatxmpp.R.dimen.chat_bubble_corner_radius));
            } else {
                configureViewAsCardViewForPreLollipopDevices(imagePreview.getLayoutParams());
            }
        }

        // Must run before loadPreview, because the preview callback reads mPreview.
        setPreviewCache();
        configurePopUpTitle(rootView);

        // The same request builder serves the thumbnail and any downscaled full image in
        // loadLocalFull.
        mBitmapRequest = GlideUtils.getBitmapRequestBuilder(getContext());

        mViewFlipper.setVisibility(View.VISIBLE);
        // Child 0 stays shown while loading, until updateView changes it.
        mViewFlipper.setDisplayedChild(0);
        loadPreview(imagePreview);

        rootView.findViewById(com.drabenex.chatxmpp.R.id.btn_cancel_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmSendFragment.this.cancelAction();
            }
        });

        rootView.findViewById(com.drabenex.chatxmpp.R.id.media_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads mFilePath when tapped, so for a remote video it plays the local copy once
                // loadRemoteFull has replaced the path.
                ConfirmSendFragment.this.mListener.onPreviewVideo(mFilePath);
            }
        });

        return rootView;
    }

    /**
     * Loads mFilePath scaled to fit the view and reports any failure through onPreviewError. On
     * success the thumbnail path is recorded first, and then the way of preparing the full file is
     * chosen. new URL succeeds only for a string with a recognised protocol such as http, so a
     * plain file path throws MalformedURLException and is handled as local. Local videos are
     * marked ready at once, and local images go to loadLocalFull.
     */
    private void loadPreview(ImageView imagePreview) {
        mBitmapRequest.load(mFilePath)
                .apply(RequestOptions.fitCenterTransform())
                .into(new BitmapImageViewTarget(imagePreview) {


                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        mListener.onPreviewError();
                    }


                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        CLogger.d("ConfirmSendFragment", "onResourceReady for full Thumbnail");

                        generatePreviewPath(resource);

                        try {
                            URL url = new URL(mFilePath);
                            loadRemoteFull();
                            super.onResourceReady(resource, transition);
                        } catch (MalformedURLException e) {
                            if (isVideo) {
                                fullFileIsReady();
                            } else {
                                loadLocalFull();
                            }
                            super.onResourceReady(resource, transition);
                        }

                    }
                });

    }

    /**
     * Puts the current interlocutor's display name in the title; any exception from that lookup
     * falls back to "...".
     */
    private void configurePopUpTitle(View rootView) {
        try {
            ((TextView) rootView.findViewById(com.drabenex.chatxmpp.R.id.confirm_title)).setText(String.format(getResources().getString(com.drabenex.chatxmpp.R.string.send_to_user), mConversationsManager.getCurrentInterlocutor().getDisplayName()));
        } catch (Exception ex) {
            ((TextView) rootView.findViewById(com.drabenex.chatxmpp.R.id.confirm_title)).setText(String.format(getResources().getString(com.drabenex.chatxmpp.R.string.send_to_user), "..."));
        }
    }

    /**
     * Expects a ChatFragment registered under "CHAT_FRAGMENT_TAG" in the activity's support
     * fragment manager.
     */
    private void setPreviewCache() {
        android.support.v4.app.FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        android.support.v4.app.Fragment fragment = supportFragmentManager.findFragmentByTag("CHAT_FRAGMENT_TAG");
        ChatFragment chatFragment = (ChatFragment) fragment;
        mPreview = chatFragment.getPreviewCache();
    }

    /**
     * Used before Lollipop: the preview gets the computed width with half of it as height, so a
     * width of 600 px gives 300 px, and the card radius is cleared.
     */
    private void configureViewAsCardViewForPreLollipopDevices(ViewGroup.LayoutParams params) {

        int currentPreviewWidth = 0;

        if (isOrientationLandscape())
            currentPreviewWidth = configurePreviewWidthAsLandscape();
        else {
            currentPreviewWidth = configurePreviewWidthAsPortrait();
        }

        int currentPreviewHeight = currentPreviewWidth / 2;
        params.height = currentPreviewHeight;
        mMediaContainer.setRadius(0);
        mMediaPreviewCorners.setLayoutParams(params);
    }

    /**
     * Screen width minus the side padding on both sides and the outgoing left blank; with a 1080
     * px screen, 16 px padding and a 100 px blank this is 1080 - 32 - 100 = 948 px.
     */
    private int configurePreviewWidthAsPortrait() {
        int previewSize = getResources().getDisplayMetrics().widthPixels -
                2 * getResources().getDimensionPixelSize(com.drabenex.chatxmpp.R.dimen.chat_message_side_padding) -
                getResources().getDimensionPixelSize(com.drabenex.chatxmpp.R.dimen.chat_message_out_left_blank_size);
        return previewSize;
    }

    /**
     * Also sets the container width. With a 1920 px screen, 8 px side padding and a 100 px blank:
     * 1920 - 400 = 1520, the container gets 1515 px, and 1420 px is returned.
     */
    private int configurePreviewWidthAsLandscape() {

        ViewGroup.LayoutParams mediaContainerParams = mMediaContainer.getLayoutParams();
        int previewSize = getResources().getDisplayMetrics().widthPixels -
                50 * getResources().getDimensionPixelSize(com.drabenex.chatxmpp.R.dimen.chat_message_side_padding);

        mediaContainerParams.width = previewSize - 5;

        previewSize -= getResources().getDimensionPixelSize(com.drabenex.chatxmpp.R.dimen.chat_message_out_left_blank_size);

        return previewSize;
    }

    private boolean isOrientationLandscape() {
        return getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * A tap needs both the preview path and the full path; if either is missing, an error toast is
     * shown and the popup is cancelled. The button starts disabled and only updateView enables it.
     */
    private void configureSendButton(View rootView) {
        sendButton = (CustomFontButton) rootView.findViewById(com.drabenex.chatxmpp.R.id.btn_confirm_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isConfirmed) { // Discard second and following clicks.
                    return;
                }

                if (hasPreviewPath() && hasFullPath()) {
                    isConfirmed = true;
                    mListener.onConfirmSend(makeConfirmedSendActionBundle());
                } else {
                    Toast.makeText(getActivity(), com.drabenex.chatxmpp.R.string.unknown_error, Toast.LENGTH_LONG).show();
                    cancelAction();
                }
            }
        });

        disableSendButton();
    }

    private boolean hasPreviewPath() {
        return mPreviewPath != null;
    }

    /**
     * Videos are sent from mFilePath itself and images from the prepared copy, which is the same
     * choice the bundle makes.
     */
    private boolean hasFullPath() {
        String fullPath = isVideo ? mFilePath : mFullImagePath;
        return fullPath != null;
    }

    /**
     * The listener receives four keys: source, previewPath, messageType (VIDEO or IMAGE) and path.
     */
    private Bundle makeConfirmedSendActionBundle() {
        Bundle actionBundle = new Bundle();
        actionBundle.putSerializable("source", messageSource);
        actionBundle.putString("previewPath", mPreviewPath);
        actionBundle.putSerializable("messageType", isVideo ? MessageType.VIDEO : MessageType.IMAGE);
        actionBundle.putString("path", isVideo ? mFilePath : mFullImagePath);
        return actionBundle;
    }

    private void disableSendButton() {
        sendButton.setEnabled(false);
        sendButton.setClickable(false);
    }

    private void enableSendButton() {
        sendButton.setEnabled(true);
        sendButton.setClickable(true);
    }

    /**
     * Hands any recorded preview path to mPreview.removePreview, then passes the prepared image
     * path, or an empty string when there is none, to onCancel.
     */
    private void cancelAction() {
        if (mPreviewPath != null) {
            mPreview.removePreview(mPreviewPath);
        }
        mListener.onCancel(mFullImagePath != null ? mFullImagePath : "");
    }

    /**
     * Each flag setter and the check lock the fragment's monitor; Java monitors are reentrant, so
     * the nested synchronized block in checkEverythingIsReady does not block.
     */
    private void previewIsReady() {
        synchronized (this) {
            mIsPreviewReady = true;
            checkEverythingIsReady();
        }
    }

    private void fullFileIsReady() {
        synchronized (this) {
            mIsFullFileReady = true;
            checkEverythingIsReady();
        }
    }

    private void checkEverythingIsReady() {
        synchronized (this) {
            if (mIsFullFileReady && mIsPreviewReady) {
                updateView();
            }
        }
    }

    /**
     * Videos switch the flipper to child 1 and images hide the flipper; in both cases sending
     * becomes possible here.
     */
    protected void updateView() {
        if (isVideo) {
            mViewFlipper.setDisplayedChild(1);
        } else {
            mViewFlipper.setVisibility(View.GONE);
        }
        enableSendButton();
    }

    /**
     * Gets a path for the bitmap from mPreview.getPreviewPath and marks the preview half as ready.
     */
    protected void generatePreviewPath(Bitmap bitmap) {
        mPreviewPath = mPreview.getPreviewPath(bitmap);
        previewIsReady();
    }

    /**
     * Reads only the bounds, without decoding pixels, and accepts the image when its pixel count
     * is strictly below the configured maximum area. With limits of 2000 x 1000, a 1500 x 1500
     * image has 2,250,000 pixels, which is above 2,000,000, so it is downscaled. If the bounds
     * cannot be read, BitmapFactory reports -1 for both sides, and their product of 1 passes.
     */
    private boolean isSizeValidFor(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        return (options.outWidth * options.outHeight) < (Configuration.getPhotoMaxWidth() * Configuration.getPhotoMaxHeight());
    }

    /**
     * Prepares the image to send. An image within the size limit is copied byte for byte to the
     * file named by ImageStorageUtils. A larger one is decoded by Glide within the bounds from
     * getValidOrientation and written to such a file. Both paths set mFullImagePath, call
     * MediaHelper.informMediaChangesOnGallery and mark the full half as ready.
     */
    private void loadLocalFull() {

        if (isSizeValidFor(mFilePath)) {
            // Starts as the source path, so if getting a file name fails, onCancel receives the
            // source path.
            String image = mFilePath;
            try {
                image = ImageStorageUtils.getFileName(getActivity());
                Preview.copyFileFromTo(mFilePath, image);
            } catch (Exception e) {
                CLogger.e("ConfirmSendFragment", "La carga de la imagen full genero un Error", e.getCause());
                ConfirmSendFragment.this.mListener.onCancel(image);

                // An ErrnoException cause is also reported through
                // onStorageFullCreatingAttachment.
                if (e.getCause() != null && e.getCause() instanceof ErrnoException) {
                    mChatEngine.onStorageFullCreatingAttachment();
                }

                return;
            }

            mFullImagePath = image;
            MediaHelper.informMediaChangesOnGallery(getContext(), mFullImagePath);
            fullFileIsReady();
        } else {

            // Bounds follow how the photo will display, so a portrait photo gets the maximum
            // height as its width limit.
            final HashMap<String, Integer> validOrientation = getValidOrientation(mFilePath);

            mBitmapRequest.load(mFilePath)
                    .into(new SimpleTarget<Bitmap>(validOrientation.get(ORIENTATION_WIDTH), validOrientation.get(ORIENTATION_HEIGHT)) {


                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            mListener.onPreviewError();
                        }

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                            FileOutputStream outputStream = null;
                            try {
                                String fileForImage = ImageStorageUtils.getFileName(getActivity());
                                outputStream = new FileOutputStream(fileForImage);
                                // The result is always a JPEG, whatever the source format. A store
                                // failure is logged and reported as a preview error.
                                resource.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                                // Set before fullFileIsReady, so hasFullPath already holds once
                                // the button is enabled.
                                mFullImagePath = fileForImage;
                                fullFileIsReady();
                                MediaHelper.informMediaChangesOnGallery(getContext(), fileForImage);
                            } catch (CreateDirStorageException | FileNotFoundException e) {
                                CLogger.e("ConfirmSendFragment", "Error al almacenar imagen full escalada", e);
                                mListener.onPreviewError();
                            } finally {
                                if (outputStream != null) {
                                    try {
                                        outputStream.close();
                                    } catch (IOException e) {
                                        CLogger.e("ConfirmSendFragment", "Error al almacenar imagen full escalada", e);
                                    }
                                }
                            }
                        }
                    });
        }

    }

    /**
     * Returns the downscale bounds. An image that displays as portrait gets the maximum height as
     * width and the maximum width as height. That covers an image stored landscape with a 90 or
     * 270 degree EXIF rotation, or stored portrait with a normal or 180 degree one; for example,
     * 3000 x 4000 with normal orientation gets swapped bounds. Every other case, including flipped
     * EXIF values, keeps the bounds unswapped. If EXIF cannot be read, normal is assumed.
     */
    @NonNull
    private HashMap<String, Integer> getValidOrientation(String image) {
        HashMap<String, Integer> validOrientation = new HashMap<>();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image, options);

        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            ExifInterface exif = new ExifInterface(image);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (((orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) && options.outWidth > options.outHeight)
                || ((orientation == ExifInterface.ORIENTATION_NORMAL || orientation == ExifInterface.ORIENTATION_ROTATE_180) && options.outHeight > options.outWidth)) {

            validOrientation.put(ORIENTATION_WIDTH, Configuration.getPhotoMaxHeight());
            validOrientation.put(ORIENTATION_HEIGHT, Configuration.getPhotoMaxWidth());
        } else {

            validOrientation.put(ORIENTATION_WIDTH, Configuration.getPhotoMaxWidth());
            validOrientation.put(ORIENTATION_HEIGHT, Configuration.getPhotoMaxHeight());
        }
        return validOrientation;
    }

    /**
     * Downloads the remote file through Glide's downloadOnly. For a video, the download is copied
     * to a file named by VideoStorageUtils and mFilePath is pointed at it, which completes the
     * full half. For an image, mFilePath is switched to the downloaded file, and loadLocalFull
     * then copies or downscales it like any local image.
     */
    protected void loadRemoteFull() {
        Glide.with(getActivity())
                .load(mFilePath)
                .downloadOnly(new SimpleTarget<File>(Configuration.getPhotoMaxWidth(), Configuration.getPhotoMaxHeight()) {
                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                        CLogger.d("ConfirmSendFragment", "Archivo remoto descargado: " + resource);
                        try {
                            if (isVideo) {
                                String fileForImage = VideoStorageUtils.getFileName(getActivity());
                                Preview.copyFileFromTo(resource.getAbsolutePath(), fileForImage);
                                mFilePath = fileForImage;
                                MediaHelper.informMediaChangesOnGallery(getContext(), fileForImage);
                                fullFileIsReady();
                            } else {
                                mFilePath = resource.getAbsolutePath();
                                loadLocalFull();
                            }
                        } catch (CreateDirStorageException e) {
                            CLogger.e("ConfirmSendFragment", "no se puedo copiar el video descargado", e);
                            mListener.onPreviewError();
                        } catch (Exception e) {
                            // A storage-full cause cancels the popup; other failures are
                            // reported as a preview error.
                            if (e.getCause() != null && e.getCause() instanceof ErrnoException) {
                                mListener.onCancel(resource.getAbsolutePath());
                                mChatEngine.onStorageFullReceivingAttachment();
                            } else {
                                mListener.onPreviewError();
                            }
                        }


                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        CLogger.i("ConfirmSendFragment", "onLoadFailed !!");
                        mListener.onPreviewError();
                    }
                });

    }

}
