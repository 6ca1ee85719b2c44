/*
 * Holds process-wide chat settings in static fields that start with built-in defaults; load
 * overwrites them from the "CrackMeConfiguration" shared preferences wherever a key is stored.
 * Getters read only these static copies, so callers see the defaults until load runs. The
 * autodownload setters write the preference synchronously and then update the field.
 * shouldDownload and shouldAutoDownload combine the message type, its attachment status, the
 * active network type and these flags to decide whether media is fetched.
 */
package com.drabenex.chat;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drabenex.chat.data.ChatMessage;
import com.drabenex.chat.data.ChatMessageType;

public class Configuration {
    /**
     * 20*1000000 is 20,000,000 bytes, counted in decimal megabytes. load never reads this or the
     * other two video values, so they keep their defaults for the life of the process.
     */
    private static long mVideoExtraSizeLimit = 20*1000000;      // 20 MB
    /**
     * Expressed in seconds: 3*60 = 180.
     */
    private static long mVideoExtraDurationLimit = 3*60;        // 3 min
    private static long mVideoExtraVideoQuality = 1;

    /**
     * load can replace this from the "WritingTimeOut" preference.
     */
    private static long mWritingTimeOut = 3000;
    /**
     * load can replace the photo limits from the "PhotoMaxWidth" and "PhotoMaxHeight" int
     * preferences.
     */
    private static int mPhotoMaxWidth = 800;
    private static int mPhotoMaxHeight = 600;
    /**
     * load can replace this from the "LocalPageSize" int preference. No setter in this class
     * writes that key.
     */
    private static int mLocalPageSize = 25;

    // Auto Download Settings
    private static boolean mAutodownloadWiFiImage = true;
    /**
     * shouldAutoDownload uses the WiFi flags only when the active network is Wi-Fi. It uses the
     * Data flags on any other network type. Video over data is the only default that is off.
     */
    private static boolean mAutodownloadWiFiVideo = true;
    private static boolean mAutodownloadWiFiAudio = true;
    private static boolean mAutodownloadDataImage = true;
    private static boolean mAutodownloadDataVideo = false;
    private static boolean mAutodownloadDataAudio = true;

    /**
     * Each read passes the current field as its fallback, so a missing key keeps the default, or
     * the value from an earlier load or setter. The autodownload keys match the ones the setters
     * write, so choices saved through the setters come back here.
     */
    public static void load(Context context) {
        Configuration.mLocalPageSize = context.getSharedPreferences("CrackMeConfiguration", Context.MODE_PRIVATE).getInt("LocalPageSize", Configuration.mLocalPageSize);
        Configuration.mPhotoMaxWidth = context.getSharedPreferences("CrackMeConfiguration", Context.MODE_PRIVATE).getInt("PhotoMaxWidth", Configuration.mPhotoMaxWidth);
        Configuration.mPhotoMaxHeight = context.getSharedPreferences("CrackMeConfiguration", Context.MODE_PRIVATE).getInt("PhotoMaxHeight", Configuration.mPhotoMaxHeight);
        // getLong needs WritingTimeOut to be stored as a long. SharedPreferences throws
        // ClassCastException when a key holds a value of another type.
        Configuration.mWritingTimeOut = context.getSharedPreferences("CrackMeConfiguration", Context.MODE_PRIVATE).getLong("WritingTimeOut", Configuration.mWritingTimeOut);

        Configuration.mAutodownloadWiFiImage = context.getSharedPreferences("CrackMeConfiguration", Context.MODE_PRIVATE).getBoolean("SettingsAutodownloadWifiImage", Configuration.mAutodownloadWiFiImage);
        Configuration.mAutodownloadWiFiVideo = context.getSharedPreferences("CrackMeConfiguration", Context.MODE_PRIVATE).getBoolean("SettingsAutodownloadWifiVideo", Configuration.mAutodownloadWiFiVideo);
        Configuration.mAutodownloadWiFiAudio = context.getSharedPreferences("CrackMeConfiguration", Context.MODE_PRIVATE).getBoolean("SettingsAutodownloadWifiAudio", Configuration.mAutodownloadWiFiAudio);
        Configuration.mAutodownloadDataImage = context.getSharedPreferences("CrackMeConfiguration", Context.MODE_PRIVATE).getBoolean("SettingsAutodownloadDataImage", Configuration.mAutodownloadDataImage);
        Configuration.mAutodownloadDataVideo = context.getSharedPreferences("CrackMeConfiguration", Context.MODE_PRIVATE).getBoolean("SettingsAutodownloadDataVideo", Configuration.mAutodownloadDataVideo);
        Configuration.mAutodownloadDataAudio = context.getSharedPreferences("CrackMeConfiguration", Context.MODE_PRIVATE).getBoolean("SettingsAutodownloadDataAudio", Configuration.mAutodownloadDataAudio);
    }

    public static int getLocalPageSize() { return mLocalPageSize;       }
    public static int getPhotoMaxWidth() { return mPhotoMaxWidth;       }
    public static int getPhotoMaxHeight() { return mPhotoMaxHeight;     }
    public static long getWritingTimeOut() { return mWritingTimeOut;    }

