/*
 * Hosts the chat screen and handles attaching photos and videos to it. On first creation it adds
 * the chat fragment to the container. Camera, recorder and gallery results only record a file path
 * and a pending flag. onPostResume then shows a confirmation fragment, and its callbacks either
 * cancel, which removes the popup and deletes the file, or send, which inserts the item into the
 * chat fragment and persists it. Paths and pending flags are written to the saved-instance bundle
 * and read back on recreation, so a result that arrives after the activity is rebuilt still
 * reaches the confirmation step.
 */
package com.drabenex.chat.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.system.ErrnoException;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.drabenex.chat.ChatEngine;
import com.drabenex.chat.Configuration;
import com.drabenex.chat.analytics.ChatAnalyticsManager;
import com.drabenex.chat.analytics.event.MessageSource;
import com.drabenex.chat.analytics.event.MessageType;
import com.drabenex.chat.data.ChatMessage;
import com.drabenex.chat.data.db.storage.ImageStorageUtils;
import com.drabenex.chat.data.db.storage.VideoStorageUtils;
import com.drabenex.chat.data.db.storage.exception.CreateDirStorageException;
import com.drabenex.chat.log.CLogger;
import com.drabenex.chat.security.PermissionHelper;
import com.drabenex.chat.utils.GameBridge;
import com.drabenex.chat.widget.MediaHelper;
import com.drabenex.chat.widget.Preview;
import com.drabenex.chatxmpp.R;
import com.drabenex.gamescommon.analyticsevent.ChatEvent;
import com.drabenex.tools.logging.AnalyticsLogger;

/**
 * onStart and onStop call mAnalyticsLogger without a null check, so it must be assigned before the
 * activity starts.
 */
public class BaseChatActivity extends AppCompatActivity implements ConfirmationPopupFragment.IConfirmSendCallbacks {

    public static final String TAG = BaseChatActivity.class.getSimpleName();
    /* Desde donde fue llamado el chat */
    protected static ChatEvent.ChatEventFrom mChatEventFrom;
    /**
     * Receives the activity's onStart and onStop calls, each before the matching super call.
     */
    protected AnalyticsLogger mAnalyticsLogger;
    ChatAnalyticsManager mChatAnalyticsManager;
    /**
     * Used here only to report full storage when copying a recorded video fails.
     */
    protected ChatEngine mChatEngine;
    Boolean mBadgeVisible = false;
    Toolbar toolbar = null;
    /**
     * Whether the pending gallery pick is a video; it is saved with the instance state and reset
     * once the gallery confirmation is shown.
     */
    boolean isVideo = false;

    /**
     * Camera output path, chosen before the camera is launched and overwritten again by
     * persistImage.
     */
    private String mCurrentPhotoPath;
    private String mVideoPath;
    /**
     * A non-null value is itself the signal that a gallery confirmation is pending.
     */
    private String mGalleryPath;
    /**
     * These two flags are set by the result handlers and consumed and cleared in onPostResume.
     */
    private boolean showImageConfirmationFragment = false;
    private boolean showVideoConfirmationFragment = false;
    /**
     * Bundle keys shared by onSaveInstanceState and onCreate.
     */
    private String SHOW_CONFIRMATION_IMAGE = "show_confirmation_image";
    private String SHOW_CONFIRMATION_VIDEO = "show_confirmation_video";

    /**
     * The value is static, so it is shared by every instance; a null value logs a stack trace
     * through GameBridge and is still returned.
     */
    public static ChatEvent.ChatEventFrom getChatEventFrom() {
        logIfNull(mChatEventFrom);
        return mChatEventFrom;
    }

    /**
     * A null value is logged but stored anyway.
     */
    protected static void setChatEventFrom(ChatEvent.ChatEventFrom chatEventFromValue) {
        logIfNull(chatEventFromValue);
        BaseChatActivity.mChatEventFrom = chatEventFromValue;
    }

    private static void logIfNull(ChatEvent.ChatEventFrom chatEventFrom) {
        if (chatEventFrom == null) {
            GameBridge.logStacktrace("ChatEventFrom en null");
        }
    }

