/*
 * Pulls a deeplink string out of the launch intent and out of each later intent, then hands it to
 * the Deeplink singleton. onCreate fetches the singleton and reads the activity's current intent.
 * onNewIntent reuses that field, so it assumes onCreate ran first. When no source matches, the
 * result is null and it is still sent.
 */
package com.drabenex.deeplinking.listener;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.drabenex.activity_listener_helper.AbstractDrabenexActivityListener;
import com.drabenex.apalabrados2.android.Deeplink;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class DeeplinkActivityListener extends AbstractDrabenexActivityListener {

    private Deeplink _deeplink;

    @Override
    public void onCreate(Bundle bundle) {
        _deeplink = Deeplink.getInstance();
        Intent initIntent = UnityPlayer.currentActivity.getIntent();
        _deeplink.sendDeeplinkFrom(getDeeplinkFrom(initIntent));
    }

    @Override
    public void onNewIntent(Intent intent) {
        _deeplink.sendDeeplinkFrom(getDeeplinkFrom(intent));
    }

    private String getDeeplinkFrom(Intent intent) {
        String result;

        // Extras first, then a JSON payload, then the intent's data URI
        result = intent.getStringExtra("deepLink");
        // Both spellings are checked, and if both extras exist the "deepLink" value wins.
        if (result == null) {
            result = intent.getStringExtra("deeplink");
        }
        if (result == null) {
            String payload = intent.getStringExtra("payload");
            if (payload != null) {
                result = getLinkFromJsonPayload(payload);
            }
        }
        if (result == null) {
            Uri uri = intent.getData();
            if (uri != null) {
                result = uri.toString();
            }
        }

        Log.d("Drabenex", "###### Sending deeplink: " + result);

        return result;
    }

    private String getLinkFromJsonPayload(String jsonString) {
        String link = null;
        try {
            JSONObject json = new JSONObject(jsonString);
            // getString throws JSONException when "url" is missing, so such a payload yields null
            // and lookup moves on to the intent's data URI.
            link = json.getString("url");
        } catch (JSONException e) {
            Log.e("Drabenex", "Failed to parse payload", e);
        }
        return link;
    }
}