    public static long getVideoExtraSizeLimit() { return mVideoExtraSizeLimit; }
    public static long getVideoExtraDurationLimit() { return mVideoExtraDurationLimit; }
    public static long getVideoExtraVideoQuality() { return mVideoExtraVideoQuality; }

    public static boolean isEnabledAutodownloadWiFiImage() { return mAutodownloadWiFiImage; }
    public static boolean isEnabledAutodownloadWiFiVideo() { return mAutodownloadWiFiVideo; }
    public static boolean isEnabledAutodownloadWiFiAudio() { return mAutodownloadWiFiAudio; }
    public static boolean isEnabledAutodownloadDataImage() { return mAutodownloadDataImage; }
    public static boolean isEnabledAutodownloadDataVideo() { return mAutodownloadDataVideo; }
    public static boolean isEnabledAutodownloadDataAudio() { return mAutodownloadDataAudio; }

    /**
     * commit writes to disk before it returns. Its boolean result is not checked, so the field
     * changes even when the write fails. The same pattern applies to every setter below.
     */
    public static void setAutodownloadWiFiImage(Context context, boolean enabled) {
        context.getSharedPreferences("CrackMeConfiguration", Context.MODE_PRIVATE).edit().putBoolean("SettingsAutodownloadWifiImage", enabled).commit();
        mAutodownloadWiFiImage = enabled;
    }
    public static void setAutodownloadWiFiVideo(Context context, boolean enabled) {
        context.getSharedPreferences("CrackMeConfiguration", Context.MODE_PRIVATE).edit().putBoolean("SettingsAutodownloadWifiVideo", enabled).commit();
        mAutodownloadWiFiVideo = enabled;
    }
    public static void setAutodownloadWiFiAudio(Context context, boolean enabled) {
        context.getSharedPreferences("CrackMeConfiguration", Context.MODE_PRIVATE).edit().putBoolean("SettingsAutodownloadWifiAudio", enabled).commit();
        mAutodownloadWiFiAudio = enabled;
    }
    public static void setAutodownloadDataImage(Context context, boolean enabled) {
        context.getSharedPreferences("CrackMeConfiguration", Context.MODE_PRIVATE).edit().putBoolean("SettingsAutodownloadDataImage", enabled).commit();
        mAutodownloadDataImage = enabled;
    }
    public static void setAutodownloadDataVideo(Context context, boolean enabled) {
        context.getSharedPreferences("CrackMeConfiguration", Context.MODE_PRIVATE).edit().putBoolean("SettingsAutodownloadDataVideo", enabled).commit();
        mAutodownloadDataVideo = enabled;
    }
    public static void setAutodownloadDataAudio(Context context, boolean enabled) {
        context.getSharedPreferences("CrackMeConfiguration", Context.MODE_PRIVATE).edit().putBoolean("SettingsAutodownloadDataAudio", enabled).commit();
        mAutodownloadDataAudio = enabled;
    }
    /*****************************/
    /******** Extensions *********/
    /*****************************/

    public static boolean shouldDownload(ChatMessage aMessage) {
        // A null message returns false. Only the VIDEO, IMAGE and AUDIO types count as
        // downloadable.
        if (aMessage != null) {
            return  aMessage.getType().equals(ChatMessageType.VIDEO) ||
                    aMessage.getType().equals(ChatMessageType.IMAGE) ||
                    aMessage.getType().equals(ChatMessageType.AUDIO);
        }
        return false;
    }


    /**
     * Unlike shouldDownload, this needs a non-null message, because getAttachmentStatus is called
     * on it directly. Any attachment status other than 6 means no automatic download.
     */
    public static boolean shouldAutoDownload(ChatMessage aMessage, Context context) {
        if(aMessage.getAttachmentStatus() != 6)
            return false;

        // With no connectivity service or no active network, the method returns false before any
        // setting is read.
        ConnectivityManager cnnMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cnnMgr == null)
            return false;
        NetworkInfo info = cnnMgr.getActiveNetworkInfo();
        if (info == null)
            return false;

        // value stays false for any type outside the three media cases, on every network.
        boolean value = false;

        // On Wi-Fi, a media type returns its WiFi flag at once, and other types fall through to
        // the data switch. With the defaults, a VIDEO message on Wi-Fi returns true. The same
        // message on a mobile network reaches the Data switch and returns false.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            // Setting ON/OFF
            switch (aMessage.getType()) {
                case IMAGE:
                    return isEnabledAutodownloadWiFiImage();
                case AUDIO:
                    return isEnabledAutodownloadWiFiAudio();
                case VIDEO:
                    return isEnabledAutodownloadWiFiVideo();
                default:
                    break;
            }
        }

        // Setting ON/OFF
        switch (aMessage.getType()) {
            case IMAGE:
                value = isEnabledAutodownloadDataImage();
                break;
            case AUDIO:
                value = isEnabledAutodownloadDataAudio();
                break;
            case VIDEO:
                value = isEnabledAutodownloadDataVideo();
                break;
            default:
                break;
        }

        return value;
    }
}