    @Override
    protected void onStart() {
        mAnalyticsLogger.onStart(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        mAnalyticsLogger.onStop(this);
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        // The fragment is added only on first creation; on recreation the fragment manager
        // restores the existing one, so adding it again would produce a duplicate.
        if (savedInstanceState == null) {
            // The tag "CHAT_FRAGMENT_TAG" is how persistImage, onConfirmSend and onPreviewVideo
            // find this fragment later.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, ChatFragment.getNewFragment(getConversation(), getChatEventFrom()), "CHAT_FRAGMENT_TAG")
                    .commit();
        } else {
            // Keys must match those written in onSaveInstanceState, or restored paths come back
            // null.
            mCurrentPhotoPath = savedInstanceState.getString("current_photo_path");
            mVideoPath = savedInstanceState.getString("current_video_path");
            isVideo = savedInstanceState.getBoolean("is_video");
            mGalleryPath = savedInstanceState.getString("gallery_path");
            showImageConfirmationFragment =
                    savedInstanceState.getBoolean(SHOW_CONFIRMATION_IMAGE);
            showVideoConfirmationFragment =
                    savedInstanceState.getBoolean(SHOW_CONFIRMATION_VIDEO);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    /**
     * Returns -1 unless a subclass overrides it; the value is passed to
     * ChatFragment.getNewFragment on first creation.
     */
    protected Long getConversation() {
        return -1L;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.chat, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public void takePhoto() {
        // The numeric arguments are passed to PermissionHelper unchanged; the camera is launched
        // only from the granted callback.
        PermissionHelper.executeWithPermissions(this,
                PermissionHelper.FeatureWithPermission.TAKE_PHOTO,
                100,
                120,
                new PermissionHelper.IOnPermissionsResponse() {
                    @Override
                    public void onPermissionGranted() {
                        Intent takePictureIntent;

                        takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Ensure that there's a camera activity to handle the intent
                        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                            try {
                                // The path is stored before launching, so it survives in the saved
                                // state and is available when the result comes back; the camera
                                // writes to a content URI built from it, under request code 274.
                                mCurrentPhotoPath = ImageStorageUtils.getFileName(BaseChatActivity.this);
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        MediaHelper.makeContentURIFromFile(BaseChatActivity.this, mCurrentPhotoPath));
                                startActivityForResult(takePictureIntent, 274);
                            } catch (CreateDirStorageException e) {
                                CLogger.e("CHAT","BaseChatActivity takePhoto",e);
                            }
                        }
                    }

                    @Override
                    public void onPermissionDenied() {

                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(final int pRequestCode, @NonNull final String[] pPermissions, @NonNull final int[] pGrantResults) {
        // Posting to the main looper runs the PermissionHelper dispatch as a later UI-thread
        // message instead of inside this callback.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PermissionHelper.onPermissionsGranted(pRequestCode, pPermissions, pGrantResults);
            }
        });
    }

    /**
     * Only sets the pending flag; the confirmation fragment is committed later in onPostResume,
     * once the activity has resumed.
     */
    protected void onSelfieMakerResult(int resultCode, Intent data) {
       CLogger.d("CHAT","OnActivityResult(REQUEST_CODE_SELFIEMAKER)");
        if (resultCode == RESULT_OK) {
            try {
                // With no stored photo path, no confirmation is shown.
                if (mCurrentPhotoPath == null) return;
                showImageConfirmationFragment = true;
            } catch (Exception e) {
                CLogger.e("CHAT","BaseChatActivity onSelfieMakerResult",e);
            }
        }
    }

    protected void onVideoRecordResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Uri videoUri = data.getData();

            if (videoUri != null) {
                // A content URI is resolved to a filesystem path through the DATA column; a file
                // URI uses its path directly; any other scheme is ignored.
                if ("content".equals(videoUri.getScheme())) {
                    Cursor cursor = null;

                    try {
                        String[] proj = {MediaStore.Images.Media.DATA};

                        cursor = getContentResolver().query(videoUri, proj, null, null, null);
                        // An empty result returns early, and the finally block still closes the
                        // cursor.
                        if (!cursor.moveToFirst()) return;
                        int column_index = cursor.getColumnIndex(proj[0]);

                        mVideoPath = cursor.getString(column_index);
                        showVideoConfirmationFragment = true;
                    } catch (NullPointerException e) {
                        CLogger.e(TAG, "Ocurrió un error el procesar el video.");
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                } else if ("file".equals(videoUri.getScheme())) {
                    mVideoPath = videoUri.getPath();
                    showVideoConfirmationFragment = true;
                }
            }
        }
    }

    public void onGalleryResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            Cursor cursor = null;
            Uri uri = data.getData();

            try {
                isVideo = uri.toString().contains("video");

                String[] projection = {isVideo ? MediaStore.Video.Media.DATA : MediaStore.Images.Media.DATA};
                cursor = getContentResolver().query(uri, projection, null, null, null);
                // Any failure here, such as a null URI, a null cursor, no row or a missing column,
                // is caught and shown as a toast, leaving mGalleryPath unchanged.
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(projection[0]);
                mGalleryPath = cursor.getString(columnIndex);
            } catch (Exception e) {
                Toast.makeText(this, R.string.toast_android_file, Toast.LENGTH_LONG).show();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // At most one pending item is shown per resume, checked in the order camera image,
        // recorded video, gallery pick; each is cleared after it is shown.
        if (showImageConfirmationFragment) {
            showConfirmationFragment(mCurrentPhotoPath, false, MessageSource.CAMERA);
            showImageConfirmationFragment = false;
        } else if(showVideoConfirmationFragment) {
            showConfirmationFragment(mVideoPath, true, MessageSource.CAMERA);
            showVideoConfirmationFragment = false;
        } else if(mGalleryPath != null) {
            if(isVideo) {
                showConfirmationFragment(mGalleryPath, true, MessageSource.GALLERY);
            } else {
                showConfirmationFragment(mGalleryPath, false, MessageSource.GALLERY);
            }

            // The gallery state is reset so the same pick is not shown again on the next resume.
            isVideo = false;
            mGalleryPath = null;
        }
    }

    /**
     * Only videos are validated; images go straight to the confirmation fragment.
     */
    protected void showConfirmationFragment(String path, boolean isVideo, MessageSource source) {
        if (isVideo) {
            // When validation fails, validateFile has already shown the size popup and deleted the
            // file.
            if(!validateFile(path)) return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = ConfirmSendFragment.getNewFragment(
                path, isVideo, source);
        // The "confirm_attachment" tag lets removeConfirmationFragment find and remove this
        // fragment.
        transaction.add(R.id.container, fragment, "confirm_attachment");
        transaction.commit();
    }

    private void showInvalidFileFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The number 20 is formatted into the video_too_big text; the popup reuses the
        // "confirm_attachment" tag, so removeConfirmationFragment can remove it too.
        Fragment fragment = InformPopUpFragment.getFragment(String.format(getResources()
                .getString(R.string.video_too_big),
                20), getResources().getString(R.string.accept));
        transaction.add(R.id.container, fragment, "confirm_attachment");
        transaction.commit();
    }

    /**
     * Returns true only when VideoStorageUtils accepts the file; otherwise, as side effects, it
     * shows the size popup and deletes the file.
     */
    private boolean validateFile(String videoPath) {
        boolean result = false;

        if(VideoStorageUtils.validateVideo(videoPath)) {
            result = true;
        } else {
            showInvalidFileFragment();
            VideoStorageUtils.deleteFile(this, videoPath);
        }

        return result;
    }

    protected void removeImageFromFragment(String filePath) {
        ImageStorageUtils.deleteFile(this, filePath);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written before the super call; these keys are read back in onCreate.
        outState.putString("current_photo_path", mCurrentPhotoPath);
        outState.putString("current_video_path", mVideoPath);
        outState.putBoolean("is_video", isVideo);
        outState.putString("gallery_path", mGalleryPath);
        outState.putBoolean(SHOW_CONFIRMATION_IMAGE, showImageConfirmationFragment);
        outState.putBoolean(SHOW_CONFIRMATION_VIDEO, showVideoConfirmationFragment);

        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_follow_unfollow) {
            // Follow/unfollow is consumed without any action
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Overwrites mCurrentPhotoPath with the first path argument, sets the attachment status to 3
     * and hands the message to the chat fragment, which must be attached under its tag.
     */
    protected void persistImage(ChatMessage message, String previewImageFilePath, String imageFilePath) {
        mCurrentPhotoPath = previewImageFilePath;
        ChatFragment chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentByTag("CHAT_FRAGMENT_TAG");
        message.setAttachmentStatus(3);
        chatFragment.onSendImageConfirmed(message, mCurrentPhotoPath, imageFilePath);
    }

    @Override
    public void onCancel(String filePath) {
        removeConfirmationFragment();
        removeImageFromFragment(filePath);
    }

    private void removeConfirmationFragment() {
        // Shows the action bar again, then removes the tagged fragment; the null check makes a
        // second call do nothing.
        getSupportActionBar().show();
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("confirm_attachment");

        if (fragment != null) {
            fm.beginTransaction().remove(fragment).commit();
        }
    }

    @Override
    public void onConfirmSend(Bundle bundle) {
        // "previewPath" is passed first to the insert call and, for videos, as the thumbnail;
        // "path" is passed as the media file.
        String imagePath = bundle.getString("previewPath");
        String videoPath = bundle.getString("path");
        MessageSource messageSource = (MessageSource) bundle.getSerializable("source");
        MessageType messageType = (MessageType) bundle.getSerializable("messageType");

        // The popup is removed before the item is inserted into the chat.
        removeConfirmationFragment();
        ChatFragment chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentByTag("CHAT_FRAGMENT_TAG");

        // Any type other than VIDEO, including a missing one, is handled as an image.
        if(MessageType.VIDEO.equals(messageType)) {
            ChatMessage chatMessage = chatFragment.insertVideoItem(imagePath, videoPath, messageSource);
            persistVideo(chatMessage, videoPath, imagePath, chatFragment);
        } else {
            ChatMessage chatMessage = chatFragment.insertImageItem(imagePath, videoPath, messageSource);
            persistImage(chatMessage, videoPath, imagePath);
        }
    }

    protected void persistVideo(ChatMessage message, String videoFilePath, String videoThumbImagePath, ChatFragment chatFragment) {
        String attachmentPath = null;

        try {
            // Copies the recorded video into a fresh attachment file and tells the gallery about
            // it; nothing is sent if this step fails.
            attachmentPath = VideoStorageUtils.getFileName(this);
            Preview.copyFileFromTo(videoFilePath, attachmentPath);
            MediaHelper.informMediaChangesOnGallery(this, attachmentPath);
        } catch (Exception e) {
            // A failure caused by ErrnoException reports full storage and stops the send.
            // Other exceptions are logged and also stop the send.
            if(e.getCause() != null && e.getCause() instanceof ErrnoException) {
                mChatEngine.onStorageFullCreatingAttachment();
                return;
            }
            CLogger.e("CHAT","BaseChatActivity persistVideo",e);
            return;
        }

        // Example: a message with status 1 becomes 2 and is not sent; status 0 or 2 becomes 3 and
        // the video is sent with the copied path and the thumbnail.
        if(message.getAttachmentStatus() != 1) {
            message.setAttachmentStatus(3);
            chatFragment.sendVideoChat(message, attachmentPath, videoThumbImagePath);
        } else {
            message.setAttachmentStatus(2);
        }
    }

    @Override
    public void onPreviewVideo(String path) {
        ChatFragment fragment = (ChatFragment) getSupportFragmentManager().findFragmentByTag("CHAT_FRAGMENT_TAG");
        // Requires the chat fragment to be attached under its tag.
        fragment.playVideo(path);
    }

    @Override
    public void onPreviewError() {
        // The error toast is shown first, then the popup is removed.
        Toast.makeText(this, R.string.unknown_error, Toast.LENGTH_SHORT).show();
        removeConfirmationFragment();
    }

    /**
     * An inner, non-static class, so its buttons can call takePhoto and startActivityForResult on
     * the enclosing activity.
     */
    public class AttachDialog extends Dialog implements android.view.View.OnClickListener {

        public AttachDialog(Activity a) {
            super(a);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.chat_attach_menu_basic);
            // A transparent window background lets only the menu layout show.
            getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            Button videoRecordButton = (Button) findViewById(R.id.btnVideo);
            Button photoCaptureButton = (Button) findViewById(R.id.btnCamera);
            Button cancelButton = (Button) findViewById(R.id.btnCancel);

            photoCaptureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed right away; the permission flow and camera launch
                    // continue independently.
                    takePhoto();
                    dismiss();
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancel();
                }
            });

            videoRecordButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PermissionHelper.executeWithPermissions(BaseChatActivity.this,
                            PermissionHelper.FeatureWithPermission.RECORD_VIDEO,
                            110,
                            120,
                            new PermissionHelper.IOnPermissionsResponse() {
                                @Override
                                public void onPermissionGranted() {
                                    Intent videoRecordIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                                    // Size, duration and quality limits come from Configuration;
                                    // the result returns under request code 275.
                                    videoRecordIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, Configuration.getVideoExtraSizeLimit());
                                    videoRecordIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, Configuration.getVideoExtraDurationLimit());
                                    videoRecordIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, Configuration.getVideoExtraVideoQuality());
                                    startActivityForResult(videoRecordIntent, 275);
                                    // Dismissed only after permission is granted; on denial the
                                    // dialog stays open.
                                    dismiss();
                                }

                                @Override
                                public void onPermissionDenied() {

                                }
                            });
                }
            });
        }

        @Override
        public void onClick(View view) {

        }
    }
}
