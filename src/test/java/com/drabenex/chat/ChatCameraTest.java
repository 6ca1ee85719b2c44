package com.drabenex.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.drabenex.chatxmpp.R;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ChatCameraTest extends ChatTestBase {

    // The camera button's attach menu, once the system's permission request is granted, opens the
    // camera app with a file of the app's provider to write to; the photo it writes there (its
    // answer fed back as the system does) is confirmed, uploaded and sent: bob gets its URL, which
    // serves the photo.
    @Test
    public void aCameraPhotoIsUploadedAndReachesTheOtherUser() throws Exception {
        signUpAna();
        ComponentName camera = new ComponentName("camera.app", "camera.app.Capture");
        IntentFilter captures = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        captures.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, captures);
        XMPPTCPConnection bobClient = connect(bob.id, bobToken);
        BlockingQueue<Message> bobInbox = inbox(bobClient);
        Activity chat = openChatWithBob();

        chat.findViewById(R.id.btn_camera).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCamera).performClick();
        // On a fresh install the system asks for the permissions first; ana grants them.
        ShadowActivity.PermissionsRequest asked = shadowOf(chat).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, asked.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        chat.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult capture = waitFor(() -> shadowOf(chat).getNextStartedActivityForResult());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // The camera writes the photo where the provider's URI points (the cache root, as
        // Robolectric mounts no external storage), here straight to the file: through the
        // resolver, closing the ParcelFileDescriptor would need java.io opened to Robolectric.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(chat.getPackageName() + ".provider", output.getAuthority());
        Files.write(new File(chat.getCacheDir(), output.getPath().replaceFirst("^/cache/", "")).toPath(), photo.toByteArray());
        chatScreen.pause().stop();
        shadowOf(chat).receiveResult(capture.intent, Activity.RESULT_OK, null);
        chatScreen.restart().resume();

        confirmSend(chat);
        assertServes(waitFor(bobInbox::poll), "com:drabenex:image", photo.toByteArray());
        bobClient.disconnect();
    }
}
