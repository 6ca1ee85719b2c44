/*
 * Maps each feature to the runtime permissions it needs and runs a callback once those are
 * granted. executeWithPermissions requests missing permissions from the system, or, for ones
 * refused for good, shows a dialog offering the settings screen. The callback is stored under the
 * requested array until onPermissionsGranted receives a result with the same permissions, and that
 * result decides granted or denied. All state sits in static maps shared by every caller. A
 * preferences file records which permissions were ever requested.
 */
package com.drabenex.chat.security;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.drabenex.chatxmpp.R;
import com.drabenex.tools.widget.dialog.AcceptCancelDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PermissionHelper {

    public enum FeatureWithPermission{
        TAKE_PHOTO,
        RECORD_AUDIO,
        RECORD_VIDEO,
        STORAGE
    }

    /**
     * Keys are arrays, so HashMap compares them by identity. Each system request stores the
     * permissions actually requested under a new key, removed when the matching result arrives.
     */
    private static HashMap<String[], IOnPermissionsResponse> mWaitingPermissions = new HashMap<>();
    /**
     * Maps a permission to the string resource shown in the settings popup; each permission used
     * in mPermissions has an entry, so the unboxing in executeWithPermissions does not hit null.
     */
    private static HashMap<String, Integer> mPermissionName = new HashMap<>();
    /**
     * Array order matters: a request lists its permissions in this order, and
     * isTheSamePermissionRequest compares element by element.
     */
    private static HashMap<FeatureWithPermission, String[]> mPermissions = new HashMap<>();
    static {
        mPermissions.put(FeatureWithPermission.TAKE_PHOTO, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
        mPermissions.put(FeatureWithPermission.RECORD_VIDEO, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
        mPermissions.put(FeatureWithPermission.RECORD_AUDIO, new String[]{  Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO});
        mPermissions.put(FeatureWithPermission.STORAGE, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});

        mPermissionName.put(Manifest.permission.CAMERA, R.string.camera);
        mPermissionName.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.storage);
        mPermissionName.put(Manifest.permission.RECORD_AUDIO, R.string.microphone);
    }

    /**
     * Returns true only if every permission of the feature is granted.
     */
    public static boolean checkPermissions(Context context, FeatureWithPermission feature){
        String[] permissions = mPermissions.get(feature);
        for(String permission : permissions){
            if(ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED){
                return false;
            }
        }
        return true;
    }

    public static void executeWithPermissions(
            AppCompatActivity activity,
            FeatureWithPermission feature,
            int REQUEST_CODE_PERMISSIONS_DENIED_AGAIN,
            int REQUEST_CODE_PERMISSIONS_MANUALLY_REQUEST_ACCEPTED,
            PermissionHelper.IOnPermissionsResponse onPermissionsResponse) {

        String permissionsDenied = "";
        // Kept in step with the loop, so permissions[index] is always the current permission.
        int index = 0;

        List<String> permissionsToRequest = new ArrayList<>();
        List<String> permissionsDeniedList = new ArrayList<>();
        String[] permissions = mPermissions.get(feature);
        // Holds true under a permission's name once it has been requested, which is what tells a
        // permanent denial from a first request.
        SharedPreferences requested = activity.getSharedPreferences("PermissionsRequested", Context.MODE_PRIVATE);
        for(String permission : permissions){
            // A permission requested before whose rationale check returns false was denied for
            // good: it is listed in the settings popup instead. The others (also one never
            // requested, whose rationale check is false too) are requested from the system.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // Should we show an explanation?
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) && requested.getBoolean(permission, false)) {
                    permissionsDeniedList.add(activity.getResources().getString(PermissionHelper.mPermissionName.get(permissions[index])));
                }else{
                    permissionsToRequest.add(permission);
                    // Recorded as soon as the request is made, before the user answers.
                    requested.edit().putBoolean(permission, true).apply();
                }
            }
            index++;
        }

        if(permissionsToRequest.size() > 0){
            String ps[] = new String[permissionsToRequest.size()];

            ActivityCompat.requestPermissions(activity,
                    permissionsToRequest.toArray(ps),
                    REQUEST_CODE_PERMISSIONS_DENIED_AGAIN);
        }

        // The popup lists each denied permission on its own line, after a dash.
        if(permissionsDeniedList.size() > 0){
            for(String permissionDenied : permissionsDeniedList){
                permissionsDenied += "\n- " + permissionDenied;
            }
            PermissionHelper.showPermissionPopup(activity, permissionsDenied, REQUEST_CODE_PERMISSIONS_MANUALLY_REQUEST_ACCEPTED);
        }

        // The callback waits for onPermissionsGranted when a system request was made and nothing is
        // left to the settings popup. When nothing was missing, it runs immediately.
        if(permissionsDeniedList.size() > 0){
            return;
        }
        if(permissionsToRequest.size() > 0){
            // A new array per request makes a new key. Because results are matched by content, one
            // result answers and removes every pending request that has the same permissions.
            mWaitingPermissions.put(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), onPermissionsResponse);
        }else {
            onPermissionsResponse.onPermissionGranted();
        }
    }

    public static void showPermissionPopup(AppCompatActivity activity, String permissionsDeniedMessage, int REQUEST_CODE_PERMISSIONS_MANUALLY_REQUEST_ACCEPTED) {
        Bundle bundle = new Bundle();
        String message = activity.getResources().getString(R.string.no_access_more_services, permissionsDeniedMessage);
        // The request code travels under "action" in the dialog's bundle.
        bundle.putInt("action", REQUEST_CODE_PERMISSIONS_MANUALLY_REQUEST_ACCEPTED);
        AcceptCancelDialogFragment acceptCancelDialogFragment =
                AcceptCancelDialogFragment.newFragment(message, activity.getResources().getString(R.string.settings), activity.getResources().getString(R.string.not_now), bundle);
        acceptCancelDialogFragment.setCancelable(false);
        acceptCancelDialogFragment.setDismissOnButtonClick(true);
        // The dialog cannot be dismissed by back or outside taps, only by its buttons.
        acceptCancelDialogFragment.show(activity.getSupportFragmentManager(), "conversation_dialog_tag");
    }

    public interface IOnPermissionsResponse{
        void onPermissionGranted();
        void onPermissionDenied();
    }

    /**
     * Ignores requestCode. Example: with pending key [WRITE_EXTERNAL_STORAGE, CAMERA] and results
     * [GRANTED, DENIED], onPermissionDenied is called and the key is removed. Removal goes through
     * the iterator so the map can change during the loop.
     */
    public static void onPermissionsGranted(
            int requestCode,
            @NonNull String[] grantingPermissions,
            @NonNull int[] grantResults
    ) {
        Iterator iterator = mWaitingPermissions.keySet().iterator();
        while (iterator.hasNext()){
            String[] permissions = (String[])iterator.next();
            if(isTheSamePermissionRequest(permissions, grantingPermissions)){
                if(isGranted(grantResults)){
                    mWaitingPermissions.get(permissions).onPermissionGranted();
                }else{
                    mWaitingPermissions.get(permissions).onPermissionDenied();
                }
                iterator.remove();
            }
        }
    }

    /**
     * Order-sensitive: the same permissions in a different order do not match.
     */
    public static boolean isTheSamePermissionRequest(String[] permissions, String[] grantingPermissions){
        if(permissions.length != grantingPermissions.length){
            return false;
        }else{
            for(int index = 0; index < permissions.length; index++){
                if(!permissions[index].equals(grantingPermissions[index])){
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Any DENIED entry fails the check, and an empty results array counts as granted.
     */
    public static boolean isGranted(int[] grantResults){
        for(int grantingResult : grantResults){
            if(grantingResult == PackageManager.PERMISSION_DENIED){
                return false;
            }
        }
        return true;
    }

    /**
     * Opens this app's details screen. If no activity handles that, it falls back to the general
     * list of applications.
     */
    public static void goToSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + context.getPackageName());
            intent.setData(uri);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
        }
    }
}
